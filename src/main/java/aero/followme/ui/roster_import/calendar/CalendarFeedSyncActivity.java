/*
 * Hosts the calendar feed setup screen. onCreate inflates the container layout and puts a new
 * CalendarFeedSyncFragment into it. It hands over onBackPressed, so the fragment's toolbar back
 * button acts like the system back key.
 */
package aero.followme.ui.roster_import.calendar;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity for calendar feed synchronisation set up
 */
public class CalendarFeedSyncActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_feed_sync);
        CalendarFeedSyncFragment fragment = CalendarFeedSyncFragment.newInstance(this::onBackPressed);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.calendar_feed_sync, fragment);
        fragmentTransaction.commit();
    }
}
