/*
 * Hosts the import options screen and launches the import activity the user picks. onCreate places
 * ImportOptionsFragment and passes this activity to it as its ImportFlowListener. startImport maps
 * each import method to an activity that is started for a result. A child that finishes with
 * result code 2 closes this menu too, and the same code goes back to this activity's own caller.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;
import aero.followme.viewmodels.types.ImportMethod;
import aero.followme.ui.activities.TourActivity;
import aero.followme.ui.customobjects.main.activities.craimport.CraImportActivity;
import aero.followme.ui.customobjects.main.activities.importcalendar.ImportCalendar;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseActivity;
import aero.followme.ui.customobjects.main.activities.lufthansaimport.LufthansaDirectImportActivity;
import aero.followme.ui.customobjects.main.activities.manualimport.ManualImportActivity;
import aero.followme.ui.roster_import.calendar.CalendarFeedSyncActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

public class ImportMenuActivity extends TourActivity implements ImportFlowListener {
    @Override
    public void onPurchaseRequested() {
        startActivity(new Intent(this, InAppPurchaseActivity.class));
    }

    @Override
    public void startImport(ImportMethod importMethod, boolean isNew) {
        Intent intent = null;
        // Six methods each map to one activity, and all of them are launched with request code 1.
        switch (importMethod) {
            case LUFTHANSA_DIRECT_IMPORT:
                intent = new Intent(this, LufthansaDirectImportActivity.class);
                break;
            case MANUAL_IMPORT:
                intent = new Intent(this, ManualImportActivity.class);
                break;
            case CRA_IMPORT:
                intent = new Intent(this, CraImportActivity.class);
                break;
            case PDF_IMPORT_INSTRUCTIONS:
                intent = new Intent(this, ImportPDFInstructionsActivity.class);
                break;
            case CALENDAR_IMPORT:
                intent = new Intent(this, ImportCalendar.class);
                break;
            case CALENDAR_FEED_SYNC:
                intent = new Intent(this, CalendarFeedSyncActivity.class);
                break;
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so result code 2 from any child ends this activity and
        // forwards the code, letting a finished import unwind the whole chain.
        if (resultCode == 2) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        ImportOptionsFragment options = ImportOptionsFragment.newInstance(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.import_activity, options);
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled. A first grant result of granted retries the calendar
        // import; anything else, including an empty result, shows a toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImport(ImportMethod.CALENDAR_IMPORT, false);
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackRequested() {
        // Delegates to the normal back handling, so the fragment's back action behaves like the
        // system back button.
        onBackPressed();
    }
}
