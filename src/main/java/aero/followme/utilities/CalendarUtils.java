/*
 * Reads calendars and events through the device calendar provider and turns them into
 * CalendarPlanData, fingerprints plan lists with SHA-256, and computes date windows for import.
 * getCalendarPlans calls findCalendar, which lists every calendar through getCalendars, to check
 * the id and take the display name. sha256 and toHex together produce the fingerprint used by
 * hashCalendarPlans.
 */
package aero.followme.utilities;

import aero.followme.data.remote.followme.model.CalendarPlanData;
import aero.followme.ui.customobjects.main.activities.importcalendar.CalendarItem;
import aero.followme.ui.customobjects.main.activities.importcalendar.ImportRange;

import android.content.Context;

import me.everything.providers.android.calendar.Calendar;
import me.everything.providers.android.calendar.CalendarProvider;
import me.everything.providers.android.calendar.Event;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class CalendarUtils {
    /**
     * null or an empty list gives an empty string; otherwise each plan becomes a four-field JSON
     * object, the objects are concatenated in list order and the text is hashed, so equal lists in
     * equal order give equal hashes.
     */
    public static String hashCalendarPlans(List<CalendarPlanData> calendarPlans) {
        if (calendarPlans == null) {
            return "";
        } else {
            // The map is reused across entries; each pass overwrites all four keys, so no value
            // carries from one plan into the next.
            HashMap<String, String> data = new HashMap<>();
            StringBuilder builder = new StringBuilder();

            for (CalendarPlanData entry : calendarPlans) {
                data.put("calendarName", entry.CalendarName);
                data.put("title", entry.Title);
                data.put("startEvent", String.valueOf(entry.StartEvent));
                data.put("endEvent", String.valueOf(entry.EndEvent));

                JSONObject jsonObject = new JSONObject(data);
                builder.append(jsonObject.toString());
            }

            String str = builder.toString();

            if (str.length() > 0) {
                return sha256(str);
            } else {
                return "";
            }
        }
    }

    /**
     * Queries the provider for every calendar on each call and returns the first with a matching
     * id, or null.
     */
    private static CalendarItem findCalendar(int id, Context context) {
        List<CalendarItem> calendars = getCalendars(context);

        for (CalendarItem calendar : calendars) {
            if (calendar.getCalendarId() == id) {
                return calendar;
            }
        }

        return null;
    }

    public static List<CalendarItem> getCalendars(Context context) {
        CalendarProvider cm = new CalendarProvider(context);
        List<CalendarItem> calendars = new LinkedList<>();

        List<Calendar> calendarList = cm.getCalendars().getList();

        for (Calendar entry : calendarList) {
            // The provider id is cast to int, which is the value findCalendar compares against.
            CalendarItem item = new CalendarItem((int) entry.id, entry.displayName);

            calendars.add(item);
        }

        return calendars;
    }

    public static List<CalendarPlanData> getCalendarPlans(int calId, Context context, DateTime startRange, DateTime endRange, boolean useAirportTimes) {
        List<CalendarPlanData> eventList = new LinkedList<CalendarPlanData>();

        // calId 0 skips the lookup and returns an empty list, while a non-zero id matching no
        // calendar returns null, so callers must tell the two apart.
        if (calId != 0) {
            CalendarItem calendar = findCalendar(calId, context);

            if (calendar != null) {
                CalendarProvider cm = new CalendarProvider(context);

                for (Event event : cm.getEvents(calId).getList()) {
                    // Only events lying wholly inside the range are kept; one starting before
                    // startRange or ending after endRange is dropped even if it overlaps.
                    if ((event.dTStart >= startRange.getMillis()) && (event.dTend <= endRange.getMillis())) {
                        // Found suitable calendar plan
                        CalendarPlanData data = new CalendarPlanData();
                        data.CalendarName = calendar.getDisplayName();
                        data.Title = event.title;
                        data.StartEvent = new DateTime(event.dTStart).toDateTime(DateTimeZone.UTC);
                        data.EndEvent = new DateTime(event.dTend).toDateTime(DateTimeZone.UTC);
                        // IsUtc is the inverse of useAirportTimes; the stored times are UTC either
                        // way.
                        data.IsUtc = !useAirportTimes;

                        eventList.add(data);
                    }
                }
            } else {
                return null; // Calendar not found
            }
        }

        return eventList;
    }


    public static DateRange getDateRange(ImportRange importRange) {
        DateRange dateRange;
        DateTime end = null;
        DateTime start = null;


        // Both ranges are anchored on the current instant in UTC.
        DateTime nowUTC = DateTime.now().toDateTime(DateTimeZone.UTC);


        switch (importRange) {
            case PLUS_MINUS_TWO_MONTH:
                // Example: in mid-March, start is startOfMonth of March minus one month, so early
                // February, and end is endOfMonth of April.
                start = DateTimeUtils.startOfMonth(nowUTC).minusMonths(1);
                end = DateTimeUtils.endOfMonth(nowUTC.plusMonths(1));
                break;

            case COMPLETE_CALENDAR:
                // withMaximumValue on dayOfYear moves to the year's last day; two months later is
                // the last day of February of the next year, and start lies four years before that
                // end.
                end = DateTimeUtils.endOfDay(nowUTC.dayOfYear().withMaximumValue()).plusMonths(2);
                start = end.minusYears(4);
                break;
        }

        // An ImportRange not handled above leaves start and end null.
        dateRange = new DateRange(start, end);

        return dateRange;
    }


    /**
     * Returns uppercase hex of the digest, or null if SHA-256 is unavailable; getBytes uses the
     * platform default charset.
     */
    private static String sha256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input.getBytes());
            return toHex(digest.digest(input.getBytes()));
        }
        catch (NoSuchAlgorithmException ex) {
        }
        return null;
    }


    private static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        // bytes.length << 1 is two hex digits per byte, 64 for SHA-256; the zero padding restores
        // leading zeros that BigInteger drops, so a first byte 0x0A still prints as 0A.
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }
}
