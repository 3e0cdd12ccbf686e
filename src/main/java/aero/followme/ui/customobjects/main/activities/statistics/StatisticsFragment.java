/*
 * Shows a full-screen dialog with one user's flight statistics for a chosen period, with a map of
 * the flown routes and a ranking against friends. newInstance stores the user id. onCreateView
 * opens a main-thread Realm, binds the views and creates the MapView. onViewCreated looks up the
 * user, labels the period buttons with real year and month names, wires the clicks and selects the
 * current month. selectPeriod either binds cached data or starts a StatisticsTask, which computes
 * on a worker thread with its own Realm and hands the result back through onStatisticsLoaded and
 * showStatistics into summaryCache. The lifecycle overrides forward each event to the MapView.
 */
package aero.followme.ui.customobjects.main.activities.statistics;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.UserStore;
import aero.followme.d.sync.StatisticsCalculator;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.User;
import aero.followme.utilities.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class StatisticsFragment extends DialogFragment {

    /**
     * ButterKnife.bind in onCreateView fills these fields, and unbinder.unbind in onDestroyView
     * clears them, so they are only usable while the view exists.
     */
    @BindView(R.id.cancel_button)
    public Button cancelButton;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.upload_button)
    public ImageButton uploadButton;

    @BindView(R.id.map_view)
    public MapView mapView;

    @BindView(R.id.prior_year_button)
    public TextView priorYearButton;

    @BindView(R.id.this_year_button)
    public TextView thisYearButton;

    @BindView(R.id.prior_month_button)
    public TextView priorMonthButton;

    @BindView(R.id.this_month_button)
    public TextView thisMonthButton;

    @BindView(R.id.all_time_button)
    public TextView allTimeButton;

    private Unbinder unbinder;

    /**
     * Hidden whenever the bound period has no flights, so an empty period shows only the counts
     * and the map.
     */
    @BindView(R.id.statistics_details)
    public LinearLayout statisticsDetails;

    /**
     * Each item layout holds a statistics_item_name and a statistics_item_value TextView.
     * setItemLabel writes the name once in onViewCreated, and bindStatistics rewrites the value on
     * every bind.
     */
    @BindView(R.id.item_flights)
    public LinearLayout statisticsFlights;

    @BindView(R.id.item_flight_time)
    public LinearLayout statisticsFlightTime;

    @BindView(R.id.item_airports)
    public LinearLayout statisticsAirports;

    @BindView(R.id.item_countries)
    public LinearLayout statisticsCountries;

    @BindView(R.id.item_hotel_most)
    public LinearLayout statisticsHotelMost;

    /**
     * The container is hidden unless there are at least two entries to compare. The inner layout
     * below is emptied and refilled on each bind.
     */
    @BindView(R.id.statistics_friend_comparison_container)
    public LinearLayout statisticsFriendComparisonContainer;

    @BindView(R.id.statistics_friend_comparison)
    public LinearLayout statisticsFriendComparison;

    @BindView(R.id.item_hotel_nights)
    public LinearLayout statisticsHotelNights;

    @BindView(R.id.item_most_flown_route)
    public LinearLayout statisticsMostFlownRoute;

    @BindView(R.id.item_time_percentage_in_airplane)
    public LinearLayout statisticsTimePercentageInAirplane;

    @BindView(R.id.item_longest_flight)
    public LinearLayout statisticsFlightLongest;

    @BindView(R.id.item_shortest_flight)
    public LinearLayout statisticsFlightShortest;

    @BindView(R.id.item_distance_total)
    public LinearLayout statisticsDistanceTotal;

    @BindView(R.id.item_distance_around_the_world)
    public LinearLayout statisticsDistanceAroundTheWorld;

    @BindView(R.id.item_distance_to_the_moon)
    public LinearLayout statisticsDistanceToTheMoon;

    @BindView(R.id.item_airports_northernmost)
    public LinearLayout statisticsAirportNorthernmost;

    @BindView(R.id.item_airports_easternmost)
    public LinearLayout statisticsAirportEasternmost;

    @BindView(R.id.item_airports_southernmost)
    public LinearLayout statisticsAirportSouthernmost;

    @BindView(R.id.item_airports_westernmost)
    public LinearLayout statisticsAirportWesternmost;

    /**
     * Opened in onCreateView and closed in onDestroyView. Here it serves only the main-thread user
     * lookup, since the statistics task opens its own instance.
     */
    private Realm realm;
    private GoogleMap googleMap;
    /**
     * Stays null until the first selectPeriod call, so that call never takes the "already
     * selected" early return.
     */
    private StatisticsPeriod selectedPeriod;
    private User user;

    /**
     * Keyed by period, and nothing here removes entries. Revisiting a period rebinds the stored
     * result instead of recomputing it.
     */
    private Map<StatisticsPeriod, StatisticsData> summaryCache = new HashMap<>();
    /**
     * Both values are set in onViewCreated before any period is selected, so every
     * drawFlightRoutes call finds them ready.
     */
    private int routeColor;
    private Bitmap pointIcon;

    /**
     * Task for generating statistics data on the workerThread
     */
    private static class StatisticsTask extends AsyncTask<Void, Void, StatisticsData> {

        /**
         * Invoked on the main thread from onPostExecute, with null when the computation failed.
         */
        private interface ResultCallback {
            void onResult(StatisticsData data);
        }

        /**
         * Only the id crosses to the worker thread. A Realm instance and the objects read from it
         * belong to the thread that opened it, so the worker reads through its own Realm.
         */
        private final long userId;
        private final StatisticsPeriod period;
        private final ResultCallback callback;

        public StatisticsTask(long userId, StatisticsPeriod period, ResultCallback callback) {
            this.userId = userId;
            this.period = period;
            this.callback = callback;
        }

        @Override
        protected StatisticsData doInBackground(Void... params) {
            // Try-with-resources closes this worker-thread Realm before the result leaves
            // doInBackground, whether the computation returns or throws.
            try (Realm realm = RepositoryProvider.getRealm()) {
                return new StatisticsCalculator(realm).buildStatistics(userId, period);
            } catch (Exception e) {
                // Any failure becomes null, which showStatistics turns into an error toast and a
                // Crashlytics record.
                return null;
            }
        }

        @Override
        protected void onPostExecute(StatisticsData data) {
            // AsyncTask runs this on the main thread, so the callback may touch views directly.
            super.onPostExecute(data);
            callback.onResult(data);
        }
    }

    /**
     * Performed when the statistics data was loaded
     */
    private void onStatisticsLoaded(StatisticsPeriod period, StatisticsData data) {
        // A result that arrives after the dialog was closed has no views left to fill.
        if (getView() == null) {
            return;
        }
        showStatistics(data, period);
    }

    private void showStatistics(StatisticsData data, StatisticsPeriod period) {
        // A failed load is not cached, so choosing this period again later retries the
        // computation.
        if (data == null) {
            Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new IllegalStateException());
        } else {
            // Cached even when another period was chosen meanwhile, so switching to this period
            // binds without recomputing. Only the chosen period is bound.
            summaryCache.put(period, data);

            if (period == selectedPeriod) {
                bindStatistics(data);
            }
        }
    }

    private void drawFlightRoutes(StatisticsData data, GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Clearing first removes the lines and markers of the previously shown period before this
        // one's are drawn.
        googleMap.clear();

        // With no routes there are no bounds to fit, so the camera centers on the user's default
        // airport at zoom 4 instead.
        if (data.getFlightRoutes().isEmpty()) {

            final Airport airport = user.getAirport(); // default user airport

            LatLng latLng = new LatLng(airport.getLatitude(), airport.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng).zoom(4f).build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // Each route adds one geodesic line and a marker at each end. An airport shared by
            // several routes gets one marker per route, drawn on top of each other.
            for (Pair<LatLng, LatLng> route : data.getFlightRoutes()) {

                // add route line on the map
                googleMap.addPolyline(new PolylineOptions()
                        .add(route.first)
                        .add(route.second)
                        .color(routeColor)
                        .geodesic(true)
                        .width(AppUtils.systemDpToPx(2)));

                // add marker at first point on the map
                googleMap.addMarker(new MarkerOptions()
                        .position(route.first)
                        .anchor(.5f, .5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(pointIcon))
                );

                // add marker at second point on the map
                googleMap.addMarker(new MarkerOptions()
                        .position(route.second)
                        .anchor(.5f, .5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(pointIcon))
                );

                // Both endpoints of every route go into the bounds, so the final camera move
                // frames all drawn routes.
                builder.include(route.first).include(route.second);
            }

            // The 20 is the padding in pixels between the route bounds and the map edge.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
        }
    }

    private void updatePeriodButtons(StatisticsPeriod period) {
        // Exactly one button, the one matching the period, gets the dark background and selected
        // text style, and the rest get the light ones. A null period leaves all five unselected.
        priorYearButton.setBackgroundColor(getResources().getColor(period == StatisticsPeriod.PRIOR_YEAR ? R.color.dark_background : R.color.white_background));
        thisYearButton.setBackgroundColor(getResources().getColor(period == StatisticsPeriod.THIS_YEAR ? R.color.dark_background : R.color.white_background));
        priorMonthButton.setBackgroundColor(getResources().getColor(period == StatisticsPeriod.PRIOR_MONTH ? R.color.dark_background : R.color.white_background));
        thisMonthButton.setBackgroundColor(getResources().getColor(period == StatisticsPeriod.THIS_MONTH ? R.color.dark_background : R.color.white_background));
        allTimeButton.setBackgroundColor(getResources().getColor(period == StatisticsPeriod.ALL_TIME ? R.color.dark_background : R.color.white_background));

        TextViewCompat.setTextAppearance(priorYearButton, period == StatisticsPeriod.PRIOR_YEAR ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        TextViewCompat.setTextAppearance(thisYearButton, period == StatisticsPeriod.THIS_YEAR ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        TextViewCompat.setTextAppearance(priorMonthButton, period == StatisticsPeriod.PRIOR_MONTH ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        TextViewCompat.setTextAppearance(thisMonthButton, period == StatisticsPeriod.THIS_MONTH ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        TextViewCompat.setTextAppearance(allTimeButton, period == StatisticsPeriod.ALL_TIME ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
    }

    /**
     * Fills every value cell from one result and hides the details and hotel rows when their
     * counts are zero. Pair values that are null show as empty text. Minutes use formatMinutes. A
     * percentage of 0.0345 shows as "3.45%". A total of 80150 km shows "2.00 x" around the world
     * (80150 / 40075) and about "0.21 x" to the moon (80150 / 384400).
     */
    private void bindStatistics(final StatisticsData data) {
        // The map draws asynchronously once it is ready, while the text cells below are filled
        // right away.
        mapView.getMapAsync(googleMap -> drawFlightRoutes(data, googleMap));

        ((TextView) statisticsFlights.findViewById(R.id.statistics_item_value))
                .setText(String.valueOf(data.getFlightCount()));

        // The flights value is written before this check, so it reads 0 even though the details
        // section is hidden.
        statisticsDetails.setVisibility(data.getFlightCount() == 0 ? View.GONE : View.VISIBLE);

        ((TextView) statisticsFlightTime.findViewById(R.id.statistics_item_value))
                .setText(formatMinutes(data.getFlightMinutes()));

        ((TextView) statisticsAirports.findViewById(R.id.statistics_item_value))
                .setText(String.valueOf(data.getAirportCount()));

        ((TextView) statisticsCountries.findViewById(R.id.statistics_item_value))
                .setText(String.valueOf(data.getCountryCount()));

        ((TextView) statisticsMostFlownRoute.findViewById(R.id.statistics_item_value))
                .setText(data.getMostFlownRoute() == null ? "" : String.format(Locale.getDefault(), "%s (%d)", data.getMostFlownRoute().first, data.getMostFlownRoute().second));

        ((TextView) statisticsHotelNights.findViewById(R.id.statistics_item_value))
                .setText(String.valueOf(data.getHotelNights()));

        ((TextView) statisticsHotelMost.findViewById(R.id.statistics_item_value))
                .setText(data.getMostNightsHotel() == null ? "" : String.format(Locale.getDefault(), "%s (%d)", data.getMostNightsHotel().first, data.getMostNightsHotel().second));

        // The hotel-nights row stays visible with its count, and only the "most nights" row is
        // hidden when there are none.
        statisticsHotelMost.setVisibility(data.getHotelNights() == 0 ? View.GONE : View.VISIBLE);

        ((TextView) statisticsTimePercentageInAirplane.findViewById(R.id.statistics_item_value))
                .setText(String.format(Locale.getDefault(), "%.2f%%", data.getAirplanePercentage() * 100));

        ((TextView) statisticsFlightLongest.findViewById(R.id.statistics_item_value))
                .setText(data.getLongestFlight() == null ? "" : String.format("%s (%s)", data.getLongestFlight().first, formatMinutes((int) data.getLongestFlight().second)));

        ((TextView) statisticsFlightShortest.findViewById(R.id.statistics_item_value))
                .setText(data.getShortestFlight() == null ? "" : String.format("%s (%s)", data.getShortestFlight().first, formatMinutes((int) data.getShortestFlight().second)));

        ((TextView) statisticsDistanceTotal.findViewById(R.id.statistics_item_value))
                .setText(String.format(Locale.getDefault(), "%d km", data.getTotalDistance()));

        ((TextView) statisticsDistanceAroundTheWorld.findViewById(R.id.statistics_item_value))
                .setText(String.format(Locale.getDefault(), "%.2f x", (float) data.getTotalDistance() / 40075f));

        ((TextView) statisticsDistanceToTheMoon.findViewById(R.id.statistics_item_value))
                .setText(String.format(Locale.getDefault(), "%.2f x", (float) data.getTotalDistance() / 384400f));

        ((TextView) statisticsAirportNorthernmost.findViewById(R.id.statistics_item_value))
                .setText(data.getNorthernmostAirport() == null ? "" : data.getNorthernmostAirport().first);

        ((TextView) statisticsAirportEasternmost.findViewById(R.id.statistics_item_value))
                .setText(data.getEasternmostAirport() == null ? "" : data.getEasternmostAirport().first);

        ((TextView) statisticsAirportSouthernmost.findViewById(R.id.statistics_item_value))
                .setText(data.getSouthernmostAirport() == null ? "" : data.getSouthernmostAirport().first);

        ((TextView) statisticsAirportWesternmost.findViewById(R.id.statistics_item_value))
                .setText(data.getWesternmostAirport() == null ? "" : data.getWesternmostAirport().first);

        // The friend list is rebuilt on every bind, so switching periods never leaves stale rows
        // behind.
        populateFriendComparison(data);
    }

    /**
     * Splits a minute count into hours and zero-padded minutes. For example, 125 becomes "2:05"
     * and 45 becomes "0:45". Hours are not capped, so 1500 gives "25:00".
     */
    private static String formatMinutes(int minutes) {
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
    }

    private void populateFriendComparison(StatisticsData data) {
        // With one entry or none, which at most is the user alone, there is nothing to compare, so
        // the section is hidden.
        if (data.getFriendComparisons().size() <= 1) {
            statisticsFriendComparisonContainer.setVisibility(View.GONE);
        } else {
            statisticsFriendComparisonContainer.setVisibility(View.VISIBLE);
            statisticsFriendComparison.removeAllViews();

            // The rank counter advances for every row, including unnumbered ones. Entries A 300, B
            // 0 and C 120 show as "1. A", "   B" and "3. C".
            int position = 1;
            for (Pair<User, Integer> uiUserInfo : data.getFriendComparisons()) {
                View view = View.inflate(getContext(), R.layout.item_statistics, null);

                TextView itemNameTextView = view.findViewById(R.id.statistics_item_name);

                // A zero value gets a three-space indent in place of a rank number, keeping the
                // names aligned with the numbered rows.
                if (uiUserInfo.second == 0) {
                    itemNameTextView.setText(String.format(Locale.getDefault(), "   %s", uiUserInfo.first.getFullName()));
                } else {
                    itemNameTextView.setText(String.format(Locale.getDefault(), "%d. %s", position, uiUserInfo.first.getFullName()));
                }

                TextView itemValueTextView = view.findViewById(R.id.statistics_item_value);
                itemValueTextView.setText(formatMinutes(uiUserInfo.second));

                // The row whose user id matches the dialog's user is set in bold in both cells,
                // and every other row is reset to the default typeface.
                itemNameTextView.setTypeface(user.getId() == uiUserInfo.first.getId() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                itemValueTextView.setTypeface(user.getId() == uiUserInfo.first.getId() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                statisticsFriendComparison.addView(view);

                position++;
            }
        }
    }

    /**
     * Assumes the layout contains a statistics_item_name TextView, as every item row bound above
     * does.
     */
    private void setItemLabel(LinearLayout layout, String label) {
        ((TextView) layout.findViewById(R.id.statistics_item_name)).setText(label);
    }

    /**
     * Dismissing the dialog runs onDestroyView, which releases the map, the bindings and the
     * Realm.
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    private void onPriorYearClick(View view) {
        selectPeriod(StatisticsPeriod.PRIOR_YEAR);
    }

    private void onThisYearClick(View view) {
        selectPeriod(StatisticsPeriod.THIS_YEAR);
    }

    private void onPriorMonthClick(View view) {
        selectPeriod(StatisticsPeriod.PRIOR_MONTH);
    }

    private void onThisMonthClick(View view) {
        selectPeriod(StatisticsPeriod.THIS_MONTH);
    }

    private void onAllTimeClick(View view) {
        selectPeriod(StatisticsPeriod.ALL_TIME);
    }

    /**
     * Widens the dialog window to fill the screen in both directions. It returns quietly when the
     * fragment has no dialog or the dialog has no window yet.
     */
    private void fitDialogToScreen() {
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * The id is stored under "userId", which onViewCreated reads back. Without arguments, it falls back to
     * -1.
     */
    public static StatisticsFragment newInstance(long userId) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        fragment.setArguments(args);
        return (fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The fragment_statistics layout must contain every id bound above, or ButterKnife.bind
        // fails.
        final View rootView = inflater.inflate(R.layout.fragment_statistics, container);

        // This Realm backs the user lookup in onViewCreated and is closed in onDestroyView.
        realm = RepositoryProvider.getRealm();

        // Binding must come before mapView.onCreate, because mapView is null until this call fills
        // it.
        unbinder = ButterKnife.bind(this, rootView);

        // The saved state lets the MapView restore its own camera and state after recreation.
        mapView.onCreate(savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before unbinding, which clears the mapView field.
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }

        unbinder.unbind();

        // Closed last, after the views that could still read through it are released.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizing in onResume runs after the dialog window exists, which may not yet be true in
        // onCreateView.
        fitDialogToScreen();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (mapView != null) {
            mapView.onResume();
            // The maps library is initialized with the application context, so it does not hold on
            // to the activity.
            MapsInitializer.initialize(activity.getApplicationContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            // Saving MapView state into the fragment's bundle pairs with the
            // mapView.onCreate(savedInstanceState) call in onCreateView.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the user isn't found, this returns early: no listeners are set, no labels are filled
        // and no statistics load.
        long userId = getArguments() == null ? -1 : getArguments().getLong("userId");

        // An id of -1 from missing arguments goes through the same lookup and is expected to find
        // nobody.
        user = new UserStore(realm).findById(userId);

        if (user == null) {
            return;
        }

        // The route color and the scaled marker icon are prepared once here and reused by every
        // drawFlightRoutes call.
        routeColor = ContextCompat.getColor(view.getContext(), R.color.map_flight_path);
        Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.point_one);
        // The same scaled bitmap serves as the marker for every route endpoint.
        pointIcon = Bitmap.createScaledBitmap(tmp, AppUtils.systemDpToPx(10), AppUtils.systemDpToPx(10), false);

        // Both offsets are taken from one "now", so the labels agree. In January, the prior-month
        // button shows December, and the prior-year button shows the previous year.
        DateTime now = DateTime.now();
        DateTime priorYear = now.minusYears(1);
        DateTime priorMonth = now.minusMonths(1);

        String priorYearTitle = String.valueOf(priorYear.getYear());
        String thisYearTitle = String.valueOf(now.getYear());

        Calendar calendar = Calendar.getInstance();

        // "%tB" writes the full month name in the default locale. A fresh Formatter is used for
        // each name because a Formatter accumulates everything written to it.
        calendar.setTime(priorMonth.toDate());
        Formatter formatter = new Formatter();
        formatter.format("%tB", calendar);
        String priorMonthName = formatter.toString();

        calendar.setTime(now.toDate());
        formatter = new Formatter();
        formatter.format("%tB", calendar);
        String thisMonthName = formatter.toString();

        toolbarTitle.setText(user.getFullName());

        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // INVISIBLE rather than GONE keeps the toolbar layout spaced as if the button were
        // present.
        uploadButton.setVisibility(View.INVISIBLE);

        priorYearButton.setText(priorYearTitle);
        thisYearButton.setText(thisYearTitle);

        priorMonthButton.setText(priorMonthName);
        thisMonthButton.setText(thisMonthName);

        priorYearButton.setOnClickListener(v -> onPriorYearClick(v));
        thisYearButton.setOnClickListener(v -> onThisYearClick(v));
        priorMonthButton.setOnClickListener(v -> onPriorMonthClick(v));
        thisMonthButton.setOnClickListener(v -> onThisMonthClick(v));
        allTimeButton.setOnClickListener(v -> onAllTimeClick(v));

        // Labels are set once per view, and bindStatistics only ever changes the value cells.
        setItemLabel(statisticsFlights, getString(R.string.flights));
        setItemLabel(statisticsFlightTime, getString(R.string.flight_time));
        setItemLabel(statisticsAirports, getString(R.string.airports));
        setItemLabel(statisticsCountries, getString(R.string.countries));
        setItemLabel(statisticsMostFlownRoute, getString(R.string.most_flown_route));
        setItemLabel(statisticsHotelNights, getString(R.string.nights));
        setItemLabel(statisticsHotelMost, getString(R.string.most_nights));
        setItemLabel(statisticsTimePercentageInAirplane, getString(R.string.percentage_in_airplane));
        setItemLabel(statisticsFlightLongest, getString(R.string.longest_flight));
        setItemLabel(statisticsFlightShortest, getString(R.string.shortest_flight));
        setItemLabel(statisticsDistanceTotal, getString(R.string.total));
        setItemLabel(statisticsDistanceAroundTheWorld, getString(R.string.around_the_world));
        setItemLabel(statisticsDistanceToTheMoon, getString(R.string.to_the_moon));
        setItemLabel(statisticsAirportNorthernmost, getString(R.string.northernmost));
        setItemLabel(statisticsAirportEasternmost, getString(R.string.easternmost));
        setItemLabel(statisticsAirportSouthernmost, getString(R.string.southernmost));
        setItemLabel(statisticsAirportWesternmost, getString(R.string.westernmost));

        // This first selection always loads, because selectedPeriod is still null and the cache is
        // empty.
        selectPeriod(StatisticsPeriod.THIS_MONTH);
    }

    /**
     * Selecting the period that is already active does nothing. A cached period binds
     * synchronously. Any other period starts a background task, and its result is bound when it
     * arrives, if that period is still the chosen one.
     */
    void selectPeriod(StatisticsPeriod period) {
        if (selectedPeriod == period) {
            return;
        }

        // The field is updated before any task starts, so showStatistics can compare each result
        // against the latest choice.
        selectedPeriod = period;

        // The buttons are highlighted at once, even while the data for the new period is still
        // loading.
        updatePeriodButtons(period);

        final StatisticsData data = summaryCache.get(period);

        if (data != null) {
            bindStatistics(data);
        } else {
            // statistics are computed on a worker thread and cached once loaded
            new StatisticsTask(user.getId(), period, loaded -> onStatisticsLoaded(period, loaded)).execute();
        }
    }
}
