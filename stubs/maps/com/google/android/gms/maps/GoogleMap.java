// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here. The stand-in map draws nothing: it
// keeps the markers, lines, camera and camera bounds it is given so that they can be read back
// (getMarkers(), getPolylines() and getCameraBounds() exist only in the stand-in; getCameraPosition()
// is real API). Camera moves take effect at once (no animation).
package com.google.android.gms.maps;

import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no listeners, map type, circles or animateCamera overloads with a callback, all of which the
 * real map offers.
 */
public final class GoogleMap {

    private final View mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), 2.0f, 0.0f, 0.0f);
    private LatLngBounds cameraBounds;

    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
        if (width == 0 || height == 0) {
            // Not laid out yet (the real map would refuse a bounds update here): measure against the
            // screen, which is what a full-width map gets.
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        camera = update.applyTo(camera, width, height, metrics.density);
        cameraBounds = update.getBounds();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in only: the lines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Stand-in only: the bounds the camera was last fitted to (CameraUpdateFactory.newLatLngBounds),
     * or null when the last camera update was of another kind.
     */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
        cameraBounds = null;
    }
}
