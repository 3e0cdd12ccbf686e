/*
 * Binds UpdateAppActivity's goToPlayStoreButton to its layout view by id and type, and clears it
 * on unbind; a second unbind throws because target is already null.
 */
package aero.followme.ui.activities;

import aero.followme.R;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UpdateAppActivity_ViewBinding implements Unbinder {
  private UpdateAppActivity target;

  public UpdateAppActivity_ViewBinding(UpdateAppActivity target, View source) {
    this.target = target;

    target.goToPlayStoreButton = Utils.findRequiredViewAsType(source, R.id.goToPlayStoreButton, "field 'goToPlayStoreButton'", Button.class);
  }

  @Override
  public void unbind() {
    UpdateAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goToPlayStoreButton = null;
  }
}
