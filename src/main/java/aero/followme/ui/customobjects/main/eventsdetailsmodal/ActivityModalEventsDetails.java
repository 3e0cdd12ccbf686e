/*
 * Hosts the events details screen as a standalone tour activity. onCreate sets its layout and
 * places a new EventsDetailsFragment in event_details_frame, and that fragment enables its
 * scroll-driven tour handling only under this host.
 */
package aero.followme.ui.customobjects.main.eventsdetailsmodal;

import aero.followme.R;
import aero.followme.ui.activities.TourActivity;

import android.os.Bundle;

public class ActivityModalEventsDetails extends TourActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_details);

        EventsDetailsFragment eventsDetailsFragment = EventsDetailsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.event_details_frame, eventsDetailsFragment).commit();
    }
}
