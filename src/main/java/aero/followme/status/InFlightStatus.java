/*
 * Models a friend whose current plan is a flight. The constructor fixes the departure and arrival
 * instants and positions. updateProgress moves an estimated position along the great circle
 * between them by the elapsed fraction of the flight time. publishMarker and publishDetails send
 * that position and the route labels to the listener set with setCallback. The distance field
 * holds a heading in degrees from SphericalUtil.computeHeading, which publishMarker passes on as
 * the marker bearing.
 */
package aero.followme.status;

import aero.followme.R;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.overview.FriendOverviewListAdapter;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import io.realm.Realm;

import org.joda.time.DateTime;

public class InFlightStatus extends FriendStatusItem {
    private PlanData plan;
    private Context context;


    private RouteInfo routeInfo;


    /**
     * Airports are looked up by the plan's departure and destination codes, and a missing airport
     * yields (0, 0), so the heading and interpolation always get non-null positions.
     * currentPosition stays (0, 0) until updateProgress runs.
     */
    public InFlightStatus( Context context, PlanData plan, User user, Realm realm) {
        super(user);
        this.plan = plan;
        this.user = user;
        this.context = context;

        this.startTime = new DateTime( plan.getDepartureDateTimeL() );
        this.endTime = new DateTime(plan.getDestinationDateTimeL());
        // For example, a departure at 10:00 and an arrival at 12:00 give 7,200,000 ms. A zero span
        // makes the later float divisions give NaN or infinity.
        this.totalDuration = endTime.getMillis() - startTime.getMillis();
        this.currentPosition = new LatLng(0, 0);

        AirportStore airportStore = new AirportStore(realm);
        Airport departureAirport = airportStore.copyByCode(plan.getDeparture());
        if( departureAirport != null ) {
            this.departurePosition =
                new LatLng(departureAirport.getLatitude(), departureAirport.getLongitude());
        } else {
            this.departurePosition = new LatLng(0, 0);
        }

        Airport destinationAirport = airportStore.copyByCode(plan.getDestination());
        if( destinationAirport != null ) {
            this.destinationPosition =
                    new LatLng(destinationAirport.getLatitude(), destinationAirport.getLongitude());
        } else {
            this.destinationPosition = new LatLng(0,0);
        }

        // computeHeading returns degrees clockwise from north, in the range -180 to 180.
        this.distance = SphericalUtil.computeHeading(departurePosition, destinationPosition);
        // Uses the plan's own airport object, not the copy looked up above.
        this.destinationAirport = plan.getDestinationAirport();

        this.routeInfo = new RouteInfo();
    }

    @Override
    public String getPlaceText(Realm realm) {
        // The plan's destination airport must be non-null here.
        return context.getResources().getString(R.string.in_its_way, plan.getDestinationAirport().getCity());
    }

    @Override
    public String getNextFlightText(Realm realm) {
        return "";
    }

    @Override
    public FriendOverviewListAdapter.ViewHolder bindViewHolder(FriendOverviewListAdapter.ViewHolder holder, Realm realm) {
        holder.normalInfo.setVisibility(View.GONE);
        holder.flightInfo.setVisibility(View.VISIBLE);
        SettingsStore settingsStore = new SettingsStore(realm);
        Settings settings = settingsStore.getOrCreate();
        AppUserStore appUserStore = new AppUserStore(realm);
        TimeZoneConverter timeZoneConverter = new TimeZoneConverter(appUserStore.getAppUser().getTimeZoneDisplaySetting());

        if( plan != null ) {
            // Both of the plan's airports must be non-null here, whereas publishDetails checks
            // them.
            String departureCity = plan.getDepartureAirport().getCity();
            if (settings.isIata()) {
                departureCity += " (" + plan.getDepartureAirport().getCode() + ")";
            }
            holder.departurePlaceLabel.setText(departureCity);

            DateTime departureTime = new DateTime(plan.getDepartureDateTimeL());
            departureTime =
                timeZoneConverter.toAirportOrDisplayZone(departureTime, plan.getDepartureAirport());

            holder.departureTimeLabel
                .setText(DateTimeUtils.timeFormatter().print(departureTime));

            String destinationCity = plan.getDestinationAirport().getCity();
            if (settings.isIata()) {
                destinationCity += " (" + plan.getDestinationAirport().getCode() + ")";
            }
            holder.arrivalPlaceLabel.setText(destinationCity);

            DateTime arrivalTime = new DateTime(plan.getDestinationDateTimeL());
            arrivalTime =
                timeZoneConverter.toAirportOrDisplayZone(arrivalTime, plan.getDestinationAirport());

            holder.arrivalTimeLabel
                .setText(DateTimeUtils.timeFormatter().print(arrivalTime));

            if( holder.progressBar.getVisibility() == View.GONE )
                holder.progressBar.setVisibility(View.VISIBLE);

            elapsedMillis = DateTime.now().getMillis() - startTime.getMillis();
            float percent = (elapsedMillis / totalDuration) * 100;
            holder.progressBar.setProgress(Math.round(percent));

        }

        return holder;
    }

