/*
 * Screen for choosing a new password: the opening intent's data string becomes the reset token,
 * and the two typed passwords are checked locally and, if they pass, sent as MD5 hex digests with
 * that token through ApiClient.resetPassword. Results arrive through the ResetPasswordView and
 * NetworkErrorListener callbacks after the activity registers itself with the shared
 * ResponseHandler. Success shows a dialog whose OK action restarts at the login screen; failures
 * show a dialog or a toast.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.customobjects.LoginActivityEditText;
import aero.followme.ui.customobjects.ResetPasswordButton;
import aero.followme.ui.customobjects.main.eventschange.ActionCallback;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordView, NetworkErrorListener {

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.leftButton)
    public ImageButton leftButton;

    @BindView(R.id.new_pass)
    public LoginActivityEditText newPassword;

    @BindView(R.id.retype_pass)
    public LoginActivityEditText retypedNewPassword;

    @BindView(R.id.changePasswordButton)
    public ResetPasswordButton changePasswordButton;

    private ApiClient apiClient;

    /**
     * Starts empty and is replaced in onCreate by the intent's data string, which is null when the
     * intent carries no data.
     */
    private String resetToken = "";

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);

        apiClient = new ApiClient();

        Intent opener = getIntent();
        // Without an opening intent the method stops here, leaving the views without listeners and
        // the activity unregistered from ResponseHandler.
        if (opener == null) {
            return;
        }

        resetToken = opener.getDataString();

        toolbarTitle.setText(getString(R.string.change_pass));
        leftButton.setOnClickListener(this::onBackClicked);

        newPassword.getEditText().setTextColor(getResources().getColor(R.color.dark_text));
        retypedNewPassword.getEditText().setTextColor(getResources().getColor(R.color.dark_text));

        retypedNewPassword.getEditText().setOnFocusChangeListener(this::onRetypeFocusChanged);
        retypedNewPassword.getEditText().setOnKeyListener(this::onRetypeKey);

        changePasswordButton.getButton().setOnClickListener(this::onChangeClicked);

        // Registers this activity in both roles, so the handler can deliver reset results and
        // no-internet notices to it.
        ResponseHandler.getInstance().setResetPasswordView(this);
        ResponseHandler.getInstance().setHomeView(this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Hides the keyboard only when the retype field has lost focus and focus did not move to the
     * new-password field, so switching between the two fields keeps it open.
     */
    private void onRetypeFocusChanged(View hasFocus, boolean b) {
        if (!b && !newPassword.getEditText().hasFocus()) {
            hideKeyboard(hasFocus);
        }
    }

    /**
     * Acts on key-down only, so one Enter press submits once rather than on both down and up;
     * returning false leaves the event unconsumed for the field's own handling.
     */
    private boolean onRetypeKey(View v, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i==KeyEvent.KEYCODE_ENTER) {
                submitNewPassword();
            }
        }
        return false;
    }

    private void onChangeClicked(View view) {
        submitNewPassword();
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so the login screen becomes its only activity
        // and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void submitNewPassword() {
        boolean passwordIsOk = validatePasswords(newPassword.getText(), retypedNewPassword.getText());

        if (passwordIsOk) {
            apiClient.resetPassword(AppUtils.md5Hex(newPassword.getText()), AppUtils.md5Hex(retypedNewPassword.getText()), resetToken);
        }
    }

    /**
     * Returns false after showing a dialog for the first rule that fails: a blank password or one
     * shorter than 4, such as "abc", fails before the match check, while "abcd" with the retype
     * "abce" passes length but fails matching.
     */
    private boolean validatePasswords(String password, String retypedPassword) {

        if (!(AppUtils.isNotBlank(password) && password.length() >= 4)) {
            showInfoDialog(
                    getString(R.string.error_ups),
                    getString(R.string.short_password),
                    DialogType.INFO,
                    null,
                    null);

            return false;
        }

        if (!password.equals(retypedPassword)) {
            showInfoDialog(
                    getString(R.string.error_ups),
                    getString(R.string.password_not_matched),
                    DialogType.INFO, null, null
            );

            return false;
        }

        return true;
    }

    @Override
    public void onNoInternet() {
        String title = getResources().getString(R.string.error_ups);
        String message = getString(R.string.no_internet_connection);

        // Uses its own tag "error", so this is always a new dialog and never reconfigures one
        // shown by showInfoDialog.
        DialogInfo.create(title, message, null, null, DialogType.INFO)
                .show(getSupportFragmentManager(), "error");
    }

    /**
     * Reuses a dialog already shown under the tag "dialog" by reconfiguring it, so repeated errors
     * update one dialog instead of stacking new ones; null actions pass through to DialogInfo
     * unchanged.
     */
    public void showInfoDialog(String title, String message, DialogType dialogType, ActionCallback okAction, ActionCallback cancelAction) {
        DialogInfo dialog;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if ((dialog = (DialogInfo) fragmentManager.findFragmentByTag("dialog")) != null) {
            dialog.configure(title, message, okAction, cancelAction, dialogType);
        } else {
            DialogInfo.create(title, message, okAction, cancelAction, dialogType)
                    .show(fragmentManager, "dialog");
        }
    }

    @Override
    public void onPasswordChanged() {
        showInfoDialog(
                getResources().getString(R.string.success_pass_change_title),
                getResources().getString(R.string.change_pass_success),
                DialogType.INFO, () -> {
                    openLogin();
                }, null
        );
    }

    @Override
    public void onResetError(int code) {
        // Code 33 gets its dedicated message in a dialog; every other code only shows a generic
        // long toast.
        if (code == 33) {
            showInfoDialog(
                    getResources().getString(R.string.error),
                    getResources().getString(R.string.error_code_33),
                    DialogType.INFO,
                    null,
                    null
            );
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * view must not be null, since its window token is read; the null check covers only the system
     * service.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
