/*
 * Plain activity that sets its layout and puts a new InfoFragment into info_settings_frame. The
 * commit allows state loss, so it is accepted even after the activity's state is saved.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_settings);

        InfoFragment fragment = InfoFragment.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.info_settings_frame, fragment);
        ft.commitAllowingStateLoss();
    }
}
