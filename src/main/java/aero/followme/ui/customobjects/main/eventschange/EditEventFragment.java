/*
 * Lets the user edit or delete one roster plan and step to its neighbours in the user's sorted
 * plan list. setPlanData puts the plan in a static field before the view is built. onViewCreated
 * copies that plan into editedPlan, finds its index, builds the event-type list and wires the
 * views. Each event-type choice reruns updateFieldsForEvent, which shows, hides, relabels and
 * refills the inputs by event code; formReset makes only the first pass per plan take values from
 * the loaded plan. Done, and Next or Prev with changes, write the form into editedPlan through
 * applyFormToPlan, validate it and send it through RosterEventSyncManager; the screen closes when
 * the manager's dismiss callback runs.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.d.sync.RosterEventSyncManager;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.data.local.model.GeneralEvent;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.AirportAdapter;
import aero.followme.ui.customobjects.GeneralAircraftAdapter;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.Language;
import aero.followme.utilities.ViewUtils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * The handlers share their state through fields, so the order in which onViewCreated and the
 * navigation methods set those fields matters. originalPlan is the plan as loaded, and editedPlan
 * is a separate object that receives the form. The selected event, airports, aircraft and times
 * track what the controls show.
 */
public class EditEventFragment extends BaseMainFragment {

    /**
     * The event type whose layout is shown. eventForPlan sets it first, eventDescription replaces
     * it with the matching list entry, and the selector dialog changes it. applyFormToPlan and
     * applyEventToPlan branch on its code.
     */
    private GeneralEvent selectedEvent;
    /**
     * Start and end instants being edited. updateDateTimeViews seeds them from the plan's
     * millisecond values, the pickers and the whole-day switch change them, and applyEventToPlan
     * writes them back as millis.
     */
    private DateTime departureTime;
    private DateTime destinationTime;
    /**
     * Set in onAttach only when the context is a FragmentActivity; every dialog here is shown
     * through its fragment manager.
     */
    private FragmentActivity host;
    /**
     * One progress dialog, reused by save and delete and dismissed in both callback paths of each.
     */
    private DialogInfo progressDialog;
    /**
     * Airports picked from the suggestion lists, or taken from the loaded plan on load and on
     * navigation. The time listeners use them to pick the airport passed for zone conversion, and
     * the success path of saveEvent clears both.
     */
    private Airport selectedDeparture;
    private Airport selectedDestination;
    private GeneralAircraft selectedAircraft;
    private DatePickerDialog departureDatePicker;
    private DatePickerDialog destinationDatePicker;
    /**
     * Lets each opening of a date picker lead to at most one time picker; each open method resets
     * it to false.
     */
    private boolean timePickerShown;
    /**
     * Target the form is written into. initPlanData fills it from originalPlan on load and on
     * every move, and applyFormToPlan overwrites fields before a save or a comparison.
     */
    private PlanData editedPlan;
    private List<GeneralEvent> generalEvents;
    /**
     * All plans of the signed-in user, in the repository's sorted order; planIndex points into it
     * and Next and Prev move one step.
     */
    private RealmList<PlanData> planDataList;
    /**
     * Only onWholeDayChanged writes this. The date listeners read it to choose whole-day handling
     * instead of opening the time picker.
     */
    private boolean wholeDay;
    /**
     * Position of originalPlan in planDataList; it stays 0 when findCurrentIndex finds no matching
     * id.
     */
    private int planIndex;
    /**
     * Set around a setChecked call made by the code, so onWholeDayChanged swallows the callback
     * that follows and clears the flag again.
     */
    private boolean skipWholeDayChange = false;
    /**
     * False right after a plan is loaded, so the first updateFieldsForEvent pass fills the inputs
     * from originalPlan. updateFieldsForEvent sets it true at its end, so later event-type changes
     * clear the plan's route data on editedPlan instead of refilling.
     */
    private boolean formReset;

    // Views
    private AutofitTextView fromLabel;
    private AutofitTextView departureTimeText;
    private AutofitTextView toLabel;
    private AutofitTextView destinationTimeText;
    private TextView eventTypeText;
    private TextView nextText;
    private TextView prevText;
    private AutoCompleteTextView departureInput;
    private AutoCompleteTextView destinationInput;
    /**
     * In ground layouts, showGroundEventFields reuses aircraftInput for an airport name and
     * flightNoInput for the airline event code, and applyFormToPlan reads them with that meaning.
     */
    private AutoCompleteTextView aircraftInput;
    private AutoCompleteTextView flightNoInput;
    private SwitchCompat wholeDaySwitch;
    private SwitchCompat privateSwitch;


    // Plan
    private static PlanData originalPlan;

