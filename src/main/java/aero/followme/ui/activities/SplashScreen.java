/*
 * Launch screen that chooses between the update screen and login. When online it first runs a
 * VersionChecker and, on either of its outcomes, compares the app with the minimum supported
 * version stored through SystemStore; offline it compares with whatever is already stored. Both
 * paths finish this activity, so it leaves the back stack.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.SystemStore;
import aero.followme.sync.VersionChecker;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Intent;
import android.os.Bundle;

import io.realm.Realm;

import java.util.List;

public class SplashScreen extends BaseActivity {

    private void checkVersionAndProceed() {

        try {
            // Try-with-resources closes the Realm before either the early return or the move to
            // login.
            try (Realm realm = RepositoryProvider.getRealm()) {
                SystemStore system = new SystemStore(realm);

                boolean versionChecked = AppUtils.isVersionSupported(
                        system.getOrCreateSystem().getMinimumSupportedAppVersion()
                );

                // Only an unsupported result opens the update screen and returns; a supported one
                // falls out of the try to the login start below.
                if (!versionChecked) {
                    openUpdateScreen();
                    return;
                }
            }
        } catch (Exception e) {
            // on failure continue to the login screen
        }

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void openUpdateScreen() {
        startActivity(new Intent(this, UpdateAppActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_splash_screen);

        ViewUtils.applyDeviceOrientation(this);

        if (!NetworkUtils.isConnected(this)) {
            checkVersionAndProceed();
            return;
        }
        new VersionChecker(new ItemSelectionCallback() {
            @Override
            public void onItemsSelected(List<String> items) {
                checkVersionAndProceed();
            }

            @Override
            public void onCancel() {
                checkVersionAndProceed();
            }
        }, false, 7000).start();
    }
}
