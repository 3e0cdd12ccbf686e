/*
 * Coordinates the phone edit profile flow on top of TourActivity. onCreate places the menu, and
 * the edit fragments call back into the public methods to pause or resume the tour, hide the
 * keyboard, return to the menu, show an error dialog or end the session. Account deletion and a
 * home base change both end in the same logout path through LogoutActivity.
 */
package aero.followme.ui.customobjects.main.activities.editprofile;

import aero.followme.R;
import aero.followme.ui.activities.LogoutActivity;
import aero.followme.ui.activities.TourActivity;
import aero.followme.ui.customobjects.main.activities.editprofile.fragments.EditProfileMenuFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

/**
 * Phone host of the edit profile screens. It starts with the profile menu; the menu puts each edit
 * screen in the same container on the back stack, and the edit screens come back here to return
 * to the menu, report errors, or leave after the account was deleted or the home base changed.
 */
public class EditProfileActivity extends TourActivity {

    /**
     * An edit screen was opened: swiping no longer closes this activity while the user types or
     * scrolls in it.
     */
    public void onOpenEditScreen() {
        pauseTour();
    }

    /**
     * The user leaves an edit screen: the keyboard it may have opened is closed.
     */
    public void onEditFinished() {
        hideKeyboard(getCurrentFocus());
    }

    /**
     * Back to the profile menu the edit screen was opened from, where swiping closes this activity
     * again.
     */
    public void showProfileMenu() {
        // Pops the edit screen that the menu pushed; the pop runs asynchronously, while stopTour
        // takes effect at once.
        getSupportFragmentManager().popBackStack();
        stopTour();
    }

    /**
     * Each error appears in an info-only dialog titled with error_ups, registered in the fragment
     * manager under a fixed tag.
     */
    public void showError(String message) {
        DialogInfo.createInfoOnly(getString(R.string.error_ups), message, DialogType.INFO)
                .show(getSupportFragmentManager(), "edit_profile_error");
    }

    /**
     * The account no longer exists, so the session ends.
     */
    public void onAccountDeleted() {
        logout();
    }

    /**
     * The home base decides what the stored rosters and times refer to, so the user signs in
     * again, as on the tablet.
     */
    public void onHomebaseChanged() {
        logout();
    }

    private void logout() {
        // LogoutActivity does the actual sign-out; CLEAR_TASK with NEW_TASK empties the task, so
        // no profile or main screen survives behind the login screen.
        Intent intent = new Intent(this, LogoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The menu is not put on the back stack, so popBackStack in showProfileMenu stops at the
        // menu and Back from the menu closes this activity.
        transaction.replace(R.id.container, EditProfileMenuFragment.newInstance());
        transaction.commit();
    }
}
