/*
 * Binds the three phone-only views after the superclass binds its own, and assigns them to the
 * activity's fields. unbind clears those fields and then hands on to the superclass.
 */
package aero.followme.ui.activities;

import aero.followme.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.Utils;

/** This class is responsible for handling binding of views from MainActivityPhone.java file */

public class MainActivityPhone_ViewBinding extends MainActivity_ViewBinding {
  private MainActivityPhone target;

  public MainActivityPhone_ViewBinding(MainActivityPhone target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.editOverview = Utils.findRequiredViewAsType(source, R.id.textView14, "field 'editOverview'", TextView.class);
    target.leftMenuButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'leftMenuButton'", ImageButton.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_frame, "field 'footerLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivityPhone target = this.target;
    // A second unbind call fails here because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editOverview = null;
    target.leftMenuButton = null;
    target.footerLayout = null;

    super.unbind();
  }
}
