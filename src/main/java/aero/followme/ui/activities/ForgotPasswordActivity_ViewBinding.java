/*
 * Binds ForgotPasswordActivity's four view fields to the views with matching ids under a root
 * view, and clears them again on unbind. The constructor assigns each field through
 * Utils.findRequiredViewAsType, which fails when a required view is absent or has the wrong type.
 * unbind can run only once per binding.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.ui.customobjects.LoginActivityEditText;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    private ForgotPasswordActivity target;

    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View view) {
        this.target = target;
        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.leftButton = Utils.findRequiredViewAsType(view, R.id.leftButton, "field 'leftButton'", ImageButton.class);
        target.email = Utils.findRequiredViewAsType(view, R.id.email, "field 'email'", LoginActivityEditText.class);
        target.forgotPasswordButton = Utils.findRequiredViewAsType(view, R.id.button7, "field 'forgotPasswordButton'", Button.class);
    }

    @Override
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // target is set to null right after this check, so a second unbind call throws instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.leftButton = null;
        target.email = null;
        target.forgotPasswordButton = null;
    }
}
