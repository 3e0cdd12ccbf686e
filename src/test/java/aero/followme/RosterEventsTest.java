/*
 * Robolectric tests that drive the phone roster the way a user does: long-press a row, pick an
 * entry in the change dialog, then work the add, edit, report or info screen it opens. Each test
 * signs up a fresh user on the TestSupport backend under a unique email, so plan items and
 * reported issues from other tests never mix in. Results are checked both in the backend's stored
 * plan items and in the rows of the textual roster. The helpers build on one another: open uses
 * rowView, which uses row, which reads rosterRows. Every test starts from the same fixed day, DAY,
 * which holds two flights.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;
import aero.followme.data.remote.followme.model.request.ReportEventIssueRequest;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.customobjects.main.eventschange.ActivityAddEvent;
import aero.followme.ui.customobjects.main.eventschange.ActivityEditEvent;
import aero.followme.ui.customobjects.main.eventschange.ActivityReportError;
import aero.followme.ui.customobjects.main.eventschange.DialogEventTypeSelector;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.EventChangeDialog;
import aero.followme.ui.customobjects.main.eventschange.InfoActivity;
import aero.followme.ui.customobjects.main.eventschange.WheelView;
import aero.followme.ui.customobjects.main.roster.RosterFragment;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.DaySection;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.PlanDataAdapter;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.PlanItem;
import aero.followme.ui.customobjects.main.roster.schedule.EventType;
import aero.followme.ui.customobjects.main.roster.schedule.ScheduleEvent;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

/** Adding, editing, deleting and reporting roster events from a long press on the phone roster. */
@RunWith(RobolectricTestRunner.class)
public class RosterEventsTest {

    /** Today, or yesterday on a month's last day, so that an empty day follows in the month. */
    private static final DateTime DAY = TestSupport.rosterDay();

    /** A crew member of LH based in FRA with two flights on that day, logged in on the phone. */
    private static MainActivity crewWithFlightsOnDay(String email) {
        // Flight times are offsets from DAY, so LH100 runs from 06:00 to 07:00 and LH101 from
        // 09:00 to 10:00 past DAY; later tests pick times around these on purpose.
        TestSupport.backend().registerUser(email, "secret1", "Carl", "Dorn", "LH", "FRA", "CPT");
        TestSupport.backend().putFlight(email, "LH100", "FRA", "MUC", DAY.plusHours(6), DAY.plusHours(7));
        TestSupport.backend().putFlight(email, "LH101", "MUC", "FRA", DAY.plusHours(9), DAY.plusHours(10));
        // Logs in with the same password that was registered just above.
        return TestSupport.loginToMain(email, "secret1");
    }

    private static boolean emptyOtherDay(PlanItem item) {
        // The row date is moved to UTC and cut to midnight before it is compared, so an empty row
        // at any hour of DAY is still treated as DAY and skipped.
        return item.getEntry().getType() == EventType.EMPTY && !item.getEntry().getDate().withZone(DateTimeZone.UTC).withTimeAtStartOfDay().equals(DAY);
    }

    private static Predicate<PlanItem> flight(String flightNo) {
        // Matches with contains, not equals, so a longer flight number shown on the row still
        // counts as a match.
        return item -> item.getEntry().getType() == EventType.FLIGHT && item.getEntry().getFlightNo().contains(flightNo);
    }

    @After
    public void settle() {
        // Runs after every test so that work a test left pending does not spill into the next one.
        TestSupport.settle();
    }

