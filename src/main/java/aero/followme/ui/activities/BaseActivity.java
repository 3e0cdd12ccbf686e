/*
 * Base for the app's activities: every onCreate refreshes the shared static sessionValid flag from
 * ViewUtils.isPhoneLayout for the activity being created.
 */
package aero.followme.ui.activities;

import aero.followme.utilities.ViewUtils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public static boolean sessionValid = true;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        sessionValid = ViewUtils.isPhoneLayout(this);
    }
}
