/*
 * Drives the calendar-import screen: the user picks a device calendar and an import range from
 * tappable lists, opens or closes four collapsible sections, sets the auto-import and local-time
 * switches, and starts an import. onViewCreated looks up the views, loads the calendars and calls
 * setupImportSettings, which creates the shared selection and fills both lists; each later tap
 * changes selection and rebuilds that list. importCalendar saves the chosen calendar, shows a
 * progress dialog and hands the plans to ApiClient, and onImportSucceeded or onImportFailed closes
 * the dialog and passes a boolean to the host's result callback.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.CalendarImportMethod;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.ui.activities.BooleanListener;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.settings.InfoSettingsFragment;
import aero.followme.ui.customobjects.main.activities.settings.SettingsOption;
import aero.followme.ui.customobjects.main.fragments.CalendarInfoFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.customobjects.main.expandableview.ExpandableRelativeLayout;
import aero.followme.utilities.CalendarUtils;
import aero.followme.utilities.DateRange;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ImportCalendarFragment extends BaseMainFragment implements ImportListener , NetworkErrorListener {

    @BindView(R.id.airport_local_time_container)
    LinearLayout airportLocalTimeContainer;
    /**
     * Device calendars in list order; each calendar row's tag is its index in this list.
     */
    private List<CalendarItem> calendarItems;
    /**
     * Null until setupImportSettings creates it; the click listeners, both populate methods and
     * importCalendar all read it.
     */
    private CalendarSelection selection;
    private Action backPressCallback;
    @BindView(R.id.calendars_expandable)
    ExpandableRelativeLayout calendarExpandable;
    @BindView(R.id.calendar_button)
    RelativeLayout calendarButton;
    @BindView(R.id.manual_button)
    RelativeLayout manualButton;
    @BindView(R.id.manual_txt)
    TextView manualTxt;
    @BindView(R.id.manual_expandable)
    ExpandableRelativeLayout manualExpandable;
    @BindView(R.id.calendar_content)
    LinearLayout calendarContent;


    @BindView(R.id.calendar_type_expandable)
    ExpandableRelativeLayout calendarTypeExpandable;
    @BindView(R.id.calendar_type_button)
    RelativeLayout calendarTypeButton;
    /**
     * Has no binding annotation, so the lookup in onViewCreated is the only place it is set.
     */
    LinearLayout calendarTypeContent;

    @BindView(R.id.auto_import_expandable)
    ExpandableRelativeLayout autoImportExpandable;
    @BindView(R.id.auto_import_button)
    RelativeLayout autoImportButton;
    @BindView(R.id.auto_import_switch)
    SwitchCompat autoImportSwitch;
    @BindView(R.id.airport_local_time_switch)
    SwitchCompat airportLocalTimeSwitch;

    private androidx.fragment.app.FragmentActivity hostActivity;

    private ImageView manualArrow;
    private ImageView calendarArrow;
    private ImageView calendarTypeArrow;
    private ImageView autoImportArrow;
    private BooleanListener resultCallback;
    private ApiClient apiClient;
    /**
     * Mirrors the auto-import switch, which is restored from and written to the
     * CALENDAR_AUTO_UPDATE setting.
     */
    private boolean autoImportEnabled;
    private LayoutInflater layoutInflater;
    /**
     * Starts false and is changed by the airline's import method or the local-time switch; it sets
     * the time flag for the plans that are uploaded.
     */
    private boolean useLocalTime = false;
    /**
     * Assigned only when an import starts, and dismissed in the two import result callbacks.
     */
    private DialogInfo progressDialog;

    /**
     * Labels for the import-range rows, where the label at index i stands for the ImportRange
     * whose value is i.
     */
    private String[] calendarTypes;
    @BindView(R.id.local_time_text)
    TextView localTimeText;

    @BindView(R.id.airport_local_time_content)
    RelativeLayout airportLocalTimeContent;
    @BindView(R.id.auto_import_container)
    LinearLayout autoImportContainer;
    @BindView(R.id.auto_import_content)
    RelativeLayout autoImportContent;


    private Action infoCallback;


    /**
     * hostActivity stays null if the context is not a FragmentActivity; importCalendar uses its
     * fragment manager to show both of its dialogs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof androidx.fragment.app.FragmentActivity) {
            this.hostActivity = (androidx.fragment.app.FragmentActivity) context;
        }
    }

    public void setInfoCallback(Action infoCallback) {
        this.infoCallback = infoCallback;
    }

    public void setBackPressCallback(Action backPressCallback) {
        this.backPressCallback = backPressCallback;
    }

    /**
     * resultCallback may be null, and onImportSucceeded and onImportFailed check for that before
     * reporting.
     */
    public static ImportCalendarFragment newInstance(Action backPressCallback, Action infoCallback, BooleanListener
            resultCallback ) {
        ImportCalendarFragment fragment = new ImportCalendarFragment();
        fragment.setBackPressCallback(backPressCallback);
        fragment.setInfoCallback(infoCallback);
        fragment.resultCallback = resultCallback;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A new client is made each time the view is created; importCalendar is only reachable
        // from a button in that view.
        apiClient = new ApiClient();
        return inflater.inflate(R.layout.fragment_import_calendar, container, false);
    }

    /**
     * A tap stores the id of the calendar at the row's tag index, so tag 2 selects
     * calendarItems.get(2).getCalendarId(). The rebuild then moves the check mark to that row.
     */
    View.OnClickListener calendarItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            selection.setCalendarId(calendarItems.get(index).getCalendarId());
            refreshCalendars();
        }
    };

    /**
     * The row tag is read as an ImportRange value, so tag 0 gives PLUS_MINUS_TWO_MONTH and tag 1
     * gives COMPLETE_CALENDAR. calendar_types must list its labels in that same order.
     */
    View.OnClickListener calendarTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            selection.setImportRange(ImportRange.fromValue(index));
            refreshCalendarTypes();
        }
    };


    /**
     * Builds one row per calendar, tags it with its index for calendarItemClickListener, and shows
     * the check only where the id matches the selection. INVISIBLE hides the check but keeps its
     * space. Rows are inserted at index i, so they are meant to go into an empty container, which
     * refreshCalendars provides. An empty calendar list adds no rows.
     */
    private void populateCalendars() {
        for (int i = 0; i < calendarItems.size(); i++) {
            RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.checked_list_item_expandable, calendarContent, false);
            view.setTag(i);
            view.setOnClickListener(calendarItemClickListener);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(calendarItems.get(i).getDisplayName());
            if (selection.getCalendarId() == calendarItems.get(i).getCalendarId()) {
                view.findViewById(R.id.check_img).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.check_img).setVisibility(View.INVISIBLE);
            }
            calendarContent.addView(view, i);
        }
    }

    /**
     * Uses the same row pattern for import ranges, checking row i when the selected range's value
     * equals i. With attachToRoot false, calendarContent only supplies layout parameters; the rows
     * themselves are added to calendarTypeContent. The selected range must already be set, as
     * setupImportSettings does before calling this.
     */
    private void populateCalendarTypes() {
        for (int i = 0; i < calendarTypes.length; i++) {
            RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.checked_list_item_expandable, calendarContent, false);
            view.setTag(i);
            view.setOnClickListener(calendarTypeClickListener);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(calendarTypes[i]);
            if (selection.getImportRange().getValue() == i) {
                view.findViewById(R.id.check_img).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.check_img).setVisibility(View.INVISIBLE);
            }
            calendarTypeContent.addView(view, i);
        }
    }

    /**
     * Both refresh methods clear their container before repopulating, because populate only adds
     * rows and would otherwise duplicate the list on every tap.
     */
    private void refreshCalendarTypes() {
        calendarTypeContent.removeAllViews();
        populateCalendarTypes();
    }

    private void refreshCalendars() {
        calendarContent.removeAllViews();
        populateCalendars();
    }

    /**
     * All four toggle methods follow one pattern. An expanded section collapses and gets the open
     * arrow; otherwise moveToPosition(0) runs and the close arrow is shown, so each arrow icon
     * follows its section's state.
     */
    public void toggleCalendar() {
        if (calendarExpandable.isExpanded()) {
            calendarExpandable.collapse();
            calendarArrow.setImageResource(R.drawable.open);
        } else {
            calendarExpandable.moveToPosition(0);
            calendarArrow.setImageResource(R.drawable.close);
        }

    }

    public void toggleManual() {
        if (manualExpandable.isExpanded()) {
            manualExpandable.collapse();
            manualArrow.setImageResource(R.drawable.open);
        } else {
            manualExpandable.moveToPosition(0);
            manualArrow.setImageResource(R.drawable.close);
        }

    }

    private void toggleCalendarType() {
        if (calendarTypeExpandable.isExpanded()) {
            calendarTypeExpandable.collapse();
            calendarTypeArrow.setImageResource(R.drawable.open);
        } else {
            calendarTypeExpandable.moveToPosition(0);
            calendarTypeArrow.setImageResource(R.drawable.close);
        }

    }

    private void toggleAutoImport() {
        if (autoImportExpandable.isExpanded()) {
            autoImportExpandable.collapse();
            autoImportArrow.setImageResource(R.drawable.open);
        } else {
            autoImportExpandable.moveToPosition(0);
            autoImportArrow.setImageResource(R.drawable.close);
        }

    }

    /**
     * A calendar id of 0 counts as no calendar chosen. That is the case when the user's stored
     * calendar id is 0 and no row has been tapped; it shows an error dialog instead of importing.
     */
    private void importCalendar() {
        if (selection.getCalendarId() == 0) {
            DialogInfo.create(
                            getString(R.string.error_ups),
                            getString(R.string.NO_CALENDARS_SELECTED),
                            null,
                            null,
                            DialogType.CONFIRMATION)
                    .show(hostActivity.getSupportFragmentManager(), "dialog");
        } else {
            // The selected range becomes a DateRange, then epoch milliseconds, then UTC DateTimes.
            // The UTC step keeps the same instants and only changes the zone, so
            // startTime.getMillis() equals the range start.
            DateRange dateRange = CalendarUtils.getDateRange(selection.getImportRange());
            TimeRange timeRange = new TimeRange(dateRange.getStart().getMillis(), dateRange.getEnd().getMillis());
            DateTime startTime = new DateTime(timeRange.getStart()).toDateTime(DateTimeZone.UTC);
            DateTime endTime = new DateTime(timeRange.getEnd()).toDateTime(DateTimeZone.UTC);

            // Saves the chosen calendar id with a hash of its plans for the window before
            // uploading. Here the plans are read with the flag fixed to true, while the upload
            // below reads them again using useLocalTime.
            AppUserStore appUserStore = new AppUserStore(realm);
            appUserStore.setCalendar(selection.getCalendarId(), CalendarUtils.hashCalendarPlans(CalendarUtils.getCalendarPlans(selection.getCalendarId(), getActivity(), startTime, endTime, true)));
            AppUser user = appUserStore.getAppUser();

            // The completion callback given to importCalendar does nothing, so this dialog is
            // closed only in onImportSucceeded or onImportFailed.
            progressDialog = DialogInfo.create(
                            "",
                            getString(R.string.importing_roster),
                            null,
                            null,
                            DialogType.PROGRESS);
            progressDialog.show(hostActivity.getSupportFragmentManager(), "progress");

            apiClient.importCalendar(CalendarUtils.getCalendarPlans(selection.getCalendarId(), getActivity(),
                    startTime, endTime, useLocalTime), user.getAirlineCode(), startTime.getMillis(), endTime.getMillis(), settings, () -> { });
        }
    }

    /**
     * The arrow icons are plain lookups rather than bound fields, so this must run before any
     * toggle method can be triggered.
     */
    private void bindArrowViews(View view) {
        manualArrow = view.findViewById(R.id.imageViewArrowManual);
        calendarArrow = view.findViewById(R.id.imageViewArrowCalendar);
        calendarTypeArrow = view.findViewById(R.id.imageViewArrowCalendarType);
        autoImportArrow = view.findViewById(R.id.imageViewArrowImportSettings);
    }

    /**
     * Uses user, eventRepository and settings from the base class. selection is always created;
     * the description and local time default come only when the airline defines an import method.
     */
    private void setupImportSettings(View view) {
        // method stays null when no airline matches the user's code or the airline has no import
        // method; each use below checks for that.
        Airline airline = eventRepository.findByCode(user.getAirlineCode());
        CalendarImportMethod method = airline != null ? airline.getCalendarImportMethod() : null;

        // A fresh selection is made on each view creation. It starts from the user's stored
        // calendar id and the range with value 0, so the first calendar-type row is checked.
        selection = new CalendarSelection();
        int calendarId = user.getCalendarId();
        selection.setCalendarId(calendarId);
        selection.setImportRange(ImportRange.PLUS_MINUS_TWO_MONTH);

        if (method != null) {
            // Stored descriptions contain literal backslash-n pairs, and each pair becomes the
            // platform line separator, so the stored text A\nB shows as two lines.
            String text = method.getDescription().replace("\\n", System.getProperty("line.separator"));
            manualTxt.setText(text);

            useLocalTime = method.isLocalTimeIsDefaultTimezone();
        }

        // Both switches get their initial checked state before their listeners are attached.
        // Restoring the stored auto-import value therefore does not write it back through
        // onAutoImportChanged, and restoring useLocalTime does not go through
        // onLocalUtcPromptChanged.
        autoImportEnabled = settings.isCalendarAutoUpdate();
        autoImportSwitch.setChecked(autoImportEnabled);

        populateCalendarTypes();
        populateCalendars();

        // The airport local time container opens the local time info screen
        autoImportContainer = view.findViewById(R.id.airport_local_time_container);
        autoImportContainer.setOnClickListener((view1) -> openLocalTimeInfo(view1));
        autoImportSwitch.setOnCheckedChangeListener((compoundButton, b) -> onAutoImportChanged(compoundButton, b));
        airportLocalTimeContent = view.findViewById(R.id.airport_local_time_content);
        airportLocalTimeSwitch = view.findViewById(R.id.airport_local_time_switch);
        // With no import method, the local-time row keeps the layout's visibility and its switch
        // gets no listener, so useLocalTime keeps its current value.
        if (method != null) {
            if (method.isShowLocalUTCPrompt()) {
                airportLocalTimeContent.setVisibility(View.VISIBLE);
                airportLocalTimeSwitch.setChecked(useLocalTime);
                airportLocalTimeSwitch.setOnCheckedChangeListener((compoundButton, b) -> onLocalUtcPromptChanged(compoundButton, b));
            } else {
                airportLocalTimeContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the info screen by host: inside ImportCalendar it starts LocalTimeInfoActivity,
     * inside MainActivityTablet it shows CalendarInfoFragment in the left pane, and under any
     * other host a tap does nothing.
     */
    private void openLocalTimeInfo(View view) {
        if (getActivity() instanceof ImportCalendar) {
            Intent intent = new Intent(getActivity(), LocalTimeInfoActivity.class);
            startActivity(intent);
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(CalendarInfoFragment.newInstance(), R.id.left_fragment);
        }
    }

    /**
     * The new value is stored in SettingsStore immediately, whether or not an import is ever
     * started.
     */
    private void onAutoImportChanged(CompoundButton compoundButton, boolean b) {
        this.autoImportEnabled = b;
        SettingsStore settingsStore = new SettingsStore(realm);
        settingsStore.updateSetting(SettingsOption.CALENDAR_AUTO_UPDATE, b);
    }

    /**
     * Only the field changes; importCalendar reads it when the next import fetches plans.
     */
    private void onLocalUtcPromptChanged(CompoundButton compoundButton, boolean b) {
        this.useLocalTime = b;
    }

    /**
     * The static autoImportMode flag is set before infoCallback runs, so it is already in place
     * when the callback opens the info screen.
     */
    private void onAutoImportInfoClicked(View view) {
        InfoSettingsFragment.autoImportMode = true;
        infoCallback.execute();
    }

    private void onCalendarClicked(View view) {
        toggleCalendar();
    }

    private void onManualClicked(View view) {
        toggleManual();
    }

    private void onCalendarTypeClicked(View view) {
        toggleCalendarType();
    }

    private void onAutoImportClicked(View view) {
        toggleAutoImport();
    }

    private void onImportClicked(View view) {
        importCalendar();
    }

    /**
     * In ImportCalendar this callback is the activity's onBackPressed.
     */
    private void onBackClicked(View view) {
        backPressCallback.execute();
    }

    /**
     * Order matters here: calendarTypes, layoutInflater and calendarItems must all be ready before
     * setupImportSettings, which builds both lists from them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment with the ResponseHandler singleton each time the view is
        // created.
        ResponseHandler.getInstance().setImportCalendarView(this);

        ImageView autoImportInfo = view.findViewById(R.id.auto_import_info);
        autoImportInfo.setOnClickListener(view1 -> onAutoImportInfoClicked(view1));

        bindArrowViews(view);

        // These lookups assign the bound fields again from the view passed in.
        calendarContent = view.findViewById(R.id.calendar_content);
        calendarButton = view.findViewById(R.id.calendar_button);
        calendarExpandable = view.findViewById(R.id.calendars_expandable);
        manualTxt = view.findViewById(R.id.manual_txt);
        manualButton = view.findViewById(R.id.manual_button);
        manualExpandable = view.findViewById(R.id.manual_expandable);
        calendarTypeButton = view.findViewById(R.id.calendar_type_button);
        calendarTypeExpandable = view.findViewById(R.id.calendar_type_expandable);
        calendarTypeContent = view.findViewById(R.id.calendar_type_content);

        autoImportButton = view.findViewById(R.id.auto_import_button);
        autoImportExpandable = view.findViewById(R.id.auto_import_expandable);
        autoImportSwitch = view.findViewById(R.id.auto_import_switch);

        calendarTypes = getResources().getStringArray(R.array.calendar_types);

        Button importButton = view.findViewById(R.id.import_calendar_button);



        calendarButton.setOnClickListener(view1 -> onCalendarClicked(view1));
        manualButton.setOnClickListener(view1 -> onManualClicked(view1));
        calendarTypeButton.setOnClickListener(view1 -> onCalendarTypeClicked(view1));
        autoImportButton.setOnClickListener(view1 -> onAutoImportClicked(view1));
        importButton.setOnClickListener(view1 -> onImportClicked(view1));


        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.beta_cal_import));

        TextView localTimeView = view.findViewById(R.id.local_time_text);

        int leftButtonRes = R.id.leftButton;
        ImageButton leftButton = view.findViewById(leftButtonRes);
        leftButton.setOnClickListener(view1 -> onBackClicked(view1));


        layoutInflater = LayoutInflater.from(getActivity());
        // Device calendars are read once per view creation, and their positions here become the
        // row tags.
        calendarItems = CalendarUtils.getCalendars(getActivity());
        setupImportSettings(view);
    }

    /**
     * Closes the progress dialog and reports true, which ImportCalendar turns into result code 2
     * before finishing.
     */
    @Override
    public void onImportSucceeded() {
        ViewUtils.dismissIfShowing(progressDialog);
        if (resultCallback != null)
            resultCallback.onResult(true);
    }

    /**
     * The message is not used; the host only receives false, which ImportCalendar turns into
     * result code 4.
     */
    @Override
    public void onImportFailed(String message) {
        ViewUtils.dismissIfShowing(progressDialog);
        if (resultCallback != null)
            resultCallback.onResult(false);
    }

    @Override
    public void onNoInternet() {
    }

}