    @Test
    public void addFlightAndPrivateWholeDayEvent() {
        String email = TestSupport.uniqueEmail("carl");
        MainActivity main = crewWithFlightsOnDay(email);

        // The day is read before adding, because once the flight is saved this day is no longer
        // empty and emptyOtherDay moves on to a later day, offDay below.
        DateTime flightDay = row(main, RosterEventsTest::emptyOtherDay).getDate().withZone(DateTimeZone.UTC).withTimeAtStartOfDay();
        ActivityAddEvent add = open(main, RosterEventsTest::emptyOtherDay, R.id.dialog_change_add, ActivityAddEvent.class);
        // A flight has no whole-day switch, and its label goes with it.
        assertFalse(TestSupport.texts(add).contains(add.getString(R.string.label_whole_day)));
        // The suggestions turn the typed city names into airport codes, which are checked later as
        // FRA and JFK.
        pickAirport(add, R.id.autoCompleteTextViewAEDeparture, "Frankfurt");
        pickAirport(add, R.id.autoCompleteTextAEDestination, "New York");
        ((TextView) add.findViewById(R.id.autoCompleteTextViewAEFlightNo)).setText("lh123");
        // Saving closes the add screen, and the checks below wait for that before reading the
        // backend.
        add.findViewById(R.id.buttonAddEventSave).performClick();
        TestSupport.waitFor(add::isFinishing);

        DateTime offDay = row(main, RosterEventsTest::emptyOtherDay).getDate().withZone(DateTimeZone.UTC).withTimeAtStartOfDay();
        ActivityAddEvent addOff = open(main, RosterEventsTest::emptyOtherDay, R.id.dialog_change_add, ActivityAddEvent.class);
        // Switching the type to vacation brings in the whole-day switch that a flight does not
        // have, so its label now appears.
        addOff.findViewById(R.id.change_event_type).performClick();
        chooseType(addOff, "Vacation (VAC)");
        assertTrue(TestSupport.texts(addOff).contains(addOff.getString(R.string.label_whole_day)));
        ((CompoundButton) addOff.findViewById(R.id.switchAddEventIsPrivate)).setChecked(true);
        addOff.findViewById(R.id.buttonAddEventSave).performClick();
        TestSupport.waitFor(addOff::isFinishing);

        // The flight number was typed as "lh123" but is looked up as "LH123". No time was picked,
        // so the stored departure is expected at 12:00 of flightDay.
        PlanDataResponseDTO added = plan(email, "LH123");
        assertEquals("FRA", added.getDeparture());
        assertEquals("JFK", added.getDestination());
        assertEquals(flightDay.plusHours(12).getMillis(), added.getDepartureTime().getMillis());
        // Stored as the edit screen reads a flight, so prev/next there need no save.
        assertEquals(DutyPlanItemType.FlightEvent.get(), added.getFlightEventType());
        PlanDataResponseDTO vacation = TestSupport.backend().planItems(email).stream().filter(p -> "VAC".equals(p.getGeneralEventCode())).findFirst().get();
        assertTrue(vacation.isPrivate());
        assertEquals(offDay.getMillis(), vacation.getDepartureTime().getMillis());
        // A whole-day event is stored as running from 00:00 to 23:59 of its day.
        assertEquals(offDay.plusHours(23).plusMinutes(59).getMillis(), vacation.getDestinationTime().getMillis());

        // The new flight must show on the day it was added on, and the private vacation row must
        // show its private icon.
        assertEquals(flightDay, row(main, flight("LH123")).getDate().withZone(DateTimeZone.UTC).withTimeAtStartOfDay());
        View offRow = rowView(main, item -> item.getEntry().getId() == vacation.getId());
        assertEquals(View.VISIBLE, offRow.findViewById(R.id.imageViewPrivate).getVisibility());
    }

