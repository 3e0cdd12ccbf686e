/*
 * Models a friend who is not flying. The constructor fixes a countdown window and a map position
 * from the next and current plans. The text methods then choose between an "in <airport>" wording
 * and an "at home" wording, with an optional event description. The inherited updateProgress must
 * run before the countdown is read, since elapsedMillis starts at zero. getPlaceText and
 * publishDetails both overwrite the airport field with the current plan's airport, so later calls
 * see that airport instead of the one passed in.
 */
package aero.followme.status;

import aero.followme.R;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.GeneralEventStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.overview.FriendOverviewListAdapter;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.FlightTextFormatter;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Hours;
import org.joda.time.Period;

public class GroundStatus extends FriendStatusItem {
    private PlanData nextFlight;
    private Airport airport;
    private Context context;
    private PlanData currentPlan;
    private boolean inEvent;

    private StatusInfo statusInfo;

    /**
     * These event codes never produce the "in <airport>" wording inside the event branches.
     * Arrays.asList gives a list whose contains(null) returns false, so a null code counts as not
     * excluded.
     */
    private final static List excludedEventCodes = Arrays.asList("CUS", "VAC", "VM", "OFF", "K", "KUR");

    /**
     * Both branches set startTime to timeNow and endTime to a target, so totalDuration is the
     * countdown span. With a next flight the span runs to that flight's departure; without one it
     * is a fixed 30 minutes. departurePosition is where the friend is drawn, and it stays null
     * when no airport can be found.
     */
    public GroundStatus(Context context, PlanData nextFlight, Airport airport, User user, DateTime timeNow, PlanData currentPlan, boolean inEvent, Realm realm) {
        super(user);
        this.nextFlight = nextFlight;
        this.airport = airport;
        this.destinationAirport = airport;
        this.context = context;
        this.currentPlan = currentPlan;
        this.inEvent = inEvent;


        AppUserStore appUserStore = new AppUserStore(realm);
        TimeZoneConverter timeZoneConverter = new TimeZoneConverter(appUserStore.getAppUser().getTimeZoneDisplaySetting());


        AirportStore airportStore = new AirportStore(realm);

        // The default zone is that of the given airport; it is replaced below when a next flight
        // exists.
        startTime = timeNow;
        startTime = timeZoneConverter.toAirportOrDisplayZone(startTime, airport);

        if( nextFlight != null ) {
            startTime = timeNow;
            startTime = timeZoneConverter.toAirportOrDisplayZone(startTime, nextFlight.getDepartureAirport());

            // The countdown target is the next flight's departure, shown in the zone of that
            // flight's departure airport.
            endTime = new DateTime(nextFlight.getDepartureDateTimeL());
            endTime = timeZoneConverter.toAirportOrDisplayZone(endTime, nextFlight.getDepartureAirport());

            // The position is chosen in this order: the home base when there is no current plan;
            // otherwise the current plan's destination, then its departure, then the home base.
            // Each home-base lookup also replaces this.airport.
            if (currentPlan == null) {
                this.airport = airportStore.copyByCode(user.getAirportHomeBaseCode());

                if (this.airport != null) {
                    this.departurePosition = new LatLng(this.airport.getLatitude(), this.airport.getLongitude());
                }
            }
            else {
                if (currentPlan.getDestinationAirport() != null) {
                    this.departurePosition =
                            new LatLng(currentPlan.getDestinationAirport().getLatitude(), currentPlan.getDestinationAirport().getLongitude());
                }
                else if (currentPlan.getDepartureAirport() != null) {
                    this.departurePosition =
                            new LatLng(currentPlan.getDepartureAirport().getLatitude(), currentPlan.getDepartureAirport().getLongitude());
                }
                else {
                    this.airport = airportStore.copyByCode(user.getAirportHomeBaseCode());

                    if (this.airport != null) {
                        this.departurePosition = new LatLng(this.airport.getLatitude(),
                                this.airport.getLongitude());
                    }
                }
            }
        }
        else {
            // With no next flight, a placeholder window of 1,800,000 ms is used. At this point
            // this.airport still equals the airport parameter.
            endTime = startTime.plusMillis(1800000);// 1/2 hour
            endTime = timeZoneConverter.toAirportOrDisplayZone(endTime, this.airport);
            if( airport != null ) {
                this.departurePosition = new LatLng(airport.getLatitude(), airport.getLongitude());
            }
        }

        // For example, a start of 08:00 and a departure of 11:30 give 12,600,000 ms. A float
        // stores whole milliseconds exactly only up to 16,777,216 (about 4.7 hours); longer spans
        // are rounded.
        this.totalDuration = endTime.getMillis() - startTime.getMillis();

        statusInfo = new StatusInfo();
    }


