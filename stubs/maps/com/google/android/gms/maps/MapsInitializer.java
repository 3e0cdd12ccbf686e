// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here; the stand-in map needs no set-up,
// so initialising always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    /** com.google.android.gms.common.ConnectionResult.SUCCESS */
    private static final int SUCCESS = 0;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return SUCCESS;
    }
}