    /** The system rebuilds the add screen while the type wheel is open: the wheel has lost its list and closes. */
    @Test
    public void typeWheelClosesWhenTheScreenIsRebuilt() {
        // Nothing is asserted: the test passes if the rebuild, with the type dialog open, and the
        // wait after it raise no exception.
        MainActivity main = crewWithFlightsOnDay(TestSupport.uniqueEmail("emil"));
        ActivityAddEvent add = open(main, RosterEventsTest::emptyOtherDay, R.id.dialog_change_add, ActivityAddEvent.class);
        add.findViewById(R.id.change_event_type).performClick();
        TestSupport.waitFor(() -> add.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogEventTypeSelector));
        add.recreate();
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void editTimesAndDeleteWithNavigation() {
        String email = TestSupport.uniqueEmail("dora");
        MainActivity main = crewWithFlightsOnDay(email);

        // LH101 is the later of the two flights, so its prev label shows the route of LH100,
        // FRA-MUC.
        ActivityEditEvent edit = open(main, flight("LH101"), R.id.dialog_change_edit, ActivityEditEvent.class);
        TextView prev = edit.findViewById(R.id.textViewEditEventPrev);
        TextView next = edit.findViewById(R.id.textViewEditEventNext);
        TextView flightNo = edit.findViewById(R.id.autoCompleteTextViewEEFlightNo);
        assertEquals("< FRA-MUC", prev.getText().toString());
        prev.performClick();
        assertEquals("LH100", flightNo.getText().toString());
        assertEquals("MUC-FRA >", next.getText().toString());
        // After stepping back to LH100, the first flight of the day, there is nothing earlier, so
        // prev is hidden. Next then leads back to LH101.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        next.performClick();
        assertEquals("LH101", flightNo.getText().toString());

        // The new times 11:15 to 12:30 are clear of LH100 at 06:00 to 07:00, so the save is not
        // refused as an overlap.
        edit.findViewById(R.id.linearLayouEditEventBeginOfEvent).performClick();
        pickDateTime(DAY.plusHours(11).plusMinutes(15));
        edit.findViewById(R.id.linearLayouEditEventEndOfEvent).performClick();
        pickDateTime(DAY.plusHours(12).plusMinutes(30));
        edit.findViewById(R.id.buttonEditEventDone).performClick();
        TestSupport.waitFor(edit::isFinishing);
        PlanDataResponseDTO edited = plan(email, "LH101");
        assertEquals(DAY.plusHours(11).plusMinutes(15).getMillis(), edited.getDepartureTime().getMillis());
        assertEquals(DAY.plusHours(12).plusMinutes(30).getMillis(), edited.getDestinationTime().getMillis());
        // The roster reloads on its own schedule, so the test waits until the LH101 row carries
        // the new departure.
        TestSupport.waitFor(() -> row(main, flight("LH101")).getDate().getMillis() == edited.getDepartureTime().getMillis());

        ActivityEditEvent delete = open(main, flight("LH100"), R.id.dialog_change_edit, ActivityEditEvent.class);
        delete.findViewById(R.id.buttonEditEventDelete).performClick();
        // The delete confirmation uses the same "changeEvent" tag as the roster dialog, but it
        // lives in the edit screen's fragment manager.
        TestSupport.waitFor(() -> delete.getSupportFragmentManager().findFragmentByTag("changeEvent") != null);
        DialogInfo confirm = (DialogInfo) delete.getSupportFragmentManager().findFragmentByTag("changeEvent");
        confirm.getView().findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor(delete::isFinishing);
        // Only LH101 remains, so the backend holds one item and no roster row names LH100.
        TestSupport.waitForBackend(() -> TestSupport.backend().planItems(email).size() == 1);
        TestSupport.waitFor(() -> rosterRows(main).stream().noneMatch(e -> e.getFlightNo() != null && e.getFlightNo().contains("LH100")));
    }

    @Test
    public void addFormChecksAirportAndTimes() {
        String email = TestSupport.uniqueEmail("gina");
        MainActivity main = crewWithFlightsOnDay(email);

        ActivityAddEvent add = open(main, RosterEventsTest::emptyOtherDay, R.id.dialog_change_add, ActivityAddEvent.class);
        // A flight has no whole-day switch, and its label goes with it.
        assertFalse(TestSupport.texts(add).contains(add.getString(R.string.label_whole_day)));
        // Only the destination is set, so the first save is refused for the missing departure.
        pickAirport(add, R.id.autoCompleteTextAEDestination, "New York");
        add.findViewById(R.id.buttonAddEventSave).performClick();
        assertEquals(add.getString(R.string.error_departure_required), shownMessage(add));

        // 06:30 to 07:30 overlaps LH100 at 06:00 to 07:00, which gives the overlap error.
        pickAirport(add, R.id.autoCompleteTextViewAEDeparture, "Munich");
        add.findViewById(R.id.linearLayouAddEventBeginOfEvent).performClick();
        pickDateTime(DAY.plusHours(6).plusMinutes(30));
        add.findViewById(R.id.linearLayouAddEventEndOfEvent).performClick();
        pickDateTime(DAY.plusHours(7).plusMinutes(30));
        add.findViewById(R.id.buttonAddEventSave).performClick();
        assertEquals(add.getString(R.string.error_event_interferes_with_another_event), shownMessage(add));

        // An end of 05:00 falls before the 06:30 start, so the start-after-end error is shown
        // instead.
        add.findViewById(R.id.linearLayouAddEventEndOfEvent).performClick();
        pickDateTime(DAY.plusHours(5));
        add.findViewById(R.id.buttonAddEventSave).performClick();
        assertEquals(add.getString(R.string.error_date_start_greater_than_date_end), shownMessage(add));
        assertFalse(add.isFinishing());
        // None of the three saves went through: the screen stays open and only the two original
        // flights are stored.
        assertEquals(2, TestSupport.backend().planItems(email).size());
    }

