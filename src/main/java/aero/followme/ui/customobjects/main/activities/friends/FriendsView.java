/*
 * Callbacks through which server answers about friends and invitations reach the screen.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.data.local.model.User;

import io.realm.Realm;

import java.util.List;

public interface FriendsView {

    void onFriendRemoved(Realm realm);

    void showInvitations(List<User> sent, List<User> received);
    void showError(String message);

}
