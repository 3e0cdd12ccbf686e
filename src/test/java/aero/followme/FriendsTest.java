/*
 * Robolectric tests of the friends features, driven through the real screens against one shared
 * BackendServer. Each test registers fresh users with unique e-mails, seeds invitations,
 * friendships or flights directly in the backend, logs in through TestSupport, then taps, swipes
 * or types. Results are checked on screen through texts(), which flattens visible text into
 * bracketed strings, and in the backend through its query methods polled by waitForBackend.
 * settle() after each test lets pending work finish so it does not spill into the next.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aero.followme.backend.BackendServer;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.CrewHeaderFragment;
import aero.followme.ui.customobjects.main.activities.friends.FriendsActivity;
import aero.followme.ui.customobjects.main.activities.friends.FriendsFragment;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendFragment;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendResultFragment;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendActivity;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendsResultActivity;
import aero.followme.ui.customobjects.main.activities.modalroster.ModalRosterActivity;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.overview.OverviewFragment;
import aero.followme.ui.events.EventsFragment;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuItem;
import aero.followme.ui.navigation.menu.MenuOption;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Friends: find and invite, invitations, the friends list, overview, events together, push per friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * One backend serves all tests. uniqueEmail keeps the users of different tests apart, so no
     * test needs an empty server.
     */
    private static final BackendServer backend = TestSupport.backend();

    private static String crew(String name) {
        // Every crew user shares password secret1, last name Crew, airline LH, base FRA and
        // function CPT. For example, crew("Anna") registers a unique address built from "anna"
        // with first name Anna.
        String email = TestSupport.uniqueEmail(name.toLowerCase());
        backend.registerUser(email, "secret1", name, "Crew", "LH", "FRA", "CPT");
        return email;
    }

    /** Logs in and waits until the data update after login is over. */
    private static MainActivity login(String email) {
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // A one-slot array is a mutable holder the lambda can write to. The generic array is
        // created as Fragment[] and cast, hence the unchecked suppression.
        T[] found = (T[]) new Fragment[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only fragments whose view exists count, so a fragment added but not yet laid out
                // keeps the wait going. When several match, the last one in manager order wins.
                if (type.isInstance(f) && f.getView() != null) found[0] = (T) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the main menu row of the option. */
    private static void menu(MainActivity main, MenuOption option) {
        ListView list = fragment(main, MainMenuFragment.class).listView;
        // Walks the adapter rather than the visible children, so a row scrolled off screen is
        // still found. performItemClick with a null view fires the list's item listener for that
        // position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item != null && item.getType() == option) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + option);
    }

    private static void click(View view) {
        // Fails if the view is not shown, or if performClick returns false, which means no click
        // listener handled the tap.
        assertTrue(view.isShown());
        assertTrue(view.performClick());
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The texts of all text views under the view, in order, each in brackets. */
    private static String texts(View v) {
        // A shown TextView with text gives, for example, "[Bert]", and hidden or empty ones give
        // nothing. Buttons and EditTexts are TextViews too, so their text counts. A row holding
        // Bert, Crew and an empty field yields "[Bert][Crew]".
        if (v instanceof TextView) return v.isShown() && ((TextView) v).length() > 0 ? "[" + ((TextView) v).getText() + "]" : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Children are visited depth first in layout order, so the string follows the view
            // tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void waitForRows(ListView list, int count) {
        // Both counts must match because the adapter can hold rows before the list has laid them
        // out as children, and the tests then index with getChildAt.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
    }

    /** The texts of the dialogs shown. */
    private static String dialogs(FragmentActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only DialogInfo fragments whose dialog exists count, and their text is read from the
            // dialog window's decor view.
            if (f instanceof DialogInfo && ((DialogInfo) f).getDialog() != null) sb.append(texts(((DialogInfo) f).getDialog().getWindow().getDecorView()));
        }
        return sb.toString();
    }

    private static FriendsActivity openFriends(MainActivity main) {
        menu(main, MenuOption.FRIEND_MANAGEMENT);
        // follow returns the activity the tap on the menu row started.
        return TestSupport.follow(main, FriendsActivity.class);
    }

    private static SearchFriendActivity openSearch(String email) {
        FriendsActivity friends = openFriends(login(email));
        // rightButton on the friends screen starts the search screen.
        click(friends, R.id.rightButton);
        return TestSupport.follow(friends, SearchFriendActivity.class);
    }

    /** Types into the search form (e-mail field, then the name fields) and taps search. */
    private static void search(SearchFriendActivity search, String email, String first, String last) {
        ((EditText) search.findViewById(R.id.editTextLoginActivity)).setText(email);
        ((EditText) search.findViewById(R.id.firstName).findViewById(R.id.editTextLoginActivity)).setText(first);
        ((EditText) search.findViewById(R.id.lastName).findViewById(R.id.editTextLoginActivity)).setText(last);
        // button2 is the search button. The e-mail field is the first editTextLoginActivity found
        // from the activity, while each name field reuses that id inside its own container, which
        // is why it is looked up through firstName or lastName.
        click(search, R.id.button2);
    }

    /** With a new invitation the main screen shows the badge, and the friends screen opens on the invitations. */
    private static ListView invitations(MainActivity main, int rows) {
        // The toolbar badge shows once the invitation has arrived, and only then is the friends
        // screen opened.
        TestSupport.waitFor(() -> main.findViewById(R.id.toolbar_new_invitation_badge).isShown());
        // listView3 shows the invitations here and, after the friends tab is chosen, the friends
        // list.
        ListView list = openFriends(main).findViewById(R.id.listView3);
        waitForRows(list, rows);
        return list;
    }

    /** With friends the main screen has a footer, and its overview tab shows them. */
    private static ListView overview(MainActivity main, int rows) {
        // footer_frame is shown only while the user has friends, as swipeRemovesFriend checks.
        // Waiting for it makes sure the overview tab exists before it is tapped.
        TestSupport.waitFor(() -> main.findViewById(R.id.footer_frame).isShown());
        click(main, R.id.overview);
        TestSupport.waitFor(() -> true);
        ListView list = fragment(main, OverviewFragment.class).getView().findViewById(R.id.friends_list);
        waitForRows(list, rows);
        return list;
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void findByEmailAndInvite() {
        String a = crew("Anna"), b = crew("Bert");
        SearchFriendActivity search = openSearch(a);
        search(search, b, "", "");
        SearchFriendsResultActivity results = TestSupport.follow(search, SearchFriendsResultActivity.class);
        ListView list = results.findViewById(R.id.searchRes);
        waitForRows(list, 1);
        assertTrue(texts(list).startsWith("[Bert][Crew]"));
        // The row must be selected first, because button4 invites the selection; with nothing
        // selected it asks for one, as the server-down test shows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(results, R.id.button4);
        // Polls the server until it holds the invitation, then checks that it is the only one and
        // that it comes from Anna.
        TestSupport.waitForBackend(() -> backend.invitationsTo(b).contains(a));
        assertEquals(Collections.singletonList(a), backend.invitationsTo(b));
    }

    @Test
    public void searchWithTheServerDownEndsAndInviteAsksForASelection() {
        String a = crew("Anna"), b = crew("Bert");
        SearchFriendActivity search = openSearch(a);
        // With the backend down the search still has to end: the init_progress fragment must go
        // away. Invite with no rows then has to open the no_user_selected prompt.
        TestSupport.whileBackendDown(() -> {
            search(search, b, "", "");
            SearchFriendsResultActivity results = TestSupport.follow(search, SearchFriendsResultActivity.class);
            TestSupport.waitFor(() -> results.getSupportFragmentManager().findFragmentByTag("init_progress") == null);
            click(results, R.id.button4);
            TestSupport.waitFor(() -> results.getSupportFragmentManager().findFragmentByTag("no_user_selected") != null);
        });
    }

    @Test
    public void findByNameShowsOnlyThatPerson() {
        String a = crew("Anna");
        // This Bert is registered by hand with airline LX and base ZRH, so his row shows a home
        // base that crew() would not give. The second Bert, registered with names only, shares the
        // first name but must not match.
        String b = TestSupport.uniqueEmail("bert");
        backend.registerUser(b, "secret1", "Bert", "Quistorp", "LX", "ZRH", "CPT");
        backend.registerUser(TestSupport.uniqueEmail("bert"), "secret1", "Bert", "Vandermeer");
        SearchFriendActivity search = openSearch(a);
        // Lower-case input against capitalised stored names must give exactly one row, so matching
        // ignores case and uses both names.
        search(search, "", "bert", "quistorp");
        SearchFriendsResultActivity results = TestSupport.follow(search, SearchFriendsResultActivity.class);
        ListView list = results.findViewById(R.id.searchRes);
        waitForRows(list, 1);
        assertTrue(texts(list), texts(list).startsWith("[Bert][Quistorp][Home base: Zurich (ZRH)]"));
    }

    /**
     * The device's address book for the test: rows put in through the ContentResolver (contact id,
     * display name, e-mail or none), answered to the two queries the search makes.
     */
    public static class AddressBook extends ContentProvider {
        /**
         * Every inserted row, in insertion order, kept whatever URI it was inserted under.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Two kinds of query: the e-mail data URI returns only rows with an address, and any
            // other URI returns every row.
            boolean emails = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
            // Without a projection, the cursor gets an id column and a display name column.
            String[] columns = projection != null ? projection : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                // Contacts without e-mail are skipped for the e-mail query, so contact 4, whose
                // address is null, shows up only in the contact query.
                if (emails && row.getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS) == null) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Columns are read by name from the stored values, and a column the row lacks
                    // yields null. Email.CONTACT_ID is served from the stored _ID, which links an
                    // e-mail row back to its contact.
                    values[i] = row.get(columns[i].equals(ContactsContract.CommonDataKinds.Email.CONTACT_ID) ? ContactsContract.Contacts._ID : columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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

    private static void contact(long id, String name, String email) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Contacts._ID, id);
        row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
        // Any URI works here because the provider ignores it. The row keeps the id, the name and a
        // possibly null e-mail.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    @Test
    public void findFromAddressBook() {
        String a = crew("Anna"), b = crew("Bert"), c = TestSupport.uniqueEmail("cleo");
        backend.registerUser(c, "secret1", "Cleo", "Family");
        // The provider has to be registered under the contacts authority, and READ_CONTACTS
        // granted, before the search reads the address book.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        contact(1, "Bert Crew", b);
        contact(2, "Cleo Family", c);
        contact(3, "Dora Nobody", TestSupport.uniqueEmail("dora"));
        // Of the four contacts, Dora has no account and Emil has no e-mail, so only Bert and Cleo
        // should be listed.
        contact(4, "Emil Phone", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SearchFriendActivity search = openSearch(a);
        // button3 starts the search from the address book.
        click(search, R.id.button3);
        SearchFriendsResultActivity results = TestSupport.follow(search, SearchFriendsResultActivity.class);
        ListView list = results.findViewById(R.id.searchRes);
        waitForRows(list, 2);
        // crew first under an airline heading, then those who are not crew
        assertTrue(texts(list), texts(list).matches("\\[Lufthansa LH\\]\\[Bert\\]\\[Crew\\].*\\[Not crew\\]\\[Cleo\\]\\[Family\\].*"));
    }

    @Test
    public void emptyOrInvalidSearchShowsMessage() {
        SearchFriendActivity search = openSearch(crew("Anna"));
        // First all fields empty, then an e-mail without a domain. Each shows its own dialog
        // message, and neither starts another activity.
        search(search, "", "", "");
        TestSupport.waitFor(() -> dialogs(search).contains(search.getString(R.string.enetr_user_email_firstname_lastname)));
        search(search, "bert@", "", "");
        TestSupport.waitFor(() -> dialogs(search).contains(search.getString(R.string.invalid_email)));
        assertEquals(null, TestSupport.nextStarted(search));
    }

    @Test
    public void acceptInvitation() {
        String a = crew("Anna"), b = crew("Bert");
        backend.invite(a, b);
        MainActivity main = login(b);
        // One invitation gives two rows; child 1 is Anna's invitation, which carries the accept
        // button.
        ListView list = invitations(main, 2);
        assertTrue(texts(list), texts(list).contains("[Anna][Crew]"));
        click(list.getChildAt(1).findViewById(R.id.accept));
        TestSupport.waitForBackend(() -> backend.friendEmails(b).contains(a));
        // The accepted invitation leaves the list, which drops to one row.
        waitForRows(list, 1);
        Activity friends = (Activity) list.getContext();
        // The friends tab reuses the same ListView, so the same variable is checked again.
        click(friends, R.id.friends);
        waitForRows(list, 1);
        assertTrue(texts(list), texts(list).contains("[Anna][Crew]"));
        // back on the main screen Anna is in the overview
        click(friends, R.id.leftButton);
        assertTrue(friends.isFinishing());
        assertTrue(texts(overview(main, 1)).startsWith("[Anna][Crew]"));
    }

    /** The system closes the friends screen while it waits for the invitations: the late failure reaches no screen. */
    @Test
    public void invitationsFailingAfterTheScreenClosedReachNoScreen() {
        login(crew("Anna"));
        // Built directly rather than through the menu so the controller can drive the activity's
        // lifecycle by hand.
        ActivityController<FriendsActivity> friends = Robolectric.buildActivity(FriendsActivity.class).setup().visible();
        TestSupport.whileBackendDown(() -> {
            click(friends.get(), R.id.invitation);
            // The activity is destroyed before the failing invitations request answers. The test
            // passes when settling then throws nothing.
            friends.pause().stop().destroy();
            TestSupport.settle();
        });
    }

    @Test
    public void rejectReceivedAndWithdrawSentInvitation() {
        String a = crew("Anna"), b = crew("Bert"), c = crew("Cleo");
        backend.invite(a, b);
        backend.invite(b, c);
        ListView list = invitations(login(b), 4);
        // my invitations (to Cleo) first, then the received one (from Anna)
        assertTrue(texts(list), texts(list).matches("\\[.*\\]\\[Cleo\\]\\[Crew\\].*\\[.*\\]\\[Anna\\]\\[Crew\\].*"));
        // In the asserted order, child 3 is the invitation received from Anna; declining it clears
        // the invitations to Bert.
        click(list.getChildAt(3).findViewById(R.id.decline));
        TestSupport.waitForBackend(() -> backend.invitationsTo(b).isEmpty());
        waitForRows(list, 3);
        // Child 1 is the invitation sent to Cleo, and its decline button withdraws it.
        click(list.getChildAt(1).findViewById(R.id.decline));
        TestSupport.waitForBackend(() -> backend.invitationsTo(c).isEmpty());
        waitForRows(list, 2);
        // Neither step may create a friendship.
        assertTrue(backend.friendEmails(b).isEmpty());
    }

    @Test
    public void swipeRemovesFriend() {
        String a = crew("Anna"), b = crew("Bert");
        backend.addFriends(a, b);
        MainActivity main = login(a);
        FriendsActivity friends = openFriends(main);
        ListView list = friends.findViewById(R.id.listView3);
        waitForRows(list, 1);
        // swipe the row to the left, then tap the menu it uncovers
        View row = list.getChildAt(0);
        // The touches run along the vertical middle of the row, starting 10 pixels from its right
        // edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        // Moves left in 40-pixel steps while x stays positive. For a 500-pixel row that is 470,
        // 430, down to 30, then the lift at x 10.
        for (int x = row.getWidth() - 30; x > 0; x -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        TestSupport.waitFor(() -> true);
        // The uncovered menu is the row's second child, and its button is looked up by id 0. The
        // front view must have moved left by exactly that button's width, within half a pixel.
        View remove = ((ViewGroup) row).getChildAt(1).findViewById(0);
        assertEquals(-remove.getWidth(), ((ViewGroup) row).getChildAt(0).getTranslationX(), 0.5f);
        click(remove);
        TestSupport.waitForBackend(() -> backend.friendEmails(a).isEmpty());
        waitForRows(list, 0);
        // without friends the main screen has no overview tab any more
        TestSupport.waitFor(() -> !main.findViewById(R.id.footer_frame).isShown());
    }

    @Test
    public void overviewOpensFriendsRoster() {
        String a = crew("Anna"), b = crew("Bert");
        backend.addFriends(a, b);
        // in the air now, within today: the roster shows a flight over midnight on two days
        DateTime now = DateTime.now(DateTimeZone.UTC), midnight = now.withTimeAtStartOfDay();
        // Landing is six hours from now but no later than 23:59 today. At 20:00 UTC, now plus six
        // hours is 02:00 tomorrow, so 23:59 is used instead.
        DateTime landing = now.plusHours(6).isBefore(midnight.plusDays(1)) ? now.plusHours(6) : midnight.plusDays(1).minusMinutes(1);
        backend.putFlight(b, "LH400", "FRA", "JFK", TestSupport.takeOffToday(now), landing);
        MainActivity main = login(a);
        ListView list = overview(main, 1);
        assertTrue(texts(list), texts(list).startsWith("[Bert][Crew][Frankfurt (FRA)][New York (JFK)]"));
        // the name and the toolbar's edit button have room of their own
        assertTrue(list.getChildAt(0).findViewById(R.id.firstname_txt).getWidth() > 0);
        // The edit button textView14 must start at or after the right edge of leftButton, so the
        // two do not overlap.
        assertTrue(main.findViewById(R.id.textView14).getLeft() >= main.findViewById(R.id.leftButton).getRight());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ModalRosterActivity roster = TestSupport.follow(main, ModalRosterActivity.class);
        // The roster screen must be opened for Bert's server id. The default -1 makes a missing
        // extra fail the check.
        assertEquals(backend.user(b).getId(), roster.getIntent().getLongExtra("intentUserId", -1));
        TestSupport.waitFor(() -> texts(roster.getWindow().getDecorView()).contains("Bert"));
        TestSupport.waitFor(() -> texts(roster.getWindow().getDecorView()).contains("Frankfurt (FRA) - New York (JFK)"));
    }

    @Test
    public void overviewEditReordersAndRemoves() {
        String a = crew("Anna"), b = crew("Bert"), c = crew("Cleo");
        backend.addFriends(a, b);
        backend.addFriends(a, c);
        MainActivity main = login(a);
        DragSortListView list = (DragSortListView) overview(main, 2);
        assertTrue(texts(list), texts(list).matches("\\[Bert\\].*\\[Cleo\\].*"));
        // textView14 is the toolbar's edit button. moveItem then swaps Bert and Cleo.
        click(main, R.id.textView14);
        list.moveItem(0, 1);
        waitForRows(list, 2);
        assertTrue(texts(list), texts(list).matches("\\[Cleo\\].*\\[Bert\\].*"));
        // After the move Bert is child 1, so this deletes Bert.
        click(list.getChildAt(1).findViewById(R.id.delete));
        waitForRows(list, 1);
        // the stored overview keeps the change: the overview opened again shows Cleo alone
        click(main, R.id.roster);
        click(main, R.id.overview);
        TestSupport.waitFor(() -> true);
        ListView again = fragment(main, OverviewFragment.class).getView().findViewById(R.id.friends_list);
        waitForRows(again, 1);
        assertTrue(texts(again), texts(again).startsWith("[Cleo]"));
    }

    @Test
    public void eventsTogetherListSharedFlightLayoverAndCommonDayOff() {
        String a = crew("Anna"), b = crew("Bert"), c = crew("Cleo");
        backend.addFriends(a, b);
        // a friend without a roster this month is off on no day
        backend.addFriends(a, c);
        // All flights are anchored on day 10 of the current month at midnight UTC.
        DateTime day = DateTime.now(DateTimeZone.UTC).withDayOfMonth(10).withTimeAtStartOfDay();
        // Anna and Bert fly FRA to JFK on the 10th and back on the 12th: a shared trip with a JFK
        // layover.
        for (String who : Arrays.asList(a, b)) {
            backend.putFlight(who, "LH400", "FRA", "JFK", day.plusHours(10), day.plusHours(18));
            backend.putFlight(who, "LH401", "JFK", "FRA", day.plusDays(2).plusHours(10), day.plusDays(2).plusHours(18));
        }
        // Anna alone flies to Munich and back on the 5th; Bert does the same alone on the 15th.
        backend.putFlight(a, "LH100", "FRA", "MUC", day.minusDays(5).plusHours(8), day.minusDays(5).plusHours(9));
        backend.putFlight(a, "LH101", "MUC", "FRA", day.minusDays(5).plusHours(11), day.minusDays(5).plusHours(12));
        backend.putFlight(b, "LH102", "FRA", "MUC", day.plusDays(5).plusHours(8), day.plusDays(5).plusHours(9));
        backend.putFlight(b, "LH103", "MUC", "FRA", day.plusDays(5).plusHours(11), day.plusDays(5).plusHours(12));
        MainActivity main = login(a);
        TestSupport.waitFor(() -> main.findViewById(R.id.footer_frame).isShown());
        click(main, R.id.events);
        EventsFragment events = fragment(main, EventsFragment.class);
        TestSupport.waitFor(() -> texts(events.eventsTable).contains("LH401"));
        // The events view lists both shared flights under Bert Crew.
        assertTrue(texts(events.eventsTable), texts(events.eventsTable).matches("\\[Bert Crew\\]\\[Frankfurt \\(FRA\\) - New York \\(JFK\\)\\]\\[.*\\]\\[LH400\\].*\\[LH401\\]"));
        click(events.layoversButton);
        assertTrue(texts(events.eventsTable), texts(events.eventsTable).matches("\\[Bert Crew\\]\\[New York \\(JFK\\)\\]\\[.*\\]"));
        click(events.daysOffButton);
        String daysOff = texts(events.eventsTable);
        // Cleo has no roster this month, so no day counts as off for her.
        assertFalse(daysOff, daysOff.contains("Cleo"));
        for (int d = 1; d <= day.dayOfMonth().getMaximumValue(); d++) {
            // Each expected entry is the date in US English, written as month name, two-digit day
            // and year, followed by Bert Crew.
            String date = "[" + day.withDayOfMonth(d).toString("MMMM dd, yyyy", java.util.Locale.US) + "][Bert Crew]";
            // away on the trip together, or one of them flying to Munich
            boolean off = d < 5 || d > 15 || d > 5 && d < 10 || d > 12 && d < 15;
            assertEquals(date, off, daysOff.contains(date));
        }
    }

    @Test
    public void crewHeaderBellSubscribesToFriendsPushes() {
        String a = crew("Anna"), b = crew("Bert");
        backend.addFriends(a, b);
        MainActivity main = login(a);
        ListView list = overview(main, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ModalRosterActivity roster = TestSupport.follow(main, ModalRosterActivity.class);
        // The bell is in the CrewHeaderFragment of the friend's roster screen.
        View bell = fragment(roster, CrewHeaderFragment.class).getView().findViewById(R.id.feature_panel_push_notification);
        click(bell);
        TestSupport.waitForBackend(() -> backend.pushSubscriptions(a).contains(b));
        // Each tap toggles the subscription. The first subscribes Anna to Bert's pushes and the
        // label shows the on text; the second removes it and shows the off text.
        TestSupport.waitFor(() -> texts(bell).contains(roster.getString(R.string.push_notifications_button_on)));
        click(bell);
        TestSupport.waitForBackend(() -> backend.pushSubscriptions(a).isEmpty());
        TestSupport.waitFor(() -> texts(bell).contains(roster.getString(R.string.push_notifications_button_off)));
    }

    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void tabletFindAndInviteInLeftPane() {
        String a = crew("Anna"), b = crew("Bert");
        MainActivity main = login(a);
        menu(main, MenuOption.FRIEND_MANAGEMENT);
        View left = main.findViewById(R.id.left_fragment);
        click(fragment(main, FriendsFragment.class).getView().findViewById(R.id.rightButton));
        ((EditText) fragment(main, SearchFriendFragment.class).getView().findViewById(R.id.editTextLoginActivity)).setText(b);
        click(left.findViewById(R.id.button2));
        ListView list = fragment(main, SearchFriendResultFragment.class).getView().findViewById(R.id.searchRes);
        waitForRows(list, 1);
        // The row is selected before the invite button, as on the phone.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(left.findViewById(R.id.button4));
        TestSupport.waitForBackend(() -> backend.invitationsTo(b).contains(a));
    }
}
