/*
 * Shows CalendarInfoFragment as its own screen. onCreate sets the layout, then replaces the
 * info_settings_frame container with a new fragment instance; the import fragment starts this
 * activity when its host is ImportCalendar.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

import aero.followme.R;
import aero.followme.ui.activities.BaseActivity;
import aero.followme.ui.customobjects.main.fragments.CalendarInfoFragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class LocalTimeInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_time_info);
        CalendarInfoFragment calendarInfoFragment = CalendarInfoFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.info_settings_frame, calendarInfoFragment);
        transaction.commit();
    }

}
