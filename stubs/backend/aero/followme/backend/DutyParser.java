// Stand-in for the app's REST backend (part of BackendServer): turns imported roster text into
// duty plan items. The real backend's roster evaluation is not available; this reads only entries
// whose structure is plain (documented below) and skips everything else.
package aero.followme.backend;

import aero.followme.data.remote.followme.model.AirlineEventDTO;
import aero.followme.data.remote.followme.model.CalendarPlanData;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.data.remote.followme.model.GeneralEventDTO;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Two inputs are read:
 * <ul>
 * <li>Calendar entries (ImportDutyCalendar): a title "[DH ]&lt;flight no&gt; &lt;DEP&gt;-&lt;DEST&gt;" (e.g.
 * "LH400 FRA-JFK", "DH LH 401 JFK - FRA") is a flight; otherwise the first word is an event code:
 * a general event code (OFF, SBY, ...), or an airline event code of the user's airline, or - when
 * the airline's calendar method has AutoAssignGndToNewCodes - a new code taken as ground duty (GND,
 * and stored as an airline event when StoreNewCodes is set). A known airport code in the title
 * is the event's place, else the home base. Entries with IsUtc false carry airport-local
 * wall-clock times (read from the UTC fields).</li>
 * <li>Duty lists (ImportListDutyBDFL): the app's ###...### markers are turned back into brackets,
 * HTML tags are dropped (a table row or line break ends a line), and each line of the form
 * "&lt;date&gt; [DH] &lt;flight no&gt; &lt;DEP&gt; &lt;hhmm&gt; &lt;DEST&gt; &lt;hhmm&gt;" is a flight,
 * "&lt;date&gt; &lt;code&gt; &lt;hhmm&gt; &lt;hhmm&gt; [&lt;airport&gt;]" a timed event and
 * "&lt;date&gt; &lt;code&gt; [&lt;airport&gt;]" a whole-day event (date yyyy-MM-dd or dd.MM.yyyy, time hhmm or
 * hh:mm, an arrival before the departure is on the next day). Times are UTC unless IsLocalTime,
 * then local to the airport of each time. A list that is JSON (as the airline crew API serves
 * it, see stubs/airline-api) is read instead as duty events: objects with startUtc and endUtc (ISO
 * instants), a flightNumber with departureAirport and arrivalAirport (type DEADHEAD: a deadhead)
 * or an event code with an optional location.</li>
 * </ul>
 */
final class DutyParser {

    private static final Pattern FLIGHT_TITLE = Pattern.compile(
            "(?:^|\\s)(DH\\s+)?([A-Z0-9]{2}[A-Z]?)\\s?(\\d{1,4}[A-Z]?)\\s+([A-Z]{3})\\s*(?:-|/|>|\u2013)+\\s*([A-Z]{3})(?=\\s|$)");
    private static final Pattern FLIGHT_LINE = Pattern.compile(
            "^(\\S+)\\s+(DH\\s+)?([A-Z0-9]{2}[A-Z]?\\s?\\d{1,4}[A-Z]?)\\s+([A-Z]{3})\\s+(\\d{1,2}:?\\d{2})\\s+([A-Z]{3})\\s+(\\d{1,2}:?\\d{2})$");
    private static final Pattern TIMED_LINE = Pattern.compile(
            "^(\\S+)\\s+([A-Z0-9]{1,6})\\s+(\\d{1,2}:?\\d{2})\\s+(\\d{1,2}:?\\d{2})(?:\\s+([A-Z]{3}))?$");
    private static final Pattern DAY_LINE = Pattern.compile("^(\\S+)\\s+([A-Z0-9]{1,6})(?:\\s+([A-Z]{3}))?$");

    private final ReferenceData reference;
    private final String airlineCode;
    private final String homeBase;

    DutyParser(ReferenceData reference, String airlineCode, String homeBase) {
        this.reference = reference;
        this.airlineCode = airlineCode;
        this.homeBase = homeBase;
    }

    // ---- calendar entries -------------------------------------------------------------------

