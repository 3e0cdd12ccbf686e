/*
 * Maps each supported airline code to the URL pattern its calendar feed must fully match and to
 * the help path that is appended to the support portal address. isSupportedAirline and forAirline
 * scan the constants in order, comparing the airline code exactly, and matchesUrl compiles the
 * constant's pattern again on each call.
 */
package aero.followme.ui.roster_import.calendar;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Enum for all Supported calendar feed providers.
 */
public enum CalendarFeedProvider {
    SWISS("LX", "https://schedule.swiss.com/[0-9]/[0-9]/[a-zA-Z0-9\\-]+\\.ics", "set-up-swiss-roster-import"),
    KLM("KL", "https://calendar.klm.com/crew/[a-zA-Z0-9]+", "klm-calendar-import-setup"),
    EDELWEISS("WK", "https://outlook.office365.com/owa/calendar/.*/reachcalendar\\.ics",
            "edelweiss-dienstplan-import-einrichten"),
    BRUSSELS_AIRLINES("SN", "https://.+[.].+[.].*rosterical.*", "bel-calendar-import-setup")
    ;

    final String airlineCode;
    final String urlPattern;
    final String helpPath;

    CalendarFeedProvider(String airlineCode, String urlPattern, String helpPath) {
        this.airlineCode = airlineCode;
        this.urlPattern = urlPattern;
        this.helpPath = helpPath;
    }

    /**
     * Tells whether forAirline would find a constant for this code rather than throw. A null code
     * or a code in a different case gives false.
     */
    public static boolean isSupportedAirline(String airlineCode) {
        return Arrays.stream(values())
                .anyMatch((it) -> it.airlineCode.equals(airlineCode));
    }

    /**
     * Throws a bare RuntimeException when no constant has exactly this code.
     */
    public static CalendarFeedProvider forAirline(String airlineCode) {
        return Arrays.stream(values())
                .filter((it) -> it.airlineCode.equals(airlineCode))
                .findFirst()
                .orElseThrow(RuntimeException::new);
    }

    /**
     * Uses matches(), so the whole URL must fit the pattern. Leading or trailing spaces, or extra
     * text after the part the pattern covers, make it fail.
     */
    public boolean matchesUrl(String url) {
        return Pattern.compile(urlPattern).matcher(url).matches();
    }
}
