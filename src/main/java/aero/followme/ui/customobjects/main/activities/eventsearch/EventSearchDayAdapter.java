/*
 * Fills a list with two row kinds from DateListItem: header items show one formatted day, and plan
 * items show a flight row built from Realm lookups of settings, the pilot, airports and the
 * pilot's airline. setItems swaps the list and refreshes the view. Each flight row opens and
 * closes its own Realm within getView. ImageDecodeTask decodes airline logos into a cache kept for
 * the adapter's lifetime, so rows of the same airline can reuse a bitmap.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.User;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.ImageDecodeTask;
import aero.followme.utilities.Language;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Adapter for a flat list that mixes day headers and flight-plan rows. Every call to getView
 * inflates a fresh layout, and convertView is never reused, so a recycled row can never show a
 * layout of the wrong kind.
 */
class EventSearchDayAdapter extends BaseAdapter
{
    /**
     * Replaced as a whole by setItems and never edited in place by this class.
     */
    private List<DateListItem> items;
    /**
     * Set only when the constructor got a context; getView inflates every row with it.
     */
    private LayoutInflater inflater;
    /**
     * Decoded airline logos keyed by airline code; nothing in this class removes entries.
     */
    private HashMap<String, Bitmap> logoCache;
    /**
     * Joda pattern chosen once in the constructor; a later locale change does not update it.
     */
    private String dateFormat;

        /**
         * The inflater exists only for a non-null context. The date pattern is fixed once from the
         * device locale: German puts the day before a dotted month name, and every other language
         * puts the month name first.
         */
        EventSearchDayAdapter(Context context)
    {
        if (context != null)
        {
            inflater = LayoutInflater.from(context);
        }
        logoCache = new HashMap<>();
        items = new ArrayList<>();
        // In both patterns EEEE is the full weekday, MMMM the full month name, dd the two-digit
        // day and yyyy the year; the names come out in the default locale because the formatter is
        // given no other.
        switch (Language.fromDeviceLocale())
        {
            case GERMAN:
                dateFormat = "EEEE, dd. MMMM yyyy";
                break;
            default:
                dateFormat = "EEEE MMMM dd, yyyy";
        }
    }

