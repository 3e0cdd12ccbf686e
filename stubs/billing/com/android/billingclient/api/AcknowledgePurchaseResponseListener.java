// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Google Play Billing
// Library 3.x). The billing service is part of the Play Store app, which is not available here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
