/*
 * Shows the PDF import instructions by placing PdfInstructionsFragment in the layout, with the
 * fragment's back action wired to this activity's back handling.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class ImportPDFInstructionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_pdf_instructions);
        // The fragment receives onBackPressed as its callback, so closing the instructions returns
        // to whichever screen started this activity.
        PdfInstructionsFragment instructionsFragment = PdfInstructionsFragment.newInstance(this::onBackPressed);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.pdf_import_instructions, instructionsFragment);
        t.commit();
    }
}
