/*
 * A custom LinearLayout that renders one of three lists into a details container: flights grouped
 * by crew member, layover overlaps grouped by user email, and days-off codes grouped by date.
 * initialize(realm) must run first; it inflates the layout, reads settings and the time zone
 * display setting, and picks the date pattern from the device language. Data comes from
 * loadEvents, which fills the fields on a background task with its own Realm, then redraws and
 * hands the results to the fragment. It can also come from restoreData, which takes back the
 * fragment's cached copy. Each show* method sets one mode flag and re-renders.
 */
package aero.followme.ui.events;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.Language;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventsTable extends LinearLayout {

    /**
     * False until loadEvents or restoreData runs. Until then renderTable leaves the container
     * empty, and no shown code sets it back to false.
     */
    private boolean allUpdate = false;
    private boolean showFlights; // indicates flight mode currently showing
    private boolean showDaysOff; // indicates days off mode currently showing
    private boolean showLayovers; // indicates layover mode currently showing

    private LinearLayout detailsContainer;

    /**
     * Stays empty until initialize picks a pattern from the device language.
     */
    private String dateFormat = "";
    private LayoutInflater inflater;

    /**
     * Maps an email to that user's events. emails holds the same addresses in order of first
     * appearance and sets the order of the layover sections.
     */
    private HashMap<String, List<ConnectionEvent>> eventsByUser = new HashMap<>();
    private ArrayList<String> emails = new ArrayList<>();

    private DialogInfo progressDialog;
    private Realm realm;
    private Settings settings;
    private TimeZoneConverter timeZoneConverter;
    private EventsFragment fragment;
    private CrewPairing schedule;
    private UserEventsLoader userEvents;
    private List<ConnectionEvent> events = new ArrayList<>();

    // Indicates whether the data loading is already in progress
    private static boolean loadingInProgress;
    // The latest load requested while another was running; started when that one finishes
    private static Runnable pendingLoad;

    /**
     * One DateViewHolder is reused for every section within a single render.
     */
    private static class DateViewHolder {
        public LinearLayout detailsContainer;
        TextView dateText;
    }

    private static class FlightViewHolder {
        public LinearLayout row;
        TextView whereText;
        TextView whenText;
        TextView codeText;
    }

    private static class DaysOffViewHolder {
        TextView friendsText;
        public LinearLayout row;
    }

    /**
     * initialize must still be called before any show* or render call.
     */
    public EventsTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public boolean getAllUpdate(){
        return allUpdate;
    }

    /**
     * Each show* method sets one flag and clears the other two, so at most one branch of
     * renderTable draws.
     */
    public void showDaysOff() {
        showDaysOff = true;
        showFlights = false;
        showLayovers = false;
        renderTable(realm);
    }

    public void showFlights() {
        showFlights = true;
        showLayovers = false;
        showDaysOff = false;
        renderTable(realm);
    }

    public void showLayovers() {
        showLayovers = true;
        showFlights = false;
        showDaysOff = false;
        renderTable(realm);
    }

    public void initialize(Realm realm) {
        this.realm = realm;
        inflater.inflate(R.layout.events_table_scroll, this, true);
        SettingsStore store = new SettingsStore(realm);
        this.settings = store.getOrCreate();
        AppUserStore userStore = new AppUserStore(realm);
        // Times in the rows are converted according to the app user's time zone display setting.
        this.timeZoneConverter = new TimeZoneConverter(userStore.getAppUser().getTimeZoneDisplaySetting());

        detailsContainer = (LinearLayout) findViewById(R.id.linearLayoutEventsTableDetails);
        // This progress dialog, with empty texts, is shown by each load task.
        progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);

        // German uses day, dot, month name, year; every other language uses month name, day,
        // comma, year.
        switch (Language.fromDeviceLocale()) {
            case GERMAN:
                dateFormat = "dd. MMMM yyyy";
                break;
            default:
                dateFormat = "MMMM dd, yyyy";
                break;
        }
    }

    public void setEventsFragment(EventsFragment fragment) {
        this.fragment = fragment;
    }

    public void loadForDate(DateTime date, List<User> users) {
        loadEvents(date, users);
    }

    /**
     * allUpdate is set before drawing, so a restore works even if no load ran in this view. The
     * realm argument is used only for this draw and is not stored.
     */
    public void restoreData(UserEventsLoader userEvents, List<ConnectionEvent> events, CrewPairing schedule, ArrayList<String> emails, HashMap<String, List<ConnectionEvent>> eventsByUser, Realm realm) {
        this.userEvents = userEvents;
        this.events = events;
        this.schedule = schedule;
        this.emails = emails;
        this.eventsByUser = eventsByUser;
        this.allUpdate = true;
        this.redraw(realm);
    }

    public void redraw(Realm realm) {
        renderTable(realm);
    }

    /**
     * schedule is replaced at once, even if no new task starts. loadingInProgress is static, so
     * one running load in any instance defers new loads in all instances; the latest deferred
     * request starts in its onPostExecute.
     */
    public void loadEvents(DateTime today, List<User> users) {
        schedule = new CrewPairing(today);
        if(!loadingInProgress) {
            loadingInProgress = true;
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them.
            new LoadEventsTask(getContext(), today, users).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Each deferred request overwrites the previous one. For example, three date changes
            // during one load start only the first and third loads.
            pendingLoad = () -> loadEvents(today, users);
        }
        // allUpdate is set before the task finishes, so a tab switch during loading renders
        // whatever the fields hold at that moment.
        allUpdate = true;
    }

    /**
     * A non-static inner class, so the task writes the table's fields directly.
     */
    private class LoadEventsTask extends AsyncTask<Void, Void, Void> {

        private List<User> users;
        private DateTime date;
        private Context context;

        LoadEventsTask(Context context, DateTime date, List<User> users) {
            this.context = context;
            this.date = date;
            this.users = users;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Realm instances are confined to the thread that opened them, so the background
            // thread opens its own Realm. try-with-resources closes it when the work ends.
            try (Realm realm = RepositoryProvider.getRealm()) {
                AppUserStore userStore = new AppUserStore(realm);
                User currentUser = new User(userStore.getAppUser().getUser());
                PlanDataRepository repository = new PlanDataRepository(realm);
                String email = currentUser.getEmail();

                schedule.loadPairs(email, realm);

                OverlapFinder finder = new OverlapFinder();
                events = finder.findOverlaps(date, email, repository);
                userEvents = new UserEventsLoader(date, currentUser, users, realm);

                groupEventsByUser();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * For example, events for users a, b, a give eventsByUser {a: [e1, e3], b: [e2]} and
         * emails [a, b]. emails is appended to but not cleared, so addresses from earlier loads
         * stay in it.
         */
        void groupEventsByUser() {
            eventsByUser.clear();
            for (int i = 0; i < events.size(); i++) {
                User user = events.get(i).getUser();
                List<ConnectionEvent> list = eventsByUser.get(user.getEmail());
                if (list == null) {
                    list = new ArrayList<>();
                    eventsByUser.put(user.getEmail(), list);
                }
                if (!emails.contains(user.getEmail())) {
                    emails.add(user.getEmail());
                }
                list = eventsByUser.get(user.getEmail());
                list.add(events.get(i));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only when not already showing. This requires the view's context
            // to be a FragmentActivity, otherwise the cast throws.
            if(progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "load");
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Drawing uses the table's UI-thread realm, not the background one closed in
            // doInBackground.
            redraw(realm);
            // Handing these objects to the fragment lets it restore them when this date is
            // selected again without a reload.
            if(fragment != null) {
                fragment.setToday(date);
                fragment.setSchedule(schedule);
                fragment.setEvents(events);
                fragment.setUserEvents(userEvents);
                fragment.setEmails(emails);
                fragment.setEventsByUser(eventsByUser);
            }
            if(progressDialog != null)
                progressDialog.dismiss();
            // The flag is cleared before the pending request runs, so that request starts a new
            // task instead of deferring itself again.
            loadingInProgress = false;
            if (pendingLoad != null) {
                Runnable next = pendingLoad;
                pendingLoad = null;
                next.run();
            }
        }
    }

    /**
     * The container is emptied first, so when allUpdate is false or no mode is set, the table
     * shows nothing.
     */
    private void renderTable(Realm realm) {
        detailsContainer.removeAllViews();
        LinearLayout updateDetail = null;
        DateViewHolder dateViewHolder = new DateViewHolder();

        if (showFlights && allUpdate) {
            detailsContainer.removeAllViews();
            // Each crew group becomes one section, titled with the user's first and last name and
            // followed by that user's flight rows.
            List<CrewGroup> eventsForLatestDate = schedule.groupByUser();
            for (CrewGroup group : eventsForLatestDate) {
                updateDetail = (LinearLayout) inflater.inflate(R.layout.eventss_table_dates_item, detailsContainer, false);
                dateViewHolder.detailsContainer = updateDetail.findViewById(R.id.detailsEvents);
                dateViewHolder.dateText = updateDetail.findViewById(R.id.textViewEventsDates);
                User user = group.getUser();
                dateViewHolder.dateText.setText(user.getFirstName() + " " + user.getLastName());
                addFlightRows(dateViewHolder.detailsContainer, group.getPlans());
                detailsContainer.addView(updateDetail);
            }
            // With no groups, a single section shows the no-matches text and has no detail rows.
            if(eventsForLatestDate.isEmpty()) {
                updateDetail = (LinearLayout) inflater.inflate(R.layout.eventss_table_dates_item, detailsContainer, false);
                dateViewHolder.dateText = updateDetail.findViewById(R.id.textViewEventsDates);
                dateViewHolder.dateText.setText(R.string.no_matches_found);
                detailsContainer.addView(updateDetail);
            }
        }

        if (showLayovers && allUpdate) {
            detailsContainer.removeAllViews();
            // Emptiness is judged on the events list, while the sections follow the emails order.
            if(events.isEmpty()) {
                updateDetail = (LinearLayout) inflater.inflate(R.layout.eventss_table_dates_item, detailsContainer, false);
                dateViewHolder.dateText = updateDetail.findViewById(R.id.textViewEventsDates);
                dateViewHolder.dateText.setText(R.string.no_matches_found);
                detailsContainer.addView(updateDetail);
            } else {
                for (String email : emails) {
                    List<ConnectionEvent> list = eventsByUser.get(email);
                    // Addresses kept from earlier loads may have no entry after the map was
                    // cleared; those are skipped.
                    if (list != null) {
                        updateDetail = (LinearLayout) inflater.inflate(R.layout.eventss_table_dates_item, detailsContainer, false);
                        dateViewHolder.detailsContainer = updateDetail.findViewById(R.id.detailsEvents);
                        dateViewHolder.dateText = updateDetail.findViewById(R.id.textViewEventsDates);
                        // The list is never empty here, because a list is created only when an
                        // event is added to it.
                        User user = list.get(0).getUser();
                        dateViewHolder.dateText.setText(user.getFirstName() + " " + user.getLastName());
                        addLayoverRows(dateViewHolder.detailsContainer, list, realm);
                        detailsContainer.addView(updateDetail);
                    }
                }
            }
        }

        // userEvents is null until a load finishes, and this branch needs it.
        if (showDaysOff && allUpdate && userEvents != null) {
            detailsContainer.removeAllViews();
            for (DateSelection daysOff : userEvents.getDateSelections()) {
                updateDetail = (LinearLayout) inflater.inflate(R.layout.eventss_table_dates_item, detailsContainer, false);
                dateViewHolder.dateText = updateDetail.findViewById(R.id.textViewEventsDates);
                dateViewHolder.detailsContainer = updateDetail.findViewById(R.id.detailsEvents);
                String date = DateTimeFormat.forPattern(dateFormat).print(daysOff.getDate());
                dateViewHolder.dateText.setText(date);
                addDaysOffRows(dateViewHolder.detailsContainer, daysOff.getCodes());
                detailsContainer.addView(updateDetail);
            }
            if(userEvents.getDateSelections().isEmpty()) {
                updateDetail = (LinearLayout) inflater.inflate(R.layout.eventss_table_dates_item, detailsContainer, false);
                dateViewHolder.dateText = updateDetail.findViewById(R.id.textViewEventsDates);
                dateViewHolder.dateText.setText(R.string.no_matches_found);
                detailsContainer.addView(updateDetail);
            }
        }
    }

    /**
     * Each plan becomes one row. The destination time is shifted to the destination airport's zone
     * or the display zone and printed with the date-only pattern.
     */
    private void addFlightRows(LinearLayout parent, List<PlanData> list) {
        parent.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            FlightViewHolder flightViewHolder = new FlightViewHolder();
            flightViewHolder.row = (LinearLayout) inflater.inflate(R.layout.events_flights_details, parent, false);
            flightViewHolder.whereText = flightViewHolder.row.findViewById(R.id.textViewEventsFlightsWhere);
            flightViewHolder.whenText = flightViewHolder.row.findViewById(R.id.textViewEventsFlightsWhen);
            flightViewHolder.codeText = flightViewHolder.row.findViewById(R.id.textViewEventsCode);
            DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
            DateTime dateTime = new DateTime(list.get(i).getDestinationDateTimeL());
            dateTime = timeZoneConverter.toAirportOrDisplayZone(dateTime, list.get(i).getDestinationAirport());
            String d = formatter.print(dateTime);
            flightViewHolder.whenText.setText(d);
            StringBuilder where = new StringBuilder();
            // With the IATA setting on, the route reads "City (DEP) - City (DEST)"; otherwise it
            // reads "City - City".
            if (settings.isIata()) {
                where.append(list.get(i).getDepartureAirport().getCity())
                        .append(" (")
                        .append(list.get(i).getDeparture())
                        .append(") - ")
                        .append(list.get(i).getDestinationAirport().getCity())
                        .append(" (")
                        .append(list.get(i).getDestination())
                        .append(")");
            } else {
                where.append(list.get(i).getDepartureAirport().getCity())
                        .append(" - ")
                        .append(list.get(i).getDestinationAirport().getCity());
            }
            flightViewHolder.whereText.setText(where);
            StringBuilder code = new StringBuilder();
            // With the aircraft-type setting on, flight number F and a non-blank aircraft code C
            // give "F(C)" with no space. A blank code leaves just F.
            if (settings.isAircraftType()) {
                code.append(list.get(i).getFlightNo());
                if (AppUtils.isNotBlank(list.get(i).getAircraftCode())) {
                    code.append("(")
                            .append(list.get(i).getAircraftCode())
                            .append(")");
                }
            } else {
                code.append(list.get(i).getFlightNo());
            }
            flightViewHolder.codeText.setText(code);
            parent.addView(flightViewHolder.row);
        }
    }

    /**
     * The codes are sorted alphabetically before their rows are added; an empty list adds nothing.
     */
    private void addDaysOffRows(LinearLayout parent, List<String> list) {
        if (list.size() > 0) {
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                DaysOffViewHolder holder = new DaysOffViewHolder();
                holder.row = (LinearLayout) inflater.inflate(R.layout.evets_days_off_details, parent, false);
                holder.friendsText = holder.row.findViewById(R.id.textViewDaysOffFriends);
                holder.friendsText.setText(list.get(i));
                parent.addView(holder.row);
            }
        }
    }

    private void addLayoverRows(LinearLayout parent, List<ConnectionEvent> list, Realm realm) {
        if (list.size() > 0) {
            String date;
            AirportStore store = new AirportStore(realm);
            for (int i = 0; i < list.size(); i++) {
                FlightViewHolder holder = new FlightViewHolder();
                holder.row = (LinearLayout) inflater.inflate(R.layout.events_flights_details, parent, false);
                holder.whereText = holder.row.findViewById(R.id.textViewEventsFlightsWhere);
                holder.whenText = holder.row.findViewById(R.id.textViewEventsFlightsWhen);
                holder.codeText = holder.row.findViewById(R.id.textViewEventsCode);
                // Layover rows reuse the flight row layout but hide the code column.
                holder.codeText.setVisibility(View.GONE);
                StringBuilder where = new StringBuilder();
                // When no airport matches the code, the place text stays empty and the time
                // conversion receives a null airport.
                Airport airport = store.findByCode(list.get(i).getAirportCode());
                if (airport != null) {
                    if (settings.isIata()) {
                        where.append(airport.getCity()).append(" (").append(airport.getCode()).append(")");
                    } else {
                        where.append(airport.getCity());
                    }
                }
                holder.whereText.setText(where);
                DateTime startDate = list.get(i).getStart();
                // The start time is shifted to the airport's zone or the display zone, then
                // printed with the date-only pattern.
                startDate = timeZoneConverter.toAirportOrDisplayZone(startDate, airport);
                DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(dateFormat);
                date = dateFormatter.print(startDate);
                holder.whenText.setText(date);
                parent.addView(holder.row);
            }
        }
    }
}
