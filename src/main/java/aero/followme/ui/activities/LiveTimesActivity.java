/*
 * Shows the live-times screen. It sets the toolbar title and a close button that finishes the
 * activity. When the launching intent carries extras, it places a LiveTimeFragment for the user id
 * from those extras into the livetimes_layout container.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.ui.customobjects.main.activities.livetime.LiveTimeFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

public class LiveTimesActivity
        extends TourActivity
{
    /**
     * Closes this screen.
     *
     * @param view View
     */
    private void closeScreen(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetimes);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.livetime_title));

        ImageButton leftButton = findViewById(R.id.leftButton);
        leftButton.setImageResource(R.drawable.close_screen_import);
        leftButton.setOnClickListener(this::closeScreen);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, the screen shows only the toolbar and no fragment is added.
        if (bundle == null) {
            return;
        }

        // If the extras exist but lack this key, getLong returns 0 and that id is passed on.
        long userId = bundle.getLong("INTENT_USER_ID");
        LiveTimeFragment liveTimeFragment = LiveTimeFragment.newInstance(userId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so re-running onCreate leaves one
        // LiveTimeFragment, not a stack.
        transaction.replace(R.id.livetimes_layout, liveTimeFragment);
        transaction.commit();
    }
}
