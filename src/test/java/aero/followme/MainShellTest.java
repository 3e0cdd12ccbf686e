/*
 * Drives the main screen after a real login against the test backend, on phone and under the
 * TABLET qualifiers. It checks the toolbar, calendar header, side menu, friends panel, footer and
 * the timed jobs behind them (polling, ads, review and subscription prompts). The static helpers
 * find the menu fragment in whichever container the device uses, find a row by its MenuOption
 * type, click it and read back the next started activity or a dialog added under a tag. Most steps
 * click a view and then idle the main looper, so posted fragment transactions and handlers have
 * run before the assertions. Tests share the backend, shared preferences and the Realm-backed
 * stores; one test restores the backend ads interval in a finally block.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.ui.activities.LogoutActivity;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.CalendarHeaderFragment;
import aero.followme.ui.customobjects.main.activities.ImportMenuActivity;
import aero.followme.ui.customobjects.main.activities.ImportOptionsFragment;
import aero.followme.ui.customobjects.main.activities.about.AboutActivity;
import aero.followme.ui.customobjects.main.activities.about.AboutFragment;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileActivity;
import aero.followme.ui.customobjects.main.activities.editprofile.fragments.EditProfileMenuFragment;
import aero.followme.ui.customobjects.main.activities.eventsearch.EventSearchActivity;
import aero.followme.ui.customobjects.main.activities.eventsearch.EventSearchFragment;
import aero.followme.ui.customobjects.main.activities.friends.FriendsActivity;
import aero.followme.ui.customobjects.main.activities.friends.FriendsFragment;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseActivity;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseFragment;
import aero.followme.ui.customobjects.main.activities.settings.SettingsActivity;
import aero.followme.ui.customobjects.main.activities.settings.SettingsFragment;
import aero.followme.ui.customobjects.main.activities.settings.SettingsOption;
import aero.followme.ui.customobjects.main.calendar.CalendarMonthCustomButton;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.fragments.NoFriendsFragment;
import aero.followme.ui.customobjects.main.overview.OverviewFragment;
import aero.followme.ui.customobjects.main.roster.RosterFragment;
import aero.followme.ui.customobjects.main.roster_list.RosterItem;
import aero.followme.ui.customobjects.main.roster_list.SelectRostersFragment;
import aero.followme.ui.events.EventsFragment;
import aero.followme.ui.navigation.footer.FooterFragment;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuItem;
import aero.followme.ui.navigation.menu.MenuOption;
import aero.followme.ui.taxes.overview.TaxDeductionActivity;
import aero.followme.ui.taxes.overview.TaxDeductionFragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main screen shell after login: toolbar, calendar header, side menu, footer and their jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainShellTest {

    /** A crew member (LH, home base FRA) logged in, the first refresh done. */
    static <T extends MainActivity> T login(String name) {
        // A fresh address per call keeps this user apart from users that other tests registered in
        // the same backend.
        String email = TestSupport.uniqueEmail(name);
        TestSupport.backend().registerUser(email, "secret1", name, "Crew", "LH", "FRA", "CPT");
        T main = TestSupport.loginToMain(email, "secret1");
        // Waits until MainViewState no longer reports a load. The method's contract treats that as
        // the first refresh being done, so callers start from a loaded screen.
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        return main;
    }

    static MainMenuFragment menu(MainActivity main) {
        // Tablets keep the menu in R.id.left_fragment and phones in the sliding menu's
        // R.id.menu_slide. The cast fails if the left pane holds another screen at that moment, so
        // the tablet test calls restoreLeftMenu after each row before looking the menu up again.
        return (MainMenuFragment) main.getSupportFragmentManager().findFragmentById(main instanceof MainActivityTablet ? R.id.left_fragment : R.id.menu_slide);
    }

    /**
     * Clicks a row and then drains the main looper, so whatever the click posted (fragment
     * transactions, activity starts, dialogs) has run before the caller asserts.
     */
    static void clickRow(MainActivity main, MenuOption option) {
        press(main, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row without letting the main thread run on. */
    static void press(MainActivity main, MenuOption option) {
        // The looper is not drained here, so a test can queue two clicks back to back. The
        // refresh-gating test does this with REFRESH and then SETTINGS.
        ListView list = menu(main).listView;
        int i = position(list, option);
        // The adapter builds a fresh row view for the click, and the index i is passed as both
        // position and id, so a listener reading either gets the same value.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The row of the menu as its adapter shows it. */
    static View row(MainActivity main, MenuOption option) {
        ListView list = menu(main).listView;
        // A newly built view reflects the adapter's current data, so calling this again after a
        // change shows the updated title or badge.
        return list.getAdapter().getView(position(list, option), null, list);
    }

    /**
     * Searches by MenuItem type rather than a fixed index, because the set of rows depends on the
     * user. A missing row fails the test with the option in the message.
     */
    static int position(ListView list, MenuOption option) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getType() == option) return i;
        }
        throw new AssertionError("no menu row " + option);
    }

    static DialogInfo dialog(MainActivity main, String tag) {
        // Returns null when no fragment has the tag, and throws ClassCastException if the tagged
        // fragment is not a DialogInfo.
        return (DialogInfo) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String message(DialogInfo dialog) {
        // Reads messageTxt from the dialog's window, so the dialog must already have created its
        // Dialog; otherwise getDialog() gives null and this throws.
        return ((TextView) dialog.getDialog().findViewById(R.id.messageTxt)).getText().toString();
    }

    static String started(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Explicit intents yield the target class name and implicit ones their action. For
        // example, the support row yields Intent.ACTION_VIEW, and a click that started nothing
        // yields null.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @After
    public void settle() {
        // Runs after every test, including those that fail midway through.
        TestSupport.settle();
    }

    @Test
    public void phoneMainScreenShowsToolbarHeaderAndMenu() throws Exception {
        MainActivityPhone main = login("anna");
        // After login the toolbar carries the roster title, and the calendar header fragment is
        // present and visible in R.id.calendar_frame.
        assertEquals(main.getString(R.string.roster), main.toolbarTitle.getText().toString());
        Fragment header = main.getSupportFragmentManager().findFragmentById(R.id.calendar_frame);
        assertTrue(header instanceof CalendarHeaderFragment && header.isVisible());
        // Screenshots are written under target/shots; the class's NATIVE graphics mode lets
        // Robolectric render real pixels for them.
        TestSupport.screenshot(main, new File("target/shots/phone-main.png"));

        // The left button toggles the sliding menu: the first click opens it and the second closes
        // it again.
        assertFalse(main.getSlidingMenu().getMenu().isShown());
        main.leftMenuButton.performClick();
        assertTrue(main.getSlidingMenu().getMenu().isShown());
        assertTrue(menu(main).listView.getAdapter().getCount() > 0);
        TestSupport.screenshot(main, new File("target/shots/phone-menu.png"));
        main.leftMenuButton.performClick();
        assertFalse(main.getSlidingMenu().getMenu().isShown());
    }

    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void tabletMainScreenShowsMenuPaneRosterAndFriendsPanel() throws Exception {
        // The friend is registered first and linked with addFriends before login, so the friends
        // panel has a second roster to list.
        String friend = TestSupport.uniqueEmail("vera");
        TestSupport.backend().registerUser(friend, "secret1", "Vera", "Friend", "LX", "ZRH", "FO");
        String email = TestSupport.uniqueEmail("ben");
        TestSupport.backend().registerUser(email, "secret1", "Ben", "Cole", "LH", "FRA", "CPT");
        TestSupport.backend().addFriends(email, friend);
        MainActivityTablet main = TestSupport.loginToMain(email, "secret1");
        // Besides the finished load, this waits for the right menu button, because the test clicks
        // it next.
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded() && main.rightMenuButton.getVisibility() == View.VISIBLE);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.left_fragment) instanceof MainMenuFragment);
        assertTrue(shown(main, R.id.calendar_frame));
        // On tablet, the roster sits beside the menu pane in R.id.roster_frame.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof RosterFragment);
        TestSupport.screenshot(main, new File("target/shots/tablet-main.png"));

        // The right button toggles the friends container between VISIBLE and GONE. Its list holds
        // two entries for the user and the one friend.
        main.rightMenuButton.performClick();
        assertEquals(View.VISIBLE, main.rightFriendsContainer.getVisibility());
        SelectRostersFragment rosters = (SelectRostersFragment) main.getSupportFragmentManager().findFragmentById(R.id.select_rosters_frame);
        assertEquals(2, rosters.listView.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.screenshot(main, new File("target/shots/tablet-friends.png"));
        main.rightMenuButton.performClick();
        assertEquals(View.GONE, main.rightFriendsContainer.getVisibility());

        // The shortcuts swap what R.id.roster_frame holds: the events fragment first, then the
        // roster again; each click is followed by idling so the transaction has committed.
        main.eventsShortcut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof EventsFragment);
        main.rosterShortcut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof RosterFragment);
    }

    @Test
    public void everyPhoneMenuRowOpensWhatItNames() {
        MainActivityPhone main = login("carl");
        // The menu is opened once. Every row is then clicked in turn, and only the ROSTER row is
        // later checked to close the menu.
        main.leftMenuButton.performClick();
        // Each pair is a row and the value started() should report: a class name for the app's own
        // screens, or the ACTION_VIEW action for the support row's implicit intent.
        Object[][] rows = {
                {MenuOption.IMPORT_MENU, ImportMenuActivity.class.getName()},
                {MenuOption.EVENT_SEARCH, EventSearchActivity.class.getName()},
                {MenuOption.FRIEND_MANAGEMENT, FriendsActivity.class.getName()},
                {MenuOption.SETTINGS, SettingsActivity.class.getName()},
                {MenuOption.EDIT_PROFILE, EditProfileActivity.class.getName()},
                {MenuOption.USER_IN_APP_PURCHASE, InAppPurchaseActivity.class.getName()},
                {MenuOption.ABOUT_FOLLOW_ME, AboutActivity.class.getName()},
                {MenuOption.SUPPORT, Intent.ACTION_VIEW},
        };
        // Because started() consumes the intent, each pass sees only the start caused by its own
        // row; the option name serves as the failure message.
        for (Object[] row : rows) {
            clickRow(main, (MenuOption) row[0]);
            assertEquals(row[0].toString(), row[1], started(main));
        }
        // The tax row first shows a confirmation dialog tagged tax_deductions, and confirming it
        // starts TaxDeductionActivity.
        clickRow(main, MenuOption.TAX_DEDUCTIONS);
        dialog(main, "tax_deductions").confirmClick();
        assertEquals(TaxDeductionActivity.class.getName(), started(main));

        // ROSTER closes the sliding menu, so the menu is reopened before its separate logout
        // button is clicked.
        clickRow(main, MenuOption.ROSTER);
        assertFalse(main.getSlidingMenu().getMenu().isShown());
        main.leftMenuButton.performClick();
        menu(main).logout.performClick();
        assertEquals(LogoutActivity.class.getName(), started(main));
    }

    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void everyTabletMenuRowOpensItsScreenInTheLeftPane() {
        // The menu already fills the left pane, so no button is pressed to open it.
        MainActivityTablet main = login("dora");
        // On tablet the rows map to fragment classes, because each row replaces the left pane
        // instead of starting an activity.
        Object[][] rows = {
                {MenuOption.IMPORT_MENU, ImportOptionsFragment.class},
                {MenuOption.EVENT_SEARCH, EventSearchFragment.class},
                {MenuOption.FRIEND_MANAGEMENT, FriendsFragment.class},
                {MenuOption.SETTINGS, SettingsFragment.class},
                {MenuOption.EDIT_PROFILE, EditProfileMenuFragment.class},
                {MenuOption.USER_IN_APP_PURCHASE, InAppPurchaseFragment.class},
                {MenuOption.ABOUT_FOLLOW_ME, AboutFragment.class},
        };
        for (Object[] row : rows) {
            clickRow(main, (MenuOption) row[0]);
            assertEquals(row[0].toString(), row[1], main.getSupportFragmentManager().findFragmentById(R.id.left_fragment).getClass());
            // restoreLeftMenu puts the menu back, and draining the looper commits that, so the
            // next menu(main) lookup finds a MainMenuFragment and not the screen just opened.
            main.restoreLeftMenu();
            shadowOf(Looper.getMainLooper()).idle();
        }
        clickRow(main, MenuOption.TAX_DEDUCTIONS);
        dialog(main, "tax_deductions").confirmClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TaxDeductionFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.left_fragment).getClass());
        main.restoreLeftMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // SUPPORT still leaves the app with an intent; its data string is the support portal URL
        // from resources.
        clickRow(main, MenuOption.SUPPORT);
        assertEquals(main.getString(R.string.SUPPORT_PORTAL_URL), shadowOf(main).getNextStartedActivity().getDataString());
        // Switching to events first makes the ROSTER row's effect observable: it has to put
        // RosterFragment back into R.id.roster_frame.
        main.eventsShortcut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(main, MenuOption.ROSTER);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof RosterFragment);
        menu(main).logout.performClick();
        assertEquals(LogoutActivity.class.getName(), started(main));
    }

    /** The tax row is only for crew with a home base in Germany. */
    @Test
    public void menuRowsDependOnCrewAndHomeBase() {
        String email = TestSupport.uniqueEmail("walt");
        // This user is registered under LX and ZRH rather than the FRA base the other tests use.
        // The expected list keeps every crew row except the tax one.
        TestSupport.backend().registerUser(email, "secret1", "Walt", "Swiss", "LX", "ZRH", "FO");
        MainActivityPhone crew = TestSupport.loginToMain(email, "secret1");
        // The full order is compared, so adding, removing or reordering a row for this kind of
        // user breaks the assertion.
        assertEquals(Arrays.asList(MenuOption.ROSTER, MenuOption.IMPORT_MENU, MenuOption.EVENT_SEARCH, MenuOption.REFRESH,
                MenuOption.FRIEND_MANAGEMENT, MenuOption.SETTINGS, MenuOption.EDIT_PROFILE, MenuOption.USER_IN_APP_PURCHASE,
                MenuOption.TELL_A_FRIEND, MenuOption.SUPPORT, MenuOption.ABOUT_FOLLOW_ME), rows(crew));
    }

    /**
     * Collects the MenuOption of every adapter row in display order, so whole menus can be
     * compared.
     */
    static List<MenuOption> rows(MainActivity main) {
        List<MenuOption> result = new ArrayList<>();
        ListView list = menu(main).listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) result.add(((MenuItem) list.getAdapter().getItem(i)).getType());
        return result;
    }

    /** Rows that need the network say so offline; rows that need the data wait while a refresh runs. */
    @Test
    public void menuRowsAreGatedByNetworkAndRunningRefresh() {
        MainActivityPhone main = login("emil");
        main.leftMenuButton.performClick();
        // REFRESH is pressed without idling, so the refresh is still running when SETTINGS is
        // pressed; only then is the looper drained.
        press(main, MenuOption.REFRESH);
        press(main, MenuOption.SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        // SETTINGS is held back while data updates: nothing starts, and the dialog tagged
        // progress_dialog shows the updating message.
        assertNull(started(main));
        assertEquals(main.getString(R.string.data_is_updating), message(dialog(main, "progress_dialog")));
        // EVENT_SEARCH is not held back by the running refresh and opens at once.
        clickRow(main, MenuOption.EVENT_SEARCH);
        assertEquals(EventSearchActivity.class.getName(), started(main));
        // Once the load ends, the progress dialog is dismissed through its confirm button before
        // the offline part begins.
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        dialog(main, "progress_dialog").confirmClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Removing the active network makes the app see no connection. FRIEND_MANAGEMENT then
        // starts nothing and reuses the progress_dialog tag for the no-internet message, while
        // ABOUT still opens.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        clickRow(main, MenuOption.FRIEND_MANAGEMENT);
        assertNull(started(main));
        assertEquals(main.getString(R.string.no_internet_connection), message(dialog(main, "progress_dialog")));
        clickRow(main, MenuOption.ABOUT_FOLLOW_ME);
        assertEquals(AboutActivity.class.getName(), started(main));
    }

    /** With a friend, the footer switches between roster, overview and events. */
    @Test
    public void footerSwitchesTabs() throws Exception {
        String friend = TestSupport.uniqueEmail("fred");
        TestSupport.backend().registerUser(friend, "secret1", "Fred", "Friend", "LX", "ZRH", "FO");
        String email = TestSupport.uniqueEmail("gina");
        TestSupport.backend().registerUser(email, "secret1", "Gina", "Crew", "LH", "FRA", "CPT");
        TestSupport.backend().addFriends(email, friend);
        MainActivityPhone main = TestSupport.loginToMain(email, "secret1");
        // Waits for both the end of the load and a visible footer before touching its items.
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded() && main.footerLayout.getVisibility() == View.VISIBLE);
        FooterFragment footer = (FooterFragment) main.getSupportFragmentManager().findFragmentById(R.id.footer_frame);

        // Each footer item replaces R.id.roster_frame and retitles the toolbar. The order
        // overview, events, roster ends back on the default tab.
        footer.overviewItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof OverviewFragment);
        assertEquals(main.getString(R.string.overview), main.toolbarTitle.getText().toString());

        footer.eventsItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof EventsFragment);
        assertEquals(main.getString(R.string.events_together), main.toolbarTitle.getText().toString());

        footer.rosterItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof RosterFragment);
        assertEquals(main.getString(R.string.roster), main.toolbarTitle.getText().toString());
    }

    /** Picking a friend's roster in the right menu shows both rosters. */
    @Test
    public void selectingTwoRostersShowsBoth() throws Exception {
        String friend = TestSupport.uniqueEmail("ivan");
        TestSupport.backend().registerUser(friend, "secret1", "Ivan", "Friend", "LX", "ZRH", "FO");
        String email = TestSupport.uniqueEmail("jana");
        TestSupport.backend().registerUser(email, "secret1", "Jana", "Crew", "LH", "FRA", "CPT");
        TestSupport.backend().addFriends(email, friend);
        MainActivityPhone main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded() && main.rightMenuButton.getVisibility() == View.VISIBLE);
        // R.id.header_frame holds the single-roster header. It is visible now, and the test later
        // waits for it to hide once two rosters are selected.
        Fragment crewHeader = main.getSupportFragmentManager().findFragmentById(R.id.header_frame);
        assertTrue(crewHeader.isVisible());

        // On phone the right button opens the sliding menu's secondary side, not a container as on
        // tablet.
        main.rightMenuButton.performClick();
        assertTrue(main.getSlidingMenu().isSecondaryMenuShowing());
        SelectRostersFragment rosters = (SelectRostersFragment) main.getSupportFragmentManager().findFragmentById(R.id.select_rosters_frame);
        ListView list = rosters.listView;
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the friend, with first and last name as the sort name; clicking it adds that
        // roster to the selection.
        assertEquals("Ivan Friend", ((RosterItem) list.getAdapter().getItem(1)).getSortName());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.screenshot(main, new File("target/shots/phone-select-rosters.png"));
        // Closing the secondary menu applies the selection: the single header hides and the roster
        // fragment's graphical roster becomes visible.
        main.rightMenuButton.performClick();
        TestSupport.waitFor(() -> !crewHeader.isVisible());
        RosterFragment roster = (RosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.roster_frame);
        TestSupport.waitFor(() -> roster.graphicalRoster.getVisibility() == View.VISIBLE);
        TestSupport.screenshot(main, new File("target/shots/phone-two-rosters.png"));
    }

    /** The month bar's year popup and "Today" move the scroll date the roster follows. */
    @Test
    public void calendarHeaderJumpsInTime() {
        MainActivityPhone main = login("hank");
        CalendarHeaderFragment header = (CalendarHeaderFragment) main.getSupportFragmentManager().findFragmentById(R.id.calendar_frame);
        int year = DateTime.now().getYear();
        // openCalendar shows a popup. Next-year followed by the March button picks March of year +
        // 1, and the popup closes.
        header.getView().findViewById(R.id.openCalendar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.imageButtonNextYear).performClick();
        ((CalendarMonthCustomButton) popup.getContentView().findViewById(R.id.customViewMonthMar)).getImageButtonMonth().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // The stored scroll date becomes the first of March of the next year at 01:00 UTC,
        // compared as epoch milliseconds.
        assertEquals(new DateTime(year + 1, 3, 1, 1, 0, DateTimeZone.UTC).getMillis(), scrollTime().getMillis());
        assertEquals(String.valueOf(year + 1), ((TextView) header.getView().findViewById(R.id.textViewYear)).getText().toString());

        // goToToday moves the scroll date back to the current month and the year label back to
        // this year.
        header.getView().findViewById(R.id.goToToday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateTime.now().getMonthOfYear(), scrollTime().getMonthOfYear());
        assertEquals(String.valueOf(year), ((TextView) header.getView().findViewById(R.id.textViewYear)).getText().toString());
    }

    static DateTime scrollTime() {
        // Reads the scroll date from the stored app user, so the assertions see what the header
        // saved and not only what a view shows.
        return new AppUserStore(RepositoryProvider.getRealm()).getAppUser().getScrollDateTime();
    }

    /** A user who is not crew and has no crew friends gets the short menu and the no-friends view until a refresh brings a friend. */
    @Test
    public void noFriendsViewUntilRefreshBringsAFriend() throws Exception {
        String email = TestSupport.uniqueEmail("kim");
        // Registering without airline, base and rank gives a user who is not crew, with no friends
        // yet.
        TestSupport.backend().registerUser(email, "secret1", "Kim", "Family");
        MainActivityPhone main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        // With no friends, the roster frame holds NoFriendsFragment and the calendar header is
        // absent or hidden.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof NoFriendsFragment);
        assertFalse(shown(main, R.id.calendar_frame));
        TestSupport.screenshot(main, new File("target/shots/phone-no-friends.png"));
        // Compared with the crew menu, this list lacks ROSTER and IMPORT_MENU and keeps the rest
        // in the same order.
        assertEquals(Arrays.asList(MenuOption.EVENT_SEARCH, MenuOption.REFRESH, MenuOption.FRIEND_MANAGEMENT, MenuOption.SETTINGS,
                MenuOption.EDIT_PROFILE, MenuOption.USER_IN_APP_PURCHASE, MenuOption.TELL_A_FRIEND, MenuOption.SUPPORT,
                MenuOption.ABOUT_FOLLOW_ME), rows(main));

        String friend = TestSupport.uniqueEmail("lea");
        TestSupport.backend().registerUser(friend, "secret1", "Lea", "Pilot", "LH", "MUC", "FO");
        // The crew friend is linked only in the backend. The app learns of it through the REFRESH
        // row, after which the roster fragment and the calendar header appear.
        TestSupport.backend().addFriends(friend, email);
        main.leftMenuButton.performClick();
        clickRow(main, MenuOption.REFRESH);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.roster_frame) instanceof RosterFragment);
        assertTrue(shown(main, R.id.calendar_frame));
    }

    /**
     * A frame with no fragment counts the same as a hidden one.
     */
    static boolean shown(MainActivity main, int frame) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(frame);
        return fragment != null && fragment.isVisible();
    }

    /** Refresh pulls a roster change made in the backend and says whose roster changed. */
    @Test
    public void refreshPullsRosterChange() {
        MainActivityPhone main = login("mia");
        // Reads the logged-in address from the stored current user, because login() does not
        // return the generated email.
        String email = new AppUserStore(RepositoryProvider.getRealm()).getCurrentUser().getEmail();
        // Departure is 08:00 at the start of the day after tomorrow, with arrival nine hours
        // later; a run on a Monday, for example, puts the flight on Wednesday from 08:00 to 17:00.
        DateTime departure = DateTime.now().plusDays(2).withTimeAtStartOfDay().plusHours(8);
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", departure, departure.plusHours(9));
        main.leftMenuButton.performClick();
        // Pressed without idling, so the row title can be caught in its running state
        // (update_data) before it goes back to refresh.
        press(main, MenuOption.REFRESH);
        TextView refreshTitle = row(main, MenuOption.REFRESH).findViewById(R.id.firstName);
        assertEquals(main.getString(R.string.update_data), refreshTitle.getText().toString());
        // The rosters_updated dialog marks the end of the refresh. Its message is the
        // roster_updated text followed by the changed user's first and last name, each on its own
        // line.
        TestSupport.waitFor(() -> dialog(main, "rosters_updated") != null);
        assertEquals(main.getString(R.string.refresh), ((TextView) row(main, MenuOption.REFRESH).findViewById(R.id.firstName)).getText().toString());
        assertEquals(main.getString(R.string.roster_updated) + "\nmia Crew\n", message(dialog(main, "rosters_updated")));
        // The stored plan data for the user holds exactly the one flight put into the backend, and
        // no load is reported any more.
        assertEquals(1, new PlanDataStore(RepositoryProvider.getRealm()).findAllForUserSorted(email).size());
        assertFalse(MainViewState.getInstance().isLoaded());
    }

    /** The poll every 30 s shows a new invitation as a badge on the toolbar and the friends row. */
    @Test
    public void newInvitationShowsBadge() {
        MainActivityPhone main = login("nina");
        View badge = main.findViewById(R.id.toolbar_new_invitation_badge);
        assertEquals(View.GONE, badge.getVisibility());
        String from = TestSupport.uniqueEmail("otto");
        TestSupport.backend().registerUser(from, "secret1", "Otto", "Crew", "LX", "ZRH", "FO");
        TestSupport.backend().invite(from, new AppUserStore(RepositoryProvider.getRealm()).getCurrentUser().getEmail());
        // Moving the main looper clock forward by 30 seconds lets the periodic invitation poll run
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // For the single invitation, both the toolbar badge count and the friends row badge read
        // 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.toolbar_invitation_number)).getText().toString());
        View friendsRow = row(main, MenuOption.FRIEND_MANAGEMENT);
        assertEquals(View.VISIBLE, friendsRow.findViewById(R.id.new_invitation_badge).getVisibility());
        assertEquals("1", ((TextView) friendsRow.findViewById(R.id.invitation_number)).getText().toString());
    }

    /** Share offers a chooser whose mail/messenger target gets the image through the app's provider. */
    @Test
    public void shareOffersChooserWithCachedImage() throws Exception {
        MainActivityPhone main = login("paul");
        // Registering a ResolveInfo for this image/jpeg send intent makes one messaging package
        // look installed, and the share then targets it.
        Intent probe = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(probe, whatsapp);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.leftMenuButton.performClick();
        clickRow(main, MenuOption.TELL_A_FRIEND);

        // The intents are nested: the started chooser's EXTRA_INTENT carries an intent whose own
        // EXTRA_INTENT is the share aimed at the registered package, and that middle intent also
        // lists further initial intents.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent chooser = started.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // The image URI is opened through the content resolver; the stream must start with the two
        // bytes of a JPEG start marker.
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = main.getContentResolver().openInputStream(image)) {
            byte[] jpeg = in.readAllBytes();
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        // The first extra initial intent offers the SMS/MMS target by its MIME type.
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("vnd.android-dir/mms-sms", ((Intent) more[0]).getType());
    }

    /** About opens its screen with the app's about page. */
    @Test
    public void aboutShowsItsPage() throws Exception {
        MainActivityPhone main = login("quinn");
        main.leftMenuButton.performClick();
        clickRow(main, MenuOption.ABOUT_FOLLOW_ME);
        // TestSupport.follow gives the AboutActivity for the intent the row started.
        AboutActivity about = TestSupport.follow(main, AboutActivity.class);
        WebView page = about.findViewById(R.id.about);
        // The WebView's last URL is the bundled English about page with the app version as a query
        // parameter; the asset itself is then read to confirm it contains HTML.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/about/about_en.html?version=2.6.16", url);
        try (InputStream in = about.getAssets().open("about/about_en.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
        }
        // imageButton4 closes the screen, leaving the activity finishing.
        about.findViewById(R.id.imageButton4).performClick();
        assertTrue(about.isFinishing());
    }

    /** A user who has not paid sees the banner slot; the ad service's failed load hides the banner. */
    @Test
    public void adsAreSetUpForUnpaidUser() throws Exception {
        MainActivityPhone main = login("rita");
        // The default countdown is 150 000 ms, half of the 300 s interval the backend is reset to
        // elsewhere: 300 × 1000 / 2.
        assertEquals(150_000, adCountdownMillis(main));
        assertEquals(View.VISIBLE, main.adViewContainer.getVisibility());
        // The banner is the container's first child. It has an ad unit id and SMART_BANNER size
        // but is GONE after the failed load.
        AdView banner = (AdView) main.adViewContainer.getChildAt(0);
        assertNotNull(banner.getAdUnitId());
        assertEquals(AdSize.SMART_BANNER, banner.getAdSize());
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The interstitial countdown is half the backend's ads interval, which the data update after the login stores. */
    @Test
    public void adsCountdownIsHalfTheBackendsInterval() throws Exception {
        // A 40 s interval on the backend becomes a 20 000 ms countdown: 40 × 1000 / 2.
        TestSupport.backend().setAdsIntervalTimeSec(40);
        try {
            assertEquals(20_000, adCountdownMillis(login("otto")));
        } finally {
            // Restores the 300 s interval even on failure, so later logins get the default 150 000
            // ms countdown.
            TestSupport.backend().setAdsIntervalTimeSec(300);
        }
    }

    private static long adCountdownMillis(MainActivity main) throws ReflectiveOperationException {
        // The timer field is read by reflection; renaming it makes this throw
        // NoSuchFieldException. The CountDownTimer shadow reports the length the timer was created
        // with.
        Field adTimer = MainActivity.class.getDeclaredField("adTimer");
        adTimer.setAccessible(true);
        return shadowOf((CountDownTimer) adTimer.get(main)).getMillisInFuture();
    }

    /** The 20th start of the main screen asks the store for a review, the 21st does not. */
    @Test
    public void reviewRequestedAtTwentiethOpen() {
        // Seeding the counter with 19 makes this login's main screen the 20th open, which should
        // cause one review launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("REVIEW_REQUESTER", 0).edit().putInt("timesOpened", 19).commit();
        // The recorded launches persist across tests, so the count is compared with the value
        // taken before login, not with zero.
        int before = ReviewManagerFactory.testOnlyLaunches().size();
        MainActivityPhone main = login("sam");
        TestSupport.waitFor(() -> ReviewManagerFactory.testOnlyLaunches().size() == before + 1);
        assertEquals(main, ReviewManagerFactory.testOnlyLaunches().get(before));
        // A second MainActivityPhone start makes the 21st open, and the launch count stays one
        // above the starting value.
        Robolectric.buildActivity(MainActivityPhone.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ReviewManagerFactory.testOnlyLaunches().size());
    }

    /** With calendar auto-update on and nothing paid, the main screen says the subscription expired. */
    @Test
    public void expiredSubscriptionPromptOpensPurchase() {
        login("tom");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // READ_CALENDAR and calendar auto-update are set before a new activity starts, so the new
        // screen makes its check with auto-update on and nothing paid.
        new SettingsStore(RepositoryProvider.getRealm()).updateSetting(SettingsOption.CALENDAR_AUTO_UPDATE, true);
        MainActivityPhone main = Robolectric.buildActivity(MainActivityPhone.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is found by the tag it was added under. By the time it shows, the auto-update
        // setting has been switched off in the store.
        DialogInfo expired = (DialogInfo) main.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(main.getString(R.string.POP_UP_SUBSCRIPTION_EXPIRED), message(expired));
        assertFalse(new SettingsStore(RepositoryProvider.getRealm()).getOrCreate().isCalendarAutoUpdate());
        // Confirming the prompt sends the user to the purchase screen.
        expired.confirmClick();
        assertEquals(InAppPurchaseActivity.class.getName(), started(main));
    }

    /** A free trial ending within two weeks is announced once, with the days left. */
    @Test
    public void expiringPromoPromptShownOnce() {
        String email = TestSupport.uniqueEmail("uma");
        TestSupport.backend().registerUser(email, "secret1", "Uma", "Crew", "LH", "FRA", "CPT");
        // The promo ends 3 days and 1 hour from now, and the prompt says 4 days, so the started
        // day counts as a whole one.
        TestSupport.backend().setPromoExpiration(email, DateTime.now().plusDays(3).plusHours(1));
        MainActivityPhone main = TestSupport.loginToMain(email, "secret1");
        // The prompt appears some time after login, so the test waits for the tagged fragment
        // before reading it.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogInfo promo = (DialogInfo) main.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(String.format(main.getString(R.string.POP_UP_PROMO_WILL_EXPIRE), 4), message(promo));
        promo.confirmClick();
        assertEquals(InAppPurchaseActivity.class.getName(), started(main));
        shadowOf(Looper.getMainLooper()).idle();

        // A new start of the main screen waits one simulated second and finds no prompt, so the
        // promo announcement is not repeated across starts.
        MainActivityPhone again = Robolectric.buildActivity(MainActivityPhone.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(again.getSupportFragmentManager().findFragmentByTag(""));
    }
}
