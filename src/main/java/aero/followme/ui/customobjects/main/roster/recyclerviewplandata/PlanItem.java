/*
 * Wraps one ScheduleEvent so it can be listed as a row under a day section.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import aero.followme.ui.customobjects.main.roster.schedule.ScheduleEvent;

public class PlanItem {

    private final ScheduleEvent entry;

    public PlanItem(ScheduleEvent entry) {
        this.entry = entry;
    }

    public ScheduleEvent getEntry() {
        return entry;
    }
}
