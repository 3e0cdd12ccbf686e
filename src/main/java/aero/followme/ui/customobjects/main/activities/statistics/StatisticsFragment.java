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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.b;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.f_2;
import com.google.android.gms.maps.model.i_2;

import io.realm.w;

import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class StatisticsFragment extends androidx.fragment.app.c {

    @BindView
    public Button cancelButton;

    @BindView
    public TextView toolbarTitle;

    @BindView
    public ImageButton uploadButton;

    @BindView
    public MapView mapView;

    @BindView
    public TextView priorYearButton;

    @BindView
    public TextView thisYearButton;

    @BindView
    public TextView priorMonthButton;

    @BindView
    public TextView thisMonthButton;

    @BindView
    public TextView allTimeButton;

    private Unbinder unbinder;

    @BindView
    public LinearLayout statisticsDetails;

    @BindView
    public LinearLayout statisticsFlights;

    @BindView
    public LinearLayout statisticsFlightTime;

    @BindView
    public LinearLayout statisticsAirports;

    @BindView
    public LinearLayout statisticsCountries;

    @BindView
    public LinearLayout statisticsHotelMost;

    @BindView
    public LinearLayout statisticsFriendComparisonContainer;

    @BindView
    public LinearLayout statisticsFriendComparison;

    @BindView
    public LinearLayout statisticsHotelNights;

    @BindView
    public LinearLayout statisticsMostFlownRoute;

    @BindView
    public LinearLayout statisticsTimePercentageInAirplane;

    @BindView
    public LinearLayout statisticsFlightLongest;

    @BindView
    public LinearLayout statisticsFlightShortest;

    @BindView
    public LinearLayout statisticsDistanceTotal;

    @BindView
    public LinearLayout statisticsDistanceAroundTheWorld;

    @BindView
    public LinearLayout statisticsDistanceToTheMoon;

    @BindView
    public LinearLayout statisticsAirportNorthernmost;

    @BindView
    public LinearLayout statisticsAirportEasternmost;

    @BindView
    public LinearLayout statisticsAirportSouthernmost;

    @BindView
    public LinearLayout statisticsAirportWesternmost;

    private w realm;
    private com.google.android.gms.maps.c googleMap;
    private StatisticsPeriod selectedPeriod;
    private User user;

    private Map<StatisticsPeriod, StatisticsData> summaryCache = new HashMap<>();
    private int routeColor;
    private Bitmap pointIcon;

    /**
     * Task for generating statistics data on the workerThread
     */
    private static class StatisticsTask extends AsyncTask<Void, Void, StatisticsData> {

        private interface ResultCallback {
            void onResult(StatisticsData data);
        }

        private final long userId;
        private final StatisticsPeriod period;
        private final ResultCallback callback;

        public StatisticsTask(long userId, StatisticsPeriod period, ResultCallback callback) {
            // Holds only the user id and period, so the worker thread opens its own Realm through
            // RepositoryProvider instead of touching the fragment's instance. Realm instances may
            // only be used on the thread that opened them.
            this.userId = userId;
            this.period = period;
            this.callback = callback;
        }

        @Override
        protected StatisticsData doInBackground(Void... params) {
            // Try-with-resources closes this thread's Realm even when the calculation throws. Any
            // exception becomes a null result, which showStatistics reports as an error.
            try (w realm = RepositoryProvider.getRealm()) {
                return new StatisticsCalculator(realm).buildStatistics(userId, period);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Runs on the main thread, so the callback can touch views directly.
         */
        @Override
        protected void onPostExecute(StatisticsData data) {
            super.onPostExecute(data);
            callback.onResult(data);
        }
    }

    /**
     * Performed when the statistics data was loaded
     */
    private void onStatisticsLoaded(StatisticsPeriod period, StatisticsData data) {
        showStatistics(data, period);
    }

    /**
     * A null result shows a toast and records a non-fatal report. It is never cached, so selecting
     * another period and then this one again reruns the task.
     */
    private void showStatistics(StatisticsData data, StatisticsPeriod period) {
        if (data == null) {
            Toast.makeText(getContext(), g0(R.string.error), Toast.LENGTH_LONG).show();
            com.google.firebase.crashlytics.c.a().d(new IllegalStateException());
        } else {
            // Cached before binding, so switching back to this period binds again without
            // recomputing.
            summaryCache.put(period, data);

            bindStatistics(data);
        }
    }

    private void drawFlightRoutes(StatisticsData data, com.google.android.gms.maps.c googleMap) {
        this.googleMap = googleMap;
        googleMap.d();

        // With no routes there is nothing to build bounds from, so the camera is built around the
        // user's default airport instead.
        if (data.getFlightRoutes().isEmpty()) {

            final Airport airport = user.getAirport(); // default user airport

            LatLng latLng = new LatLng(airport.getLatitude(), airport.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.a()
                    .c(latLng).e(4f).b();

            googleMap.c(b.a(cameraPosition));
        } else {
            LatLngBounds.a builder = new LatLngBounds.a();

            // Each route adds one line and a marker at each end. An airport shared by several
            // routes gets one marker per route.
            for (Pair<LatLng, LatLng> route : data.getFlightRoutes()) {

                // add route line on the map
                googleMap.b(new i_2()
                        .h(route.first)
                        .h(route.second)
                        .k(routeColor)
                        .o(true)
                        .O(AppUtils.systemDpToPx(2)));

                // add marker at first point on the map
                googleMap.a(new f_2()
                        .U(route.first)
                        .k(.5f, .5f)
                        .P(com.google.android.gms.maps.model.b.a(pointIcon))
                );

                // add marker at second point on the map
                googleMap.a(new f_2()
                        .U(route.second)
                        .k(.5f, .5f)
                        .P(com.google.android.gms.maps.model.b.a(pointIcon))
                );

                // Both endpoints of every route extend the bounds, so the final camera update
                // covers all drawn routes.
                builder.b(route.first).b(route.second);
            }

            googleMap.c(b.b(builder.a(), 20));
        }
    }

    /**
     * Exactly one button gets the selected colour and style, and the other four get the plain
     * ones. A period outside these five leaves every button unselected.
     */
    private void updatePeriodButtons(StatisticsPeriod period) {
        priorYearButton.setBackgroundColor(Z().getColor(period == StatisticsPeriod.PRIOR_YEAR ? R.color.dark_background : R.color.white_background));
        thisYearButton.setBackgroundColor(Z().getColor(period == StatisticsPeriod.THIS_YEAR ? R.color.dark_background : R.color.white_background));
        priorMonthButton.setBackgroundColor(Z().getColor(period == StatisticsPeriod.PRIOR_MONTH ? R.color.dark_background : R.color.white_background));
        thisMonthButton.setBackgroundColor(Z().getColor(period == StatisticsPeriod.THIS_MONTH ? R.color.dark_background : R.color.white_background));
        allTimeButton.setBackgroundColor(Z().getColor(period == StatisticsPeriod.ALL_TIME ? R.color.dark_background : R.color.white_background));

        androidx.core.widget.j_2.l(priorYearButton, period == StatisticsPeriod.PRIOR_YEAR ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        androidx.core.widget.j_2.l(thisYearButton, period == StatisticsPeriod.THIS_YEAR ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        androidx.core.widget.j_2.l(priorMonthButton, period == StatisticsPeriod.PRIOR_MONTH ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        androidx.core.widget.j_2.l(thisMonthButton, period == StatisticsPeriod.THIS_MONTH ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
        androidx.core.widget.j_2.l(allTimeButton, period == StatisticsPeriod.ALL_TIME ? R.style.segmentControlButtonSelected : R.style.segmentControlButton);
    }

    /**
     * Text rows are filled right away, but the routes are drawn only when the map callback fires.
     * The airplane percentage is a fraction, so 0.0345 shows as "3.45%". A total distance of 80150
     * shows as "80150 km", and dividing it by 40075 gives "2.00 x". Pairs that are null show an
     * empty string.
     */
    private void bindStatistics(final StatisticsData data) {
        mapView.a(googleMap -> drawFlightRoutes(data, googleMap));

        ((TextView) statisticsFlights.findViewById(R.id.statistics_item_value))
                .setText(String.valueOf(data.getFlightCount()));

        // Only the details block is hidden when there are no flights. The rows above it stay
        // visible.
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

        // The most-nights hotel row is hidden when there are no hotel nights, even if a hotel pair
        // is present.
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

        populateFriendComparison(data);
    }

    /**
     * Integer division and remainder split the minutes. For example, 135 gives "2:15" and 59 gives
     * "0:59".
     */
    private static String formatMinutes(int minutes) {
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * A comparison with only one entry has nothing to compare against, so the section needs at
     * least two entries to be shown. Rows are removed before rebuilding, so binding again does not
     * duplicate them.
     */
    private void populateFriendComparison(StatisticsData data) {
        if (data.getFriendComparisons().size() <= 1) {
            statisticsFriendComparisonContainer.setVisibility(View.GONE);
        } else {
            statisticsFriendComparisonContainer.setVisibility(View.VISIBLE);
            statisticsFriendComparison.removeAllViews();

            // The position advances for every entry, including zero-minute ones that are shown
            // without a number. For example, [A 120, B 0, C 60] shows "1. A", "   B", "3. C".
            int position = 1;
            for (Pair<User, Integer> uiUserInfo : data.getFriendComparisons()) {
                View view = View.inflate(getContext(), R.layout.item_statistics, null);

                TextView itemNameTextView = view.findViewById(R.id.statistics_item_name);

                if (uiUserInfo.second == 0) {
                    itemNameTextView.setText(String.format(Locale.getDefault(), "   %s", uiUserInfo.first.getFullName()));
                } else {
                    itemNameTextView.setText(String.format(Locale.getDefault(), "%d. %s", position, uiUserInfo.first.getFullName()));
                }

                TextView itemValueTextView = view.findViewById(R.id.statistics_item_value);
                itemValueTextView.setText(formatMinutes(uiUserInfo.second));

                // The signed-in user's row is bolded by matching ids, not object identity.
                itemNameTextView.setTypeface(user.getId() == uiUserInfo.first.getId() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                itemValueTextView.setTypeface(user.getId() == uiUserInfo.first.getId() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                statisticsFriendComparison.addView(view);

                position++;
            }
        }
    }

    /**
     * Expects the layout to contain a statistics_item_name TextView, as every statistics row does.
     */
    private void setItemLabel(LinearLayout layout, String label) {
        ((TextView) layout.findViewById(R.id.statistics_item_name)).setText(label);
    }

    private void onCancelClick(View view) {
        W1();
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
     * Does nothing when there is no dialog or window yet. Otherwise the window is stretched to
     * match its parent in both directions.
     */
    private void fitDialogToScreen() {
        final Dialog dialog = Z1();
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
     * The id is stored under "userId", which d1 reads back. Without arguments, d1 falls back to
     * -1.
     */
    public static StatisticsFragment newInstance(long userId) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        fragment.K1(args);
        return (fragment);
    }

    @Override
    public View I0(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_statistics, container);

        // This Realm backs the user lookup in d1 and is closed in L0.
        realm = RepositoryProvider.getRealm();

        unbinder = ButterKnife.b(this, rootView);

        mapView.b(savedInstanceState);

        return rootView;
    }

    @Override
    public void L0() {
        super.L0();
        if (mapView != null) {
            mapView.c();
        }

        unbinder.a();

        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void U0() {
        super.U0();
        if (mapView != null) {
            mapView.e();
        }
    }

    @Override
    public void Z0() {
        super.Z0();
        fitDialogToScreen();
        Activity activity = t();
        if (activity == null) {
            return;
        }

        if (mapView != null) {
            mapView.f();
            com.google.android.gms.maps.d_2.a(activity.getApplicationContext());
        }
    }

    @Override
    public void a1(Bundle outState) {
        super.a1(outState);

        if (mapView != null) {
            mapView.g(outState);
        }
    }

    @Override
    public void b1() {
        super.b1();
        if (mapView != null) {
            mapView.h();
        }
    }

    @Override
    public void c1() {
        super.c1();
        if (mapView != null) {
            mapView.i();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.d();
        }
    }

    @Override
    public void d1(View view, Bundle savedInstanceState) {
        super.d1(view, savedInstanceState);

        // When the user isn't found, d1 returns early: no listeners are set, no labels are filled
        // and no statistics load.
        long userId = C() == null ? -1 : C().getLong("userId");

        user = new UserStore(realm).findById(userId);

        if (user == null) {
            return;
        }

        routeColor = e.g.e.a.d(view.getContext(), R.color.map_flight_path);
        Bitmap tmp = BitmapFactory.decodeResource(Z(), R.drawable.point_one);
        // The point icon is scaled once to 10dp square and reused for every route marker.
        pointIcon = Bitmap.createScaledBitmap(tmp, AppUtils.systemDpToPx(10), AppUtils.systemDpToPx(10), false);

        // The prior year and month are relative to now, so in January the prior-month button shows
        // December of the previous year.
        DateTime now = DateTime.now();
        DateTime priorYear = now.minusYears(1);
        DateTime priorMonth = now.minusMonths(1);

        String priorYearTitle = String.valueOf(priorYear.getYear());
        String thisYearTitle = String.valueOf(now.getYear());

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(priorMonth.toDate());
        // A Formatter appends to its output, so a fresh one is created for each month name.
        // Reusing it would join both names together.
        Formatter formatter = new Formatter();
        formatter.format("%tB", calendar);
        String priorMonthName = formatter.toString();

        calendar.setTime(now.toDate());
        formatter = new Formatter();
        formatter.format("%tB", calendar);
        String thisMonthName = formatter.toString();

        toolbarTitle.setText(user.getFullName());

        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // INVISIBLE, unlike GONE, keeps the button's space in the toolbar layout.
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

        setItemLabel(statisticsFlights, g0(R.string.flights));
        setItemLabel(statisticsFlightTime, g0(R.string.flight_time));
        setItemLabel(statisticsAirports, g0(R.string.airports));
        setItemLabel(statisticsCountries, g0(R.string.countries));
        setItemLabel(statisticsMostFlownRoute, g0(R.string.most_flown_route));
        setItemLabel(statisticsHotelNights, g0(R.string.nights));
        setItemLabel(statisticsHotelMost, g0(R.string.most_nights));
        setItemLabel(statisticsTimePercentageInAirplane, g0(R.string.percentage_in_airplane));
        setItemLabel(statisticsFlightLongest, g0(R.string.longest_flight));
        setItemLabel(statisticsFlightShortest, g0(R.string.shortest_flight));
        setItemLabel(statisticsDistanceTotal, g0(R.string.total));
        setItemLabel(statisticsDistanceAroundTheWorld, g0(R.string.around_the_world));
        setItemLabel(statisticsDistanceToTheMoon, g0(R.string.to_the_moon));
        setItemLabel(statisticsAirportNorthernmost, g0(R.string.northernmost));
        setItemLabel(statisticsAirportEasternmost, g0(R.string.easternmost));
        setItemLabel(statisticsAirportSouthernmost, g0(R.string.southernmost));
        setItemLabel(statisticsAirportWesternmost, g0(R.string.westernmost));

        // selectedPeriod is still null here, so this first call always loads the current month.
        selectPeriod(StatisticsPeriod.THIS_MONTH);
    }

    /**
     * Selecting the period that is already active does nothing. A cached period binds
     * synchronously. Any other period starts a background task, and its result is bound when it
     * arrives.
     */
    void selectPeriod(StatisticsPeriod period) {
        if (selectedPeriod == period) {
            return;
        }

        selectedPeriod = period;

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
