// Stand-in for me.everything.providers.android.calendar.CalendarProvider (Android Providers library by
// everything.me). The library is not served by Maven Central, so this small replacement is used: it
// reads the device calendars and their events through the ContentResolver (CalendarContract). As with
// the library, the caller needs the READ_CALENDAR permission; a provider that answers no cursor gives an
// empty list.
package me.everything.providers.android.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import me.everything.providers.core.Data;

public class CalendarProvider {

    private final ContentResolver contentResolver;

    public CalendarProvider(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public Data<Calendar> getCalendars() {
        List<Calendar> calendars = new ArrayList<>();
        // Only these two columns are read, whereas the library's Calendar carries many more of the
        // row's columns.
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        try (Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null)) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    Calendar calendar = new Calendar();
                    calendar.id = cursor.getLong(idColumn);
                    calendar.displayName = cursor.getString(nameColumn);
                    calendars.add(calendar);
                }
            }
        }
        return new Data<>(calendars);
    }

    public Data<Event> getEvents(long calendarId) {
        List<Event> events = new ArrayList<>();
        String[] projection = {CalendarContract.Events.DTEND, CalendarContract.Events.DTSTART, CalendarContract.Events.TITLE};
        String selection = CalendarContract.Events.CALENDAR_ID + " = ?";
        String[] selectionArgs = {String.valueOf(calendarId)};
        try (Cursor cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                int endColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.DTEND);
                int startColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.DTSTART);
                int titleColumn = cursor.getColumnIndexOrThrow(CalendarContract.Events.TITLE);
                while (cursor.moveToNext()) {
                    Event event = new Event();
                    event.dTend = cursor.isNull(endColumn) ? 0L : cursor.getLong(endColumn);
                    event.dTStart = cursor.isNull(startColumn) ? 0L : cursor.getLong(startColumn);
                    event.title = cursor.getString(titleColumn);
                    events.add(event);
                }
            }
        }
        return new Data<>(events);
    }
}
