/*
 * Sets the event search layout and places a new EventSearchFragment in its frame; the search
 * itself and the move to the results live in the fragment.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.R;
import aero.followme.ui.activities.TourActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

/**
 * Phone screen of the event search: hosts EventSearchFragment in event_search_frame. The fragment
 * opens SearchResultActivity when the search finds something.
 */
public class EventSearchActivity extends TourActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_search);

        EventSearchFragment fragment = EventSearchFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace runs on every creation, so after a configuration change a fresh fragment takes
        // the place of the restored one.
        transaction.replace(R.id.event_search_frame, fragment);
        transaction.commit();
    }
}
