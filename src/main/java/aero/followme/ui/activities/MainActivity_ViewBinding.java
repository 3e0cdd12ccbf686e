/*
 * Fills MainActivity's seven shared view fields (frames, ad container, toolbar title, time label
 * and right button) by id when the activity is bound, and sets them back to null on unbind. The
 * tablet subclass's binding extends this one, so these fields are filled before the tablet's own.
 * Each view is required, so a layout without one of these ids fails at bind time.
 */
package aero.followme.ui.activities;

import aero.followme.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.calendarFrame = Utils.findRequiredViewAsType(source, R.id.calendar_frame, "field 'calendarFrame'", FrameLayout.class);
    target.headerFrame = Utils.findRequiredViewAsType(source, R.id.header_frame, "field 'headerFrame'", FrameLayout.class);
    target.rosterFrame = Utils.findRequiredViewAsType(source, R.id.roster_frame, "field 'rosterFrame'", FrameLayout.class);
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adViewContainer'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.displayedTimeSetting = Utils.findRequiredViewAsType(source, R.id.displayedTimeSetting, "field 'displayedTimeSetting'", TextView.class);
    target.rightMenuButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'rightMenuButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarFrame = null;
    target.headerFrame = null;
    target.rosterFrame = null;
    target.adViewContainer = null;
    target.toolbarTitle = null;
    target.displayedTimeSetting = null;
    target.rightMenuButton = null;
  }
}
