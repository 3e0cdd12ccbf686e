package aero.followme.ui.customobjects.main.activities.statistics;

import aero.followme.utilities.DateTimeUtils;

import org.joda.time.DateTime;

/**
 * Date bounds for each statistics period. They are computed once, when the enum class is first
 * initialized, and stay fixed for the rest of the process.
 */
public enum StatisticsPeriod {
    PRIOR_YEAR(DateTimeUtils.startOfYear(DateTime.now().minusYears(1)), DateTimeUtils.endOfYear(DateTime.now().minusYears(1))),
    THIS_YEAR(DateTimeUtils.startOfYear(DateTime.now()), DateTimeUtils.endOfYear(DateTime.now())),
    PRIOR_MONTH(DateTimeUtils.startOfMonth(DateTime.now().minusMonths(1)), DateTimeUtils.endOfMonth(DateTime.now().minusMonths(1))),
    THIS_MONTH(DateTimeUtils.startOfMonth(DateTime.now()), DateTimeUtils.endOfMonth(DateTime.now())),
    /**
     * Covers the full range DateTimeUtils allows rather than a calendar span.
     */
    ALL_TIME(DateTimeUtils.minDate, DateTimeUtils.maxDate);
    private final DateTime start;
    private final DateTime end;

    StatisticsPeriod(DateTime start, DateTime end) {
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
