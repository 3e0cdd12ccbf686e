/*
 * A sign-up step that collects email, first and last name, and a password, with the email and
 * password each typed twice. validateInputs checks the fields in a fixed order and stops at the
 * first failure with an info dialog. Actions go through the callbacks stored by
 * setSignUpInterface: the sign-up button submits and the footer's next button moves on. Enter on
 * the retyped password does one or the other depending on the activity's crew mode. Outside code
 * can toggle the visibility of the footer's next button and the sign-up button through the show
 * and hide methods.
 */
package aero.followme.ui.registration;

import aero.followme.R;
import aero.followme.ui.customobjects.LoginActivityEditText;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SignUpPrivacy  extends LinearLayout {
    private SignUpActivity activity;
    private LoginActivityEditText email;
    private LoginActivityEditText retypeEmail;
    private LoginActivityEditText firstName;
    private LoginActivityEditText lastName;
    private LoginActivityEditText password;
    private LoginActivityEditText retypePassword;
    private SignUpActivityHeader header;
    private Button signUpButton;
    private SignUpActivityFooter footer;
    /**
     * Null until setSignUpInterface runs, and onEnterPressed dereferences it, so that call must
     * come first.
     */
    private SignUpCallbacks callbacks;

    public SignUpPrivacy(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    private void setupViews() {
        activity = (SignUpActivity) getContext();
        // With a non-null root, inflate attaches the layout's views directly under this view.
        LinearLayout.inflate(getContext(), R.layout.activity_sign_up_your_privacy, this);

        email = findViewById(R.id.signUpEmail);
        retypeEmail = findViewById(R.id.signUpRetypeEmail);

        firstName = findViewById(R.id.signUpFirstName);
        lastName = findViewById(R.id.signUpLastName);

        password = findViewById(R.id.signUpPassword);
        retypePassword = findViewById(R.id.signUpRetypePassword);
        header = findViewById(R.id.privacyLogo);
        signUpButton = findViewById(R.id.signUp);
        footer = findViewById(R.id.airlineFooter);

        // plain text with capitalised sentences for the name fields
        firstName.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        // The capitalisation flag only takes effect when combined with an input class, and
        // TYPE_CLASS_TEXT supplies it.
        lastName.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);

        header.getLogo().setText(getResources().getString(R.string.your_privacy));
        header.getLogo().useSmallTextSize();


        // Enter on the last field acts as a shortcut for the footer's next button or the sign-up
        // button.
        retypePassword.getEditText().setOnKeyListener((view, i, keyEvent) -> onEnterPressed(view, i, keyEvent));
    }

    private boolean onEnterPressed(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN counts, so one Enter press fires once instead of firing again on key
        // up.
        if ( (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (((SignUpActivity) getContext()).isCrewMode())
                callbacks.onNext();
            else
                callbacks.onSubmit();
        }

        // Returning false lets the edit text still handle the key.
        return false;
    }

    public void disableFooter() {
        // Hides only the next button, because the back button is hidden separately in
        // setSignUpInterface.
        footer.hideNextButton();
    }

    public LoginActivityEditText getEmail() {
        return email;
    }

    public LoginActivityEditText getFirstName() {
        return firstName;
    }

    public LoginActivityEditText getLastName() {
        return lastName;
    }

    public LoginActivityEditText getPassword() {
        return password;
    }

    public void enableFooter() {
        footer.showNextButton();
    }

    public void hideSignUpButton() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        signUpButton.setVisibility(INVISIBLE);
    }

    public void showSignUpButton() {
        signUpButton.setVisibility(VISIBLE);
    }

    /**
     * The checks run in order: email format, email match, first name, last name, password length,
     * then password match. Only the first failure is reported.
     */
    public boolean validateInputs() {
        String email = this.email.getText();
        String repeatEmail = this.retypeEmail.getText();
        String firstName = this.firstName.getText();
        String lastName = this.lastName.getText();
        String password = this.password.getText();
        String repeatPassword = this.retypePassword.getText();

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.invalid_email), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }

        // The comparison is exact and case-sensitive, so the two emails must match in every
        // character, including letter case.
        if (!repeatEmail.equals(email)) {
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.email_not_matched), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }

        // Only the empty string fails here, so a name made only of spaces passes.
        if (firstName.equals("")) {
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.enter_first_name), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }

        if (lastName.equals("")) {
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.enter_last_name), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }

        // Counts the characters of the raw text: "abc" (3) fails and "abcd" (4) passes.
        if (password.length() < 4) {
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.short_password), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }

        if (!repeatPassword.equals(password)) {
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.password_not_matched), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }

        return true;
    }

    public void setSignUpInterface(SignUpCallbacks callbacks) {
        this.callbacks = callbacks;
        header.getButton().setOnClickListener(v -> callbacks.cancel());
        // The back button is hidden rather than wired, and this method binds no onPrevious
        // listener.
        footer.hideBackButton();
        footer.getNext().setOnClickListener(v -> callbacks.onNext());
        signUpButton.setOnClickListener(v -> callbacks.onSubmit());
    }
}
