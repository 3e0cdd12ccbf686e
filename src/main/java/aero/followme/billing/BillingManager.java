/*
 * Wraps one Play BillingClient. The constructor connects, and a successful setup first tells the
 * listener and then queries the owned in-app and subscription purchases. Both that query and the
 * store's purchase-flow callback end in onPurchasesUpdated. It passes each purchase through
 * handlePurchase, which keeps the completed ones, syncs them through PurchaseSyncer and
 * acknowledges them, and then gives the kept list to the listener. Requests made while
 * disconnected reconnect first and run only if the new setup succeeds.
 */
package aero.followme.billing;

import aero.followme.controller.RepositoryProvider;
import aero.followme.sync2.PurchaseSyncer;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play Billing for one activity. Connects on construction, then reports
 * onBillingClientSetupFinished and the purchases the Play account owns. Every completed purchase
 * the store reports is stored and sent to the backend through PurchaseSyncer, and acknowledged.
 * Pending purchases are not paid yet and are left alone.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /** Receives the end of the setup and the current list of purchases. */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /** The listener of the purchase screen; the same two events. */
    public interface PurchaseListener extends BillingUpdatesListener {
    }

    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;
    /**
     * Completed purchases handed to the listener. Only queryPurchases clears this list, so results
     * from a purchase flow are added to whatever the last query found.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Set by the setup callback and cleared on disconnect; executeServiceRequest reads it to
     * decide whether to reconnect first.
     */
    private boolean serviceConnected;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Runs only after a successful setup. If setup fails, the listener never receives
        // onBillingClientSetupFinished.
        startServiceConnection(() -> {
            listener.onBillingClientSetupFinished();
            queryPurchases();
        });
    }

    /** Result of a purchase flow: completed purchases are handled, then the listener is told. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        // An OK code with a null list falls through to the final branch and is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                handlePurchase(purchase);
            }
            // The listener receives the manager's own list object, not the list the store passed
            // in.
            listener.onPurchasesUpdated(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown result: " + billingResult);
        }
    }

    public void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener responseListener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build();
            billingClient.querySkuDetailsAsync(params, responseListener);
        });
    }

    public void initiatePurchaseFlow(Activity flowActivity, SkuDetails skuDetails) {
        executeServiceRequest(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            billingClient.launchBillingFlow(flowActivity, params);
        });
    }

    /** Lists the one-time products and, where supported, the subscriptions the account owns. */
    private void queryPurchases() {
        executeServiceRequest(() -> {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            // If the in-app query fails, nothing is reported at all, not even subscriptions.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "queryPurchases() got an error response code: " + result.getResponseCode());
                return;
            }
            List<Purchase> owned = new ArrayList<>();
            if (result.getPurchasesList() != null) {
                owned.addAll(result.getPurchasesList());
            }

            // Subscriptions are added only when the device supports them. A failed subscription
            // query is logged, and the in-app purchases are still reported.
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()
                    == BillingClient.BillingResponseCode.OK) {
                Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && subscriptionResult.getPurchasesList() != null) {
                    owned.addAll(subscriptionResult.getPurchasesList());
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code for subscriptions: "
                            + subscriptionResult.getResponseCode());
                }
            }

            // Clearing first makes the list match what the account owns now. The in-app
            // BillingResult is known to be OK here, so every owned purchase goes through
            // handlePurchase again and is synced again on each query.
            purchases.clear();
            onPurchasesUpdated(result.getBillingResult(), owned);
        });
    }

    private void handlePurchase(Purchase purchase) {
        // PENDING and any other state are skipped, so such a purchase is not stored, synced or
        // acknowledged while in that state.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.i(TAG, "Purchase not completed yet: " + purchase.getSku());
            return;
        }
        purchases.add(purchase);

        // The Realm is closed as soon as processPurchase returns, so that call has to finish its
        // work on it synchronously.
        try (Realm realm = RepositoryProvider.getRealm()) {
            new PurchaseSyncer(realm).processPurchase(purchase);
        }

        // Acknowledges only once; the result is logged and not retried.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, billingResult ->
                    Log.i(TAG, "Acknowledged " + purchase.getSku() + ": " + billingResult));
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    serviceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    Log.w(TAG, "Billing setup failed: " + billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                serviceConnected = false;
            }
        });
    }

    /**
     * When disconnected, the request runs only after a new successful setup. If that setup fails,
     * the request is dropped with just the log line.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (serviceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }
}
