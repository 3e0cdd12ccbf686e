// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here. The camera maths is real: a bounds
// update centres the box in Web Mercator and picks the largest zoom (256 dp world tile) at which the
// box fits the map view minus the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Has no newLatLng, zoomIn, zoomOut, zoomTo, scrollBy or four-argument newLatLngBounds, which the
 * real factory offers.
 */
public final class CameraUpdateFactory {

    /**
     * These limits are fixed here; the real map's zoom range depends on map type and location.
     */
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    private static final double TILE_DP = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return new CameraUpdate((current, w, h, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate((current, w, h, density) ->
                new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate((current, widthPx, heightPx, density) -> {
            int availableWidth = widthPx - 2 * padding;
            int availableHeight = heightPx - 2 * padding;
            if (availableWidth <= 0 || availableHeight <= 0) {
                throw new IllegalStateException(
                        "Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
            }
            double southY = mercatorY(bounds.southwest.latitude);
            double northY = mercatorY(bounds.northeast.latitude);
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360.0;
            }
            double lngFraction = lngSpan / 360.0;
            double latFraction = (northY - southY) / (2 * Math.PI);
            double zoomX = lngFraction > 0 ? log2(availableWidth / density / (TILE_DP * lngFraction)) : MAX_ZOOM;
            double zoomY = latFraction > 0 ? log2(availableHeight / density / (TILE_DP * latFraction)) : MAX_ZOOM;
            float zoom = clampZoom((float) Math.min(zoomX, zoomY));

            double centerLat = Math.toDegrees(2 * Math.atan(Math.exp((southY + northY) / 2)) - Math.PI / 2);
            LatLng target = new LatLng(centerLat, bounds.getCenter().longitude);
            return new CameraPosition(target, zoom, 0.0f, 0.0f);
        }, bounds);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
