/*
 * Read-only pair of a device calendar's id and its display name, used to build and resolve the
 * import screen's calendar rows.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

public class CalendarItem {
    private int calendarId;
    private String displayName;

    public CalendarItem(int calendarId, String displayName) {
        this.calendarId = calendarId;
        this.displayName = displayName;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
