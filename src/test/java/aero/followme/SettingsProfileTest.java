/*
 * Drives the app through Robolectric against the shared backend from TestSupport, with program
 * settings, edit profile and account deletion each reached from the main menu. Each test registers
 * a fresh crew member with crew and logs in. It then works switches, rows and form fields and
 * checks both the roster text and the user record the backend holds. On a phone, settings open in
 * their own SettingsActivity; on a tablet they open in the main screen's left pane. Edit-profile
 * rows open a form whose save button is button7 and which pops back to the menu once saved.
 * Expected roster strings carry bars at their ends so they match whole pieces of the texts output.
 */
package aero.followme;

import static aero.followme.TestSupport.confirm;
import static aero.followme.TestSupport.texts;
import static aero.followme.TestSupport.menu;
import static aero.followme.TestSupport.openMenuRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;
import aero.followme.ui.activities.LoginActivity;
import aero.followme.ui.activities.LogoutActivity;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.RedirectToMainActivity;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileActivity;
import aero.followme.ui.customobjects.main.activities.editprofile.fragments.EditProfileMenuFragment;
import aero.followme.ui.customobjects.main.activities.settings.InfoSettingsActivity;
import aero.followme.ui.customobjects.main.activities.settings.SettingsActivity;
import aero.followme.ui.customobjects.main.activities.settings.SettingsFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuItem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Program settings, edit profile and delete account, each opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

    /**
     * Every roster time is an offset from this day. Before any switch is touched, the time-zone
     * test expects DAY plus 10 hours to read 10:00, so the roster starts out in UTC.
     */
    private static final DateTime DAY = TestSupport.rosterDay();

    // ---- program settings ---------------------------------------------------------------------

    @After
    public void settle() {
        // Runs TestSupport.settle after every test, whether it passed or failed, before the next
        // one starts.
        TestSupport.settle();
    }

    @Test
    public void timeZoneChoiceChangesRosterTimesAndIsKept() {
        String email = crew("tara");
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", DAY.plusHours(10), DAY.plusHours(18));
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> texts(main).contains("|10:00| – |18:00|"));

        SettingsFragment settings = openSettings(main);
        // Clicking the airport switch moves roster times from UTC to each airport's local time;
        // exit closes the settings screen and returns to the main screen.
        switchOf(settings.timeZoneOfAirport).performClick();
        settings.exitButton.performClick();
        // Frankfurt is an hour ahead of UTC in winter and two in summer, New York five or four behind.
        TestSupport.waitFor(() -> texts(main).matches(".*\\|1[12]:00\\| – \\|1[34]:00\\|.*"));
        assertTrue(texts(main).contains(main.getString(R.string.roster_timezone_airport)));

        // Reopening settings proves the choice was stored: the airport switch is on and the UTC
        // switch went off with it.
        settings = openSettings(main);
        assertTrue(switchOf(settings.timeZoneOfAirport).isChecked());
        assertFalse(switchOf(settings.timeZoneUTC).isChecked());
    }

    @Test
    public void displaySwitchesChangeRosterTextAndAreKept() {
        String email = crew("rosa");
        // The flight is built by hand, not through putFlight, so that an aircraft code can be set;
        // it must show as " (A320) " before the aircraft-type switch can be seen to remove it.
        PlanDataResponseDTO flight = item(DutyPlanItemType.FlightEvent, DutyPlanItemType.GroundEvent, "FRA", DAY.plusHours(10), DAY.plusHours(18));
        flight.setFlightNo("LH400");
        flight.setDestination("JFK");
        flight.setAircraftCode("A320");
        TestSupport.backend().putPlanItem(email, flight);
        // The standby carries general and airline event codes; with roster codes on, the airline
        // code SB shows in brackets.
        PlanDataResponseDTO standby = item(DutyPlanItemType.GroundEvent, DutyPlanItemType.FlightEvent, "FRA", DAY.plusDays(1).plusHours(6), DAY.plusDays(1).plusHours(12));
        standby.setGeneralEventCode("SBY");
        standby.setAirlineEventCode("SB");
        TestSupport.backend().putPlanItem(email, standby);
        ActivityController<MainActivity> controller = login(email, "secret1");
        MainActivity main = controller.get();
        // By default the roster shows IATA codes in brackets after the city names, the aircraft
        // type and the airline event code.
        TestSupport.waitFor(() -> texts(main).contains("|Frankfurt (FRA) - New York (JFK)|"));
        assertTrue(texts(main).contains("| (A320) |"));
        assertTrue(texts(main).contains("|Standby (SB) in Frankfurt (FRA)|"));

        // The settings screen covers the main screen, which pauses and resumes when it is closed.
        SettingsFragment settings = openSettings(main);
        controller.pause();
        // Turning off IATA codes, roster codes and aircraft types strips every bracketed code. The
        // Wi-Fi click is checked later against the 3G/4G switch.
        switchOf(settings.displayIATACodes).performClick();
        switchOf(settings.displayRosterCodes).performClick();
        switchOf(settings.displayAircraftTypes).performClick();
        switchOf(settings.usingWifiView).performClick();
        settings.exitButton.performClick();
        controller.resume();
        TestSupport.waitFor(() -> texts(main).contains("|Frankfurt - New York|"));
        // With the aircraft type hidden, only the slash and the flight number remain before the
        // next bar.
        assertTrue(texts(main).contains("| / LH400||"));
        assertTrue(texts(main).contains("|Standby in Frankfurt|"));

        // The four clicked switches read off and the mobile-data switch reads on. Turning only
        // IATA codes back on then restores the airport codes but not SB.
        settings = openSettings(main);
        controller.pause();
        assertFalse(switchOf(settings.displayIATACodes).isChecked());
        assertFalse(switchOf(settings.displayRosterCodes).isChecked());
        assertFalse(switchOf(settings.displayAircraftTypes).isChecked());
        assertFalse(switchOf(settings.usingWifiView).isChecked());
        assertTrue(switchOf(settings.using3g4gView).isChecked());
        switchOf(settings.displayIATACodes).performClick();
        settings.exitButton.performClick();
        controller.resume();
        TestSupport.waitFor(() -> texts(main).contains("|Frankfurt (FRA) - New York (JFK)|"));
        assertTrue(texts(main).contains("|Standby in Frankfurt (FRA)|"));
    }

    @Test
    public void shareStatisticsReachesProfile() {
        String email = crew("stan");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        SettingsFragment settings = openSettings(main);
        // The switch writes to the backend at once, while settings is still open, so
        // waitForBackend polls the user record before exit is pressed.
        switchOf(settings.statisticsSettings).performClick();
        TestSupport.waitForBackend(() -> TestSupport.backend().user(email).isSharingStatistics());
        settings.exitButton.performClick();
        // A newly opened settings screen reads the stored flag back.
        assertTrue(switchOf(openSettings(main).statisticsSettings).isChecked());
    }

    @Test
    public void loadAllDataSyncsRosterAgain() {
        String email = crew("lena");
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", DAY.plusHours(10), DAY.plusHours(18));
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> texts(main).contains("LH400"));
        // This flight is added after login, so LH402 can only appear if the roster is fetched
        // again.
        TestSupport.backend().putFlight(email, "LH402", "FRA", "MUC", DAY.plusDays(1).plusHours(8), DAY.plusDays(1).plusHours(9));

        SettingsFragment settings = openSettings(main);
        // The info row opens InfoSettingsActivity with the data-settings text; leftButton finishes
        // it and leaves settings open.
        settings.infoData.performClick();
        InfoSettingsActivity info = TestSupport.follow(settings.getActivity(), InfoSettingsActivity.class);
        assertTrue(texts(info).contains(info.getString(R.string.data_settings_info_text)));
        info.findViewById(R.id.leftButton).performClick();
        assertTrue(info.isFinishing());

        // Loading all data finishes the settings screen by itself, and the refetched roster then
        // shows the new flight.
        settings.loadAllData.performClick();
        TestSupport.waitFor(() -> settings.getActivity().isFinishing());
        TestSupport.waitFor(() -> texts(main).contains("LH402"));
    }

    @Test
    public void deleteMyDataEmptiesBackendAndRoster() {
        String email = crew("dora");
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", DAY.plusHours(10), DAY.plusHours(18));
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> texts(main).contains("LH400"));

        SettingsFragment settings = openSettings(main);
        // Two dialogs follow: a caution that must be confirmed, then a success message. The
        // backend's plan list is checked only after both.
        settings.deleteMyData.performClick();
        confirm(settings.getActivity(), main.getString(R.string.delete_all_caution));
        confirm(settings.getActivity(), main.getString(R.string.delete_success));
        assertTrue(TestSupport.backend().planItems(email).isEmpty());
        settings.exitButton.performClick();
        // The roster drops LH400 only after the settings screen is closed.
        TestSupport.waitFor(() -> !texts(main).contains("LH400"));
    }

    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void tabletSettingsInLeftPane() {
        String email = crew("tom");
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", DAY.plusHours(10), DAY.plusHours(18));
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> texts(main).contains("LH400"));
        TestSupport.backend().putFlight(email, "LH402", "FRA", "MUC", DAY.plusDays(1).plusHours(8), DAY.plusDays(1).plusHours(9));

        // On a tablet, settings open inside the main screen rather than a new activity. Views are
        // therefore found on main, and the test waits for the IATA row to appear.
        openMenuRow(main, R.string.program_settings);
        TestSupport.waitFor(() -> main.findViewById(R.id.settings_iata) != null);
        switchOf(main.findViewById(R.id.timezone_of_airport)).performClick();
        TestSupport.waitFor(() -> texts(main).contains(main.getString(R.string.roster_timezone_airport)));
        // The roster beside the settings shows each display switch at once.
        switchOf(main.findViewById(R.id.settings_iata)).performClick();
        TestSupport.waitFor(() -> texts(main).contains("|Frankfurt - New York|"));
        switchOf(main.findViewById(R.id.settings_iata)).performClick();
        TestSupport.waitFor(() -> texts(main).contains("|Frankfurt (FRA) - New York (JFK)|"));
        // Load all data stays within the pane here; the new flight appears beside it without the
        // pane closing.
        main.findViewById(R.id.load_all_data).performClick();
        TestSupport.waitFor(() -> texts(main).contains("LH402"));
        main.findViewById(R.id.leftButton).performClick();
        // leftButton removes the pane, and the IATA row vanishing from main confirms it.
        TestSupport.waitFor(() -> main.findViewById(R.id.settings_iata) == null);
    }

    // ---- edit profile --------------------------------------------------------------------------

    @Test
    public void nameAndEmailReachProfile() {
        String email = crew("nina");
        String newEmail = TestSupport.uniqueEmail("nora");
        EditProfileActivity edit = openEditProfile(TestSupport.loginToMain(email, "secret1"));
        openEditRow(edit, "Name and e-mail");
        // Changing the e-mail replaces the account's key. Afterwards the old address is gone from
        // the backend and the names are found under the new one.
        input(edit, R.id.email).setText(newEmail);
        input(edit, R.id.firstName).setText("Nora");
        input(edit, R.id.lastName).setText("Lind");
        edit.findViewById(R.id.button7).performClick();
        // A back stack of zero means the saved form was popped and the edit-profile menu shows
        // again.
        TestSupport.waitFor(() -> edit.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(TestSupport.backend().hasUser(email));
        assertEquals("Nora", TestSupport.backend().user(newEmail).getFirstName());
        assertEquals("Lind", TestSupport.backend().user(newEmail).getLastName());
    }

    @Test
    public void airlineReachesProfile() {
        String email = crew("alex");
        EditProfileActivity edit = openEditProfile(TestSupport.loginToMain(email, "secret1"));
        openEditRow(edit, "Airline");
        // Picking the row titled Swiss stores airline code LX. Unlike name or role, this save asks
        // for confirmation and then reports success.
        clickRow(edit, "Swiss");
        edit.findViewById(R.id.button7).performClick();
        confirm(edit, edit.getString(R.string.update_profile_confirm));
        confirm(edit, edit.getString(R.string.update_profile_success));
        assertEquals("LX", TestSupport.backend().user(email).getAirlineCode());
        assertEquals(0, edit.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void homeBaseReachesProfileAndLogsOut() {
        String email = crew("hugo");
        ActivityController<MainActivity> main = login(email, "secret1");
        EditProfileActivity edit = openEditProfile(main.get());
        openEditRow(edit, "Home base");
        ((TextView) edit.findViewById(R.id.autoCompleteTextView2)).setText("Munich (MUC)");
        edit.findViewById(R.id.button7).performClick();
        confirm(edit, edit.getString(R.string.update_profile_confirm));
        confirm(edit, edit.getString(R.string.update_profile_success));
        assertEquals("MUC", TestSupport.backend().user(email).getAirportHomeBaseCode());
        // Changing the home base ends the session. The main screen is destroyed as the logout
        // would end it on a device, and the edit screen goes on to LogoutActivity and then
        // LoginActivity.
        main.pause().stop().destroy();
        TestSupport.follow(TestSupport.follow(edit, LogoutActivity.class), LoginActivity.class);
    }

    @Test
    public void roleReachesProfile() {
        String email = crew("rita");
        EditProfileActivity edit = openEditProfile(TestSupport.loginToMain(email, "secret1"));
        openEditRow(edit, "Role");
        // The role row titled First Officer is stored as crew function code FO; this save needs no
        // confirmation.
        clickRow(edit, "First Officer");
        edit.findViewById(R.id.button7).performClick();
        TestSupport.waitFor(() -> edit.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("FO", TestSupport.backend().user(email).getCrewFunctionCode());
    }

    @Test
    public void aircraftTypesReachProfileAndCanBeRemoved() {
        String email = crew("anton");
        EditProfileActivity edit = openEditProfile(TestSupport.loginToMain(email, "secret1"));
        openEditRow(edit, "Aircraft types");
        clickRow(edit, "Airbus A320");
        // Each click selects one more type, and the stored codes come back in the order 320 then
        // 748.
        clickRow(edit, "Boeing 747-8");
        edit.findViewById(R.id.button7).performClick();
        TestSupport.waitFor(() -> edit.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(Arrays.asList("320", "748"), TestSupport.backend().user(email).getCodeUserAircraft());

        // The screen opens again with the stored choice; taking one type away leaves the other.
        openEditRow(edit, "Aircraft types");
        // Clicking an already selected type deselects it.
        clickRow(edit, "Airbus A320");
        edit.findViewById(R.id.button7).performClick();
        TestSupport.waitFor(() -> edit.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(Collections.singletonList("748"), TestSupport.backend().user(email).getCodeUserAircraft());
    }

    @Test
    public void profileEditKeepsSharedStatistics() {
        String email = crew("stef");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        SettingsFragment settings = openSettings(main);
        switchOf(settings.statisticsSettings).performClick();
        TestSupport.waitForBackend(() -> TestSupport.backend().user(email).isSharingStatistics());
        settings.exitButton.performClick();

        // Saving a name change sends the profile again. The last assertion checks that the
        // statistics flag set in settings survives that write.
        EditProfileActivity edit = openEditProfile(main);
        openEditRow(edit, "Name and e-mail");
        input(edit, R.id.firstName).setText("Stefan");
        edit.findViewById(R.id.button7).performClick();
        TestSupport.waitFor(() -> edit.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("Stefan", TestSupport.backend().user(email).getFirstName());
        assertTrue(TestSupport.backend().user(email).isSharingStatistics());
    }

    @Test
    public void passwordChangeNeedsOldPasswordAndTakesNewOne() {
        String email = crew("paul");
        ActivityController<MainActivity> main = login(email, "secret1");
        EditProfileActivity edit = openEditProfile(main.get());
        openEditRow(edit, "Password");
        // A wrong current password with matching new ones is refused with the error_ups toast, and
        // secret1 stays valid.
        input(edit, R.id.cur_pass).setText("wrong1");
        input(edit, R.id.enter_pass).setText("newpass");
        input(edit, R.id.retype_pass).setText("newpass");
        edit.findViewById(R.id.button7).performClick();
        TestSupport.waitFor(() -> edit.getString(R.string.error_ups).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.backend().checkPassword(email, "secret1"));

        // Only the current password is corrected; both new-password fields still hold newpass from
        // the first try.
        input(edit, R.id.cur_pass).setText("secret1");
        edit.findViewById(R.id.button7).performClick();
        confirm(edit, edit.getString(R.string.success_pass_change_title));
        assertEquals(0, edit.getSupportFragmentManager().getBackStackEntryCount());

        // Logging out from the main menu and back in with newpass must reach
        // RedirectToMainActivity, which shows the new password took effect.
        menu(main.get()).logout.performClick();
        main.pause().stop().destroy();
        LoginActivity login = loginAfterLogout(main.get(), email, "newpass");
        TestSupport.follow(login, RedirectToMainActivity.class);
    }

    @Test
    public void deleteAccountLogsOutAndLoginFails() {
        String email = crew("dave");
        ActivityController<MainActivity> main = login(email, "secret1");
        EditProfileActivity edit = openEditProfile(main.get());
        // button6 starts account deletion, which asks for confirmation and then reports success.
        edit.findViewById(R.id.button6).performClick();
        confirm(edit, edit.getString(R.string.want_to_delete_account));
        confirm(edit, edit.getString(R.string.success_deleting_account));
        assertFalse(TestSupport.backend().hasUser(email));

        main.pause().stop().destroy();
        // Logging in with the old password now shows a fragment tagged error and starts no further
        // activity.
        LoginActivity login = loginAfterLogout(edit, email, "secret1");
        TestSupport.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("error") != null);
        assertEquals(null, TestSupport.nextStarted(login));
    }

    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void tabletEditProfileInLeftPane() {
        String email = crew("tina");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        openMenuRow(main, R.string.edit_profile);
        // buttonContainer appears in main once the edit-profile pane is shown.
        TestSupport.waitFor(() -> main.findViewById(R.id.buttonContainer) != null);
        openEditRow(main, "Role");
        clickRow(main, "Purser");
        main.findViewById(R.id.button7).performClick();
        // After saving, the left pane holds the edit-profile menu again, the tablet's counterpart
        // of an empty back stack.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.left_fragment) instanceof EditProfileMenuFragment);
        assertEquals("PUR", TestSupport.backend().user(email).getCrewFunctionCode());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static String crew(String name) {
        // uniqueEmail gives each call a new address, so tests sharing one backend never meet each
        // other's users. Every crew member starts with password secret1, airline LH, home base FRA
        // and function CPT.
        String email = TestSupport.uniqueEmail(name);
        TestSupport.backend().registerUser(email, "secret1", "Tess", "Berg", "LH", "FRA", "CPT");
        return email;
    }

    /**
     * TestSupport.loginToMain, keeping the main screen's controller: the logout starts the login
     * screen with CLEAR_TASK, which on a device ends the main screen too.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<MainActivity> login(String email, String password) {
        LoginActivity login = TestSupport.startToLogin();
        login.username.getEditText().setText(email);
        login.password.getEditText().setText(password);
        login.login.getButton().performClick();
        RedirectToMainActivity redirect = TestSupport.follow(login, RedirectToMainActivity.class);
        // A one-slot array lets the lambda pass the started Intent out of waitFor.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(redirect)) != null);
        try {
            // The class comes from the Intent's component, so the activity the redirect chose is
            // built with that same Intent; an unknown class fails the test through AssertionError.
            Class<MainActivity> type = (Class<MainActivity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup().visible();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static PlanDataResponseDTO item(DutyPlanItemType type, DutyPlanItemType eventType, String from, DateTime start, DateTime end) {
        PlanDataResponseDTO p = new PlanDataResponseDTO();
        // Both the item type and the flight event type are stored as the values get() returns. The
        // caller chooses which of FlightEvent and GroundEvent fills each one.
        p.setItemType(type.get());
        p.setFlightEventType(eventType.get());
        p.setDeparture(from);
        p.setDepartureTime(start);
        p.setDestinationTime(end);
        return p;
    }

    private static SettingsFragment openSettings(MainActivity main) {
        openMenuRow(main, R.string.program_settings);
        SettingsActivity settings = TestSupport.follow(main, SettingsActivity.class);
        // The fragment is taken from the settings activity's frame so the test can reach rows such
        // as timeZoneOfAirport as fields.
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_activity_frame);
    }

    private static SwitchCompat switchOf(View row) {
        // Every settings row holds its SwitchCompat under the shared id switcher, so the search
        // runs inside the given row.
        return row.findViewById(R.id.switcher);
    }

    private static EditProfileActivity openEditProfile(MainActivity main) {
        openMenuRow(main, R.string.edit_profile);
        return TestSupport.follow(main, EditProfileActivity.class);
    }

    /** A row of the edit-profile menu; waits for the edit screen (each has its save button7). */
    private static void openEditRow(FragmentActivity activity, String title) {
        clickRow(activity, title);
        TestSupport.waitFor(() -> activity.findViewById(R.id.button7) != null);
    }

    private static void clickRow(Activity activity, String title) {
        // Only touchable ViewGroups count, so a whole row is clicked rather than its inner text,
        // and the first match in touchable order wins. The bar after the title stops a title from
        // matching a longer one that begins with it.
        for (View row : activity.getWindow().getDecorView().getTouchables()) {
            if (row instanceof ViewGroup && texts(row).contains(title + "|")) {
                row.performClick();
                TestSupport.waitFor(() -> true);
                return;
            }
        }
        // The message names the title that no row carried.
        throw new AssertionError("no row " + title);
    }

    private static TextView input(Activity activity, int rowId) {
        // Every form row reuses editTextLoginActivity for its field, so the row id decides which
        // field is returned.
        return activity.findViewById(rowId).findViewById(R.id.editTextLoginActivity);
    }

    /** Follows the app's logout to the login screen and logs in there. */
    private static LoginActivity loginAfterLogout(Activity from, String email, String password) {
        // from is the activity expected to start the logout. The login click here is not awaited,
        // so callers check what it leads to.
        LogoutActivity logout = TestSupport.follow(from, LogoutActivity.class);
        LoginActivity login = TestSupport.follow(logout, LoginActivity.class);
        login.username.getEditText().setText(email);
        login.password.getEditText().setText(password);
        login.login.getButton().performClick();
        return login;
    }
}
