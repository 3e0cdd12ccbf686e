/*
 * Feeds a sectioned RecyclerView of day headers and schedule events. The base adapter receives the
 * day sections, creates holders through the two create methods and calls the two bind methods;
 * each event row is filled by a switch on its event type. Per-row extras come from state held
 * here: a weather map keyed by date, a time zone converter for flight times, and the plan data
 * store, which marks private events. Row clicks reach the PlanItemListener through a lambda
 * installed on each bind. setWeather, setTimeZone and setDays replace that state after
 * construction, and getDayPosition computes a scroll target for a date.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.Weather;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.customobjects.main.activities.modalroster.ModalRosterActivity;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib.SectionedAdapter;
import aero.followme.ui.customobjects.main.roster.schedule.ArrivalLocation;
import aero.followme.ui.customobjects.main.roster.schedule.DepartureLocation;
import aero.followme.ui.customobjects.main.roster.schedule.ScheduleEvent;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Adapter used by the RecyclerView in which each event is represented
 */

public class PlanDataAdapter extends SectionedAdapter<DaySection, PlanItem, SectionViewHolder,
        RowViewHolder> implements View.OnClickListener, View.OnLongClickListener
{
    private Context context;
    private PlanDataStore repository;
    private Collection<DaySection> days;
    /**
     * Null until setWeather is called, and while null no row shows weather. Lookups rely on Joda
     * DateTime equality, so a key must match the event's date in both instant and chronology.
     */
    private Map<org.joda.time.DateTime,Weather> weatherByDay;
    /**
     * Only FLIGHT rows pass their times through this converter; the other event types print their
     * stored times unchanged.
     */
    private TimeZoneConverter converter;
    private PlanItemListener listener;
    /**
     * Visibility given to fields an event lacks: GONE removes their space from the layout,
     * INVISIBLE keeps it.
     */
    private int emptyVisibility;

    public PlanDataAdapter(Collection<DaySection> dayTable, Context mContext, PlanDataStore
            database, TimeZoneDisplaySetting setting, PlanItemListener listener)
    {
        // The same collection goes to the base adapter and to days, so getDays returns it until
        // setDays replaces it.
        super(dayTable);
        days = dayTable;
        context = mContext;
        repository = database;
        converter = new TimeZoneConverter(setting);
        this.listener = listener;
        // Hosted in the phone main screen or the modal roster, missing fields collapse; in any
        // other host they leave a blank gap.
        if(mContext instanceof MainActivityPhone || mContext instanceof ModalRosterActivity) {
            emptyVisibility = View.GONE;
        } else {
            emptyVisibility = View.INVISIBLE;
        }
    }

    /**
     * Only the item and the long-click flag reach the listener; the view and position are dropped.
     */
    private void onRowClicked(PlanItem item,View v,int position,boolean isLongClick)
    {
        listener.onPlanItemSelected(item, isLongClick);
    }

    /**
     * Fills one event row. Holders are recycled, so each view that some case below hides is first
     * made visible again. The weather, private-marker, weekend and today styling are then layered
     * on top, and the switch on event type sets the texts and hides what the type does not use.
     */
    @Override
    protected void bindItemViewHolder(final RowViewHolder holder, final PlanItem item)
    {
        //Forwards clicks on the row to the listener of this adapter.
        holder.setClickListener((v, pos, isLongClick) -> onRowClicked(item, v, pos, isLongClick));

        //Set all views visible
        holder.destinationTime.setVisibility(View.VISIBLE);
        holder.departureName.setVisibility(View.VISIBLE);
        holder.destinationName.setVisibility(View.VISIBLE);
        holder.departureTime.setVisibility(View.VISIBLE);
        holder.dashTime.setVisibility(View.VISIBLE);
        holder.dashFlight.setVisibility(View.VISIBLE);
        holder.flightNo.setVisibility(View.VISIBLE);
        holder.airplane.setVisibility(View.VISIBLE);
        // Hidden but still taking up its space until weather for this date is found below.
        holder.weatherContainer.setVisibility(View.INVISIBLE);

        // Reset the background and the private marker of the recycled cell.
        holder.planDataCell.setBackgroundColor(Color.TRANSPARENT);
        holder.privateEvent.setVisibility(View.INVISIBLE);

        final ScheduleEvent event = item.getEntry();
        DepartureLocation departure = event.getDeparture();
        ArrivalLocation dest = event.getDestination();

        // Weather is only shown when it has been fetched
        Weather weather = null;
        if(weatherByDay != null) {
            // A date with no entry in the map leaves the container invisible.
            weather = weatherByDay.get(event.getDate());
        }

        if (weather != null)
        {
            holder.weatherContainer.setVisibility(View.VISIBLE);
            // The icon and the temperature text both come from the app user repository, and both
            // are tinted with the dark text colour.
            Bitmap bm = RepositoryProvider.getInstance().getAppUserRepository().loadWeatherIcon(weather, context);
            holder.weatherImg.setColorFilter(ContextCompat.getColor(context,R.color.dark_text));
            holder.tempTxt.setTextColor(ContextCompat.getColor(context,R.color.dark_text));
            holder.tempTxt.setText(RepositoryProvider.getInstance().getAppUserRepository().formatTemperature(weather));
            holder.weatherImg.setImageBitmap(bm);
        }

        // A row with no stored record for its event id, or with one that is not flagged private,
        // keeps the marker hidden.
        PlanData planData = repository.findById(event.getId());
        if(planData != null && planData.getPrivate()) {
            holder.privateEvent.setVisibility(View.VISIBLE);
        }

        // Set the background for the weekend days.
        if (event.getDate().getDayOfWeek() == 6 || event.getDate().getDayOfWeek() == 7)
        {
            holder.planDataCell.setBackgroundColor(context.getResources().getColor(R.color.weekend_days));
        }

        // Highlight today with a lighter background and secondary text colors.
        if (event.getDate().getDayOfYear() == DateTime.now().getDayOfYear() && event.getDate().getYear() == DateTime.now().getYear())
        {
            holder.planDataCell.setBackgroundColor(context.getResources().getColor(R.color.light_background));
            int dayTodayColor = context.getResources().getColor(R.color.txt_secondary);
            holder.departureName.setTextColor(dayTodayColor);
            holder.dashFlight.setTextColor(dayTodayColor);
            holder.destinationName.setTextColor(dayTodayColor);
            holder.flightNo.setTextColor(dayTodayColor);
            holder.airplane.setTextColor(dayTodayColor);
            holder.departureTime.setTextColor(dayTodayColor);
            holder.dashTime.setTextColor(dayTodayColor);
            holder.destinationTime.setTextColor(dayTodayColor);
        }

        // The two builders are joined into the route text shown in departureName.
        StringBuilder depAirportBuilder = new StringBuilder(),destinationBuilder = new StringBuilder();
        switch (event.getType())
        {
            // With both ends present, departureName reads the departure code, then " - ", then the
            // destination code. With no departure it reads " - " and the destination code; with no
            // destination it reads only the departure code and " - ". Each time is converted using
            // the airport of its own end.
            case FLIGHT:

                // Times and airport
                if (departure != null) {
                    depAirportBuilder.append(departure.getCode());
                    depAirportBuilder.append(" - ");
                    DateTime t = converter.toAirportOrDisplayZone(departure.getTime(),departure
                            .getAirport());
                    holder.departureTime.setText(DateTimeUtils.timeFormatter().print(t));
                } else {
                    depAirportBuilder.setLength(0);
                    holder.departureTime.setVisibility(emptyVisibility);
                }

                if (dest != null) {
                    // Puts the separator in front when the departure part is empty, so the label
                    // still shows the dash.
                    if (depAirportBuilder.length() == 0) {
                        destinationBuilder.append(" - ");
                    }
                    destinationBuilder.append(dest.getCode());
                    DateTime t = converter.toAirportOrDisplayZone(dest.getTime(),dest.getAirport());
                    holder.destinationTime.setText(DateTimeUtils.timeFormatter().print(t));
                } else {
                    destinationBuilder.setLength(0);
                    holder.destinationName.setVisibility(View.GONE);
                    holder.destinationTime.setVisibility(emptyVisibility);
                }

                holder.departureName.setText(String.format("%s%s", depAirportBuilder.toString(),
                        destinationBuilder.toString()));
                holder.flightNo.setText(event.getFlightNo());
                holder.airplane.setText(event.getAircraftCode());

                break;

            // Briefing rows show only the departure time, printed as stored, and the flight number
            // with a leading space.
            case BRIEFING:
                holder.dashFlight.setVisibility(View.GONE);

                if(departure != null) {
                    holder.departureTime.setText(DateTimeUtils.timeFormatter().print(departure
                            .getTime()));
                }
                holder.destinationTime.setVisibility(View.GONE);
                holder.dashTime.setVisibility(View.GONE);
                holder.departureName.setVisibility(View.GONE);
                holder.flightNo.setText(String.format(" %s",event.getFlightNo()));
                holder.airplane.setVisibility(View.GONE);

                break;

            // Codes are joined with no separator and times are printed without conversion. When
            // neither end exists, the route label is collapsed.
            case GROUND_EVENT:

                // Show the dash flight so we differentiate ground events from a trip starting
                // or finishing
                holder.dashFlight.setVisibility(emptyVisibility);
                if (departure != null) {
                    depAirportBuilder.append(departure.getCode());
                    holder.departureTime.setText(DateTimeUtils.timeFormatter().print(departure
                            .getTime()));
                } else {
                    depAirportBuilder.setLength(0);
                    holder.departureTime.setVisibility(emptyVisibility);
                }

                if (dest != null) {
                    destinationBuilder.append(dest.getCode());
                    holder.destinationTime.setText(DateTimeUtils.timeFormatter().print(dest
                            .getTime()));
                } else {
                    destinationBuilder.setLength(0);
                    holder.destinationTime.setVisibility(emptyVisibility);
                }

                // A label is shown if either end contributed a code.
                if (depAirportBuilder.length() > 0 || destinationBuilder.length() > 0) {
                    holder.departureName.setText(String.format("%s%s",depAirportBuilder.toString(),
                            destinationBuilder.toString()));
                } else {
                    holder.departureName.setVisibility(View.GONE);
                }

                holder.flightNo.setVisibility(View.GONE);
                holder.airplane.setVisibility(View.GONE);

                break;

            // Shows only the departure code. Every other field is hidden, and all of them except
            // the flight number keep their space.
            case STOP:

                holder.dashFlight.setVisibility(View.INVISIBLE);
                holder.dashTime.setVisibility(View.INVISIBLE);
                holder.departureName.setText(departure.getCode());
                holder.departureTime.setVisibility(View.INVISIBLE);
                holder.destinationName.setVisibility(View.INVISIBLE);
                holder.destinationTime.setVisibility(View.INVISIBLE);
                holder.flightNo.setVisibility(View.GONE);
                holder.airplane.setVisibility(View.INVISIBLE);

                break;

            // Clears the texts left by a previous event, because the reset at the top restores
            // visibility but not text.
            case EMPTY:
                holder.dashFlight.setVisibility(emptyVisibility);
                holder.dashTime.setVisibility(emptyVisibility);
                holder.departureName.setText("");
                holder.departureTime.setText("");
                holder.destinationName.setText("");
                holder.destinationTime.setText("");
                holder.flightNo.setVisibility(View.GONE);
                holder.airplane.setVisibility(View.INVISIBLE);
                break;

            // Works like GROUND_EVENT, except that destinationName is always collapsed and the
            // airplane field keeps its space.
            case SBA:
                holder.dashFlight.setVisibility(emptyVisibility);
                holder.destinationName.setVisibility(View.GONE);
                if (departure != null) {
                    depAirportBuilder.append(departure.getCode());
                    holder.departureTime.setText(DateTimeUtils.timeFormatter().print(departure
                            .getTime()));
                } else {
                    holder.departureTime.setVisibility(emptyVisibility);
                }

                if (dest != null) {
                    destinationBuilder.append(dest.getCode());
                    holder.destinationTime.setText(DateTimeUtils.timeFormatter().print(dest
                            .getTime()));
                } else {
                    holder.destinationName.setVisibility(View.GONE);
                    holder.destinationTime.setVisibility(emptyVisibility);
                }

                if (depAirportBuilder.length() > 0 || destinationBuilder.length() > 0) {
                    holder.departureName.setText(String.format("%s%s",depAirportBuilder.toString(),
                            destinationBuilder.toString()));
                } else {
                    holder.departureName.setVisibility(View.GONE);
                }

                holder.flightNo.setVisibility(View.GONE);
                holder.airplane.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    protected void bindSectionViewHolder(SectionViewHolder holder, final DaySection
            section)
    {
        // Header rows show only the section name.
        holder.headerText.setText(section.getName());
    }

    @Override
    protected RowViewHolder createItemViewHolder(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_plan_data_list, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The header uses its own layout, separate from the event rows.
        View view = inflater.inflate(R.layout.sticky_header, parent, false);
        return new SectionViewHolder(view);
    }
    /**
     * Replaces the PlanItem data inside this adapter
     *
     * @param data the list of {@link DaySection} to be used to refill the recycler view
     */

    public void setDays(Collection<DaySection> data)
    {
        // Keeps days in step with the sections handed to the base adapter, so getDays returns the
        // new collection.
        days = data;
        setSections(days);
    }

    /**
     * If the preferred time zone changes we need to reset it on the converter
     * @param setting the displaysetting
     */
    public void setTimeZone(TimeZoneDisplaySetting setting) {
        // No refresh is triggered here, so rows already bound keep their old times until they are
        // bound again.
        converter = new TimeZoneConverter(setting);
    }

    /**
     * Sets up the weather by day object when present
     *
     * @param weatherByDay the weather by day object including values for the set days
     */
    public void setWeather(Map<DateTime, Weather> weatherByDay) {
        this.weatherByDay = weatherByDay;
        // Rebinds every row so the weather appears; passing null hides it on all rows.
        notifyDataSetChanged();
    }

    /**
     * Gets the adapter position of the specific date
     *
     * @param data the list of {@link DaySection} to be used to get the position from
     * @param scrollTo the {@link DateTime} to get the adapter position
     * @return the position of the specific date
     */
    public int getDayPosition(List<DaySection> data, DateTime scrollTo)
    {

        // A null date skips the search and returns position 0.
        if (scrollTo != null)
        {
            final int day = scrollTo.getDayOfMonth();
            int i = 0, found = -1;

            // Iterate over all days before the provided
            // date. Keep track of adapter entries to get the index
            // of the day we want..
            for (i = 0; i < day; i++)
            {
                ++found;
                // Check the bounds of the array..
                if (data == null || data.size() <= 0 || i >= data.size())
                {
                    // Null, empty or too-short data still advances found but can never match, so
                    // the method ends at 0.
                    continue;
                }

                final DaySection dayList = data.get(i);
                for (PlanItem item : dayList.getItems())
                {
                    ++found;
                    // Only the day of month is compared, not the month or the year.
                    if (item.getEntry().getDate().getDayOfMonth() == day)
                    {
                        return found - 1;
                    }
                }
            }
        }

        // Return a 0 index for safety
        return 0;
    }

    /**
     * Returns the day sections in this adapter
     *
     * @return the {@link DaySection} in this adapter
     */
    public Collection<DaySection> getDays()
    {
        return days;
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public boolean onLongClick(View v)
    {
        return false;
    }
}
