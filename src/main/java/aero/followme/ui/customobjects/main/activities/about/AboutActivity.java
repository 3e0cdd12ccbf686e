/*
 * Hosts AboutFragment, placing it in about_frame with a replace transaction in onCreate after the
 * layout is set.
 */
package aero.followme.ui.customobjects.main.activities.about;

import aero.followme.R;
import aero.followme.ui.activities.TourActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class AboutActivity extends TourActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that R.id.about_frame exists when the transaction
        // commits.
        setContentView(R.layout.activity_about);

        AboutFragment aboutFragment = AboutFragment.newInstance();
        FragmentTransaction i = getSupportFragmentManager().beginTransaction();
        i.replace(R.id.about_frame, aboutFragment);
        i.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
