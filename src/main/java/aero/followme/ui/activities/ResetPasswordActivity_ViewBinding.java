/*
 * Connects ResetPasswordActivity's view fields to the inflated layout: the constructor finds each
 * required view by id under source and casts it to the field's type, and unbind drops the target
 * reference and clears every field.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.ui.customobjects.LoginActivityEditText;
import aero.followme.ui.customobjects.ResetPasswordButton;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Each lookup fails with an exception when the id is absent or the view has another type; the
   * quoted strings name the field in that message.
   */
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'leftButton'", ImageButton.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_pass, "field 'newPassword'", LoginActivityEditText.class);
    target.retypedNewPassword = Utils.findRequiredViewAsType(source, R.id.retype_pass, "field 'retypedNewPassword'", LoginActivityEditText.class);
    target.changePasswordButton = Utils.findRequiredViewAsType(source, R.id.changePasswordButton, "field 'changePasswordButton'", ResetPasswordButton.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.leftButton = null;
    target.newPassword = null;
    target.retypedNewPassword = null;
    target.changePasswordButton = null;
  }
}