    PlanDataResponseDTO fromCalendar(CalendarPlanData entry, boolean localTimes) {
        if (entry == null || entry.Title == null || entry.StartEvent == null || entry.EndEvent == null) return null;
        String title = entry.Title.trim().toUpperCase(Locale.ROOT);
        Matcher m = FLIGHT_TITLE.matcher(title);
        if (m.find()) {
            String dep = m.group(4), dest = m.group(5);
            DateTime start = localTimes ? wallClock(entry.StartEvent, dep) : entry.StartEvent.toDateTime(DateTimeZone.UTC);
            DateTime end = localTimes ? wallClock(entry.EndEvent, dest) : entry.EndEvent.toDateTime(DateTimeZone.UTC);
            return flight(m.group(2) + m.group(3), dep, dest, start, end, m.group(1) != null);
        }
        String[] words = title.split("[\\s,;:]+");
        String place = homeBase;
        for (String w : words) {
            if (w.length() == 3 && reference.airport(w) != null) {
                place = w;
                break;
            }
        }
        String code = words.length > 0 ? words[0] : "";
        boolean storeNew = reference.calendarFlag(airlineCode, "StoreNewCodes");
        boolean autoGnd = reference.calendarFlag(airlineCode, "AutoAssignGndToNewCodes");
        DateTime start = localTimes ? wallClock(entry.StartEvent, place) : entry.StartEvent.toDateTime(DateTimeZone.UTC);
        DateTime end = localTimes ? wallClock(entry.EndEvent, place) : entry.EndEvent.toDateTime(DateTimeZone.UTC);
        return event(code, place, start, end, autoGnd, storeNew);
    }

    private DateTime wallClock(DateTime utcFields, String airportCode) {
        LocalDateTime wall = new LocalDateTime(utcFields.getMillis(), DateTimeZone.UTC);
        return zonedWallClock(wall, airportCode);
    }

    private DateTime zonedWallClock(LocalDateTime wall, String airportCode) {
        DateTimeZone zone = reference.zone(airportCode);
        if (zone.isLocalDateTimeGap(wall)) wall = wall.plusHours(1);
        return wall.toDateTime(zone).toDateTime(DateTimeZone.UTC);
    }

    // ---- duty lists -------------------------------------------------------------------------

    List<PlanDataResponseDTO> fromDutyList(String text, boolean localTimes) {
        List<PlanDataResponseDTO> items = new ArrayList<>();
        if (text == null) return items;
        String restored = text.replace("###multipleElementsBegin###", "[").replace("###multipleElementsEnd###", "]")
                .replace("###elementBegin###", "{").replace("###elementEnd###", "}");
        if (restored.trim().startsWith("{") || restored.trim().startsWith("[")) {
            try {
                fromJson(JsonParser.parseString(restored), items);
                return items;
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException notJson) {
                items.clear();
            }
        }
        String plain = restored
                .replaceAll("(?i)<br\\s*/?>|</tr>|</p>|</li>|</div>", "\n")
                .replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&amp;", "&");
        for (String raw : plain.split("\\r?\\n")) {
            String line = raw.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
            if (line.isEmpty()) continue;
            PlanDataResponseDTO item = fromLine(line, localTimes);
            if (item != null) items.add(item);
        }
        return items;
    }

