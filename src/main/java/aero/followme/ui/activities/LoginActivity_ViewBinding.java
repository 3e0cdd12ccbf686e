/*
 * Binds LoginActivity's five view fields to the views with matching ids under a root view, and
 * clears them on unbind. Each field is assigned through Utils.findRequiredViewAsType, which fails
 * when a required view is missing or has the wrong type. LoginActivity calls unbind from onDestroy
 * through its stored Unbinder.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.ui.customobjects.LoginActivityCustomButton;
import aero.followme.ui.customobjects.LoginActivityEditText;
import aero.followme.ui.customobjects.LoginActivityLoginButton;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View view) {
        this.target = target;

        // The two LoginActivityEditText fields hold the username and password inputs. Their inner
        // EditTexts get the focus and key listeners in onCreate.
        target.username = Utils.findRequiredViewAsType(view, R.id.LoginActivityUsername, "field 'username'", LoginActivityEditText.class);
        target.password = Utils.findRequiredViewAsType(view, R.id.LoginActivityPassword, "field 'password'", LoginActivityEditText.class);
        target.login = Utils.findRequiredViewAsType(view, R.id.loginButton, "field 'login'", LoginActivityLoginButton.class);
        target.signUp = Utils.findRequiredViewAsType(view, R.id.LoginActivitySignUpButton, "field 'signUp'", LoginActivityCustomButton.class);
        target.forgotPass = Utils.findRequiredViewAsType(view, R.id.forgott_pass, "field 'forgotPass'", LoginActivityCustomButton.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // target is set to null right after this check, so a second unbind throws rather than
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.username = null;
        target.password = null;
        target.login = null;
        target.signUp = null;
        target.forgotPass = null;
    }
}
