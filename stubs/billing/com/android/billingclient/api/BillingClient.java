// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library 3.x). The
// billing service is part of the Play Store app, which is not available here. The stand-in store
// connects at once and lists the products of its catalogue (StoreCatalogue, the Play Console listing),
// but nothing is ever paid: queryPurchases lists no purchase and every purchase flow ends with
// USER_CANCELED, as when the user backs out of the Play purchase sheet. Only a test's own call to one of
// the testOnly* methods below (they exist only in the stand-in, for tests) puts a purchase on the Play
// account. Purchases carry no signature (there is no store key here). Results reach listeners on the main
// thread, as in the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** A purchase held by the (stand-in) Play account; only the testOnly* methods add one. */
    private static final class OwnedPurchase {
        final String sku;
        final String orderId;
        final String token;
        final long purchaseTime;
        boolean acknowledged;

        OwnedPurchase(String sku, String orderId, String token, long purchaseTime) {
            this.sku = sku;
            this.orderId = orderId;
            this.token = token;
            this.purchaseTime = purchaseTime;
        }
    }

    private static final Map<String, OwnedPurchase> owned = new LinkedHashMap<>();
    private static int orderCounter;
    private static boolean payNextFlow;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult ok() {
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (ready) {
            listener.onBillingSetupFinished(ok());
            return;
        }
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        // Only subscriptions count as supported in this stub; any other feature gives
        // FEATURE_NOT_SUPPORTED. The real client asks the Play Store, which reports other
        // features, such as subscription updates, as supported on most devices.
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return ok();
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result;
        final List<SkuDetails> details;
        if (!ready) {
            result = disconnected();
            details = null;
        } else if (params.getSkuType() == null || params.getSkuType().isEmpty()) {
            result = result(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty.");
            details = null;
        } else if (params.getSkusList() == null) {
            result = result(BillingResponseCode.DEVELOPER_ERROR, "SKU list can't be null.");
            details = null;
        } else {
            result = ok();
            details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                SkuDetails found = StoreCatalogue.skuDetails(sku, params.getSkuType());
                if (found != null) {
                    details.add(found);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result, details));
    }

    /**
     * Opens the (stand-in) purchase sheet. Returns OK once the flow is under way; its outcome goes to
     * the PurchasesUpdatedListener: USER_CANCELED with no purchases, unless a test called
     * testOnlyPayNextBillingFlow() first.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult failure = null;
        SkuDetails skuDetails = params.getSkuDetails();
        if (!ready) {
            failure = disconnected();
        } else if (StoreCatalogue.skuDetails(skuDetails.getSku(), skuDetails.getType()) == null) {
            failure = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
        } else if (isOwned(skuDetails.getSku())) {
            failure = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
        }
        if (failure != null) {
            final BillingResult broadcast = failure;
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(broadcast, null));
            return failure;
        }

        final boolean paid = takePayNextFlow();
        final String sku = skuDetails.getSku();
        mainHandler.post(() -> {
            if (paid) {
                OwnedPurchase purchase = addOwned(sku);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(toPurchase(purchase));
                purchasesUpdatedListener.onPurchasesUpdated(ok(), purchases);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow."), null);
            }
        });
        return ok();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        if (!SkuType.INAPP.equals(skuType) && !SkuType.SUBS.equals(skuType)) {
            return new Purchase.PurchasesResult(
                    result(BillingResponseCode.DEVELOPER_ERROR, "Please provide a valid SKU type."), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (OwnedPurchase purchase : owned.values()) {
                if (skuType.equals(StoreCatalogue.typeOf(purchase.sku))) {
                    purchases.add(toPurchase(purchase));
                }
            }
        }
        return new Purchase.PurchasesResult(ok(), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else if (params.getPurchaseToken() == null || params.getPurchaseToken().isEmpty()) {
            result = result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
        } else {
            OwnedPurchase found = null;
            synchronized (BillingClient.class) {
                for (OwnedPurchase purchase : owned.values()) {
                    if (purchase.token.equals(params.getPurchaseToken())) {
                        purchase.acknowledged = true;
                        found = purchase;
                    }
                }
            }
            result = found != null ? ok() : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private Purchase toPurchase(OwnedPurchase purchase) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", purchase.orderId);
            json.put("packageName", context.getPackageName());
            json.put("productId", purchase.sku);
            json.put("purchaseTime", purchase.purchaseTime);
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchase.token);
            if (SkuType.SUBS.equals(StoreCatalogue.typeOf(purchase.sku))) {
                json.put("autoRenewing", true);
            }
            json.put("acknowledged", purchase.acknowledged);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized boolean isOwned(String sku) {
        return owned.containsKey(sku);
    }

    private static synchronized boolean takePayNextFlow() {
        boolean paid = payNextFlow;
        payNextFlow = false;
        return paid;
    }

    private static synchronized OwnedPurchase addOwned(String sku) {
        orderCounter++;
        OwnedPurchase purchase = new OwnedPurchase(sku,
                String.format(java.util.Locale.ROOT, "GPA.0000-0000-0000-%05d", orderCounter),
                UUID.randomUUID().toString(), System.currentTimeMillis());
        owned.put(sku, purchase);
        return purchase;
    }

    /**
     * Stand-in only, it exists for tests: the Play account already owns this product (bought now,
     * not yet acknowledged), so queryPurchases lists it. Returns its purchase token.
     */
    public static String testOnlyOwnPurchase(String sku) {
        if (StoreCatalogue.typeOf(sku) == null) {
            throw new IllegalArgumentException("The store does not list " + sku);
        }
        return addOwned(sku).token;
    }

    /**
     * Stand-in only, it exists for tests: the next purchase flow launched (by any client) is paid
     * instead of cancelled, and its purchase goes to the PurchasesUpdatedListener with OK.
     */
    public static synchronized void testOnlyPayNextBillingFlow() {
        payNextFlow = true;
    }

    /** Stand-in only, it exists for tests: the Play account owns nothing again. */
    public static synchronized void testOnlyReset() {
        owned.clear();
        payNextFlow = false;
    }
}
