/*
 * Holds an import window's start and end as epoch milliseconds, built from a DateRange and read
 * back as UTC times.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

import java.io.Serializable;

class TimeRange implements Serializable {
    private long start;
    private long end;

    TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    long getEnd() {
        return end;
    }

    long getStart() {
        return start;
    }
}
