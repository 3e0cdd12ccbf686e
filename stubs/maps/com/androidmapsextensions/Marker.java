// Stand-in for com.androidmapsextensions.Marker (Android Maps Extensions 2.4). The library wraps the
// Google Maps SDK, which needs Google Play services and cannot run here. A marker kept by the stand-in
// map (nothing is drawn). Showing its info window asks the map's InfoWindowAdapter for the window view,
// as the real map does; one window at a time is shown per map.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Has no remove(), snippet, visibility, alpha or setIcon, all of which the library marker offers.
 */
public class Marker {

    private final GoogleMap map;
    private final BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0.0f;
    private float rotation;

    Marker(GoogleMap map, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.map = map;
        this.icon = options.getIcon();
        this.position = options.getPosition();
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setInfoWindowAnchor(float anchorU, float anchorV) {
        this.infoWindowAnchorU = anchorU;
        this.infoWindowAnchorV = anchorV;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public float getRotation() {
        return rotation;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    /** Stand-in only: the icon the marker was added with, or null for the default icon. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Stand-in only: the marker anchor (u, v) last set. */
    public float[] getAnchor() {
        return new float[] {anchorU, anchorV};
    }

    /** Stand-in only: the info window anchor (u, v) last set. */
    public float[] getInfoWindowAnchor() {
        return new float[] {infoWindowAnchorU, infoWindowAnchorV};
    }
}
