/*
 * Tests for the app's roster imports, driven through Robolectric against local test servers: the
 * backend, the airline crew API and the crew portal. The backend starts once per test class; the
 * other two start lazily on first use, and the app's system properties are pointed at them. Each
 * test follows the same path. It registers a crew member, logs in and opens the import menu from
 * the main menu, then picks an option and follows each activity the app starts. Results go back up
 * the chain with returnResult, and assertInRoster then checks both the local Realm store and the
 * backend's plan. The tests share server state, so every registered email is unique.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.followme.airlineapi.AirlineApiServer;
import aero.followme.backend.BackendServer;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.crewportal.CrewPortalServer;
import aero.followme.data.local.model.PlanData;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.RedirectIntentActivity;
import aero.followme.ui.activities.RedirectToMainActivity;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.ImportMenuActivity;
import aero.followme.ui.customobjects.main.activities.ImportPDFActivity;
import aero.followme.ui.customobjects.main.activities.craimport.CraImportActivity;
import aero.followme.ui.customobjects.main.activities.craimport.CraImportFragment;
import aero.followme.ui.customobjects.main.activities.importcalendar.ImportCalendar;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseActivity;
import aero.followme.ui.customobjects.main.activities.lufthansaimport.LufthansaDirectImportActivity;
import aero.followme.ui.customobjects.main.activities.manualimport.ManualImportActivity;
import aero.followme.ui.customobjects.main.activities.manualimport.ManualImportFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuItem;
import aero.followme.ui.navigation.menu.MenuOption;
import aero.followme.ui.roster_import.calendar.CalendarFeedSyncActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Roster imports, each from the main screen of a crew member: choosing the method, the device
 * calendar and its auto-import, a PDF opened with the app, the crew portal, the manual web page, the
 * airline's crew API, the calendar feed. Robolectric runs no JavaScript in a WebView: where an
 * import ends in the page's script, the test calls the app's own JavaScript bridge method with what
 * that script passes (the page text or HTML the portal stand-in serves).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportsTest {

    /**
     * Shared by every test, so each test keeps its data apart by registering its own user.
     */
    private static final BackendServer backend = TestSupport.backend();
    /**
     * Null until airlineApi() first starts it; stays running for the rest of the class.
     */
    private static AirlineApiServer airlineApi;
    /**
     * Null until portal() first starts it; later tests reuse the same server and its registered
     * crew.
     */
    private static CrewPortalServer portal;

    /** The airline crew API stand-in with the app's client; the app's settings point at it. */
    private static synchronized AirlineApiServer airlineApi() {
        // Synchronized lazy start, so only one server is ever started. The properties are set
        // after start() because url() is read from the running server.
        if (airlineApi == null) {
            airlineApi = new AirlineApiServer().start();
            // The redirect URI registered here is the callback address the sign-in later redirects
            // to, which the test feeds to RedirectIntentActivity.
            airlineApi.registerClient("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "followme://callback/");
            // The OAuth and API addresses both point at the same server, so sign-in and roster
            // requests reach one place.
            System.setProperty("lufthansa.oauth.url", airlineApi.url());
            System.setProperty("lufthansa.api.url", airlineApi.url());
        }
        return airlineApi;
    }

    /** The crew portal stand-in; the backend's import methods point at it. */
    private static synchronized CrewPortalServer portal() {
        if (portal == null) {
            portal = new CrewPortalServer().start();
            System.setProperty("cra.portal.host", "127.0.0.1");
            // Besides the property, the backend is told the portal's address, so portal imports
            // made through the backend reach this server too.
            backend.setCrewPortalUrl(portal.url());
        }
        return portal;
    }

    /** A crew member on a free trial (imports allowed) unless trial is false. */
    private static String crew(String airline, String homeBase, boolean trial) {
        // A unique address per call keeps users from colliding in the shared backend across tests.
        String email = TestSupport.uniqueEmail("crew");
        backend.registerUser(email, "secret1", "Cora", "Crew", airline, homeBase, "FO");
        // With trial false no promo expiration is set, and the tests expect the
        // subscription-expired dialog in that case.
        if (trial) backend.setPromoExpiration(email, DateTime.now().plusDays(30));
        return email;
    }

    private static MainActivity login(String email) {
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        return main;
    }

    /** Main menu "Imports", then the import menu it opens. */
    private static ImportMenuActivity importMenu(MainActivity main) {
        // Scans every fragment, but only a MainMenuFragment yields a list. Other fragments leave
        // list null, which ends the inner loop at once. Null menu items are skipped, and each item
        // of type IMPORT_MENU is clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            ListView list = f instanceof MainMenuFragment ? ((MainMenuFragment) f).listView : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                MenuItem item = (MenuItem) list.getAdapter().getItem(i);
                if (item != null && item.getType() == MenuOption.IMPORT_MENU) list.performItemClick(null, i, i);
            }
        }
        return TestSupport.follow(main, ImportMenuActivity.class);
    }

    private static List<String> optionTitles(Activity menu) {
        ViewGroup options = menu.findViewById(R.id.import_button_container);
        List<String> titles = new ArrayList<>();
        // Titles are read in child order, so a title's index in this list is the index of its row
        // in the container.
        for (int i = 0; i < options.getChildCount(); i++) titles.add(((TextView) options.getChildAt(i).findViewById(R.id.textView11)).getText().toString());
        return titles;
    }

    private static void chooseOption(Activity menu, String title) {
        ViewGroup options = menu.findViewById(R.id.import_button_container);
        // A title that is not shown gives index -1. getChildAt then returns null and the click
        // throws, which fails the test rather than clicking a wrong row.
        assertTrue(options.getChildAt(optionTitles(menu).indexOf(title)).performClick());
    }

    /** Hands the finished activity's result to the one that started it for a result, as the system does. */
    private static void returnResult(Activity finished, Activity caller) {
        // Waits for finish() first so the result code and intent are final. The caller's next
        // started-for-result intent is used so the result matches the request it answers.
        TestSupport.waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Flight numbers and event codes of the user's duties in the app's local store. */
    private static List<String> localPlan(String email) {
        // The Realm is closed by try-with-resources. A duty with no flight number is listed by its
        // general event code, so a flight gives "LH400" and a day off gives a code such as "OFF".
        List<String> result = new ArrayList<>();
        try (Realm realm = RepositoryProvider.getRealm()) {
            for (PlanData p : new PlanDataStore(realm).findAllForUserSorted(email)) {
                result.add(p.getFlightNo() != null ? p.getFlightNo() : p.getGeneralEventCode());
            }
        }
        return result;
    }

    /** Waits until the duties are in the app's local store; they are in the backend stand-in's plan. */
    private static void assertInRoster(String email, String... duties) {
        // Waits on the local store first, since the app fills it asynchronously, then checks the
        // backend once. containsAll means extra duties, order and duplicates do not fail the
        // check.
        TestSupport.waitFor(() -> localPlan(email).containsAll(Arrays.asList(duties)));
        List<String> backendPlan = new ArrayList<>();
        backend.planItems(email).forEach(p -> backendPlan.add(p.getFlightNo() != null ? p.getFlightNo() : p.getGeneralEventCode()));
        assertTrue(backendPlan.containsAll(Arrays.asList(duties)));
    }

    /**
     * Matches on a substring of the message, and only among DialogInfo fragments that are showing;
     * returns null when none matches.
     */
    private static DialogInfo dialog(FragmentActivity activity, String message) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogInfo && ((DialogInfo) f).isShowing()
                    && ((TextView) f.getView().findViewById(R.id.messageTxt)).getText().toString().contains(message)) return (DialogInfo) f;
        }
        return null;
    }

    /** Taps OK on the dialog whose message contains the text. */
    private static void confirm(FragmentActivity activity, String message) {
        // The lookup runs again after the wait because the lambda cannot hand the found dialog
        // out.
        TestSupport.waitFor(() -> dialog(activity, message) != null);
        dialog(activity, message).getView().findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor(() -> true);
    }

    // ---- choosing the method -----------------------------------------------------------------

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * An LH crew member without a trial sees three methods in this order. Choosing the calendar
     * import shows the expired dialog, and confirming it opens the purchase screen.
     */
    @Test
    public void expiredSubscriptionOffersThePurchaseScreen() {
        String email = crew("LH", "FRA", false);
        ImportMenuActivity menu = importMenu(login(email));
        assertEquals(Arrays.asList("Direct import", "Import a roster PDF", "Import from calendar"), optionTitles(menu));
        chooseOption(menu, "Import from calendar");
        confirm(menu, "Your subscription has expired");
        TestSupport.follow(menu, InAppPurchaseActivity.class);
    }

    // ---- device calendar ---------------------------------------------------------------------

    /** A content provider that answers queries only. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's calendar store: calendars and events in memory, read and written through the ContentResolver. */
    public static class DeviceCalendar extends QueryProvider {
        /**
         * Rows are kept in the column order of CALENDAR_COLUMNS and EVENT_COLUMNS. The first value
         * of each row is the calendar id, which query filters on.
         */
        private final List<Object[]> calendars = new ArrayList<>(), events = new ArrayList<>();
        private static final String[] CALENDAR_COLUMNS = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        private static final String[] EVENT_COLUMNS = {CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The path prefix picks the table; any path that does not start with /calendars is
            // read as events.
            boolean calendar = uri.getPath().startsWith("/calendars");
            List<String> columns = Arrays.asList(calendar ? CALENDAR_COLUMNS : EVENT_COLUMNS);
            // The cursor takes the caller's projection, and each value is looked up by column
            // name. A projection may therefore name only columns of the chosen table.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : calendar ? calendars : events) {
                // The selection text itself is ignored. Any non-null selection keeps just the rows
                // whose first value as a string equals args[0], so args {"1"} keeps calendar 1 and
                // its events.
                if (selection != null && !String.valueOf(row[0]).equals(args[0])) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row[columns.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            if (uri.getPath().startsWith("/calendars")) {
                // The id is size plus one, so ids count from 1. The first calendar in a fresh
                // provider gets id 1, and the returned URI ends in that id.
                calendars.add(new Object[]{calendars.size() + 1L, v.getAsString(CALENDAR_COLUMNS[1])});
                return Uri.withAppendedPath(uri, String.valueOf(calendars.size()));
            }
            // Stored in EVENT_COLUMNS order: calendar id, title, start millis, end millis.
            events.add(new Object[]{v.getAsLong(EVENT_COLUMNS[0]), v.getAsString(EVENT_COLUMNS[1]), v.getAsLong(EVENT_COLUMNS[2]), v.getAsLong(EVENT_COLUMNS[3])});
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }
    }

    /** A device calendar "Roster" (id 1) the app may read. */
    private static void deviceCalendar() {
        // Each call builds a new provider under the calendar authority, so the app's
        // ContentResolver queries reach it. The "Roster" calendar inserted below is its first and
        // so gets id 1.
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Roster");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
    }

    private static void calendarEvent(String title, DateTime start, DateTime end) {
        ContentValues e = new ContentValues();
        // Id 1 is the "Roster" calendar, so deviceCalendar must run first in the test.
        e.put(CalendarContract.Events.CALENDAR_ID, 1L);
        e.put(CalendarContract.Events.TITLE, title);
        e.put(CalendarContract.Events.DTSTART, start.getMillis());
        e.put(CalendarContract.Events.DTEND, end.getMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, e);
    }

    /** Imports the calendar "Roster" from the import menu, with the auto-import switch as given. */
    private static void importCalendar(MainActivity main, boolean autoImport) {
        // The first row must be "Roster". Tapping it selects it, and the switch is tapped only
        // when auto-import is wanted. The two returnResult calls run in reverse order of starting:
        // screen to menu, then menu to main.
        ImportMenuActivity menu = importMenu(main);
        chooseOption(menu, "Import from calendar");
        ImportCalendar screen = TestSupport.follow(menu, ImportCalendar.class);
        ViewGroup calendars = screen.findViewById(R.id.calendar_content);
        assertEquals("Roster", ((TextView) calendars.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        calendars.getChildAt(0).performClick();
        if (autoImport) screen.findViewById(R.id.auto_import_switch).performClick();
        screen.findViewById(R.id.import_calendar_button).performClick();
        returnResult(screen, menu);
        returnResult(menu, main);
    }

    @Test
    public void deviceCalendarEventsImportIntoTheRoster() {
        String email = crew("LH", "FRA", true);
        deviceCalendar();
        // UTC midnight three days ahead. LH400 runs 10:00–18:00, and the event titled "X" spans
        // day+2 from 00:00 to 23:00; the test expects it in the roster as "OFF".
        DateTime day = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(3);
        calendarEvent("LH400 FRA-JFK", day.plusHours(10), day.plusHours(18));
        calendarEvent("X", day.plusDays(2), day.plusDays(2).plusHours(23));
        importCalendar(login(email), false);
        assertInRoster(email, "LH400", "OFF");
    }

    private static long calendarImports() {
        // Counts backend calls recorded under the name ImportDutyCalendar, one per calendar
        // upload.
        return backend.calls().stream().filter("ImportDutyCalendar"::equals).count();
    }

    /**
     * The main screen leaves and comes back to the front (onPause, onResume), as after another
     * screen; then waits until the auto-import task it starts has run and its upload is answered.
     */
    private static void backToFront(Activity main) {
        // Pausing and resuming by hand triggers the resume-time auto-import without starting
        // another screen.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // The serial executor runs this marker after the task that onResume started.
        CountDownLatch ran = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
        TestSupport.waitFor(() -> ran.getCount() == 0);
        // After the marker ran, settle gives the upload's answer time to arrive.
        TestSupport.settle();
    }

    @Test
    public void calendarAutoImportRunsOncePerChange() {
        String email = crew("LH", "FRA", true);
        deviceCalendar();
        DateTime day = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(3);
        calendarEvent("LH400 FRA-JFK", day.plusHours(10), day.plusHours(18));
        MainActivity main = login(email);
        importCalendar(main, true);
        assertInRoster(email, "LH400");
        // Taken after the first import, so only the runs below are counted.
        long before = calendarImports();
        // Unchanged events send nothing; each change is sent once.
        backToFront(main);
        calendarEvent("SBY", day.plusDays(1).plusHours(6), day.plusDays(1).plusHours(14));
        backToFront(main);
        assertInRoster(email, "LH400", "SBY");
        backToFront(main);
        calendarEvent("LH402 FRA-JFK", day.plusDays(4).plusHours(9), day.plusDays(4).plusHours(17));
        backToFront(main);
        assertInRoster(email, "LH400", "SBY", "LH402");
        // Two changes (SBY, LH402) and two unchanged returns give exactly two more uploads.
        assertEquals(before + 2, calendarImports());
        // A change whose upload failed is sent on the next run.
        calendarEvent("LH404 FRA-JFK", day.plusDays(5).plusHours(9), day.plusDays(5).plusHours(17));
        // The upload fails while the backend is down; the next run must send LH404 again.
        TestSupport.whileBackendDown(() -> backToFront(main));
        backToFront(main);
        assertInRoster(email, "LH400", "SBY", "LH402", "LH404");
    }

    // ---- PDF ---------------------------------------------------------------------------------

    /** A one-page PDF showing the given lines. */
    static byte[] pdf(String... lines) {
        // Content stream: begin text, font F1 at size 10, start at (40, 800) with 14-point
        // leading. Each line is drawn by Tj, then T* moves down one line. Lines are not escaped,
        // so they must hold no parentheses or backslashes.
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL");
        for (String line : lines) text.append(" (").append(line).append(") Tj T*");
        text.append(" ET");
        // Five objects: catalog, page tree with one kid, an A4 page (595 by 842 points), the
        // content stream and a Type1 Helvetica font. The stream's Length is the text's length.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        // ISO-8859-1 is written one byte per character, so out.length() is also the byte offset
        // the xref table needs.
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        // One entry per object plus the free entry 0. Each entry is exactly 20 bytes, and object
        // 1's offset is 9, the length of the header line.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must hold the byte offset of the xref keyword, taken before the table is
        // appended.
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A document provider's display name for what it serves. */
    public static class Documents extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
    }

    /** Opens the PDF at the address with the app, confirms the import and the UTC prompt, ends on the main screen. */
    private static void openPdf(Uri uri, String name) {
        // An ACTION_VIEW intent with the PDF type, as when another app opens the file with this
        // one. setup() runs the screen through resume.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
        ImportPDFActivity screen = Robolectric.buildActivity(ImportPDFActivity.class, view).setup().get();
        // The two prompts come in this order and both name the file's display name.
        confirm(screen, "Do you want to import the file " + name + "?");
        confirm(screen, "Are the times in " + name + " given in UTC or in local time?");
        TestSupport.follow(screen, MainActivityPhone.class);
    }

    @Test
    public void pdfOpenedWithTheAppIsSentAndConfirmed() {
        String email = crew("LH", "FRA", true);
        login(email);
        // Four days ahead in yyyy-MM-dd. The "X" line is expected in the roster as "OFF".
        String day = DateTime.now(DateTimeZone.UTC).plusDays(4).toString("yyyy-MM-dd");
        byte[] file = pdf(day + " LH400 FRA 1000 JFK 1800", day + " X");
        Uri uri = Uri.parse("content://documents.test/roster.pdf");
        // The provider answers the name query, while the resolver shadow serves the file's bytes
        // for this URI.
        Robolectric.buildContentProvider(Documents.class).create("documents.test");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(file));
        openPdf(uri, "roster.pdf");
        // The backend got exactly one PDF: the file's bytes unchanged, Base64 without line breaks.
        assertEquals(Arrays.asList(android.util.Base64.encodeToString(file, android.util.Base64.NO_WRAP)), backend.importedPdfs(email));
        assertInRoster(email, "LH400", "OFF");
    }

    @Test
    public void pdfFileImportsOnceStorageAccessIsGranted() throws Exception {
        String email = crew("LH", "FRA", true);
        login(email);
        String day = DateTime.now(DateTimeZone.UTC).plusDays(6).toString("yyyy-MM-dd");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "granted.pdf");
        Files.write(file.toPath(), pdf(day + " LH402 FRA 1000 JFK 1800"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf");
        ImportPDFActivity screen = Robolectric.buildActivity(ImportPDFActivity.class, view).setup().get();
        // The screen first asks for storage access; the test answers for request code 1 with a
        // grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestSupport.nextStarted(screen).getAction());
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        confirm(screen, "Do you want to import the file granted.pdf?");
        confirm(screen, "Are the times in granted.pdf given in UTC or in local time?");
        TestSupport.follow(screen, MainActivityPhone.class);
        assertInRoster(email, "LH402");
    }

    @Test
    public void pdfLinkOpenedWithTheAppIsLoadedAndSent() {
        String email = crew("LH", "FRA", true);
        login(email);
        // The roster uses dd.MM.yyyy here and a DH line, unlike the other PDFs.
        String day = DateTime.now(DateTimeZone.UTC).plusDays(8).toString("dd.MM.yyyy");
        backend.putFile("rosters/" + email + ".pdf", pdf(day + " DH LH401 JFK 0100 FRA 0900"), "application/pdf");
        // An http address on the backend; the prompts name the last path segment, the email plus
        // ".pdf".
        openPdf(Uri.parse(backend.url() + "rosters/" + email + ".pdf"), email + ".pdf");
        assertInRoster(email, "LH401");
    }

    // ---- airline crew API --------------------------------------------------------------------

    /** The browser's part: shows the sign-in page, sends its form, returns the address it redirects to. */
    private static String signIn(String authorizeUrl, String user, String password) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        String page = new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The password is appended unencoded, so it must need no encoding, as "pin1" does not.
        StringBuilder form = new StringBuilder("username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + password);
        // Copies each name/value pair in that order from the page, such as hidden form fields,
        // with URL-encoded values.
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        // The form posts to a fixed path on the authorize URL's host. Redirects are off so the 302
        // and its Location, the callback address, can be read.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(authorizeUrl), "/lhcrew/oauth/authorize").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    @Test
    public void airlineApiImportSignsInOnceWithPkce() throws Exception {
        // The flight is stored as "LH 430" but expected in the roster as "LH430".
        AirlineApiServer api = airlineApi();
        String email = crew("LH", "FRA", true);
        api.addCrew(email, "pin1");
        DateTime day = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(5);
        api.putFlight(email, "LH 430", "FRA", "JFK", day.plusHours(9), day.plusHours(17), false);
        api.putGroundDuty(email, "SBY", "FRA", day.plusDays(3).plusHours(5), day.plusDays(3).plusHours(13));
        ImportMenuActivity menu = importMenu(login(email));
        chooseOption(menu, "Direct import");
        LufthansaDirectImportActivity direct = TestSupport.follow(menu, LufthansaDirectImportActivity.class);
        // An array holder lets the lambda keep the intent it waited for, since the app starts the
        // browser asynchronously.
        Intent[] browser = new Intent[1];
        TestSupport.waitFor(() -> (browser[0] = TestSupport.nextStarted(direct)) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The airline redirects the browser to the app's callback link.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(signIn(browser[0].getDataString(), email, "pin1")));
        // The callback link leads back to the direct import, then to RedirectToMainActivity and
        // the main screen.
        RedirectIntentActivity link = Robolectric.buildActivity(RedirectIntentActivity.class, callback).setup().get();
        RedirectToMainActivity redirect = TestSupport.follow(TestSupport.follow(link, LufthansaDirectImportActivity.class), RedirectToMainActivity.class);
        MainActivity main = TestSupport.follow(redirect, MainActivityPhone.class);
        assertInRoster(email, "LH430", "SBY");

        // The stored token serves the next import without signing in again.
        api.putFlight(email, "LH 431", "JFK", "FRA", day.plusDays(1).plusHours(20), day.plusDays(2).plusHours(4), false);
        menu = importMenu(main);
        chooseOption(menu, "Direct import");
        redirect = TestSupport.follow(TestSupport.follow(menu, LufthansaDirectImportActivity.class), RedirectToMainActivity.class);
        TestSupport.follow(redirect, MainActivityPhone.class);
        assertInRoster(email, "LH430", "LH431", "SBY");
    }

    // ---- crew portal and manual web import ----------------------------------------------------

    /** The import menu opens the portal import by itself (the airline's only method); signs in there. */
    private static CraImportActivity signInToPortal(ImportMenuActivity menu, String email, String pin) {
        // No option is chosen, since the menu starts this screen itself. The email and pin go into
        // the EditText nested in each field view, and button5 submits them.
        CraImportActivity screen = TestSupport.follow(menu, CraImportActivity.class);
        ((EditText) screen.findViewById(R.id.uNumber).findViewById(R.id.editText)).setText(email);
        ((EditText) screen.findViewById(R.id.pin_token).findViewById(R.id.editText)).setText(pin);
        screen.findViewById(R.id.button5).performClick();
        return screen;
    }

    @Test
    public void crewPortalImport() {
        String email = crew("GA", "CGK", true);
        portal().addCrew(email, "4711");
        DateTime day = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(2);
        portal().putFlight(email, "GA88", "CGK", "LHR", day.plusHours(13), day.plusDays(1).plusHours(5));
        portal().putDuty(email, "SBY", "CGK", day.plusDays(4).plusHours(6), day.plusDays(4).plusHours(14));
        MainActivity main = login(email);
        ImportMenuActivity menu = importMenu(main);
        CraImportActivity screen = signInToPortal(menu, email, "4711");
        WebView web = screen.findViewById(R.id.cra);
        // The WebView is ready once its last URL is the script that passes the page's innerText to
        // HTMLOUT.processHTML.
        TestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("HTMLOUT.processHTML(document.documentElement.innerText)"));
        // The page's script hands its text (cells split by tabs, rows by lines) to the app's bridge.
        String text = shadowOf(web).getLastLoadDataWithBaseURL().data
                .replaceAll("</td>", "\t").replaceAll("</tr>|</h1>", "\n").replaceAll("<[^>]*>", "");
        ((CraImportFragment) shadowOf(web).getJavascriptInterface("HTMLOUT")).processHTML(text);
        returnResult(screen, menu);
        returnResult(menu, main);
        assertInRoster(email, "GA88", "SBY");
        List<String> requests = portal().requests();
        // The last three portal requests must be login, roster and logout in that order.
        assertEquals(Arrays.asList("POST /login", "GET /roster", "GET /logout"), requests.subList(requests.size() - 3, requests.size()));
    }

    @Test
    public void crewPortalRefusedSignInShowsAnErrorAndImportsNothing() {
        String email = crew("GA", "CGK", true);
        portal().addCrew(email, "4711");
        CraImportActivity screen = signInToPortal(importMenu(login(email)), email, "1111");
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A wrong pin shows the "Oops" toast and no download dialog, leaves the screen open and
        // adds no duties.
        assertEquals("Oops", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(screen, "Downloading"));
        assertFalse(screen.isFinishing());
        assertTrue(backend.planItems(email).isEmpty());
    }

    /** The browser's part: signs in to the portal and returns the body of the page at the path. */
    private static String portalPage(String user, String pin, String path) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(portal().url() + "/login").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("user=" + URLEncoder.encode(user, "UTF-8") + "&pin=" + pin).getBytes(StandardCharsets.UTF_8));
        // Keeps the cookie's name=value part, so "sid=abc; Path=/" becomes "sid=abc".
        String session = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection page = (HttpURLConnection) new URL(portal().url() + path).openConnection();
        page.setRequestProperty("Cookie", session);
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Plus 6 skips "<body>"; the page must use lowercase body tags.
        return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
    }

    @Test
    public void manualWebImport() throws Exception {
        String email = crew("BA", "LHR", true);
        portal().addCrew(email, "2468");
        DateTime day = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(6);
        portal().putFlight(email, "BA117", "LHR", "JFK", day.plusHours(8), day.plusHours(16));
        MainActivity main = login(email);
        ImportMenuActivity menu = importMenu(main);
        ManualImportActivity screen = TestSupport.follow(menu, ManualImportActivity.class);
        WebView web = screen.findViewById(R.id.manual_import_browser);
        // The browser starts on the portal's login page; the right button then loads the script
        // that passes the content frame's innerHTML to HTMLOUT.processRosterContent.
        assertEquals(portal().url() + "/login", shadowOf(web).getLastLoadedUrl());
        screen.findViewById(R.id.rightButton).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("HTMLOUT.processRosterContent(window.frames['content'].document.body.innerHTML)"));
        // The user signed in inside the page; its script hands the roster frame's HTML to the app's bridge.
        ((ManualImportFragment) shadowOf(web).getJavascriptInterface("HTMLOUT")).processRosterContent(portalPage(email, "2468", "/roster"));
        returnResult(screen, menu);
        returnResult(menu, main);
        assertInRoster(email, "BA117");
    }

    // ---- calendar feed -----------------------------------------------------------------------

    /** Turns the feed on and submits the address in the dialog that asks for it. */
    private static void submitFeedUrl(Activity feed, String url) {
        // Tapping the switch opens an AlertDialog that asks for the address.
        feed.findViewById(R.id.activation_switch).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    /**
     * Depth-first in child order; returns the first EditText found, or null when the tree has
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void calendarFeedUrlMustMatchTheAirlinesPattern() {
        String email = crew("LX", "ZRH", true);
        ImportMenuActivity menu = importMenu(login(email));
        chooseOption(menu, "Calendar feed");
        CalendarFeedSyncActivity feed = TestSupport.follow(menu, CalendarFeedSyncActivity.class);
        CompoundButton activation = feed.findViewById(R.id.activation_switch);
        submitFeedUrl(feed, "https://calendar.example.com/roster.ics");
        // A rejected address leaves the switch off and stores no URL on the backend.
        TestSupport.waitFor(() -> dialog(feed, "This is not a valid feed address.") != null);
        assertFalse(activation.isChecked());
        assertNull(backend.user(email).getCalendarUrl());

        String good = "https://schedule.swiss.com/1/2/crew-4711.ics";
        // An accepted address is stored, turns the switch on and is shown as the setting's value.
        submitFeedUrl(feed, good);
        TestSupport.waitFor(() -> dialog(feed, "The calendar feed is now synchronised.") != null);
        assertEquals(good, backend.user(email).getCalendarUrl());
        assertTrue(activation.isChecked());
        assertEquals(good, ((TextView) feed.findViewById(R.id.setting_value)).getText().toString());
    }
}
