/*
 * Shows a header for one selected colleague: name, premium crown, crew-function stripes, airline
 * logo, current place, either an in-flight progress bar or the next activity, destination weather,
 * and a panel for live times, push subscription and statistics. The colleague id comes from
 * setUserId before the view exists, or from showUser afterwards; onViewCreated shows the colleague
 * if the id is already set. Weather loads on the handler through refreshTask, which showUser and
 * onResume post and onPause and onDestroyView remove. The map toggle and live-times panel report
 * to the host's DateSelectionListener, and the subscription panel follows a live Realm query
 * rather than showUser.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.FollowMe;
import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.UserStore;
import aero.followme.d.sync.HomeStateFactory;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.d.sync.ProfileService;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.UserPermission;
import aero.followme.data.local.model.Weather;
import aero.followme.data.local.model.WeatherCache;
import aero.followme.status.FriendStatusItem;
import aero.followme.status.InFlightStatus;
import aero.followme.ui.activities.DateSelectionListener;
import aero.followme.ui.customobjects.AutoResizeTextView;
import aero.followme.ui.customobjects.MainActivityTodayCustomButton;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.statistics.StatisticsFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.ExecutionException;

import me.grantland.widget.AutofitTextView;

import org.joda.time.DateTime;

/**
 * Fragment containing the header for the selected colleague.
 */
public class CrewHeaderFragment extends BaseMainFragment {

    // current position and line
    @BindView(R.id.currentPosition)
    public
    AutoResizeTextView currentPosition;

    @BindView(R.id.next_activity)
    public
    TextView nextActivity;

    @BindView(R.id.planeBar)
    public
    SeekBar planeBar;

    @BindView(R.id.departureTimeText)
    public
    TextView departureTimeText;

    @BindView(R.id.destinationTimeText)
    public
    TextView destinationTimeText;

    @BindView(R.id.ongoing_flight_status)
    public
    RelativeLayout ongoingFlightStatus;

    // airline logo and name of the selected colleague
    @BindView(R.id.airlineIcon)
    public
    ImageView airlineIcon;

    @BindView(R.id.crewName)
    public
    TextView crewName;

    //functionIndicator
    @BindView(R.id.crewFunctionIcon)
    public
    ImageView crewFunctionIcon;

    // crown indicating (lifelong) premium users
    @BindView(R.id.lifetime_premium_crown)
    public
    ImageView crown;

    @BindView(R.id.crewInformation)
    public
    ConstraintLayout crewInformation;

    @BindView(R.id.weatherContainer)
    public
    RelativeLayout weatherLayout;

    @BindView(R.id.weather)
    public
    ImageView weatherImage;

    @BindView(R.id.tempText)
    public
    AutofitTextView temperatureText;

    @BindView(R.id.featurePanel)
    public
    LinearLayout featurePanel;

    @BindView(R.id.feature_panel_livetimes)
    public
    LinearLayout featurePanelLivetimes;

    @BindView(R.id.feature_panel_push_notification)
    public
    LinearLayout featurePanelPushNotifications;

    @BindView(R.id.push_notification_text)
    public
    TextView featurePanelPushNotificationsText;

    @BindView(R.id.push_notification_on_img)
    public
    ImageView featurePanelPushNotificationsOnIcon;

    @BindView(R.id.push_notification_off_img)
    public
    ImageView featurePanelPushNotificationsOffIcon;

    @BindView(R.id.feature_panel_statistics)
    public
    LinearLayout featurePanelStatistics;

    @BindView(R.id.statistics_text)
    public
    TextView featurePanelStatisticsText;

    @BindView(R.id.statistics_available_img)
    public
    ImageView featurePanelStatisticsIcon;

    @BindView(R.id.mapButton)
    public
    MainActivityTodayCustomButton toggleMapAndRosterButton;

    private Unbinder unbinder;
    private boolean showingMap = false;
    /**
     * Created with the fragment, so refreshTask runs on the thread that built it, after the
     * current work there finishes.
     */
    private Handler handler = new Handler();
    private DateSelectionListener listener;
    /**
     * Built on the fragment's Realm in onCreateView; showUser uses it.
     */
    private HomeStateFactory positionRepository;
    /**
     * Zero stands for no colleague, and onViewCreated then skips showUser.
     */
    private long userId;

