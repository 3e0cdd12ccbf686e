/*
 * Gson adapter that maps "/Date(millis±offset)/" JSON strings to UTC Joda DateTime values and
 * back. read drops any offset and parses the remaining digits as epoch milliseconds, returning
 * null for JSON null or unusable input; write emits the millisecond form with no offset.
 */
package aero.followme.data.remote.followme;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DotNetDateTimeAdapter extends TypeAdapter<DateTime> {
    @Override
    public DateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String dateString = in.nextString();
        // Everything from the first "+" is cut, so "/Date(1500000000000+0200)/" becomes
        // "/Date(1500000000000" and the offset is dropped rather than applied.
        if (dateString.contains("+")) {
            int plusLeterIndex = dateString.indexOf("+");
            StringBuilder stringBuilder = new StringBuilder(dateString);
            stringBuilder.delete(plusLeterIndex, dateString.length());
            dateString = stringBuilder.toString();
        }

        // A leading minus is cut too, so a pre-1970 value such as "/Date(-1000)/" shrinks to
        // "/Date(" and ends up null.
        if (dateString.contains("-")) {
            int minusLeterIndex = dateString.indexOf("-");
            StringBuilder stringBuilder = new StringBuilder(dateString);
            stringBuilder.delete(minusLeterIndex, dateString.length());
            dateString = stringBuilder.toString();
        }

        String milliseconds = dateString.replaceAll("[^0-9]", "");
        DateTime deviceDateTime = null;

        try {

            if (!milliseconds.isEmpty()) {
                deviceDateTime = new DateTime(Long.parseLong(milliseconds)).toDateTime(DateTimeZone.UTC);
            }

        } catch (NumberFormatException nfe) {
            // A digit run too long for a long also gives null.
            return null;
        }

        return deviceDateTime;
    }

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value("/Date(" + value.getMillis() + ")/");
        }
    }
}
