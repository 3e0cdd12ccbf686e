// Stand-in for com.androidmapsextensions.GoogleMap (Android Maps Extensions 2.4). The library wraps the
// Google Maps SDK, which needs Google Play services and cannot run here. Like the library, it wraps a
// (stand-in) com.google.android.gms.maps.GoogleMap, to which camera and UI settings go; it keeps its
// own markers and lines (getMarkers()/getPolylines() are library API) and the listeners and info window
// adapter it is given. Nothing is drawn, so there are no touches: the simulate* methods, which exist
// only in the stand-in for tests, deliver a tap the way the map would. getCameraBounds() and
// getInfoWindowView() are stand-in-only readers.
package com.androidmapsextensions;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers and lines live only in this wrapper and never reach the wrapped map, so the wrapped
 * map's getMarkers() stays empty; the library instead puts them on the underlying map and also
 * offers setClustering and animateCamera, which are not here.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final com.google.android.gms.maps.GoogleMap map;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(com.google.android.gms.maps.GoogleMap map) {
        this.map = map;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        infoWindowMarker = null;
        infoWindowView = null;
        markers.clear();
        polylines.clear();
        map.clear();
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public UiSettings getUiSettings() {
        return map.getUiSettings();
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /** Stand-in only: the bounds the camera was last fitted to, or null (see the wrapped map). */
    public LatLngBounds getCameraBounds() {
        return map.getCameraBounds();
    }

    /** Stand-in only: the view of the info window now shown (from the adapter), or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * Stand-in only, for tests: a tap on the marker. The click listener runs; when it does not
     * consume the tap (or there is none), the map shows the marker's info window and centres on it.
     */
    public boolean simulateMarkerClick(Marker marker) {
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
            // The camera jumps at once and keeps the current zoom, where the real map animates the
            // camera to the marker.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom));
        }
        return consumed;
    }

    /** Stand-in only, for tests: a tap on the map away from markers; it closes an open info window. */
    public void simulateMapClick(LatLng position) {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(position);
        }
    }

    /** Stand-in only, for tests: a tap on the open info window of the marker. */
    public void simulateInfoWindowClick(Marker marker) {
        if (isInfoWindowShown(marker) && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // Only the title is checked, since markers here have no snippet; the real default window
        // also opens for a marker with just a snippet.
        if (view == null && marker.getTitle() == null) {
            // nothing to show: no custom window and no title for the default one
            return;
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }
}
