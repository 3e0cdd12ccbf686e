// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics 17.x). The
// analytics service needs Google Play services and the network, which are not available here. The app
// only fetches the instance (which starts automatic collection in the real SDK); nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Only getInstance exists here; the real class also has logEvent and setUserId.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
