/*
 * Shows the update screen by setting its layout, and no other logic runs when it is created.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
    }
}
