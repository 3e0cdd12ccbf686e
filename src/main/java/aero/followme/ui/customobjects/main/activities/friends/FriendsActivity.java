package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.R;
import aero.followme.ui.activities.TourActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class FriendsActivity extends TourActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that the friends_activity_frame container exists when
        // the fragment is placed in it below.
        setContentView(R.layout.activity_friends2);

        FriendsFragment fragment = FriendsFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.friends_activity_frame, fragment);
        transaction.commit();
    }

    /**
     * The list is at its top, so sliding down closes the screen again.
     */
    public void onListScrolledToTop() {
        stopTour();
    }

    /**
     * The list is scrolled, so sliding down scrolls it instead of closing the screen.
     */
    public void onListScrolledDown() {
        pauseTour();
    }
}
