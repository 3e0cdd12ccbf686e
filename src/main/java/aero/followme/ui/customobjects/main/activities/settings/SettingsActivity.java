package aero.followme.ui.customobjects.main.activities.settings;

import aero.followme.R;
import aero.followme.ui.activities.TourActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

/** Activity
 * Der activity der für das Einstellungsmenü zuständig ist.
 * Ein menü-fragment wird geladen.
 */
public class SettingsActivity extends TourActivity {

  public void openInfoSettings() {
    Intent intent = new Intent(this, InfoSettingsActivity.class);
    startActivity(intent);
  }

  /**
   * Swiping the screen away works only while the settings are scrolled to the top.
   */
  public void onScrolledToTop() {
    stopTour();
  }

  public void onScrolledAway() {
    pauseTour();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings2);

    // The menu fragment calls this to open the info screen; each call starts a new
    // InfoSettingsActivity on top of this one.
    SettingsFragment fragment = SettingsFragment.newInstance(this::openInfoSettings);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(R.id.settings_activity_frame, fragment);
    transaction.commit();
  }
}
