/*
 * Base activity that opens one Realm per instance in onCreate, builds the user, app-user and
 * settings stores on it, loads the current AppUser and makes sure a settings record exists via
 * getOrCreate. Subclasses may use realm and these stores between onCreate and onDestroy.
 */
package aero.followme.ui.activities;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.AppUser;

import android.os.Bundle;

import io.realm.Realm;

public abstract class RealmActivity extends BaseActivity {

    protected AppUser currentUser;

    protected Realm realm;

    protected UserStore settingsRepository;
    protected AppUserStore userRepository;
    protected SettingsStore settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = RepositoryProvider.getRealm();

        settingsRepository = new UserStore(realm);
        userRepository = new AppUserStore(realm);

        currentUser = userRepository.getAppUser();

        settingsStore = new SettingsStore(realm);
        settingsStore.getOrCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; objects loaded through it, such as currentUser,
        // must not be used after this.
        realm.close();
    }
}
