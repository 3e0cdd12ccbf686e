// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here. A line the stand-in GoogleMap keeps
// (nothing is drawn); it holds the options it was added with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /**
     * Fixed once made: the SDK's Polyline also has setPoints, setColor, setWidth and remove(),
     * which this one lacks.
     */
    private final List<LatLng> points;
    private final int color;
    private final boolean geodesic;
    private final float width;

    /** Stand-in constructor, called by the stand-in GoogleMap.addPolyline (the real one is internal). */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.geodesic = options.isGeodesic();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public float getWidth() {
        return width;
    }
}
