// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK 19.x). The ad service needs
// Google Play services and the network, which are not available here, so no ad is ever fetched: every
// loadAd ends, on the main thread, in AdListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR) and the
// view stays empty. Set-up rules are the real ones (size and unit id once each, both before loadAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // The request is ignored. The failure reaches the listener only after loadAd has returned,
        // and it is dropped if destroy() ran first.
        mainHandler.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    /**
     * Only records a flag, whereas the SDK's pause also halts the ad's extra processing until
     * resume.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stand-in only: the ad unit id set on this view. */
    public String getAdUnitId() {
        return adUnitId;
    }

    /** Stand-in only: the ad size set on this view. */
    public AdSize getAdSize() {
        return adSize;
    }

    /** Stand-in only: whether pause() was called more recently than resume(). */
    public boolean isPaused() {
        return paused;
    }
}
