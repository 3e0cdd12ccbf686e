/*
 * Connects SelectRostersFragment's three public view fields to views in the inflated layout and
 * clears them again on unbind. The fragment's null checks in clearSelection and selectAll cover
 * the cleared state.
 */
package aero.followme.ui.customobjects.main.roster_list;

import aero.followme.R;
import aero.followme.ui.customobjects.main.CustomButton;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Looks up the three views by id on creation; unbind() nulls them, and a second unbind() call throws.
 */
public class SelectRostersFragment_ViewBinding implements Unbinder {
  private SelectRostersFragment target;

  public SelectRostersFragment_ViewBinding(SelectRostersFragment target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and of the given type, and throws otherwise; the
    // quoted text names the field in that error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView5, "field 'listView'", ListView.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.view3, "field 'selectAll'", CustomButton.class);
    target.deselect = Utils.findRequiredViewAsType(source, R.id.view4, "field 'deselect'", CustomButton.class);
  }

  @Override
  public void unbind() {
    SelectRostersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.selectAll = null;
    target.deselect = null;
  }
}
