package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.ui.customobjects.main.roster.schedule.RosterEntry;

import android.graphics.RectF;

/**
 * Holds a roster entry with its cell position and size. bounds stays null until something assigns
 * it.
 */
public class DayCell {

    public float cellX;
    public float cellY;
    public float cellWidth;
    public float cellHeight;
    public RosterEntry rosterItem;
    public RectF bounds = null;

    DayCell(RosterEntry entry) {
        this.rosterItem = entry;
    }
}
