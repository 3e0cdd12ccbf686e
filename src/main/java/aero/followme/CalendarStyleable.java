/*
 * Holds references to generated R.styleable arrays under the names the custom views use. Each
 * constant points at the same array object as its R field rather than a copy, so the indexes
 * listed beside it are the indexes of that generated array.
 */
package aero.followme;

/**
 * Attribute arrays of the app's custom views, read by index with obtainStyledAttributes. Each one
 * is the declare-styleable of the same purpose in res/values/attrs.xml, whose attributes are
 * declared in index order.
 */
public final class CalendarStyleable {

    /** Dates and events columns of the graphical roster: 2 row height, 10 text padding, 13 vertical padding, 15 divider colour. */
    public static final int[] RosterStyleable = R.styleable.RosterStyleable;

    /** SignUpActivityIAmButton: 0 button background, 1 title. */
    public static final int[] SIGN_UP_I_AM_BUTTON = R.styleable.SignUpActivityIAmButton;

    /** SignUpActivityLogo: 0 title. */
    public static final int[] SIGN_UP_LOGO = R.styleable.SignUpActivityLogo;

    /** ExpandableRelativeLayout: 0 max items, 1 min items, 2 duration, 3 expanded, 4 interpolator, 5 orientation. */
    public static final int[] expandableLayout = R.styleable.ExpandableLayout;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private CalendarStyleable() {
    }
}