    // Remaining time until the next flight's departure, formatted as a duration.
    private String getTimeUntilNextFlight() {
        // The remaining span is total minus elapsed, truncated to whole milliseconds. For example,
        // after an update one hour in, 12,600,000 minus 3,600,000 gives 9,000,000 ms, which is 2 h
        // 30 min. Before any updateProgress call the full span is returned, and after departure
        // the value goes negative.
        long leavingInMillis = (long)(totalDuration - elapsedMillis);
        Period nextFlightPeriod = new Period(leavingInMillis);

        return DateTimeUtils.formatDuration(nextFlightPeriod);
    }



    /**
     * Each step below may overwrite retString, so the last matching step wins. The steps run in
     * order: the event branch, the reset to "at home" outside events, the flight-to-flight check,
     * and the final no-plans reset. When inEvent is true, currentPlan must be non-null because it
     * is dereferenced without a check.
     */
    @Override
    public String getPlaceText(Realm realm) {
        GeneralEventStore eventStore = new GeneralEventStore(realm);
        SettingsStore settingsStore = new SettingsStore(realm);
        Settings settings = settingsStore.getOrCreate();
        FlightTextFormatter flightTextFormatter = new FlightTextFormatter(settings);

        String retString = "";
        String eventString = "";

        if( inEvent ) {
            // Replaces the shared airport field with the current plan's destination, falling back
            // to its departure. If both are null, the earlier airport is kept.
            if( currentPlan.getDestinationAirport() != null ) {
                airport = currentPlan.getDestinationAirport();
            } else {
                if( currentPlan.getDepartureAirport() != null ) {
                    airport = currentPlan.getDepartureAirport();
                }
            }

            if( currentPlan.getGeneralEventCode() != null && !excludedEventCodes.contains(currentPlan.getGeneralEventCode()) ) {
                retString = String.format(context.getResources().getString(R.string.in2), flightTextFormatter.airportLabel(airport));
            }
            else if( ( currentPlan.getDepartureAirport() != null ) && ( !excludedEventCodes.contains(currentPlan.getGeneralEventCode()) ) )  {
                retString = String.format(context.getResources().getString(R.string.in2), flightTextFormatter.airportLabel(airport));
            }
            else {
                retString = context.getString(R.string.at_home);
            }
        }

        // Outside an event this overrides everything above, so only the block below can restore
        // the "in <airport>" wording.
        if( currentPlan == null || !inEvent ) {
            retString = context.getString(R.string.at_home);
        }

        // Between two flights, a friend away from the home base is shown at the airport. At the
        // home base they count as being there only for a gap of at most 8 whole hours between
        // arrival and next departure.
        if( inEvent == false ) {
            if( currentPlan != null  && currentPlan.isFlightEvent() ) {
                if (nextFlight != null && nextFlight.isFlightEvent()) {
                    if (airport != null && airport.getCode().equals(currentPlan.getUser().getAirportHomeBaseCode())) {
                        long cTime = currentPlan.getDestinationTimeDateTimeAsMilliSeconds();
                        long nCTime = nextFlight.getDepartureTimeDateTimeAsMilliSeconds();
                        DateTime currentTime = new DateTime(cTime);
                        DateTime nextTime = new DateTime(nCTime);
                        // hoursBetween counts whole hours. A gap of 8 h 59 min gives 8 and keeps
                        // "in <airport>", while exactly 9 h switches to "at home". A next
                        // departure earlier than the current arrival gives a negative count, which
                        // also passes the check.
                        int hours = Hours.hoursBetween(currentTime, nextTime ).getHours();
                        if (hours <= 8) {
                            retString = String.format(context.getResources().getString(R.string.in2), flightTextFormatter.airportLabel(airport));
                        } else {
                            retString = context.getString(R.string.at_home);
                        }
                    } else {
                        retString = String.format(context.getResources().getString(R.string.in2), flightTextFormatter.airportLabel(airport));
                    }
                }
            }
        }

        if( currentPlan == null && nextFlight == null ) {
            retString = context.getString(R.string.at_home);
        }

        // The event suffix appears only inside an event with a non-blank code, as the stored
        // description in parentheses.
        if( currentPlan == null || !inEvent || !AppUtils.isNotBlank(currentPlan.getGeneralEventCode()) ) {
            eventString = "";
        }
        else {
            if( AppUtils.isNotBlank(currentPlan.getGeneralEventCode()) ) {
                eventString = "(" + eventStore.findByCodeOrNew(currentPlan.getGeneralEventCode()).getDesc() + ")";
            }
        }

        // The separating space is always added, so the text ends in a space when there is no
        // suffix.
        return retString + " " + eventString;
    }


