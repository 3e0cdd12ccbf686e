package aero.followme.ui.customobjects.main.activities.friends.searchfriend;

import aero.followme.data.local.model.User;

import java.util.List;

/**
 * Callbacks for the search screen: progress, an error message, or the list of users found.
 */
public interface SearchFriendsView {
    void showProgress();
    void showError(String message);
    void showResults(List<User> users);
}