    /** Every object with startUtc and endUtc (ISO instants), at any depth, is a duty event. */
    private void fromJson(JsonElement e, List<PlanDataResponseDTO> items) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) fromJson(child, items);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("startUtc") && o.has("endUtc")) {
                DateTime start = DateTime.parse(o.get("startUtc").getAsString()).toDateTime(DateTimeZone.UTC);
                DateTime end = DateTime.parse(o.get("endUtc").getAsString()).toDateTime(DateTimeZone.UTC);
                String type = o.has("type") ? o.get("type").getAsString().toUpperCase(Locale.ROOT) : "";
                PlanDataResponseDTO item = o.has("flightNumber")
                        ? flight(o.get("flightNumber").getAsString().replace(" ", "").toUpperCase(Locale.ROOT), text(o, "departureAirport"),
                        text(o, "arrivalAirport"), start, end, type.equals("DEADHEAD"))
                        : event(text(o, "code"), o.has("location") ? text(o, "location") : homeBase, start, end, false, false);
                if (item != null) items.add(item);
            } else {
                for (Map.Entry<String, JsonElement> child : o.entrySet()) fromJson(child.getValue(), items);
            }
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim().toUpperCase(Locale.ROOT) : null;
    }

    private PlanDataResponseDTO fromLine(String line, boolean localTimes) {
        Matcher f = FLIGHT_LINE.matcher(line);
        if (f.matches()) {
            LocalDate day = date(f.group(1));
            LocalTime depTime = time(f.group(5)), arrTime = time(f.group(7));
            if (day == null || depTime == null || arrTime == null) return null;
            String dep = f.group(4), dest = f.group(6);
            DateTime start = at(day, depTime, dep, localTimes);
            DateTime end = at(day, arrTime, dest, localTimes);
            if (end.isBefore(start)) end = at(day.plusDays(1), arrTime, dest, localTimes);
            return flight(f.group(3).replace(" ", ""), dep, dest, start, end, f.group(2) != null);
        }
        Matcher t = TIMED_LINE.matcher(line);
        if (t.matches()) {
            LocalDate day = date(t.group(1));
            LocalTime from = time(t.group(3)), to = time(t.group(4));
            if (day == null || from == null || to == null) return null;
            String place = t.group(5) != null ? t.group(5) : homeBase;
            DateTime start = at(day, from, place, localTimes);
            DateTime end = at(day, to, place, localTimes);
            if (end.isBefore(start)) end = at(day.plusDays(1), to, place, localTimes);
            return event(t.group(2), place, start, end, false, false);
        }
        Matcher d = DAY_LINE.matcher(line);
        if (d.matches()) {
            LocalDate day = date(d.group(1));
            if (day == null) return null;
            String place = d.group(3) != null ? d.group(3) : homeBase;
            DateTime start = at(day, new LocalTime(0, 0), place, localTimes);
            DateTime end = at(day, new LocalTime(23, 59), place, localTimes);
            return event(d.group(2), place, start, end, false, false);
        }
        return null;
    }

    private DateTime at(LocalDate day, LocalTime time, String airportCode, boolean local) {
        LocalDateTime wall = day.toLocalDateTime(time);
        return local ? zonedWallClock(wall, airportCode) : wall.toDateTime(DateTimeZone.UTC);
    }

    private static LocalDate date(String s) {
        try {
            if (s.matches("\\d{4}-\\d{2}-\\d{2}")) return LocalDate.parse(s);
            Matcher m = Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})").matcher(s);
            if (m.matches()) return new LocalDate(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private static LocalTime time(String s) {
        String digits = s.replace(":", "");
        if (digits.length() < 3) return null;
        int h = Integer.parseInt(digits.substring(0, digits.length() - 2));
        int min = Integer.parseInt(digits.substring(digits.length() - 2));
        return h < 24 && min < 60 ? new LocalTime(h, min) : null;
    }

    // ---- items ------------------------------------------------------------------------------

    private PlanDataResponseDTO flight(String flightNo, String dep, String dest, DateTime start, DateTime end, boolean deadhead) {
        PlanDataResponseDTO p = base(start, end);
        p.setItemType(DutyPlanItemType.FlightEvent.get());
        p.setFlightEventType(DutyPlanItemType.FlightEvent.get());
        p.setFlightNo(flightNo);
        p.setDeparture(dep);
        p.setDestination(dest);
        if (deadhead) p.setGeneralEventCode("DH");
        return p;
    }

    /**
     * A general event code, else an airline event code of the user's airline, else (autoGnd) a
     * ground duty carrying the new code; null when the code is unknown.
     */
    private PlanDataResponseDTO event(String code, String place, DateTime start, DateTime end, boolean autoGnd, boolean storeNew) {
        if (code == null || code.isEmpty() || !code.matches("[A-Z0-9]{1,6}")) return null;
        String general;
        String airlineEvent = null;
        GeneralEventDTO g = reference.generalEvent(code);
        AirlineEventDTO a = reference.airlineEvent(airlineCode, code);
        if (g != null) {
            general = g.code;
        } else if (a != null) {
            general = a.GeneralEventCode;
            airlineEvent = a.AirlineEventCode;
        } else if (autoGnd && airlineCode != null && !airlineCode.isEmpty()) {
            general = "GND";
            airlineEvent = code;
            if (storeNew) reference.addAirlineEvent(airlineCode, code, general);
        } else {
            return null;
        }
        PlanDataResponseDTO p = base(start, end);
        p.setItemType(DutyPlanItemType.GroundEvent.get());
        p.setFlightEventType(DutyPlanItemType.FlightEvent.get());
        p.setGeneralEventCode(general);
        p.setAirlineEventCode(airlineEvent);
        p.setDeparture(place);
        return p;
    }

    private PlanDataResponseDTO base(DateTime start, DateTime end) {
        PlanDataResponseDTO p = new PlanDataResponseDTO();
        p.setDepartureTime(start);
        p.setDestinationTime(end.isBefore(start) ? start : end);
        p.setAirlineCode(airlineCode);
        p.setUserHomeBaseAirportCode(homeBase);
        p.setPrivate(false);
        return p;
    }
}
