/*
 * Shows a crew member's plan data entries grouped by local departure day, under a header with the
 * member's name, airline logo and crew stripes. onViewCreated chooses the displayed user from the
 * static planDataId, loads entries from the static selectedRoster, and groups them into a
 * day-sorted map. setupViews then fills the header and calls populateEvents, which inflates one
 * date block per day and one row per entry. Each row's text comes from buildEvent, which turns a
 * PlanData into a FLIGHT, SBA or GROUND_EVENT ScheduleEvent. Under ActivityModalEventsDetails,
 * scrolling stops or pauses the tour, and the close button finishes that activity or asks
 * MainActivityTablet to close the panel.
 */
package aero.followme.ui.customobjects.main.eventsdetailsmodal;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.CrewFunction;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.roster.schedule.ArrivalLocation;
import aero.followme.ui.customobjects.main.roster.schedule.DepartureLocation;
import aero.followme.ui.customobjects.main.roster.schedule.EventType;
import aero.followme.ui.customobjects.main.roster.schedule.RosterEntry;
import aero.followme.ui.customobjects.main.roster.schedule.ScheduleEvent;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.FlightTextFormatter;
import aero.followme.utilities.ImageDecodeTask;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import io.realm.RealmList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventsDetailsFragment extends BaseMainFragment {

    /**
     * Holds the views of one event row. EventsDetailsFragment$RowViewHolder_ViewBinding assigns
     * and clears these fields using the ids in the annotations.
     */
    class RowViewHolder {
        @BindView(R.id.departure_name) TextView departureName;
        @BindView(R.id.dash_flight) TextView dashFlight;
        @BindView(R.id.destination_name) TextView destinationName;
        @BindView(R.id.flight_no) TextView flightNo;
        @BindView(R.id.airplane) TextView airplane;

        @BindView(R.id.departure_time) TextView departureTime;
        @BindView(R.id.dash_time) TextView dashTime;
        @BindView(R.id.destination_time) TextView destinationTime;
        @BindView(R.id.weather_img) ImageView weatherImg;
        @BindView(R.id.temp_txt) TextView tempTxt;
        @BindView(R.id.weather_container) LinearLayout weatherContainer;
        @BindView(R.id.plan_data_cell) RelativeLayout planDataCell;
        @BindView(R.id.imageViewPrivate) ImageView privateEvent;
    }

    /**
     * One instance is reused for every date block in populateEvents. Its fields are overwritten
     * for each day, so they always point at the block currently being filled.
     */
    private static class DateViewHolder {
        public LinearLayout eventsContainer;
        TextView dateText;
    }

    private LayoutInflater inflater;
    private ScrollView scrollView;
    private LinearLayout eventsLayout;
    private ImageView airlineIcon;
    private ImageView crewFunctionIcon;

    /**
     * Static, so a caller can set it before the fragment exists. A value of 0 shows the app's own
     * user; any other value is looked up with flightRepository.findById.
     */
    public static long planDataId;
    public static DateTime selectedDate;
    /**
     * Roster entries whose plan data is shown. When this is null, planDataList stays null and the
     * screen gets no date blocks.
     */
    public static List<RosterEntry> selectedRoster;

    private User displayedUser;

    /**
     * Entries sorted by departure time, or null when selectedRoster was null.
     */
    private RealmList<PlanData> planDataList;
    /**
     * A TreeMap keyed by the start of each local departure day, so populateEvents walks the days
     * in ascending order.
     */
    private Map<DateTime, RealmList<PlanData>> eventsByDate;



    public EventsDetailsFragment() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        return inflater.inflate(R.layout.fragment_events_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // displayedUser must be set before getPlanDataList runs, because the range query there
        // uses its email.
        displayedUser = planDataId == 0 ? userRepository.getAppUser().getUser():flightRepository.findById(planDataId);

        if (selectedRoster != null){
            planDataList = getPlanDataList();
        }

        // Runs even when planDataList is null, and then yields an empty map, so setupViews always
        // has a map to iterate.
        eventsByDate = groupPlanDataByDate();

        setupViews();

        // Only the standalone activity gets scroll tracking, because onScrollChanged casts the
        // host to ActivityModalEventsDetails.
        if (getActivity() instanceof ActivityModalEventsDetails){
            scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                onScrollChanged();
            });
        }

    }


    public static EventsDetailsFragment newInstance() {
        return new EventsDetailsFragment();
    }



    /**
     * selectedRoster must hold at least one entry, since get(0) is read unconditionally. If the
     * first and last entries are both flights, every plan entry touching their whole span of days
     * is queried. Otherwise only the plan data attached to the roster entries is used, with null
     * ones skipped. Either way the result is sorted by departure time.
     */
    private RealmList<PlanData> getPlanDataList(){
        RealmList<PlanData> planDataList = new RealmList<>();
        RosterEntry startEntry = selectedRoster.get(0);
        RosterEntry endEntry = selectedRoster.get(selectedRoster.size()-1);

        if (startEntry.isFlight() && endEntry.isFlight()){
            DateTime startDate = startEntry.getStartTime().withTimeAtStartOfDay();
            // Example: a last entry ending at 14:20 gives 00:00 of that day plus 23h59m, which is
            // 23:59:00 of the same day.
            DateTime endDate = endEntry.getEndTime().withTimeAtStartOfDay().plusHours(23).plusMinutes(59);
            planDataList.addAll(RepositoryProvider.getInstance().getPlanRepository().findAllTouchingRange(displayedUser.getEmail(), startDate, endDate));
        }else {
            for (int i = 0; i < selectedRoster.size(); i++) {
                if(selectedRoster.get(i).getPlanData() != null) {
                    planDataList.add(selectedRoster.get(i).getPlanData());
                }
            }
        }

        // Sorts on epoch milliseconds. Long.compare avoids the overflow a subtraction-based
        // comparator could hit.
        Collections.sort(planDataList, (o1, o2) -> Long.compare(o1.getDepartureDateTimeL(), o2.getDepartureDateTimeL()));

        return planDataList;
    }

    /**
     * Flights and deadheads become SBA when the entry is standby at airport, and FLIGHT otherwise.
     * Every other entry becomes GROUND_EVENT, with its description text in the departure location
     * and no arrival airport.
     */
    private ScheduleEvent buildEvent(PlanData entry) {
        FlightTextFormatter flightTextFormatter = new FlightTextFormatter(settings);

        Airport departureAirport = entry.getDepartureAirport();

        // The fallback airport is used only to pick the time zone. The locations built below still
        // take entry.getDepartureAirport(), which may be null.
        departureAirport = departureAirport != null ? departureAirport : entry.getUser().getAirport();

        // both times are converted with the departure airport
        DateTime departureTime = timeZoneHelper.toAirportOrDisplayZone(new DateTime(entry.getDepartureDateTimeL()), departureAirport);
        DateTime destinationTime = timeZoneHelper.toAirportOrDisplayZone(new DateTime(entry.getDestinationDateTimeL()), departureAirport);

        if (entry.isFlightEvent() || entry.isDeadHead()) {
            if (entry.isStandbyAtAirport()) {
                // Standby at airport puts the same describe() text on both ends and sets no flight
                // number or aircraft code.
                ScheduleEvent.ScheduleEventBuilder builder = new ScheduleEvent.ScheduleEventBuilder(entry.getId(), EventType.SBA, departureTime);
                builder.setDeparture(new DepartureLocation(entry.getDepartureAirport(),
                        flightTextFormatter.describe(entry), departureTime));
                builder.setDestination(new ArrivalLocation(entry.getDestinationAirport(),
                        flightTextFormatter.describe(entry), destinationTime));
                return builder.build();

            } else {
                ScheduleEvent.ScheduleEventBuilder builder = new ScheduleEvent.ScheduleEventBuilder(entry.getId(), EventType.FLIGHT, departureTime);
                builder.setDeparture(new DepartureLocation(entry.getDepartureAirport(),
                        flightTextFormatter.departureCity(entry), departureTime));
                builder.setDestination(new ArrivalLocation(entry.getDestinationAirport(),
                        flightTextFormatter.destinationCity(entry), destinationTime));

                // The deadhead flag is passed with the entry, so one label call covers both
                // flights and deadheads.
                builder.setFlightNo(flightTextFormatter.flightNumberLabel(entry, entry.isDeadHead()));
                builder.setAircraftCode(flightTextFormatter.aircraftSuffix(entry));
                return builder.build();
            }

        } else {
            // Description order: for the standby general code, the repository description plus the
            // airline suffix. For custom events, the airline event code if it is not blank,
            // otherwise the general event description plus suffix, otherwise "Custom event" plus
            // suffix. All other events use the repository description plus suffix.
            String description = "";
            // Calling equals on the standby code, not on the entry's code, lets a null entry code
            // reach the next branch without a method being called on it.
            if (PlanData.standByGeneralEventCode().equals(entry.getGeneralEventCode())) {
                description = mapRepository.findByCode(entry.getGeneralEventCode()).getDesc() +
                        flightTextFormatter.airlineEventSuffix(entry);

            } else if (entry.isCustomEvent()) {
                if (AppUtils.isNotBlank(entry.getAirlineEventCode())) {
                    description = entry.getAirlineEventCode();
                } else if (entry.getGeneralEvent() != null) {
                    description = entry.getGeneralEvent().getDesc() +
                            flightTextFormatter.airlineEventSuffix(entry);
                } else {
                    description = "Custom event" +
                            flightTextFormatter.airlineEventSuffix(entry);
                    // Only the generic "Custom event" text gets a location here. The later "in"
                    // step skips custom events, so this is their one chance to name the airport.
                    if (entry.getDeparture() != null && !entry.getDeparture().isEmpty()) {
                        description += " " + getActivity().getResources().getString(R.string.in_no_capitalize,
                                flightTextFormatter.airportLabel(entry.getDepartureAirport()));
                    }
                }
            } else {
                // Any exception from the lookup or the formatter leaves description as an empty
                // string, and the row is still built.
                try {
                    description = mapRepository.findByCode(entry.getGeneralEventCode())
                            .getDesc() +
                            flightTextFormatter.airlineEventSuffix(entry);
                } catch (Exception e) {
                }
            }
            // Non-custom events away from the home base with a known departure airport get " in
            // <airport>" appended. An exception here keeps the description built so far.
            try {
                if (entry.isOnGroundNotInHomebase() && entry.getDepartureAirport() != null) {
                    if (!entry.isCustomEvent()) {
                        description += " " + getActivity().getResources().getString(R.string.in_no_capitalize, flightTextFormatter.airportLabel(entry.getDepartureAirport()));
                    }
                }
            } catch (Exception e) {

            }

            ScheduleEvent.ScheduleEventBuilder builder = new ScheduleEvent.ScheduleEventBuilder(entry.getId(), EventType.GROUND_EVENT, departureTime);
            builder.setDeparture(new DepartureLocation(entry.getDepartureAirport(), description, departureTime));
            // A null airport and empty text leave only the end time, which addEventRow prints
            // after the dash.
            builder.setDestination(new ArrivalLocation(null, "", destinationTime));
            return builder.build();
        }
    }

    /**
     * Must run after displayedUser and eventsByDate are set, since it fills the name header and
     * finishes by calling populateEvents.
     */
    private void setupViews() {
        scrollView = getView().findViewById(R.id.scrollViewEventsDetails);
        TextView userName = getView().findViewById(R.id.textViewEDUserName);
        userName.setText(displayedUser.getFirstName() + " " + displayedUser.getLastName());

        eventsLayout = getView().findViewById(R.id.linearLayoutEventsDetails);
        inflater = LayoutInflater.from(getActivity());
        
        ImageButton imgButton = getView().findViewById(R.id.leftButton);
        imgButton.setImageResource(R.drawable.close_screen_import);
        imgButton.setOnClickListener(this::onCloseClicked);
        
        // The logo, crew-function and toolbar views are found in the host activity's layout, not
        // the fragment's, so every host must provide these ids.
        airlineIcon = getActivity().findViewById(R.id.imageViewEDAirlineIcon);
        crewFunctionIcon = getActivity().findViewById(R.id.imageViewEDCrewFunction);

        View toolbar = getActivity().findViewById(R.id.details_toolbar);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(R.string.combine_event_details);

        setupAirlineLogo();
        setupCrewStripes();

        populateEvents();
    }

    /**
     * Inflates one row into the given date container. The time line shows both times from
     * DateTimeUtils.timeFormatter joined by " - ", with " +" added when the entry is not within
     * one day. The airport line is then filled according to the event type.
     */
    private void addEventRow(LinearLayout view, PlanData entry) {
        LinearLayout planDataView = (LinearLayout) inflater.inflate(R.layout.dates_item_details, view, false);
        TextView depAir, time, airlineCode;
        depAir = (TextView) planDataView.findViewById(R.id.textViewDepDestAirport);
        time = (TextView) planDataView.findViewById(R.id.textViewDepDestTime);
        airlineCode = (TextView) planDataView.findViewById(R.id.textViewAirlineCode);



        final ScheduleEvent event = buildEvent(entry);
        DepartureLocation departure = event.getDeparture();
        ArrivalLocation destination = event.getDestination();

        StringBuilder flightDashes = new StringBuilder();
        // Each half is added only if that time exists, so a missing departure time leaves no
        // leading dash.
        if (departure != null && departure.getTime() != null) {
            flightDashes.append(DateTimeUtils.timeFormatter().print(departure.getTime()));
            flightDashes.append(" - ");
        }

        if (destination != null && destination.getTime() != null) {
            flightDashes.append(DateTimeUtils.timeFormatter().print(destination.getTime()));
            // isOneDay is checked against the user's time zone display setting, so the " +" marker
            // follows the zone the user sees.
            if (!entry.isOneDay(user.getTimeZoneDisplaySetting())){
                flightDashes.append(" +");
            }
        }
        time.setText(flightDashes.toString());

        switch (event.getType()) {
            // FLIGHT rows show "DEP - DEST" from the location codes. The flight number text is the
            // entry's raw getFlightNo(), not the label buildEvent made, and it is left as inflated
            // when null.
            case FLIGHT:
                flightDashes = new StringBuilder();
                StringBuilder destinationDashes = new StringBuilder();
                if (departure != null) {
                    flightDashes.append(departure.getCode());
                    flightDashes.append(" - ");
                } else {
                    flightDashes.setLength(0);
                }

                if (destination != null) {
                    destinationDashes.append(destination.getCode());
                } else {
                    destinationDashes.setLength(0);
                }
                depAir.setText(String.format("%s%s", flightDashes.toString(), destinationDashes.toString()));
                if (entry.getFlightNo() != null){
                    airlineCode.setText(entry.getFlightNo());
                }
                break;

            // Ground events join the codes with no separator. Their arrival location has a null
            // airport.
            case GROUND_EVENT:
                flightDashes = new StringBuilder();
                destinationDashes = new StringBuilder();
                if (departure != null) {
                    flightDashes.append(departure.getCode());
                }

                if (destination != null) {
                    destinationDashes.append(destination.getCode());

                }
                depAir.setText(String.format("%s%s", flightDashes.toString(), destinationDashes.toString()));
                break;

            case SBA:
                flightDashes = new StringBuilder();
                destinationDashes = new StringBuilder();
                if (departure != null) {
                    flightDashes.append(departure.getCode());

                }

                if (destination != null) {
                    destinationDashes.append(destination.getCode());

                }
                // When both codes are empty the airport line is hidden but keeps its space, so the
                // row height does not change.
                if (flightDashes.length() == 0 && destinationDashes.length() == 0) {
                    depAir.setVisibility(View.INVISIBLE);

                } else {
                    depAir.setText(String.format("%s%s", flightDashes.toString(), destinationDashes.toString()));
                }
                break;

            // buildEvent only produces FLIGHT, SBA and GROUND_EVENT, so any other type leaves the
            // airport line as inflated.
            default:
                break;
        }

        view.addView(planDataView);
    }

    /**
     * For each day in ascending order, adds a date block headed by the day printed with the full
     * weekday, two-digit day, full month name and four-digit year in the default locale. Each of
     * that day's entries is then added as a row inside the block.
     */
    private void populateEvents() {
        DateViewHolder dateViewHolder = new DateViewHolder();
        for (DateTime date : eventsByDate.keySet()) {

            LinearLayout dateRow = (LinearLayout) inflater.inflate(R.layout.eventss_table_dates_item, eventsLayout, false);
            // The row container is taken from the new block before any rows are added, so each
            // entry lands under its own date.
            dateViewHolder.eventsContainer = dateRow.findViewById(R.id.detailsEvents);
            dateViewHolder.dateText = (TextView) dateRow.findViewById(R.id.textViewEventsDates);
            dateViewHolder.dateText.setGravity(Gravity.LEFT);
            DateTimeFormatter formatterE = DateTimeFormat.forPattern("EEEE, dd. MMMM yyyy");
            String dateString = formatterE.print(date);
            dateViewHolder.dateText.setText(dateString);
            eventsLayout.addView(dateRow);

            // Rows keep the list order, which is departure order because getPlanDataList sorted
            // the list before grouping.
            for (int i = 0; i < eventsByDate.get(date).size(); i++) {
                addEventRow(dateViewHolder.eventsContainer, eventsByDate.get(date).get(i));
            }
        }
    }

    /**
     * Keys each entry by the start of its departure day after timeZoneHelper converts it to the
     * departure airport's zone, or to the user's airport when the entry has none. For example, a
     * departure converted to 01:30 is keyed at 00:00 of that converted day, even if it was still
     * the previous day in UTC.
     */
    private Map<DateTime, RealmList<PlanData>> groupPlanDataByDate() {
        Map<DateTime, RealmList<PlanData>> groupedPlanData = new TreeMap<>();

        if (planDataList != null) {
            for (int i = 0; i < planDataList.size(); i++) {
                PlanData planData = planDataList.get(i);
                Airport airport = planData.getDepartureAirport();

                DateTime departureDate = timeZoneHelper.toAirportOrDisplayZone(new DateTime(planData.getDepartureDateTimeL()), airport != null ? airport : planData.getUser().getAirport()).withTimeAtStartOfDay();
                // The day's list is created on first use. Later entries for the same day append to
                // it in their sorted order.
                if (groupedPlanData.get(departureDate) == null) {
                    groupedPlanData.put(departureDate, new RealmList<PlanData>());
                }
                groupedPlanData.get(departureDate).add(planData);
            }
        }

        return groupedPlanData;
    }

    /**
     * Handles both hosts. The standalone activity finishes with a slide-up animation, and the
     * tablet main activity closes its details panel instead.
     */
    private void onCloseClicked(View v) {
        if (getActivity() instanceof ActivityModalEventsDetails){
            getActivity().finish();
            // Android applies this animation to the closing transition only when it is called
            // right after finish().
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }
        if (getActivity() instanceof MainActivityTablet)
            ((MainActivityTablet) getActivity()).closeEventsDetails();
    }

    // Stops the tour once the last row has been scrolled to the top
    private void onScrollChanged() {
        // The last child's top equals the scroll offset only when its top edge sits at the top of
        // the viewport. Every other scroll position pauses the tour instead.
        if ((scrollView.getChildAt(scrollView.getChildCount() - 1).getTop() - scrollView.getScrollY()) == 0) {
            ((ActivityModalEventsDetails)getActivity()).stopTour();
        } else {
            ((ActivityModalEventsDetails)getActivity()).pauseTour();
        }
    }
    
    /**
     * Looks up the displayed user's airline by code. When one is found, the icon is shown and
     * logo3x is decoded into it by an ImageDecodeTask, and empty or missing logo data hides the
     * icon. With no airline the icon keeps its layout visibility.
     */
    private void setupAirlineLogo(){
               
        AirlineStore store = new AirlineStore(realm);
        Airline airline = store.findByCode(displayedUser.getAirlineCode());
        final HashMap<String, Bitmap> images = new HashMap<>();

        if (airline != null){

            // images is new and empty, so this sets a null bitmap, clearing any earlier image
            // until the decode task supplies one.
            airlineIcon.setImageBitmap(images.get(airline.getCode()));
            airlineIcon.setVisibility(View.VISIBLE);

            byte[] logo3x = airline.getLogo3x();

            if(logo3x != null && logo3x.length > 0) {
                if(airlineIcon != null) {
                    new ImageDecodeTask(airlineIcon,images,airline.getCode()).execute(logo3x);
                }
            }else {
                airlineIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the crew function of the app's own user. Stripe counts 0 to 5 select strip0 to strip5,
     * while a missing crew function (mapped to -1) or any other count hides the icon.
     */
    private void setupCrewStripes(){
        CrewFunction currentCrewFunction = userRepository.getAppUser().getUser().getCrewFunction();
        int numberOfStripes = currentCrewFunction == null?-1:currentCrewFunction.getStripes();

        switch (numberOfStripes){
            case 0:
                crewFunctionIcon.setImageResource(R.drawable.strip0);
                break;

            case 1:
                crewFunctionIcon.setImageResource(R.drawable.strip1);
                break;

            case 2:
                crewFunctionIcon.setImageResource(R.drawable.strip2);
                break;

            case 3:
                crewFunctionIcon.setImageResource(R.drawable.strip3);
                break;

            case 4:
                crewFunctionIcon.setImageResource(R.drawable.strip4);
                break;

            case 5:
                crewFunctionIcon.setImageResource(R.drawable.strip5);
                break;

            default:
                crewFunctionIcon.setVisibility(View.GONE);
                break;
        }
    }
}
