/*
 * Callbacks for invitation answers, errors and refresh requests.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import io.realm.Realm;

public interface FriendsListener {
    void onInvitationAccepted(Realm realm);
    void onInvitationDeclined(Realm realm);
    void onError(String message);
    void onRefresh();
}
