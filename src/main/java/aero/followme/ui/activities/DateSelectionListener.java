/*
 * Callbacks for dismissal, no selection, a chosen DateTime, and changed start, end or duration
 * values given as longs.
 */
package aero.followme.ui.activities;

import org.joda.time.DateTime;

public interface DateSelectionListener {

    void onDismiss();

    void onNoneSelected();

    void onDateSelected(DateTime selectedDate);

    void onStartChanged(long selectedStart);

    void onEndChanged(long selectedEnd);

    void onDurationChanged(long duration);
}
