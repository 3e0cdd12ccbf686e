/*
 * Shows a year of twelve month buttons in a popup and reports the month the user taps. The
 * constructor binds the year label, the two arrow buttons and the month buttons in
 * January-to-December order, then calls refreshMonths. refreshMonths queries the plan store once
 * per month for items matching eventFilter and styles each button. The arrows shift displayedDate
 * by one year and rerun refreshMonths; tapping a month sends the first of that month to the host
 * and dismisses the popup.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.ui.activities.DateSelectionListener;
import aero.followme.ui.customobjects.main.calendar.CalendarMonthCustomButton;
import aero.followme.utilities.DateTimeUtils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarYearPopup extends PopupWindow {
    private final Calendar calendar;
    private Context context;
    /**
     * The year shown in the popup; only its year part is read, by the label, the month queries and
     * the selection handler.
     */
    private DateTime displayedDate;
    private final List<String> eventFilter;
    /**
     * Receives the chosen month. The constructor also casts it to Context, so it must be a Context
     * such as an Activity or the cast fails.
     */
    private DateSelectionListener host;
    private List<CalendarMonthCustomButton> monthButtons;

    public CalendarYearPopup(DateSelectionListener host, boolean isRoster, List<String> eventFilter, DateTime displayedDate) {
        // The layout is inflated with the host as Context, the width argument depends on isRoster,
        // and the final true makes the popup focusable.
        super(LayoutInflater.from((Context) host).inflate(R.layout.calendar_view, null), isRoster ? -1 : -2, -2, true);
        this.calendar = Calendar.getInstance();
        this.context = (Context) host;
        this.host = host;
        this.eventFilter = eventFilter;
        this.displayedDate = displayedDate;
        this.calendar.setTime(new Date());
        // A background together with outside touch lets a tap outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        ImageButton nextYear = (ImageButton) getContentView().findViewById(R.id.imageButtonNextYear);
        ImageButton previousYear = (ImageButton) getContentView().findViewById(R.id.imageButtonPreviousYear);
        TextView textViewCalendarYear = (TextView) getContentView().findViewById(R.id.textViewCalendarYear);
        DateTime dateTime = this.displayedDate;
        textViewCalendarYear.setText(String.valueOf(dateTime.getYear()));
        nextYear.setOnClickListener(view -> onNextYear(textViewCalendarYear, view));
        previousYear.setOnClickListener(view -> onPreviousYear(textViewCalendarYear, view));
        // List order matches month numbers 1 to 12, and refreshMonths walks it in this order.
        this.monthButtons = new ArrayList<>();
        this.monthButtons.add(createMonthButton(R.id.customViewMonthJan, R.string.jan, 1));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthFeb, R.string.feb, 2));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthMar, R.string.mar, 3));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthApr, R.string.apr, 4));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthMay, R.string.may, 5));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthJun, R.string.jun, 6));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthJul, R.string.jul, 7));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthAug, R.string.aug, 8));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthSep, R.string.sep, 9));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthOct, R.string.oct, 10));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthNow, R.string.nov, 11));
        this.monthButtons.add(createMonthButton(R.id.customViewMonthDec, R.string.dec, 12));
        // Run once here so the first year shown is already styled when the popup appears.
        refreshMonths();
    }

    /**
     * Looks up the month view in the inflated layout, gives it its label and number, and wires its
     * image button to select that month.
     */
    private CalendarMonthCustomButton createMonthButton(int id, int label, final int monthNumber) {
        CalendarMonthCustomButton monthButton = (CalendarMonthCustomButton) getContentView().findViewById(id);
        monthButton.setMonth(this.context.getString(label), monthNumber);
        monthButton.getImageButtonMonth().setOnClickListener(view -> onMonthSelected(monthNumber, view));
        return monthButton;
    }

    private void onMonthSelected(int month, View view) {
        // Builds day 1 at 01:00 of the tapped month in the displayed year; for example, month 3
        // gives the first of March at 01:00. The host gets only this start, not a range.
        DateTime startDate = new DateTime(this.displayedDate.getYear(), month, 1, 1, 0);
        this.host.onDateSelected(startDate);
        dismiss();
    }

    private void onNextYear(TextView tv, View view) {
        this.calendar.add(1, 1);
        this.displayedDate = this.displayedDate.plusYears(1);
        tv.setText(String.valueOf(this.displayedDate.getYear()));
        // Needed because both the empty or non-empty styling and the current-month mark depend on
        // the year.
        refreshMonths();
    }

    private void onPreviousYear(TextView tv, View view) {
        this.calendar.add(1, -1);
        this.displayedDate = this.displayedDate.minusYears(1);
        tv.setText(String.valueOf(this.displayedDate.getYear()));
        refreshMonths();
    }

    // Greys out months without plan items and highlights the current month.
    private void refreshMonths() {
        // Any Exception, whether from the queries or from closing, is swallowed here and leaves
        // the buttons styled as before.
        try {
            Realm realm = RepositoryProvider.getRealm();
            try {
                PlanDataStore storage = new PlanDataStore(realm);
                for (CalendarMonthCustomButton customButton : this.monthButtons) {
                    // Each button's range runs from startOfMonth of day 1 of its month to
                    // endOfMonth of that start.
                    DateTime start = DateTimeUtils.startOfMonth(new DateTime(this.displayedDate.getYear(), customButton.getMonthNumber(), 1, 0, 0));
                    DateTime end = DateTimeUtils.endOfMonth(start);
                    if (storage.findPlanItemsForEmailsBetween(start, end, this.eventFilter).isEmpty()) {
                        customButton.setGreyedOut();
                    } else {
                        customButton.setHighlighted();
                    }
                    // Only the button for today's month in today's year gets the selected drawable
                    // and bold text. Every other button is reset, so moving away from the current
                    // year clears the mark.
                    if (DateTime.now().getYear() == this.displayedDate.getYear() && DateTime.now().getMonthOfYear() == customButton.getMonthNumber()) {
                        customButton.getImageButtonMonth().setImageResource(R.drawable.select_month_custom);
                        customButton.setBold();
                    } else {
                        customButton.getImageButtonMonth().setImageResource(R.drawable.unselect_month);
                        customButton.setNormal();
                    }
                }
                if (realm != null) {
                    realm.close();
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    if (realm != null) {
                        try {
                            realm.close();
                        } catch (Throwable th3) {
                        }
                    }
                    throw th2;
                }
            }
        } catch (Exception e) {
        }
    }
}
