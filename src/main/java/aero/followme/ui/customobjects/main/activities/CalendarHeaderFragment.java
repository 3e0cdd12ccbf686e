/*
 * Shows the month name and year of a date as a header, with two click targets that report back to
 * the host activity: one selects the current moment, the other dismisses. The date travels from
 * newInstance to onCreate as epoch milliseconds in the arguments, and the view is filled once in
 * onCreateView. updateHeader can later show another date. The host must implement
 * DateSelectionListener, or attaching fails.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;
import aero.followme.ui.activities.DateSelectionListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.utilities.TimeZoneConverter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Calendar;
import java.util.Formatter;

import org.joda.time.DateTime;

public class CalendarHeaderFragment extends BaseMainFragment {

    @BindView(R.id.textViewMonth)
    TextView month;

    @BindView(R.id.textViewYear)
    TextView year;

    @BindView(R.id.goToToday)
    LinearLayout goToTodayButton;

    @BindView(R.id.openCalendar)
    RelativeLayout openCalendarFrame;

    private Unbinder unbinder;
    private DateTime scrollTime;
    private DateSelectionListener listener;

    /**
     * Reports the current moment with its time of day, not the start of today.
     */
    private void onGoToTodayClicked(View v) {
        listener.onDateSelected(DateTime.now());
    }

    private void onOpenCalendarClicked(View v) {
        listener.onDismiss();
    }

    /**
     * Creates a new Instance of this class and transmits given data.
     * @return {@link CalendarHeaderFragment}
     */
    public static CalendarHeaderFragment newInstance(DateTime scrollTime) {

        CalendarHeaderFragment fragment = new CalendarHeaderFragment();

        // Capacity one for the single entry; the key must match the one read in onCreate.
        Bundle args = new Bundle(1);
        final String scrollTimeKey = "scrollTimeKey";
        // Stored as epoch milliseconds, so a null scrollTime throws here and the DateTime's zone
        // is not kept; onCreate rebuilds it in the default zone.
        args.putLong(scrollTimeKey, scrollTime.getMillis());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DateSelectionListener) {
            this.listener = (DateSelectionListener) context;
        } else {
            // Attaching to any other host fails at once rather than later, on the first click.
            throw new RuntimeException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        // Read the scroll time from the arguments, falling back to now
        final String scrollTimeKey = "scrollTimeKey";
        // Missing arguments or a missing key, as with a plain constructor call, fall back to now.
        if (args != null && args.containsKey(scrollTimeKey)) {
            scrollTime = new DateTime(args.getLong(scrollTimeKey));
        } else {
            scrollTime = DateTime.now();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called first so the Realm and app user exist before updateHeader reads the user.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_calendar_header, container,
                false);
        unbinder = ButterKnife.bind(this, v);

        goToTodayButton.setOnClickListener(this::onGoToTodayClicked);
        openCalendarFrame.setOnClickListener(this::onOpenCalendarClicked);

        int paintFlags = year.getPaintFlags();
        paintFlags |= Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        year.setPaintFlags(paintFlags);

        updateHeader(scrollTime);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls month and year, which turns later updateHeader calls into no-ops.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void updateHeader(DateTime dateTime) {

        // The views are null before binding and after unbinding; non-null views also prove
        // onCreateView ran, so user is set below.
        if (((month == null) || (year == null) || (dateTime == null))) {
            return;
        }

        timeZoneHelper = new TimeZoneConverter(user.getTimeZoneDisplaySetting());

        Formatter formatter = new Formatter();
        Calendar cal = Calendar.getInstance();

        // %tB prints the full month name in the default locale from the Calendar, while the year
        // comes straight from the DateTime.
        cal.setTime(dateTime.withTimeAtStartOfDay().toDate());

        formatter.format("%tB", cal);

        month.setText(formatter.toString());
        year.setText(String.valueOf(dateTime.getYear()));
    }
}
