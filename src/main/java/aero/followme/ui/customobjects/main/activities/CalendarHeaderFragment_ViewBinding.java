/*
 * Connects the four header views of a CalendarHeaderFragment by id when it is built, and nulls
 * them again in unbind. ButterKnife.bind returns this object as the Unbinder.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CalendarHeaderFragment_ViewBinding implements Unbinder {
    private CalendarHeaderFragment target;

    public CalendarHeaderFragment_ViewBinding(CalendarHeaderFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from the inflated layout or belongs to another
        // view type.
        target.month = Utils.findRequiredViewAsType(source, R.id.textViewMonth, "field 'month'", TextView.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.textViewYear, "field 'year'", TextView.class);
        target.goToTodayButton = Utils.findRequiredViewAsType(source, R.id.goToToday, "field 'goToTodayButton'", LinearLayout.class);
        target.openCalendarFrame = Utils.findRequiredViewAsType(source, R.id.openCalendar, "field 'openCalendarFrame'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CalendarHeaderFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind hits the check above and throws.
        this.target = null;

        target.month = null;
        target.year = null;
        target.goToTodayButton = null;
        target.openCalendarFrame = null;
    }
}
