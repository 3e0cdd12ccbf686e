/*
 * Maps each selectable period to a start and end DateTime. The constructor stores bounds computed
 * with DateTime.now() when the enum is first loaded. getStart and getEnd recompute the four
 * calendar periods from DateTime.now() on every call, so a value read in a later month reflects
 * that month. ALL_TIME returns its stored bounds.
 */
package aero.followme.ui.customobjects.main.activities.statistics;

import aero.followme.utilities.DateTimeUtils;

import org.joda.time.DateTime;

/**
 * Date bounds for each statistics period. Calendar periods are computed from the current date
 * each time their bounds are read.
 */
public enum StatisticsPeriod {
    PRIOR_YEAR(DateTimeUtils.startOfYear(DateTime.now().minusYears(1)), DateTimeUtils.endOfYear(DateTime.now().minusYears(1))),
    THIS_YEAR(DateTimeUtils.startOfYear(DateTime.now()), DateTimeUtils.endOfYear(DateTime.now())),
    PRIOR_MONTH(DateTimeUtils.startOfMonth(DateTime.now().minusMonths(1)), DateTimeUtils.endOfMonth(DateTime.now().minusMonths(1))),
    THIS_MONTH(DateTimeUtils.startOfMonth(DateTime.now()), DateTimeUtils.endOfMonth(DateTime.now())),
    /**
     * The fixed bounds come from DateTimeUtils.minDate and maxDate. Only the default branch of
     * each getter returns them.
     */
    ALL_TIME(DateTimeUtils.minDate, DateTimeUtils.maxDate);
    private final DateTime start;
    private final DateTime end;

    StatisticsPeriod(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Every call takes the current time, so two reads on either side of a month or year change
     * give different starts.
     */
    public DateTime getStart() {
        switch (this) {
            case PRIOR_YEAR:
                return DateTimeUtils.startOfYear(DateTime.now().minusYears(1));
            case THIS_YEAR:
                return DateTimeUtils.startOfYear(DateTime.now());
            case PRIOR_MONTH:
                return DateTimeUtils.startOfMonth(DateTime.now().minusMonths(1));
            case THIS_MONTH:
                return DateTimeUtils.startOfMonth(DateTime.now());
            // Reached only by ALL_TIME, because the four cases above cover every other constant.
            default:
                return start;
        }
    }

    /**
     * Mirrors getStart, using endOfYear and endOfMonth. It also reads the clock on each call.
     */
    public DateTime getEnd() {
        switch (this) {
            case PRIOR_YEAR:
                return DateTimeUtils.endOfYear(DateTime.now().minusYears(1));
            case THIS_YEAR:
                return DateTimeUtils.endOfYear(DateTime.now());
            case PRIOR_MONTH:
                return DateTimeUtils.endOfMonth(DateTime.now().minusMonths(1));
            case THIS_MONTH:
                return DateTimeUtils.endOfMonth(DateTime.now());
            default:
                return end;
        }
    }
}
