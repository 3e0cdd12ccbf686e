/*
 * Joda-Time helpers that snap dates to day, month and year boundaries, compare instants, format
 * durations and move instants between UTC, device and airport time zones. Each boundary helper
 * keeps the input's zone and returns a new DateTime. The shared formatters take their locale from
 * Language once, when the class is first loaded.
 */
package aero.followme.utilities;

import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.TimeZoneDisplaySetting;

import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtils {

  public static final DateTime minDate = new DateTime(0, 1, 1, 0, 0, 0, DateTimeZone.UTC);
  public static final DateTime maxDate = new DateTime(9999, 1, 1, 0, 0, 0, DateTimeZone.UTC);

  /**
   * The locale is fixed at class load, so a later change of device language does not reach these
   * formatters.
   */
  public static final DateTimeFormatter dayOfWeekFormat =
      DateTimeFormat.forPattern("EEE").withLocale(Language.toLocale());
  public static final DateTimeFormatter longDateFormat =
      DateTimeFormat.forPattern("MMMM dd, yyyy").withLocale(Language.toLocale());
  public static final DateTimeFormatter fullDateFormat =
      DateTimeFormat.forPattern("EEEE', 'd'. 'MMMM' 'yyyy").withLocale(Language.toLocale());
  public static final DateTimeFormatter dottedDateFormat =
      DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Language.toLocale());

  public static DateTime startOfDay(DateTime date) {
    // Midnight, 00:00:00.000, in the date's own zone.
    return date.millisOfDay().withMinimumValue();
  }

  public static DateTime endOfDay(DateTime date) {
    // 23:59:59.999 on the same day, in the same zone.
    return date.millisOfDay().withMaximumValue();
  }

  public static DateTime endOfMonth(DateTime date) {
    // Moves to the month's last day, then to its last millisecond; in a 30-day month that is day
    // 30 at 23:59:59.999.
    return date.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue();
  }

  public static DateTime endOfYear(DateTime date) {
    return date.dayOfYear().withMaximumValue().millisOfDay().withMaximumValue();
  }

  public static boolean isSameInstant(DateTime a, DateTime b) {
    // Compares epoch millis, so the same instant in two zones matches. Two nulls match; one null
    // does not.
    return (a == null && b == null)
        || (a != null && b != null && a.getMillis() == b.getMillis());
  }

  public static boolean isFirstOfMonth(DateTime date) {
    return date.getDayOfMonth() == 1;
  }

  public static boolean isLastDayOfMonth(DateTime date) {
    // Compares only day numbers, using endOfMonth.
    return date.getDayOfMonth() == endOfMonth(date).getDayOfMonth();
  }

  public static DateTime startOfMonth(DateTime date) {
    return date.dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue();
  }

  public static String formatDuration(Period duration) {
    final Period normalizedDuration = duration.normalizedStandard();
    final long minutes = normalizedDuration.getMinutes();
    final long hours = normalizedDuration.getHours();
    // Days come from the whole period, while hours and minutes come from the normalized fields.
    // For example, 26h30m normalizes to 1 day, 2 hours and 30 minutes and prints "01d 02h 30m".
    final long days = normalizedDuration.toStandardDays().getDays();
    return String.format(Locale.getDefault(), "%02dd %02dh %02dm", days, hours, minutes);
  }

  public static DateTimeFormatter timeFormatter() {
    // Builds a new 24-hour formatter on each call, with no explicit locale.
    return DateTimeFormat.forPattern("HH:mm");
  }

    public static DateTime createDateTime(long milliseconds, TimeZoneDisplaySetting timezone) {
        // UTC forces UTC; DEVICE and every other value, null included, use the JVM default zone.
        if (timezone == TimeZoneDisplaySetting.UTC) {
            return new DateTime(milliseconds, DateTimeZone.UTC);
        } else if (timezone == TimeZoneDisplaySetting.DEVICE) {
            return new DateTime(milliseconds, DateTimeZone.getDefault());
        } else {
            return new DateTime(milliseconds);
        }
    }

  public static DateTime toAirportZone(DateTime utcTime, Airport airport) {
    // Returns the input unchanged when there is no airport, the airport is invalid, or its zone id
    // is blank.
    if (airport == null || !airport.isValid()
        || !AppUtils.isNotBlank(airport.getTimezoneName())) {
      return utcTime;
    }
    try {
      // The instant stays the same and only the zone changes; forID throws
      // IllegalArgumentException on an unknown id.
      return utcTime.toDateTime(DateTimeZone.forID(airport.getTimezoneName()));
    } catch (IllegalArgumentException ex) {
      /**
       * This will happen if we try to parse unknown timezone id.
       */
      Log.i("EXCEPT", "IllegalArgumentException");
      return utcTime;
    }
  }

  public static DateTime toDeviceZone(DateTime utcTime) {
    // The zone is read from java.util.TimeZone on every call.
    return utcTime.toDateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()));
  }

  public static DateTime toUtc(DateTime utcTime) {
    return utcTime.toDateTime(DateTimeZone.UTC);
  }

  public static DateTime startOfYear(DateTime date) {
    return date.dayOfYear().withMinimumValue().millisOfDay().withMinimumValue();
  }
}
