/*
 * Relay screen without a layout: it picks the phone or tablet main activity, forwards any extras,
 * starts it and finishes, so it never stays on the back stack.
 */
package aero.followme.ui.activities;

import aero.followme.utilities.ViewUtils;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the main screen for this device, phone or tablet, and hands it the extras this activity
 * was started with.
 */
public class RedirectToMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, ViewUtils.isPhoneLayout(this) ? MainActivityPhone.class : MainActivityTablet.class);
        // Extras are copied only when the starting intent had any; otherwise the main screen
        // starts without extras.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
