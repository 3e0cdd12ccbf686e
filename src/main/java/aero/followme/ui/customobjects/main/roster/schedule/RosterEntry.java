/*
 * Holds one block of the graphical roster: start and end time, a label code, background and
 * foreground colors, whether it counts as a flight, and the plan data behind it.
 * buildRosterEntries leaves the plan data null for stop entries and passes the last flight's plan
 * data for merged flight blocks.
 */
package aero.followme.ui.customobjects.main.roster.schedule;

import aero.followme.data.local.model.PlanData;

import org.joda.time.DateTime;

public class RosterEntry {

    private DateTime startTime;
    private DateTime endTime;
    private String code;

    private int backgroundColor;
    private int foregroundColor;
    private boolean flight;
    private PlanData planData;

    public RosterEntry(DateTime startTime, DateTime endTime, String code, int backgroundColor, int foregroundColor, boolean flight, PlanData planData) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.code = code;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.flight = flight;
        this.planData = planData;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public PlanData getPlanData() {
        return planData;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public String getCode() {
        return code;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    /**
     * True when the start or end month-of-year matches that of month, so a block crossing a month
     * boundary counts for both months; e.g. 31 Jan 22:00 to 1 Feb 04:00 passes for January and for
     * February.
     */
    public boolean isInMonth(DateTime month) {
        int monthOfDay = month.getMonthOfYear();
        return getStartTime().getMonthOfYear() == monthOfDay || getEndTime().getMonthOfYear() == monthOfDay;
    }

    public boolean isFlight() {
        return flight;
    }

}
