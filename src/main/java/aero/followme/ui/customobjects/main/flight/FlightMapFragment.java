/*
 * Shows one user's flight on a map: a plane marker rotated to its bearing, point markers, and
 * geodesic lines for the flown and remaining legs. onAttach adds a SupportMapFragment to
 * map_container, onCreate reads the user id, and onViewCreated builds a status item for that user
 * with this fragment as its callback. onResume gets the map asynchronously on first use, then
 * configures it and starts refreshTask, which asks the status item to publish again about once a
 * second. The data comes back through onPlaneUpdate, onFlightInfo and onRouteUpdate, which draw on
 * the map. onPause clears the map, stops the loop and sets pendingInfoWindow.
 */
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FlightMapFragment extends BaseMainFragment implements FlightMapListener {

    /**
     * Null until onMapReady delivers the map. The map is kept across pauses, so later resumes skip
     * the async request.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private long userId;
    /**
     * Non-null exactly while the refresh loop is scheduled. startRefresh checks it to avoid
     * starting a second loop, and release sets it back to null.
     */
    private Handler handler;
    /**
     * Null means the plane marker must be created on the next plane update. release resets it
     * because map.clear() removes that marker too.
     */
    private MarkerOptions planeOptions;
    /**
     * One flag shared by all markers; marker clicks toggle it and map clicks clear it.
     */
    private boolean infoWindowShown;
    private Marker pointMarker;
    private Polyline progressLine;
    private Polyline routeLine;
    private Polyline progressLineBlur;
    private Polyline routeLineBlur;
    private String statusText;
    private String nextFlightText;
    private String leavingInText;
    private String departureTimeText;
    /**
     * When true, the next plane marker created or the next ground marker added opens its info
     * window once and clears the flag.
     */
    private boolean pendingInfoWindow;
    /**
     * Set by onRouteUpdate and cleared by every onFlightInfo; progress and route lines are drawn
     * only while both ends are set.
     */
    private LatLng departureLatLng;
    private LatLng destinationLatLng;
    private Marker planeMarker;
    private int greyedOutColor;
    private int darkBackgroundColor;
    private String departureCity;
    private String departureTime;
    private String arrivalCity;
    private String arrivalTime;
    private String callsign;
    /**
     * Custom point icons are used only once the map is ready; before that, updatePointMarker
     * leaves the default icon.
     */
    private boolean mapReady = false;
    /**
     * The camera is fitted only on the first refresh of this fragment instance, not again after a
     * pause and resume.
     */
    private boolean firstUpdate = true;

    /**
     * Exceptions from moveCamera are swallowed, for example those from a bounds update applied
     * before the map view has a size.
     */
    private void moveCameraSafely(CameraUpdate update) {
        try {
            map.moveCamera(update);
        } catch (Exception ignored) {
        }
    }

    private FriendStatusItem statusItem;
    // Refreshes the flight status once per second, fitting the camera on the first run
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // A Realm is opened for each run and closed in the finally block, even when
                // publishing throws.
                Realm realm = RepositoryProvider.getRealm();
                try {
                    if (statusItem != null) {
                        statusItem.publishDetails(realm);
                        publishStatusNow();
                    }
                    // Runs after the status item was asked to publish, so fitCamera sees whatever
                    // markers are on the map by then.
                    if (firstUpdate) {
                        fitCamera();
                        firstUpdate = false;
                    }
                } finally {
                    if (realm != null)
                        realm.close();
                }
                // The task is rescheduled on success and on failure, so the loop ends only when
                // release removes its callbacks.
                handler.postDelayed(refreshTask, 1000);
            } catch (Exception error) {
                handler.postDelayed(refreshTask, 1000);
            }
        }
    };

    /**
     * The id travels under "userIdArg" and is read back in onCreate.
     */
    public static FlightMapFragment newInstance(long userId) {
        FlightMapFragment fragment = new FlightMapFragment();
        Bundle args = new Bundle(1);
        args.putLong("userIdArg", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hiding and showing again redraws the info window from the adapter with the current texts. It
     * acts on the marker last stored by updatePointMarker.
     */
    private void refreshPointMarker() {
        pointMarker.hideInfoWindow();
        pointMarker.showInfoWindow();
    }

    /**
     * Two or more markers are fitted into bounds with 50 dp padding, or 0 when detached. A single
     * marker is centered at zoom 10, and with none the camera is left as it is.
     */
    private void fitCamera() {
        List<Marker> markers = getFlightMarkers();
        if (markers.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            LatLngBounds bounds = builder.build();
            int padding = 0;

            FragmentActivity activity = getActivity();
            if (activity != null) {
                padding = AppUtils.dpToPx(activity, 50.0F);
            }
            animateToBounds(bounds, padding);
        } else if (markers.size() > 0) {
            LatLng markerPosition = markers.get(0).getPosition();
            moveCameraToPoint(markerPosition);
        }
    }

    /**
     * Moves the camera without animation after a 100 ms delay, on a Handler bound to the calling
     * thread; release does not cancel this post.
     */
    private void animateToBounds(LatLngBounds bounds, int padding) {
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        Handler handler = new Handler();
        handler.postDelayed(() -> moveCameraSafely(cu), 100);
    }

    private void moveCameraToPoint(LatLng point) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(point, 10.0F);
        try {
            map.moveCamera(cu);
        } catch (Exception e) {
        }
    }

    /**
     * An InFlightStatus only republishes; any other status first recomputes its progress for the
     * current time.
     */
    private void updateStatusItem(Realm realm) {
        if (statusItem != null) {
            if (statusItem instanceof InFlightStatus) {
                statusItem.publishDetails(realm);
            } else {
                statusItem.updateProgress(DateTime.now());
                statusItem.publishDetails(realm);
            }
        }
    }

    /**
     * The first run is posted at once; later runs reschedule themselves.
     */
    private void startRefresh() {
        if (handler == null) {
            handler = new Handler();
            handler.post(refreshTask);
        }
    }

    /**
     * Callers must check statusItem for null first.
     */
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

    /**
     * The marker is created only while planeOptions is null; later calls just rotate and move it.
     * The icon is scaled to a square of overview_plane_size pixels on each side.
     */
    private void updatePlaneMarker(LatLng position, double bearing) {
        if (planeOptions == null) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.plane_map);
            icon = Bitmap.createScaledBitmap(icon, (int) getResources().getDimension(R.dimen.overview_plane_size), (int) getResources().getDimension(R.dimen.overview_plane_size), false);

            planeOptions = new MarkerOptions();
            planeOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            planeOptions.position(position);
            planeMarker = map.addMarker(planeOptions);
            planeMarker.setTitle("flight");
            // Anchoring the marker at its center makes rotation turn it in place. In the checks
            // below, bearing 45 puts the window at the top center, 120 puts it one icon height
            // above, and -120 puts it above the left edge. Bearings such as 0, 180 or -45 keep the
            // default anchor.
            planeMarker.setAnchor(0.5f, 0.5f);
            // Info window anchor depends on the heading of the plane
            if (bearing < 90 && bearing > 0) {
                planeMarker.setInfoWindowAnchor(0.5f, 0f);
            }
            if (bearing >= 90 && bearing < 180) {
                planeMarker.setInfoWindowAnchor(0.5f, -1.0f);
            }
            if (bearing < -90) {
                planeMarker.setInfoWindowAnchor(0.0f, -0.5f);
            }
            if (bearing >= 90 && bearing < 0) {
                planeMarker.setInfoWindowAnchor(0.5f, 0f);
            }
            if (pendingInfoWindow) {
                planeMarker.showInfoWindow();
                pendingInfoWindow = false;
            }
        }
        if (planeMarker != null) {
            planeMarker.setRotation((float) bearing);
            planeMarker.setPosition(position);
        }
    }

    private void updateProgressLines(LatLng departureLatLng, LatLng position) {
        // The previous lines are removed first, so after each update one pair spans from departure
        // to the plane.
        if (progressLine != null) {
            progressLine.remove();
        }
        if (progressLineBlur != null) {
            progressLineBlur.remove();
        }
        GoogleMap map = this.map;
        // A 4 dp line in the dark background color is added first, then a 5 dp line in the blur
        // color along the same geodesic path.
        PolylineOptions options = new PolylineOptions();
        options.add(departureLatLng);
        options.add(position);
        options.color(darkBackgroundColor);
        options.geodesic(true);
        options.width(AppUtils.systemDpToPx(4));
        progressLine = map.addPolyline(options);

        options = new PolylineOptions();
        options.add(departureLatLng);
        options.add(position);
        options.color(getResources().getColor(R.color.flight_progress_color_map_blur));
        options.geodesic(true);
        options.width(AppUtils.systemDpToPx(5));
        progressLineBlur = map.addPolyline(options);
    }

    /**
     * Returns without a marker when the fragment is detached or when decoding the icon throws.
     * Each call adds a new marker, and the pointMarker field keeps only the latest one.
     */
    private void updatePointMarker(LatLng position, String title, boolean isFirst) {
        if (getActivity() == null)
            return;

        Bitmap marker;
        try {
            if (isFirst) {
                marker = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.point_one);
            } else {
                marker = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.point_two);
            }
        } catch (Exception e) {
            return;
        }
        MarkerOptions pointMarker = new MarkerOptions();
        pointMarker.position(position);
        if (marker != null) {
            if (mapReady) {
                marker = Bitmap.createScaledBitmap(marker, AppUtils.systemDpToPx(10), AppUtils.systemDpToPx(10), false);
                pointMarker.icon(BitmapDescriptorFactory.fromBitmap(marker));
            }
        }
        if (map != null) {
            this.pointMarker = map.addMarker(pointMarker);
            this.pointMarker.setAnchor(0.5f, 0.5f);
            if (this.pointMarker != null) {
                this.pointMarker.setTitle(title);
                // Only the ground marker consumes pendingInfoWindow here.
                if (title.equals("ground") && pendingInfoWindow) {
                    this.pointMarker.showInfoWindow();
                    pendingInfoWindow = false;
                }
            }
        }
    }

    /**
     * Same pattern as updateProgressLines, but for the remaining leg from the plane to the
     * destination, with 2 dp grey and 3 dp blur lines.
     */
    private void updateRouteLines(LatLng position, LatLng destinationLatLng) {
        if (routeLine != null) {
            routeLine.remove();
        }
        if (routeLineBlur != null) {
            routeLineBlur.remove();
        }
        GoogleMap map = this.map;
        PolylineOptions options = new PolylineOptions();
        options.add(position);
        options.add(destinationLatLng);
        options.color(greyedOutColor);
        options.geodesic(true);
        options.width(AppUtils.systemDpToPx(2));
        routeLine = map.addPolyline(options);

        options = new PolylineOptions();
        options.add(position);
        options.add(destinationLatLng);
        options.color(getResources().getColor(R.color.flight_map_blur));
        options.geodesic(true);
        options.width(AppUtils.systemDpToPx(3));
        routeLineBlur = map.addPolyline(options);
    }

    /**
     * Called on every resume. It turns off the map toolbar, compass and zoom buttons and routes
     * clicks and info windows to this fragment.
     */
    private void setupMap() {
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMarkerClickListener(marker -> onMarkerClick(marker));
        map.setOnMapClickListener(position -> onMapClick(position));
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = null;
                LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getActivity(), R.style.Transparent).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    view = inflater.inflate(R.layout.map_custom_info, null);
                    TextView title = view.findViewById(R.id.title);
                    TextView localTime = view.findViewById(R.id.local_time);
                    TextView subtitleFlight = view.findViewById(R.id.subtitle_flight);
                    TextView subtitleLeaving = view.findViewById(R.id.subtitle_leaving);
                    view.setClickable(true);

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
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        map.setOnInfoWindowClickListener(marker -> {
        });
    }

    /**
     * Empty until the map is ready, so callers then treat the map as having no markers.
     */
    private List<Marker> getFlightMarkers() {
        if (map != null) {
            return map.getMarkers();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returning true consumes the click, so this toggle replaces the map's default centering and
     * info window.
     */
    private boolean onMarkerClick(Marker marker) {
        if (infoWindowShown) {
            marker.hideInfoWindow();
            infoWindowShown = false;
        } else {
            infoWindowShown = true;
            marker.showInfoWindow();
        }
        return true;
    }

    private void onMapClick(LatLng position) {
        infoWindowShown = false;
    }

    /**
     * Sets up the map and starts the refresh loop only if the fragment still has an activity when
     * the map arrives.
     */
    private void onMapReady(GoogleMap map) {
        mapReady = true;
        this.map = map;
        setupMap();
        if (getActivity() != null) {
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
            // map is requested later, in onResume.
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.map_container, mapFragment);
            transaction.commitAllowingStateLoss();
        }

        // The line colors are read once here and used later by the polyline methods.
        greyedOutColor = ContextCompat.getColor(context, R.color.txt_greyed_out);
        darkBackgroundColor = ContextCompat.getColor(context, R.color.dark_background);
        // Initializes the maps library so that BitmapDescriptorFactory can build marker icons.
        MapsInitializer.initialize(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a userIdArg argument, the id stays 0.
        long id = 0L;
        Bundle args = getArguments();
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
     * The map object itself is kept; only its contents, the plane options and the refresh loop are
     * dropped.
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the next plane or ground marker drawn after resuming open its info window.
        pendingInfoWindow = true;
        onStopInternal();
        release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume requests the map asynchronously and onMapReady then does the setup;
        // later resumes reuse the kept map directly.
        if (map == null && this.isAdded()) {
            mapFragment.getExtendedMapAsync(googleMap -> onMapReady(googleMap));
        } else {
            setupMap();
            updateStatusItem(realm);
            startRefresh();
        }

        // A sliding menu left open on the phone activity is closed when the map comes back.
        if (getActivity() instanceof MainActivityPhone) {
            if (((MainActivityPhone) getActivity()).getSlidingMenu().isMenuShowing()) {
                ((MainActivityPhone) getActivity()).getSlidingMenu().toggle();
            }
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        pendingInfoWindow = true;
        // If createHomeState returns null, statusItem stays null, and refreshTask and
        // updateStatusItem then skip it.
        User user = flightRepository.findById(userId);
        statusItem = new HomeStateFactory(realm).createHomeState(user);
        if (statusItem != null) {
            statusItem.setCallback(this);
        }
    }

    @Override
    public void onPlaneUpdate(MarkerData markerData) {
        // Formatting an empty string into "%s0000" yields "0000", which becomes the callsign shown
        // in the flight info window.
        if (markerData.callsign.equals("")) {
            callsign = String.format("%s0000", "");
        } else {
            callsign = markerData.callsign;
        }

        updatePlaneMarker(new LatLng(markerData.position.latitude, markerData.position.longitude), markerData.bearing);
        // Lines wait for onRouteUpdate and stop again after each onFlightInfo, which clears both
        // ends.
        if (departureLatLng != null && destinationLatLng != null) {
            updateProgressLines(departureLatLng, markerData.position);
            updateRouteLines(markerData.position, destinationLatLng);
        }
    }

    @Override
    public void onFlightInfo(StatusInfo status) {
        // Ignored while the fragment is not added.
        if (isAdded()) {
            statusText = status.statusText;
            departureTimeText = String.format("%s %s", getResources().getString(R.string.local_time_map), status.departureTimeText);
            nextFlightText = status.nextFlightText;
            leavingInText = status.leavingInText;
            departureLatLng = null;
            destinationLatLng = null;
            LatLng groundLatLng = new LatLng(status.position.latitude, status.position.longitude);
            List<Marker> allMarkers = getFlightMarkers();
            // The ground marker is added only when the map has no markers at all. Otherwise, an
            // open ground info window is reopened so that it shows the new texts.
            if (allMarkers.size() > 0) {
                for (Marker marker : allMarkers) {
                    if (marker.getTitle().equals("ground") && marker.isInfoWindowShown()) {
                        refreshPointMarker();
                    }
                }
            } else {
                updatePointMarker(groundLatLng, "ground", true);
            }
        }
    }

    /**
     * Each call adds a departure marker and a destination marker, and nothing here removes earlier
     * ones. The points are stored only after both markers are drawn.
     */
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
        departureLatLng = departurePoint;
        destinationLatLng = arrivalPoint;
    }
}
