/*
 * Robolectric tests that seed a test backend with crew members and flights, log in through the
 * main screen and check what the roster screens show as text, pixels, map objects and statistics.
 * Every flight time is derived from one UTC instant taken when the class loads, so the seeded data
 * and the expected strings agree. The seeding helpers register users and flights, loginWithRosters
 * waits until the day list has rows, and the touch, pull and tap helpers dispatch synthetic motion
 * events. frame and colorAt draw views into bitmaps, and gridY turns a UTC time into a y position
 * in the roster grid. Screenshots are written as PNG files under target/screens-roster, and
 * TestSupport.settle runs after every test.
 */
package aero.followme;

import static aero.followme.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import aero.followme.ui.activities.LiveTimesActivity;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.activities.CrewHeaderFragment;
import aero.followme.ui.customobjects.main.activities.modalroster.ModalRosterActivity;
import aero.followme.ui.customobjects.main.activities.settings.SettingsActivity;
import aero.followme.ui.customobjects.main.activities.statistics.StatisticsFragment;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.ActivityModalEventsDetails;
import aero.followme.ui.customobjects.main.overview.OverviewFragment;
import aero.followme.ui.customobjects.main.roster_list.SelectRostersFragment;
import aero.followme.ui.navigation.footer.FooterFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The roster views of a crew member with flights over two months: day list and time-zone setting,
 * month paging, the grid of several rosters with its day details, the crew header, the flight map,
 * live times, statistics and a friend's roster.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RosterViewsTest {

    /**
     * Captured once per class load, so all tests in a run share the same "now" and the same
     * derived dates.
     */
    private static final DateTime NOW = DateTime.now(DateTimeZone.UTC);
    /** The 10th of this month (the 20th while today is near the 10th), and of the next month. */
    private static final DateTime TENTH = NOW.withDayOfMonth(NOW.getDayOfMonth() >= 8 && NOW.getDayOfMonth() <= 14 ? 20 : 10).withTimeAtStartOfDay();
    /**
     * Day 10 or 20 exists in every month, so this is the same day one month later, e.g. the 20th
     * of January gives the 20th of February, and LH900 always falls in the month after TENTH.
     */
    private static final DateTime NEXT_TENTH = TENTH.plusMonths(1);
    /** Two hours ago, or at midnight when that was yesterday. */
    private static final DateTime TAKE_OFF = TestSupport.takeOffToday(NOW);

    /**
     * Prints the instant as 24-hour hours and minutes in the named zone, e.g. 10:00 UTC gives
     * 11:00 in "Europe/Berlin" in winter and 12:00 in summer.
     */
    private static String hhmm(DateTime t, String zone) {
        return DateTimeFormat.forPattern("HH:mm").print(t.toDateTime(DateTimeZone.forID(zone)));
    }

    /** A crew member based in Frankfurt with LH400/LH401 on the 10th/12th and LH900 next month. */
    private static String crewWithRoster(String name) {
        // The password registered here must equal the one loginWithRosters passes, "secret1".
        String email = TestSupport.uniqueEmail(name);
        TestSupport.backend().registerUser(email, "secret1", "Cara", "Dorn", "LH", "FRA", "CPT");
        // LH400 runs 10:00 to 18:00 UTC on TENTH, which the day list, grid and details tests
        // expect. LH401 leaves two days later at 20:00 and lands at 06:00 the next day, crossing
        // midnight.
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", TENTH.plusHours(10), TENTH.plusHours(18));
        TestSupport.backend().putFlight(email, "LH401", "JFK", "FRA", TENTH.plusDays(2).plusHours(20), TENTH.plusDays(3).plusHours(6));
        // The only flight in the following month, so its presence or absence tells which month the
        // day list shows.
        TestSupport.backend().putFlight(email, "LH900", "FRA", "LHR", NEXT_TENTH.plusHours(7), NEXT_TENTH.plusHours(9));
        return email;
    }

    /** A friend based in Munich, flying to New York on the next day. */
    private static String friendOf(String email) {
        // Uses the same password as the main crew member, though only the main member logs in.
        String friend = TestSupport.uniqueEmail("dirk");
        TestSupport.backend().registerUser(friend, "secret1", "Dirk", "Ebert", "LH", "MUC", "FO");
        // LH2000 runs 08:00 to 17:00 UTC on the day after TENTH, a day on which the main crew
        // member has no flight, so the grid test can tell the two columns apart.
        TestSupport.backend().putFlight(friend, "LH2000", "MUC", "JFK", TENTH.plusDays(1).plusHours(8), TENTH.plusDays(1).plusHours(17));
        // Links the two accounts, which makes this roster appear as the second grid column and in
        // the overview's friend list.
        TestSupport.backend().addFriends(email, friend);
        return friend;
    }

    /** A flight in the air now (left two hours ago, or at midnight), and one tomorrow. */
    private static String crewInFlight() {
        // Unlike crewWithRoster, these flights are placed relative to NOW rather than to TENTH.
        String email = TestSupport.uniqueEmail("erik");
        TestSupport.backend().registerUser(email, "secret1", "Erik", "Falk", "LH", "FRA", "CPT");
        // Airborne now: at most two hours flown, six to go, so the header's progress stays low.
        // For example, 2 h flown of 8 h total is 25%.
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", TAKE_OFF, NOW.plusHours(6));
        // Always starts on a later UTC day than today, since NOW plus 26 hours is past the next
        // midnight, so the live-times test expects it to be absent.
        TestSupport.backend().putFlight(email, "LH401", "JFK", "FRA", NOW.plusDays(1).plusHours(2), NOW.plusDays(1).plusHours(10));
        return email;
    }

    /** Draws the screen once at the looper's time, as a frame of the display would. */
    private static boolean frame(Activity activity) {
        // The decor view must already be attached and laid out, since the drawing time sits in its
        // attach info and the bitmap uses its size.
        View root = activity.getWindow().getDecorView();
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // View.getDrawingTime returns this field, so animations that step from it during draw
            // advance to the looper's current uptime.
            drawingTime.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked test failure, so the helper can be called
            // inside waitFor lambdas.
            throw new AssertionError(e);
        }
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Always true, so it can be chained with && in a waitFor condition to draw once per check.
        return true;
    }

    private static void shot(Activity activity, String name) throws Exception {
        // The name becomes the PNG file name in target/screens-roster.
        TestSupport.screenshot(activity, new File("target/screens-roster/" + name + ".png"));
    }

    /** A dialog has a window of its own. */
    private static void shot(View window, String name) throws Exception {
        // The bitmap matches the view's size, so the view must be laid out; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing directories; try-with-resources closes the file
        // even if compression fails.
        try (FileOutputStream out = new FileOutputStream("target/screens-roster/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The row of the list that shows the text, scrolled into view; null when there is none. */
    private static String findRow(RecyclerView list, String text) {
        // Scrolls to each adapter position in turn, because findViewHolderForAdapterPosition only
        // returns holders that are currently laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The condition is already true; the call sits between the scroll and the holder
            // lookup so the scrolled row can be laid out first.
            TestSupport.waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position with no bound holder counts as an empty row, so it never matches.
            String row = holder == null ? "" : texts(holder.itemView);
            // Returns the first matching row and leaves the list scrolled to it; a later search
            // starts again from position 0.
            if (row.contains(text)) return row;
        }
        return null;
    }

    private static String rowWith(RecyclerView list, String text) {
        String row = findRow(list, text);
        // Turns a missing row into a failure that names the searched text.
        if (row == null) throw new AssertionError("no row with " + text);
        return row;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both "now", and meta state is 0. Recycling after dispatch
        // returns the event to the shared pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        // Down and up at the same point with no move in between, so the gesture stays within the
        // touch slop and reads as a tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static CrewHeaderFragment crewHeader(MainActivity main) {
        // The header sits in header_frame; the cast fails if another fragment occupies it.
        return (CrewHeaderFragment) main.getSupportFragmentManager().findFragmentById(R.id.header_frame);
    }

    private static MainActivity loginWithRosters(String email) {
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        // Waits until the day list exists and its adapter has rows, i.e. the roster has loaded.
        // Tablet tests cast the result to MainActivityTablet.
        TestSupport.waitFor(() -> main.findViewById(R.id.textual_roster) != null
                && ((RecyclerView) main.findViewById(R.id.textual_roster)).getAdapter().getItemCount() > 0);
        return main;
    }

    @After
    public void settle() {
        // JUnit runs this after every test, including failing ones.
        TestSupport.settle();
    }

    @Test
    public void dayListShowsFlightsInTheChosenTimeZone() throws Exception {
        MainActivity main = loginWithRosters(crewWithRoster("cara"));
        RecyclerView list = main.findViewById(R.id.textual_roster);
        // Before any setting changes, times are shown in UTC, which is why 10:00 and 18:00 appear
        // as stored.
        assertEquals("UTC time", main.displayedTimeSetting.getText().toString());
        String row = rowWith(list, "LH400");
        assertTrue(row, row.contains("Frankfurt (FRA) - New York (JFK)") && row.contains("10:00") && row.contains("18:00"));
        shot(main, "day-list-utc");

        // the settings screen switches to airport times
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.timezone_of_airport).findViewById(R.id.switcher).performClick();
        settings.finish();
        TestSupport.waitFor(() -> main.displayedTimeSetting.getText().toString().equals("Airport local time"));
        // Departure times are shown in the departure airport's zone and arrival times in the
        // arrival airport's zone, here Frankfurt and New York.
        TestSupport.waitFor(() -> rowWith(list, "LH400").contains(hhmm(TENTH.plusHours(10), "Europe/Berlin")));
        row = rowWith(list, "LH400");
        assertTrue(row, row.contains(hhmm(TENTH.plusHours(18), "America/New_York")));
        shot(main, "day-list-airport");
    }

    /** Drags over the pull layout by the given distance (negative: upwards) and lets it go. */
    private static void pull(MainActivity main, View layout, int distance) {
        // Upward drags start 10 px above the bottom edge and downward drags 10 px below the top,
        // both at the horizontal centre.
        float x = layout.getWidth() / 2f, from = distance < 0 ? layout.getHeight() - 10 : 10;
        touch(layout, MotionEvent.ACTION_DOWN, x, from);
        // Moves in 20 px steps along the sign of distance. For -700 that is 35 moves, ending 700
        // px above the start; the up event then lands at the same point.
        for (int step = 20; step <= Math.abs(distance); step += 20) touch(layout, MotionEvent.ACTION_MOVE, x, from + Math.signum(distance) * step);
        touch(layout, MotionEvent.ACTION_UP, x, from + distance);
        // the spinner's animation ends on a drawn frame
        frame(main);
    }

    @Test
    public void pullingMovesAMonth() throws Exception {
        String email = crewWithRoster("gina");
        friendOf(email);
        MainActivity main = loginWithRosters(email);
        RecyclerView list = main.findViewById(R.id.textual_roster);
        // The pull up only moves to the next month from the end of the list, so the test first
        // scrolls to the last row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // canScrollVertically(1) is false once the list cannot scroll further down, i.e. its last
        // row is fully shown.
        TestSupport.waitFor(() -> !list.canScrollVertically(1));

        // pulling up at the end of the day list shows the next month
        pull(main, main.findViewById(R.id.textualRefreshLayout), -700);
        // The English month name, e.g. "February" when TENTH is in January, expected in the
        // calendar header's text.
        String nextMonth = NEXT_TENTH.toString("MMMM", Locale.ENGLISH);
        // Draws a frame on every check before reading the header, so an animation that only
        // finishes on a drawn frame can complete.
        TestSupport.waitFor(() -> frame(main) && texts(main.calendarFrame).contains(nextMonth));
        TestSupport.waitFor(() -> findRow(list, "LH900") != null);
        // LH400 being gone shows the list was replaced by the next month rather than extended.
        assertEquals(null, findRow(list, "LH400"));
        // Searching again scrolls LH900 into view for the screenshot.
        findRow(list, "LH900");
        shot(main, "day-list-next-month");

        // pulling down at the top of the grid of several rosters shows the month before
        showAllRosters(main);
        // The grid's scroll container must be at the top for the pull down to count.
        main.findViewById(R.id.scrollView4).scrollTo(0, 0);
        pull(main, main.findViewById(R.id.swipeRefresh), 700);
        String thisMonth = TENTH.toString("MMMM", Locale.ENGLISH);
        TestSupport.waitFor(() -> frame(main) && texts(main.calendarFrame).contains(thisMonth));
    }

    private static SelectRostersFragment selectRosters(MainActivity main) {
        return (SelectRostersFragment) main.getSupportFragmentManager().findFragmentById(R.id.select_rosters_frame);
    }

    /** Shows every roster side by side, as the "select all" button of the rosters menu does. */
    private static View showAllRosters(MainActivity main) {
        // Clicks the image button inside the menu's select-all control.
        selectRosters(main).selectAll.getImageButton().performClick();
        View grid = main.findViewById(R.id.roster_events);
        // Waits until the day list is hidden and both the names column and the grid have a width,
        // because gridY and colorAt depend on their sizes.
        TestSupport.waitFor(() -> main.findViewById(R.id.textualRefreshLayout).getVisibility() == View.GONE
                && main.findViewById(R.id.roster_names).getWidth() > 0 && grid.getWidth() > 0);
        return grid;
    }

    private static int colorAt(View view, float x, float y) {
        // Draws the whole view, then reads one pixel; x and y are truncated and must lie inside
        // the view, or getPixel throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /** The y of a time in the grid: one row per day of the month. */
    private static float gridY(View grid, DateTime utc) {
        // Row height is the grid height divided by the days in utc's own month.
        float row = grid.getHeight() / (float) utc.dayOfMonth().getMaximumValue();
        // Adds the fraction of the day already passed to the zero-based day. For a 3100 px grid in
        // a 31-day month, the 10th at 14:00 gives (9 + 840/1440) × 100 ≈ 958 px.
        return (utc.getDayOfMonth() - 1 + utc.getMinuteOfDay() / 1440f) * row;
    }

    @Test
    public void gridShowsTheSelectedRostersSideBySide() throws Exception {
        String email = crewWithRoster("hans");
        friendOf(email);
        MainActivity main = loginWithRosters(email);
        View grid = showAllRosters(main);
        // Scrolls so the day before TENTH is at the top of the screenshot.
        main.findViewById(R.id.scrollView4).scrollTo(0, (int) gridY(grid, TENTH.minusDays(1)));
        shot(main, "grid");

        // own column first, the friend's next; flights are filled with the flight colour
        int flight = main.getResources().getColor(R.color.light_background);
        // The checks assume six equal columns: column/2 is the middle of the first (own) column,
        // and column × 1.5 the middle of the second (the friend's).
        float column = grid.getWidth() / 6f;
        // Sample points sit mid-flight, 14:00 within LH400's 10:00 to 18:00 and 12:00 within
        // LH2000's 08:00 to 17:00.
        float lh400 = gridY(grid, TENTH.plusHours(14)), lh2000 = gridY(grid, TENTH.plusDays(1).plusHours(12));
        assertEquals(flight, colorAt(grid, column / 2, lh400));
        // The cross checks show each column fills only its own roster's flights.
        assertNotEquals(flight, colorAt(grid, column * 1.5f, lh400));
        assertEquals(flight, colorAt(grid, column * 1.5f, lh2000));
        assertNotEquals(flight, colorAt(grid, column / 2, lh2000));
    }

    @Test
    public void tappingADayInTheGridShowsItsDetails() throws Exception {
        String email = crewWithRoster("ines");
        friendOf(email);
        MainActivity main = loginWithRosters(email);
        View grid = showAllRosters(main);
        // width / 12 is the middle of the first column, at LH400's midpoint.
        tap(grid, grid.getWidth() / 12f, gridY(grid, TENTH.plusHours(14)));

        // The tap is expected to start the day details activity.
        ActivityModalEventsDetails details = TestSupport.follow(main, ActivityModalEventsDetails.class);
        String shown = texts(details.getWindow().getDecorView());
        // The details name the roster's owner and give the day as a full English date, e.g.
        // "Monday, 10. March 2025".
        assertTrue(shown, shown.contains("Cara Dorn") && shown.contains(TENTH.toString("EEEE, dd. MMMM yyyy", Locale.ENGLISH)));
        // Still the default UTC setting, so the times appear as stored.
        assertTrue(shown, shown.contains("LH400") && shown.contains("10:00 - 18:00"));
        shot(details, "day-details");
    }

    @Test
    public void crewHeaderShowsTheCurrentFlight() throws Exception {
        MainActivity main = loginWithRosters(crewInFlight());
        CrewHeaderFragment header = crewHeader(main);
        assertEquals("Erik Falk", header.crewName.getText().toString());
        // Text expected while the crew member is airborne towards JFK.
        assertEquals("On the way to New York", header.currentPosition.getText().toString());
        assertEquals(View.VISIBLE, header.ongoingFlightStatus.getVisibility());
        assertEquals(hhmm(NOW.plusHours(6), "UTC"), header.destinationTimeText.getText().toString());
        assertEquals(hhmm(TAKE_OFF, "UTC"), header.departureTimeText.getText().toString());
        // Progress is under 50 because at most two of at least six hours have been flown.
        assertTrue(header.planeBar.getProgress() >= 0 && header.planeBar.getProgress() < 50);
        shot(main, "crew-header");
    }

    @Test
    public void mapFollowsTheCurrentFlight() throws Exception {
        MainActivity main = loginWithRosters(crewInFlight());
        // The header button switches from the roster to the map fragment.
        crewHeader(main).toggleMapAndRosterButton.getButton().performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.map_container) != null);
        // The one-slot array lets the callback store the map, since lambdas only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_container)).getExtendedMapAsync(m -> map[0] = m);
        // the camera is fitted to the route once it is drawn
        TestSupport.waitFor(() -> map[0] != null && map[0].getPolylines().size() >= 4 && map[0].getCameraBounds() != null);

        List<String> titles = new ArrayList<>();
        // Titles are collected in marker order so that indexOf can pick the plane marker.
        for (Marker marker : map[0].getMarkers()) titles.add(marker.getTitle());
        assertTrue(titles.toString(), titles.contains("flight") && titles.contains("departure") && titles.contains("destination"));
        // LatLng.equals compares coordinates exactly, so these values must equal the ones the app
        // draws.
        LatLng frankfurt = new LatLng(50.0333, 8.5706), newYork = new LatLng(40.6398, -73.7789);
        boolean fromFrankfurt = false, toNewYork = false;
        for (Polyline line : map[0].getPolylines()) {
            // Over all polylines, one must start at Frankfurt and one, possibly another, must end
            // at New York.
            fromFrankfurt |= line.getPoints().get(0).equals(frankfurt);
            toNewYork |= line.getPoints().get(line.getPoints().size() - 1).equals(newYork);
        }
        assertTrue(fromFrankfurt && toNewYork);

        Marker plane = map[0].getMarkers().get(titles.indexOf("flight"));
        // the plane turns along its heading to New York: westward
        assertTrue(String.valueOf(plane.getRotation()), plane.getRotation() > -180 && plane.getRotation() < 0);
        // The simulated click opens the plane's info window, whose title shows the flight number.
        map[0].simulateMarkerClick(plane);
        assertEquals("LH400", ((TextView) map[0].getInfoWindowView().findViewById(R.id.title)).getText().toString());
        shot(main, "flight-map");
    }

    @Test
    public void liveTimesListTheDaysFlightsWithTheirStatus() throws Exception {
        MainActivity main = loginWithRosters(crewInFlight());
        CrewHeaderFragment header = crewHeader(main);
        // The live-times entry shows in the header while a flight is under way.
        assertEquals(View.VISIBLE, header.featurePanelLivetimes.getVisibility());
        header.featurePanelLivetimes.performClick();

        LiveTimesActivity live = TestSupport.follow(main, LiveTimesActivity.class);
        ListView list = live.findViewById(R.id.livetime_listview);
        // ListView children exist once rows are bound, so the text below includes them.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        String shown = texts(live.getWindow().getDecorView());
        // LH400 has left and is not yet due, so its status reads "Departed"; airports appear by
        // city name only.
        assertTrue(shown, shown.contains("LH400 Frankfurt - New York") && shown.contains("Status: Departed"));
        // Tomorrow's LH401 is absent, so the list holds only the current day's flights.
        assertTrue(shown, !shown.contains("LH401"));
        shot(live, "live-times");
    }

    @Test
    public void liveTimesShowAnAirportNotStoredByItsCode() {
        String email = TestSupport.uniqueEmail("olaf");
        // registerUser returns the user id, which the live-times intent needs.
        long id = TestSupport.backend().registerUser(email, "secret1", "Olaf", "Falk", "LH", "FRA", "CPT");
        // QQQ is not a known airport code here, unlike FRA.
        TestSupport.backend().putFlight(email, "LH404", "QQQ", "FRA", TAKE_OFF, TAKE_OFF.plusHours(1));
        MainActivity main = loginWithRosters(email);
        // Opens live times directly with the user id extra instead of through the header panel.
        Intent open = new Intent(main, LiveTimesActivity.class).putExtra("INTENT_USER_ID", id);
        LiveTimesActivity live = Robolectric.buildActivity(LiveTimesActivity.class, open).setup().get();
        ListView list = live.findViewById(R.id.livetime_listview);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        String shown = texts(live.getWindow().getDecorView());
        // The known destination appears by city, and the unknown origin by its code as stored,
        // without breaking the row or the status line.
        assertTrue(shown, shown.contains("LH404 QQQ - Frankfurt") && shown.contains("Status:"));
    }

    @Test
    public void statisticsCountTheFlightsOfEachPeriod() throws Exception {
        String email = crewWithRoster("jana");
        // Adds a fourth flight one month before TENTH, so prior month, this month and all time
        // each get a different count.
        DateTime priorMonth = TENTH.minusMonths(1);
        TestSupport.backend().putFlight(email, "LH100", "FRA", "ZRH", priorMonth.plusHours(6), priorMonth.plusHours(7));
        MainActivity main = loginWithRosters(email);
        crewHeader(main).featurePanelStatistics.performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        StatisticsFragment statistics = (StatisticsFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");

        // Year counts are derived from the dates because the months may straddle a year change. If
        // NOW is in January, priorMonth is in December, giving 3 this year and 1 last year. In
        // December, NEXT_TENTH falls into next year, giving 3 and 0.
        DateTime[] flights = {priorMonth, TENTH, TENTH.plusDays(2), NEXT_TENTH};
        int thisYear = 0, priorYear = 0;
        for (DateTime day : flights) {
            if (day.getYear() == NOW.getYear()) thisYear++;
            if (day.getYear() == NOW.getYear() - 1) priorYear++;
        }
        // With no period clicked, the dialog shows this month: LH400 and LH401.
        assertFlights(statistics, null, 2);
        // A period left before its figures arrive doesn't overwrite the period chosen after it.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = tasks.getCompletedTaskCount();
        statistics.priorMonthButton.performClick();
        statistics.thisMonthButton.performClick();
        // Waits for a load started by the clicks to finish before checking that this month's count
        // of 2 is still shown.
        TestSupport.waitFor(() -> tasks.getCompletedTaskCount() > done);
        assertFlights(statistics, null, 2);
        assertFlights(statistics, statistics.priorMonthButton, 1);
        assertFlights(statistics, statistics.thisYearButton, thisYear);
        assertFlights(statistics, statistics.priorYearButton, priorYear);
        assertFlights(statistics, statistics.allTimeButton, 4);
        TextView flightTime = statistics.statisticsFlightTime.findViewById(R.id.statistics_item_value);
        // After the all-time selection the total is 8 h (LH400) + 10 h (LH401) + 2 h (LH900) + 1 h
        // (LH100) = 21 h.
        assertEquals("21:00", flightTime.getText().toString());
        // The statistics dialog has its own window, so the view overload of shot draws its decor
        // view.
        shot(statistics.getDialog().getWindow().getDecorView(), "statistics");

        // Figures that arrive after the dialog was closed are dropped.
        statistics.cancelButton.performClick();
        crewHeader(main).featurePanelStatistics.performClick();
        // Reopening creates a new fragment under the same tag, so the wait also rejects the old
        // instance.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") instanceof StatisticsFragment
                && main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != statistics);
        StatisticsFragment reopened = (StatisticsFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertFlights(reopened, null, 2);
        long counted = tasks.getCompletedTaskCount();
        // Starts an all-time load, then closes the dialog before it can finish.
        reopened.allTimeButton.performClick();
        reopened.cancelButton.performClick();
        // Runs the dismissal at once, so the dialog is gone before the load completes.
        main.getSupportFragmentManager().executePendingTransactions();
        // The test passes if the late result arrives without an exception.
        TestSupport.waitFor(() -> tasks.getCompletedTaskCount() > counted);
    }

    private static void assertFlights(StatisticsFragment statistics, View period, int flights) {
        // A null period keeps the period that is already selected; otherwise clicking the button
        // selects it.
        if (period != null) period.performClick();
        TextView value = statistics.statisticsFlights.findViewById(R.id.statistics_item_value);
        // Waits until the flights value reads exactly the decimal count.
        TestSupport.waitFor(() -> value.getText().toString().equals(String.valueOf(flights)));
    }

    @Test
    public void friendsRosterOpensFromTheOverview() throws Exception {
        String email = crewWithRoster("karl");
        String friend = friendOf(email);
        // A flight starting one day from now gives the friend a next flight after NOW; LH2000 on
        // TENTH plus one day may already be over.
        TestSupport.backend().putFlight(friend, "LH2002", "MUC", "JFK", NOW.plusDays(1), NOW.plusDays(1).plusHours(9));
        MainActivity main = loginWithRosters(email);
        showAllRosters(main);
        ((FooterFragment) main.getSupportFragmentManager().findFragmentById(R.id.footer_frame)).overviewItem.performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.friends_list) != null
                && ((ListView) main.findViewById(R.id.friends_list)).getChildCount() > 0);
        ListView friends = main.findViewById(R.id.friends_list);
        assertTrue(texts(friends), texts(friends).contains("Dirk|Ebert"));
        // Clicks the first row, position 0 with id 0, which holds the only friend.
        friends.performItemClick(friends.getChildAt(0), 0, 0);

        // On phones the friend's roster opens as its own activity, with its own header in
        // header_frame.
        ModalRosterActivity modal = TestSupport.follow(main, ModalRosterActivity.class);
        CrewHeaderFragment header = (CrewHeaderFragment) modal.getSupportFragmentManager().findFragmentById(R.id.header_frame);
        assertEquals("Dirk Ebert", header.crewName.getText().toString());
        // The header names the friend's next flight by destination city and code.
        assertTrue(header.nextActivity.getText().toString(), header.nextActivity.getText().toString().startsWith("Next flight to New York (JFK)"));
        RecyclerView list = modal.findViewById(R.id.textual_roster);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(rowWith(list, "LH2000").contains("Munich (MUC) - New York (JFK)"));
        shot(modal, "friend-roster");
    }

    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void friendsRosterOpensInPlaceOnTablets() throws Exception {
        String email = crewWithRoster("lena");
        friendOf(email);
        // With the tablet qualifiers the main screen is a MainActivityTablet, so the cast holds.
        MainActivityTablet main = (MainActivityTablet) loginWithRosters(email);
        // The toolbar's left button opens the overview in left_fragment.
        main.toolbarMain.findViewById(R.id.leftButton).performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.left_fragment) instanceof OverviewFragment);
        ListView friends = main.findViewById(R.id.friends_list);
        TestSupport.waitFor(() -> friends.getChildCount() > 0);
        friends.performItemClick(friends.getChildAt(0), 0, 0);

        // On tablets the friend's roster shows inside the main activity: the modal toolbar
        // appears, and the main header switches to the friend.
        TestSupport.waitFor(() -> main.modalToolbar.getVisibility() == View.VISIBLE);
        assertEquals("Dirk Ebert", crewHeader(main).crewName.getText().toString());
        RecyclerView list = main.findViewById(R.id.textual_roster);
        // Waits until the friend's own LH2000 appears in the main activity's day list.
        TestSupport.waitFor(() -> findRow(list, "LH2000") != null);
        shot(main, "friend-roster-tablet");
    }
}