    /**
     * Returns null, not an empty string, when there is no next flight. The destination name is
     * left empty when the flight has no destination airport. The countdown depends on the last
     * updateProgress call.
     */
    @Override
    public String getNextFlightText(Realm realm) {
        SettingsStore settingsStore = new SettingsStore(realm);
        Settings settings = settingsStore.getOrCreate();
        FlightTextFormatter flightTextFormatter = new FlightTextFormatter(settings);
        String nextFlightText = null;
        if( nextFlight != null ) {

            if(nextFlight.getDestinationAirport() != null) {
                nextFlightText = String.format(context.getResources().getString(R.string.next_flight_to),
                        flightTextFormatter.destinationCity(nextFlight));
            }
            else {
                nextFlightText = String.format(context.getResources().getString(R.string.next_flight_to), "");
            }
            nextFlightText += " " + String.format(context.getResources().getString(R.string.leaving_in), getTimeUntilNextFlight());


        }

        return nextFlightText;
    }

    /**
     * Switches the row to the ground layout and fills the place, next-flight and leaving-in texts.
     * Here the destination is built directly from the airport's city, with the code added in
     * parentheses when the IATA setting is on, e.g. "Oslo (OSL)".
     */
    @Override
    public FriendOverviewListAdapter.ViewHolder bindViewHolder(FriendOverviewListAdapter.ViewHolder holder, Realm realm) {
        SettingsStore settingsStore = new SettingsStore(realm);
        Settings settings = settingsStore.getOrCreate();

        holder.normalInfo.setVisibility(View.VISIBLE);
        holder.flightInfo.setVisibility(View.GONE);

        holder.placeTxt.setText(getPlaceText(realm));

        if( nextFlight != null ) {
            if(nextFlight.getDestinationAirport() != null) {
                String destinationCity = nextFlight.getDestinationAirport().getCity();
                if (settings.isIata()) {
                    destinationCity += " (" + nextFlight.getDestinationAirport().getCode() + ")";
                }
                holder.nextFlightTxt
                    .setText(String.format(context.getResources().getString(R.string.next_flight_to), destinationCity));
            } else {
                holder.nextFlightTxt
                    .setText(String.format(context.getResources().getString(R.string.next_flight_to), ""));
            }
            String currentNextFlightText = getTimeUntilNextFlight();

            holder.leavingInTxt
                .setText(String.format(context.getResources().getString(R.string.leaving_in), currentNextFlightText));
        } else {
            // Both lines are cleared when there is no next flight, so text set by an earlier bind
            // of the same holder does not remain.
            holder.nextFlightTxt.setText("");
            holder.leavingInTxt.setText("");
        }

        return holder;
    }

    @Override
    public void publishMarker() {
        //no marker to publish
    }

