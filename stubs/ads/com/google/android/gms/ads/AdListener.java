// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK 19.x). The ad service needs
// Google Play services and the network, which are not available here. Same shape as the real class:
// an abstract listener with empty callbacks for the app to override.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the SDK's AdListener also has onAdOpened and onAdClosed.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
