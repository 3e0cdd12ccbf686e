/*
 * Hosts the tax deduction overview. onCreate inflates the container layout and puts a new
 * TaxDeductionFragment into it, passing onBackPressed as the fragment's back action.
 */
package aero.followme.ui.taxes.overview;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class TaxDeductionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_deduction);
        TaxDeductionFragment fragment = TaxDeductionFragment.newInstance(this::onBackPressed);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.tax_deduction, fragment);
        fragmentTransaction.commit();
    }
}
