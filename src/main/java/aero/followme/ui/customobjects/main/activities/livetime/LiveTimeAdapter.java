/*
 * Builds one list row per flight status. A row shows the flight number with departure and
 * destination cities, the airline logo, the aircraft type and status, the scheduled times, and an
 * actual or estimated time block with minutes early or late. Each row opens its own Realm to read
 * the user's time-zone setting, the airports and the airline, then closes it. Times are converted
 * by TimeZoneConverter to the airport's zone or the display zone and printed with the shared time
 * formatter.
 */
package aero.followme.ui.customobjects.main.activities.livetime;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.FlightStatus;
import aero.followme.data.local.model.FlightStatusCode;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.ImageDecodeTask;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class LiveTimeAdapter extends ArrayAdapter<FlightStatus> {
    private final Context context;
    /**
     * The airline whose logo appears on every row. When it is null, neither the logo nor the
     * flight title is set.
     */
    private final String airlineCode;
    private final List<FlightStatus> items;

    LiveTimeAdapter(Context context, List<FlightStatus> items, String airlineCode, int resource) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.airlineCode = airlineCode;
    }

    /**
     * Returns the minutes from scheduled arrival to the actual arrival, or to the estimated
     * arrival when no actual is known, and 0 when neither exists. Positive means late and negative
     * means early: with a scheduled 10:00, an actual 10:25 gives 25 and an estimated 09:50 gives
     * -10. Only whole minutes count, so 90 seconds late gives 1.
     */
    private int computeDelayMinutes(FlightStatus status) {
        DateTime end = null;
        if (status.getActualArrival() != null) {
            end = new DateTime(status.getActualArrival());
        } else if (status.getEstimatedArrival() != null) {
            end = new DateTime(status.getEstimatedArrival());
        }
        if (end == null) {
            return 0;
        }
        DateTime scheduledArrival = new DateTime(status.getScheduledArrival());
        Duration duration = new Duration(scheduledArrival, end);
        return (int) duration.getStandardMinutes();
    }

    private String formatTime(DateTime time, Airport airport, TimeZoneConverter converter) {
        return DateTimeUtils.timeFormatter().print(converter.toAirportOrDisplayZone(time, airport));
    }

    /**
     * The map is new and empty, so the lookup returns null and the view is cleared. The view is
     * shown only when the airline exists and has a non-empty logo; that logo is then passed to
     * ImageDecodeTask with the view, the map and the airline code.
     */
    private void loadAirlineLogo(ImageView imageView, AirlineStore airlineStore, String code) {
        Airline airline = airlineStore.findByCode(code);
        HashMap<String, Bitmap> bitmapMap = new HashMap<>();
        imageView.setVisibility(View.GONE);
        if (airline == null) {
            return;
        }
        imageView.setImageBitmap(bitmapMap.get(airline.getCode()));

        byte[] logo = airline.getLogo3x();
        if (logo == null || logo.length <= 0) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        new ImageDecodeTask(imageView, bitmapMap, airline.getCode()).execute(logo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each row starts
        // with the layout's default visibility and colours.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livetime, parent, false);
        FlightStatus item = items.get(position);
        if (item == null) {
            return rowView;
        }

        ImageView logoView = rowView.findViewById(R.id.liveTimeAirlineLogo);
        TextView flight = rowView.findViewById(R.id.liveTimeFlight);
        TextView status = rowView.findViewById(R.id.liveTimeStatus);
        TextView planeType = rowView.findViewById(R.id.liveTimeAircraftType);
        TextView scheduled = rowView.findViewById(R.id.liveTimeScheduledBlock);
        TextView estimate = rowView.findViewById(R.id.liveTimeEstimateBlock);

        // The Realm is closed by try-with-resources when the row is done, so objects read from it
        // are used only inside this block.
        try (Realm realm = RepositoryProvider.getRealm()) {
            AppUser appUser = new AppUserStore(realm).getAppUser();
            AirportStore airportStore = new AirportStore(realm);

            // get airports
            Airport depAirport = airportStore.findByCode(item.getDeparture());
            Airport destAirport = airportStore.findByCode(item.getDestination());

            // Set logo
            if (airlineCode != null) {
                // An airport that is not found is shown by its code instead of its city.
                loadAirlineLogo(logoView, new AirlineStore(realm), airlineCode);
                String depCity = depAirport != null ? depAirport.getCity() : item.getDeparture();
                String destCity = destAirport != null ? destAirport.getCity() : item.getDestination();
                String flightName = String.format("%s %s - %s", item.getFlightNumber(), depCity, destCity);
                flight.setText(flightName);
            }

            if (item.getAircraftType() != null) {
                planeType.setText(String.format("%s: %s", context.getString(R.string.airplane_type), item.getAircraftType()));
            } else {
                planeType.setVisibility(View.GONE);
            }

            status.setText(String.format("%s: %s", context.getString(R.string.flight_status), context.getString(item.getStatus().getResourceId())));

            if (item.getStatus() == FlightStatusCode.CANCELLED) {
                status.setTextColor(context.getResources().getColor(R.color.txt_red));
            }

            TimeZoneConverter converter = new TimeZoneConverter(appUser.getTimeZoneDisplaySetting());

            // Scheduled
            String depTimeFormatted = DateTimeUtils.timeFormatter().print(converter.toAirportOrDisplayZone(item.getScheduledDeparture(), depAirport));
            String arrTimeFormatted = DateTimeUtils.timeFormatter().print(converter.toAirportOrDisplayZone(item.getScheduledArrival(), destAirport));
            scheduled.setText(String.format("%s: %s - %s", context.getString(R.string.scheduled_time), depTimeFormatted, arrTimeFormatted));

            // Chooses the second time block in this order: actual times when both are known, then
            // actual departure with estimated arrival, then estimated times when both estimates
            // exist. Otherwise prefix stays null and the block is hidden.
            String prefix = null;
            String depTime = null;
            String arrTime = null;
            if (item.getActualDeparture() != null && item.getActualArrival() != null) {
                // actual departure and arrival are known
                prefix = context.getString(R.string.actual_time);
                depTime = formatTime(item.getActualDeparture(), depAirport, converter);
                arrTime = formatTime(item.getActualArrival(), destAirport, converter);
            } else if (item.getActualDeparture() != null) {
                // we have just the actual departure
                prefix = context.getString(R.string.estimated_time);
                depTime = formatTime(item.getActualDeparture(), depAirport, converter);
                arrTime = formatTime(item.getEstimatedArrival(), destAirport, converter);
            } else if (item.getEstimatedDeparture() != null && item.getEstimatedArrival() != null) {
                // estimated departure and arrival are known
                prefix = context.getString(R.string.estimated_time);
                depTime = formatTime(item.getEstimatedDeparture(), depAirport, converter);
                arrTime = formatTime(item.getEstimatedArrival(), destAirport, converter);
            }

            // The delay appears only together with a time block. Early flights get the early
            // suffix with a positive count and stay green, late flights get the late suffix and
            // turn red, and on-time flights get no suffix.
            int delayMinutes = computeDelayMinutes(item);
            if (prefix != null) {
                String estimateText = String.format("%s: %s - %s", prefix, depTime, arrTime);
                estimate.setTextColor(context.getResources().getColor(R.color.txt_green));
                if (delayMinutes < 0) {
                    estimateText = String.format("%s (%d %s)", estimateText, delayMinutes * -1, context.getString(R.string.minutes_early));
                } else if (delayMinutes > 0) {
                    estimateText = String.format("%s (%d %s)", estimateText, delayMinutes, context.getString(R.string.minutes_late));
                    estimate.setTextColor(context.getResources().getColor(R.color.txt_red));
                }
                estimate.setText(estimateText);
            } else {
                estimate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // the row is shown as far as it was filled
        }

        return rowView;
    }
}
