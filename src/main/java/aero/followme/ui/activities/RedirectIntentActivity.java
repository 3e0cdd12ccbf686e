/*
 * Passes the incoming intent on to another screen, retargeting it and clearing the task. By
 * default it goes to LoginActivity; a data string containing "email" sends it to
 * ResetPasswordActivity, and one containing "callback" sends it to the Lufthansa import. "email"
 * is checked first, so a URI containing both goes to password reset.
 */
package aero.followme.ui.activities;

import aero.followme.ui.customobjects.main.activities.lufthansaimport.LufthansaDirectImportActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RedirectIntentActivity extends AppCompatActivity {

    private void routeIntent(Intent intent) {
        String uri = intent.getDataString();
        // The same intent is reused, so its data and extras reach the target screen, which starts
        // in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, LoginActivity.class);

        if (uri == null) {
            startActivity(intent);
            return;
        }

        if (uri.contains("email")) {
            intent.setClass(this, ResetPasswordActivity.class);
        } else if (uri.contains("callback")) {
            intent.setClass(this, LufthansaDirectImportActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        routeIntent(intent);
    }
}
