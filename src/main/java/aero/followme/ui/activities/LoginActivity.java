/*
 * Runs the email and password login. onCreate opens a Realm and checks for a stored AppUser. If
 * that user has a non-empty token, it goes straight to RedirectToMainActivity and finishes.
 * Otherwise it wires the form's listeners, fills in a stored email and builds a VersionChecker. A
 * login attempt validates the input, hides the form, shows a progress dialog and calls
 * AuthManager.login. On showMessage the form comes back with an error dialog. On dismiss an
 * "updating" dialog appears and versionChecker starts; its callbacks either open the main screen
 * or restore the form. The one progressDialog field holds whichever dialog is current, and
 * onDestroy dismisses it.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.d.sync.AuthManager;
import aero.followme.sync.VersionChecker;
import aero.followme.data.local.model.AppUser;
import aero.followme.ui.customobjects.LoginActivityCustomButton;
import aero.followme.ui.customobjects.LoginActivityEditText;
import aero.followme.ui.customobjects.LoginActivityLoginButton;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.registration.SignUpActivity;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.BusRegistry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.realm.Realm;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class LoginActivity
        extends BaseActivity
{
    /**
     * Opened from RepositoryProvider in onCreate, used to read the stored AppUser, and closed in
     * onDestroy.
     */
    private Realm realm;

    /**
     * Built at the end of onCreate but started only from the login callback's dismiss. It stays
     * null when onCreate returns early for a logged-in user.
     */
    private VersionChecker versionChecker;

    @BindView(R.id.LoginActivityUsername)
    public LoginActivityEditText username;

    @BindView(R.id.LoginActivityPassword)
    public LoginActivityEditText password;

    @BindView(R.id.loginButton)
    public LoginActivityLoginButton login;

    @BindView(R.id.LoginActivitySignUpButton)
    public LoginActivityCustomButton signUp;

    @BindView(R.id.forgott_pass)
    public LoginActivityCustomButton forgotPass;

    /**
     * Returned by ButterKnife.bind; onDestroy calls unbind on it, which nulls the bound view
     * fields.
     */
    private Unbinder unbinder;

    /**
     * Shared by the progress, error and info dialogs. Each stage replaces it, so it always refers
     * to the latest dialog created, which onDestroy dismisses.
     */
    private DialogInfo progressDialog;

    /**
     * Gets and returns the default login error message.
     *
     * @return the default error message.
     */
    private String getLoginErrorMessage() {
        return getString(R.string.login_error);
    }

    /**
     * Goes to the main screen and finishes this activity.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, RedirectToMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Goes to the sign up screen.
     */
    private void openSignUpScreen() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which counts as no network. Otherwise the network
        // counts as available whenever an active network is reported.
        NetworkInfo activeNetworkInfo = connectivityManager != null ?
                connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null;
    }

    /**
     * Called when the focus of the username editText changes.
     *
     * @param username the username editText view.
     * @param hasFocus whether it has focus or not.
     */
    private void onUsernameFocusChanged(View username, boolean hasFocus) {
        // Hides the keyboard only when focus leaves the username and has not moved to the password
        // field, so switching between the two fields keeps it open.
        if (!hasFocus && !password.getEditText().hasFocus()) {
            hideKeyboard(username);
        }
    }

    /**
     * Called when the focus of the password editText changes.
     *
     * @param password the password editText view.
     * @param hasFocus whether it has focus or not.
     */
    private void onPasswordFocusChanged(View password, boolean hasFocus) {
        if (!hasFocus && !username.getEditText().hasFocus()) {
            hideKeyboard(password);
        }
    }

    /**
     * Called when a password key is pressed.
     *
     * @param password the password editText view.
     * @param keyCode the key code
     * @param event the key event
     */
    private boolean onPasswordKeyPressed(View password, int keyCode, KeyEvent event) {
        // Only the Enter key-down starts a login, so one press attempts once. Returning false lets
        // the field keep handling the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            attemptLogin();
        }
        return false;
    }

    /**
     * Opens the forgot password screen.
     *
     * @param view View
     */
    private void openForgotPassword(View view) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Called when the login button is clicked.
     *
     * @param view View
     */
    private void onLoginClicked(View view) {
        attemptLogin();
    }

    /**
     * Called when the sign up button is clicked.
     *
     * @param view View
     */
    private void onSignUpClicked(View view) {
        // Sign-up opens only when a network is available; otherwise a warning dialog explains
        // there is no connection.
        if (isNetworkAvailable()) {
            openSignUpScreen();
        } else {
            DialogInfo.create(view.getContext().getString(R.string.warning),
                    view.getContext().getString(R.string.no_internet_connection), null, null, DialogType.INFO)
                    .show(getSupportFragmentManager(), "noInternet");
        }
    }

    /**
     * Attempts to perform a login.
     */
    private void attemptLogin() {
        // The keyboard is hidden before validation, so it closes even when the input is rejected.
        hideSoftKeyboard();

        String username = this.username.getText();
        String password = this.password.getText();

        // validateCredentials has already shown its own error dialog, so nothing more is done
        // here.
        if (!validateCredentials(username, password)) {
            return;
        }

        // The form stays hidden while the request runs. showMessage or the VersionChecker's
        // onCancel brings it back.
        setFormVisible(false);

        progressDialog = DialogInfo.create("",
                getString(R.string.login_activity_login), null, null, DialogType.PROGRESS);
        progressDialog.show(getSupportFragmentManager(), "progress");

        ResultCallback resultCallback;
        // showMessage shows the fixed login error text from getLoginErrorMessage, not its message
        // argument. dismiss moves on to the local data update.
        resultCallback = new ResultCallback() {
            @Override
            public void showMessage(String message) {
                setFormVisible(true);
                progressDialog.dismissAllowingStateLoss();
                progressDialog = DialogInfo.create(getString(R.string.error),
                        getLoginErrorMessage(), null, null, DialogType.INFO);
                progressDialog.show(getSupportFragmentManager(), "error");
            }

            @Override
            public void dismiss() {
                // The login progress dialog is swapped for an "updating local data" one, and
                // versionChecker.start() continues the flow in the callbacks set up in onCreate.
                progressDialog.dismissAllowingStateLoss();
                progressDialog = DialogInfo.create("",
                        getString(R.string.updating_local_data), null, null, DialogType.PROGRESS);
                progressDialog.show(getSupportFragmentManager(), "updating_data");
                versionChecker.start();
            }
        };

        // A new AuthManager is created for each attempt, and resultCallback receives its outcome.
        new AuthManager().login(username, password, resultCallback);
    }

    /**
     * Toggles all five form controls together. GONE, not INVISIBLE, so hidden controls take no
     * layout space.
     */
    private void setFormVisible(boolean value) {
        username.setVisibility(value ? View.VISIBLE : View.GONE);
        password.setVisibility(value ? View.VISIBLE : View.GONE);
        login.setVisibility(value ? View.VISIBLE : View.GONE);
        forgotPass.setVisibility(value ? View.VISIBLE : View.GONE);
        signUp.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks the email and password and shows an error dialog if one of them is invalid.
     */
    private boolean validateCredentials(String username, String password) {
        // Email uses the same rule as the forgot-password screen. The password must be non-blank
        // and at least 4 characters, so "abc" fails with short_password. Email is checked first,
        // so when both are bad only invalid_email is shown.
        boolean emailValid = AppUtils.isNotBlank(username) && username.length() >= 4 &&
                Patterns.EMAIL_ADDRESS.matcher(username).matches();
        boolean passwordValid = AppUtils.isNotBlank(password) && password.length() >= 4;

        if (!emailValid) {
            // The error dialog is stored in progressDialog, so onDestroy dismisses it too if it is
            // still open.
            progressDialog = DialogInfo.create(getString(R.string.error_ups),
                    getString(R.string.invalid_email), null, null, DialogType.INFO);
            progressDialog.show(getSupportFragmentManager(), "error");
            return false;
        } else if (!passwordValid) {
            progressDialog = DialogInfo.create(getString(R.string.error_ups),
                    getString(R.string.short_password), null, null, DialogType.INFO);
            progressDialog.show(getSupportFragmentManager(), "error");
            return false;
        }

        return true;
    }

    /**
     * Hides the keyboard when performing the login action.
     */
    protected void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to use, so nothing is hidden.
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard.
     *
     * @param v the view.
     */
    public void hideKeyboard(View v) {
        // Uses the window token of the given view rather than the current focus, since the focus
        // listeners call it as focus moves.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        unbinder = ButterKnife.bind(this);

        BusRegistry.getInstance(this).register(this);

        realm = RepositoryProvider.getRealm();

        // A stored user with a non-empty token skips the form entirely. The early return leaves
        // progressDialog and versionChecker unset.
        AppUser appUser = new AppUserStore(realm).getAppUser();
        if (appUser != null && !appUser.getToken().equals("")) {
            openMainScreen();
            return;
        }

        // Placeholder dialog so progressDialog is not null before the first attempt. It is never
        // shown.
        progressDialog = DialogInfo.create("","", null, null, DialogType.PROGRESS);

        this.username
                .getEditText()
                .setOnFocusChangeListener((username, hasFocus) ->
                        onUsernameFocusChanged(username, hasFocus));

        this.password
                .getEditText()
                .setOnFocusChangeListener((password, hasFocus) ->
                        onPasswordFocusChanged(password, hasFocus));

        this.password.getEditText().setOnKeyListener((password, keyCode, event) ->
                onPasswordKeyPressed(password, keyCode, event));

        forgotPass.setOnClickListener(this::openForgotPassword);

        // Fills in the stored email when one exists, so a returning user only has to type the
        // password.
        if (appUser != null && !appUser.getEmail().equals("")) {
            username.setText(appUser.getEmail());
        }

        // Only when BaseActivity.sessionValid is false, a keyboard listener shifts the main
        // container up by a top margin of -250 pixels while the keyboard is visible and resets it
        // to 0 when the keyboard hides. The same layoutParams object is reused on every change.
        if (!BaseActivity.sessionValid) {
            LinearLayout layoutContainer = findViewById(R.id.main_container);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            KeyboardVisibilityEvent.setEventListener(this, isVisible -> {
                layoutParams.setMargins(0, (isVisible ? -250 : 0), 0, 0);

                // findViewById returns null if the layout lacks main_container, and then the
                // margin change is skipped.
                if (layoutContainer != null) {
                    layoutContainer.setLayoutParams(layoutParams);
                }
            });
        }

        // onItemsSelected ignores its parameters and opens the main screen after dismissing the
        // dialog. onCancel dismisses it and brings the form back so the user can try again.
        versionChecker = new VersionChecker(new ItemSelectionCallback()
        {
            @Override
            public void onItemsSelected(List<String> parameters) {
                progressDialog.dismissAllowingStateLoss();
                openMainScreen();
            }

            @Override
            public void onCancel() {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = DialogInfo.create("", getString(R.string.error), null, null, DialogType.INFO);
                setFormVisible(true);
            }
        }, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Realm is closed and the view bindings are cleared after super.onDestroy.
        realm.close();
        unbinder.unbind();

        if (progressDialog != null) {
            // A dialog that was created but never shown, like the placeholder from onCreate, may
            // not be attached to a fragment manager. Any IllegalStateException from dismissing it
            // is ignored.
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException ignored) {}
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Click listeners go on the inner button and view of the custom controls, and are set
        // again on every onStart.
        login.getButton().setOnClickListener(this::onLoginClicked);
        signUp.getView().setOnClickListener(this::onSignUpClicked);
    }
}
