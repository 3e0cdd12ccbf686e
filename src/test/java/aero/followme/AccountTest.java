/*
 * Robolectric tests that drive the real activities through the account flows, with TestSupport
 * supplying a test backend, activity hand-offs and waiting. Each test opens screens by clicking
 * views and follows the next activity with TestSupport.follow. Results are checked on screen
 * (dialogs found by fragment tag, toasts, visibility) and in the backend and local Realm. Dialog
 * helpers read the message view of a tagged fragment, so a test waits for a dialog before reading
 * it and closes it before the next step shows another.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.UserDTO;
import aero.followme.ui.activities.ForgotPasswordActivity;
import aero.followme.ui.activities.LoginActivity;
import aero.followme.ui.activities.LogoutActivity;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.PrivacyActivity;
import aero.followme.ui.activities.RedirectIntentActivity;
import aero.followme.ui.activities.RedirectToMainActivity;
import aero.followme.ui.activities.ResetPasswordActivity;
import aero.followme.ui.activities.SplashScreen;
import aero.followme.ui.customobjects.LoginActivityEditText;
import aero.followme.ui.customobjects.main.activities.lufthansaimport.LufthansaDirectImportActivity;
import aero.followme.ui.registration.SignUpActivity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.realm.Realm;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Account jobs from the app's start: sign-up, wrong input at login, password reset, privacy page, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Runs before each test; tests also call backend() later to seed users and check results.
     */
    @Before
    public void backendFirst() {
        TestSupport.backend();
    }

    /**
     * The view with this id must be a LoginActivityEditText, or the cast throws
     * ClassCastException.
     */
    private static void type(View root, int id, String text) {
        ((LoginActivityEditText) root.findViewById(id)).setText(text);
    }

    /** The message of the app's dialog shown under this tag, or null. */
    private static String dialogMessage(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog added but not yet given a view also counts as absent, so waitFor keeps polling
        // until it is laid out.
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.messageTxt)).getText().toString();
    }

    /**
     * Clicks confirm and waits until the fragment is gone, so a later dialog under the same tag is
     * not taken for this one. It throws NullPointerException if no dialog with that tag is shown.
     */
    private static void closeDialog(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    /** The login screen's sign-up button, then "I am crew" or "I am family". */
    private static SignUpActivity openSignUp(boolean crew) {
        LoginActivity login = TestSupport.startToLogin();
        login.signUp.getView().performClick();
        SignUpActivity signUp = TestSupport.follow(login, SignUpActivity.class);
        // R.id.view holds the crew choice and R.id.view2 the family choice; each contains its own
        // imageButton.
        View button = signUp.findViewById(crew ? R.id.view : R.id.view2).findViewById(R.id.imageButton);
        // Only a down event is dispatched, with time and coordinates 0 and no matching up.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return signUp;
    }

    /**
     * Fills the account page, found under R.id.privacy; the last name is fixed.
     */
    private static void fillAccount(SignUpActivity signUp, String email, String retypedEmail, String first,
                                    String password, String retypedPassword) {
        View privacy = signUp.findViewById(R.id.privacy);
        type(privacy, R.id.signUpEmail, email);
        type(privacy, R.id.signUpRetypeEmail, retypedEmail);
        type(privacy, R.id.signUpFirstName, first);
        type(privacy, R.id.signUpLastName, "Diaz");
        type(privacy, R.id.signUpPassword, password);
        type(privacy, R.id.signUpRetypePassword, retypedPassword);
    }

    /**
     * Clicks the first touchable view whose airline-text label equals text exactly; the label id
     * is shared by the airline, crew-function and aircraft steps. Fails the test when no row
     * matches.
     */
    private static void pickRow(SignUpActivity signUp, int stepId, String text) {
        ViewGroup step = signUp.findViewById(stepId);
        for (View row : step.getTouchables()) {
            TextView name = row.findViewById(R.id.signUpListViewAirlineText);
            if (name != null && text.contentEquals(name.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Each page has its own layoutNext button, so the page id chooses which step advances.
     */
    private static void next(SignUpActivity signUp, int stepId) {
        signUp.findViewById(stepId).findViewById(R.id.layoutNext).performClick();
    }

    /**
     * Index of the page the wizard's ViewFlipper shows; the asserts show the account page at 1,
     * home base at 3 and aircraft at 5.
     */
    private static int step(SignUpActivity signUp) {
        return ((ViewFlipper) signUp.findViewById(R.id.SignUpViewFlipper)).getDisplayedChild();
    }

    /**
     * Walks the whole crew wizard: account, airline, home base, crew function, aircraft, then
     * finishes on the aircraft page.
     */
    @Test
    public void crewSignUpOpensMainScreen() {
        String email = TestSupport.uniqueEmail("carla");
        SignUpActivity signUp = openSignUp(true);
        fillAccount(signUp, email, email, "Carla", "pilot77", "pilot77");
        next(signUp, R.id.privacy);
        pickRow(signUp, R.id.listView, "Lufthansa");
        next(signUp, R.id.listView);
        ((AutoCompleteTextView) signUp.findViewById(R.id.autoCompleteTextView)).setText("Munich (MUC)");
        next(signUp, R.id.homeBase);
        pickRow(signUp, R.id.crewFunction, "First Officer");
        next(signUp, R.id.crewFunction);
        pickRow(signUp, R.id.aircraft, "Airbus A350-900");
        signUp.findViewById(R.id.signUpAircraft).performClick();

        // The phone main activity opens here because this test runs without the tablet qualifier.
        MainActivity main = TestSupport.follow(signUp, MainActivityPhone.class);
        assertEquals(main.getString(R.string.registration_successful_import_roster_now), dialogMessage(main, "register_successful"));
        UserDTO user = TestSupport.backend().user(email);
        // The five stored fields are compared as one list, so a failure shows them all; the
        // aircraft codes form a one-entry list.
        assertEquals(Arrays.asList(true, "LH", "MUC", "FO", Arrays.asList("359")), Arrays.asList(user.getCrew(),
                user.getAirlineCode(), user.getAirportHomeBaseCode(), user.getCrewFunctionCode(), user.getCodeUserAircraft()));
        assertTrue(TestSupport.backend().checkPassword(email, "pilot77"));
        // The new user is also the signed-in app user in the local store; the Realm is closed by
        // try-with-resources.
        try (Realm realm = RepositoryProvider.getRealm()) {
            assertEquals(email, new AppUserStore(realm).getAppUser().getEmail());
        }
    }

    /**
     * The family path skips the airline, home-base and crew steps and finishes from the first
     * page; the tablet qualifier opens the tablet main activity.
     */
    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void familySignUpOpensTabletMainScreen() {
        String email = TestSupport.uniqueEmail("dora");
        SignUpActivity signUp = openSignUp(false);
        fillAccount(signUp, email, email, "Dora", "family9", "family9");
        signUp.findViewById(R.id.signUp).performClick();

        MainActivity main = TestSupport.follow(signUp, MainActivityTablet.class);
        assertEquals(main.getString(R.string.registration_successful_find_friends_now), dialogMessage(main, "register_successful"));
        assertFalse(TestSupport.backend().user(email).getCrew());
        assertTrue(TestSupport.backend().checkPassword(email, "family9"));
    }

    /** Each wizard step keeps the user on it with the app's message until its input is valid. */
    @Test
    public void signUpStepsRefuseIncompleteInput() {
        String email = TestSupport.uniqueEmail("emil");
        SignUpActivity signUp = openSignUp(true);
        // Each row is e-mail, retyped e-mail, first name, password, retyped password, and row i
        // must produce messages[i]. Each row breaks one field: bad format, a retyped e-mail
        // differing only in case, empty first name, a password the app finds too short, a retyped
        // password differing in case.
        String[][] cases = {
                {"not-an-email", "not-an-email", "Emil", "secret", "secret"},
                {email, email.toUpperCase(), "Emil", "secret", "secret"},
                {email, email, "", "secret", "secret"},
                {email, email, "Emil", "abc", "abc"},
                {email, email, "Emil", "secret", "secreT"},
        };
        int[] messages = {R.string.invalid_email, R.string.email_not_matched, R.string.enter_first_name,
                R.string.short_password, R.string.password_not_matched};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            fillAccount(signUp, c[0], c[1], c[2], c[3], c[4]);
            next(signUp, R.id.privacy);
            TestSupport.waitFor(() -> dialogMessage(signUp, "error") != null);
            assertEquals(signUp.getString(messages[i]), dialogMessage(signUp, "error"));
            // After each refusal the wizard stays on page 1, the account page.
            assertEquals(1, step(signUp));
            closeDialog(signUp, "error");
        }
        fillAccount(signUp, email, email, "Emil", "secret", "secret");
        next(signUp, R.id.privacy);

        // Valid account data leads to the airline page, where next with no row picked is refused.
        next(signUp, R.id.listView);
        TestSupport.waitFor(() -> dialogMessage(signUp, "error") != null);
        assertEquals(signUp.getString(R.string.choose_airline), dialogMessage(signUp, "error"));
        closeDialog(signUp, "error");
        pickRow(signUp, R.id.listView, "Swiss");
        next(signUp, R.id.listView);

        ((AutoCompleteTextView) signUp.findViewById(R.id.autoCompleteTextView)).setText("Zurich");
        // A name without the "(CODE)" part is refused as an airport code.
        next(signUp, R.id.homeBase);
        TestSupport.waitFor(() -> dialogMessage(signUp, "error") != null);
        assertEquals(signUp.getString(R.string.invalid_airport_code), dialogMessage(signUp, "error"));
        assertEquals(3, step(signUp));
        closeDialog(signUp, "error");
        ((AutoCompleteTextView) signUp.findViewById(R.id.autoCompleteTextView)).setText("Zurich (ZRH)");
        next(signUp, R.id.homeBase);

        next(signUp, R.id.crewFunction);
        TestSupport.waitFor(() -> dialogMessage(signUp, "error") != null);
        assertEquals(signUp.getString(R.string.enter_crew_function), dialogMessage(signUp, "error"));
        closeDialog(signUp, "error");
        pickRow(signUp, R.id.crewFunction, "Purser");
        next(signUp, R.id.crewFunction);

        // The aircraft page is finished with signUpAircraft, not layoutNext, and with no aircraft
        // picked it is refused.
        signUp.findViewById(R.id.signUpAircraft).performClick();
        TestSupport.waitFor(() -> dialogMessage(signUp, "error") != null);
        assertEquals(signUp.getString(R.string.choose_aircarft), dialogMessage(signUp, "error"));
        assertEquals(5, step(signUp));
        closeDialog(signUp, "error");

        // the e-mail was taken meanwhile: the backend refuses, the wizard stays open
        TestSupport.backend().registerUser(email, "taken1", "Emil", "Other");
        pickRow(signUp, R.id.aircraft, "Airbus A320");
        signUp.findViewById(R.id.signUpAircraft).performClick();
        TestSupport.waitFor(() -> dialogMessage(signUp, "error") != null);
        // This message is fixed text, not a string resource.
        assertEquals("error occurred when registering", dialogMessage(signUp, "error"));
        // No activity was started, and the backend keeps the password of the earlier registration.
        assertNull(TestSupport.nextStarted(signUp));
        assertTrue(TestSupport.backend().checkPassword(email, "taken1"));
    }

    /**
     * A missing password gives the short-password message; a wrong one gives login_error, with the
     * form still visible and no screen started.
     */
    @Test
    public void emptyPasswordAndWrongPasswordShowTheAppsMessages() {
        String email = TestSupport.uniqueEmail("finn");
        TestSupport.backend().registerUser(email, "right1", "Finn", "Gray");
        LoginActivity login = TestSupport.startToLogin();
        login.username.setText(email);
        login.login.getButton().performClick();
        TestSupport.waitFor(() -> dialogMessage(login, "error") != null);
        assertEquals(login.getString(R.string.short_password), dialogMessage(login, "error"));
        closeDialog(login, "error");

        login.password.setText("wrong1");
        login.login.getButton().performClick();
        TestSupport.waitFor(() -> dialogMessage(login, "error") != null);
        assertEquals(login.getString(R.string.login_error), dialogMessage(login, "error"));
        assertEquals(View.VISIBLE, login.username.getVisibility());
        assertNull(TestSupport.nextStarted(login));
    }

    @Test
    public void forgottenPasswordIsResetFromTheMailLink() {
        String email = TestSupport.uniqueEmail("gina");
        TestSupport.backend().registerUser(email, "old-pass", "Gina", "Hall");
        LoginActivity login = TestSupport.startToLogin();
        login.forgotPass.performClick();
        ForgotPasswordActivity forgot = TestSupport.follow(login, ForgotPasswordActivity.class);
        forgot.email.setText(email);
        forgot.forgotPasswordButton.performClick();
        // Success is shown as a toast, not a dialog, so the wait polls the latest toast text.
        TestSupport.waitFor(() -> forgot.getString(R.string.log_in_to_your_email).equals(ShadowToast.getTextOfLatestToast()));

        String link = TestSupport.backend().lastResetLink(email);
        // The link the backend sent, as a browsable VIEW intent; resolving it through the manifest
        // checks that RedirectIntentActivity receives it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo receiver = forgot.getPackageManager().resolveActivity(view, 0);
        assertEquals(RedirectIntentActivity.class.getName(), receiver.activityInfo.name);
        // Pinning the component makes the intent explicit before the activity is built directly
        // from it.
        view.setClassName(forgot, receiver.activityInfo.name);
        RedirectIntentActivity redirect = Robolectric.buildActivity(RedirectIntentActivity.class, view).setup().get();
        ResetPasswordActivity reset = TestSupport.follow(redirect, ResetPasswordActivity.class);
        reset.newPassword.setText("new-pass");
        reset.retypedNewPassword.setText("new-pass");
        reset.changePasswordButton.getButton().performClick();
        TestSupport.waitFor(() -> dialogMessage(reset, "dialog") != null);
        assertEquals(reset.getString(R.string.change_pass_success), dialogMessage(reset, "dialog"));
        // Confirming the success dialog leads back to the login screen.
        reset.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.confirmBtn).performClick();
        LoginActivity again = TestSupport.follow(reset, LoginActivity.class);

        // the link works once
        ResetPasswordActivity reused = Robolectric.buildActivity(ResetPasswordActivity.class, view).setup().get();
        reused.newPassword.setText("other-pass");
        reused.retypedNewPassword.setText("other-pass");
        reused.changePasswordButton.getButton().performClick();
        TestSupport.waitFor(() -> dialogMessage(reused, "dialog") != null);
        // The second use is refused with the error_code_33 message; the login below shows the
        // first new password still holds.
        assertEquals(reused.getString(R.string.error_code_33), dialogMessage(reused, "dialog"));

        again.username.setText(email);
        again.password.setText("new-pass");
        again.login.getButton().performClick();
        TestSupport.follow(again, RedirectToMainActivity.class);
        assertFalse(TestSupport.backend().checkPassword(email, "old-pass"));
    }

    /** Links other than the reset mail: the import's sign-in callback and anything else. */
    @Test
    public void incomingLinksAreRouted() {
        // Each row is an incoming link and the activity class it must reach; the forwarded intent
        // must carry the same data string.
        String[][] links = {
                {"followme://callback?code=abc", LufthansaDirectImportActivity.class.getName()},
                {"followme://open", LoginActivity.class.getName()},
        };
        for (String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            RedirectIntentActivity redirect = Robolectric.buildActivity(RedirectIntentActivity.class, view).setup().get();
            Intent next = TestSupport.nextStarted(redirect);
            assertEquals(link[1], next.getComponent().getClassName());
            assertEquals(link[0], next.getDataString());
        }
    }

    @Test
    public void privacyPageShowsItsAssetPage() throws Exception {
        SignUpActivity signUp = openSignUp(true);
        signUp.findViewById(R.id.privacyLogo).findViewById(R.id.info).performClick();
        PrivacyActivity privacy = TestSupport.follow(signUp, PrivacyActivity.class);
        // The WebView must have loaded the English asset page; opening the asset checks that the
        // file is packaged, since open throws when it is missing.
        String url = shadowOf((WebView) privacy.findViewById(R.id.webViewPrivacy)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy/Privacy_en.html", url);
        privacy.getAssets().open("privacy/Privacy_en.html").close();
    }

    @Test
    public void logoutReturnsToLoginWithLocalDataGone() {
        String email = TestSupport.uniqueEmail("hugo");
        // The longer registerUser form also sets airline, home-base and crew-function codes; the
        // flight departs a day from now.
        TestSupport.backend().registerUser(email, "secret1", "Hugo", "Ibsen", "LX", "ZRH", "PUR");
        TestSupport.backend().putFlight(email, "LX14", "ZRH", "JFK", DateTime.now().plusDays(1), DateTime.now().plusDays(1).plusHours(9));
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        try (Realm realm = RepositoryProvider.getRealm()) {
            assertEquals(1, realm.where(PlanData.class).findAll().size());
        }
        // a stored session skips the login form at the next start
        LoginActivity restart = TestSupport.follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), LoginActivity.class);
        TestSupport.follow(restart, RedirectToMainActivity.class);

        // Logout must clear the app user, all users and all plan items, and leave an empty,
        // visible login form.
        main.logout();
        LogoutActivity logout = TestSupport.follow(main, LogoutActivity.class);
        LoginActivity login = TestSupport.follow(logout, LoginActivity.class);
        assertEquals(View.VISIBLE, login.username.getVisibility());
        assertEquals("", login.username.getText());
        try (Realm realm = RepositoryProvider.getRealm()) {
            assertNull(new AppUserStore(realm).getAppUser());
            assertEquals(0, realm.where(User.class).findAll().size());
            assertEquals(0, realm.where(PlanData.class).findAll().size());
        }
    }
}
