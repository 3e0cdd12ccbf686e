/*
 * Hosts the info settings fragment in a bare activity.
 */
package aero.followme.ui.customobjects.main.activities.settings;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class InfoSettingsActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_settings);
    // The fragment's back callback goes to the activity's own onBackPressed, so going back from
    // the fragment leaves this screen.
    InfoSettingsFragment fragment = InfoSettingsFragment.newInstance(this::onBackPressed);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.info_settings_frame, fragment);
    transaction.commit();
  }
}
