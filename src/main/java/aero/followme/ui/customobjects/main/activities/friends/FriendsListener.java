package aero.followme.ui.customobjects.main.activities.friends;

import io.realm.w;

/**
 * Callbacks for accept or decline results, errors and list refresh.
 */
public interface FriendsListener {
    void onInvitationAccepted(w realm);
    void onInvitationDeclined(w realm);
    void onError(String message);
    void onRefresh();
}
