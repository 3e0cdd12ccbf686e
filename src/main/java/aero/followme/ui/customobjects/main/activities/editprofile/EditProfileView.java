/*
 * Callback contract the profile screens implement. Success callbacks also receive a Realm
 * instance, and showProfileError lets a failed profile load be reported apart from other errors.
 */
package aero.followme.ui.customobjects.main.activities.editprofile;

import aero.followme.data.local.model.User;

import io.realm.Realm;

/**
 * Results of the profile requests (update, delete account, load profile), delivered by
 * ResponseHandler to the registered edit profile screen.
 */
public interface EditProfileView {

    void onProfileUpdated(Realm realm);

    void onAccountDeleted(Realm realm);

    void showProfile(User user, Realm realm);

    void showError(String message);

    void showProfileError(String message);
}
