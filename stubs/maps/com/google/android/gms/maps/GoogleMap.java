// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, play-services-maps 17.x).
// The Maps SDK needs Google Play services, which cannot run here. The stand-in map has no tiles: its
// MapView draws the lines (geodesic ones along the great circle) and markers it is given, in Web
// Mercator around the camera, on the empty-map colour. It keeps the markers, lines, camera and camera
// bounds so that they can be read back (getMarkers(), getPolylines() and getCameraBounds() exist only
// in the stand-in; getCameraPosition() is real API). Camera moves take effect at once (no animation).
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final View mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), 2.0f, 0.0f, 0.0f);
    private LatLngBounds cameraBounds;
    private View infoWindow;
    private Marker infoWindowMarker;

    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        changed();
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
        changed();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindow = null;
        infoWindowMarker = null;
        changed();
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

    /** Stand-in only, for the stand-in Marker: takes the marker off the map. */
    public void remove(Marker marker) {
        markers.remove(marker);
        changed();
    }

    /** Stand-in only, for the stand-in Polyline: takes the line off the map. */
    public void remove(Polyline polyline) {
        polylines.remove(polyline);
        changed();
    }

    /**
     * Stand-in only, for a wrapping library: the info window view shown above the marker (anchored
     * at its top centre), or none with a null view.
     */
    public void showInfoWindow(Marker marker, View view) {
        infoWindowMarker = view != null ? marker : null;
        infoWindow = view;
        changed();
    }

    /** Stand-in only: the map is drawn again after a change. */
    public void changed() {
        mapView.postInvalidate();
    }

    /** Draws the lines, then the markers, projected around the camera into a view of this size. */
    void draw(Canvas canvas, int width, int height) {
        double world = 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double[] center = project(camera.target, world);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : polylines) {
            List<LatLng> points = line.getPoints();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                int steps = line.isGeodesic() && i > 0 ? 32 : 1;
                for (int step = 1; step <= steps; step++) {
                    LatLng point = i == 0 ? points.get(0) : SphericalUtil.interpolate(points.get(i - 1), points.get(i), step / (double) steps);
                    double[] xy = project(point, world);
                    float x = (float) (xy[0] - center[0] + width / 2.0), y = (float) (xy[1] - center[1] + height / 2.0);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : markers) {
            double[] xy = project(marker.getPosition(), world);
            float x = (float) (xy[0] - center[0] + width / 2.0), y = (float) (xy[1] - center[1] + height / 2.0);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon == null) {
                // the default pin, as a dot above its point
                paint.setColor(0xFFEA4335);
                canvas.drawCircle(x, y - 12 * mapView.getResources().getDisplayMetrics().density, 6 * mapView.getResources().getDisplayMetrics().density, paint);
                continue;
            }
            canvas.save();
            canvas.rotate(marker.getRotation(), x, y);
            canvas.drawBitmap(icon, x - marker.getAnchorU() * icon.getWidth(), y - marker.getAnchorV() * icon.getHeight(), null);
            canvas.restore();
        }
        if (infoWindow != null && markers.contains(infoWindowMarker)) {
            double[] xy = project(infoWindowMarker.getPosition(), world);
            Bitmap icon = infoWindowMarker.getIcon() != null ? infoWindowMarker.getIcon().getBitmap() : null;
            float x = (float) (xy[0] - center[0] + width / 2.0);
            float top = (float) (xy[1] - center[1] + height / 2.0) - (icon != null ? infoWindowMarker.getAnchorV() * icon.getHeight() : 0);
            infoWindow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
            canvas.save();
            canvas.translate(x - infoWindow.getWidth() / 2f, top - infoWindow.getHeight());
            infoWindow.draw(canvas);
            canvas.restore();
        }
    }

    /** Web Mercator: pixels from the world's north-west corner. */
    private static double[] project(LatLng point, double world) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, point.latitude)));
        double x = (point.longitude + 180) / 360 * world;
        double y = (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2 * world;
        return new double[] {x, y};
    }
}
