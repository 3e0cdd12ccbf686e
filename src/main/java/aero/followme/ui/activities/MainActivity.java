/*
 * Runs the app's main screen as an abstract activity. It puts the roster, calendar header, crew
 * header, events and map fragments into fixed frames and picks which ones to show from the footer
 * tab and the number of selected crew. onCreate builds the fragments once and then observes
 * LiveData for the selected crew, the roster revisions and the stored app user. Those changes flow
 * into updateRosterCount, updateSelectedUsers, onScrollTimeChanged, applyPermission and
 * applyTimeZoneSetting. The selected time is shared state that the roster and both headers read
 * when they refresh. A handler polls for new invitations every 30 seconds, ads run on a countdown,
 * and subclasses supply the ad size and the navigation targets.
 */
package aero.followme.ui.activities;

import aero.followme.FollowMe;
import aero.followme.R;
import aero.followme.billing.BillingManager;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.RosterRevisionStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.d.sync.CalendarSyncManager;
import aero.followme.sync.VersionChecker;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.RosterRevision;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.UserPermission;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.response.InAppPurchaseResponse;
import aero.followme.data.remote.followme.model.response.NewInvitationResponse;
import aero.followme.notifications.OneSignalTagsUpdater;
import aero.followme.ui.customobjects.main.MainScreen;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;
import aero.followme.ui.customobjects.main.activities.CalendarHeaderFragment;
import aero.followme.ui.customobjects.main.activities.CalendarYearPopup;
import aero.followme.ui.customobjects.main.activities.CrewHeaderFragment;
import aero.followme.ui.customobjects.main.activities.importcalendar.ImportListener;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseView;
import aero.followme.ui.customobjects.main.activities.settings.SettingsOption;
import aero.followme.ui.customobjects.main.fragments.NoFriendsFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.AddEventFragment;
import aero.followme.ui.customobjects.main.eventschange.EventChangeDialog;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.customobjects.main.eventschange.EditEventFragment;
import aero.followme.ui.customobjects.main.flight.FlightMapFragment;
import aero.followme.ui.customobjects.main.roster.RosterFragment;
import aero.followme.ui.customobjects.main.roster.RosterSlotListener;
import aero.followme.ui.customobjects.main.roster_list.SelectRostersFragment;
import aero.followme.ui.events.EventsFragment;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuActions;
import aero.followme.ui.navigation.footer.FooterTab;
import aero.followme.utilities.AdUnits;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interfaces so that fragments, dialogs and the ResponseHandler singleton
 * can call back into the screen. The singleton is given this activity as its in-app purchase view,
 * home view and import calendar view.
 */
