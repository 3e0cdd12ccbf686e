/*
 * Hosts ManualImportFragment, wiring its back button to onBackPressed and its import outcome to an
 * activity result.
 */
package aero.followme.ui.customobjects.main.activities.manualimport;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class ManualImportActivity extends AppCompatActivity {
   private void finishWithResult(final boolean success) {
      // Callers receive 2 for success and 4 for failure rather than RESULT_OK or RESULT_CANCELED,
      // so they must compare against these values.
      setResult(success ? 2 : 4);
      finish();
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_manual_import);

      final ManualImportFragment fragment = ManualImportFragment.newInstance(this::onBackPressed, this::finishWithResult);
      final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.manual_import, fragment);
      transaction.commit();
   }
}
