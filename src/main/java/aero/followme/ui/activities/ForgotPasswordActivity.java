/*
 * Lets the user ask for a password reset by entering an email address. onCreate binds the views,
 * creates an ApiClient and a progress dialog the user cannot cancel, and registers this activity
 * with the ResponseHandler singleton as both the forgot-password view and the home view. onDestroy
 * clears both registrations again. Both the submit button and the Enter key run
 * submitPasswordReset. It checks the email, then either shows a toast or shows the progress dialog
 * and calls apiClient.forgotPassword. Each of the callbacks onDone, onMessage and onNoInternet
 * dismisses that dialog and shows a toast.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.customobjects.LoginActivityEditText;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.ViewUtils;

import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ForgotPasswordActivity
        extends BaseActivity
        implements ResultCallback, NetworkErrorListener
{
    /**
     * Created once in onCreate and used only by submitPasswordReset to send the reset request.
     */
    private ApiClient apiClient;

    /**
     * A single progress dialog reused for every request. It is made non-cancelable in onCreate, so
     * only a callback's dismissIfShowing removes it.
     */
    private DialogInfo progressDialog;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.leftButton)
    public ImageButton leftButton;

    @BindView(R.id.email)
    public LoginActivityEditText email;

    @BindView(R.id.button7)
    public Button forgotPasswordButton;

    /**
     * Closes this screen.
     *
     * @param view View
     */
    private void closeScreen(View view) {
        finish();
    }

    /**
     * Called when an email key is pressed.
     *
     * @param view The email editText view.
     * @param keyCode the key code
     * @param event the key event
     */
    private boolean onEmailKeyPressed(View view, int keyCode, KeyEvent event) {
        // Reacts only to the key-down of Enter, so one press submits once and not again on key-up.
        // Returning false leaves the event unconsumed, so the EditText still handles it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            submitPasswordReset();
        }
        return false;
    }

    /**
     * Called when the submit button is clicked.
     *
     * @param view View
     */
    private void onSubmitClicked(View view) {
        submitPasswordReset();
    }

    /**
     * Validates the entered email and requests a password reset for it.
     */
    private void submitPasswordReset() {
        String email = this.email.getText();
        // The email must be non-blank, at least 4 characters and match Patterns.EMAIL_ADDRESS. The
        // blank check comes first, so length and pattern are never tested on blank input.
        boolean emailValid = AppUtils.isNotBlank(email) && this.email.getText().length() >= 4 &&
                Patterns.EMAIL_ADDRESS.matcher(email).matches();

        if (emailValid) {
            // The dialog is shown before the request starts, so whichever callback answers has a
            // dialog to dismiss.
            progressDialog.show(getSupportFragmentManager(), "progress");
            apiClient.forgotPassword(email);
        } else {
            // Invalid input only gets a toast, and no request is sent.
            Toast.makeText(this, R.string.invalid_email,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNoInternet() {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(this, getResources().getString(R.string.error_ups),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMessage(String message) {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(this, message,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDone() {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(this, getString(R.string.log_in_to_your_email),
                Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        ButterKnife.bind(this);
        apiClient = new ApiClient();

        progressDialog = DialogInfo.create("","", null, null, DialogType.PROGRESS);
        progressDialog.setCancelable(false);

        // Registered under two roles on the shared singleton. Both are set back to null in
        // onDestroy so the singleton does not keep a destroyed activity.
        ResponseHandler.getInstance().setForgotPasswordView(this);
        ResponseHandler.getInstance().setHomeView(this);

        toolbarTitle.setText(getString(R.string.forgot_password));
        leftButton.setImageResource(R.drawable.close_screen_import);
        leftButton.setOnClickListener(this::closeScreen);

        email.getEditText().setTextColor(getResources().getColor(R.color.dark_text));
        email.getEditText().setOnKeyListener(this::onEmailKeyPressed);

        forgotPasswordButton.setOnClickListener(this::onSubmitClicked);
    }

    @Override
    protected void onDestroy() {
        // Registrations are cleared before super.onDestroy, while the activity is still intact.
        ResponseHandler.getInstance().setForgotPasswordView(null);
        ResponseHandler.getInstance().setHomeView(null);
        super.onDestroy();
    }
}
