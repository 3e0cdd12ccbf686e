package aero.followme.ui.customobjects.main.flight;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.d.sync.HomeStateFactory;
import aero.followme.data.local.model.User;
import aero.followme.status.FriendStatusItem;
import aero.followme.status.InFlightStatus;
import aero.followme.status.MarkerData;
import aero.followme.status.RouteInfo;
import aero.followme.status.StatusInfo;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.utilities.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import f.a.c;
import f.a.e_2;
import f.a.f_2;
import f.a.h_2;
import f.a.i_2;
import f.a.j_2;

import io.realm.w;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Shows one user's flight on a map: plane marker, point markers, and progress and remaining route
 * lines. Status is refreshed every second until release().
 */
public class FlightMapFragment extends BaseMainFragment implements FlightMapListener {

    private c map;
    private j_2 mapFragment;
    private long userId;
    private Handler handler;
    private f_2 planeOptions;
    private boolean infoWindowShown;
    private e_2 pointMarker;
    private h_2 progressLine;
    private h_2 routeLine;
    private h_2 progressLineBlur;
    private h_2 routeLineBlur;
    private String statusText;
    private String nextFlightText;
    private String leavingInText;
    private String departureTimeText;
    private boolean pendingInfoWindow;
    private LatLng departureLatLng;
    private LatLng destinationLatLng;
    private e_2 planeMarker;
    private int greyedOutColor;
    private int darkBackgroundColor;
    private String departureCity;
    private String departureTime;
    private String arrivalCity;
    private String arrivalTime;
    private String callsign;
    private boolean mapReady = false;
    private boolean firstUpdate = true;

    /**
     * Any exception from the camera move is swallowed, so a failed move never reaches the caller.
     */
    private void moveCameraSafely(CameraUpdate update) {
        try {
            map.f0(update);
        } catch (Exception ignored) {
        }
    }

