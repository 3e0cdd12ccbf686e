/*
 * Lets a data-deletion request report an error message or success to its screen.
 */
package aero.followme.ui.customobjects.main.activities.settings;

import io.realm.Realm;

public interface SettingsCallback {

    void showError(String errorText);

    void onDeleteSuccess(Realm user);
}
