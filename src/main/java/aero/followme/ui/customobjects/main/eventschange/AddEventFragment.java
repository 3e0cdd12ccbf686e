/*
 * Runs the screen for entering a roster event by hand: a flight-like event (empty code, DH or TRA)
 * or another event type chosen by its code. onCreateView loads the event types. onViewCreated then
 * reshapes that list, sets default times from the static baseDateTime, binds views and listeners,
 * and applies the first type, which is the added flight entry. Pickers, switches and autocomplete
 * lists write the departureTime, arrivalTime, airport, aircraft and flag fields, and
 * applyEventType and resetForm reset them. On save, fillPlanDataFromForm builds a PlanData from
 * those fields, validates it and passes it to RosterEventSyncManager, whose callback closes the
 * phone activity or refreshes the tablet.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.d.sync.RosterEventSyncManager;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.data.local.model.GeneralEvent;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.GeneralAircraftAdapter;
import aero.followme.ui.customobjects.AirportAdapter;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.utilities.Language;
import aero.followme.utilities.ViewUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The form state lives in instance fields that the listeners write and fillPlanDataFromForm reads.
 * Every handler therefore assumes bindViews and setupAutoCompleteFields have already assigned the
 * views during onViewCreated.
 */
public class AddEventFragment extends BaseMainFragment {

    private AutofitTextView fromLabel;
    private AutofitTextView toLabel;
    private AutofitTextView eventTypeLabel;
    private AutofitTextView fromTimeView;
    private AutofitTextView toTimeView;

    private AutoCompleteTextView departureField;
    private AutoCompleteTextView destinationField;
    private AutoCompleteTextView aircraftTypeField;
    private AutoCompleteTextView flightNoField;
    private SwitchCompat privateSwitch;
    private SwitchCompat wholeDaySwitch;

    /**
     * Set to events.get(0), the added flight entry, in onViewCreated, and replaced by
     * onEventTypeSelected. Its code selects the branch taken by applyEventType, buildPlanData and
     * fillPlanDataFromForm.
     */
    private GeneralEvent selectedEvent;

    /**
     * Created at the end of onViewCreated, shown by submitEvent and dismissed by both paths of the
     * sync callback.
     */
    private DialogInfo progressDialog;
    private DatePickerDialog departureDatePicker;
    private DatePickerDialog destinationDatePicker;
    /**
     * Working start and end instants that the pickers edit piece by piece and re-zone.
     * buildPlanData copies them into PlanData as epoch milliseconds.
     */
    private DateTime departureTime;
    private DateTime arrivalTime;
    private PlanData planData;
    /**
     * Loaded in onCreateView and then edited in place by expandTrainEvent and addFlightEvent, so
     * after setup its first element is the flight entry.
     */
    private List<GeneralEvent> events;
    /**
     * Null until an entry is picked from the autocomplete list, and set back to null by resetForm.
     * The null checks in fillPlanDataFromForm rely on this, and a null airport is also what the
     * zone conversions receive before any pick.
     */
    private Airport departureAirport;
    private Airport destinationAirport;
    private GeneralAircraft aircraft;
    private boolean isPrivate;
    private boolean isWholeDay;

    /**
     * Static so that setBaseDateTime can set it before the fragment exists. Every instance shares
     * it, and onViewCreated overwrites it with noon of the same day.
     */
    private static DateTime baseDateTime;

    /**
     * True while a time picker opened from a date pick is waiting for input. The date listeners
     * check it so that they open at most one time picker per date pick.
     */
    private boolean timePickerPending = false;

    /**
     * Applies the picked calendar day to departureTime and keeps its hour and minute. For
     * non-whole-day events it then opens the time picker, which finishes the value.
     */
    private DatePickerDialog.OnDateSetListener departureDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            departureTime = departureTime.withYear(year);

            // DatePicker months run from 0 and Joda months from 1, so a picked month of 2 becomes
            // month 3, March.
            departureTime = departureTime.withMonthOfYear(month + 1);
            departureTime = departureTime.withDayOfMonth(day);

            // In whole-day mode no time picker follows, so the time is fixed here at midnight and
            // only the date is shown.
            if (isWholeDay) {

                departureTime = departureTime.withTimeAtStartOfDay();

                // Re-zoned after the midnight is set, so the midnight is taken in the zone
                // departureTime had before the airport conversion.
                departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime, departureAirport);

                DateTimeFormatter withZone = DateTimeFormat.forPattern(getDateFormat());

                String fromDate = withZone.print(departureTime);

