/*
 * Hosts CraImportFragment in the cra_import container and turns its outcome into an activity
 * result before finishing. The fragment gets onBackPressed for going back and finishWithResult for
 * reporting success.
 */
package aero.followme.ui.customobjects.main.activities.craimport;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class CraImportActivity extends AppCompatActivity {

    private void finishWithResult(boolean success) {
        // Result code 2 on success and 4 on failure; whoever reads this result must compare
        // against these same numbers.
        setResult(success
                        ? 2
                        : 4
        );

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cra_import);

        CraImportFragment fragment = CraImportFragment.newInstance(this::onBackPressed, this::finishWithResult);

        FragmentTransaction i = getSupportFragmentManager().beginTransaction();
        i.replace(R.id.cra_import, fragment);
        i.commit();
    }
}
