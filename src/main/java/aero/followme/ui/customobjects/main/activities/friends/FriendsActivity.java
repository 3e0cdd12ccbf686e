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

        FragmentTransaction transaction = getSupportFragmentManager().i();
        transaction.o(R.id.friends_activity_frame, fragment);
        transaction.h();
    }
}
