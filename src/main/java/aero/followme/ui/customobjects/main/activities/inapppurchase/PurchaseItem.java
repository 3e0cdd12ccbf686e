/*
 * Holds one row's data: the product, whether it shows as purchased, its description text, and
 * whether the krone image shows.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

import aero.followme.billing.ProductInfo;

public class PurchaseItem {
    public String description;
    ProductInfo product;
    boolean purchased;
    boolean showKrone;

    PurchaseItem(ProductInfo product, boolean purchased, String description, boolean showKrone) {
        this.description = description;
        this.product = product;
        this.purchased = purchased;
        this.showKrone = showKrone;
    }
}
