/*
 * Builds a display model for a store product by parsing the original JSON of its SkuDetails.
 */
package aero.followme.billing;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store product as the purchase list shows it, read from the store's JSON of its SkuDetails.
 */
public class ProductInfo {

    public String sku;
    public String title;
    public String price;
    public String description;
    public SkuDetails skuDetails;

    /**
     * getString throws JSONException if productId, title, price or description is missing, so such
     * a product yields no ProductInfo. The SkuDetails is kept so it can later be passed to
     * BillingManager.initiatePurchaseFlow.
     */
    public static ProductInfo fromSkuDetails(SkuDetails skuDetails) throws JSONException {
        JSONObject json = new JSONObject(skuDetails.getOriginalJson());
        ProductInfo productInfo = new ProductInfo();
        productInfo.sku = json.getString("productId");
        productInfo.title = json.getString("title");
        productInfo.price = json.getString("price");
        productInfo.description = json.getString("description");
        productInfo.skuDetails = skuDetails;
        return productInfo;
    }
}
