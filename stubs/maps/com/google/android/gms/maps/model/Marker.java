// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here. A marker the stand-in GoogleMap
// keeps (nothing is drawn); it holds the options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * Fixed once made: the SDK's Marker also has setPosition, setAnchor, setIcon and remove(),
     * which this one lacks.
     */
    private final LatLng position;
    private final float anchorU;
    private final float anchorV;
    private final BitmapDescriptor icon;

    /** Stand-in constructor, called by the stand-in GoogleMap.addMarker (the real one is internal). */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.position = options.getPosition();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Stand-in only: the anchor the marker was added with (u). */
    public float getAnchorU() {
        return anchorU;
    }

    /** Stand-in only: the anchor the marker was added with (v). */
    public float getAnchorV() {
        return anchorV;
    }

    /** Stand-in only: the icon the marker was added with, or null for the default icon. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
