package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.ui.customobjects.main.roster.schedule.RosterEntry;

import android.graphics.RectF;

/**
 * Holds a roster entry with its place in the day column: the share of the column width and the
 * left offset as fractions, and start and end as minutes from the start of the month. bounds stays
 * null until something assigns it.
 */
public class DayCell {

    public float leftFraction;
    public float startMinute;
    public float widthFraction;
    public float endMinute;
    public RosterEntry rosterItem;
    public RectF bounds = null;

    DayCell(RosterEntry entry) {
        this.rosterItem = entry;
    }
}
