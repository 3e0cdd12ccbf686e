/*
 * Hosts ImportCalendarFragment as a standalone screen and turns its callbacks into activity
 * behaviour. onCreate fills import_calendar_frame with the fragment and wires three callbacks:
 * back goes to onBackPressed, info opens InfoSettingsActivity, and the import result goes to
 * finishWithResult.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

import aero.followme.R;
import aero.followme.ui.customobjects.main.activities.settings.InfoSettingsActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class ImportCalendar extends AppCompatActivity  {

    /**
     * Ends the screen with result code 2 after a successful import and 4 after a failed one, so
     * the caller can tell the two apart.
     */
    private void finishWithResult(boolean success) {
        setResult(success ? 2 : 4);
        finish();
    }

    private void openInfoSettings() {
        Intent intent = new Intent(this, InfoSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_calendar);

        ImportCalendarFragment importFragment= ImportCalendarFragment.newInstance(this::onBackPressed,()->this.openInfoSettings
                        (),
                result-> this.finishWithResult(result));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.import_calendar_frame, importFragment);
        transaction.commit();
    }

  }
