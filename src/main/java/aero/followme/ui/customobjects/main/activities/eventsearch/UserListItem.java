/*
 * Row model for the crew result list. A header row holds the user found for an email, a plan row
 * holds an arriving plan with the next item's departure as its date, and the header flag tells the
 * two apart.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;

import org.joda.time.DateTime;

public class UserListItem {

    private DateTime date;
    private User user;
    private PlanData plan;
    private boolean header;

    public UserListItem() {
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public PlanData getPlan() {
        return plan;
    }

    public void setPlan(PlanData plan) {
        this.plan = plan;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