    private FriendStatusItem statusItem;
    // Refreshes the flight status once per second, fitting the camera on the first run
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                w realm = RepositoryProvider.getRealm();
                // A fresh realm is taken on each tick and is closed in finally even when
                // publishing throws.
                try {
                    if (statusItem != null) {
                        statusItem.publishDetails(realm);
                        publishStatusNow();
                    }
                    // The camera is fitted only once, after the first publish has had a chance to
                    // add markers.
                    if (firstUpdate) {
                        fitCamera();
                        firstUpdate = false;
                    }
                } finally {
                    if (realm != null)
                        realm.close();
                }
                // The task is rescheduled after both success and failure, so one failing tick
                // never stops the loop. Only release() removes it.
                handler.postDelayed(refreshTask, 1000);
            } catch (Exception error) {
                handler.postDelayed(refreshTask, 1000);
            }
        }
    };

    /**
     * The id travels under "userIdArg" and is read back in E0.
     */
    public static FlightMapFragment newInstance(long userId) {
        FlightMapFragment fragment = new FlightMapFragment();
        Bundle args = new Bundle(1);
        args.putLong("userIdArg", userId);
        fragment.K1(args);
        return fragment;
    }

    private void refreshPointMarker() {
        pointMarker.U0();
        pointMarker.t0();
    }

    private void fitCamera() {
        List<e_2> markers = getFlightMarkers();
        // With two or more markers, the camera fits them all with 50dp padding, or 0 without an
        // activity. With one marker it centres on it at zoom 10. With none, the camera is left
        // alone.
        if (markers.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (e_2 marker : markers) {
                builder.include(marker.r0());
            }
            LatLngBounds bounds = builder.build();
            int padding = 0;

            FragmentActivity activity = t();
            if (activity != null) {
                padding = AppUtils.dpToPx(activity, 50.0F);
            }
            animateToBounds(bounds, padding);
        } else if (markers.size() > 0) {
            LatLng markerPosition = markers.get(0).r0();
            moveCameraToPoint(markerPosition);
        }
    }

    private void animateToBounds(LatLngBounds bounds, int padding) {
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // The move runs 100 ms later on its own handler, so release() does not cancel it.
        Handler handler = new Handler();
        handler.postDelayed(() -> moveCameraSafely(cu), 100);
    }

    private void moveCameraToPoint(LatLng point) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(point, 10.0F);
        try {
            map.f0(cu);
        } catch (Exception e) {
        }
    }

    private void updateStatusItem(w realm) {
        if (statusItem != null) {
            // In-flight statuses publish without a progress update first.
            if (statusItem instanceof InFlightStatus) {
                statusItem.publishDetails(realm);
            } else {
                statusItem.updateProgress(DateTime.now());
                statusItem.publishDetails(realm);
            }
        }
    }

    private void startRefresh() {
        // A null handler means the loop is stopped. The guard keeps repeated calls from starting a
        // second loop.
        if (handler == null) {
            handler = new Handler();
            handler.post(refreshTask);
        }
    }

    private void publishStatusNow() {
        statusItem.updateProgress(DateTime.now());
        statusItem.publishMarker();
    }

    private void resetPlaneOptions() {
        planeOptions = null;
    }

    private void clearMap() {
        if (map != null) {
            map.clear();
        }
    }

    private void updatePlaneMarker(LatLng position, double bearing) {
        // The marker is built only while planeOptions is null; later updates only rotate and move
        // it. release() nulls planeOptions after clearing the map so the marker is rebuilt.
        if (planeOptions == null) {
            Bitmap icon = BitmapFactory.decodeResource(Z(), R.drawable.plane_map);
            // The icon is scaled to a square of overview_plane_size on each side.
            icon = Bitmap.createScaledBitmap(icon, (int) Z().getDimension(R.dimen.overview_plane_size), (int) Z().getDimension(R.dimen.overview_plane_size), false);

            planeOptions = new f_2();
            planeOptions.c(BitmapDescriptorFactory.fromBitmap(icon));
            planeOptions.e(position);
            planeMarker = map.j0(planeOptions);
            planeMarker.N0("flight");
            planeMarker.B0(0.5f, 0.5f);
            // Info window anchor depends on the heading of the plane
            if (bearing < 90 && bearing > 0) {
                planeMarker.w0(0.5f, 0f);
            }
            if (bearing >= 90 && bearing < 180) {
                planeMarker.w0(0.5f, -1.0f);
            }
            if (bearing < -90) {
                planeMarker.w0(0.0f, -0.5f);
            }
            if (bearing >= 90 && bearing < 0) {
                planeMarker.w0(0.5f, 0f);
            }
            // pendingInfoWindow is consumed by whichever of the plane or ground marker is created
            // first.
            if (pendingInfoWindow) {
                planeMarker.t0();
                pendingInfoWindow = false;
            }
        }
        if (planeMarker != null) {
            planeMarker.q1((float) bearing);
            planeMarker.D0(position);
        }
    }

    private void updateProgressLines(LatLng departureLatLng, LatLng position) {
        // Old lines are removed first, so each update leaves one main line and one blur line. The
        // main line is 4dp and the blur 5dp.
        if (progressLine != null) {
            progressLine.remove();
        }
        if (progressLineBlur != null) {
            progressLineBlur.remove();
        }
        c map = this.map;
        i_2 options = new i_2();
        options.a(departureLatLng);
        options.a(position);
        options.b(darkBackgroundColor);
        options.c(true);
        options.e(AppUtils.systemDpToPx(4));
        progressLine = map.h0(options);

        options = new i_2();
        options.a(departureLatLng);
        options.a(position);
        options.b(Z().getColor(R.color.flight_progress_color_map_blur));
        options.c(true);
        options.e(AppUtils.systemDpToPx(5));
        progressLineBlur = map.h0(options);
    }

    private void updatePointMarker(LatLng position, String title, boolean isFirst) {
        // Returns without adding a marker when there is no host or the drawable cannot be decoded.
        if (t() == null)
            return;

        Bitmap marker;
        try {
            if (isFirst) {
                marker = BitmapFactory.decodeResource(t().getResources(), R.drawable.point_one);
            } else {
                marker = BitmapFactory.decodeResource(t().getResources(), R.drawable.point_two);
            }
        } catch (Exception e) {
            return;
        }
        f_2 pointMarker = new f_2();
        pointMarker.e(position);
        // The 10dp icon is applied only once the map is ready; before that the marker keeps the
        // default icon.
        if (marker != null) {
            if (mapReady) {
                marker = Bitmap.createScaledBitmap(marker, AppUtils.systemDpToPx(10), AppUtils.systemDpToPx(10), false);
                pointMarker.c(BitmapDescriptorFactory.fromBitmap(marker));
            }
        }
        if (map != null) {
            this.pointMarker = map.j0(pointMarker);
            this.pointMarker.B0(0.5f, 0.5f);
            if (this.pointMarker != null) {
                this.pointMarker.N0(title);
                // Departure and destination markers never consume the pending info window.
                if (title.equals("ground") && pendingInfoWindow) {
                    this.pointMarker.t0();
                    pendingInfoWindow = false;
                }
            }
        }
    }

    private void updateRouteLines(LatLng position, LatLng destinationLatLng) {
        // Same replace-then-add rule as the progress lines, here with a 2dp main line and a 3dp
        // blur line.
        if (routeLine != null) {
            routeLine.remove();
        }
        if (routeLineBlur != null) {
            routeLineBlur.remove();
        }
        c map = this.map;
        i_2 options = new i_2();
        options.a(position);
        options.a(destinationLatLng);
        options.b(greyedOutColor);
        options.c(true);
        options.e(AppUtils.systemDpToPx(2));
        routeLine = map.h0(options);

        options = new i_2();
        options.a(position);
        options.a(destinationLatLng);
        options.b(Z().getColor(R.color.flight_map_blur));
        options.c(true);
        options.e(AppUtils.systemDpToPx(3));
        routeLineBlur = map.h0(options);
    }

    private void setupMap() {
        map.e0().b(false);
        map.e0().a(false);
        map.e0().c(false);
        map.m0(marker -> onMarkerClick(marker));
        map.l0(position -> onMapClick(position));
        map.k0(new f.a.c.a() {
            @Override
            public View a(e_2 marker) {
                View view = null;
                LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(t(), R.style.Transparent).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    view = inflater.inflate(R.layout.map_custom_info, null);
                    TextView title = view.findViewById(R.id.title);
                    TextView localTime = view.findViewById(R.id.local_time);
                    TextView subtitleFlight = view.findViewById(R.id.subtitle_flight);
                    TextView subtitleLeaving = view.findViewById(R.id.subtitle_leaving);
                    view.setClickable(true);

                    // Content is chosen by marker title. Titles set in updatePlaneMarker and
                    // updatePointMarker must match these cases; other titles show the layout with
                    // its default text.
                    switch (marker.getTitle()) {
                        case "flight":
                            title.setText(callsign);
                            localTime.setVisibility(View.GONE);
                            subtitleFlight.setVisibility(View.GONE);
                            subtitleLeaving.setVisibility(View.GONE);
                            break;
                        case "departure":
                            title.setText(departureCity);
                            subtitleFlight.setText(departureTime);
                            localTime.setVisibility(View.GONE);
                            subtitleLeaving.setVisibility(View.GONE);
                            break;
                        case "destination":
                            title.setText(arrivalCity);
                            subtitleFlight.setText(arrivalTime);
                            localTime.setVisibility(View.GONE);
                            subtitleLeaving.setVisibility(View.GONE);
                            break;
                        case "ground":
                            localTime.setVisibility(View.VISIBLE);

                            title.setText(statusText);
                            localTime.setText(departureTimeText);
                            // Blank subtitles are hidden, so the ground window shrinks to title
                            // and local time.
                            if (AppUtils.isNotBlank(nextFlightText)) {
                                subtitleFlight.setVisibility(View.VISIBLE);
                                subtitleFlight.setText(nextFlightText);
                            } else {
                                subtitleFlight.setVisibility(View.GONE);
                            }
                            if (AppUtils.isNotBlank(leavingInText)) {
                                subtitleLeaving.setVisibility(View.VISIBLE);
                                subtitleLeaving.setText(leavingInText);
                            } else {
                                subtitleLeaving.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                return view;
            }

            @Override
            public View b(e_2 marker) {
                return null;
            }
        });

        map.g0(marker -> {
        });
    }

    private List<e_2> getFlightMarkers() {
        if (map != null) {
            return map.i0();
        } else {
            return new ArrayList<>();
        }
    }

    private boolean onMarkerClick(e_2 marker) {
        // The shown flag is shared by all markers: a click hides when it is set and shows
        // otherwise.
        if (infoWindowShown) {
            marker.U0();
            infoWindowShown = false;
        } else {
            infoWindowShown = true;
            marker.t0();
        }
        return true;
    }

    private void onMapClick(LatLng position) {
        // Resets the toggle so the next marker click shows a window.
        infoWindowShown = false;
    }

    private void onMapReady(c map) {
        mapReady = true;
        this.map = map;
        setupMap();
        // Status work and the refresh loop start only when a host is present.
        if (t() != null) {
            updateStatusItem(realm);
            startRefresh();
        }
    }

    public void onStopInternal() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // The map fragment is added into map_container as soon as this fragment attaches. Its
            // map is requested later, in Z0.
            mapFragment = j_2.X1();
            FragmentTransaction transaction = activity.h0().i();
            transaction.b(R.id.map_container, mapFragment);
            transaction.i();
        }

        greyedOutColor = e.g.e.a.d(context, R.color.txt_greyed_out);
        darkBackgroundColor = e.g.e.a.d(context, R.color.dark_background);
        MapsInitializer.initialize(context);
    }

    @Override
    public void E0(Bundle savedInstanceState) {
        super.E0(savedInstanceState);
        // The id falls back to 0 when arguments or the key are missing.
        long id = 0L;
        Bundle args = C();
        if (args != null && args.containsKey("userIdArg")) {
            id = args.getLong("userIdArg");
        }
        userId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    /**
     * Stops the refresh loop and clears the map. planeOptions is reset so the next plane update
     * recreates the cleared marker.
     */
    public void release() {
        resetPlaneOptions();
        clearMap();

        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }

    @Override
    public void M0() {
        super.M0();
    }

    @Override
    public void U0() {
        super.U0();
        // Re-arms the one-time info window before releasing, so it shows again once markers are
        // rebuilt.
        pendingInfoWindow = true;
        onStopInternal();
        release();
    }

    @Override
    public void Z0() {
        super.Z0();
        // On first use, setup and refresh are deferred to the map callback. After that the stored
        // map is reused directly.
        if (map == null && this.o0()) {
            mapFragment.W1(googleMap -> onMapReady(googleMap));
        } else {
            setupMap();
            updateStatusItem(realm);
            startRefresh();
        }

        if (t() instanceof MainActivityPhone) {
            if (((MainActivityPhone) t()).getSlidingMenu().h()) {
                ((MainActivityPhone) t()).getSlidingMenu().p();
            }
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        pendingInfoWindow = true;
        User user = flightRepository.getUserById(userId);
        statusItem = new HomeStateFactory(realm).createHomeState(user);
        if (statusItem != null) {
            statusItem.setCallback(this);
        }
    }

    @Override
    public void onPlaneUpdate(MarkerData markerData) {
        // An empty callsign is replaced: formatting "%s0000" with an empty argument gives "0000".
        if (markerData.callsign.equals("")) {
            callsign = String.format("%s0000", "");
        } else {
            callsign = markerData.callsign;
        }

        updatePlaneMarker(new LatLng(markerData.position.latitude, markerData.position.longitude), markerData.bearing);
        // Lines are drawn only after onRouteUpdate has set both endpoints. onFlightInfo clears
        // them, so a ground status stops line updates.
        if (departureLatLng != null && destinationLatLng != null) {
            updateProgressLines(departureLatLng, markerData.position);
            updateRouteLines(markerData.position, destinationLatLng);
        }
    }

    @Override
    public void onFlightInfo(StatusInfo status) {
        if (o0()) {
            statusText = status.statusText;
            // Example: the local time label, a space, then the departure time text.
            departureTimeText = String.format("%s %s", Z().getString(R.string.local_time_map), status.departureTimeText);
            nextFlightText = status.nextFlightText;
            leavingInText = status.leavingInText;
            departureLatLng = null;
            destinationLatLng = null;
            LatLng groundLatLng = new LatLng(status.position.latitude, status.position.longitude);
            List<e_2> allMarkers = getFlightMarkers();
            // An empty map gets a new ground marker. Otherwise only a ground marker whose window
            // is shown triggers refreshPointMarker(), which acts on the last point marker created,
            // not on the loop variable.
            if (allMarkers.size() > 0) {
                for (e_2 marker : allMarkers) {
                    if (marker.getTitle().equals("ground") && marker.l1()) {
                        refreshPointMarker();
                    }
                }
            } else {
                updatePointMarker(groundLatLng, "ground", true);
            }
        }
    }

    @Override
    public void onRouteUpdate(RouteInfo routeInfo) {
        departureCity = routeInfo.departureCity;
        departureTime = routeInfo.departureTime;
        arrivalCity = routeInfo.arrivalCity;
        arrivalTime = routeInfo.arrivalTime;
        LatLng departurePoint = new LatLng(routeInfo.departurePosition.latitude, routeInfo.departurePosition.longitude);
        LatLng arrivalPoint = new LatLng(routeInfo.destinationPosition.latitude, routeInfo.destinationPosition.longitude);
        updatePointMarker(departurePoint, "departure", true);
        updatePointMarker(arrivalPoint, "destination", false);
        // Endpoints are stored after their markers are added; the next plane update draws lines
        // from them.
        departureLatLng = departurePoint;
        destinationLatLng = arrivalPoint;
    }
}
