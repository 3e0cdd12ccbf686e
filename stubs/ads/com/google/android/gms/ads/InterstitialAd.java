// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK 19.x). The ad service
// needs Google Play services and the network, which are not available here, so a load never succeeds:
// isLoaded() stays false and show() shows nothing, consistent with the stand-in AdView, whose loads
// all fail with a network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    /**
     * The context is dropped, and there is no setAdListener as in the SDK's InterstitialAd, so no
     * load result is ever reported.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        // the ad server cannot be reached
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w("Ads", "The interstitial has not loaded.");
        }
    }

    /** Stand-in only: the ad unit id set on this ad. */
    public String getAdUnitId() {
        return adUnitId;
    }
}
