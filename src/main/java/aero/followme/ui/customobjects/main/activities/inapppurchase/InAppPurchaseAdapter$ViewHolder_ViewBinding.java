/*
 * Connects an InAppPurchaseAdapter.ViewHolder to the six views of one product row. The constructor
 * looks up each view by id in the row and stores it in the holder, and unbind clears those
 * references again. The binding keeps its holder only until unbind, which works once.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

import aero.followme.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InAppPurchaseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InAppPurchaseAdapter.ViewHolder target;

  public InAppPurchaseAdapter$ViewHolder_ViewBinding(InAppPurchaseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the constructor fail,
    // and the quoted field name appears in the error.
    target.inappPurchaseTitle = Utils.findRequiredViewAsType(source, R.id.inapp_purchase_title, "field 'inappPurchaseTitle'", TextView.class);
    target.inappPurchasePrice = Utils.findRequiredViewAsType(source, R.id.inapp_purchase_price, "field 'inappPurchasePrice'", TextView.class);
    target.inappPurchaseDescription = Utils.findRequiredViewAsType(source, R.id.inapp_purchase_description, "field 'inappPurchaseDescription'", TextView.class);
    target.inappPurchaseBuyBtn = Utils.findRequiredViewAsType(source, R.id.inapp_purchase_buy_btn, "field 'inappPurchaseBuyBtn'", TextView.class);
    target.inappPurchasePucharsedImage = Utils.findRequiredViewAsType(source, R.id.inapp_purchase_pucharsed_image, "field 'inappPurchasePucharsedImage'", ImageView.class);
    target.kroneImg = Utils.findRequiredViewAsType(source, R.id.kroneImg, "field 'kroneImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    InAppPurchaseAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inappPurchaseTitle = null;
    target.inappPurchasePrice = null;
    target.inappPurchaseDescription = null;
    target.inappPurchaseBuyBtn = null;
    target.inappPurchasePucharsedImage = null;
    target.kroneImg = null;
  }
}
