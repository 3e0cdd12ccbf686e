/*
 * Mutable holder for the current choice, a calendar id and an import range, which the import
 * fragment's taps update and its import step reads.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

class CalendarSelection {
    private int calendarId;
    private ImportRange importRange;

    int getCalendarId() {
        return calendarId;
    }

    ImportRange getImportRange() {
        return importRange;
    }

    void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    void setImportRange(ImportRange importRange) {
        this.importRange = importRange;
    }
}
