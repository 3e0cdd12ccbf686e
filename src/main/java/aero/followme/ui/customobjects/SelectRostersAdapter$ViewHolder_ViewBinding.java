/*
 * Butter Knife binding for the adapter's row holder. The constructor finds the three child views
 * in source by id and assigns them to the holder's fields, failing if any is missing or has the
 * wrong type. unbind nulls those fields.
 */
package aero.followme.ui.customobjects;

import aero.followme.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectRostersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectRostersAdapter.ViewHolder target;

  public SelectRostersAdapter$ViewHolder_ViewBinding(SelectRostersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.friend_item_name, "field 'name'", TextView.class);
    target.airline = Utils.findRequiredViewAsType(source, R.id.friend_item_airline, "field 'airline'", ImageView.class);
    target.crewFunc = Utils.findRequiredViewAsType(source, R.id.friend_item_aircraft, "field 'crewFunc'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectRostersAdapter.ViewHolder target = this.target;
    if (target == null) {
      // A second unbind lands here, because the first cleared target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so any later call is caught by the check above.
    this.target = null;

    target.name = null;
    target.airline = null;
    target.crewFunc = null;
  }
}
