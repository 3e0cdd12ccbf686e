/*
 * Import-range choices whose values match row positions in the range list; fromValue scans all
 * constants and returns null when no value matches.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

public enum ImportRange {
    PLUS_MINUS_TWO_MONTH(0),
    COMPLETE_CALENDAR(1);

    private final int value;

    ImportRange(int value) {
        this.value = value;
    }

    public static ImportRange fromValue(int value) {
        for (ImportRange r : values())
            if (r.getValue() == value)
                return r;

        return null;
    }

    public int getValue() {
        return value;
    }
}
