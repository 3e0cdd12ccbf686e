// Stand-in for com.androidmapsextensions.MarkerOptions (Android Maps Extensions 2.4). The library wraps
// the Google Maps SDK, which needs Google Play services and cannot run here. Collects what a marker is
// added with.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Only icon and position exist; the library also has title, anchor and rotation.
 */
public class MarkerOptions {

    private BitmapDescriptor icon;
    private LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