    /**
     * Fills the shared StatusInfo and passes it to the callback, so setCallback must have been
     * called first. It repeats the place logic of getPlaceText with two differences. The home base
     * comes from the user found by the plan user's email. An in-event plan with a null event code
     * leaves the status empty apart from the suffix.
     */
    @Override
    public void publishDetails(Realm realm) {

        GeneralEventStore eventStore = new GeneralEventStore(realm);
        SettingsStore settingsStore = new SettingsStore(realm);
        Settings settings = settingsStore.getOrCreate();
        FlightTextFormatter flightTextFormatter = new FlightTextFormatter(settings);

        String retString = "";
        String eventString = "";

        // The position starts as the constructor's departurePosition and is replaced by (0, 0) at
        // the end if it is still null.
        statusInfo.position = departurePosition;

        // An in-event plan starts from an empty status, which the event checks below may fill in.
        if( currentPlan != null && inEvent ) {
            retString = "";
        }
        else {
            retString = context.getString(R.string.at_home);
        }

        if( currentPlan != null ) {
            if( inEvent && AppUtils.isNotBlank(currentPlan.getGeneralEventCode()) ) {
                eventString = "(" + eventStore.findByCodeOrNew(currentPlan.getGeneralEventCode()).getDesc() + ")";
            }
            else {
                eventString = "";
            }

            if( currentPlan.getDestinationAirport() != null ) {
                airport = currentPlan.getDestinationAirport();
            } else {
                if( currentPlan.getDepartureAirport() != null ) {
                    airport = currentPlan.getDepartureAirport();
                }
            }

            if (inEvent ) {
                // Unlike in getPlaceText, a null code skips this block, so retString stays empty.
                if ((currentPlan != null) && (currentPlan.getGeneralEventCode() != null)) {
                    if ((currentPlan.getDepartureAirport() != null) && (!excludedEventCodes.contains(currentPlan.getGeneralEventCode()))) {
                        retString = String.format(context.getResources().getString(R.string.in2), flightTextFormatter.airportLabel(airport));
                    } else {
                        retString = context.getString(R.string.at_home);
                    }
                }
            }

            if( inEvent == false ) {
                if( currentPlan.isFlightEvent() ) {
                    if (nextFlight != null && nextFlight.isFlightEvent()) {
                        if (airport != null) {
                            UserStore userStore = new UserStore(realm);
                            // findByEmail must find the user, because its result is dereferenced
                            // directly.
                            if( airport.getCode().equals(userStore.findByEmail(currentPlan.getUser().getEmail()).getAirportHomeBaseCode())) {
                                long cTime = currentPlan.getDestinationTimeDateTimeAsMilliSeconds();
                                long nCTime = nextFlight.getDepartureTimeDateTimeAsMilliSeconds();
                                DateTime currentTime = new DateTime(cTime);
                                DateTime nextTime = new DateTime(nCTime);

                                int hours = Hours.hoursBetween(currentTime, nextTime ).getHours();

                                if (hours <= 8) {
                                    retString = String.format(context.getResources().getString(R.string.in2), flightTextFormatter.airportLabel(airport));
                                } else {
                                    retString = context.getString(R.string.at_home);
                                }
                            } else {
                                retString = String.format(context.getResources().getString(R.string.in2), flightTextFormatter.airportLabel(airport));
                            }
                        }
                    }
                }
            }
        }

        if( currentPlan == null && nextFlight == null ) {
            retString = context.getString(R.string.at_home);
        }


        // statusText is assigned only when some airport is known. Otherwise the StatusInfo keeps
        // the text from an earlier call, or null on the first call.
        if( airport != null ) {
            if( !retString.equals(context.getString(R.string.at_home)) ) {
                statusInfo.statusText = retString + " " + eventString;
            }
            else {
                statusInfo.statusText = retString + " " + eventString;
            }
        }

        String nextFlightText = "";
        String leavingInText = "";

        if( nextFlight != null ) {
            if(nextFlight.getDestinationAirport() != null)
                nextFlightText =
                    String.format(context.getResources().getString(R.string.next_flight_to),
                        flightTextFormatter.destinationCity(nextFlight));
            else {
                nextFlightText =
                    String.format(context.getResources().getString(R.string.next_flight_to), "");
            }
            leavingInText =
                String.format(context.getResources().getString(R.string.leaving_in), getTimeUntilNextFlight());

        }

        statusInfo.nextFlightText = nextFlightText;
        // Prints the current UTC time converted to the airport's zone, not the departure time of
        // the next flight.
        statusInfo.departureTimeText =
            DateTimeUtils.timeFormatter().print(DateTimeUtils.toAirportZone(new DateTime(DateTimeZone.UTC), airport));
        statusInfo.leavingInText = leavingInText;

        // Guarantees the listener a non-null position, using (0, 0) when no airport position was
        // found.
        if( statusInfo.position == null )
            statusInfo.position = new LatLng(0, 0);

        callback.onFlightInfo(statusInfo);
    }
}
