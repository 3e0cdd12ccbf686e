/*
 * Binds the three view fields of ModalRosterActivity from the view tree and clears them again. The
 * constructor looks up each view by id and casts it, and unbind sets the fields back to null.
 */
package aero.followme.ui.customobjects.main.activities.modalroster;

import aero.followme.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ModalRosterActivity_ViewBinding implements Unbinder {
  private ModalRosterActivity target;

  public ModalRosterActivity_ViewBinding(ModalRosterActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field when the id is missing or the view
    // has another type.
    target.calendarFrame = Utils.findRequiredViewAsType(source,
        R.id.calendar_frame, "field 'calendarFrame'", FrameLayout.class);
    target.toolbarLeftButton = Utils.findRequiredViewAsType(source,
        R.id.leftButton, "field 'toolbarLeftButton'", ImageButton.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source,
        R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ModalRosterActivity target = this.target;
    // A second call to unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarFrame = null;
    target.toolbarLeftButton = null;
    target.toolbarTitle = null;
  }
}