    /**
     * One stored Runnable, so removeCallbacks matches the exact object that post queued; a new
     * method reference each time would not be removed.
     */
    private Runnable refreshTask = this::refreshWeather;

    /**
     * Loads the latest {@link WeatherCache} of the chosen colleague's
     * destination into the view.
     */
    private void refreshWeather() {
        // The local realm shadows the field and is closed when the block ends; user and position
        // are reloaded by id so nothing relies on objects from the fragment's Realm.
        try (Realm realm = RepositoryProvider.getRealm()) {

            UserStore flightRepository = new UserStore(realm);
            User user = flightRepository.findById(userId);

            if (user == null) {
                return;
            }

            HomeStateFactory positionRepository = new HomeStateFactory(realm);
            FriendStatusItem position = positionRepository.createHomeState(user);

            if (position == null) {
                return;
            }

            // Load weather data for the chosen colleague's destination
            WeatherCache weatherCache = ResponseHandler.getInstance().getApiService()
                    .getWeather(position.getDestinationAirport(), false);

            // Each null along the way ends the refresh silently, leaving the weather hidden as
            // showUser left it.
            if (weatherCache == null) {
                return;
            }

            Weather weather = weatherCache.getCurrentWeather();

            // With a cache but no current weather, the layout stays hidden.
            if (weather != null) {
                weatherLayout.setVisibility(View.VISIBLE);
                weatherImage.setImageBitmap(RepositoryProvider.getInstance().getAppUserRepository()
                        .loadWeatherIcon(weather, FollowMe.getAppContext()));
                temperatureText.setText(RepositoryProvider.getInstance().getAppUserRepository()
                        .formatTemperature(weather));
            }
        } catch (Exception e) {
            // Any failure, including one from the weather request, is logged and swallowed, so the
            // header simply shows no weather.
            e.printStackTrace();
        }
    }

    /**
     * Toggle between the map and the roster
     *
     * @param v {@link View}
     */
    private void onToggleMapAndRoster(View v) {

        // Update the icon
        toggleMapAndRosterButton.getButton().setImageDrawable(getResources().getDrawable(
                showingMap ? R.drawable.map_button
                        : R.drawable.back_to_the_roster));

        // The icon is picked from the state before it flips. Starting from false, the first click
        // sets the back-to-roster icon and calls onEndChanged with the colleague id; the second
        // sets the map icon and calls onNoneSelected.
        if (showingMap) {
            listener.onNoneSelected();
        } else {
            listener.onEndChanged(userId);
        }
        showingMap = !showingMap;
    }

    private User findUser(RealmResults<User> colleagues) {
        // A linear scan of the live results; returns null when the colleague is not among them,
        // which updateSubscriptionUi ignores.
        for (User user : colleagues) {
            if (userId == user.getId()) {
                return user;
            }
        }
        return null;
    }

    private void updateSubscriptionUi(final User user) {
        if (user == null) {
            return;
        }

        // Subscribed gives dark text, the on string and the on icon; otherwise greyed text, the
        // off string and the off icon, so exactly one icon shows.
        featurePanelPushNotificationsText.setTextColor(getResources().getColor(
                user.isSubscribed() ? R.color.dark_text : R.color.txt_greyed_out));
        featurePanelPushNotificationsText.setText(getString(
                user.isSubscribed() ? R.string.push_notifications_button_on
                        : R.string.push_notifications_button_off));
        featurePanelPushNotificationsOnIcon.setVisibility(user.isSubscribed() ? View.VISIBLE : View.GONE);
        featurePanelPushNotificationsOffIcon.setVisibility(user.isSubscribed() ? View.GONE : View.VISIBLE);
    }

    private void onLiveTimesClicked(final long userId, View view) {
        // The view argument is unused; only the id is forwarded.
        listener.onDurationChanged(userId);
    }

