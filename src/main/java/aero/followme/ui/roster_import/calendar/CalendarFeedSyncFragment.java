/*
 * Lets the user set, replace or remove the calendar feed URL for their airline. The provider is
 * picked from the user's airline code when the view is created. Typed URLs go through one dialog
 * and are checked against that provider's pattern before ProfileService.updateCalendarUrl receives
 * them. Turning the switch off or submitting empty text sends null instead. After each server
 * response, updateViews redraws the row and the switch from user.getCalendarUrl(), so that stored
 * value is the state the screen shows.
 */
package aero.followme.ui.roster_import.calendar;

import aero.followme.R;
import aero.followme.controller.ResultCallback;
import aero.followme.d.sync.ProfileService;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.settings.SettingsOption;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.core.content.res.ResourcesCompat;

import java.util.Optional;

/**
 * Fragment for calendar feed synchronisation setting.
 */
public class CalendarFeedSyncFragment extends BaseMainFragment {

    /**
     * Set in onViewCreated from the user's airline. It is used for URL validation and for the help
     * link.
     */
    private CalendarFeedProvider feedProvider;

    @BindView(R.id.leftButton)
    public ImageButton backButton;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.calendar_feed_sync_help_button)
    public TextView helpButton;

    @BindView(R.id.input_setting)
    public ConstraintLayout inputSetting;

    @BindView(R.id.setting_icon)
    public ImageView settingIcon;

    @BindView(R.id.setting_title)
    public TextView settingTitle;

    @BindView(R.id.setting_value)
    public TextView settingValue;

    @BindView(R.id.activation_switch)
    public SwitchCompat activationSwitch;

    /**
     * Must be set before the back button is pressed, because onBackClicked calls it directly.
     */
    private Action backPressCallback;
    private Unbinder unbinder;
    private ProfileService feedService;

    public CalendarFeedSyncFragment() {
        // Required empty public constructor
    }

    public static CalendarFeedSyncFragment newInstance(Action callback) {
        CalendarFeedSyncFragment fragment = new CalendarFeedSyncFragment();
        fragment.setBackPressCallback(callback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_calendar_feed_sync, container, false);
        // Kept so onDestroyView can clear the bound view fields again.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. The binding object throws IllegalStateException if unbind
        // runs a second time.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarTitle.setText(getResources().getString(R.string.calendar_feed_sync_import));
        feedService = new ProfileService();
        // forAirline throws when the user's airline code has no constant, so the view can only be
        // set up for a supported airline.
        feedProvider = CalendarFeedProvider.forAirline(user.getUser().getAirline().getCode());

        settingIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_insert_link_24, null));
        settingTitle.setText(getString(R.string.calendar_feed_sync_url));

        // Runs before the switch listener is attached. Setting the initial checked state therefore
        // does not reach onActivationToggled, which would open the URL dialog.
        updateViews();

        inputSetting.setOnClickListener(this::onInputClicked);
        activationSwitch.setOnCheckedChangeListener(this::onActivationToggled);
        backButton.setOnClickListener(this::onBackClicked);
        helpButton.setOnClickListener(this::onHelpClicked);
    }

    public void setBackPressCallback(Action backPressCallback) {
        this.backPressCallback = backPressCallback;
    }

    private void onInputClicked(View v) {
        showUrlDialog();
    }

    /**
     * Switching on always opens the URL dialog. Switching off sends a null URL only when one is
     * stored, so an unchecked state that updateViews sets with no URL stored does nothing.
     */
    private void onActivationToggled(CompoundButton button, boolean checked) {
        if (checked) {
            showUrlDialog();
        } else {
            if (user.getCalendarUrl() != null) {
                refreshFeed();
            }
        }
    }

    /**
     * Sends null to updateCalendarUrl. On success the views are redrawn. On failure only a generic
     * error toast appears: the message text is ignored and the views keep their current state.
     */
    private void refreshFeed() {
        feedService.updateCalendarUrl(null, new ResultCallback() {
            @Override
            public void showMessage(String message) {
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void dismiss() {
                updateViews();
            }
        });
    }

    private void onBackClicked(View v) {
        backPressCallback.execute();
    }

    private void onHelpClicked(View v) {
        openSupportPortal();
    }

    private void onUrlSubmitted(EditText input, DialogInterface dialog, int which) {
        validateAndActivate(input.getText().toString());
    }

    /**
     * Redraws from the stored URL. If the switch was turned on and no URL is stored, updateViews
     * unchecks it. That calls onActivationToggled with false, which sends nothing because no URL
     * is stored.
     */
    private void onUrlCancelled(DialogInterface dialog, int which) {
        updateViews();
    }

    /**
     * The auto-update setting is written before the request starts, so it stays off even if
     * activateFeed then fails.
     */
    private void disableAutoUpdateAndActivate(String url) {
        settingsRepository.updateSetting(SettingsOption.CALENDAR_AUTO_UPDATE, false);
        activateFeed(url);
    }

    /**
     * Both outcomes redraw the views first. Success then shows an info dialog, and failure shows a
     * generic error toast.
     */
    private void activateFeed(String url) {
        feedService.updateCalendarUrl(url, new ResultCallback() {
            @Override
            public void showMessage(String message) {
                updateViews();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void dismiss() {
                updateViews();
                DialogInfo.createInfoOnly("Success", getResources().getString(R.string.calendar_feed_sync_activated), DialogType.INFO).show(getParentFragmentManager(), "success");
            }
        });
    }

    private void openSupportPortal() {
        String baseUrl = getResources().getString(R.string.support_portal_base_url);
        // The two strings are simply concatenated, so the portal base string must end with
        // whatever separator the help path needs.
        String helpUrl = baseUrl + feedProvider.helpPath;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl)));
    }

    private void showUrlDialog() {
        if (getActivity() == null) return;
        EditText editText = new EditText(getActivity());
        // Pre-filled with the stored URL; a null URL leaves the field empty.
        editText.setText(user.getCalendarUrl());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.insert_feed_url));
        builder.setMessage("e.g. https://your.airline.aero/calendars/calendar.ics");
        builder.setView(editText);
        builder.setPositiveButton(getString(R.string.submit), (dialog, which) -> onUrlSubmitted(editText, dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> onUrlCancelled(dialog, which));
        builder.show();
    }

    /**
     * Handles three cases. Empty text sends a null URL as switching off does, but without checking
     * whether a URL is stored. Text that does not fully match the provider pattern shows an error
     * dialog and redraws. A matching URL is activated, after a confirmation when regular calendar
     * auto-update is on. Text made only of spaces is not empty, so it goes to the pattern check
     * and fails.
     */
    private void validateAndActivate(String url) {
        if (url.isEmpty()) {
            refreshFeed();
        } else if (!feedProvider.matchesUrl(url)) {
            DialogInfo.createConfirmOnly(
                    getString(R.string.error),
                    getString(R.string.feed_url_not_valid),
                    () -> {
                    },
                    DialogType.INFO
            ).show(getParentFragmentManager(), "error");
            updateViews();
        } else {
            // Regular calendar import must be turned off before the feed can be used
            if (settings.isCalendarAutoUpdate()) {
                // Confirming turns auto-update off and then activates. Declining does nothing, so
                // the views stay as they are until the next redraw.
                DialogInfo.create(
                        "Confirmation",
                        getResources().getString(R.string.calendar_feed_sync_confirm_deactivate_regular_calendar_import),
                        () -> disableAutoUpdateAndActivate(url),
                        () -> {
                        },
                        DialogType.CONFIRMATION
                ).show(getParentFragmentManager(), "confirm");
            } else {
                activateFeed(url);
            }
        }
    }

    /**
     * Everything follows from user.getCalendarUrl(). Null hides the URL row, shows an empty value,
     * and leaves the switch unchecked with the text "Disabled". Any non-null value, even an empty
     * string, shows the row and checks the switch. Once the listeners are attached, a change in
     * checked state made here also triggers onActivationToggled.
     */
    private void updateViews() {
        Optional<String> calendarUrl = Optional.ofNullable(user.getCalendarUrl());
        inputSetting.setVisibility(calendarUrl.isPresent() ? View.VISIBLE : View.GONE);
        settingValue.setText(calendarUrl.orElse(""));

        activationSwitch.setText(calendarUrl.isPresent() ? "Enabled" : "Disabled");
        activationSwitch.setChecked(calendarUrl.isPresent());
    }

}
