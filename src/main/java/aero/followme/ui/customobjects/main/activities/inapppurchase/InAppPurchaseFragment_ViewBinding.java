/*
 * Connects InAppPurchaseFragment to the seven views of its layout. The constructor finds each view
 * by id in the inflated root and assigns it to the fragment's public field, and unbind sets them
 * all back to null. This binding is the Unbinder that the fragment keeps from ButterKnife.bind and
 * releases in onDestroyView.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

import aero.followme.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InAppPurchaseFragment_ViewBinding implements Unbinder {
  private InAppPurchaseFragment target;

  public InAppPurchaseFragment_ViewBinding(InAppPurchaseFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing view, or one of another type, makes the binding fail and
    // names the field.
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'infoContainer'", LinearLayout.class);
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'imageButton'", ImageButton.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView4, "field 'listView'", ListView.class);
    target.manageSubscriptionsText = Utils.findRequiredViewAsType(source, R.id.manage_subscriptions_text, "field 'manageSubscriptionsText'", TextView.class);
    target.manageSubscriptionsButton = Utils.findRequiredViewAsType(source, R.id.manage_subscriptions_button, "field 'manageSubscriptionsButton'", Button.class);
  }

  @Override
  public void unbind() {
    InAppPurchaseFragment target = this.target;
    // unbind works once; calling it again throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoText = null;
    target.infoContainer = null;
    target.imageButton = null;
    target.toolbarTitle = null;
    target.listView = null;
    target.manageSubscriptionsText = null;
    target.manageSubscriptionsButton = null;
  }
}
