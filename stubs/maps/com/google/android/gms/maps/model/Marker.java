// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here. A marker the stand-in GoogleMap
// keeps and draws (its icon, or a dot without one, at its anchor); it holds the options it was added
// with and the changes made since (position, rotation, anchor), as the real marker does.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private LatLng position;
    private float anchorU;
    private float anchorV;
    private float rotation;
    private final BitmapDescriptor icon;

    /** Stand-in constructor, called by the stand-in GoogleMap.addMarker (the real one is internal). */
    public Marker(GoogleMap map, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.map = map;
        this.position = options.getPosition();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latlng;
        map.changed();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        map.changed();
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        map.changed();
    }

    public void remove() {
        map.remove(this);
    }

    /** Stand-in only: the anchor (u). */
    public float getAnchorU() {
        return anchorU;
    }

    /** Stand-in only: the anchor (v). */
    public float getAnchorV() {
        return anchorV;
    }

    /** Stand-in only: the icon the marker was added with, or null for the default icon. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