    @Test
    public void reportErrorReachesBackend() {
        String email = TestSupport.uniqueEmail("emil");
        MainActivity main = crewWithFlightsOnDay(email);

        ActivityReportError report = open(main, RosterEventsTest::emptyOtherDay, R.id.dialog_change_report, ActivityReportError.class);
        ((TextView) report.findViewById(R.id.report_error_description_input)).setText("Flight LH200 is missing");
        report.findViewById(R.id.report_error_send_button).performClick();
        TestSupport.waitFor(report::isFinishing);
        // The issue is found by the sender's email, and its airline code is LH because the user
        // was registered with LH.
        ReportEventIssueRequest sent = TestSupport.backend().reportedIssues().stream().filter(r -> email.equals(r.UserEmail)).findFirst().get();
        assertEquals("Flight LH200 is missing", sent.IssueDescription);
        assertEquals("LH", sent.AirlineCode);
    }

    @Test
    public void privateInfoExplainsPrivateEvents() {
        String email = TestSupport.uniqueEmail("finn");
        MainActivity main = crewWithFlightsOnDay(email);

        ActivityAddEvent add = open(main, RosterEventsTest::emptyOtherDay, R.id.dialog_change_add, ActivityAddEvent.class);
        // The private info icon starts InfoActivity with a title and a text about private events.
        // Its left button finishes it.
        add.findViewById(R.id.imageViewAddEventPrivateInfo).performClick();
        InfoActivity info = TestSupport.follow(add, InfoActivity.class);
        assertEquals(info.getString(R.string.label_private_event), ((TextView) info.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(info.getString(R.string.private_event_info_text), ((TextView) info.findViewById(R.id.data_instruction)).getText().toString());
        info.findViewById(R.id.leftButton).performClick();
        assertTrue(info.isFinishing());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static PlanDataResponseDTO plan(String email, String flightNo) {
        // Matches the flight number exactly, unlike flight(). Optional.get throws if no item
        // matches, which fails the test.
        return TestSupport.backend().planItems(email).stream().filter(p -> flightNo.equals(p.getFlightNo())).findFirst().get();
    }

    /** The rows the textual roster holds, once it has loaded. */
    static List<ScheduleEvent> rosterRows(MainActivity main) {
        // The roster is the textualRoster field of the RosterFragment in roster_frame.
        RecyclerView list = ((RosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.roster_frame)).textualRoster;
        // Waits until an adapter is set and holds items, then flattens the items of each day
        // section in order. Day headers are not included.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<ScheduleEvent> rows = new ArrayList<>();
        for (DaySection day : ((PlanDataAdapter) list.getAdapter()).getDays()) {
            for (PlanItem item : day.getItems()) rows.add(item.getEntry());
        }
        // Rows come back in adapter order, day by day.
        return rows;
    }

    /** The first matching roster row, once the roster shows one. */
    static ScheduleEvent row(MainActivity main, Predicate<PlanItem> which) {
        // Each event is wrapped in a new PlanItem so that predicates written for adapter items can
        // test bare roster rows. The rows are read again after the wait, because the list may have
        // changed during it.
        TestSupport.waitFor(() -> rosterRows(main).stream().anyMatch(e -> which.test(new PlanItem(e))));
        return rosterRows(main).stream().filter(e -> which.test(new PlanItem(e))).findFirst().get();
    }

    /** Scrolls the textual roster to the first matching row and returns its view. */
    static View rowView(MainActivity main, Predicate<PlanItem> which) {
        RecyclerView list = ((RosterFragment) main.getSupportFragmentManager().findFragmentById(R.id.roster_frame)).textualRoster;
        row(main, which);
        // Each day section takes one adapter position for its header, ahead of its items. For days
        // A with two items and B with one, A's header is at 0, its items at 1 and 2, B's header at
        // 3 and B's item at 4.
        int position = 0, found = -1;
        for (DaySection day : ((PlanDataAdapter) list.getAdapter()).getDays()) {
            position++;
            for (PlanItem item : day.getItems()) {
                // found < 0 keeps the first match. The earlier row() call has already waited for a
                // match to exist.
                if (found < 0 && which.test(item)) found = position;
                position++;
            }
        }
        // The result is copied into an effectively final local so the lambda below can use it.
        int at = found;
        list.scrollToPosition(at);
        // Scrolling only asks for the row, so the test waits until a view holder is bound at that
        // position.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Long-presses a roster row, picks a row of the change dialog and returns the screen it opens. */
    static <T extends FragmentActivity> T open(MainActivity main, Predicate<PlanItem> which, int choice, Class<T> screen) {
        // The long press shows an EventChangeDialog tagged "changeEvent". The choice is the id of
        // the dialog entry to click.
        rowView(main, which).performLongClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("changeEvent") != null);
        EventChangeDialog dialog = (EventChangeDialog) main.getSupportFragmentManager().findFragmentByTag("changeEvent");
        dialog.getView().findViewById(choice).performClick();
        // The screen that was started is followed and given window focus before it is returned.
        return focused(TestSupport.follow(main, screen));
    }

    /** Gives the activity's window the input focus, as the front window has on a device. */
    static <T extends Activity> T focused(T activity) {
        // Shadow.extract returns Robolectric's shadow of the window's ViewRootImpl, which can
        // deliver a window focus change as if the system had sent it.
        ShadowViewRootImpl root = Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl());
        root.callWindowFocusChanged(true);
        TestSupport.waitFor(() -> true);
        return activity;
    }

    /** Types into an airport field and picks the one suggestion, as a user would. */
    static void pickAirport(Activity activity, int field, String typed) {
        AutoCompleteTextView view = activity.findViewById(field);
        view.requestFocus();
        view.setText(typed);
        // Robolectric's window never tells the field it is visible, so the list the filter made is
        // opened here, as the field opens it on a device.
        TestSupport.waitFor(() -> view.getAdapter().getCount() == 1);
        view.showDropDown();
        TestSupport.waitFor(view::isPopupShowing);
        // performCompletion enters the selected suggestion, row 0, so the field takes the
        // adapter's item rather than the text that was typed.
        view.setListSelection(0);
        view.performCompletion();
    }

    /** Turns the wheel of the event type dialog to the given label and confirms it. */
    static void chooseType(FragmentActivity activity, String label) {
        // The type dialog is found by its class among the fragments, not by a tag.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogEventTypeSelector));
        DialogEventTypeSelector selector = (DialogEventTypeSelector) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogEventTypeSelector).findFirst().get();
        WheelView wheel = selector.getView().findViewById(R.id.monthNumberPicker);
        // The wheel's first child holds one TextView per row, and those rows are searched for the
        // label.
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        int row = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i)).getText().toString())) row = i;
        }
        // The loop keeps the last row that matches. row > 0 fails both when no row matches and
        // when only the padding row does.
        assertTrue("no wheel row " + label, row > 0);
        // The first row is empty padding, so the chosen row sits in the centre when the one above
        // it is at the top.
        wheel.scrollTo(0, rows.getChildAt(row - 1).getTop());
        long now = SystemClock.uptimeMillis();
        // After the scroll, a single ACTION_UP at (0, 0) is sent as if a drag had just ended.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The condition sleeps 60 ms before it returns true, so the wait takes in that delay
        // before the choice is confirmed.
        TestSupport.waitFor(() -> {
            SystemClock.sleep(60);
            return true;
        });
        selector.getView().findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** Sets the date picker that is open, confirms it, then the time picker it opens. */
    static void pickDateTime(DateTime time) {
        // Waits until the newest dialog is a showing date picker, since the click that opens it
        // may not have taken effect yet.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run from 1 to 12 and the picker's from 0 to 11, so March, month 3, is set as
        // 2. All fields are read in the time's own zone.
        date.updateDate(time.getYear(), time.getMonthOfYear() - 1, time.getDayOfMonth());
        // Confirming the date opens the time picker, so the newest dialog is checked again before
        // it is used.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(time.getHourOfDay(), time.getMinuteOfHour());
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** The message of the info dialog the screen shows; the dialog is closed with its button. */
    static String shownMessage(FragmentActivity activity) {
        // The dialog is found by the "dialog_info" tag, and the test waits for its view before
        // reading the trimmed message.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_info") != null);
        DialogInfo dialog = (DialogInfo) activity.getSupportFragmentManager().findFragmentByTag("dialog_info");
        TestSupport.waitFor(() -> dialog.getView() != null);
        String message = ((TextView) dialog.getView().findViewById(R.id.messageTxt)).getText().toString().trim();
        dialog.getView().findViewById(R.id.confirmBtn).performClick();
        // Waiting until the dialog is gone makes the next call read a new dialog rather than this
        // one.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_info") == null);
        return message;
    }
}
