// Stand-in for me.everything.providers.android.calendar.Event (Android Providers library by
// everything.me). The library is not served by Maven Central, so this small replacement is used: one
// row of CalendarContract.Events, with the columns the app reads (times in UTC milliseconds; a missing
// end, as in recurring events, reads as 0).
package me.everything.providers.android.calendar;

public class Event {

    /** CalendarContract.Events.DTEND */
    public long dTend;

    /** CalendarContract.Events.DTSTART */
    public long dTStart;

    /** CalendarContract.Events.TITLE */
    public String title;
}