    @Override
    public DateListItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids do not stay the same across setItems.
        return position;
    }

    /**
     * The given list is stored as is, not copied, so later changes to it show up in the adapter.
     */
    void setItems(List<DateListItem> newItems)
    {
        items = newItems;
        // Makes the list ask again for getCount and for getView of the visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Returns a header row or a flight row depending on the item; every lookup for a flight row
     * runs here on the calling thread, once per bind.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        // Header items only need their day, which is printed with the locale pattern chosen in the
        // constructor. Plan fields are not read for headers.
        if (items.get(position).isHeader())
        {
            convertView = inflater.inflate(R.layout.event_search_dates, parent, false);

            TextView textView = (TextView) convertView.findViewById(R.id.textView46);
            textView.setText(DateTimeFormat.forPattern(dateFormat).print(items.get(position).getDate()));
        }
        else
        {
            // A Realm instance is opened for each flight row and closed in finally, even when
            // filling the row throws.
            Realm realm = null;
            try
            {
                realm = RepositoryProvider.getRealm();;
                // Settings are created if missing, so the flags read below always have a record;
                // the same object also configures the holder.
                Settings settings = new SettingsStore(realm).getOrCreate();
                final PlanData plan = items.get(position).getPlan();
                convertView = inflater.inflate(R.layout.event_search_flight, parent, false);
                // The holder hides the aircraft type view when that setting is off, before the
                // branches below run.
                final ViewHolder holder = new ViewHolder(convertView, settings);

                // The pilot is looked up by the plan's user email.
                final User user = new UserStore(realm).findByEmail(plan.getUserEmail());

                // A plan whose email matches no stored user gets an empty pilot name, no airline
                // logo and no stripes.
                holder.pilotName.setText(user != null ? user.getFullName() : "");
                holder.flightNumberText.setText(plan.getFlightNo());
                String locationText = "";
                String dateTimeText;

                // The display setting comes from the app user record, and this one converter
                // handles both times of the row.
                TimeZoneConverter timeZoneConverter = new TimeZoneConverter(new AppUserStore(realm).getAppUser().getTimeZoneDisplaySetting());
                DateTime departureTime;
                DateTime destinationTime;

                // Each time is converted with the user's time zone display setting and an airport.
                // When the plan has no destination airport, the arrival time is converted with the
                // departure airport instead.
                departureTime = timeZoneConverter.toAirportOrDisplayZone(new DateTime(plan.getDepartureDateTimeL()), plan.getDepartureAirport());

                if (plan.getDestinationAirport() != null)
                {
                    destinationTime = timeZoneConverter.toAirportOrDisplayZone(new DateTime(plan.getDestinationDateTimeL()), plan.getDestinationAirport());
                }
                else
                {
                    // Only the airport differs from the branch above; the plan's own destination
                    // time is still the value converted.
                    destinationTime = timeZoneConverter.toAirportOrDisplayZone(new DateTime(plan.getDestinationDateTimeL()), plan.getDepartureAirport());
                }

                // This produces something like "08:15 - 10:40", using 24-hour clock values after
                // conversion.
                dateTimeText = DateTimeFormat.forPattern("HH:mm").print(departureTime) + " - " +
                               DateTimeFormat.forPattern("HH:mm").print(destinationTime);

                // Airports for the location line are found by code through the store, separately
                // from the airport objects the plan provides for time conversion.
                AirportStore airportStore = new AirportStore(realm);
                Airport departure = airportStore.findByCode(plan.getDeparture());
                Airport destination = airportStore.findByCode(plan.getDestination());

                // The location line stays empty unless both airport codes resolve to stored
                // airports. isIata chooses the full formatted names over city names.
                if (departure != null && destination != null)
                {
                    if (settings.isIata())
                    {
                        locationText = departure.getFullFormatedName() + " - " + destination.getFullFormatedName();
                    }
                    else
                    {
                        locationText = departure.getCity() + " - " + destination.getCity();
                    }
                }

                // Three outcomes: setting on with a code shows the type and a space-prefixed time;
                // setting on with a blank code, or setting off, hides the type view and shows the
                // bare time. Hiding it again when the setting is off repeats what the holder
                // already did.
                if (settings.isAircraftType())
                {
                    if (AppUtils.isNotBlank(plan.getAircraftCode()))
                    {
                        holder.aircraftTypeText.setText(String.format("(%s)", plan.getAircraftCode()));
                        // One leading space is added only when an aircraft type such as "(A320)"
                        // is shown, giving " 08:15 - 10:40".
                        dateTimeText = String.format(" %s", dateTimeText);
                        holder.dateTimeText.setText(dateTimeText);
                    }
                    else
                    {
                        holder.aircraftTypeText.setVisibility(View.GONE);
                        holder.dateTimeText.setText(dateTimeText);
                    }
                }
                else
                {
                    holder.aircraftTypeText.setVisibility(View.GONE);
                    holder.dateTimeText.setText(dateTimeText);
                }
                holder.locationText.setText(locationText);

                AirlineStore airlineStore = new AirlineStore(realm);
                // The logo belongs to the pilot's airline, found by the user's airline code, not
                // by anything in the plan.
                Airline userAirline = user != null ? airlineStore.findByCode(user.getAirlineCode()) : null;

                //set airline logo view
                if (userAirline != null)
                {
                    // set cached image here
                    holder.airlineLogo.setImageBitmap(logoCache.get(userAirline.getCode()));
                    // The logo view is made visible before the logo bytes are checked and is
                    // hidden again below when there are none.
                    holder.airlineLogo.setVisibility(View.VISIBLE);

                    // The cached bitmap, or null if there is none yet, is shown first. The logo
                    // bytes then go to ImageDecodeTask with the shared cache and the airline code
                    // as key. Without logo bytes the logo view is hidden.
                    byte[] data = airlineStore.findByCode(user.getAirlineCode()).getLogo3x();
                    // A null or empty byte array counts as no logo.
                    if (data != null && data.length > 0)
                    {
                        if (holder.airlineLogo != null)
                        {
                            // A decode task starts on every bind of this row, even when the cache
                            // already held the bitmap shown above.
                            new ImageDecodeTask(holder.airlineLogo, logoCache, userAirline.getCode()).execute(new byte[][]{data});
                        }
                    }
                    else
                    {
                        holder.airlineLogo.setVisibility(View.GONE);
                    }
                }

                //set stripes view
                if (user != null && user.getCrewFunction() != null)
                {
                    // Stripe counts 0 to 5 map to strip0 to strip5. Any other count, or a missing
                    // crew function, hides the stripes image.
                    switch (user.getCrewFunction().getStripes())
                    {
                        case 0:
                            holder.stripesImage.setImageResource(R.drawable.strip0);
                            holder.stripesImage.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            holder.stripesImage.setImageResource(R.drawable.strip1);
                            holder.stripesImage.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.stripesImage.setImageResource(R.drawable.strip2);
                            holder.stripesImage.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            holder.stripesImage.setImageResource(R.drawable.strip3);
                            holder.stripesImage.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            holder.stripesImage.setImageResource(R.drawable.strip4);
                            holder.stripesImage.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            holder.stripesImage.setImageResource(R.drawable.strip5);
                            holder.stripesImage.setVisibility(View.VISIBLE);
                            break;
                        default:
                            holder.stripesImage.setVisibility(View.GONE);
                            break;
                    }
                }
                else
                {
                    // Reached when the user or the user's crew function is missing.
                    holder.stripesImage.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                // Any exception while filling the row is dropped above, so the row may come back
                // half filled; if the failure came before inflation, the view the list passed in,
                // possibly null, is returned unchanged. Close failures are dropped as well, so no
                // exception escapes this branch.
                try
                {
                    if (realm != null)
                    {
                        realm.close();
                    }
                }
                catch (Exception e)
                {
                }
            }
        }

        return convertView;
    }

    /**
     * The holder is not stored on the view; it only gathers the row's child views. The aircraft
     * type text is hidden up front when the setting is off.
     */
    private class ViewHolder
    {
        /**
         * Child views of one flight row, looked up once per inflation because rows are never
         * recycled.
         */
        ImageView    airlineLogo;
        ImageView    stripesImage;
        TextView     pilotName;
        TextView     locationText;
        TextView     dateTimeText;
        TextView     flightNumberText;
        TextView     aircraftTypeText;

        /**
         * Each child is looked up in the just-inflated row; settings is read only for the aircraft
         * type flag.
         */
        ViewHolder(View view, Settings settings)
        {
            pilotName = (TextView) view.findViewById(R.id.textView42);
            airlineLogo = (ImageView) view.findViewById(R.id.imageView29);
            stripesImage = (ImageView) view.findViewById(R.id.imageView19);
            locationText = (TextView) view.findViewById(R.id.textView43);
            dateTimeText = (TextView) view.findViewById(R.id.textView44);
            flightNumberText = (TextView) view.findViewById(R.id.textView45);
            aircraftTypeText = (TextView) view.findViewById(R.id.textView7);

            if (!settings.isAircraftType())
            {
                aircraftTypeText.setVisibility(View.GONE);
            }
        }
    }
}