    private void toggleSubscription(final long userId, User user, View view) {
        // When offline, the toast is the only effect and no request is made.
        if (!NetworkUtils.isConnected(getContext())) {
            Toast.makeText(getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }

        ProfileService profileService = new ProfileService();
        // Requests the opposite of the user's current flag. The panel is not changed here and
        // updates only through the observer registered in onViewCreated.
        profileService.setPushSubscription(userId, !user.isSubscribed());
    }

    private void onStatisticsClicked(boolean canStatisticsBeAccessed, User user, long userId, View v) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // No activity means the fragment is detached, so there is no fragment manager to show a
        // dialog with.
        if (activity == null) {
            return;
        }
        if (!canStatisticsBeAccessed) {
            // Blocked statistics get an info dialog with an empty title naming the colleague,
            // instead of the statistics dialog.
            DialogInfo dialogInfo = DialogInfo.createInfoOnly(
                    "", String.format("%s does not share statistics", user.getFirstName()), DialogType.INFO);
            dialogInfo.show(activity.getSupportFragmentManager(), "share_statistics_disabled");
        } else {
            StatisticsFragment statisticsFragment = StatisticsFragment.newInstance(userId);
            statisticsFragment.show(activity.getSupportFragmentManager(), "fragment_edit_name");
        }
    }

    private static boolean hasLiveFlight(User user, Realm realm) {
        // True only for a non-null crew member whose airline supports live flight status and who
        // has at least one flight found for the current moment; the caller's Realm is used.
        if (user != null && user.isCrew() && user.getAirline().isLiveFlightStatusSupported()) {
            PlanDataRepository repository = new PlanDataRepository(realm);

            return repository.findFlightsForUser(user, DateTime.now()).size() > 0;
        }

        return false;
    }

    /**
     * Creates a new Instance of this class.
     *
     * @return {@link CrewHeaderFragment}
     */
    public static CrewHeaderFragment newInstance() {

        // No arguments are stored; the colleague id arrives through setUserId or showUser.
        CrewHeaderFragment fragment = new CrewHeaderFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DateSelectionListener) {
            this.listener = (DateSelectionListener) context;
        } else {
            // Any host that is not a DateSelectionListener fails at attach time.
            throw new RuntimeException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Opens the Realm and stores first; positionRepository needs that Realm, so it must come
        // after.
        super.onCreateView(inflater, container, savedInstanceState);

        positionRepository = new HomeStateFactory(realm);

        View v = inflater.inflate(R.layout.fragment_crew_header, container,
                false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super closes the Realm, unbinding then nulls the views, and removing the pending refresh
        // keeps it from running against them.
        unbinder.unbind();

        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a queued weather refresh while paused; one that has already run is unaffected.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null) {
            // Each post runs refreshWeather once and it never reposts itself, so weather reloads
            // only on resume and in showUser.
            handler.post(refreshTask);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toggleMapAndRosterButton.getButton().setOnClickListener(this::onToggleMapAndRoster);

        // Both sides use the same dimension, giving a square thumb; the float dimension is
        // truncated to whole pixels.
        int imageWidth = (int) getResources().getDimension(R.dimen.overview_plane_size);
        int imageHeight = (int) getResources().getDimension(R.dimen.overview_plane_size);

        // The plane image is decoded and scaled, without filtering, to that square before it
        // becomes the seek bar thumb.
        BitmapDrawable planeDrawable = new BitmapDrawable(
                getResources(), Bitmap.createScaledBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.plane), imageWidth, imageHeight, false));

        planeBar.setThumb(planeDrawable);

        planeBar.setPadding(0, 5, 0, 5);

        // Offset the thumb by an eighth of the plane image width
        planeBar.setThumbOffset(planeDrawable.getBitmap().getWidth() / 8);

