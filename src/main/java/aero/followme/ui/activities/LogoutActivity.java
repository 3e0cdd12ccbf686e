/*
 * Screen with no layout of its own: onCreate ends the session, starts the login screen in a new,
 * emptied task and finishes itself, so Back cannot reach any earlier screen.
 */
package aero.followme.ui.activities;

import aero.followme.d.sync.AuthManager;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Logs the user out through AuthManager (local data, token and in-memory state are cleared) and
 * then shows the login screen.
 */
public class LogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the login screen is started, so that screen finds the cleared state.
        new AuthManager().logout();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