    @Override
    public void updateProgress(DateTime timeNow) {
        // The elapsed fraction picks the point on the great circle; for example, 3,600,000 /
        // 7,200,000 = 0.5 gives the midpoint. The heading is then recomputed from that point, so
        // it follows the curve toward the destination.
        super.updateProgress(timeNow);
        float percent = elapsedMillis / totalDuration;
        currentPosition = SphericalUtil.interpolate(departurePosition, destinationPosition, percent);
        distance = SphericalUtil.computeHeading(currentPosition, destinationPosition);
    }


    @Override
    public void publishMarker() {
        MarkerData marker = new MarkerData();


        marker.position = currentPosition;
        marker.callsign = plan.getFlightNo();
        // Falls back to the user's airline code when the flight number is blank.
        if( !AppUtils.isNotBlank(marker.callsign) ) {
            marker.callsign = user.getAirlineCode();
        }
        plan.getGeneralAircraftCode();
        // The bearing is the heading from the last updateProgress, or from the constructor if none
        // has run.
        marker.bearing = distance;

        plan.getFlightEventType().intValue();

        callback.onPlaneUpdate(marker);
    }


    @Override
    public void publishDetails(Realm realm) {
        routeInfo.departurePosition = departurePosition;

        SettingsStore settingsStore = new SettingsStore(realm);
        Settings settings = settingsStore.getOrCreate();
        AppUserStore appUserStore = new AppUserStore(realm);
        TimeZoneConverter timeZoneConverter = new TimeZoneConverter(appUserStore.getAppUser().getTimeZoneDisplaySetting());

        if( plan.getDepartureAirport() != null ) {
            routeInfo.departureCity = plan.getDepartureAirport().getCity();
            if (settings.isIata()) {
                routeInfo.departureCity += " (" + plan.getDepartureAirport().getCode() + ")";
            }

            DateTime departureTime = new DateTime(plan.getDepartureDateTimeL());
            departureTime =
                timeZoneConverter.toAirportOrDisplayZone(departureTime, plan.getDepartureAirport());

            routeInfo.departureTime = context.getResources()
                .getString(R.string.departure_at,
                    DateTimeUtils.timeFormatter().print(departureTime));

        } else {
            routeInfo.departureCity = "";
            routeInfo.departureTime = "";
        }

        routeInfo.destinationPosition = destinationPosition;

        if( plan.getDestinationAirport() != null ) {
            routeInfo.arrivalCity = plan.getDestinationAirport().getCity();
            if (settings.isIata()) {
                routeInfo.arrivalCity += " (" + plan.getDestinationAirport().getCode() + ")";
            }

            DateTime arrivalTime = new DateTime(plan.getDestinationDateTimeL());
            arrivalTime =
                timeZoneConverter.toAirportOrDisplayZone(arrivalTime, plan.getDestinationAirport());

            routeInfo.arrivalTime = context.getResources()
                .getString(R.string.arrival_at,
                    DateTimeUtils.timeFormatter().print(arrivalTime));
        } else {
            routeInfo.arrivalCity = "";
            routeInfo.arrivalTime = "";
        }

        callback.onRouteUpdate(routeInfo);
    }

    public long getDestinationTimeMillis(){
        return plan.getDestinationDateTimeL();
    }

    public Airport getDepartureAirport() {
        return plan.getDepartureAirport();
    }

    public long getDepartureTimeMillis(){
        return plan.getDepartureDateTimeL();
    }

    public Airport getArrivalAirport() {
        return plan.getDestinationAirport();
    }

    public int getProgressPercent() {
        // Uses the same formula as bindViewHolder but stores nothing, reading the clock again on
        // each call.
        return Math.round((( DateTime.now().getMillis() - startTime.getMillis()) / totalDuration ) * 100);
    }
}
