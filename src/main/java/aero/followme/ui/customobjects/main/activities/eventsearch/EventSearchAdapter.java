/*
 * Binds a list of UserListItem entries to rows for the event search results. It draws two kinds of
 * row: a header row for a user, with name, airline logo and a stripe icon from the crew function,
 * and a detail row for one plan, with its destination arrival time, a second time from the item's
 * date and the destination airport name. setItems replaces the list and triggers a redraw. getView
 * then reads airline, app user and airport data through stores built on a Realm opened for each
 * row. Airline logos are shared between rows through a cache keyed by airline code.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.utilities.ImageDecodeTask;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class EventSearchAdapter extends BaseAdapter {

    /**
     * Stays null until setItems is called; getCount reports 0 in that case, so no row is
     * requested.
     */
    private List<UserListItem> items;

    /**
     * Holds the three text views of a detail row; a new holder is created for every detail row
     * rather than kept as a view tag.
     */
    private class ResultViewHolder {
        public TextView localTimeView;
        public TextView utcTimeView;
        TextView airportView;

        ResultViewHolder(View view) {
            this.localTimeView = (TextView) view.findViewById(R.id.textView39);
            this.utcTimeView = (TextView) view.findViewById(R.id.textView48);
            this.airportView = (TextView) view.findViewById(R.id.textView51);
        }
    }

    private LayoutInflater inflater;
    private Context context;
    /**
     * Decoded logos by airline code. The map is handed to each ImageDecodeTask with the code as
     * key and is read before the decode starts, so a row can show an already decoded bitmap at
     * once.
     */
    private HashMap<String, Bitmap> logoCache;

    EventSearchAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);

        logoCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public UserListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same entry only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The Realm is opened for this one row and closed when the block exits, so store lookups
        // for the row happen inside it.
        try (Realm realm = RepositoryProvider.getRealm()) {
            if (items.get(position).isHeader()) {
                // Each call inflates a new row and replaces any recycled view passed in, because
                // the two row kinds use different layouts.
                convertView = inflater.inflate(R.layout.friend_list_item, parent, false);

                TextView userNameView = (TextView) convertView.findViewById(R.id.friend_item_name);

                userNameView.setText(String.format("%s %s", items.get(position).getUser().getFirstName(), items.get(position).getUser().getLastName()));

                User user = items.get(position).getUser();

                ImageView airlineLogoView = (ImageView) convertView.findViewById(R.id.friend_item_airline);
                ImageView frndAircraftIcon = (ImageView) convertView.findViewById(R.id.friend_item_aircraft);
                AirlineStore airlineStore = new AirlineStore(realm);
                Airline airline = airlineStore.findByCode(user.getAirlineCode());

                if (airlineLogoView != null) {
                    // Shows the cached bitmap at once, or no image when the code has no entry yet;
                    // the decode below starts either way.
                    Bitmap logo = logoCache.get(airline.getCode());
                    airlineLogoView.setImageBitmap(logo);
                    airlineLogoView.setVisibility(View.VISIBLE);
                    byte[] logo3x = airlineStore.findByCode(user.getAirlineCode()).getLogo3x();

                    // An airline without 3x logo bytes gets its logo view hidden instead of an
                    // empty slot.
                    if (logo3x != null && logo3x.length > 0) {
                        new ImageDecodeTask(airlineLogoView, logoCache, airline.getCode()).execute(logo3x);
                    } else {
                        airlineLogoView.setVisibility(View.GONE);
                    }
                }

                if (user.getCrewFunction() != null) {
                    // Stripe counts 0 to 5 pick the matching drawable. Any other value, such as 6
                    // or -1, hides the icon, as does a user without a crew function.
                    switch (user.getCrewFunction().getStripes()) {
                        case 0:
                            frndAircraftIcon.setImageResource(R.drawable.strip0);
                            frndAircraftIcon.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            frndAircraftIcon.setImageResource(R.drawable.strip1);
                            frndAircraftIcon.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            frndAircraftIcon.setImageResource(R.drawable.strip2);
                            frndAircraftIcon.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            frndAircraftIcon.setImageResource(R.drawable.strip3);
                            frndAircraftIcon.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            frndAircraftIcon.setImageResource(R.drawable.strip4);
                            frndAircraftIcon.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            frndAircraftIcon.setImageResource(R.drawable.strip5);
                            frndAircraftIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            frndAircraftIcon.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    frndAircraftIcon.setVisibility(View.GONE);
                }

            } else {
                convertView = inflater.inflate(R.layout.event_search_layover, parent, false);
                ResultViewHolder holder = new ResultViewHolder(convertView);
                AppUserStore userRepository = new AppUserStore(realm);
                TimeZoneConverter converter = new TimeZoneConverter(userRepository.getAppUser().getTimeZoneDisplaySetting());

                PlanData planData = items.get(position).getPlan();

                // The destination arrival time is moved into the destination airport's zone or the
                // display zone, as the app user's time zone display setting decides.
                DateTime time = converter.toAirportOrDisplayZone(new DateTime(planData.getDestinationDateTimeL()),
                        planData.getDestinationAirport());
                // Both time lines read as full weekday, two-digit day with a dot, full month name
                // and year, then the localized "at" string, then the 24-hour time.
                String localTime = String.format("%s %s %s",
                        DateTimeFormat.forPattern("EEEE, dd. MMMM yyyy").print(time),
                        context.getString(R.string.at),
                        DateTimeFormat.forPattern("HH:mm").print(time));
                holder.localTimeView.setText(localTime);
                // This line prints the item's own date without the zone conversion applied to the
                // first line.
                String utcTime = String.format("%s %s %s",
                        DateTimeFormat.forPattern("EEEE, dd. MMMM yyyy").print(getItem(position).getDate()),
                        context.getString(R.string.at),
                        DateTimeFormat.forPattern("HH:mm").print(getItem(position).getDate()));
                holder.utcTimeView.setText(utcTime);
                AirportStore airportStore = new AirportStore(realm);
                // The name comes from the plan's destination code looked up in the airport store.
                holder.airportView.setText(airportStore.findByCode(planData.getDestination()).getFullFormatedName());
            }
        } catch (Exception e) {
            // Errors are ignored; the view built so far is returned.
        }

        // If an exception was thrown before a layout was inflated, this is the view that was
        // passed in, which may be null.
        return convertView;
    }

    /**
     * Replaces the whole list and makes the list view call getView again for the new entries.
     */
    void setItems(List<UserListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
