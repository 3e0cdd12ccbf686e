/*
 * Drives the phone menu's event search end to end under Robolectric: the test registers two
 * befriended users with flights around tomorrow, logs one in and runs three searches. search()
 * opens a fresh search screen through openSearch, types the text, sets both dates through pickDate
 * when a start is given, taps search and waits until the results screen is done. tab() taps a
 * result tab, and rows() with collect() turns each row of the one result list into its visible
 * text, so the assertions compare plain strings.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.customobjects.main.activities.eventsearch.EventSearchActivity;
import aero.followme.ui.customobjects.main.activities.eventsearch.SearchResultActivity;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuItem;
import aero.followme.ui.navigation.menu.MenuOption;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The event search of the phone menu: airport or city, route, flight number, date range. */
@RunWith(RobolectricTestRunner.class)
public class EventSearchTest {

    @After
    public void settle() {
        // Runs after every test, whether it passed or failed.
        TestSupport.settle();
    }

    @Test
    public void searchListsFlightsStaysAndDates() {
        String email = TestSupport.uniqueEmail("hans");
        String friend = TestSupport.uniqueEmail("ida");
        TestSupport.backend().registerUser(email, "secret1", "Hans", "Iser", "LH", "FRA", "CPT");
        TestSupport.backend().registerUser(friend, "secret1", "Ida", "Jung", "LH", "MUC", "FO");
        TestSupport.backend().addFriends(email, friend);
        // Midnight UTC tomorrow. From there Hans flies LH400 FRA-JFK and LH401 back, and Ida flies
        // LH110 and LH111 to and from FRA and LH112 MUC-HAM.
        DateTime day = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(1);
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", day.plusHours(10), day.plusHours(18));
        TestSupport.backend().putFlight(email, "LH401", "JFK", "FRA", day.plusDays(2).plusHours(20), day.plusDays(3).plusHours(4));
        TestSupport.backend().putFlight(friend, "LH110", "MUC", "FRA", day.plusHours(7), day.plusHours(8));
        TestSupport.backend().putFlight(friend, "LH111", "FRA", "MUC", day.plusDays(1).plusHours(9), day.plusDays(1).plusHours(10));
        TestSupport.backend().putFlight(friend, "LH112", "MUC", "HAM", day.plusDays(3).plusHours(12), day.plusDays(3).plusHours(13));
        MainActivity main = TestSupport.loginToMain(email, "secret1");

        SearchResultActivity found = search(main, "FRA", null, null);
        List<String> flights = tab(found, R.id.textView38);
        // LH400, LH401, LH110 and LH111 all touch Frankfurt, so four flight rows name it; LH112
        // never touches FRA.
        assertEquals(4, flights.stream().filter(r -> r.contains("Frankfurt (FRA)")).count());
        assertTrue(flights.stream().noneMatch(r -> r.contains("LH112")));
        List<String> stays = tab(found, R.id.textView40);
        assertEquals(2, stays.size());
        assertTrue(stays.get(0).startsWith("Ida Jung"));
        assertTrue(stays.get(1).startsWith("Frankfurt (FRA)"));
        // Without a date range the tab whose id is textView41 is gone.
        assertEquals(View.GONE, found.findViewById(R.id.textView41).getVisibility());

        List<String> route = tab(search(main, "FRA-JFK", null, null), R.id.textView38);
        assertEquals(2, route.size());
        assertTrue(route.get(1).contains("Frankfurt (FRA) - New York (JFK)") && route.get(1).contains("LH400"));

        // The range covers day+1 to day+2. LH110 is on the day before it and LH112 on day+3, so of
        // the flights matching "LH 11" only LH111 falls inside, as the second row of that tab.
        SearchResultActivity numbers = search(main, "LH 11", day.plusDays(1), day.plusDays(2));
        assertEquals(View.GONE, numbers.findViewById(R.id.textView38).getVisibility());
        List<String> dates = tab(numbers, R.id.textView41);
        assertEquals(2, dates.size());
        assertTrue(dates.get(1).contains("LH111"));
    }

    /** Searches from the phone menu, with the dates given, and returns the results screen. */
    static SearchResultActivity search(MainActivity main, String text, DateTime from, DateTime to) {
        EventSearchActivity search = openSearch(main);
        ((TextView) search.findViewById(R.id.event_searh_et)).setText(text);
        // Both dates are set together, so a caller giving from must also give a non-null to.
        if (from != null) {
            pickDate(search, R.id.linearLayouAddEventBeginOfEvent, from);
            pickDate(search, R.id.linearLayouAddEventEndOfEvent, to);
        }
        search.findViewById(R.id.button7).performClick();
        SearchResultActivity result = TestSupport.follow(search, SearchResultActivity.class);
        // The search screen is closed once the results screen is reached, and the next call opens
        // a new one from the menu.
        search.finish();
        // The results screen runs the search again; its last stage shows the tabs.
        TestSupport.waitFor(() -> result.findViewById(R.id.textView50).getVisibility() != View.VISIBLE);
        return result;
    }

    static void pickDate(EventSearchActivity search, int field, DateTime day) {
        search.findViewById(field).performClick();
        // The field's click opens the dialog, so the wait checks the latest dialog until it is a
        // date picker that is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run 1 to 12 and DatePicker months 0 to 11, so March (3) is passed as 2.
        date.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until it closes keeps the second pickDate call from finding this dialog as the
        // latest one still showing.
        TestSupport.waitFor(() -> !date.isShowing());
    }

    /** Selects a result tab and returns the rows it lists. */
    static List<String> tab(SearchResultActivity result, int tab) {
        // A tab that is gone would still react to performClick, so its visibility is asserted
        // first.
        assertEquals(View.VISIBLE, result.findViewById(tab).getVisibility());
        result.findViewById(tab).performClick();
        // Every tab fills the same list, listView6, so the rows read are those of the tab just
        // tapped.
        return rows(result);
    }

    static EventSearchActivity openSearch(MainActivity main) {
        // If no MainMenuFragment is attached, menu stays null and the next line throws.
        MainMenuFragment menu = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMenuFragment) menu = (MainMenuFragment) f;
        }
        ListView list = findList(menu.getView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getType() == MenuOption.EVENT_SEARCH) {
                // The loop does not stop at the first match, so every EVENT_SEARCH row is clicked.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return RosterEventsTest.focused(TestSupport.follow(main, EventSearchActivity.class));
    }

    static ListView findList(View view) {
        // Depth-first in child order; the first ListView found is returned, or null if the tree
        // has none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of each row the result list shows. */
    static List<String> rows(SearchResultActivity result) {
        ListView list = result.findViewById(R.id.listView6);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder text = new StringBuilder();
            // A null convertView makes the adapter build a new view for every position, including
            // rows not laid out on screen.
            collect(adapter.getView(i, null, list), text);
            // Each text is followed by a space in collect, so trim removes the last one.
            rows.add(text.toString().trim());
        }
        return rows;
    }

    static void collect(View view, StringBuilder text) {
        // A hidden or gone view and all its children are skipped, so labels the row hides never
        // reach the text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) text.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
