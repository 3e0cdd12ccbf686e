/*
 * Shows a month of rosters for one or more users as a grid: a names header and a day column beside
 * an events view, each inside scroll views whose horizontal offsets are kept in step. showRoster
 * or loadRoster starts a background RosterLoadTask. That task reads plan data from Realm for a
 * window around the month, converts its times with convertPlanTimes, groups them with
 * buildRosterEntries, and hands the result to the header and events views on the main thread. A
 * swipe at the top or bottom moves currentDate a month back or forward and passes it to the
 * presenter. Vertical scroll positions come from the day column's height divided evenly among the
 * days of the current month.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.GeneralEventStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.GeneralEvent;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.ui.activities.DateSelectionListener;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.activities.modalroster.ModalRosterActivity;
import aero.followme.ui.customobjects.main.roster.schedule.RosterEntry;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import io.realm.RealmList;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class RosterGraphicalLayout extends LinearLayout {

    private HorizontalScrollView headerScrollView;
    private HorizontalScrollView eventsScrollView;
    private ScrollView verticalScroll;
    private VerticalDatesView datesView;
    private VerticalGraphicalRosterView eventsView;
    private RosterNamesHeaderView namesHeader;
    private SwipyRefreshLayout refreshLayout;

    /**
     * Receives date picks from this layout's refresh and is shared with the three child views. It
     * must be set before a swipe refresh, which calls it directly.
     */
    private DateSelectionListener rosterPresenter;
    /**
     * Display width in pixels, read once at construction; every width calculation for eventsView
     * starts from it.
     */
    private int screenWidth;

    /**
     * Tells which horizontal scroll view leads: set true by a touch on the events view and false
     * by a touch on the header, then read in syncScrollPositions.
     */
    private boolean rightScrollActive;
    /**
     * Date being shown. Swipe refresh moves it, and onPostExecute checks whether it is the first
     * or last day of its month to pick a scroll end.
     */
    private DateTime currentDate = DateTime.now();
    /**
     * Per-user entries in the order the user IDs were given; showRoster empties it and each
     * finished load replaces it whole.
     */
    private LinkedHashMap<RosterUser, List<RosterEntry>> rosterMap;
    /**
     * Zero-based day of month waiting for the day column to be laid out. 0 means nothing waits, so
     * a deferred request for the 1st has no effect.
     */
    private int pendingScrollDay = 0;
    /**
     * Most recent load, kept so that a newer call can cancel it.
     */
    private RosterLoadTask rosterLoadTask;
    /**
     * Static, so one setting applies to every instance; when true, each user's entries are cut to
     * the selected month whatever the hosting activity.
     */
    public static boolean filterMonthOnly = false;

    public RosterGraphicalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RosterGraphicalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the calendar layout into this view itself, so the findViewById calls below find
        // its children.
        inflater.inflate(R.layout.roster_graphical_calendar, this, true);

        namesHeader = (RosterNamesHeaderView) findViewById(R.id.roster_names);
        datesView = (VerticalDatesView) findViewById(R.id.roster_dates);

        headerScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        eventsScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView2);
        verticalScroll = (ScrollView) findViewById(R.id.scrollView4);
        eventsView = (VerticalGraphicalRosterView) findViewById(R.id.roster_events);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;


        if (getContext() instanceof MainActivityTablet) {
            View rootView = findViewById(R.id.parent_roster);
            rootView.setBackgroundColor(Color.WHITE);
        }

        // Fires for scroll changes anywhere in this view's tree; syncScrollPositions then copies
        // the leading view's X offset to the other view.
        getViewTreeObserver().addOnScrollChangedListener(() -> syncScrollPositions());

        // Both touch handlers return false, so they only record which side was touched and the
        // scroll views still receive the event.
        headerScrollView.setOnTouchListener((v, event) -> onHeaderTouch(v, event));
        eventsScrollView.setOnTouchListener((v, event) -> onEventsTouch(v, event));

        // Runs after the first layout, when datesView has the real width and bottom values that
        // the width and scroll math below needs.
        verticalScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so later layouts do not reset the width and the scroll
                // position.
                verticalScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (getContext() instanceof MainActivityPhone || getContext() instanceof ModalRosterActivity) {
                        // Phone and modal roster: about 1/3.5 of the screen minus the dates
                        // column; e.g. 1080 / 3.5 = 308.57, minus 100 gives 208 px.
                        eventsView.setWidth((int) ((double) screenWidth / 3.5d - (double) datesView.getWidth()));
                    } else {
                        // Tablet: three quarters of the width split 5.5 ways minus the dates
                        // column; e.g. 2048 * 3 / 4 = 1536, / 5.5 = 279.27, minus 120 gives 159
                        // px.
                        eventsView.setWidth((int) ((double) (screenWidth * 3 / 4) / 5.5d - (double) datesView.getWidth()));
                    }
                    eventsView.scrollToDay(DateTime.now());
                    datesView.selectDay(DateTime.now());
                }

                // Only when today is shown. The column height is integer-divided over the days of
                // the current month; e.g. a bottom of 3100 over 31 days is 100 px per day, so the
                // 10th scrolls to 900.
                if (currentDate.withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay())) {
                    int selectedDay = DateTime.now().getDayOfMonth() - 1;
                    int scrollValue = (datesView.getBottom() / DateTime.now().dayOfMonth().withMaximumValue().getDayOfMonth()) * selectedDay;
                    verticalScroll.scrollTo(0, scrollValue);
                }
            }
        });

        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipeRefresh);
        // BOTH enables the pull at the top and at the bottom edge; onRefresh tells the two apart.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(direction -> onRefresh(direction));
    }

    private void onRefresh(SwipyRefreshLayoutDirection direction) {
        boolean refreshUp = direction == SwipyRefreshLayoutDirection.TOP;
        Log.d(RosterGraphicalLayout.class.getSimpleName(), "Refresh triggered at " + (refreshUp ? "top" : "bottom"));
        // E.g. from 15 March, a top pull goes to the end of February and a bottom pull to the
        // start of April; onPostExecute then scrolls to the bottom or the top.
        if (refreshUp) {
            currentDate = currentDate.minusMonths(1);
            currentDate = DateTimeUtils.endOfMonth(currentDate);
        } else {
            currentDate = currentDate.plusMonths(1);
            currentDate = DateTimeUtils.startOfMonth(currentDate);
        }
        rosterPresenter.onDateSelected(currentDate);
        // The spinner is stopped right away; nothing here waits for the reload.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns a new list, in the same order, of the entries whose start or end matches
     * currentDate's month-of-year; the input list is left unchanged.
     */
    private List<RosterEntry> filterEventsByMonth(DateTime currentDate, List<RosterEntry> rosterMonth) {
        List<RosterEntry> rosterMonthCopy = new ArrayList<>();
        for (RosterEntry entry : rosterMonth) {
            if (entry.isInMonth(currentDate)) {
                rosterMonthCopy.add(entry);
            }
        }
        return rosterMonthCopy;
    }

    /**
     * Scrolling both top and bottom together.
     */
    private void syncScrollPositions() {
        if (rightScrollActive) {
            int scrollX = eventsScrollView.getScrollX();
            headerScrollView.scrollTo(scrollX, 0);
        } else {
            int scrollX = headerScrollView.getScrollX();
            eventsScrollView.scrollTo(scrollX, 0);
        }
    }

    private boolean onHeaderTouch(View v, MotionEvent event) {
        rightScrollActive = false;
        return false;
    }

    private boolean onEventsTouch(View v, MotionEvent event) {
        rightScrollActive = true;
        return false;
    }

    public void showRoster(DateTime date, List<Long> userIDs) {

        // A null list is ignored and leaves the current state as it is.
        if (userIDs == null) {
            return;
        }
        currentDate = date;
        // Emptied now; the finished load replaces it.
        rosterMap = new LinkedHashMap<>();
        namesHeader.setUserIds(userIDs);
        namesHeader.setScrollTime(date);
        datesView.setDate(date);

        loadRoster(date, userIDs);
    }

    /**
     * userIDs must be non-null, since its size is read at once.
     */
    public void loadRoster(DateTime date, List<Long> userIDs) {
        datesView.setDate(date);
        // Hidden until several rosters are loaded; shown at once for one, as a cancelled load
        // below never shows it again
        setVisibility(userIDs.size() > 1 ? INVISIBLE : VISIBLE);
        // Runs on the shared pool. A previous load still running is cancelled, so only the latest
        // one replaces rosterMap when its onPostExecute runs.
        if (rosterLoadTask != null) {
            rosterLoadTask.cancel(false);
        }
        rosterLoadTask = new RosterLoadTask(getContext(), userIDs, date);
        rosterLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setRosterPresenter(DateSelectionListener rosterPresenter) {
        this.rosterPresenter = rosterPresenter;
        // Shared with the child views, so a pick in any of them reaches the same listener.
        datesView.setRosterPresenter(this.rosterPresenter);
        eventsView.setRosterPresenter(this.rosterPresenter);
        namesHeader.setRosterPresenter(this.rosterPresenter);
    }

    /**
     * Scrolls at once if the day column has been laid out; otherwise it stores the zero-based day
     * for the next finished load. E.g. the 5th at 100 px per day scrolls to 400.
     */
    public void scrollToDay(DateTime day) {
        int scrollToDay = day.getDayOfMonth() - 1;
        if (datesView.getBottom() > 0) {
            int scrollValue = (datesView.getBottom() / DateTime.now().dayOfMonth().withMaximumValue().getDayOfMonth()) * scrollToDay;
            verticalScroll.scrollTo(0, scrollValue);
        } else {
            pendingScrollDay = scrollToDay;
        }
    }

    /**
     * Loads all users' rosters off the main thread and applies them to the views on it. It holds
     * its own date and ID list, so a newer load's arguments do not affect it.
     */
    private class RosterLoadTask extends AsyncTask<Void, Void, LinkedHashMap<RosterUser, List<RosterEntry>>> {
        private Context context;
        private List<Long> userIds;
        private DateTime date;

        RosterLoadTask(Context context, List<Long> userIds, DateTime date) {
            this.context = context;
            this.userIds = userIds;
            this.date = date;
        }

        @Override
        protected LinkedHashMap<RosterUser, List<RosterEntry>> doInBackground(Void... params) {
            // The window runs from 5 days before the 1st to 5 days after the last day and keeps
            // date's time of day; for a date in March of a non-leap year that is 24 Feb to 5 Apr.
            DateTime start = date.dayOfMonth().withMinimumValue().minusDays(5);
            DateTime end = date.dayOfMonth().withMaximumValue().plusDays(5);
            LinkedHashMap<RosterUser, List<RosterEntry>> rosterLoad = new LinkedHashMap<>();
            // Realm is opened on this worker thread and closed when the block ends, including on
            // exception.
            try (Realm realm = RepositoryProvider.getRealm()) {

                // All times are shown in the zone chosen by the app user's display setting.
                TimeZoneConverter converter = new TimeZoneConverter(new AppUserStore(realm).getAppUser().getTimeZoneDisplaySetting());
                GeneralEventStore generalEventStore = new GeneralEventStore(realm);
                PlanDataStore planDataStore = new PlanDataStore(realm);
                UserStore userStore = new UserStore(realm);

                // Users are added in the order of userIds, and LinkedHashMap keeps that order for
                // the header and events views.
                for (Long userId : userIds) {
                    User u = userStore.findById(userId);
                    RealmList<PlanData> planData = planDataStore.findDepartingBetweenCopies(u.getEmail(), start, end);
                    // convertPlanTimes writes the converted times back into the plan objects
                    // before they are grouped.
                    List<PlanData> convertedPlanData = RosterGraphicalLayout.convertPlanTimes(planData, converter);
                    List<RosterEntry> roster = buildRosterEntries(context, u, convertedPlanData, converter, generalEventStore);
                    rosterLoad.put(new RosterUser(userId, u.getFirstName(), u.getLastName()), roster);
                }
            } catch (Exception e) {
                // Return the rosters loaded so far
            }

            return rosterLoad;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<RosterUser, List<RosterEntry>> rosterLoad) {
            super.onPostExecute(rosterLoad);
            if (rosterLoad == null)
                throw new RuntimeException();

            for (Map.Entry<RosterUser, List<RosterEntry>> entry : rosterLoad.entrySet()) {
                List<RosterEntry> roster = entry.getValue();

                // Only roster of the current month
                // For ModalRosterActivity Filter only the events of the current month
                // Because the display includes the last events of the previous month and the first events of the next month
                if (context instanceof MainActivity && !filterMonthOnly) {
                    // Taken together with the next check, entries are cut to date's month when the
                    // host is MainActivity or ModalRosterActivity, or when filterMonthOnly is set.
                    roster = filterEventsByMonth(date, roster);
                }
                if (filterMonthOnly || context instanceof ModalRosterActivity) {
                    roster = filterEventsByMonth(date, roster);
                }

                // Replacing the value of an existing key is not a structural change, so it is
                // allowed while iterating entrySet.
                rosterLoad.put(entry.getKey(), roster);
            }
            rosterMap = rosterLoad;

            namesHeader.setEvents(date, rosterMap);

            // Generate event collection
            List<Pair<Long, List<RosterEntry>>> eventsList = new LinkedList<>();
            for (Map.Entry<RosterUser, List<RosterEntry>> entry : rosterMap.entrySet()) {
                eventsList.add(new Pair<>(entry.getKey().getUserId(), entry.getValue()));
            }
            eventsView.setRosterData(date, eventsList, rosterMap.size());

            // Fix the width between one or multiple rosters
            if (rosterMap.size() > 1) {
                // With several users the events view takes the full screen width; a single user
                // gets the same per-device width as at construction.
                eventsView.setWidth(screenWidth);
            } else if (context instanceof MainActivityTablet) {
                eventsView.setWidth((int) ((double) (screenWidth * 3 / 4) / 5.5d - (double) datesView.getWidth()));
                eventsView.requestLayout();
            } else {
                eventsView.setWidth((int) ((double) screenWidth / 3.5d - (double) datesView.getWidth()));
                eventsView.requestLayout();
            }

            // Shifts the names header right by the dates column width so that the names line up
            // over their events.
            if (headerScrollView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) headerScrollView.getLayoutParams()).setMargins(datesView.getWidth(), 0, 0, 0);
                headerScrollView.requestLayout();
            }

            // Uses currentDate rather than date: after a swipe refresh it sits on the 1st or the
            // last day, so moving forward lands at the top and moving back at the bottom.
            if (DateTimeUtils.isFirstOfMonth(currentDate)) {
                verticalScroll.fullScroll(FOCUS_UP);
            } else if (DateTimeUtils.isLastDayOfMonth(currentDate)) {
                verticalScroll.fullScroll(FOCUS_DOWN);
            }

            // The 1st stays 1 and any other day drops by one, so the 1st and 2nd both scroll to
            // the top, while the 15th gives 14, i.e. 1400 px at 100 px per day.
            if (date.withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay())) {

                int selectedDay = DateTime.now().getDayOfMonth();
                selectedDay = (selectedDay == 1) ? selectedDay : selectedDay - 1;

                if (selectedDay == 1) {
                    verticalScroll.scrollTo(0, 0);
                } else {
                    int scrollValue = (datesView.getBottom() / DateTime.now().dayOfMonth().withMaximumValue().getDayOfMonth()) * selectedDay;
                    verticalScroll.scrollTo(0, scrollValue);
                }
            }

            // Applies a scrollToDay request made before layout, then clears it. It runs after the
            // today scroll, so it takes precedence.
            if (pendingScrollDay > 0) {
                int scrollValue = (datesView.getBottom() / DateTime.now().dayOfMonth().withMaximumValue().getDayOfMonth()) * pendingScrollDay;
                verticalScroll.scrollTo(0, scrollValue);
                pendingScrollDay = 0;
            }
            // Multi-user layouts were hidden in loadRoster and are shown only now that widths and
            // scroll are set.
            if (userIds.size() > 1) {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Turns one user's plan data, in list order, into display entries. Runs of flights with gaps
     * under 8 hours merge into one dark block, each ground event becomes its own entry in its
     * event color, and a gap over 8 hours away from the home base adds a stop entry between two
     * flights. startSb and endSb hold the open flight block across iterations. A merged block
     * takes the code and plan data of its last flight.
     */
    public static List<RosterEntry> buildRosterEntries(Context context, User user, List<PlanData> planData, TimeZoneConverter converter, GeneralEventStore generalEventStore) {
        List<RosterEntry> rosterEntries = new ArrayList<>();
        DateTime startSb = null;
        DateTime endSb = null;

        for (int i = 0; i < planData.size(); i++) {
            PlanData p = planData.get(i);
            PlanData pNext = (i + 1 < planData.size()) ? planData.get(i + 1) : null;

            boolean isFlight = p.isFlightEvent();
            boolean isGround = !isFlight;

            // Hours from this flight's arrival to the next departure; it stays 0 for the last
            // item, which keeps that item out of the stop check below.
            int breakHours = 0;
            if (isFlight && pNext != null) {
                breakHours = Hours.hoursBetween(converter.toDisplayZone(new DateTime(p.getDestinationDateTimeL())),
                        converter.toDisplayZone(new DateTime(pNext.getDepartureTimeDateTimeAsMilliSeconds()))).getHours();
            }

            String eventCode = p.getGeneralEventCode();

            if (isFlight) {
                int tc = context.getResources().getColor(R.color.light_background);
                int bc = context.getResources().getColor(R.color.dark_background);

                // Opens a block at the first flight after a reset.
                if (startSb == null) {
                    startSb = converter.toDisplayZone(new DateTime(p.getDepartureDateTimeL()));
                }

                // E.g. A 06-08 then B 09-11: the gap is 1 h, so endSb moves to B's arrival and the
                // block stays open; if the next flight leaves 21 h after B lands, B's turn closes
                // one 06-11 entry.
                if (breakHours < 8) {
                    if (pNext != null) {
                        endSb = converter.toDisplayZone(new DateTime(pNext.getDestinationDateTimeL()));
                    } else {
                        endSb = converter.toDisplayZone(new DateTime(p.getDestinationTimeDateTimeAsMilliSeconds()));
                    }
                    // The last item closes the open block.
                    if (pNext == null) {
                        RosterEntry re = new RosterEntry(startSb, endSb, eventCode, bc, tc, true, p);
                        rosterEntries.add(re);
                        startSb = null;
                        endSb = null;
                    } else {
                        // A following ground event also closes the block, which then ends at this
                        // flight's arrival.
                        if (!pNext.isFlightEvent()) {
                            endSb = converter.toDisplayZone(new DateTime(p.getDestinationDateTimeL()));
                            RosterEntry re = new RosterEntry(startSb, endSb, eventCode, bc, tc, true, p);
                            rosterEntries.add(re);
                            startSb = null;
                            endSb = null;
                        }
                    }
                } else {
                    // A gap of 8 hours or more closes the block. endSb is already set when an
                    // earlier flight extended it; otherwise this flight's arrival ends it.
                    if (endSb == null) {
                        endSb = converter.toDisplayZone(new DateTime(p.getDestinationDateTimeL()));
                    }

                    RosterEntry re = new RosterEntry(startSb, endSb, eventCode, bc, tc, true, p);
                    rosterEntries.add(re);

                    startSb = null;
                    endSb = null;
                }
            }

            // Ground events never join a block; their gap is computed from the stored times for
            // the stop check below.
            if (isGround) {
                if (pNext != null) {
                    breakHours = Hours.hoursBetween(new DateTime(p.getDestinationDateTimeL()), new DateTime(pNext.getDepartureDateTimeL())).getHours();
                }

                DateTime startGE = converter.toDisplayZone(new DateTime(p.getDepartureDateTimeL()));
                DateTime endGE = converter.toDisplayZone(new DateTime(p.getDestinationDateTimeL()));

                GeneralEvent ev = generalEventStore.findByCodeOrNew(p.getGeneralEventCode());

                if (ev != null) {
                    // An exception while building drops only this entry.
                    try {
                        RosterEntry re = new RosterEntry(startGE, endGE, eventCode, ev.getColorNumber(), Color.WHITE, false, p);
                        rosterEntries.add(re);
                    } catch (Exception e) {
                    }
                }

                // Resets any open block so the next flight starts a new one.
                startSb = null;
                endSb = null;
            }

            // A stop needs a gap strictly over 8 hours, so exactly 8 closes a block without adding
            // one; pNext is non-null here because breakHours stays 0 without it.
            if (p.getDestination() != null && breakHours > 8 && !p.getDestination().equals(user.getAirportHomeBaseCode())) {
                if (p.isFlightEvent() && pNext.isFlightEvent()) {
                    String code = p.getDestination();
                    DateTime start = converter.toDisplayZone(new DateTime(p.getDestinationDateTimeL()));
                    DateTime end = converter.toDisplayZone(new DateTime(pNext.getDepartureDateTimeL()));
                    int foreground = context.getResources().getColor(R.color.white_background);
                    int color = context.getResources().getColor(R.color.dark_background);

                    // The stop spans from arrival to the next departure, is labelled with the
                    // destination code, and carries no plan data.
                    rosterEntries.add(new RosterEntry(start, end, code, color, foreground, true, null));
                    startSb = null;
                    endSb = null;
                }
            }
        }

        return rosterEntries;
    }

    /**
     * Writes the converted millis back into each given object and returns a new list holding those
     * same objects in order, so the caller's objects change too. A time field that is 0 stays 0.
     */
    public static List<PlanData> convertPlanTimes(List<PlanData> copies, TimeZoneConverter converter) {
        List<PlanData> converted = new ArrayList<>();
        for (PlanData p : copies) {
            //First convert to airport time
            DateTime departureTime = converter.toAirportOrDisplayZone(
                    new DateTime(p.getDepartureTimeDateTimeAsMilliSeconds()), p.getDepartureAirport());
            DateTime destinationTime;
            // Without a destination airport, the arrival uses the departure airport's zone.
            if (p.getDestinationAirport() != null) {
                destinationTime = converter.toAirportOrDisplayZone(
                        new DateTime(p.getDestinationTimeDateTimeAsMilliSeconds()), p.getDestinationAirport());
            } else {
                destinationTime = converter.toAirportOrDisplayZone(
                        new DateTime(p.getDestinationTimeDateTimeAsMilliSeconds()), p.getDepartureAirport());
            }
            //Then convert to display/home zone and store as milliseconds

            if (p.getDepartureDateTimeL() != 0)
                p.setDepartureDateTimeL(converter.toDisplayZone(departureTime).getMillis());
            if (p.getDestinationDateTimeL() != 0)
                p.setDestinationDateTimeL(converter.toDisplayZone(destinationTime).getMillis());
            converted.add(p);
        }
        return converted;
    }
}
