/*
 * Holds a start and end DateTime with getters and no setters; only code in this package can
 * construct one, and CalendarUtils.getDateRange may pass null for both.
 */
package aero.followme.utilities;

import org.joda.time.DateTime;

public class DateRange {
    private DateTime start;
    private DateTime end;

    DateRange(DateTime start, DateTime end)
    {
        this.start = start;
        this.end = end;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }
}
