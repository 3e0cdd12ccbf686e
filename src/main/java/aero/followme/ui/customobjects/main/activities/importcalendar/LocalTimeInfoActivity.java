package aero.followme.ui.customobjects.main.activities.importcalendar;

import aero.followme.R;
import aero.followme.ui.activities.BaseActivity;
import aero.followme.ui.customobjects.main.fragments.CalendarInfoFragment;

import android.os.Bundle;

import androidx.fragment.app.t;

/**
 * Hosts CalendarInfoFragment in info_settings_frame. It is opened from ImportCalendarFragment when
 * ImportCalendar is its host.
 */
public class LocalTimeInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_time_info);
        CalendarInfoFragment calendarInfoFragment = CalendarInfoFragment.newInstance();
        t transaction = h0().i();
        transaction.o(R.id.info_settings_frame, calendarInfoFragment);
        transaction.h();
    }

}
