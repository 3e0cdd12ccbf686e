/*
 * Fills the tablet activity's five extra view fields from the inflated layout and clears them
 * again on unbind. The constructor calls the base binding first so MainActivity's fields are set
 * too, and unbind clears these fields before handing over to the base. Each lookup is required, so
 * a layout missing one of these ids fails when binding.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.ui.navigation.footer.FooterItemLayout;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

public class MainActivityTablet_ViewBinding extends MainActivity_ViewBinding {
  private MainActivityTablet target;

  public MainActivityTablet_ViewBinding(MainActivityTablet target, View source) {
    super(target, source);

    this.target = target;

    target.rightFriendsContainer = Utils.findRequiredViewAsType(source, R.id.select_friends_layout, "field 'rightFriendsContainer'", RelativeLayout.class);
    target.toolbarMain = Utils.findRequiredView(source, R.id.toolbar_main, "field 'toolbarMain'");
    target.rosterShortcut = Utils.findRequiredViewAsType(source, R.id.roster, "field 'rosterShortcut'", FooterItemLayout.class);
    target.eventsShortcut = Utils.findRequiredViewAsType(source, R.id.events, "field 'eventsShortcut'", FooterItemLayout.class);
    target.modalToolbar = Utils.findRequiredView(source, R.id.modal_roster_toolbar, "field 'modalToolbar'");
  }

  @Override
  public void unbind() {
    MainActivityTablet target = this.target;
    // Clearing target makes a second unbind throw instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightFriendsContainer = null;
    target.toolbarMain = null;
    target.rosterShortcut = null;
    target.eventsShortcut = null;
    target.modalToolbar = null;

    super.unbind();
  }
}
