/*
 * Settings screen that ties each row's switch to a stored setting, edits the statistics-sharing
 * flag on the server, and starts a full data reload or a server-side deletion. onViewCreated wires
 * every row with a title, an initial switch state and a listener that writes the change through
 * settingsRepository. The time-zone switches instead take their state from applyTimeZoneSetting,
 * once for the current user and again whenever the single stored user changes. Reload and deletion
 * first check connectivity and MainViewState, then show the shared progressDialog. The
 * SettingsCallback and NetworkErrorListener methods dismiss or reconfigure that dialog, so they
 * rely on onViewCreated having created it.
 */
package aero.followme.ui.customobjects.main.activities.settings;

import aero.followme.R;
import aero.followme.controller.AppUserMapper;
import aero.followme.controller.ResponseHandler;
import aero.followme.sync.VersionChecker;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.response.UpdateProfileDataResponse;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.eventschange.ActionCallback;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.NetworkUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Transformations;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends BaseMainFragment implements NetworkErrorListener, SettingsCallback {

    @BindView(R.id.toolbar_title) public TextView toolbarTitle;
    @BindView(R.id.leftButton) public ImageButton exitButton;
    @BindView(R.id.scrollViewSettings) public ScrollView scrollView;
    @BindView(R.id.statistics_container) public LinearLayout statisticsContainer;
    @BindView(R.id.statistics_settings) public RelativeLayout statisticsSettings;
    @BindView(R.id.wifi_settings) public RelativeLayout usingWifiView;
    @BindView(R.id.settings_3g4g) public RelativeLayout using3g4gView;
    @BindView(R.id.timezone_of_device) public RelativeLayout timeZoneOfDevice;
    @BindView(R.id.timezone_of_airport) public RelativeLayout timeZoneOfAirport;
    @BindView(R.id.timezone_utc) public RelativeLayout timeZoneUTC;
    @BindView(R.id.time_setting_of_graph_container) public LinearLayout timeSettingOfGraphContainer;
    @BindView(R.id.timezone_settings_graph) public RelativeLayout graphTimeZoneOfDevice;
    @BindView(R.id.utc_settings_graph) public RelativeLayout graphTimeZoneUTC;
    @BindView(R.id.settings_roster) public RelativeLayout displayRosterCodes;
    @BindView(R.id.settings_iata) public RelativeLayout displayIATACodes;
    @BindView(R.id.settings_aircraft) public RelativeLayout displayAircraftTypes;
    @BindView(R.id.data_info) public ImageView infoData;
    @BindView(R.id.load_all_data) public Button loadAllData;
    @BindView(R.id.delete_all_data) public Button deleteMyData;

    /**
     * Unlike the other switches these are kept as fields, because applyTimeZoneSetting sets them
     * again whenever the user changes.
     */
    private SwitchCompat timeZoneDeviceSwitch;
    private SwitchCompat timeZoneAirportSwitch;
    private SwitchCompat timeZoneUtcSwitch;
    private SwitchCompat graphTimeZoneDeviceSwitch;
    private SwitchCompat graphTimeZoneUtcSwitch;
    /**
     * Set in onAttach only when the context is a FragmentActivity; every dialog is shown through
     * its fragment manager, so it must be non-null by then.
     */
    private FragmentActivity hostActivity;
    private Unbinder unbinder;
    private Action infoNavigator;
    /**
     * Holds the most recent confirmation or info dialog; each click replaces it.
     */
    private DialogInfo currentDialog;
    /**
     * One progress dialog shared by deletion and update; it is created in onViewCreated and turned
     * into the success message by onDeleteSuccess.
     */
    private DialogInfo progressDialog;
    private ApiClient apiClient;
    /**
     * Lets onUpdateFinished tell a user-started reload apart; startUpdate sets it before starting
     * the version check.
     */
    private boolean updateRequested = false;

    /**
     * Runs when the delete-all confirmation is accepted.
     */
    private ActionCallback deleteAction = () -> deleteAllData();

    /**
     * Each time-zone switch writes only its own option; the switches are set again from the user's
     * combined setting in applyTimeZoneSetting.
     */
    private void onAirportSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.AIRPORT, checked);
    }

    private void onUtcSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.UTC, checked);
    }

    private void onGraphDeviceSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.TIMEZONE_OF_DEVICE_GRAPH, checked);
    }

    private void onGraphUtcSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.UTC_GRAPH, checked);
    }

    public static SettingsFragment newInstance(Action infoNavigator) {
        SettingsFragment ret = new SettingsFragment();
        ret.setInfoNavigator(infoNavigator);
        return ret;
    }

    /**
     * Shows progress first, then asks the server to delete the current user's plan data; showError
     * and onDeleteSuccess are the methods that later dismiss or reconfigure this same dialog.
     */
    private void deleteAllData() {
        progressDialog.show(hostActivity.getSupportFragmentManager(), "delete_progress");
        apiClient.deleteAllPlanData(user.getUser());
    }

    /**
     * The flag is set first so that onUpdateFinished treats this completion as user-started. The
     * crew roster revisions are reset so that every crew roster is fetched again. With no crew
     * roster to fetch, this returns before any progress dialog is shown, so none is left open.
     */
    private void startUpdate() {
        updateRequested = true;
        flightRepository.resetRosterNumbers();
        if (flightRepository.findCrewCopies().isEmpty())
            return;
        progressDialog.show(hostActivity.getSupportFragmentManager(), "start_update_progress");
        // Cancelling only closes the progress dialog, while any selection, even an empty list,
        // leads to onUpdateFinished.
        new VersionChecker(new ItemSelectionCallback() {
            @Override
            public void onCancel() {
                progressDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onItemsSelected(List<String> selected) {
                onUpdateFinished();
            }
        }, true).start();
    }

    /**
     * Called from the version check started by startUpdate, which sets updateRequested first.
     */
    private void onUpdateFinished() {
        if (updateRequested) {
            progressDialog.dismissAllowingStateLoss();
            MainViewState.getInstance().setDialogDismissed(true);
            // The isTablet resource picks the branch: a phone finishes the activity to leave
            // settings, while a tablet keeps the fragment and needs a MainActivityTablet host for
            // the cast.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                getActivity().finish();
            } else {
                ((MainActivityTablet) getActivity()).clearInvitationFlags();
            }
        } else {
            MainViewState.getInstance().setAnimationsEnabled(false);
        }
    }

    /**
     * Maps one stored setting onto five switches. The listeners are attached before this runs, so
     * each setChecked that changes a switch also calls its handler and writes that option back
     * through settingsRepository.
     */
    private void applyTimeZoneSetting(TimeZoneDisplaySetting setting) {
        timeZoneDeviceSwitch.setChecked(setting == TimeZoneDisplaySetting.DEVICE);
        timeZoneAirportSwitch.setChecked(setting.isAirportTimeZone());
        timeZoneUtcSwitch.setChecked(setting == TimeZoneDisplaySetting.UTC);
        // The graph switches only refine an airport time-zone setting, so their container is
        // hidden for every other setting.
        timeSettingOfGraphContainer.setVisibility(setting.isAirportTimeZone() ? View.VISIBLE : View.GONE);
        graphTimeZoneDeviceSwitch.setChecked(setting == TimeZoneDisplaySetting.AIRPORT_WITH_DEVICE_ON_GRAPH);
        graphTimeZoneUtcSwitch.setChecked(setting == TimeZoneDisplaySetting.AIRPORT_WITH_UTC_ON_GRAPH);
    }

    // Tells the activity whether the content is scrolled to its top
    private void onScrollChanged() {
        // The difference is the last child's top minus the scroll offset: top 0 and scrollY 0 give
        // 0, meaning at top, while scrollY 120 gives -120, meaning scrolled away.
        int diff = (scrollView.getChildAt(scrollView.getChildCount() - 1).getTop() - (scrollView.getScrollY()));
        // Both calls cast to SettingsActivity; this listener is only registered in onViewCreated
        // when the host is one.
        if (diff == 0)
            ((SettingsActivity) getActivity()).onScrolledToTop();
        else ((SettingsActivity) getActivity()).onScrolledAway();
    }

    /**
     * The two host checks are independent; for any other host the click does nothing.
     */
    private void onExitClicked(View v) {
        if (getActivity() instanceof SettingsActivity) {
            getActivity().finish();
            // Called after finish, this replaces the exit animation with the slide-up pair.
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).collapseFriendsPanel();
            ((MainActivityTablet) getActivity()).showFragment(((MainActivityTablet) getActivity()).getMainMenuFragment(), R.id.left_fragment);
        }
    }

    /**
     * Roster codes, IATA codes and aircraft types change how the roster is shown, so these three
     * handlers also request a reload.
     */
    private void onRosterSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.ROSTER_CODES, checked);
        requestRosterReload();
    }

    private void onIataSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.IATA, checked);
        requestRosterReload();
    }

    private void onAircraftSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.AIRCRAFT_TYPES, checked);
        requestRosterReload();
    }

    /**
     * The main screen reloads its roster when it resumes; on the tablet it is already on screen.
     */
    private void requestRosterReload() {
        // The flag stays in MainViewState so another screen can act on it later; the direct reload
        // call is made only when the host is MainActivity.
        MainViewState.getInstance().setReloadRequested(true);
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).reloadRosterIfRequested();
    }

    private void onInfoClicked(View v) {
        // Resets the shared flag so the info screen shows the data-settings texts rather than the
        // auto-import texts.
        InfoSettingsFragment.autoImportMode = false;
        // infoNavigator must have come from newInstance or setInfoNavigator.
        infoNavigator.execute();
    }

    /**
     * Three outcomes: offline shows a no-internet error; while MainViewState reports isLoaded only
     * an info dialog appears; otherwise a confirmation runs deleteAction on accept and does
     * nothing on cancel.
     */
    private void onDeleteDataClicked(View v) {
        if (NetworkUtils.isConnected(getActivity())) {
            if (MainViewState.getInstance().isLoaded()) {
                currentDialog = DialogInfo.create(getString(R.string.caution), getString(R.string.data_is_updating),
                        null, null, DialogType.INFO);
                currentDialog.show(hostActivity.getSupportFragmentManager(), "confirm");
            } else {
                currentDialog = DialogInfo.create(getString(R.string.caution), getString(R.string.delete_all_caution),
                        deleteAction, () -> {}, DialogType.DELETE_ALL_DATA);
                currentDialog.show(hostActivity.getSupportFragmentManager(), "confirm");
            }
        } else {
            DialogInfo.create(getString(R.string.error_ups), getString(R.string.no_internet_connection), null,
                    null, DialogType.INFO).show(hostActivity.getSupportFragmentManager(), "noInternet");
        }
    }

    /**
     * Same gating as deletion, but with no confirmation step: when online and not isLoaded,
     * startUpdate runs at once.
     */
    private void onLoadAllDataClicked(View v) {
        if (NetworkUtils.isConnected(getActivity())) {
            if (MainViewState.getInstance().isLoaded()) {
                currentDialog = DialogInfo.create("", getString(R.string.data_is_updating),
                        null, null, DialogType.INFO);
                currentDialog.show(hostActivity.getSupportFragmentManager(), "update");
            } else { startUpdate(); }
        } else {
            DialogInfo.create(getString(R.string.error_ups), getString(R.string.no_internet_connection), null,
                    null, DialogType.INFO).show(hostActivity.getSupportFragmentManager(), "noInternet");
        }
    }

    /**
     * A null user comes from zero or several stored users; the time-zone switches then keep their
     * previous state.
     */
    private void onUserChanged(AppUser user) {
        if (user == null)
            return;
        applyTimeZoneSetting(user.getTimeZoneDisplaySetting());
    }

    private void onShareStatisticsChanged(CompoundButton button, boolean shared) {
        // Besides skipping no-op changes, this stops a loop: reportFailure calls
        // setChecked(!shared), which fires this listener again with the stored value, so no second
        // request is sent.
        if (shared == user.getUser().isSharingStatistics()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && NetworkUtils.isConnected(activity)) {
            // The whole profile is sent, built from the current user, with only the sharing flag
            // replaced; the local value changes only after the server accepts it.
            AppUserDTO appUserDto = new AppUserMapper().convert(user);
            appUserDto.ShareStatistics = shared;
            DialogInfo dialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
            dialog.show(activity.getSupportFragmentManager(), "progress");
            apiClient.editProfile(appUserDto, new Callback<UpdateProfileDataResponse>() {
                @Override
                public void onFailure(Call<UpdateProfileDataResponse> call, Throwable t) {
                    dialog.dismissAllowingStateLoss();
                    reportFailure();
                }

                @Override
                public void onResponse(Call<UpdateProfileDataResponse> call, Response<UpdateProfileDataResponse> response) {
                    dialog.dismissAllowingStateLoss();
                    UpdateProfileDataResponse responseBody = response.body();
                    // Failure means a non-success HTTP status or a body with HasError set; a
                    // successful status with an empty body counts as success.
                    if (!response.isSuccessful() || responseBody != null && responseBody.HasError) {
                        reportFailure();
                    } else {
                        userRepository.setSharingStatistics(appUserDto.ShareStatistics);
                    }
                }

                void reportFailure() {
                    // Puts the switch back to its previous position, which the early return at the
                    // top turns into a no-op.
                    button.setChecked(!shared);
                    Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Offline, only a toast appears and no request is sent.
            Toast.makeText(getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    private void onWifiSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.USING_WIFI, checked);
    }

    private void on3g4gSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.USING_3G_4G, checked);
    }

    private void onDeviceTimeZoneSwitched(CompoundButton button, boolean checked) {
        settingsRepository.updateSetting(SettingsOption.TIMEZONE_OF_DEVICE, checked);
    }

    /**
     * Dismisses the shared progress dialog, so it relies on onViewCreated having created it.
     */
    @Override
    public void onNoInternet() {
        progressDialog.dismissAllowingStateLoss();
        Toast.makeText(getActivity(), getResources().getString(R.string.error_ups),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves hostActivity null, and later dialog calls would dereference it.
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        // A new client is made each time the view is created.
        apiClient = new ApiClient();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls every bound view field; a second unbind on the same binder throws
        // IllegalStateException.
        unbinder.unbind();
    }

    public void setInfoNavigator(Action infoNavigator) {
        this.infoNavigator = infoNavigator;
    }

    @Override
    public void showError(String message) {
        progressDialog.dismissAllowingStateLoss();
        // Error code 130 is swapped for a localized message; any other text is shown verbatim.
        if (message.equals("130")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_code_130), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDeleteSuccess(Realm realm) {
        // The progress dialog is turned into a confirmation message rather than dismissed, so the
        // user sees the result in the same dialog.
        progressDialog.configure(getString(R.string.confirmation), getString(R.string.delete_success),
                null, null, DialogType.INFO);
        if (getActivity() instanceof MainActivityTablet)
            ((MainActivityTablet) getActivity()).collapseFriendsPanel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The content starts at its top, so the activity is told at once, and later changes come
        // from the scroll listener.
        if (getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).onScrolledToTop();
            scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> onScrollChanged());
        }

        // Registers this fragment with ResponseHandler as its settings view, the object on which
        // the SettingsCallback and NetworkErrorListener methods are called.
        ResponseHandler.getInstance().setSettingsView(this);
        toolbarTitle.setText(getString(R.string.program_settings));

        exitButton.setImageResource(R.drawable.close_screen_import);
        exitButton.setOnClickListener(SettingsFragment.this::onExitClicked);

        // Statistics sharing and, further down, data deletion are shown only for crew users.
        statisticsContainer.setVisibility(user.getUser().isCrew() ? View.VISIBLE : View.GONE);
        TextView statisticsTitle = statisticsSettings.findViewById(R.id.textView24);
        statisticsTitle.setText(getString(R.string.share_statistics_settings));
        SwitchCompat shareStatisticsSwitcher = statisticsSettings.findViewById(R.id.switcher);
        // The state is set before the listener is attached, so setting it does not send a profile
        // request; the other switches follow the same order.
        shareStatisticsSwitcher.setChecked(user.getUser().isSharingStatistics());
        shareStatisticsSwitcher.setOnCheckedChangeListener((c, s) -> onShareStatisticsChanged(c, s));

        TextView usingWifiTitle = usingWifiView.findViewById(R.id.textView24);
        usingWifiTitle.setText(getString(R.string.using_wifi));
        SwitchCompat wifiSwitcher = usingWifiView.findViewById(R.id.switcher);
        wifiSwitcher.setChecked(settings.isUsingWiFi());
        wifiSwitcher.setOnCheckedChangeListener((c, s) -> onWifiSwitched(c, s));

        TextView using3g4gTitle = using3g4gView.findViewById(R.id.textView24);
        using3g4gTitle.setText(getString(R.string.using_3g));
        SwitchCompat using3g4gSwitcher = using3g4gView.findViewById(R.id.switcher);
        using3g4gSwitcher.setChecked(settings.isUsing3G4G());
        using3g4gSwitcher.setOnCheckedChangeListener((c, s) -> on3g4gSwitched(c, s));

        TextView timeZoneDeviceTitle = timeZoneOfDevice.findViewById(R.id.textView24);
        timeZoneDeviceTitle.setText(getString(R.string.timezone_of_device));
        // These switches get no initial state here; applyTimeZoneSetting at the end sets it after
        // all listeners are attached.
        timeZoneDeviceSwitch = timeZoneOfDevice.findViewById(R.id.switcher);
        timeZoneDeviceSwitch.setOnCheckedChangeListener((c, s) -> onDeviceTimeZoneSwitched(c, s));

        TextView timeZoneAirportTitle = timeZoneOfAirport.findViewById(R.id.textView24);
        timeZoneAirportTitle.setText(getString(R.string.airport));
        timeZoneAirportSwitch = timeZoneOfAirport.findViewById(R.id.switcher);
        timeZoneAirportSwitch.setOnCheckedChangeListener((c, s) -> onAirportSwitched(c, s));

        TextView timeZoneUtcTitle = timeZoneUTC.findViewById(R.id.textView24);
        timeZoneUtcTitle.setText(getString(R.string.utc));
        timeZoneUtcSwitch = timeZoneUTC.findViewById(R.id.switcher);
        timeZoneUtcSwitch.setOnCheckedChangeListener((c, s) -> onUtcSwitched(c, s));

        TextView graphTimeZoneDeviceTitle = graphTimeZoneOfDevice.findViewById(R.id.textView24);
        graphTimeZoneDeviceTitle.setText(getString(R.string.timezone_of_device));
        graphTimeZoneDeviceSwitch = graphTimeZoneOfDevice.findViewById(R.id.switcher);
        graphTimeZoneDeviceSwitch.setOnCheckedChangeListener((c, s) -> onGraphDeviceSwitched(c, s));

        TextView graphTimeZoneUtcTitle = graphTimeZoneUTC.findViewById(R.id.textView24);
        graphTimeZoneUtcTitle.setText(getString(R.string.utc));
        graphTimeZoneUtcSwitch = graphTimeZoneUTC.findViewById(R.id.switcher);
        graphTimeZoneUtcSwitch.setOnCheckedChangeListener((c, s) -> onGraphUtcSwitched(c, s));

        TextView rosterCodesTitle = displayRosterCodes.findViewById(R.id.textView24);
        rosterCodesTitle.setText(getString(R.string.roster_codes));
        SwitchCompat rosterSwitch = displayRosterCodes.findViewById(R.id.switcher);
        rosterSwitch.setChecked(settings.isRosterCodes());
        rosterSwitch.setOnCheckedChangeListener((c, s) -> onRosterSwitched(c, s));

        TextView IATATitle = displayIATACodes.findViewById(R.id.textView24);
        IATATitle.setText(getString(R.string.iata));
        SwitchCompat IATASwitch = displayIATACodes.findViewById(R.id.switcher);
        IATASwitch.setChecked(settings.isIata());
        IATASwitch.setOnCheckedChangeListener((c, s) -> onIataSwitched(c, s));

        TextView aircraftTitle = displayAircraftTypes.findViewById(R.id.textView24);
        aircraftTitle.setText(getString(R.string.aircraft_type));
        SwitchCompat aircraftSwitch = displayAircraftTypes.findViewById(R.id.switcher);
        aircraftSwitch.setChecked(settings.isAircraftType());
        aircraftSwitch.setOnCheckedChangeListener((c, s) -> onAircraftSwitched(c, s));

        infoData.setOnClickListener(SettingsFragment.this::onInfoClicked);

        deleteMyData.setVisibility(user.getUser().isCrew() ? View.VISIBLE : View.GONE);
        deleteMyData.setOnClickListener(SettingsFragment.this::onDeleteDataClicked);
        // Created here because deletion, update and the response callbacks all share this one
        // instance.
        progressDialog = DialogInfo.create("", "", null,
                null, DialogType.PROGRESS);
        loadAllData.setOnClickListener(SettingsFragment.this::onLoadAllDataClicked);

        // Only a single stored user is taken as the current one
        Transformations.map(userRepository.observeAppUsers(), users -> {
            // For example two stored users map to null, which onUserChanged ignores.
            if (users != null && users.size() == 1) {
                return users.get(0);
            } else {
                return null;
            }
        }).observe(getViewLifecycleOwner(), user -> onUserChanged(user));

        // LiveData delivers its first value only once the view lifecycle has started, so the
        // switches are set from the current user now.
        applyTimeZoneSetting(user.getTimeZoneDisplaySetting());
    }
}