public abstract class MainActivity extends RealmActivity implements InAppPurchaseView, MenuActions, ImportListener,
        NetworkErrorListener, DateSelectionListener, RosterSlotListener, ItemSelectionCallback
{

    /**
     * Time the roster and headers are scrolled to, written only by setScrollTime. It starts as
     * null, and onScrollTimeChanged compares new values against it, so an equal time causes no
     * redraw.
     */
    private DateTime selectedTime;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.rightButton)
    public ImageButton rightMenuButton;

    @BindView(R.id.calendar_frame)
    public FrameLayout calendarFrame;

    @BindView(R.id.header_frame)
    public FrameLayout headerFrame;

    @BindView(R.id.roster_frame)
    public FrameLayout rosterFrame;

    @BindView(R.id.ad_view)
    public LinearLayout adViewContainer;

    @BindView(R.id.displayedTimeSetting)
    public TextView displayedTimeSetting;

    /**
     * Client used by fetchNewInvitations for the invitation request.
     */
    protected ApiClient apiClient = new ApiClient();

    /**
     * Footer tab shown; onCreate seeds it with ROSTER, and its observer passes each value to
     * showTab.
     */
    protected MutableLiveData<FooterTab> currentTab;
    protected CrewHeaderFragment crewHeader;
    protected CalendarHeaderFragment calendarHeader;
    protected SelectRostersFragment selectRostersFragment;
    protected MainMenuFragment mainMenu;
    protected RosterFragment rosterFragment;
    protected EventsFragment eventsFragment;

    /**
     * Startup mode read from the intent in onCreate; after registration it is reset to DEFAULT
     * once the welcome dialog is shown.
     */
    protected StartupMode startState;
    protected AdView adView;
    protected AdRequest adRequest;
    protected InterstitialAd interstitialAd;
    protected VersionChecker versionChecker;

    /**
     * Countdown of half the ads interval whose finish triggers onAdTimerFinished; it is null when
     * ads are off or were disabled.
     */
    protected CountDownTimer adTimer;

    /**
     * Last invitation count from the server, set by updateInvitationBadge and read through
     * getInvitationCount.
     */
    protected int invitationCount = 0;

    /**
     * Last selected-crew size seen by updateRosterCount; it starts at 0, so a first emission of 0
     * switches no fragments.
     */
    private int rosterCount;
    private CalendarSyncManager calendarSyncManager;
    /**
     * Created in onCreate before refreshTask first runs, because run() posts back to this handler.
     */
    private Handler uiHandler;

    /**
     * Invitation polling loop: it fetches, then reschedules itself, and onDestroy removes the
     * pending callback to end the loop.
     */
    private Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                fetchNewInvitations(realm);
            }
            finally
            {
                // The repost sits in finally so that polling continues even if the fetch throws;
                // 30 * 1000 gives 30000 ms.
                uiHandler.postDelayed(refreshTask, 30 * 1000);
            }
        }
    };

    /**
     * The time is stored first because all three refresh calls read selectedTime. Each call skips
     * its fragment when that fragment fails its isVisible() check.
     */
    private void setScrollTime(DateTime time)
    {
        this.selectedTime = time;
        refreshRosterFragmentTime();
        updateCalendarHeader();
        updateCrewHeader();
    }

    /**
     * Called from onPause; cancelling the timer means resumeAdTimers later starts a full countdown
     * again, not the time that was left.
     */
    private void pauseAdTimers()
    {
        if (adView != null)
        {
            adView.pause();
        }
        if (adTimer != null)
        {
            adTimer.cancel();
        }
    }

    /**
     * Uses the user's configured ads interval; zero or negative falls back to 180 seconds, which
     * setupAds halves to a 90 second countdown.
     */
    private int getAdsIntervalSec()
    {
        int result = this.currentUser.getAdsIntervalTimeSec();
        if (result <= 0)
        {
            result = 3 * 60; //3 minutes
        }
        return result;
    }

    /**
     * Runs on every onResume. At most one action runs per intent, with openInApp taking precedence
     * over intentOpenOverview, which takes precedence over intentOpenOverviewForUser.
     */
    private void handleIntentExtras()
    {
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }

        boolean openInAppIntent = extras.getBoolean("openInApp", false);
        boolean openOverviewIntent = extras.getBoolean("intentOpenOverview", false);
        // -1 marks a missing user id and skips that branch.
        long openOverviewForUserIntent = extras.getLong("intentOpenOverviewForUser", -1);
        boolean refreshRosterIntent = extras.getBoolean("intentRefreshRoster", false);

        if (openInAppIntent)
        {
            this.openSubscription();
        }
        else if (openOverviewIntent)
        {
            this.openOverview();
        }
        else if (openOverviewForUserIntent != -1)
        {
            // Only a user id that resolves to a stored crew user gets selected; an unknown id does
            // nothing.
            User openOverviewForUser = settingsRepository.findById(openOverviewForUserIntent);
            if (openOverviewForUser != null)
            {
                // Selecting one crew member makes the selected-crew LiveData emit, which drives
                // updateSelectedUsers and updateRosterCount.
                this.settingsRepository.selectCrew(Collections.singletonList(openOverviewForUserIntent));
                if (refreshRosterIntent)
                {
                    // Refreshes only when the intent asked for it and the user was found.
                    this.refreshData(false);
                }
            }
        }

        // Clears the extras so that the same action does not repeat on the next onResume.
        intent.replaceExtras(new Bundle());
    }

    private void updateCalendarHeader()
    {
        if (this.calendarHeader != null && this.calendarHeader.isVisible())
        {
            this.calendarHeader.updateHeader(selectedTime);
        }
    }

    /**
     * Needs a stored app user with a linked user and returns silently otherwise. The request is
     * asynchronous, so the badge changes later in the callback.
     */
    private void fetchNewInvitations(Realm realm)
    {
        AppUserStore appUserStore = new AppUserStore(realm);
        final AppUser appUser = appUserStore.getAppUser();
        if (appUser == null)
        {
            return;
        }

        final User user = appUser.getUser();
        if (user == null)
        {
            return;
        }
        apiClient.getNewInvitation(user.getId(), appUser.getToken(), new Callback<NewInvitationResponse>()
        {
            @Override
            public void onResponse(Call<NewInvitationResponse> call, Response<NewInvitationResponse> response)
            {
                /*
                 * Set number of new invitations
                 */
                NewInvitationResponse newInvitationResponse = response.body();
                // A missing body or an error flag leaves the badge as it was; network failures in
                // onFailure are also ignored.
                if (newInvitationResponse == null || newInvitationResponse.HasError)
                {
                    return;
                }
                else
                {
                    updateInvitationBadge(newInvitationResponse);
                }
            }

            @Override
            public void onFailure(Call<NewInvitationResponse> call, Throwable t)
            {

            }
        });
    }

    /**
     * Redraws the crew header for the user it already shows, so it picks up the new selected time.
     */
    private void updateCrewHeader()
    {
        if (this.crewHeader != null && this.crewHeader.isVisible())
        {
            this.crewHeader.showUser(this.crewHeader.getUserId());
        }
    }

    /**
     * Switches calendar auto-update off; onCreate calls this when the sync manager reports no user
     * permission.
     */
    private void disableCalendarAutoUpdate()
    {
        this.settingsStore.updateSetting(SettingsOption.CALENDAR_AUTO_UPDATE, false);
    }

    /**
     * Passes both the selected time and the user's current time zone display setting, so a zone
     * change also redraws the roster.
     */
    private void refreshRosterFragmentTime()
    {
        if (this.rosterFragment != null && this.rosterFragment.isVisible())
        {
            this.rosterFragment.updateDateAndZone(this.selectedTime, this.currentUser.getTimeZoneDisplaySetting());
        }
    }

    /**
     * Counterpart of pauseAdTimers; start() restarts the countdown from the beginning.
     */
    private void resumeAdTimers()
    {
        if (this.adTimer != null)
        {
            this.adTimer.start();
        }
        if (this.adView != null)
        {
            this.adView.resume();
        }
    }

    /**
     * Selects every crew member in name order; updateSelectedUsers calls it when the selection is
     * empty, which makes the selection emit again.
     */
    private void selectAllUsers()
    {
        List<User> overviewUsers = settingsRepository.findCrewSortedByName();

        List<Long> userIds = new LinkedList<>();
        for (User user : overviewUsers)
        {
            userIds.add(user.getId());
        }
        settingsRepository.selectCrew(userIds);
    }

    /**
     * The positive action opens the subscription screen and the negative action does nothing.
     */
    private void showSubscriptionExpired()
    {
        DialogInfo.create(
                "",
                getString(R.string.POP_UP_SUBSCRIPTION_EXPIRED),
                this::openSubscription,
                () ->
                {
                },
                DialogType.PURCHASE_EXPIRED
        ).show(getSupportFragmentManager(), "");
    }

    /**
     * The positive action goes through closePurchaseDialog, and the promo is then marked as shown
     * in app-wide state.
     */
    private void showExpiryPromo(String promoText)
    {
        DialogInfo.create(
                "",
                promoText,
                () -> closePurchaseDialog(),
                () ->
                {
                },
                DialogType.PURCHASE_EXPIRED
        ).show(getSupportFragmentManager(), "");

        FollowMe.setPromoDialogShown(true);
    }

    /**
     * Hides the container, then cancels the timer and pauses the banner and drops both. With the
     * fields null, the pause, resume and destroy paths skip them.
     */
    private void disableAds()
    {
        Log.i("purchase", "switchOffAdvert");
        if (this.adViewContainer != null)
        {
            this.adViewContainer.setVisibility(View.GONE);
        }
        if (this.adTimer != null)
        {
            this.adTimer.cancel();
            this.adTimer = null;
        }
        if (this.adView != null)
        {
            this.adView.pause();
            this.adView = null;
        }
    }

    /**
     * Runs only when the user's permission does not hide ads. The banner shows or hides itself
     * depending on the load result. The interstitial is only loaded when the timer finishes, and
     * the timer is created here but started by resumeAdTimers in onResume.
     */
    private void setupAds()
    {
        if (currentUser.getUser().getUserPermission().hidesAdvertisements() == false)
        {
            this.adView = new AdView(this);
            this.adViewContainer.addView(this.adView);
            this.adViewContainer.setVisibility(View.VISIBLE);

            this.adView.setAdUnitId(AdUnits.getBannerAdUnit(userRepository.getCurrentUser()));
            this.adView.setAdSize(createAdSize());
            this.adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            this.adRequest = builder.build();
            this.adView.loadAd(adRequest);

            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(AdUnits.getInterstitialAdUnit(userRepository.getCurrentUser()));

            // With the default 180 seconds this is 90, so the timer runs 90000 ms in 1 s ticks;
            // onTick does nothing.
            int interval = this.getAdsIntervalSec() / 2;
            adTimer = new CountDownTimer(interval * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished)
                {
                }

                @Override
                public void onFinish()
                {
                    MainActivity.this.onAdTimerFinished();
                }
            };
        }
    }

    /**
     * Tags crash reports with the user id.
     */
    private void setCrashlyticsUser(AppUser user)
    {
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(user.getUserId()));
    }

    /**
     * Registers this activity as the purchase view and creates a BillingManager with a listener
     * that only logs. refreshData calls this again, so each refresh creates a new BillingManager.
     */
    protected void initServices()
    {
        ResponseHandler.getInstance().setInAppPurchaseView(this);
        new BillingManager(this, new BillingListener()  );
    }

    /**
     * Used by updateSelectedUsers to put the current user first in the roster order.
     */
    private boolean isCurrentUser(Long x)
    {
        return x == currentUser.getUser().getId();
    }

    /**
     * Picks the selected ids other than the current user for the name-sorted part of the roster
     * order.
     */
    private boolean isOtherUser(Long x)
    {
        return x != currentUser.getUser().getId();
    }

    /**
     * Acts only on a real change in count, and switches fragments only while the roster fragment
     * is visible. For example, going from 1 to 3 on the roster tab calls
     * showFragmentsForRosterCount(3), which hides the crew header; on another tab the count is
     * only recorded.
     */
    private void updateRosterCount(Integer newCount)
    {
        boolean hasCountChanged = newCount != rosterCount;
        if (hasCountChanged)
        {
            rosterCount = newCount;
            if (rosterFragment != null && rosterFragment.isVisible())
            {
                showFragmentsForRosterCount(newCount);
            }
        }
    }

    private void onScrollTimeChanged(DateTime scrollDateTime)
    {
        // A null time arrives when the store does not hold exactly one app user and is ignored,
        // like an unchanged time.
        boolean timeChanged = (scrollDateTime != null) && (!scrollDateTime.equals(selectedTime));
        if (timeChanged)
        {
            setScrollTime(scrollDateTime);
        }
    }

    /**
     * Only turns ads off; a permission that allows ads does not set them up again here.
     */
    private void applyPermission(UserPermission permission)
    {
        boolean shouldDisableAds = permission.hidesAdvertisements();
        if (shouldDisableAds)
        {
            disableAds();
        }
    }

    /**
     * A null setting is ignored. Device, UTC and airport zones each set their label, while any
     * other value keeps the old label.
     */
    private void applyTimeZoneSetting(TimeZoneDisplaySetting timeZoneDisplaySetting)
    {
        if (timeZoneDisplaySetting == null)
        {
            return;
        }

        if (timeZoneDisplaySetting == TimeZoneDisplaySetting.DEVICE)
        {
            this.displayedTimeSetting.setText(getString(R.string.roster_timezone_device));
        }
        else if (timeZoneDisplaySetting == TimeZoneDisplaySetting.UTC)
        {
            this.displayedTimeSetting.setText(getString(R.string.roster_timezone_utc));
        }
        else if (timeZoneDisplaySetting.isAirportTimeZone())
        {
            this.displayedTimeSetting.setText(getString(R.string.roster_timezone_airport));
        }

        // Passes the unchanged time so the roster and headers redraw in the new zone.
        this.setScrollTime(this.selectedTime);
    }

    /**
     * Called by the currentTab observer; tabs without a case do nothing.
     */
    private void showTab(FooterTab section)
    {
        switch (section)
        {
            case ROSTER:
                this.showRosterTab(realm);
                break;
            case OVERVIEW:
                this.showOverviewTab();
                break;
            case EVENTS:
                this.showEventsTab();
                break;
            default:
                break;
        }
    }

    /**
     * An empty revision map is ignored, as are revisions that arrive while the roster is not
     * visible.
     */
    private void updateRosterRevisions(Map<Long, Integer> revisions)
    {
        if (rosterFragment != null && rosterFragment.isVisible() && !revisions.isEmpty())
        {
            rosterFragment.onRevisionsChanged(revisions);
        }
    }

    /**
     * An empty selection with crew available selects everyone, and the handler then runs again
     * with the full list. An empty selection with no crew falls through and shows the no-friends
     * screen via a count of 0.
     */
    private void updateSelectedUsers(List<Long> selectedUserIds)
    {
        if (selectedUserIds.size() == 0 && settingsRepository.findCrewSortedByName().size() > 0)
        {
            selectAllUsers();
        }
        else
        {
            if (selectedUserIds.size() == 1)
            {
                // With exactly one user selected, the crew header shows that user.
                crewHeader.showUser(selectedUserIds.get(0));
            }

            showFragmentsForRosterCount(selectedUserIds.size());

            // Split selected userIds into current and others
            List<Long> userIds = new LinkedList<>();

            // Add current user in first position
            selectedUserIds.stream()
                    .filter(x -> isCurrentUser(x))
                    .findFirst()
                    .ifPresent(userIds::add);

            // Add others sorted by full name
            selectedUserIds.stream()
                    .filter(x -> isOtherUser(x))
                    .map(settingsRepository::findById)
                    .sorted(Comparator.comparing(User::getFullName))
                    .forEach(x -> userIds.add(x.getId()));

            rosterFragment.reloadUsers(userIds);
        }
    }

    private void showPromoDialog(String promoText)
    {
        showExpiryPromo(promoText);
    }

    /**
     * Opens the subscription screen and then dismisses every open info dialog, including the promo
     * dialog that called it.
     */
    private void closePurchaseDialog()
    {
        openSubscription();
        DialogInfo.dismissAll(getSupportFragmentManager());
    }

    @Override
    public void onPurchaseResponse(InAppPurchaseResponse purchaseResponse)
    {

    }

    /**
     * Besides the message, stops the refresh spinner so the menu does not stay in the loading
     * state.
     */
    @Override
    public void onNoInternet()
    {
        showInfoDialog(getString(R.string.no_internet_connection));
        resetRefreshState();
    }

    @Override
    public void onEmptySlotSelected(DateTime startTime)
    {
        // Offline, only a message is shown and no event dialog opens.
        if (!NetworkUtils.isConnected(this))
        {
            showInfoDialog(getString(R.string.no_internet_connection));
            return;
        }

        EventChangeDialog dialog = new EventChangeDialog();
        // The base time is set statically on AddEventFragment before the dialog shows, and
        // clearPlan drops any plan left from an earlier edit.
        AddEventFragment.setBaseDateTime(startTime);
        dialog.clearPlan();
        dialog.show(getSupportFragmentManager(), "changeEvent");
    }

    @Override
    public void onPlanSlotSelected(PlanData planData, DateTime planStartTime)
    {
        if (!NetworkUtils.isConnected(this))
        {
            showInfoDialog(getString(R.string.no_internet_connection));
            return;
        }

        EventChangeDialog dialog = new EventChangeDialog();
        // The plan is handed over through static setters on the dialog and the edit fragment
        // before showing.
        EventChangeDialog.setPlan(planData);
        EditEventFragment.setPlanData(planData);
        AddEventFragment.setBaseDateTime(planStartTime);
        dialog.show(getSupportFragmentManager(), "changeEvent");
    }

    /**
     * Collects the emails of all selected crew and opens the year popup below the calendar frame
     * at the current scroll date.
     */
    @Override
    public void onDismiss()
    {
        List<String> allSelectedEmails = new LinkedList<>();
        for (Long overviewUserId : settingsRepository.findSelectedCrewIds())
        {
            User user = settingsRepository.findById(overviewUserId);
            allSelectedEmails.add(user.getEmail());
        }

        CalendarYearPopup calendarYearPopup = new CalendarYearPopup(this, BaseActivity.sessionValid, allSelectedEmails, currentUser.getScrollDateTime());
        calendarYearPopup.showAsDropDown(calendarFrame);
        calendarYearPopup.setFocusable(true);
        calendarYearPopup.update();
    }

    @Override
    public void onStartChanged(long userId)
    {
        // The own roster opens in place, any other user in a modal roster
        boolean isCurrentUser = userId == userRepository.getCurrentUser().getId();
        if (isCurrentUser)
        {
            settingsRepository.selectCrew(Collections.singletonList(userId));
            showRosterTab(realm);
        }
        else
        {
            openModalRoster(userId);
        }
    }

    /**
     * Hides the calendar header and puts the flight map for that user in the roster frame.
     * commitAllowingStateLoss lets the change go through even after the activity state is saved.
     */
    @Override
    public void onEndChanged(long userId)
    {
        MainScreen mapScreen = MainScreen.MAP;
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(this.calendarHeader);
        fragmentTransaction.replace(R.id.roster_frame, FlightMapFragment.newInstance(userId));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Reloads data after a calendar import and tells the user that syncing is under way.
     */
    @Override
    public void onImportSucceeded()
    {
        refreshData(false);
        Toast.makeText(this, this.getString(R.string.synchronizing_calendar), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onImportFailed(String reason)
    {
        Toast.makeText(this, this.getString(R.string.synchronizing_calendar_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDurationChanged(long duration)
    {
        MainScreen timeMode = MainScreen.LIVE_TIME;
    }

    @Override
    public void onSubscriptionRequired()
    {
        showInfoDialog(getString(R.string.data_is_updating));
    }

    /**
     * Ends the menu refresh animation and marks the view as not loading, undoing what refreshData
     * sets.
     */
    protected void resetRefreshState()
    {
        if (mainMenu != null)
        {
            mainMenu.finishRefresh(getString(R.string.refresh));
        }
        MainViewState.getInstance().setLoaded(false);
    }

    @Override
    public void onNetworkRequired()
    {
        showInfoDialog(getString(R.string.no_internet_connection));
    }

    /**
     * Order matters: views are bound before use, uiHandler exists before refreshTask runs its
     * first fetch, and mainMenu and versionChecker exist before the final refreshData, which calls
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        this.currentTab = new MutableLiveData<>(FooterTab.ROSTER);

        this.uiHandler = new Handler();
        // Runs the first invitation fetch at once; later runs are posted every 30 seconds.
        this.refreshTask.run();

        this.setupAds();
        this.setCrashlyticsUser(this.currentUser);
        FirebaseAnalytics.getInstance(this);

        new OneSignalTagsUpdater().updateUserTags();

        this.mainMenu = MainMenuFragment.newInstance(this);

        this.versionChecker = new VersionChecker(this);
        this.calendarSyncManager = new CalendarSyncManager(realm, getApplication());
        // Without permission, calendar auto-update is switched off and the expired-subscription
        // dialog is shown.
        if (this.calendarSyncManager.hasNoUserPermission())
        {
            this.disableCalendarAutoUpdate();
            this.showSubscriptionExpired();
        }

        initServices();

        FollowMe.setFirstStart(false);

        startState = (StartupMode) getIntent().getSerializableExtra("start_app_state_key");
        // After registration, the extra is removed and the mode reset so the welcome dialog
        // appears only once. Crew are asked to import their roster and other users to find
        // friends.
        if (startState != null && startState.matches(StartupMode.AFTER_REGISTRATION))
        {
            Intent intent = getIntent();
            intent.removeExtra("start_app_state_key");

            FollowMe.setRegistrationCompleted(true);
            startState = StartupMode.DEFAULT;

            AppUserStore appUserStore = new AppUserStore(realm);
            AppUser appUser = appUserStore.getAppUser();
            User user = appUser.getUser();

            String alertMessage =
                user.isCrew()
                    ? getString(R.string.registration_successful_import_roster_now)
                    : getString(R.string.registration_successful_find_friends_now);

            DialogInfo.create(
                getString(R.string.information),
                alertMessage,
                user.isCrew() ? this::importRosterAfterRegistration : this::findFriendsAfterRegistration,
                null,
                DialogType.INFO
            ).show(getSupportFragmentManager(), "register_successful");
        }

        // Sets the stored scroll time to now; the app-user observer then delivers it to
        // onScrollTimeChanged.
        userRepository.setScrollTime(DateTime.now());

        // These fragments are created once and reused by showFragmentsForRosterCount and the tab
        // methods.
        this.selectRostersFragment = SelectRostersFragment.newInstance();
        this.rosterFragment = RosterFragment.newInstance(
                this.settingsRepository.findSelectedCrewIds(),
                userRepository.getAppUser().getScrollDateTime(),
                this.currentUser.getTimeZoneDisplaySetting()
        );
        this.calendarHeader = CalendarHeaderFragment.newInstance(this.currentUser.getScrollDateTime());
        this.crewHeader = CrewHeaderFragment.newInstance();
        this.eventsFragment = EventsFragment.newInstance();

        // Each change in the selected crew's size goes to updateRosterCount.
        Transformations.map(this.settingsRepository.findSelectedCrewLive(), x -> x.size()).observe(this, count -> updateRosterCount(count));
        // Maps unresolved revisions to revision number by user id; if two revisions share a user
        // id, Collectors.toMap throws IllegalStateException.
        Transformations.map(new RosterRevisionStore(realm).findAllLive(), unresolvedRevisions -> unresolvedRevisions.stream().collect(Collectors.toMap(RosterRevision::getUserId, RosterRevision::getNumber))).observe(this, revisions -> updateRosterRevisions(revisions));
        // The selected crew's ids go to updateSelectedUsers, which orders and reloads the roster.
        Transformations.map(this.settingsRepository.findSelectedCrewLive(), x -> x.stream().map(User::getId).collect(Collectors.toList())).observe(this, selectedUserIds -> updateSelectedUsers(selectedUserIds));
        // Each of these three app-user mappings reads a value only when exactly one app user is
        // stored. Otherwise it yields null for the scroll time and zone, and
        // UserPermission.NOTHING for the permission.
        Transformations.map(userRepository.observeAppUsers(), list ->
        {
            AppUser user = (list != null && list.size() == 1) ? list.get(0) : null;
            return (user != null) ? user.getScrollDateTime() : null;
        }).observe(this, scrollDateTime -> onScrollTimeChanged(scrollDateTime));
        Transformations.map(userRepository.observeAppUsers(), list ->
        {
            AppUser user = (list != null && list.size() == 1) ? list.get(0) : null;
            return (user != null && user.getUser() != null) ? user.getUser().getUserPermission() : UserPermission.NOTHING;
        }).observe(this, permission -> applyPermission(permission));
        Transformations.map(userRepository.observeAppUsers(), list ->
        {
            AppUser user = (list != null && list.size() == 1) ? list.get(0) : null;
            return (user != null) ? user.getTimeZoneDisplaySetting() : null;
        }).observe(this, timeZoneDisplaySetting -> applyTimeZoneSetting(timeZoneDisplaySetting));
        // Because currentTab starts with ROSTER, this observer shows the roster tab once the
        // activity is started.
        this.currentTab.observe(this, tab ->
        {
            showTab(tab);
        });
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.select_rosters_frame, this.selectRostersFragment);
        fragmentTransaction.commit();

        // Counts this app open for the review prompt.
        ReviewRequester requester = new ReviewRequester(this);
        requester.recordAppOpen();

        // Set the loading indicator then refresh data
        this.refreshData(false);


    }

    /**
     * Destroys the banner and removes the pending polling task so the invitation loop stops.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adView != null) adView.destroy();
        uiHandler.removeCallbacks(refreshTask);
        finish();
    }

    /**
     * setIntent makes the following onResume read the new intent's extras in handleIntentExtras.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        this.pauseAdTimers();
    }

    /**
     * Re-registers this activity with ResponseHandler, handles intent extras, resumes ads and
     * reloads the roster if asked. It also clears the pending update and sync flags, then starts
     * calendar sync.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        ResponseHandler.getInstance().setHomeView(this);

        this.handleIntentExtras();
        this.resumeAdTimers();

        if (!MainViewState.getInstance().isInitialized())
        {
            MainViewState.getInstance().setInitialized(false);
        }

        this.reloadRosterIfRequested();

        if (MainViewState.getInstance().isUpdatePending())
        {
            MainViewState.getInstance().setLoaded(false);
            MainViewState.getInstance().setUpdatePending(false);
        }

        if (MainViewState.getInstance().isSyncRequested())
        {
            MainViewState.getInstance().setSyncRequested(false);
        }

        ResponseHandler.getInstance().setImportCalendarView(this);

        this.calendarSyncManager.startCalendarSync();

        // Warn about an expiring promo offer
        if (userRepository.isEligibleForPromo())
        {
            long daysLeft = userRepository.getPromoDaysLeft();
            // One day left picks the singular text, and the day count is formatted into the
            // string; for example, 3 days uses the plural text with 3.
            String promoText = String.format(getString(daysLeft == 1 ?
                    R.string.POP_UP_PROMO_WILL_EXPIRE_ONE_DAY :
                    R.string.POP_UP_PROMO_WILL_EXPIRE), daysLeft);

            Handler handler = new Handler();
            // Shows the promo 500 ms later instead of during onResume itself.
            handler.postDelayed(() -> showPromoDialog(promoText), 500);
        }
    }

    /**
     * A changed display setting asks for this; the roster then reads the settings again.
     */
    public void reloadRosterIfRequested()
    {
        if (MainViewState.getInstance().isReloadRequested())
        {
            // The flag is cleared first so that one request causes one reload of the same user
            // ids.
            MainViewState.getInstance().setReloadRequested(false);
            this.rosterFragment.reloadUsers(this.rosterFragment.getUserIds());
        }
    }

    /**
     * Looks up the map fragment by tag and stops and releases it if present; logout calls this
     * before leaving.
     */
    public void refreshMap()
    {
        FlightMapFragment mapFragment = (FlightMapFragment) getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
        if (mapFragment != null)
        {
            mapFragment.onStopInternal();
            mapFragment.release();
        }
    }

    protected void openModalRoster(long userId)
    {
        MainScreen modalRosterScreen = MainScreen.MODAL_ROSTER;
    }

    public void showOverviewTab()
    {
        MainScreen overviewScreen = MainScreen.OVERVIEW;
    }

    /**
     * Selects only this user, then redraws the roster tab from the store's selection count.
     */
    public void switchToUser(long userId)
    {
        settingsRepository.selectCrew(Collections.singletonList(userId));
        showRosterTab(realm);
    }

    public void switchToCurrentUser(Realm realm)
    {
        switchToUser(currentUser.getUserId());
    }

    /**
     * The right menu button shows only when there is more than one crew member. A count of 0 shows
     * the no-friends screen, 1 shows both headers and the roster, and more hides the crew header.
     */
    void showFragmentsForRosterCount(int rosterCount)
    {
        setRightMenuVisible(settingsRepository.findCrewSortedByName().size() > 1);

        if (rosterCount == 0)
        {
            // Show no crew fragment, hide crew header
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(this.calendarHeader);
            fragmentTransaction.hide(this.crewHeader);
            fragmentTransaction.replace(R.id.roster_frame, NoFriendsFragment.newInstance());
            fragmentTransaction.commit();
        }
        else if (rosterCount == 1)
        {
            // Show crew header, show single user
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.calendar_frame, this.calendarHeader);
            fragmentTransaction.replace(R.id.header_frame, this.crewHeader);
            fragmentTransaction.replace(R.id.roster_frame, this.rosterFragment);
            fragmentTransaction.show(this.calendarHeader);
            fragmentTransaction.show(this.crewHeader);
            fragmentTransaction.commit();
        }
        else
        {
            // Show calendar header, hide crew header
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.calendar_frame, this.calendarHeader);
            fragmentTransaction.replace(R.id.roster_frame, this.rosterFragment);
            fragmentTransaction.show(this.calendarHeader);
            fragmentTransaction.hide(this.crewHeader);
            fragmentTransaction.commit();
        }
    }

    /**
     * Uses the selected-crew count from the store, not the cached rosterCount.
     */
    public void showRosterTab(Realm realm)
    {
        toolbarTitle.setText(getResources().getString(R.string.roster));
        MainScreen modalRosterScreen = MainScreen.ROSTER;
        showFragmentsForRosterCount(settingsRepository.countSelectedCrew());
    }

    /**
     * Creates a new EventsFragment on each call, shows the calendar header, hides the crew header
     * and the right menu.
     */
    public void showEventsTab()
    {
        toolbarTitle.setText(getResources().getString(R.string.events_together));
        MainScreen eventsScreen = MainScreen.EVENTS;
        setRightMenuVisible(false);

        this.eventsFragment = EventsFragment.newInstance();
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(this.calendarHeader);
        fragmentTransaction.hide(this.crewHeader);
        fragmentTransaction.replace(R.id.roster_frame, this.eventsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Records the update time and stops the refresh spinner. An empty list ends there without a
     * dialog; otherwise a dialog lists the updated rosters.
     */
    @Override
    public void onItemsSelected(List<String> roster)
    {
        new SettingsStore(realm).setLastUpdate(DateTime.now().getMillis());
        this.resetRefreshState();

        if (roster.isEmpty())
        {
            return;
        }

        String rosterUpdateMessage = ViewUtils.rosterUpdateMessage(roster, this.settingsRepository, this);
        DialogInfo.createInfoOnly(
                getString(R.string.information),
                rosterUpdateMessage,
                DialogType.INFO
        ).show(this.getSupportFragmentManager(), "rosters_updated");
    }

    @Override
    public void onCancel()
    {
        resetRefreshState();
    }

    /**
     * Only a caller passing true is stopped when offline. Otherwise it registers services, marks
     * the view as loading, starts the menu animation and runs the version check.
     */
    public void refreshData(boolean showErrorDialog)
    {
        if (showErrorDialog && !NetworkUtils.isConnected(this))
        {
            showInfoDialog(getString(R.string.no_internet_connection));
        }
        else
        {
            initServices();
            ResponseHandler.getInstance().setImportCalendarView(this);
            MainViewState.getInstance().setLoaded(true);
            mainMenu.startRefreshAnimation();
            mainMenu.setRefreshTitle(getString(R.string.update_data));
            this.versionChecker.start();
        }
    }

    /**
     * Any exception from show is swallowed, and the message is then not shown.
     */
    public void showInfoDialog(String message)
    {
        DialogInfo dialog = DialogInfo.create(
                getResources().getString(R.string.confirmation),
                message,
                null,
                null,
                DialogType.INFO
        );
        try
        {
            dialog.show(getSupportFragmentManager(), "progress_dialog");
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onDateSelected(DateTime dateSelected)
    {
        if (dateSelected == null)
        {
            return;
        }

        // In UTC mode the picked wall-clock time is read as UTC. For example, 10:00 at UTC+2
        // (08:00 UTC) becomes 10:00 UTC.
        boolean shouldConvertToUtc = currentUser.getTimeZoneDisplaySetting() == TimeZoneDisplaySetting.UTC;
        if (shouldConvertToUtc)
        {
            DateTimeZone zone = dateSelected.getZone();
            long modifiedTime = zone.getMillisKeepLocal(DateTimeZone.UTC, dateSelected.getMillis());
            dateSelected = new DateTime(modifiedTime);
        }

        // Storing the time lets the app-user observer push it back through onScrollTimeChanged.
        userRepository.setScrollTime(dateSelected);
    }

    /**
     * Stores the count in MainViewState and the field, shows the badge for a count above 0 and
     * hides it for 0. It then refreshes the menu adapter, which can show the count too.
     */
    public void updateInvitationBadge(NewInvitationResponse newInvitationResponse)
    {
        LinearLayout newInvitationBadgeView = findViewById(R.id.toolbar_new_invitation_badge);

        MainViewState.getInstance().setCount(newInvitationResponse.NumberOfNewInvitation);
        this.invitationCount = newInvitationResponse.NumberOfNewInvitation;

        if (this.invitationCount > 0)
        {
            TextView numberOfNewInvitation = findViewById(R.id.toolbar_invitation_number);
            // The label is capped: 100 or more shows 99, so 150 displays "99".
            int count = newInvitationResponse.NumberOfNewInvitation >= 100 ? 99 : newInvitationResponse.NumberOfNewInvitation;
            numberOfNewInvitation.setText(String.valueOf(count));
            newInvitationBadgeView.setVisibility(View.VISIBLE);
        }
        else
        {
            newInvitationBadgeView.setVisibility(View.GONE);
        }

        if (this.mainMenu != null)
        {
            this.mainMenu.refreshAdapter();
        }
    }

    public int getInvitationCount()
    {
        return this.invitationCount;
    }

    /**
     * Banner size for setupAds, supplied by the subclass.
     */
    protected abstract AdSize createAdSize();

    /**
     * Requests an interstitial and shows it if already loaded; otherwise the countdown starts
     * again for another half interval.
     */
    protected void onAdTimerFinished()
    {
        this.interstitialAd.loadAd(adRequest);
        if (this.interstitialAd != null && this.interstitialAd.isLoaded())
        {
            this.interstitialAd.show();
        }
        else
        {
            this.adTimer.start();
        }
    }

    /**
     * The caller's flag alone is not enough: the button also needs more than one crew member.
     */
    protected void setRightMenuVisible(boolean visible)
    {
        this.rightMenuButton.setVisibility(visible && settingsRepository.findCrewSortedByName().size() > 1 ? View.VISIBLE : View.GONE);
    }

    protected abstract void importRosterAfterRegistration();

    protected abstract void findFriendsAfterRegistration();

    public abstract void openOverview();

    protected abstract void openSubscription();

    /**
     * Releases the map, then starts LogoutActivity with flags that clear the task, and finishes
     * this activity.
     */
    public void logout()
    {
        refreshMap();

        Intent intent = new Intent(this, LogoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void showErrorDialog(String error)
    {
    }

    /**
     * Billing callbacks here only log setup completion and each purchase found.
     */
    protected class BillingListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished(){
            Log.i("MainActivity", "BillingClientSetupFinished()");
        }
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            for (Purchase purchase : purchases){
                Log.i("MainActivity", "Purchase found: " + purchase.toString());
            }
        }
    }
}
