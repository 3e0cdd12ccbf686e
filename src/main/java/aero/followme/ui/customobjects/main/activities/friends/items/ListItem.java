/*
 * A row in the invitations list, either a section header or an invitation.
 */
package aero.followme.ui.customobjects.main.activities.friends.items;

public interface ListItem {
    boolean isHeader();
    boolean isSent();
    boolean isReceived();
}
