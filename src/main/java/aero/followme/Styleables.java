/*
 * Gives the generated CalendarView styleable array a second name; the constant is the same array
 * as R's.
 */
package aero.followme;

/**
 * Attribute arrays read by index with obtainStyledAttributes; see res/values/attrs.xml.
 */
public final class Styleables {

    /** Names header of the graphical roster: 2 row height, 11 style colour, 13 vertical padding. */
    public static final int[] CalendarView = R.styleable.CalendarView;

    private Styleables() {
    }
}
