// Stand-in for com.androidmapsextensions.Polyline (Android Maps Extensions 2.4). The library wraps the
// Google Maps SDK, which needs Google Play services and cannot run here. A line kept by the stand-in
// map (nothing is drawn); remove() takes it off the map.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, colour and width are fixed when added; the library polyline also has setPoints, setColor
 * and setWidth.
 */
public class Polyline {

    private final GoogleMap map;
    private final List<LatLng> points;
    private final int color;
    private final boolean geodesic;
    private final float width;

    Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.geodesic = options.isGeodesic();
        this.width = options.getWidth();
    }

    public void remove() {
        map.removePolyline(this);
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
