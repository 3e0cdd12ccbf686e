/*
 * Plain holder for one calendar entry: a title, a calendar name, start and end times, and an IsUtc
 * flag.
 */
package aero.followme.data.remote.followme.model;

import org.joda.time.DateTime;

public class CalendarPlanData {

    public String Title;
    public String CalendarName;
    public DateTime StartEvent;
    public DateTime EndEvent;
    public boolean IsUtc;

}
