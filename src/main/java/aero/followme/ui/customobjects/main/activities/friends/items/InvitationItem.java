/*
 * A list row for one invited user, marked as sent or received by an int type.
 */
package aero.followme.ui.customobjects.main.activities.friends.items;

import aero.followme.data.local.model.User;

public class InvitationItem implements ListItem {
    /**
     * Any other type value makes both isSent and isReceived return false.
     */
    public static int SENT_TYPE = 0;
    public static int RECEIVED_TYPE = 1;
    public final User user;
    private final int type;

    public InvitationItem(User user, int type){
        this.user = user;
        this.type = type;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public boolean isSent() {
        return type == SENT_TYPE;
    }

    @Override
    public boolean isReceived() {
        return type == RECEIVED_TYPE;
    }
}
