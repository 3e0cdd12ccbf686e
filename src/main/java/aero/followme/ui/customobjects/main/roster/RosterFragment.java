/*
 * Shows the rosters of one or more users as a graphical layout and, when exactly one crew user is
 * shown, also as a scrolling day-by-day list with weather. onCreate reads the ids, scroll date and
 * zone setting from the arguments, and onViewCreated reloads the users. applyUserRevisions then
 * starts a background RosterLoadTask, whose result reaches onRosterLoaded on the main thread. The
 * host moves the roster with updateDateAndZone, which reloads only when the month or zone changes
 * and otherwise just scrolls. While the fragment is resumed, a handler task rebuilds the weather
 * map from the loaded events every 15 seconds.
 */
package aero.followme.ui.customobjects.main.roster;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.UserStore;
import aero.followme.d.sync.WeatherCacheManager;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.Weather;
import aero.followme.data.local.model.WeatherCache;
import aero.followme.ui.activities.DateSelectionListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.roster.graphical.RosterGraphicalLayout;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.DaySection;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.PlanDataAdapter;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.PlanItem;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib.SnappyLinearLayoutManager;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib.SnappyRecyclerView;
import aero.followme.ui.customobjects.main.roster.schedule.ArrivalLocation;
import aero.followme.ui.customobjects.main.roster.schedule.DepartureLocation;
import aero.followme.ui.customobjects.main.roster.schedule.EventType;
import aero.followme.ui.customobjects.main.roster.schedule.ScheduleEvent;
import aero.followme.utilities.DateTimeUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class RosterFragment extends BaseMainFragment {

    public static boolean sRosterActive = false;

    /**
     * The view binding sets these three views in onCreateView and sets them to null in
     * onDestroyView, so code that can run outside the view's lifetime checks them for null.
     */
    @BindView(R.id.graphical_roster)
    public RosterGraphicalLayout graphicalRoster;
    @BindView(R.id.textual_roster)
    public SnappyRecyclerView textualRoster;
    @BindView(R.id.textualRefreshLayout)
    public SwipyRefreshLayout textualRefreshLayout;

    private Unbinder unbinder;
    /**
     * Date the roster centres on. Its year and month decide which range is loaded, and its day
     * decides where both views scroll.
     */
    private DateTime scrollTime;
    /**
     * Pairs of user id and roster revision number, read from storage. It is null until onCreate
     * fills it, and empty when none of the ids matched a stored user.
     */
    private List<Pair<Long, Integer>> userRevisions;
    /**
     * The host activity, set in onAttach and cleared in onDetach. It receives dates picked by
     * clicks, refresh swipes and the graphical roster.
     */
    private DateSelectionListener rosterPresenter;
    /**
     * Stays null unless the host also implements RosterSlotListener, and then long presses behave
     * like short ones.
     */
    private RosterSlotListener slotListener;
    private TimeZoneDisplaySetting timeZoneSetting;
    /**
     * Events from the last completed load. onRosterLoaded replaces the list, and the weather task
     * reads it.
     */
    private List<ScheduleEvent> rosterItems = new ArrayList<>();


    /**
     * A non-null handler means a weather cycle is scheduled. onPause sets it back to null so the
     * next start check sees no cycle.
     */
    private Handler handler;
    // Refreshes the weather shown in the textual roster every 15 seconds.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            // Works on a copy, so later changes to the list this field refers to cannot disturb
            // the loop.
            Map<DateTime, Weather> weather = buildWeatherMap(new LinkedList<ScheduleEvent>(rosterItems));
            if(textualRoster != null) {
                PlanDataAdapter planDataAdapter = (PlanDataAdapter) textualRoster.getAdapter();
                if (planDataAdapter != null) {
                    planDataAdapter.setWeather(weather);
                }
            }
            // The task reposts itself, so the cycle runs until onPause removes the callbacks and drops
            // the handler.
            handler.postDelayed(refreshTask, 15000);
        }
    };

    public RosterFragment() { }

    /**
     * True when no users are listed or the only one is the signed-in user. Slot clicks act only in
     * this case and are ignored when other users' rosters are shown.
     */
    private boolean isEmptyOrSelfOnly() {
        return userRevisions == null
                || userRevisions.size() == 0
                || (userRevisions.size() == 1 && userRevisions.get(0).first.equals(userRepository
                .getCurrentUser().getId()));
    }

    /**
     * Keeps the order of userRevisions. Ids dropped by loadUserRevisions are absent here too.
     */
    public List<Long> getUserIds() {
        if (userRevisions == null) {
            return null;
        }
        List<Long> result = new LinkedList<>();
        for (Pair<Long, Integer> revision : userRevisions) {
            result.add(revision.first);
        }
        return result;
    }

    /**
     * Maps event date to weather, using only the cache of the provider from ResponseHandler. Two
     * rules apply. An event followed by one on another day of year, which is the last event of its
     * day, takes weather at its arrival airport. A STOP event takes weather at its departure
     * airport and overrides the first rule. Today's events use current weather, and later days use
     * the forecast entry for that day.
     */
    private static Map<DateTime, Weather> buildWeatherMap(List<ScheduleEvent> items) {
        Map<DateTime, Weather> result = new HashMap<>();
        WeatherCacheManager weatherProvider = ResponseHandler.getInstance().getApiService();
        for (int i = 0; i < items.size(); i++) {
            ScheduleEvent next = null;
            if (i < (items.size() - 1)) {
                next = items.get(i + 1);
            }
            ScheduleEvent current = items.get(i);
            if (current == null) {
                continue;
            }
            DepartureLocation departure = current.getDeparture();
            ArrivalLocation arrival = current.getDestination();

            // The window runs from one day in the past to six days ahead. Example: now is day 10
            // at 12:00. An event on day 9 at 14:00 is in range, because day 10 at 14:00 is after
            // now. An event on day 16 at 13:00 is out, because it is not before day 16 at 12:00.
            boolean inForecastRange = current.getDate().plusDays(1).isAfterNow()
                    && current.getDate().isBefore(DateTime.now().plusDays(6));

            Weather departWeather = null;
            // The last item has no next event, so it can only get weather through the STOP rule
            // below.
            if (next != null && inForecastRange
                    && next.getDate().getDayOfYear() != current.getDate().getDayOfYear()
                    && arrival != null) {

                if (current.getDate().getDayOfYear() != DateTime.now().getDayOfYear()) {
                    // true is passed where forecast entries are read and false where current
                    // weather is read.
                    WeatherCache weatherCache = weatherProvider.getWeather(arrival.getAirport(),
                            true);
                    departWeather = findWeatherForDay(weatherCache != null
                                    ? weatherCache.getForecastWeather()
                                    : null,
                            current);
                } else {
                    WeatherCache weatherCache = weatherProvider.getWeather(arrival.getAirport(),
                            false);
                    departWeather = weatherCache != null
                            ? weatherCache.getCurrentWeather()
                            : null;
                }
            }

            // For a STOP on a later day, the forecast is only fetched when an arrival exists.
            // Otherwise findWeatherForDay gets null and no weather is set.
            if (current.getType() == EventType.STOP && inForecastRange) {
                if (current.getDate().getDayOfYear() == DateTime.now().getDayOfYear()) {
                    WeatherCache weatherCache =
                            weatherProvider.getWeather(departure.getAirport(), false);
                    if (weatherCache != null) {
                        departWeather = weatherCache.getCurrentWeather();
                    }
                } else {
                    List<Weather> weather = null;
                    if (arrival != null) {
                        WeatherCache weatherCache =
                                weatherProvider.getWeather(departure.getAirport(), true);
                        weather = weatherCache != null ? weatherCache.getForecastWeather() : null;
                    }
                    departWeather = findWeatherForDay(weather, current);
                }
            }


            // Events without weather get no entry. Two events with the same date share one key,
            // and the later one wins.
            if (departWeather != null) {
                result.put(current.getDate(), departWeather);
            }
        }
        return result;
    }

    /**
     * Linear scan that returns the first entry whose day of year matches the event's. Only the day
     * number is compared, not the year. Entries with a zero timestamp are skipped.
     */
    private static Weather findWeatherForDay(List<Weather> week, ScheduleEvent event) {
        if (week == null) {
            return null;
        }

        for (Weather day : week) {
            if (day.getDateAsMilliSeconds() == 0) {
                continue;
            }

            DateTime date = new DateTime(day.getDateAsMilliSeconds());
            if (date.getDayOfYear() == event.getDate().getDayOfYear()) {
                return day;
            }
        }

        return null;
    }

    /**
     * A short press, or any press when no slot listener is set, sends the entry's date to the
     * presenter. A long press with a listener opens the plan entry when one is stored, or an empty
     * slot otherwise. Both paths do nothing while other users' rosters are shown.
     */
    private void onRosterSlotClicked(PlanItem plan, boolean isLongPress) {
        if (!isLongPress || slotListener == null) {
            if (!isEmptyOrSelfOnly()) {
                return;
            }

            rosterPresenter.onDateSelected(plan.getEntry().getDate());
            return;
        }

        if (!isEmptyOrSelfOnly()) {
            return;
        }

        // Looks up the stored plan by the id of the clicked entry. A null result means the slot is
        // treated as empty.
        PlanData data = rosterRepository.findById(plan.getEntry()
                .getId());

        // Keeps the entry's day but takes the hour and minute from now. Example: an entry dated at
        // 00:00, long-pressed at 14:37, yields that day at 14:37.
        DateTime time = new DateTime();
        DateTime date = plan
                .getEntry()
                .getDate()
                .withHourOfDay(time.getHourOfDay())
                .withMinuteOfHour(time.getMinuteOfHour());
        if (data != null) {
            slotListener.onPlanSlotSelected(data, date);
            return;
        }

        slotListener.onEmptySlotSelected(date);
    }

    /**
     * The three keys must match those read in onCreate. Bundle(1) only sets the initial capacity.
     */
    public static RosterFragment newInstance(List<Long> rosterIds, DateTime date,
                                             TimeZoneDisplaySetting seting) {
        RosterFragment fragment = new RosterFragment();
        Bundle args = new Bundle(1);

        // Bundle stores ids as a primitive long array. A null element in the list would throw
        // while being unboxed.
        long[] ids = new long[rosterIds.size()];
        for (int i = 0; i < rosterIds.size(); i++) {
            ids[i] = rosterIds.get(i);
        }

        args.putLongArray("userIdsArg", ids);
        // A date at epoch millis 0 is rejected in onCreate as missing.
        args.putLong("scrollTimeArg", date.getMillis());
        args.putInt("timeZoneSettingArg", seting.getValue());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs on the main thread through RosterLoadTask.onPostExecute. If the view is already
     * destroyed, the result is dropped and rosterItems keeps its old list. After new days are set,
     * the list scrolls to scrollTime's day.
     */
    private void onRosterLoaded(List<ScheduleEvent> rosterData, List<DaySection> days) {
        if (textualRoster != null) {
            rosterItems = rosterData;

            PlanDataAdapter adapter = (PlanDataAdapter) textualRoster.getAdapter();
            if (adapter != null) {
                adapter.setTimeZone(user.getTimeZoneDisplaySetting());
                adapter.setDays(days);

                int pos = adapter.getDayPosition(days, scrollTime);
                textualRoster.smoothScrollToPosition(pos);
            }

        }
    }

    /**
     * A pull at the top moves to the last moment of the previous month, and a pull at the bottom
     * to the first moment of the next. Example: a scroll date in month 3 becomes the end of month
     * 2. The month changes, so updateDateAndZone reloads before the presenter is told.
     */
    private void onRefreshRequested(SwipyRefreshLayoutDirection direction) {
        DateTime time;
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            time = DateTimeUtils.endOfMonth(scrollTime.minusMonths(1));
        } else {
            time = DateTimeUtils.startOfMonth(scrollTime.plusMonths(1));
        }

        updateDateAndZone(time, timeZoneSetting);
        rosterPresenter.onDateSelected(time);

        textualRefreshLayout.setRefreshing(false);
    }

    /**
     * Opens a Realm for the loop and closes it on exit. Ids with no stored user are left out, so
     * the result can be shorter than the input.
     */
    private static List<Pair<Long, Integer>> loadUserRevisions(List<Long> rosterIds) {
        List<Pair<Long, Integer>> userRevisions = new LinkedList<>();

        try (Realm realm = RepositoryProvider.getRealm()){
            UserStore store = new UserStore(realm);
            for (long userId : rosterIds) {
                User user = store.findById(userId);
                if (user != null) {
                    userRevisions.add(new Pair<>(userId, user.getRosterRevision().getNumber()));
                }
            }
        }

        return userRevisions;
    }

    /**
     * Stores the pairs, fills in scrollTime with now when it is missing, and refreshes the views.
     * The first listed user decides whether anything is shown at all. Both the textual list and
     * pull-to-refresh appear only for a single user, while the graphical roster gets every id.
     */
    private void applyUserRevisions(List<Pair<Long, Integer>> userRevisions) {
        this.userRevisions = userRevisions;

        if (userRepository == null || this.userRevisions.size() == 0) {
            return;
        }

        if (scrollTime == null) {
            scrollTime = new DateTime();
        }

        // Only this first user's crew flag is checked. For a non-crew user, neither roster is
        // updated.
        User currentUser = flightRepository.findById(this.userRevisions.get(0).first);
        if (!currentUser.isCrew()) {
            return;
        }

        if (textualRefreshLayout != null) {
            textualRefreshLayout
                    .setVisibility(this.userRevisions.size() == 1 ? View.VISIBLE : View.GONE);
        }

        if (this.userRevisions.size() == 1) {
            // Runs on the shared thread pool, so loads can overlap. Each result is applied when it
            // arrives, and the one that finishes last sets the list.
            new RosterLoadTask(
                    this.userRevisions.get(0).first,
                    scrollTime,
                    timeZoneSetting,
                    (items, days) -> onRosterLoaded(items, days),
                    getResources()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if (graphicalRoster != null) {
            graphicalRoster.showRoster(scrollTime, getUserIds());
        }
    }

    /**
     * Attaching to a host that does not implement DateSelectionListener throws. The slot listener
     * is optional.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof DateSelectionListener) {
            rosterPresenter = (DateSelectionListener) context;
        } else {
            throw new RuntimeException();
        }

        if (context instanceof RosterSlotListener) {
            slotListener = (RosterSlotListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            throw new RuntimeException();
        }

        // Each value is read from the arguments only while its field is still null, so values
        // already set on this instance are kept.
        if (userRevisions == null) {
            long[] ids = args.getLongArray("userIdsArg");
            if (ids == null) {
                throw new RuntimeException();
            }
            List<Long> rosterIds = new LinkedList<Long>();
            for (long id : ids) {
                rosterIds.add(id);
            }

            userRevisions = loadUserRevisions(rosterIds);
        }

        if (timeZoneSetting == null) {
            int zoneSeting = args.getInt("timeZoneSettingArg");
            if (zoneSeting == 0) {
                timeZoneSetting = TimeZoneDisplaySetting.UTC;
            }
            timeZoneSetting = TimeZoneDisplaySetting.fromInteger(zoneSeting);
        }

        if (scrollTime == null) {
            long time = args.getLong("scrollTimeArg");
            if (time == 0) {
                throw new RuntimeException();
            }
            // Built in the chosen zone, so timeZoneSetting must be resolved before this line.
            scrollTime = DateTimeUtils.createDateTime(time, timeZoneSetting);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_graphical_and_textual_roster,
                container,
                false);
        unbinder = ButterKnife.bind(this, view);

        graphicalRoster.setRosterPresenter(rosterPresenter);

        // The adapter starts with no data and takes its zone from the user's setting. Days arrive
        // later through onRosterLoaded.
        PlanDataAdapter planDataAdapter = new PlanDataAdapter(null,
                getActivity(), rosterRepository, user.getTimeZoneDisplaySetting(),
                (item, isLongPress) -> { onRosterSlotClicked(item, isLongPress);});
        textualRoster.setAdapter(planDataAdapter);
        textualRoster.setHasFixedSize(true);
        SnappyLinearLayoutManager layoutManager =
                new SnappyLinearLayoutManager(getActivity(), 1, false);
        textualRoster.setLayoutManager(layoutManager);

        textualRefreshLayout
                .setOnRefreshListener((direction) -> onRefreshRequested(direction));

        // Starts the weather cycle only if none is running, so it is never posted twice. onResume
        // follows the same rule.
        if(handler == null) {
            handler = new Handler();
            handler.post(refreshTask);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Sets the three view fields to null. A second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        rosterPresenter = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Removes pending runs and sets the handler to null, so the next onResume starts a fresh
        // cycle.
        if(handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(handler == null) {
            // Restarts the cycle with an immediate refresh after a pause.
            handler = new Handler();
            handler.post(refreshTask);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the ids read into userRevisions during onCreate.
        reloadUsers(getUserIds());
    }

    /**
     * Reloads every user once any shown user's revision differs from the map. An id missing from
     * the map gives null, which never equals the stored revision, so it also triggers a reload.
     * Example: stored (7, 3) and a map with 7 mapped to 4 causes one reload, and the loop stops
     * there.
     */
    public void onRevisionsChanged(Map<Long, Integer> revisions) {
        if (userRevisions == null) {
            return;
        }

        for (Pair<Long, Integer> user : userRevisions) {
            Integer revision = revisions.get(user.first);
            if (!user.second.equals(revision)) {
                reloadUsers(getUserIds());
                break;
            }
        }
    }

    /**
     * Null arguments are ignored. A new year, month or zone reloads everything through
     * applyUserRevisions. A day inside the loaded month only scrolls both views, which avoids
     * another database load. Example: moving from day 3 to day 20 of the same month just scrolls.
     */
    public void updateDateAndZone(DateTime date, TimeZoneDisplaySetting timeZone) {
        if (date == null || timeZone == null) {
            return;
        }

        if (scrollTime == null
                || date.getYear() != scrollTime.getYear()
                || date.getMonthOfYear() != scrollTime.getMonthOfYear()
                || timeZoneSetting != timeZone) {

            scrollTime = date;
            timeZoneSetting = timeZone;
            applyUserRevisions(userRevisions);
            return;
        }

        scrollTime = date;
        if (graphicalRoster != null) {
            graphicalRoster.scrollToDay(date);
        }

        if (textualRoster != null) {
            PlanDataAdapter adapter = (PlanDataAdapter) textualRoster.getAdapter();
            if (adapter == null) {
                return;
            }

            // Uses the days currently held by the adapter, which belong to the loaded month.
            int pos = adapter.getDayPosition((List<DaySection>) adapter.getDays(), date);
            textualRoster.smoothScrollToPosition(pos);
        }
    }

    /**
     * Does nothing while the fragment has no context. Otherwise it rereads revisions for the given
     * ids and applies them.
     */
    public void reloadUsers(List<Long> userIds) {
        if (getContext() == null) {
            return;
        }

        applyUserRevisions(loadUserRevisions(userIds));
    }

    /**
     * Builds one user's roster off the main thread and hands the events and day sections to the
     * listener on the main thread. The loaded range is the month of centerTime, padded by five
     * days on each side. Example: a centre date in a 30-day month covers from five days before day
     * 1 to five days after day 30.
     */
    private static class RosterLoadTask extends AsyncTask<Void, Void, RosterData> {

        private long userId;
        private DateTime centerTime;
        private DateTime rangeStart;
        private DateTime rangeEnd;
        private TimeZoneDisplaySetting timeZoneSetting;
        private RosterLoadListener listener;
        private Resources resources;

        RosterLoadTask(
                long userId,
                DateTime centerTime,
                TimeZoneDisplaySetting timeZoneSetting,
                RosterLoadListener listener,
                Resources resources) {
            this.userId = userId;
            this.centerTime = centerTime;
            rangeStart = DateTimeUtils.startOfMonth(centerTime).minusDays(5);
            rangeEnd = DateTimeUtils.endOfMonth(centerTime).plusDays(5);
            this.timeZoneSetting = timeZoneSetting;
            this.listener = listener;
            this.resources = resources;
        }

        @Override
        protected RosterData doInBackground(Void... nothing) {
            // The Realm is opened and closed on the background thread. Any exception gives a null
            // result, which onPostExecute skips, so the previous list stays on screen.
            try (Realm realm = RepositoryProvider.getRealm()) {
                RosterData.RosterDataBuilder rosterDataBuilder = new RosterData.RosterDataBuilder(realm);
                rosterDataBuilder.setResources(resources);
                rosterDataBuilder.setRosterId(userId);
                rosterDataBuilder.setStartDate(rangeStart);
                rosterDataBuilder.setEndDate(rangeEnd);
                rosterDataBuilder.setTimeZoneSetting(timeZoneSetting);
                rosterDataBuilder.setMonthDate(centerTime);
                RosterData rosterData = rosterDataBuilder.build();
                return rosterData;
            }
            catch (Exception ignore)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(RosterData data) {
            super.onPostExecute(data);

            if (listener != null && data != null) {
                listener.onRosterLoaded(data.getItems(), data.getDays());
            }
        }
    }
}
