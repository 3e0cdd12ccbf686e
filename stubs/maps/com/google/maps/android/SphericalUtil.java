// Stand-in for com.google.maps.android.SphericalUtil (android-maps-utils 2.x). The library is part of
// the Google Maps stack that needs Google Play services here, so the functions the app calls are
// written out: great-circle distance (haversine, mean earth radius 6371009 m, as the library),
// interpolation along the great circle (spherical linear interpolation) and the initial heading.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public final class SphericalUtil {

    static final double EARTH_RADIUS = 6371009.0;

    private SphericalUtil() {
    }

    /** Distance in metres between two points along the great circle. */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return angleBetween(from, to) * EARTH_RADIUS;
    }

    /**
     * Initial heading of the great circle from {@code from} to {@code to}, in degrees clockwise from
     * north, in [-180, 180): east is 90, west -90.
     */
    public static double computeHeading(LatLng from, LatLng to) {
        double fromLat = Math.toRadians(from.latitude);
        double toLat = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double east = Math.sin(dLng) * Math.cos(toLat);
        double north = Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng);
        double heading = Math.toDegrees(Math.atan2(east, north));
        return heading == 180 ? -180 : heading;
    }

    /**
     * The point at the given fraction of the way from {@code from} to {@code to} along the great
     * circle (0 gives from, 1 gives to).
     */
    public static LatLng interpolate(LatLng from, LatLng to, double fraction) {
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double toLng = Math.toRadians(to.longitude);
        double cosFromLat = Math.cos(fromLat);
        double cosToLat = Math.cos(toLat);

        double angle = angleBetween(from, to);
        double sinAngle = Math.sin(angle);
        if (sinAngle < 1E-6) {
            // (nearly) the same point: interpolate linearly, the short way round in longitude
            double dLng = to.longitude - from.longitude;
            if (dLng > 180) {
                dLng -= 360;
            } else if (dLng < -180) {
                dLng += 360;
            }
            return new LatLng(from.latitude + fraction * (to.latitude - from.latitude),
                    from.longitude + fraction * dLng);
        }
        double a = Math.sin((1 - fraction) * angle) / sinAngle;
        double b = Math.sin(fraction * angle) / sinAngle;

        double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
        double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
        double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

        double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
        double lng = Math.atan2(y, x);
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
    }

    /** Central angle in radians between two points (haversine formula). */
    private static double angleBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = hav(dLat) + Math.cos(lat1) * Math.cos(lat2) * hav(dLng);
        return 2 * Math.asin(Math.sqrt(Math.min(1.0, Math.max(0.0, h))));
    }

    private static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }
}
