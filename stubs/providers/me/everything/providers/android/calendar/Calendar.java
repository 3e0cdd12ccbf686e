// Stand-in for me.everything.providers.android.calendar.Calendar (Android Providers library by
// everything.me). The library is not served by Maven Central, so this small replacement is used: one
// row of CalendarContract.Calendars, with the columns the app reads.
package me.everything.providers.android.calendar;

public class Calendar {

    /** CalendarContract.Calendars._ID */
    public long id;

    /** CalendarContract.Calendars.CALENDAR_DISPLAY_NAME */
    public String displayName;
}
