/*
 * Callback through which a background roster load hands over the loaded events and day sections.
 */
package aero.followme.ui.customobjects.main.roster;

import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.DaySection;
import aero.followme.ui.customobjects.main.roster.schedule.ScheduleEvent;

import java.util.List;

interface RosterLoadListener {

    void onRosterLoaded(List<ScheduleEvent> rosterData, List<DaySection> days);
}
