// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here. A camera move, applied by the
// stand-in GoogleMap to its current camera and viewport size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    private final Move move;
    private final LatLngBounds bounds;

    CameraUpdate(Move move) {
        this(move, null);
    }

    CameraUpdate(Move move, LatLngBounds bounds) {
        this.move = move;
        this.bounds = bounds;
    }

    /** The box a bounds update fits the camera to, or null for other updates. */
    LatLngBounds getBounds() {
        return bounds;
    }

    CameraPosition applyTo(CameraPosition current, int widthPx, int heightPx, float density) {
        return move.apply(current, widthPx, heightPx, density);
    }
}