        // Maps every change of the live crew query to the selected colleague and refreshes the
        // subscription panel. The observer is tied to the view lifecycle, so it stops when the
        // view is destroyed.
        androidx.lifecycle.Transformations.map(this.flightRepository.findCrewLive(), this::findUser)
                .observe(this.getViewLifecycleOwner(), this::updateSubscriptionUi);
        // Shows a colleague chosen by setUserId before the view existed.
        if (userId != 0L) {
            showUser(userId);
        }
    }

    /**
     * Only stores the id; nothing on screen changes until onViewCreated or showUser.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Update the header to show a new colleague, selected by a given Id.
     */
    public void showUser(long userId) {
        // Stored before the checks, so refreshWeather and later view creation use the new id even
        // when this call returns early.
        this.userId = userId;

        // Null before onCreateView has opened it.
        if (realm == null) {
            return;
        }

        // Here user still means the AppUser field; the local User declared next shadows it, which
        // is why the comparison further down uses this.user.
        timeZoneHelper = new TimeZoneConverter(
                user.getTimeZoneDisplaySetting());

        // Find the user
        User user = this.flightRepository.findById(userId);

        if (user == null) {
            return;
        }

        // Title
        crewName.setText(user.getFullName());
        crown.setVisibility(user.getUserPermission() == UserPermission.PREMIUM_LIFELONG ? View.VISIBLE : View.GONE);
        crewFunctionIcon.setImageResource(user.getCrewFunction().stripesBitmapId());

        // decode the airline logo with a bitmap decode task and wait for the result
        try {
            // get blocks this thread until the decode task finishes; on failure or interruption
            // the previous logo stays.
            Bitmap bitmap = new AppUtils.BitmapDecodeTask().execute(user.getAirline().getLogo3x()).get();
            airlineIcon.setImageBitmap(bitmap);
        } catch (ExecutionException | InterruptedException ignored) {
        }

        // Current position
        FriendStatusItem position = positionRepository.createHomeState(user);
        this.currentPosition.setText(position.getPlaceText(realm));

        // an ongoing flight shows the plane bar, otherwise the next activity is shown
        if (position instanceof InFlightStatus) {
            InFlightStatus inFlight = (InFlightStatus) position;

            // Departure and arrival instants are shifted, with the given airport, through the
            // converter built from the app user's display setting.
            DateTime departureTime = timeZoneHelper.toAirportOrDisplayZone(
                    new DateTime(inFlight.getDepartureTimeMillis()),
                    inFlight.getDepartureAirport());

            this.departureTimeText.setText(DateTimeUtils.timeFormatter().print(departureTime));

            // The percent goes straight onto the seek bar's range; with a maximum of 100, a value
            // of 40 puts the plane 40% along.
            int value = inFlight.getProgressPercent();
            this.planeBar.setProgress(value);
            // Disabled so the plane only reflects progress and cannot be dragged.
            this.planeBar.setEnabled(false);

            DateTime destinationTime = timeZoneHelper.toAirportOrDisplayZone(
                    new DateTime(inFlight.getDestinationTimeMillis()),
                    inFlight.getArrivalAirport());
            this.destinationTimeText.setText(DateTimeUtils.timeFormatter().print(destinationTime));

            // Show plane bar
            this.ongoingFlightStatus.setVisibility(View.VISIBLE);
            // hide next activity for selected colleague
            this.nextActivity.setVisibility(View.GONE);
        } else {
            // hide plane bar
            this.ongoingFlightStatus.setVisibility(View.GONE);
            // Update next activity for selected colleague
            String nextFlight = position.getNextFlightText(realm);
            this.nextActivity.setText(nextFlight);

            // An empty next-activity text hides the line instead of leaving a blank.
            nextActivity.setVisibility(this.nextActivity.length() == 0 ? View.GONE
                    : View.VISIBLE);
        }
        // always hide the weather. When the weather is available,
        // it will be made visible inside refreshWeather()
        weatherLayout.setVisibility(View.GONE);

        // Load the weather
        handler.post(refreshTask);

        // check if colleague has live flight status
        boolean hasLiveFlight = hasLiveFlight(user, realm);

        // show feature panel
        final boolean isMe = user.getId() == this.user.getUser().getId();
        // Own statistics are always open, and others only when shared. For another colleague who
        // does not share, the icon drops to half opacity, the text is greyed and a click shows the
        // info dialog.
        final boolean canStatisticsBeAccessed = isMe || user.isSharingStatistics();

        featurePanel.setVisibility(View.VISIBLE);
        featurePanelLivetimes.setVisibility(hasLiveFlight ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every showUser, each lambda capturing this call's id and user.
        featurePanelLivetimes.setOnClickListener(v -> onLiveTimesClicked(userId, v));

        // The push panel is hidden for one's own profile.
        featurePanelPushNotifications.setVisibility(isMe ? View.GONE : View.VISIBLE);
        featurePanelPushNotifications.setOnClickListener(v -> toggleSubscription(userId, user, v));

        featurePanelStatisticsIcon.setAlpha(canStatisticsBeAccessed ? 1.0f : 0.5f);
        featurePanelStatisticsText.setTextColor(getResources().getColor(
                canStatisticsBeAccessed ? R.color.dark_text : R.color.txt_greyed_out));
        featurePanelStatistics.setOnClickListener(v -> onStatisticsClicked(
                canStatisticsBeAccessed, user, userId, v));
    }
}