    public EditEventFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            host = (FragmentActivity) context;
        }
    }

    public static EditEventFragment newInstance() {
        return new EditEventFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        new ApiClient();
        return inflater.inflate(R.layout.fragment_edit_event, container, false);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view. It goes through
     * getActivity, so the fragment must be attached.
     */
    public void hideKeyboard(View field) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Save plan data
        editedPlan = new PlanData();
        editedPlan.initPlanData(originalPlan);

        // Get List of Plans from DB
        planDataList = rosterRepository.findAllForUserSorted(user.getEmail());

        // Needs planDataList loaded first; the index found here drives the navigation labels and
        // the Next and Prev moves.
        findCurrentIndex();
        generalEvents = mapRepository.findAll();

        // The TRA entry is split before any lookup, so the selector and eventDescription see the
        // two copies in its place.
        addTrainTaxiEvents(generalEvents);
        // eventForPlan gives a first choice. eventDescription, called below, replaces it with the
        // matching list entry. It must run after setupViews has appended the blank flight event,
        // so that a plan without an event code can match that event.
        selectedEvent = eventForPlan(originalPlan);
        selectedDeparture = originalPlan.getDepartureAirport();
        selectedDestination = originalPlan.getDestinationAirport();

        // Binds every view and seeds departureTime and destinationTime, which updateFieldsForEvent
        // and the pickers need.
        setupViews();

        eventTypeText.setText(" " + eventDescription(originalPlan));
        updateFieldsForEvent(selectedEvent);
    }

    /**
     * Replaces the first event whose code is TRA with two copies at its position. The method
     * returns after that, so later TRA entries stay. Example: [A, TRA, B] becomes [A, TRA, TRAIN,
     * B], then [A, TRA, TRAIN, TAXI, B], and removing index 1 leaves [A, TRAIN, TAXI, B]. The list
     * must accept add and remove.
     */
    private void addTrainTaxiEvents(List<GeneralEvent> events) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getCode().equals("TRA")) {
                events.add(i + 1, copyEventWithCode(events.get(i), "TRAIN", 1L));
                events.add(i + 2, copyEventWithCode(events.get(i), "TAXI", 2L));
                events.remove(i);
                return;
            }
        }
    }

    /**
     * The copy keeps the source event's code, so both copies compare as TRA everywhere. Only the
     * id and the word appended to the descriptions tell them apart, and showTraFields checks the
     * id.
     */
    private GeneralEvent copyEventWithCode(GeneralEvent event, String newCode, Long id) {
        GeneralEvent result = new GeneralEvent();
        result.setCode(event.getCode());
        result.setFlightEvent(event.getFlightEvent());

        // All four language descriptions get the same text, built from getDesc plus the new word,
        // so the copy reads the same in every language.
        result.setDescription_DE(event.getDesc() + " " + newCode);
        result.setDescription_EN(event.getDesc() + " " + newCode);
        result.setDescription_FR(event.getDesc() + " " + newCode);
        result.setDescription_ES(event.getDesc() + " " + newCode);
        result.setId(id);
        result.setFlightEvent(event.getFlightEvent());
        return result;
    }

    /**
     * Appended at the end of generalEvents, so eventDescription reaches it only when no earlier
     * entry matched. Its empty code is the flight case in updateFieldsForEvent and
     * applyFormToPlan. Only the English and German descriptions are set.
     */
    private void addBlankFlightEvent() {
        GeneralEvent blankEvent = new GeneralEvent();
        blankEvent.setCode("");
        blankEvent.setDescription_EN(getString(R.string.flight));
        blankEvent.setDescription_DE(getString(R.string.flight));
        blankEvent.setFlightEvent(true);
        generalEvents.add(blankEvent);
    }

    /**
     * Reprints both times with the date-time pattern and empties the four text inputs.
     * updateFieldsForEvent calls it first, so each layout starts blank before its show method
     * refills it.
     */
    public void refreshDateTimeAndFields() {
        String departureTimeString = DateTimeFormat.forPattern(dateTimePattern())
                .print(departureTime);
        String destinationTimeString = DateTimeFormat.forPattern(dateTimePattern())
                .print(destinationTime);
        // Update views
        departureTimeText.setText(departureTimeString);
        destinationTimeText.setText(destinationTimeString);
        // Clear fields
        departureInput.getText().clear();
        destinationInput.getText().clear();
        flightNoInput.getText().clear();
        aircraftInput.getText().clear();
    }

    /**
     * Linear search by id with no break: with duplicate ids the last match wins, and with no match
     * planIndex keeps its earlier value. The ids are compared as long values, not as Long
     * references.
     */
    private void findCurrentIndex() {
        for (int i = 0; i < planDataList.size(); i++) {
            if (originalPlan.getId().longValue() == planDataList.get(i).getId().longValue()) {
                planIndex = i;
            }
        }
    }

    /**
     * Binds the four autocomplete inputs. Departure and destination get adapters over one shared
     * airport list, and flightNoInput gets no adapter. Only picking a suggestion sets
     * selectedDeparture, selectedDestination or selectedAircraft; typed text alone does not.
     */
    private void setupAutoCompleteFields() {

        departureInput = (AutoCompleteTextView) getView().findViewById(R.id.autoCompleteTextViewEEDeparture);
        departureInput.setOnFocusChangeListener(this::onDepartureFocusChange);

        ArrayList<Airport> airports = new ArrayList<>(scheduleRepository.getAll());
        departureInput.setAdapter(new AirportAdapter(getActivity(), airports));
        departureInput.setOnItemClickListener(this::onDepartureItemClick);

        destinationInput = (AutoCompleteTextView) getView().findViewById(R.id.autoCompleteTextEEDestination);
        destinationInput.setOnFocusChangeListener(this::onDestinationFocusChange);

        destinationInput.setAdapter(new AirportAdapter(getActivity(), airports));
        destinationInput.setOnItemClickListener(this::onDestinationItemClick);

        aircraftInput = (AutoCompleteTextView) getView().findViewById(R.id.autoCompleteTextViewEEAircraftType);
        aircraftInput.setOnFocusChangeListener(this::onAircraftFocusChange);

        ArrayList<GeneralAircraft> aircraft = new ArrayList<>(weatherRepository.findAll());

        aircraftInput.setAdapter(new GeneralAircraftAdapter(getActivity(), aircraft));
        aircraftInput.setOnItemClickListener(this::onAircraftItemClick);

        flightNoInput = (AutoCompleteTextView) getView().findViewById(R.id.autoCompleteTextViewEEFlightNo);
        flightNoInput.setOnFocusChangeListener(this::onFlightNoFocusChange);
    }

    /**
     * Order matters here. The blank flight event must exist before the selector and
     * eventDescription run. setupHeader binds the labels and time texts that updateDateTimeViews
     * and updateNavigationLabels write to. The whole-day switch must be bound before onViewCreated
     * calls updateFieldsForEvent.
     */
    private void setupViews() {

        addBlankFlightEvent();

        setupHeader();
        setupAutoCompleteFields();

        // Seeds departureTime and destinationTime, which the pickers and the whole-day switch
        // read.
        updateDateTimeViews(this.realm);

        updateNavigationLabels();


        RelativeLayout changeEventTypeLayout = (RelativeLayout) getView().findViewById(R.id.change_event_type);
        progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);

        LinearLayout addFlightBeginLayout = getView().findViewById(R.id.linearLayouEditEventBeginOfEvent);
        addFlightBeginLayout.setOnClickListener(this::openDepartureDatePicker);

        LinearLayout addFlightEndLayout = getView().findViewById(R.id.linearLayouEditEventEndOfEvent);
        addFlightEndLayout.setOnClickListener(this::openDestinationDatePicker);

        // A one-element array lets the click lambda store the dialog it creates and the selection
        // callback reach it later, which a captured local variable could not do.
        DialogEventTypeSelector[] eventTypeSelectorDialog = {null};
        changeEventTypeLayout.setOnClickListener(vi -> openEventTypeSelector(eventTypeSelectorDialog, vi));

        Button doneButton = getView().findViewById(R.id.buttonEditEventDone);
        doneButton.setOnClickListener(this::onDoneClick);
        TextView deleteButton = getView().findViewById(R.id.buttonEditEventDelete);
        deleteButton.setOnClickListener(this::onDeleteClick);

        ImageButton leftButton = (ImageButton) getView().findViewById(R.id.leftButton);
        leftButton.setImageResource(R.drawable.close_screen_import);
        leftButton.setOnClickListener(this::onCloseClick);

        nextText.setOnClickListener(this::onNextClick);
        prevText.setOnClickListener(this::onPrevClick);

        wholeDaySwitch = getView().findViewById(R.id.switchWholeDay);
        wholeDaySwitch.setOnCheckedChangeListener(this::onWholeDayChanged);

        privateSwitch = getView().findViewById(R.id.switchEditEventIsPrivate);
        // Set before the listener is attached, so the initial state does not pass through
        // onPrivateChanged.
        privateSwitch.setChecked(originalPlan.getPrivate());
        privateSwitch.setOnCheckedChangeListener(this::onPrivateChanged);

        ImageView privateSwitchInfo = (ImageView) getView().findViewById(R.id.imageViewEditEventPrivateInfo);
        privateSwitchInfo.setOnClickListener(this::onPrivateInfoClick);
    }

    /**
     * Joda months run 1 to 12 and DatePickerDialog months run 0 to 11, hence the minus one here
     * and the plus one in departureDateListener. timePickerShown is reset so that one time picker
     * may follow the chosen date.
     */
    private void openDepartureDatePicker(View view) {
        timePickerShown = false;
        departureDatePicker =
                new DatePickerDialog(getActivity(),
                        departureDateListener,
                        departureTime.getYear(),
                        departureTime.getMonthOfYear() - 1,
                        departureTime.getDayOfMonth());
        departureDatePicker.show();
    }

    /**
     * Same as the departure picker, but for destinationTime and paired with
     * destinationDateListener.
     */
    private void openDestinationDatePicker(View view) {
        timePickerShown = false;
        destinationDatePicker =
                new DatePickerDialog(getActivity(),
                        destinationDateListener,
                        destinationTime.getYear(),
                        destinationTime.getMonthOfYear() - 1,
                        destinationTime.getDayOfMonth());
        destinationDatePicker.show();
    }

    private void onWholeDayChanged(CompoundButton compoundButton, boolean isChecked) {
        // A checked-state change made while skipWholeDayChange is set is ignored and does not
        // update wholeDay.
        if (!skipWholeDayChange) {
            wholeDay = isChecked;
            String startDate;
            String endDate;
            // Checked: the departure moves to the start of its day and the destination to 23:59 of
            // its own day, both shown as dates only. Example: a destination at 10:30 becomes 23:59
            // on the same day. The text is formatted before toAirportOrDisplayZone is applied.
            if (isChecked) {
                startDate = DateTimeFormat.forPattern(datePattern())
                        .print(departureTime.withTimeAtStartOfDay());
                departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime.withTimeAtStartOfDay(), selectedDeparture);
                endDate = DateTimeFormat.forPattern(datePattern())
                        .print(destinationTime.withTimeAtStartOfDay().plusHours(23).plusMinutes(59));
                destinationTime = timeZoneHelper.toAirportOrDisplayZone(destinationTime.withTimeAtStartOfDay()
                        .plusHours(23).plusMinutes(59), selectedDestination);
                departureTimeText.setText(startDate);
                destinationTimeText.setText(endDate);
            } else {
                // Unchecked: the earlier times are not restored. The current values, such as 00:00
                // and 23:59 after a whole-day pass, are shown again with the time of day.
                startDate = DateTimeFormat.forPattern(dateTimePattern())
                        .print(departureTime);
                departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime, selectedDeparture);
                endDate = DateTimeFormat.forPattern(dateTimePattern())
                        .print(destinationTime);
                destinationTime = timeZoneHelper.toAirportOrDisplayZone(destinationTime, selectedDestination);
                departureTimeText.setText(startDate);
                destinationTimeText.setText(endDate);
            }
        } else {
            // Clearing the flag here means only one callback is swallowed per setting.
            skipWholeDayChange = false;
        }
    }

    private void onPrivateChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only this field is written straight from a control; everything else reaches editedPlan
        // through applyFormToPlan.
        editedPlan.setPrivate(isChecked);
    }

    /**
     * The phone activity opens InfoActivity, and the tablet activity shows InfoFragment in the
     * left pane; openedFromMenu is cleared before either path.
     */
    private void onPrivateInfoClick(View view) {
        InfoFragment.openedFromMenu = false;
        if (getActivity() instanceof ActivityEditEvent) {
            startActivity(new Intent(getActivity(), InfoActivity.class));
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(InfoFragment.newInstance(), R.id.left_fragment);
        }
    }

    /**
     * Creates a new selector on each click, with the current list and selection. The callback goes
     * through onEventTypeSelected, which acts only once the array slot is filled.
     */
    private void openEventTypeSelector(DialogEventTypeSelector[] eventTypeSelectorDialog, View view) {
        eventTypeSelectorDialog[0] = DialogEventTypeSelector.create(generalEvents, selectedEvent, (generalEvent) -> {
            onEventTypeSelected(eventTypeSelectorDialog, generalEvent);
        });
        eventTypeSelectorDialog[0].show(host.getSupportFragmentManager(), null);
    }

    /**
     * Writes the form into editedPlan and saves even when nothing changed; saveEvent validates
     * first.
     */
    private void onDoneClick(View view) {
        applyFormToPlan(editedPlan);
        saveEvent();
    }

    /**
     * Asks for confirmation first: only the confirm action deletes, and cancel just dismisses the
     * dialog.
     */
    private void onDeleteClick(View view) {
        DialogInfo deletePlanConfirmation = DialogInfo.create(getString(R.string.confirmation),
                getString(R.string.delete_event_confirmation),
                null,
                null,
                DialogType.CONFIRMATION);
        deletePlanConfirmation.setConfirmAction(this::deleteEvent);
        deletePlanConfirmation.setCancelAction(deletePlanConfirmation::dismissAllowingStateLoss);
        deletePlanConfirmation.show(host.getSupportFragmentManager(), "changeEvent");
    }

    /**
     * Closes without saving. The phone activity finishes with a slide animation, and the tablet
     * returns to the overview tab.
     */
    private void onCloseClick(View view) {
        hideKeyboard(view);
        if (getActivity() instanceof ActivityEditEvent) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showOverviewTab();
        }
    }

    /**
     * The form is applied first because isPlanChanged reads editedPlan. With changes, Next saves
     * instead of moving, and on success the save callback closes the screen, so the neighbour is
     * not opened. Without changes it moves one plan forward.
     */
    private void onNextClick(View view) {
        applyFormToPlan(editedPlan);
        if (isPlanChanged(editedPlan, originalPlan)) {
            saveEvent();
        } else {
            moveToNextEvent(this.realm);
        }
    }

    /**
     * Mirror of onNextClick for the previous plan.
     */
    private void onPrevClick(View view) {
        applyFormToPlan(editedPlan);
        if (isPlanChanged(editedPlan, originalPlan)) {
            saveEvent();
        } else {
            moveToPreviousEvent(this.realm);
        }
    }

    /**
     * Hides the keyboard only when none of the other three inputs reports focus; the three sibling
     * focus handlers apply the same rule.
     */
    private void onDepartureFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!(destinationInput.hasFocus() || aircraftInput.hasFocus() || flightNoInput.hasFocus())) {
                hideKeyboard(v);
            }
        }
    }

    /**
     * A picked suggestion sets both the shown name and selectedDeparture; applyFormToPlan takes
     * the code from the selection, not from the text.
     */
    private void onDepartureItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getAdapter().getItem(pos) != null) {
            departureInput.setText(((Airport) parent.getAdapter().getItem(pos)).getFullFormatedName());
            selectedDeparture = ((Airport) parent.getAdapter().getItem(pos));
        }
    }

    private void onDestinationFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!(departureInput.hasFocus() || aircraftInput.hasFocus() || flightNoInput.hasFocus())) {
                hideKeyboard(v);
            }
        }
    }

    private void onDestinationItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getAdapter().getItem(pos) != null) {
            destinationInput.setText(((Airport) parent.getAdapter().getItem(pos)).getFullFormatedName());
            selectedDestination = ((Airport) parent.getAdapter().getItem(pos));
        }
    }


    private void onAircraftFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!(departureInput.hasFocus() || destinationInput.hasFocus()
                    || flightNoInput.hasFocus())) {
                hideKeyboard(v);
            }
        }
    }

    /**
     * Stores the picked aircraft; applyFormToPlan copies its code into both aircraft fields for
     * the flight, TRA and SBA types.
     */
    private void onAircraftItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getAdapter().getItem(pos) != null) {
            aircraftInput.setText(((GeneralAircraft) parent.getAdapter().getItem(pos)).getName());
            selectedAircraft = (((GeneralAircraft) parent.getAdapter().getItem(pos)));
        }
    }

    private void onFlightNoFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!(departureInput.hasFocus() || aircraftInput.hasFocus() || destinationInput.hasFocus())) {
                hideKeyboard(v);
            }
        }
    }

    /**
     * Labels Next and Prev with the neighbouring plans. A neighbour with no event code, or an
     * empty one, shows its route; otherwise it shows its code. Example: a next plan from ABC to
     * XYZ without a code shows "ABC-XYZ >", and one coded SBY shows "SBY >". A one-plan list hides
     * both labels, the first plan hides Prev and the last hides Next.
     */
    private void updateNavigationLabels() {

        if (planDataList.size() == 1) {
            nextText.setVisibility(View.INVISIBLE);
            prevText.setVisibility(View.INVISIBLE);
        } else {
            nextText.setVisibility(View.VISIBLE);
            prevText.setVisibility(View.VISIBLE);
            if (planIndex == 0) {
                prevText.setVisibility(View.INVISIBLE);
                if (planDataList.size() > 1) {
                    StringBuilder label = new StringBuilder();
                    if (planDataList.get(planIndex + 1).getGeneralEventCode() == null) {
                        label.append(planDataList.get(planIndex + 1).getDeparture());
                        label.append("-");
                        label.append(planDataList.get(planIndex + 1).getDestination());
                        label.append(" >");
                    } else if (planDataList.get(planIndex + 1).getGeneralEventCode().equals("")) {
                        label.append(planDataList.get(planIndex + 1).getDeparture());
                        label.append("-");
                        label.append(planDataList.get(planIndex + 1).getDestination());
                        label.append(" >");
                    } else {
                        label.append(planDataList.get(planIndex + 1).getGeneralEventCode());
                        label.append(" >");
                    }
                    nextText.setText(label);
                }
            } else if (planIndex == planDataList.size() - 1 && planIndex != 0) {
                nextText.setVisibility(View.INVISIBLE);
                StringBuilder label = new StringBuilder();
                if (planDataList.get(planIndex - 1).getGeneralEventCode() == null) {
                    label.append("< ");
                    label.append(planDataList.get(planIndex - 1).getDeparture());
                    label.append("-");
                    label.append(planDataList.get(planIndex - 1).getDestination());
                } else if (planDataList.get(planIndex - 1).getGeneralEventCode().equals("")) {
                    label.append("< ");
                    label.append(planDataList.get(planIndex - 1).getDeparture());
                    label.append("-");
                    label.append(planDataList.get(planIndex - 1).getDestination());
                } else {
                    label.append("< ");
                    label.append(planDataList.get(planIndex - 1).getGeneralEventCode());
                }
                prevText.setText(label);
            } else if (planIndex < planDataList.size() - 1 && planIndex != 0) {
                StringBuilder label = new StringBuilder();
                if (planDataList.get(planIndex + 1).getGeneralEventCode() == null) {
                    label.append(planDataList.get(planIndex + 1).getDeparture());
                    label.append("-");
                    label.append(planDataList.get(planIndex + 1).getDestination());
                    label.append(" >");
                } else if (planDataList.get(planIndex + 1).getGeneralEventCode().equals("")) {
                    label.append(planDataList.get(planIndex + 1).getDeparture());
                    label.append("-");
                    label.append(planDataList.get(planIndex + 1).getDestination());
                    label.append(" >");
                } else {

                    label.append(planDataList.get(planIndex + 1).getGeneralEventCode());
                    label.append(" >");
                }
                nextText.setText(label);
                label = new StringBuilder();
                if (planDataList.get(planIndex - 1).getGeneralEventCode() == null) {
                    label.append("< ");
                    label.append(planDataList.get(planIndex - 1).getDeparture());
                    label.append("-");
                    label.append(planDataList.get(planIndex - 1).getDestination());
                } else if (planDataList.get(planIndex - 1).getGeneralEventCode().equals("")) {
                    label.append("< ");
                    label.append(planDataList.get(planIndex - 1).getDeparture());
                    label.append("-");
                    label.append(planDataList.get(planIndex - 1).getDestination());
                } else {
                    label.append("< ");
                    label.append(planDataList.get(planIndex - 1).getGeneralEventCode());
                }
                prevText.setText(label);
            }
        }
    }

    /**
     * Needs planIndex + 1 < planDataList.size(). Replaces the static originalPlan and reloads
     * editedPlan from it. eventDescription runs before updateFieldsForEvent because it sets
     * selectedEvent to the new plan's type. formReset is cleared so the show methods refill from
     * the new plan.
     */
    private void moveToNextEvent(Realm realm) {
        originalPlan = planDataList.get(planIndex + 1);
        selectedDeparture = originalPlan.getDepartureAirport();
        selectedDestination = originalPlan.getDestinationAirport();
        // The private listener is attached by now, so a change of state here calls
        // onPrivateChanged on editedPlan before initPlanData reloads it.
        privateSwitch.setChecked(originalPlan.getPrivate());
        editedPlan.initPlanData(originalPlan);
        planIndex++;
        eventTypeText.setText(eventDescription(originalPlan));
        formReset = false;
        updateFieldsForEvent(selectedEvent);
        updateDateTimeViews(realm);
        updateNavigationLabels();
    }

    /**
     * Mirror of moveToNextEvent; needs planIndex > 0.
     */
    private void moveToPreviousEvent(Realm realm) {
        originalPlan = planDataList.get(planIndex - 1);
        selectedDeparture = originalPlan.getDepartureAirport();
        selectedDestination = originalPlan.getDestinationAirport();
        privateSwitch.setChecked(originalPlan.getPrivate());
        editedPlan.initPlanData(originalPlan);
        planIndex--;
        eventTypeText.setText(eventDescription(originalPlan));
        formReset = false;
        updateFieldsForEvent(selectedEvent);
        updateDateTimeViews(realm);
        updateNavigationLabels();
    }

    /**
     * Rebuilds both times from the plan's millisecond values through toAirportOrDisplayZone. The
     * departure passes its own airport, or else the current user's airport. The destination passes
     * its own airport, then the departure airport, then the user's airport. The app user is read
     * through a store opened on the given realm.
     */
    private void updateDateTimeViews(Realm realm) {
        User currentUser = new AppUserStore(realm).getAppUser().getUser();
        Airport departureAirport = originalPlan.getDepartureAirport() != null ? originalPlan.getDepartureAirport() : currentUser.getAirport();
        departureTime = timeZoneHelper.toAirportOrDisplayZone(new DateTime(originalPlan.getDepartureDateTimeL()), departureAirport);
        String departureTimeString = DateTimeFormat.forPattern(dateTimePattern())
                .print(departureTime);
        departureTimeText.setText(departureTimeString);

        Airport destinationAirport = originalPlan.getDestinationAirport() != null
                ? originalPlan.getDestinationAirport() : originalPlan.getDepartureAirport() != null ? originalPlan.getDepartureAirport() : currentUser.getAirport();
        destinationTime = timeZoneHelper.toAirportOrDisplayZone(new DateTime(originalPlan.getDestinationDateTimeL()), destinationAirport);
        String destinationTimeString = DateTimeFormat.forPattern(dateTimePattern())
                .print(destinationTime);
        destinationTimeText.setText(destinationTimeString);
    }

    /**
     * Binds the header views. The from and to labels get a time-zone word from timeZoneLabel,
     * which the show methods later replace with begin/end or departure/destination wording.
     */
    private void setupHeader() {
        TextView activityHeader = (TextView) getView().findViewById(R.id.toolbar_title);
        activityHeader.setText(getString(R.string.dialog_event_change_edit_event));

        fromLabel = (AutofitTextView) getView().findViewById(R.id.textViewEditEventFrom);
        departureTimeText = (AutofitTextView) getView().findViewById(R.id.textViewEditEventWhenFrom);

        toLabel = (AutofitTextView) getView().findViewById(R.id.textViewEditEventTo);
        destinationTimeText = (AutofitTextView) getView().findViewById(R.id.textViewEditEventWhenTo);

        eventTypeText = (TextView) getView().findViewById(R.id.textViewEditEventTypeEvent);
        nextText = (TextView) getView().findViewById(R.id.textViewEditEventNext);
        prevText = (TextView) getView().findViewById(R.id.textViewEditEventPrev);

        String departureLabel = getString(R.string.add_edit_event_departure_time);
        fromLabel.setText(String.format(departureLabel, timeZoneLabel()));
        String destinationLabel = getString(R.string.add_edit_event_destination_time);
        toLabel.setText(String.format(destinationLabel, timeZoneLabel()));
    }

    /**
     * Undoes the hiding left by a previous layout; the visibility of the whole-day switch is
     * handled in updateFieldsForEvent, not here.
     */
    private void showAllFields() {
        // Show all labels
        fromLabel.setVisibility(View.VISIBLE);
        toLabel.setVisibility(View.VISIBLE);
        // Show all fields
        departureInput.setVisibility(View.VISIBLE);
        destinationInput.setVisibility(View.VISIBLE);
        flightNoInput.setVisibility(View.VISIBLE);
        aircraftInput.setVisibility(View.VISIBLE);
    }

    /**
     * Ground layout: the route inputs are hidden, flightNoInput holds the airline event code and
     * aircraftInput the airport found by the plan's departure code. On a plan's first pass both
     * are filled from originalPlan. After a reset, the departure and airline event code are
     * cleared on editedPlan instead.
     */
    private void showGroundEventFields() {
        // Show correct labels
        String beginLabel = getString(R.string.add_edit_event_begin_time);
        fromLabel.setText(String.format(beginLabel, timeLabel(true)));
        String endLabel = getString(R.string.add_edit_event_end_time);
        toLabel.setText(String.format(endLabel, timeLabel(true)));
        // Hide route fields, empty the others
        departureInput.setVisibility(View.GONE);
        destinationInput.setVisibility(View.GONE);
        flightNoInput.getText().clear();
        flightNoInput.setHint(getString(R.string.report_error_description));
        aircraftInput.getText().clear();
        aircraftInput.setHint(getString(R.string.airport));
        // The lookup runs even after a reset; a null result only leaves the field empty.
        Airport aircraftAirport = scheduleRepository.findByCode(originalPlan.getDeparture());
        if (!formReset) {
            flightNoInput.setText(originalPlan.getAirlineEventCode());
            if (aircraftAirport != null) {
                aircraftInput.setText(aircraftAirport.getFullFormatedName());
            }
        } else {
            editedPlan.setDeparture(null);
            editedPlan.setAirlineEventCode(null);
            aircraftInput.setHint(getString(R.string.airport));
        }
    }

    /**
     * TRA layout with departure, destination and flightNoInput, and the aircraft input hidden. A
     * first pass with a TRA plan fills both airports and the flight number. A first pass with
     * another code writes train or taxi text into flightNoInput. After a reset, or with no code,
     * the airports are cleared on editedPlan.
     */
    private void showTraFields() {
        // Show correct labels
        String departureLabel = getString(R.string.add_edit_event_departure_time);
        fromLabel.setText(String.format(departureLabel, timeLabel(false)));
        String destinationLabel = getString(R.string.add_edit_event_destination_time);
        toLabel.setText(String.format(destinationLabel, timeLabel(false)));
        // Empty & show fields
        aircraftInput.setVisibility(View.GONE);
        if (originalPlan.getGeneralEventCode() != null && !formReset) {
            if (originalPlan.getGeneralEventCode().equals("TRA")) {
                // Set values in fields
                if (originalPlan.getDepartureAirport() != null) {
                    departureInput.setText(originalPlan.getDepartureAirport().getFullFormatedName());
                } else departureInput.setHint(getString(R.string.add_edit_event_departure));
                if (originalPlan.getDestinationAirport() != null) {
                    destinationInput.setText(originalPlan.getDestinationAirport().getFullFormatedName());
                } else destinationInput.setHint(getString(R.string.add_edit_event_destination));
                flightNoInput.setText(originalPlan.getFlightNo());
            } else {
                // Clear fields
                departureInput.setHint(getString(R.string.add_edit_event_departure));
                destinationInput.setHint(getString(R.string.add_edit_event_destination));
                // Id 1 is the copy that addTrainTaxiEvents made with the TRAIN description.
                if (selectedEvent.getId().equals(1L))
                    flightNoInput.setText(R.string.train);
                else
                    flightNoInput.setText(R.string.taxi);
            }
        } else {
            editedPlan.setDepartureAirport(null);
            editedPlan.setDestinationAirport(null);
            departureInput.setHint(getString(R.string.add_edit_event_departure));
            destinationInput.setHint(getString(R.string.add_edit_event_destination));
        }
    }


    /**
     * Departure-only layout for SBA. On a plan's first pass the departure input and
     * selectedDeparture are filled from the plan. The departure airport on editedPlan is cleared
     * either way, and applyFormToPlan sets it again from the selection or the home base.
     */
    private void showDepartureOnlyFields() {
        // Show proper labels
        String departureLabel = getString(R.string.add_edit_event_departure_time);
        fromLabel.setText(String.format(departureLabel, timeLabel(false)));
        String destinationLabel = getString(R.string.add_edit_event_destination_time);
        toLabel.setText(String.format(destinationLabel, timeLabel(false)));
        // Fill fields
        if (originalPlan.getDepartureAirport() != null && !formReset) {
            departureInput.setText(originalPlan.getDepartureAirport().getFullFormatedName());
            selectedDeparture = originalPlan.getDepartureAirport();
        }
        destinationInput.setVisibility(View.GONE);
        // Clear fields
        departureInput.setHint(getString(R.string.airport));
        editedPlan.setDepartureAirport(null);
        aircraftInput.setVisibility(View.GONE);
        flightNoInput.setVisibility(View.GONE);
        destinationInput.setVisibility(View.GONE);
    }


    /**
     * Runs on load, on navigation and on each event-type choice. It makes all inputs visible,
     * refreshes the times and clears the inputs, and writes the code to editedPlan. Then the case
     * for that code hides, relabels and refills. Setting formReset at the end means only the first
     * pass per plan takes values from originalPlan.
     */
    private void updateFieldsForEvent(GeneralEvent selectedEvent) {
        // Show all fields
        showAllFields();
        // Update date & time
        refreshDateTimeAndFields();
        // Set event
        editedPlan.setGeneralEventCode(selectedEvent.getCode());
        // Hide fields
        switch (selectedEvent.getCode()) {
            // Ground types: the switch is shown and turned off. If it was on, setChecked(false)
            // runs onWholeDayChanged, which shows the time of day again.
            case "SIM":
            case "EM":
            case "RES":
            case "SBY":
            case "MED":
            case "GND":
            case "CUS":
                // Show 2 Fields
                wholeDaySwitch.setVisibility(View.VISIBLE);
                wholeDaySwitch.setChecked(false);
                showGroundEventFields();
                break;
            case "SBA":
                wholeDaySwitch.setVisibility(View.GONE);
                showDepartureOnlyFields();
                break;
            // BRI fills the location and the airline event code from the loaded plan on every
            // pass, whatever formReset says, and leaves the switch's visibility as it was.
            case "BRI":
                if (originalPlan.getDepartureAirport() != null) {
                    departureInput.setText(originalPlan.getDepartureAirport().getFullFormatedName());
                }
                departureInput.setHint(getString(R.string.add_edit_event_location) + " " +
                        getString(R.string.optional));
                flightNoInput.setText(originalPlan.getAirlineEventCode());
                flightNoInput.setHint(getString(R.string.add_edit_event_airline_event_code) + " " +
                        getString(R.string.optional));
                // Show 2 Fields
                destinationInput.setVisibility(View.GONE);
                aircraftInput.setVisibility(View.GONE);
                break;
            case "TRA":
                // Show 3 fields
                wholeDaySwitch.setVisibility(View.GONE);
                showTraFields();
                break;
            // Flight case, decided by the loaded plan rather than by the selected event. A flight
            // plan gets the flight layout, a non-flight plan coded DH gets the ground layout with
            // the switch off, and any other plan also gets the flight layout.
            case "DH":
            case "":
                if (originalPlan.isFlightEvent()) {
                    wholeDaySwitch.setVisibility(View.GONE);
                    setupFieldsForPlan();
                } else {
                    if ("DH".equals(originalPlan.getGeneralEventCode())) {
                        wholeDaySwitch.setChecked(false);
                        showGroundEventFields();
                    } else {
                        wholeDaySwitch.setVisibility(View.GONE);
                        setupFieldsForPlan();
                    }
                }
                break;
            // Whole-day events
            case "VAC":
            case "VM":
            case "OFF":
            case "K":
                // Whole-day types turn the switch on under skipWholeDayChange, so
                // onWholeDayChanged neither moves the times nor sets wholeDay. The times keep
                // their values and are only reprinted as dates, replacing the text that
                // refreshDateTimeAndFields wrote.
                wholeDaySwitch.setVisibility(View.VISIBLE);
                skipWholeDayChange = true;
                wholeDaySwitch.setChecked(true);
                skipWholeDayChange = false;
                String startDate = DateTimeFormat.forPattern(datePattern())
                        .print(departureTime);
                departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime, selectedDeparture);
                String endDate = DateTimeFormat.forPattern(datePattern())
                        .print(destinationTime);
                destinationTime = timeZoneHelper.toAirportOrDisplayZone(destinationTime, selectedDestination);
                departureTimeText.setText(startDate);
                destinationTimeText.setText(endDate);
                showGroundEventFields();
                break;
            // Any code not listed above gets the ground layout, with the switch shown in its
            // current state.
            default:
                wholeDaySwitch.setVisibility(View.VISIBLE);
                showGroundEventFields();
                break;
        }

        formReset = true;
    }

    /**
     * Flight layout. A first pass with no code, or an empty one, fills the route, the aircraft
     * code and, for flight events, the flight number; it needs both airports of the plan to be
     * set. A first pass with BRI or DH fills all four inputs. Otherwise the route, flight number
     * and aircraft are cleared on editedPlan and the inputs show hints.
     */
    private void setupFieldsForPlan() {
        String departure_label = getString(R.string.add_edit_event_departure_time);
        fromLabel.setText(String.format(departure_label, timeLabel(false)));
        String destination_label = getString(R.string.add_edit_event_destination_time);
        toLabel.setText(String.format(destination_label, timeLabel(false)));

        if ((originalPlan.getGeneralEventCode() == null || originalPlan.getGeneralEventCode().equals("")) && !formReset) {
            departureInput.setText(originalPlan.getDepartureAirport().getFullFormatedName());
            destinationInput.setText(originalPlan.getDestinationAirport().getFullFormatedName());
            if (AppUtils.isNotBlank(originalPlan.getAircraftCode())) {
                aircraftInput.setText(originalPlan.getAircraftCode());
            } else {
                // setupAutoCompleteFields does not run again, so the aircraft suggestions stay off
                // for the rest of this fragment's life.
                aircraftInput.setAdapter(null);
                aircraftInput.setHint(getString(R.string.add_edit_event_aircraft_type));
            }
            if (originalPlan.isFlightEvent() && AppUtils.isNotBlank(originalPlan.getFlightNo())) {
                flightNoInput.setText(originalPlan.getFlightNo());
            } else {
                flightNoInput.setHint(getString(R.string.add_edit_event_flight_number) + " " +
                        getString(R.string.optional));
            }
        } else if (originalPlan.getGeneralEventCode() != null
                && (originalPlan.getGeneralEventCode().equals("BRI") || originalPlan.getGeneralEventCode().equals("DH"))
                && !formReset) {
            departureInput.setText(originalPlan.getDepartureAirport().getFullFormatedName());
            destinationInput.setText(originalPlan.getDestinationAirport().getFullFormatedName());
            aircraftInput.setText(originalPlan.getAircraftCode());
            if (originalPlan.isFlightEvent()) {
                flightNoInput.setText(originalPlan.getFlightNo());
            } else {
                flightNoInput.setHint(getString(R.string.add_edit_event_flight_number) + " " +
                        getString(R.string.optional));
            }
        } else {
            editedPlan.setDeparture(null);
            editedPlan.setDestination(null);
            editedPlan.setDepartureAirport(null);
            editedPlan.setDestinationAirport(null);
            editedPlan.setFlightNo(null);
            editedPlan.setAircraftCode(null);
            // set default hints
            departureInput.setHint(getString(R.string.add_edit_event_departure));
            destinationInput.setHint(getString(R.string.add_edit_event_destination));
            aircraftInput.setHint(getString(R.string.add_edit_event_aircraft_type));
            flightNoInput.setHint(getString(R.string.add_edit_event_flight_number) + " " +
                    getString(R.string.optional));
        }
    }

    /**
     * Runs from the selector's callback; the null check skips calls that arrive before the slot is
     * filled. The chosen entry becomes selectedEvent and the layout is rebuilt. formReset is
     * already true by then, so most layouts clear the plan's data instead of refilling it.
     */
    private void onEventTypeSelected(DialogEventTypeSelector[] eventTypeSelectorDialog,
                                     GeneralEvent generalEvent) {
        if (eventTypeSelectorDialog[0] != null) {
            eventTypeText.setText(" " + generalEvent.getDesc());
            this.selectedEvent = generalEvent;
            updateFieldsForEvent(this.selectedEvent);
            eventTypeSelectorDialog[0].dismissAllowingStateLoss();
        }
    }

    /**
     * Compares field by field, and any difference sets changed, which later fields cannot clear. A
     * text field counts only when either side is not blank, so null against an empty string is no
     * change. Times compare as instants, so the same moment in two zones is equal. A null
     * originalPlan counts as changed.
     */
    private boolean isPlanChanged(PlanData editedPlan, PlanData originalPlan) {
        boolean changed = false;
        if (originalPlan == null) {
            return true;
        }
        if (AppUtils.isNotBlank(originalPlan.getAircraftCode()) || AppUtils.isNotBlank(editedPlan.getAircraftCode())) {
            changed = !AppUtils.equalsNullSafe(originalPlan.getAircraftCode(), editedPlan.getAircraftCode());
        }
        if (AppUtils.isNotBlank(originalPlan.getAirlineEventCode()) || AppUtils.isNotBlank(editedPlan.getAirlineEventCode())) {
            changed |= !AppUtils.equalsNullSafe(originalPlan.getAirlineEventCode(), editedPlan.getAirlineEventCode());
        }
        if (AppUtils.isNotBlank(originalPlan.getDeparture()) || AppUtils.isNotBlank(editedPlan.getDeparture())) {
            changed |= !AppUtils.equalsNullSafe(originalPlan.getDeparture(), editedPlan.getDeparture());
        }
        DateTime departureDate = new DateTime(originalPlan.getDepartureDateTimeL());
        DateTime departureDateNew = new DateTime(editedPlan.getDepartureDateTimeL());
        if (!DateTimeUtils.isSameInstant(departureDate, departureDateNew)) changed = true;
        if (AppUtils.isNotBlank(originalPlan.getDestination()) || AppUtils.isNotBlank(editedPlan.getDestination()))
            changed |= !AppUtils.equalsNullSafe(originalPlan.getDestination(), editedPlan.getDestination());
        DateTime destinationDate = new DateTime(originalPlan.getDestinationDateTimeL());
        DateTime destinationDateNew = new DateTime(editedPlan.getDestinationDateTimeL());
        if (!DateTimeUtils.isSameInstant(destinationDate, destinationDateNew)) changed = true;
        if (originalPlan.getFlightEventType() != null || editedPlan.getFlightEventType() != null)
            changed |= !AppUtils.equalsNullSafe(originalPlan.getFlightEventType(), editedPlan.getFlightEventType());
        if (AppUtils.isNotBlank(originalPlan.getFlightNo()) || AppUtils.isNotBlank(editedPlan.getFlightNo()))
            changed |= !AppUtils.equalsNullSafe(originalPlan.getFlightNo(), editedPlan.getFlightNo());
        if (AppUtils.isNotBlank(originalPlan.getGeneralAircraftCode()) || AppUtils.isNotBlank(editedPlan.getGeneralAircraftCode()))
            changed |= !AppUtils.equalsNullSafe(originalPlan.getGeneralAircraftCode(), editedPlan.getGeneralAircraftCode());
        if (AppUtils.isNotBlank(originalPlan.getGeneralEventCode()) || AppUtils.isNotBlank(editedPlan.getGeneralEventCode()))
            changed |= !AppUtils.equalsNullSafe(originalPlan.getGeneralEventCode(), editedPlan.getGeneralEventCode());


        if (originalPlan.getItemType() != null || editedPlan.getItemType() != null)
            changed |= !AppUtils.equalsNullSafe(originalPlan.getItemType(), editedPlan.getItemType());
        if (originalPlan.getPrivate() != editedPlan.getPrivate()) {
            changed = true;
        }
        return changed;
    }


    /**
     * Validation errors stop the save and are shown together. Otherwise the progress dialog stays
     * up until the sync manager calls back. showMessage hides the dialog and shows the message
     * while the screen stays open. dismiss hides the dialog, clears the selected airports and
     * closes the screen.
     */
    private void saveEvent() {
        List<String> validationErrors = editedPlan.validateDataInManagedObjectContext(getActivity(), user.getEmail(), realm);
        if (validationErrors.size() == 0) {
            progressDialog.show(host.getSupportFragmentManager(), "editEvent");
            new RosterEventSyncManager().editRosterEvent(
                    editedPlan, user, new ResultCallback() {
                        @Override
                        public void showMessage(String message) {
                            ViewUtils.dismissIfShowing(progressDialog);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void dismiss() {
                            ViewUtils.dismissIfShowing(progressDialog);
                            selectedDeparture = null;
                            selectedDestination = null;
                            closeAfterChange();
                        }
                    });
        } else {
            // Each error is followed by a newline, so errors A and B give A, newline, B, newline.
            StringBuilder errors = new StringBuilder();
            for (String err : validationErrors) {
                errors.append(String.format("%s\n", err));
            }
            DialogInfo.create(host.getString(R.string.error_ups), errors.toString(), null, null, DialogType.INFO)
                    .show(host.getSupportFragmentManager(), "dialog_info");
        }
    }


    /** Closes the phone screen or collapses the tablet panel. */
    private void closeAfterChange() {
        if (getActivity() instanceof ActivityEditEvent) {
            getActivity().finish();
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).collapseFriendsPanel();
        }
    }

    /**
     * Deletes the plan as loaded, not the edited copy. On success the screen closes as after a
     * save.
     */
    private void deleteEvent() {
        // Same progress dialog and callback shape as saveEvent: a message keeps the screen open,
        // and dismiss closes it.
        progressDialog.show(host.getSupportFragmentManager(), "editEvent");
        new RosterEventSyncManager().deleteRosterEvent(
                originalPlan, user, new ResultCallback() {
                    @Override
                    public void showMessage(String message) {
                        ViewUtils.dismissIfShowing(progressDialog);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void dismiss() {
                        ViewUtils.dismissIfShowing(progressDialog);
                        closeAfterChange();
                    }
                });
    }


    /**
     * applyEventToPlan first sets the type, times, user and default route on pd. Each case then
     * sets the fields of its layout. A selected airport is mostly used only while its input still
     * has text, so emptying an input cancels the selection's effect.
     */
    private void applyFormToPlan(PlanData pd) {
        applyEventToPlan(pd);
        //data fields
        switch (selectedEvent.getCode()) {
            case "BRI":
                pd.setGeneralEventCode("BRI");
                if (selectedDeparture != null && !departureInput.getText().toString().isEmpty())
                    pd.setDeparture(selectedDeparture.getCode());
                pd.setAirlineEventCode(flightNoInput.getText().toString());
                break;
            // Flight case, where a non-flight plan is also typed as a flight. An empty flight
            // number becomes the code of the record found for the user's airline code followed by
            // 0000, so code XY gives XY0000. A typed flight number is upper-cased. The airline
            // event code is dropped.
            case "DH":
            case "":
                if (pd.isFlightEvent()) {
                    if (selectedDeparture != null && !departureInput.getText().toString().isEmpty())
                        pd.setDeparture(selectedDeparture.getCode());
                    if (selectedDestination != null && !destinationInput.getText().toString().isEmpty())
                        pd.setDestination(selectedDestination.getCode());
                } else {
                    if (selectedDeparture != null && !departureInput.getText().toString().isEmpty())
                        pd.setDeparture(selectedDeparture.getCode());
                    if (selectedDestination != null && !destinationInput.getText().toString().isEmpty())
                        pd.setDestination(selectedDestination.getCode());
                    pd.setItemType(DutyPlanItemType.FlightEvent.get());
                    pd.setFlightEventType(DutyPlanItemType.FlightEvent.get());
                }
                if (selectedAircraft != null) {
                    pd.setGeneralAircraftCode(selectedAircraft.getCode());
                    pd.setAircraftCode(selectedAircraft.getCode());
                }
                pd.setFlightNo(flightNoInput.getText().toString().isEmpty()
                        ? eventRepository.findByCode(user.getAirlineCode()).getCode() + "0000"
                        : flightNoInput.getText().toString().toUpperCase());
                pd.setAirlineEventCode(null);
                break;
            // TRA is stored as a flight with code TRA, replacing the null code that
            // applyEventToPlan sets for TRA. The flight number text is kept as typed.
            case "TRA":
                if (selectedDeparture != null && !departureInput.getText().toString().isEmpty())
                    pd.setDeparture(selectedDeparture.getCode());
                if (selectedDestination != null && !destinationInput.getText().toString().isEmpty())
                    pd.setDestination(selectedDestination.getCode());
                pd.setItemType(DutyPlanItemType.FlightEvent.get());
                pd.setFlightEventType(DutyPlanItemType.FlightEvent.get());
                pd.setGeneralEventCode("TRA");
                if (selectedAircraft != null) {
                    pd.setGeneralAircraftCode(selectedAircraft.getCode());
                    pd.setAircraftCode(selectedAircraft.getCode());
                }
                pd.setFlightNo(flightNoInput.getText().toString());
                pd.setAirlineEventCode(null);
                break;
            // SBA: without a selection the departure falls back to the user's home-base airport,
            // and the destination is always the home-base code.
            case "SBA":
                if (selectedDeparture != null) {
                    pd.setDeparture(selectedDeparture.getCode());
                    pd.setDepartureAirport(selectedDeparture);
                } else {
                    // The lookup result is used without a null check, so the home-base code must
                    // resolve to an airport.
                    Airport defaultAirport = scheduleRepository.findByCode(user.getUser().getAirportHomeBaseCode());
                    pd.setDeparture(defaultAirport.getCode());
                    pd.setDepartureAirport(defaultAirport);
                }
                pd.setDestination(user.getUser().getAirportHomeBaseCode());
                pd.setFlightNo(flightNoInput.getText().toString().toUpperCase());
                if (selectedAircraft != null) {
                    pd.setGeneralAircraftCode(selectedAircraft.getCode());
                    pd.setAircraftCode(selectedAircraft.getCode());
                }
                break;
            // Other types. With a selection and text in the departure or aircraft input, the
            // departure is set and the case ends at once, skipping the resets below. Otherwise,
            // for types other than CUS, VAC, VM, OFF and K, the home base becomes the departure.
            default:
                if (selectedDeparture != null &&
                        (!departureInput.getText().toString().equals("") || !aircraftInput.getText().toString().equals(""))) {
                    pd.setDeparture(selectedDeparture.getCode());
                    pd.setDepartureAirport(selectedDeparture);
                    break;
                } else {
                    if (!(selectedEvent.getCode().equals("CUS") || selectedEvent.getCode().equals("VAC") ||
                            selectedEvent.getCode().equals("VM") || selectedEvent.getCode().equals("OFF") || selectedEvent.getCode().equals("K"))) {
                        Airport defaultAirport = scheduleRepository.findByCode(user.getUser().getAirportHomeBaseCode());
                        pd.setDeparture(defaultAirport.getCode());
                        pd.setDepartureAirport(defaultAirport);
                    }

                }
                // Reached only without the early break. The departure code set just above is
                // cleared again, which leaves the airport object, and the airline event code is
                // taken from flightNoInput.
                pd.setDestination(null);
                pd.setDeparture(null);
                pd.setFlightNo(null);
                pd.setAirlineEventCode(flightNoInput.getText().toString());
                break;
        }
    }

    /**
     * Word for the header labels: local time for the airport setting, UTC or device time for those
     * two settings, and UTC for anything else.
     */
    private String timeZoneLabel() {
        String timeLabel;
        TimeZoneDisplaySetting timeZone = user.getTimeZoneDisplaySetting();
        if (timeZone.isAirportTimeZone()) {
            timeLabel = getString(R.string.local_time);
        } else if (timeZone == TimeZoneDisplaySetting.UTC) {
            timeLabel = getString(R.string.utc);
        } else if (timeZone == TimeZoneDisplaySetting.DEVICE) {
            timeLabel = getString(R.string.device_time);
        } else {
            timeLabel = getString(R.string.utc);
        }
        return timeLabel;
    }

    // With the airport time zone setting, only begin/end labels say "local time"
    private String timeLabel(boolean localTime) {
        // Apart from the airport case, this returns the same words as timeZoneLabel.
        TimeZoneDisplaySetting timeZone = user.getTimeZoneDisplaySetting();
        if (timeZone.isAirportTimeZone()) {
            return getString(localTime ? R.string.local_time : R.string.device_time);
        }
        if (timeZone == TimeZoneDisplaySetting.UTC) {
            return getString(R.string.utc);
        }
        if (timeZone == TimeZoneDisplaySetting.DEVICE) {
            return getString(R.string.device_time);
        }
        return getString(R.string.utc);
    }

    // Also selects the matching event as the current one
    private String eventDescription(PlanData planData) {
        // The first match in list order wins. Both TRA copies share the code TRA, so a TRA plan
        // selects the first one, with id 1. A plan without a code matches the blank flight event
        // appended last. When nothing matches, selectedEvent stays as it was and the text is
        // empty.
        for (int i = 0; i < generalEvents.size(); i++) {
            if (planData.getGeneralEventCode() != null
                    && planData.getGeneralEventCode().equals(generalEvents.get(i).getCode())) {
                selectedEvent = generalEvents.get(i);
                return generalEvents.get(i).getDesc();
            }
            if (generalEvents.get(i).getCode().equals("") && planData.getGeneralEventCode() == null) {
                selectedEvent = generalEvents.get(i);
                return getString(R.string.flight);
            }
        }
        return "";
    }

    /**
     * A coded plan gets the repository's event for that code. A plan without a code gets a new
     * event, coded empty when its flight event type is 0 and GND otherwise. That new object is not
     * in generalEvents, and eventDescription replaces it when an entry matches.
     */
    private GeneralEvent eventForPlan(PlanData planData) {
        if (planData.getGeneralEventCode() == null) {
            GeneralEvent defaultEvent = new GeneralEvent();
            if (planData.getFlightEventType().intValue() == 0)
                defaultEvent.setCode("");
            else
                defaultEvent.setCode("GND");
            return defaultEvent;
        } else {
            return mapRepository.findByCode(planData.getGeneralEventCode());
        }
    }


    /**
     * For BRI, empty, DH and TRA, the flight event type follows the event's flag, and the item
     * type becomes flight when the plan is a flight. The code is kept, except TRA, which gets null
     * here and is set again by applyFormToPlan. Other types are stored as ground items with the
     * event object and its code.
     */
    private void applyEventToPlan(PlanData planData) {
        if (selectedEvent.getCode().equals("BRI") || selectedEvent.getCode().equals("") ||
                selectedEvent.getCode().equals("DH") || selectedEvent.getCode().equals("TRA")) {
            if (selectedEvent.getFlightEvent()) {
                planData.setFlightEventType(DutyPlanItemType.FlightEvent.get());
            } else {
                planData.setFlightEventType(DutyPlanItemType.GroundEvent.get());
            }
            if (planData.isFlightEvent())
                planData.setItemType(DutyPlanItemType.FlightEvent.get());
            switch (selectedEvent.getCode()) {
                case "":
                    planData.setGeneralEventCode("");
                    break;
                case "DH":
                    planData.setGeneralEventCode("DH");
                    break;
                case "BRI":
                    planData.setGeneralEventCode("BRI");
                    break;
                default:
                    planData.setGeneralEventCode(null);
                    break;
            }
        } else {
            planData.setItemType(DutyPlanItemType.GroundEvent.get());
            planData.setFlightEventType(DutyPlanItemType.FlightEvent.get());
            planData.setGeneralEvent(selectedEvent);
            planData.setGeneralEventCode(selectedEvent.getCode());
        }
        // Stored as epoch milliseconds, so the zone used for display does not change the stored
        // instant.
        planData.setDepartureDateTimeL(departureTime.getMillis());
        planData.setDestinationDateTimeL(destinationTime.getMillis());
        planData.setUser(user.getUser());

        // The plan's own departure and destination codes are kept while their inputs have text. An
        // input emptied with no selection clears the code. The departure also survives when the
        // aircraft input has text, since ground layouts put the airport there.
        if (originalPlan.getDeparture() != null && AppUtils.isNotBlank(originalPlan.getDeparture()) && AppUtils.isNotBlank(departureInput.getText().toString())) {
            planData.setDeparture(originalPlan.getDeparture());
        }
        if (originalPlan.getDestination() != null && AppUtils.isNotBlank(originalPlan.getDestination()) && AppUtils.isNotBlank(destinationInput.getText().toString())) {
            planData.setDestination(originalPlan.getDestination());
        }
        if (!AppUtils.isNotBlank(departureInput.getText().toString()) && selectedDeparture == null && !AppUtils.isNotBlank(aircraftInput.getText().toString())) {
            planData.setDeparture(null);
        }
        if (!AppUtils.isNotBlank(destinationInput.getText().toString()) && selectedDestination == null) {
            planData.setDestination(null);
        }

    }

    /**
     * Puts the chosen hour and minute on departureTime's current date, then passes it to
     * toAirportOrDisplayZone with the departure airport, else the destination, else the user's
     * airport. Outside whole-day mode, this is where the departure text changes after a date is
     * picked.
     */
    private final TimePickerDialog.OnTimeSetListener departureTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            departureTime = departureTime.withHourOfDay(hour);
            departureTime = departureTime.withMinuteOfHour(minute);
            Airport contextAirport = user.getUser().getAirport();
            if (selectedDeparture != null) {
                contextAirport = selectedDeparture;
            } else if (selectedDestination != null) {
                contextAirport = selectedDestination;
            }
            departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime, contextAirport);

            String timeString = DateTimeFormat.forPattern(dateTimePattern())
                    .print(departureTime);
            departureTimeText.setText(timeString);
        }
    };

    /**
     * Two-digit day, full month name, four-digit year and 24-hour time; the German pattern puts
     * the day first.
     */
    private String dateTimePattern() {
        switch (Language.fromDeviceLocale()) {
            case GERMAN:
                return "dd. MMMM yyyy, HH:mm";
            default:
                return "MMMM dd yyyy, HH:mm";
        }
    }

    /**
     * Year, month and day are set in turn. Joda clamps the day when a month is shorter, and the
     * last step then sets the chosen day: from day 31, picking the 15th of a 30-day month gives
     * 30, then 15. In whole-day mode the time becomes the start of the day and only the date is
     * shown. Otherwise one time picker opens, and the text waits for it.
     */
    private final DatePickerDialog.OnDateSetListener departureDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            departureTime = departureTime.withYear(year);
            departureTime = departureTime.withMonthOfYear(month + 1);
            departureTime = departureTime.withDayOfMonth(day);
            if (wholeDay) {
                departureTime = departureTime.withTimeAtStartOfDay();
                departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime, selectedDeparture);
                String timeString = DateTimeFormat.forPattern(datePattern())
                        .print(departureTime);
                departureTimeText.setText(timeString);
            }
            departureDatePicker.dismiss();
            if (!timePickerShown && !wholeDay) {
                new TimePickerDialog(getActivity(), departureTimeListener,
                        departureTime.getHourOfDay(), departureTime.getMinuteOfHour(), true).show();
                timePickerShown = true;
            }
        }
    };

    /**
     * Date-only patterns for whole-day display; Joda prints five Ms as the full month name, the
     * same as four.
     */
    private String datePattern() {
        switch (Language.fromDeviceLocale()) {
            case GERMAN:
                return "dd. MMMMM yyyy";
            default:
                return "MMMM dd yyyy";
        }
    }

    /**
     * Destination counterpart of departureTimeListener; it prefers the destination airport, then
     * the departure airport, then the user's airport.
     */
    private final TimePickerDialog.OnTimeSetListener destinationTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            destinationTime = destinationTime.withHourOfDay(hour);
            destinationTime = destinationTime.withMinuteOfHour(minute);
            Airport contextAirport = user.getUser().getAirport();
            if (selectedDestination != null) {
                contextAirport = selectedDestination;
            } else if (selectedDeparture != null) {
                contextAirport = selectedDeparture;
            }
            destinationTime = timeZoneHelper.toAirportOrDisplayZone(destinationTime, contextAirport);
            String timeString = DateTimeFormat.forPattern(dateTimePattern())
                    .print(destinationTime);
            destinationTimeText.setText(timeString);
        }
    };

    /**
     * Destination counterpart of departureDateListener; whole-day mode sets 23:59 on the chosen
     * day instead of the start of the day.
     */
    private final DatePickerDialog.OnDateSetListener destinationDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            destinationTime = destinationTime.withYear(year);
            destinationTime = destinationTime.withMonthOfYear(month + 1);
            destinationTime = destinationTime.withDayOfMonth(day);
            if (wholeDay) {
                destinationTime = destinationTime.withTimeAtStartOfDay().plusHours(23).plusMinutes(59);
                destinationTime = timeZoneHelper.toAirportOrDisplayZone(destinationTime, selectedDestination);
                String timeString = DateTimeFormat.forPattern(datePattern())
                        .print(destinationTime);
                destinationTimeText.setText(timeString);
            }
            destinationDatePicker.dismiss();
            if (!timePickerShown && !wholeDay) {
                new TimePickerDialog(getActivity(), destinationTimeListener,
                        destinationTime.getHourOfDay(), destinationTime.getMinuteOfHour(), true).show();
                timePickerShown = true;
            }
        }
    };

    /**
     * Must be called before the fragment's view is created, because onViewCreated reads this
     * static field; the value is shared by all instances.
     */
    public static void setPlanData(PlanData planData) {
        EditEventFragment.originalPlan = planData;
    }
}