                fromTimeView.setText(fromDate);
            }

            departureDatePicker.dismiss();

            // Opens the time picker only once per date pick and never in whole-day mode. The
            // dialog starts at the current hour and minute in a 24-hour layout.
            if (!timePickerPending && !isWholeDay) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), departureTimeListener,
                        departureTime.getHourOfDay(), departureTime.getMinuteOfHour(), true);

                timePickerDialog.show();

                timePickerPending = true;
            }
        }
    };

    /**
     * Sets only the hour and minute, so the day chosen just before in the date picker stays. The
     * result is then re-zoned and shown with date and time.
     */
    private TimePickerDialog.OnTimeSetListener departureTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            departureTime = departureTime.withHourOfDay(hours);

            departureTime = departureTime.withMinuteOfHour(minutes);

            // A null departureAirport is passed on unchanged when no airport has been picked yet.
            departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime, departureAirport);

            DateTimeFormatter withZone = DateTimeFormat.forPattern(getTimeFormat());

            String fromDate = withZone.print(departureTime);

            fromTimeView.setText(fromDate);

            // Cleared so that the next date pick can open a time picker again.
            timePickerPending = false;
        }
    };


    /**
     * Mirrors departureDateListener for the end of the event and uses the destination airport for
     * the zone.
     */
    private DatePickerDialog.OnDateSetListener arrivalDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            arrivalTime = arrivalTime.withYear(year);

            arrivalTime = arrivalTime.withMonthOfYear(month + 1);
            arrivalTime = arrivalTime.withDayOfMonth(day);

            if (isWholeDay) {

                // In whole-day mode the end is set to the last minute of the day: midnight plus 23
                // hours plus 59 minutes gives 23:59.
                arrivalTime = arrivalTime.withTimeAtStartOfDay().plusHours(23).plusMinutes(59);

                arrivalTime = timeZoneHelper.toAirportOrDisplayZone(arrivalTime, destinationAirport);

                DateTimeFormatter withZone = DateTimeFormat.forPattern(getDateFormat());

                String fromDate = withZone.print(arrivalTime);

                toTimeView.setText(fromDate);
            }

            destinationDatePicker.dismiss();

            if (!timePickerPending && !isWholeDay) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), arrivalTimeListener,
                        arrivalTime.getHourOfDay(), arrivalTime.getMinuteOfHour(), true);

                timePickerDialog.show();

                timePickerPending = true;
            }

        }
    };


    /**
     * Mirrors departureTimeListener for arrivalTime and re-zones with destinationAirport, which
     * may still be null.
     */
    private TimePickerDialog.OnTimeSetListener arrivalTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            arrivalTime = arrivalTime.withHourOfDay(hours);
            arrivalTime = arrivalTime.withMinuteOfHour(minutes);

            arrivalTime = timeZoneHelper.toAirportOrDisplayZone(arrivalTime, destinationAirport);

            DateTimeFormatter withZone = DateTimeFormat.forPattern(getTimeFormat());

            String fromDate = withZone.print(arrivalTime);

            toTimeView.setText(fromDate);

            timePickerPending = false;
        }
    };

    /**
     * The order matters. The times must exist before any picker opens. addFlightEvent must put the
     * flight entry first, and the views must be bound before listeners use them. The event-type
     * and switch listeners rely on the fields that setupAutoCompleteFields assigns.
     */
    private void setupListeners() {
        departureTime = baseDateTime;
        // The default end is one hour after the start. For example, a 12:00 start gives a 13:00
        // end.
        arrivalTime = departureTime.plusHours(1);

        addFlightEvent();

        bindViews();

        setupAutoCompleteFields();


        RelativeLayout eventType = getView().findViewById(R.id.change_event_type);


        ((LinearLayout) getView().findViewById(R.id.linearLayouAddEventBeginOfEvent)).setOnClickListener(this::pickDepartureDate);
        ((LinearLayout) getView().findViewById(R.id.linearLayouAddEventEndOfEvent)).setOnClickListener(this::pickArrivalDate);

        // A one-element array lets the click lambda and the selection callback share the dialog
        // that is created later, since a lambda can only capture effectively final locals.
        DialogEventTypeSelector[] selectorRef = new DialogEventTypeSelector[1];
        eventType.setOnClickListener(view -> showEventTypeSelector(selectorRef, view));


        ImageButton leftButton = getView().findViewById(R.id.leftButton);
        leftButton.setImageResource(R.drawable.close_screen_import);
        leftButton.setOnClickListener(this::onCloseClicked);

        Button button = getView().findViewById(R.id.buttonAddEventSave);
        button.setOnClickListener(this::onSaveClicked);

        privateSwitch = getView().findViewById(R.id.switchAddEventIsPrivate);
        privateSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> onPrivateChecked(compoundButton, isChecked));

        wholeDaySwitch = getView().findViewById(R.id.switchWholeDay);
        wholeDaySwitch.setOnCheckedChangeListener(this::onWholeDayChecked);

        RelativeLayout addEvent = getView().findViewById(R.id.relativeLayoutAddEvent);
        addEvent.setOnClickListener(this::onAddClicked);

        ImageView infoView = getView().findViewById(R.id.imageViewAddEventPrivateInfo);

        infoView.setOnClickListener(this::onPrivateInfoClicked);
    }

    /**
     * Assigns the four text fields and attaches their adapters and listeners. Both airport fields
     * share one list, taken once from scheduleRepository. The label format strings are read once
     * here and captured by the item listeners.
     */
    private void setupAutoCompleteFields() {
        departureField = getView().findViewById(R.id.autoCompleteTextViewAEDeparture);
        destinationField = getView().findViewById(R.id.autoCompleteTextAEDestination);
        aircraftTypeField = getView().findViewById(R.id.autoCompleteTextViewAEAircraftType);
        flightNoField = getView().findViewById(R.id.autoCompleteTextViewAEFlightNo);

        departureField.setOnFocusChangeListener(this::onDepartureFocusChanged);

        String stringFormat = getString(R.string.add_edit_event_departure_time);
        String destinationStringFormat = getString(R.string.add_edit_event_destination_time);

        ArrayList<Airport> airports = new ArrayList<>(scheduleRepository.getAll());

        departureField.setAdapter(new AirportAdapter(getActivity(), airports));

        departureField.setOnItemClickListener((parent, view, position, id) -> onDepartureItemSelected(stringFormat, parent, view, position, id));

        destinationField.setOnFocusChangeListener(this::onDestinationFocusChanged);
        destinationField.setAdapter(new AirportAdapter(getActivity(), airports));

        destinationField.setOnItemClickListener((parent, view, position, id) -> onDestinationItemSelected(destinationStringFormat, parent, view, position, id));

        aircraftTypeField.setOnFocusChangeListener(this::onAircraftFocusChanged);

        ArrayList<GeneralAircraft> aircrafts = new ArrayList<>(weatherRepository.findAll());

        aircraftTypeField.setAdapter(new GeneralAircraftAdapter(getActivity(), aircrafts));

        aircraftTypeField.setOnItemClickListener((parent, view, position, id) -> onAircraftItemSelected(parent, view, position, id));

        flightNoField.setOnFocusChangeListener(this::onFlightNoFocusChanged);
    }

    /**
     * Starts a fresh PlanData on each save, with id 0 and the user's identity and airline.
     * fillPlanDataFromForm then adds the fields that depend on the event type.
     */
    private void buildPlanData() {
        planData = new PlanData();
        planData.initPlanData();
        planData.setId((long) 0);
        planData.setUser(user.getUser());
        planData.setUserEmail(user.getEmail());
        planData.setAirlineCode(user.getAirlineCode());

        // Codes other than the flight's empty code, DH and TRA are stored as ground events that
        // carry their code. For example, "SBA" gets the ground item type and general event code
        // "SBA", while "DH" gets the flight item type and a null code here, which
        // fillPlanDataFromForm sets again.
        if (!selectedEvent.getCode().equals("") && !selectedEvent.getCode().equals("DH") && !selectedEvent.getCode().equals("TRA")) {

            planData.setItemType(DutyPlanItemType.GroundEvent.get());
            planData.setFlightEventType(DutyPlanItemType.FlightEvent.get());
            planData.setGeneralEventCode(selectedEvent.getCode());

        } else {
            planData.setFlightEventType(DutyPlanItemType.FlightEvent.get());
            planData.setItemType(DutyPlanItemType.FlightEvent.get());
            planData.setGeneralEventCode(null);
        }


        planData.setDepartureDateTimeL(departureTime.getMillis());
        planData.setDestinationDateTimeL(arrivalTime.getMillis());
        // isPrivate mirrors the private switch through onPrivateChecked.
        planData.setPrivate(isPrivate);
    }

    /**
     * Flight-style labels pass (true, false) to getTimeZoneLabel, which yields the device-time
     * label under the airport time zone setting. The field hints name departure, destination,
     * aircraft type and an optional flight number.
     */
    private void updateFlightLabels() {
        String stringFormat = getString(R.string.add_edit_event_departure_time);
        fromLabel.setText(String.format(stringFormat, getTimeZoneLabel(true, false)));

        String destinationFormat = getString(R.string.add_edit_event_destination_time);
        toLabel.setText(String.format(destinationFormat, getTimeZoneLabel(true, false)));

        departureField.setHint(getString(R.string.add_edit_event_departure));
        destinationField.setHint(getString(R.string.add_edit_event_destination));
        aircraftTypeField.setHint(getString(R.string.add_edit_event_aircraft_type));

        flightNoField.setHint(getString(R.string.add_edit_event_flight_number) + " " + getString(R.string.optional));


    }

    /**
     * Ground events show only begin and end times and a free-text field. That field reuses
     * flightNoField, whose text the default branch of fillPlanDataFromForm stores as the airline
     * event code.
     */
    private void updateGroundLabels() {
        String stringFormat = getString(R.string.add_edit_event_begin_time);
        fromLabel.setText(String.format(stringFormat, getTimeZoneLabel(true, true)));
        String destinationFormat = getString(R.string.add_edit_event_end_time);
        toLabel.setText(String.format(destinationFormat, getTimeZoneLabel(true, true)));

        departureField.setVisibility(View.GONE);
        destinationField.setVisibility(View.GONE);
        flightNoField.setHint(getString(R.string.report_error_description));
        aircraftTypeField.setVisibility(View.GONE);

    }

    /**
     * Shows the home base city in the departure field but leaves departureAirport null.
     * fillPlanDataFromForm then falls back to the home base airport looked up by the same code.
     */
    private void updateSbaLabels() {
        String stringFormat = getString(R.string.add_edit_event_departure_time);
        fromLabel.setText(String.format(stringFormat, getTimeZoneLabel(true, true)));
        String destinationFormat = getString(R.string.add_edit_event_destination_time);
        toLabel.setText(String.format(destinationFormat, getTimeZoneLabel(true, true)));

        // The lookup result is used without a null check, so the user's home base code is expected
        // to match a stored airport.
        Airport homeBaseAirport = scheduleRepository.findByCode(user.getUser().getAirportHomeBaseCode());

        departureField.setText(homeBaseAirport.getCity());
        aircraftTypeField.setVisibility(View.GONE);
        flightNoField.setVisibility(View.GONE);
        destinationField.setVisibility(View.GONE);
    }

    /**
     * TRAIN and TAXI share the code TRA, so the id set by expandTrainEvent tells them apart. Id 1
     * fills the train text into flightNoField, and any other id fills the taxi text.
     */
    private void updateTraLabels() {
        String stringFormat = getString(R.string.add_edit_event_departure_time);
        fromLabel.setText(String.format(stringFormat, getTimeZoneLabel(true, false)));

        String destinationFormat = getString(R.string.add_edit_event_destination_time);
        toLabel.setText(String.format(destinationFormat, getTimeZoneLabel(true, false)));

        departureField.setHint(getString(R.string.add_edit_event_departure));
        destinationField.setHint(getString(R.string.add_edit_event_destination));

        aircraftTypeField.setVisibility(View.GONE);

        if (selectedEvent.getId().equals(1L)) {
            flightNoField.setText(getString(R.string.train));
        } else {
            flightNoField.setText(getString(R.string.taxi));
        }
    }

    /**
     * Sets the toolbar title and assigns the label and time views. The time listeners and label
     * updaters write to these views, so this must run before either is triggered.
     */
    private void bindViews() {
        TextView view = getView().findViewById(R.id.toolbar_title);
        view.setText(getString(R.string.dialog_event_change_add_event));

        fromLabel = getView().findViewById(R.id.textViewAddEventFrom);
        fromTimeView = getView().findViewById(R.id.textViewAddEventWhenFrom);
        toLabel = getView().findViewById(R.id.textViewAddEventTo);
        toTimeView = getView().findViewById(R.id.textViewAddEventWhenTo);
        eventTypeLabel = getView().findViewById(R.id.textViewAddEventTypeEvent);
    }

    /**
     * Clears the pending flag first so that this pick can open its time picker. The dialog opens
     * on departureTime's date, with 1 subtracted from the Joda month for DatePicker's 0-based
     * months.
     */
    private void pickDepartureDate(View view) {
        timePickerPending = false;

        departureDatePicker = new DatePickerDialog(getActivity(), departureDateListener, departureTime.getYear(), departureTime.getMonthOfYear() - 1, departureTime.getDayOfMonth());
        departureDatePicker.show();
    }

    /**
     * Same as pickDepartureDate for the end of the event, with its own dialog field, which
     * arrivalDateListener dismisses.
     */
    private void pickArrivalDate(View view) {
        timePickerPending = false;
        destinationDatePicker = new DatePickerDialog(getActivity(), arrivalDateListener, arrivalTime.getYear(), arrivalTime.getMonthOfYear() - 1, arrivalTime.getDayOfMonth());

        destinationDatePicker.show();
    }

    /**
     * Falls back to the first event if none is selected yet. The dialog is stored in the array
     * before it is shown, so the selection callback can dismiss it.
     */
    private void showEventTypeSelector(DialogEventTypeSelector[] selectorRef, View view) {
        if (selectedEvent == null) {
            selectedEvent = events.get(0);
        }

        selectorRef[0] = DialogEventTypeSelector.create(events, selectedEvent, eventSelected -> onEventTypeSelected(selectorRef, eventSelected));
        selectorRef[0].show(host.getSupportFragmentManager(), null);
    }

    /**
     * A phone host is finished with a slide animation, and a tablet host switches back to its
     * overview tab. Any other host only loses the keyboard.
     */
    private void onCloseClicked(View view) {
        hideKeyboard(view);
        if (getActivity() instanceof ActivityAddEvent) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

        if (getActivity() instanceof MainActivityTablet) {
            MainActivityTablet tablet = (MainActivityTablet) getActivity();
            tablet.showOverviewTab();

        }
    }

    /**
     * The validator returns a list of messages, and an empty list means the data may be sent.
     * Otherwise each message goes on its own line of an info dialog.
     */
    private void onSaveClicked(View view) {
        fillPlanDataFromForm();

        List<String> result = planData.validateDataInManagedObjectContext(getActivity(), user.getEmail(), realm);

        if (result.size() == 0) {
            submitEvent();
        } else {
            StringBuilder message = new StringBuilder();

            for (String resultText : result) {
                message.append(String.format("%s\n", resultText));
            }

            String title = getActivity().getString(R.string.error_ups);

            DialogInfo dialog = DialogInfo.create(title, message.toString(), null, null, DialogType.INFO);

            dialog.show(host.getSupportFragmentManager(), "dialog_info");
        }
    }

    private void onPrivateChecked(CompoundButton compoundButton, boolean isChecked) {
        isPrivate = isChecked;
    }

    /**
     * Rebuilds both times from baseDateTime and discards any dates picked before. When the switch
     * is on, the shown texts are the day's date for both ends, and the stored values are midnight
     * and 23:59. When it is off, the stored values are the base time and one hour later, shown
     * with date and time.
     */
    private void onWholeDayChecked(CompoundButton compoundButton, boolean isChecked) {
        isWholeDay = isChecked;

        if (isChecked) {
            DateTimeFormatter withZone = DateTimeFormat.forPattern(getDateFormat());

            // The text is printed from baseDateTime in its own zone, while the stored
            // departureTime is the value converted for the departure airport.
            String fromDate = withZone.print(baseDateTime.withTimeAtStartOfDay());
            departureTime = timeZoneHelper.toAirportOrDisplayZone(baseDateTime.withTimeAtStartOfDay(), departureAirport);

            String toDate = withZone.print(baseDateTime.withTimeAtStartOfDay().plusHours(23).plusMinutes(59));
            arrivalTime = timeZoneHelper.toAirportOrDisplayZone(baseDateTime.withTimeAtStartOfDay().plusHours(23).plusMinutes(59), destinationAirport);

            fromTimeView.setText(fromDate);
            toTimeView.setText(toDate);
        } else {

            DateTimeFormatter withZone = DateTimeFormat.forPattern(getTimeFormat());

            String fromDate = withZone.print(baseDateTime);
            departureTime = timeZoneHelper.toAirportOrDisplayZone(baseDateTime, departureAirport);

            String toDate = withZone.print(baseDateTime.plusHours(1));
            arrivalTime = timeZoneHelper.toAirportOrDisplayZone(baseDateTime.plusHours(1), destinationAirport);

            fromTimeView.setText(fromDate);
            toTimeView.setText(toDate);
        }

    }

    /**
     * Validates the same way as onSaveClicked. On success it submits and then resets the form
     * rather than leaving it filled.
     */
    private void onAddClicked(View view) {
        fillPlanDataFromForm();

        List<String> result = planData.validateDataInManagedObjectContext(getActivity(), user.getEmail(), realm);

        if (result.size() == 0) {
            submitEvent();
            // Clears the form after submitting so another event can be entered. The texts, the
            // private switch, the picked airports and aircraft and both times are reset.
            resetForm();

        } else {
            StringBuilder message = new StringBuilder();

            for (String resultText : result) {
                message.append(String.format("%s\n", resultText));
            }

            String title = getActivity().getString(R.string.error_ups);

            DialogInfo dialog = DialogInfo.create(title, message.toString(), null, null, DialogType.INFO);

            dialog.show(host.getSupportFragmentManager(), "dialog_info");

        }

    }


    /**
     * Clears InfoFragment.openedFromList before opening the info screen. A phone host starts
     * InfoActivity, and a tablet host shows InfoFragment in its left pane.
     */
    private void onPrivateInfoClicked(View view) {
        InfoFragment.openedFromList = false;
        if (getActivity() instanceof ActivityAddEvent) {
            Intent intent = new Intent(getActivity(), InfoActivity.class);
            startActivity(intent);
        }

        if (getActivity() instanceof MainActivityTablet) {
            InfoFragment info = InfoFragment.newInstance();
            MainActivityTablet tablet = (MainActivityTablet) getActivity();
            tablet.showFragment(info, R.id.left_fragment);
        }

    }

    /**
     * Hides the keyboard only when focus leaves all four text fields. Moving from departure to
     * another field keeps it open.
     */
    private void onDepartureFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {

            if (!destinationField.hasFocus() && !aircraftTypeField.hasFocus() && !flightNoField.hasFocus()) {
                hideKeyboard(view);
            }
        }
    }

    /**
     * Stores the picked airport and re-zones departureTime to it. The label then uses
     * getTimeZoneLabel(false, true), which names local time under the airport setting instead of
     * device time.
     */
    private void onDepartureItemSelected(String stringFormat, AdapterView<?> parent, View view, int position, long id) {
        Airport selected = (Airport) parent.getAdapter().getItem(position);
        departureField.setText(selected.getFullFormatedName());

        departureAirport = (Airport) parent.getAdapter().getItem(position);

        departureTime = timeZoneHelper.toAirportOrDisplayZone(departureTime, departureAirport);

        DateTimeFormatter withZone = DateTimeFormat.forPattern(getTimeFormat());
        String fromDate = withZone.print(departureTime);

        fromTimeView.setText(fromDate);

        fromLabel.setText(String.format(stringFormat, getTimeZoneLabel(false, true)));

    }

    private void onDestinationFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            if (!departureField.hasFocus() && !aircraftTypeField.hasFocus() && !flightNoField.hasFocus()) {
                hideKeyboard(view);
            }
        }
    }

    /**
     * Mirror of onDepartureItemSelected for destinationAirport, arrivalTime, the end time view and
     * its label.
     */
    private void onDestinationItemSelected(String stringFormat, AdapterView<?> parent, View view, int position, long id) {
        Airport selected = (Airport) parent.getAdapter().getItem(position);
        destinationField.setText(selected.getFullFormatedName());

        destinationAirport = (Airport) parent.getAdapter().getItem(position);

        arrivalTime = timeZoneHelper.toAirportOrDisplayZone(arrivalTime, destinationAirport);

        DateTimeFormatter withZone = DateTimeFormat.forPattern(getTimeFormat());
        String fromDate = withZone.print(arrivalTime);

        toTimeView.setText(fromDate);

        toLabel.setText(String.format(stringFormat, getTimeZoneLabel(false, true)));

    }

    private void onAircraftFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            if (!departureField.hasFocus() && !destinationField.hasFocus() && !flightNoField.hasFocus()) {
                hideKeyboard(view);
            }
        }
    }

    /**
     * Records the picked aircraft, whose code fillPlanDataFromForm stores as both aircraft codes.
     * The field shows the aircraft's name.
     */
    private void onAircraftItemSelected(AdapterView<?> parent, View view, int position, long id) {
        GeneralAircraft selected = (GeneralAircraft) parent.getAdapter().getItem(position);
        aircraftTypeField.setText(selected.getName());

        aircraft = (GeneralAircraft) parent.getAdapter().getItem(position);

    }

    private void onFlightNoFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            if (!departureField.hasFocus() && !aircraftTypeField.hasFocus() && !destinationField.hasFocus()) {
                hideKeyboard(view);
            }
        }
    }

    /**
     * Ignores callbacks when no dialog has been stored. resetForm runs before selectedEvent
     * changes, so applyEventType starts from empty fields and default times and then sets the
     * switch, hints and visibility for the new type.
     */
    private void onEventTypeSelected(DialogEventTypeSelector[] selectorRef, GeneralEvent eventSelected) {
        if (selectorRef[0] == null) {
            return;
        }

        eventTypeLabel.setText(" " + eventSelected.getDesc());
        resetForm();

        selectedEvent = eventSelected;
        applyEventType(selectedEvent);

        selectorRef[0].dismiss();
    }

    /**
     * Takes no arguments. The start day comes from the static baseDateTime, which has to be set
     * through setBaseDateTime before onViewCreated reads it.
     */
    public static AddEventFragment newInstance() {
        AddEventFragment fragment = new AddEventFragment();
        return fragment;
    }

    /**
     * Fills the type-specific fields after buildPlanData. Flight and DH events take both airports,
     * the aircraft and a flight number. BRI takes a location and an airline event code, and TRA
     * takes the route and a transport text. SBA falls back to the home base airport. All other
     * codes store the free text as an airline event code.
     */
    private void fillPlanDataFromForm() {
        buildPlanData();

        switch (selectedEvent.getCode()) {
            case "DH":
            case "":

                if (selectedEvent.getCode().equals("DH")) {
                    planData.setGeneralEventCode("DH");
                }


                if (departureAirport != null) {
                    planData.setDeparture(departureAirport.getCode());
                }

                if (destinationAirport != null) {
                    planData.setDestination(destinationAirport.getCode());
                }
                if (aircraft != null) {
                    planData.setAircraftCode(aircraft.getCode());
                    planData.setGeneralAircraftCode(aircraft.getCode());
                }


                String flightNo;
                // An empty flight number is replaced by the user's airline code followed by four
                // zeros. For example, airline code "XY" gives "XY0000".
                if (flightNoField.getText().toString().isEmpty()) {
                    AirlineStore airlineStore = new AirlineStore(realm);
                    String airlineCode = airlineStore.findByCode(user.getAirlineCode()).getCode();
                    String generatedFlightNo = String.format("%s0000", airlineCode);
                    flightNo = generatedFlightNo;

                } else {
                    flightNo = flightNoField.getText().toString().toUpperCase();
                }

                planData.setFlightNo(flightNo);
                planData.setAirlineEventCode(null);


                break;

            // Only the departure is kept as the location. The airline event code is stored as
            // typed, without upper-casing.
            case "BRI":

                planData.setGeneralEventCode("BRI");
                if (departureAirport != null) {
                    planData.setDeparture(departureAirport.getCode());
                }

                planData.setAirlineEventCode(flightNoField.getText().toString());


                break;

            case "TRA":

                if (departureAirport != null) {
                    planData.setDeparture(departureAirport.getCode());
                }

                if (destinationAirport != null) {
                    planData.setDestination(destinationAirport.getCode());
                }

                planData.setGeneralEventCode("TRA");

                if (aircraft != null) {
                    planData.setAircraftCode(aircraft.getCode());
                    planData.setGeneralAircraftCode(aircraft.getCode());
                }

                planData.setFlightNo(flightNoField.getText().toString().toUpperCase());

                planData.setAirlineEventCode(null);
                break;

            // Uses the picked airport if there is one, and otherwise the user's home base, which
            // updateSbaLabels also showed.
            case "SBA":

                Airport homeBaseAirport;
                if (departureAirport != null) {
                    planData.setDeparture(departureAirport.getCode());
                    planData.setDepartureAirport(departureAirport);
                } else {
                    homeBaseAirport = scheduleRepository.findByCode(user.getUser().getAirportHomeBaseCode());
                    planData.setDeparture(homeBaseAirport.getCode());
                    planData.setDepartureAirport(homeBaseAirport);
                }

                planData.setFlightNo(flightNoField.getText().toString().toUpperCase());


                if (aircraft != null) {
                    planData.setAircraftCode(aircraft.getCode());
                    planData.setGeneralAircraftCode(aircraft.getCode());
                }

                break;

            // Without a picked airport, the home base becomes the departure for every other code
            // except CUS, VAC, VM, OFF and K, which stay without a departure. The flight number is
            // cleared and the free text goes to the airline event code in upper case.
            default:

                homeBaseAirport = null;

                if (departureAirport != null) {
                    planData.setDeparture(departureAirport.getCode());
                } else {
                    if (!selectedEvent.getCode().equals("CUS") && !selectedEvent.getCode().equals("VAC") && !selectedEvent.getCode().equals("VM") && !selectedEvent.getCode().equals("OFF") && !selectedEvent.getCode().equals("K")) {
                        homeBaseAirport = scheduleRepository.findByCode(user.getUser().getAirportHomeBaseCode());
                        planData.setDeparture(homeBaseAirport.getCode());
                        planData.setDepartureAirport(homeBaseAirport);
                    }

                }

                if (destinationAirport != null) {
                    planData.setDestination(destinationAirport.getCode());
                }


                planData.setFlightNo(null);
                planData.setAirlineEventCode(flightNoField.getText().toString().toUpperCase());
                break;
        }


    }

    /**
     * Replaces the first TRA entry with a TRAIN copy (id 1) and a TAXI copy (id 2), then stops.
     * For example, [A, TRA, B] first becomes [A, TRA, TRAIN, TAXI, B], and removing index i then
     * leaves [A, TRAIN, TAXI, B].
     */
    private void expandTrainEvent(List<GeneralEvent> events) {

        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getCode().equals("TRA")) {
                events.add(i + 1, copyEventWithName(events.get(i), "TRAIN", 1L));
                events.add(i + 2, copyEventWithName(events.get(i), "TAXI", 2L));
                events.remove(i);
                return;
            }
        }
    }

    /**
     * The empty code marks this entry as a flight in every code switch. Adding it at index 0 makes
     * it the default selection in onViewCreated.
     */
    private void addFlightEvent() {
        GeneralEvent flight = new GeneralEvent();
        flight.setCode("");
        flight.setDescription_EN(getString(R.string.flight));
        flight.setDescription_DE(getString(R.string.flight));
        flight.setFlightEvent(true);

        events.add(0, flight);

    }

    /**
     * Undoes hiding by an earlier event type. Each label updater hides only the fields it does not
     * need.
     */
    private void showAllFields() {
        fromLabel.setVisibility(View.VISIBLE);
        toLabel.setVisibility(View.VISIBLE);
        departureField.setVisibility(View.VISIBLE);
        destinationField.setVisibility(View.VISIBLE);
        flightNoField.setVisibility(View.VISIBLE);
        aircraftTypeField.setVisibility(View.VISIBLE);
    }

    /**
     * The time texts set first are replaced by the onWholeDayChecked call below, which also
     * rebuilds both times. Unchecking the private switch fires onPrivateChecked and so clears
     * isPrivate.
     */
    private void resetForm() {
        DateTimeFormatter withZone = DateTimeFormat.forPattern(getTimeFormat());

        String fromDate = withZone.print(baseDateTime);
        String toDate = withZone.print(baseDateTime.plusHours(1));

        fromTimeView.setText(fromDate);
        toTimeView.setText(toDate);

        departureAirport = null;
        destinationAirport = null;
        aircraft = null;
        // Both times are rebuilt from baseDateTime as the whole-day switch stands.
        onWholeDayChecked(wholeDaySwitch, wholeDaySwitch.isChecked());

        departureField.getText().clear();
        destinationField.getText().clear();
        flightNoField.getText().clear();
        aircraftTypeField.getText().clear();
        privateSwitch.setChecked(false);
    }

    /**
     * Sets the day that new forms start from. It must be called before the fragment's view is
     * created, and onViewCreated moves the value to noon UTC.
     */
    public static void setBaseDateTime(DateTime baseDateTime) {
        AddEventFragment.baseDateTime = baseDateTime;
    }

    /**
     * Hides the keyboard attached to the given view's window. When the system returns no
     * InputMethodManager, nothing happens.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds a new event that keeps the code and flight flag of the source and appends the name to
     * its description in all four languages. The id given here is what updateTraLabels checks.
     */
    private GeneralEvent copyEventWithName(GeneralEvent event, String name, Long id) {
        GeneralEvent modifiedEvent = new GeneralEvent();
        modifiedEvent.setCode(event.getCode());
        modifiedEvent.setFlightEvent(event.getFlightEvent());

        modifiedEvent.setDescription_DE(event.getDesc() + " " + name);
        modifiedEvent.setDescription_EN(event.getDesc() + " " + name);
        modifiedEvent.setDescription_FR(event.getDesc() + " " + name);
        modifiedEvent.setDescription_ES(event.getDesc() + " " + name);

        modifiedEvent.setId(id);
        modifiedEvent.setFlightEvent(event.getFlightEvent());

        return modifiedEvent;
    }

    /**
     * Calls showAllFields first, so that each branch only hides what its type does not use. A
     * switch change made here fires onWholeDayChecked, which rebuilds both times.
     */
    private void applyEventType(GeneralEvent selectedEvent) {
        showAllFields();

        switch (selectedEvent.getCode()) {
            // Unchecks whole day before hiding the switch, so no hidden whole-day mode can remain
            // from an earlier type.
            case "DH":
            case "":
                wholeDaySwitch.setChecked(false);
                wholeDaySwitch.setVisibility(View.GONE);
                updateFlightLabels();
                break;
            case "TRA":
                wholeDaySwitch.setChecked(false);
                wholeDaySwitch.setVisibility(View.GONE);
                updateTraLabels();
                break;
            // BRI changes only hints and hidden fields and leaves the whole-day switch in its
            // current state and visibility.
            case "BRI":
                departureField.setHint(getString(R.string.add_edit_event_location) + " " + getString(R.string.optional));
                flightNoField.setHint(getString(R.string.add_edit_event_airline_event_code) + " " + getString(R.string.optional));

                destinationField.setVisibility(View.GONE);
                aircraftTypeField.setVisibility(View.GONE);
                break;
            case "SBA":
                wholeDaySwitch.setChecked(false);
                wholeDaySwitch.setVisibility(View.GONE);
                updateSbaLabels();
                break;
            default:
                wholeDaySwitch.setVisibility(View.VISIBLE);

                // VAC, OFF, VM and K default to whole day, and the listed codes default to timed.
                // Any other code keeps the switch state it already had.
                switch (selectedEvent.getCode()) {
                    case "VAC":
                    case "OFF":
                    case "VM":
                    case "K":
                        wholeDaySwitch.setChecked(true);
                        break;
                    case "SIM":
                    case "SBY":
                    case "CUS":
                    case "EM":
                    case "RES":
                    case "MED":
                    case "GND":
                        wholeDaySwitch.setChecked(false);
                        break;
                }
                updateGroundLabels();
                break;
        }
    }

    /**
     * Picks a date-and-time pattern for the device language: day first for German, month first
     * otherwise, both with a full month name and a 24-hour clock.
     */
    private String getTimeFormat() {
        String timeFormat;

        Language language = Language.fromDeviceLocale();
        switch (language) {
            case GERMAN:
                timeFormat = "dd. MMMM yyyy, HH:mm";
                break;
            default:
                timeFormat = "MMMM dd yyyy, HH:mm";
        }

        return timeFormat;
    }

    /**
     * Shows the progress dialog and sends planData. Both callback paths dismiss the dialog. An
     * error message is shown as a long toast. On success a phone host finishes, and a tablet host
     * refreshes from realm and returns to its main menu.
     */
    private void submitEvent() {
        progressDialog.show(host.getSupportFragmentManager(), "addEvent");

        RosterEventSyncManager eventSyncManager = new RosterEventSyncManager();
        eventSyncManager.addRosterEvent(planData, user, new ResultCallback() {
            @Override
            public void showMessage(String message) {
                ViewUtils.dismissIfShowing(progressDialog);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void dismiss() {
                ViewUtils.dismissIfShowing(progressDialog);

                Activity activity = getActivity();
                if (activity instanceof ActivityAddEvent) {
                    if (activity != null) {
                        activity.finish();
                    }
                }

                if (activity instanceof MainActivityTablet) {
                    MainActivityTablet tablet = ((MainActivityTablet) activity);
                    tablet.refreshAfterRealmChange(realm);

                    tablet.showMainMenu();
                }
            }
        });
    }

    /**
     * Date-only patterns used in whole-day mode, matching the language choice in getTimeFormat.
     */
    private String getDateFormat() {
        String dateFormat;

        Language language = Language.fromDeviceLocale();
        switch (language) {
            case GERMAN:
                dateFormat = "dd. MMMMM yyyy";
                break;
            default:
                dateFormat = "MMMM dd yyyy";
        }

        return dateFormat;

    }

    /**
     * Set in onAttach and used to get the fragment manager for every dialog. It stays null when
     * the context is not a FragmentActivity.
     */
    private androidx.fragment.app.FragmentActivity host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof androidx.fragment.app.FragmentActivity) {
            host = (androidx.fragment.app.FragmentActivity) context;
        }
    }

    /**
     * Returns the label for the times shown. Under the airport time zone setting, (true, false)
     * gives device time and every other pair gives local time. UTC and DEVICE give their own
     * labels, and any other setting falls back to UTC.
     */
    private String getTimeZoneLabel(boolean isLocalAccess, boolean isWithJUCorrection) {
        TimeZoneDisplaySetting setting = user.getTimeZoneDisplaySetting();
        if (setting.isAirportTimeZone()) {
            if (isLocalAccess && !isWithJUCorrection) {
                return getString(R.string.device_time);
            } else {
                return getString(R.string.local_time);
            }
        } else if (setting == TimeZoneDisplaySetting.UTC) {
            return getString(R.string.utc);
        } else if (setting == TimeZoneDisplaySetting.DEVICE) {
            return getString(R.string.device_time);
        }
        return getString(R.string.utc);

    }

    /**
     * Loads the event types before the layout is inflated, so that onViewCreated can edit the list
     * and pick the first entry.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        events = mapRepository.findAll();

        return inflater.inflate(R.layout.fragment_add_event, container, false);
    }

    /**
     * expandTrainEvent runs before setupListeners, whose addFlightEvent then puts the flight entry
     * at index 0. The keyboard is kept hidden when the screen opens.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expandTrainEvent(events);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Moves the base to noon UTC of its day. For example, 08:30 becomes 12:00 UTC on the same
        // day. The result is then converted with no airport.
        baseDateTime = new DateTime(baseDateTime, DateTimeZone.forID("UTC")).withTimeAtStartOfDay().plusHours(12);
        baseDateTime = timeZoneHelper.toAirportOrDisplayZone(baseDateTime, null);

        setupListeners();

        DateTimeFormatter withZone = DateTimeFormat.forPattern(getTimeFormat());
        String fromDate = withZone.print(baseDateTime);

        String toDate = withZone.print(baseDateTime.plusHours(1));
        fromTimeView.setText(fromDate);
        toTimeView.setText(toDate);

        // The flight entry placed first by addFlightEvent becomes the starting type.
        selectedEvent = events.get(0);

        eventTypeLabel.setText(" " + selectedEvent.getDesc());
        applyEventType(selectedEvent);

        // Created last. It is only shown once submitEvent runs after a save or add click.
        progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
    }
}
