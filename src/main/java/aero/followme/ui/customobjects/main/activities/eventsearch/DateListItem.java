/*
 * Row model for the day-grouped flight and date result lists. A header row carries the day's start
 * as its date, a plan row carries one plan, and the header flag tells the two apart.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;

import org.joda.time.DateTime;

public class DateListItem {

    private DateTime date;
    private User user;
    private PlanData plan;
    private boolean header;

    public DateTime getDate() {
        return date;
    }

    public PlanData getPlan() {
        return plan;
    }

    public User getUser() {
        return user;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setExpanded(boolean expanded) {
    }

    public void setPlan(PlanData plan) {
        this.plan = plan;
    }
}
