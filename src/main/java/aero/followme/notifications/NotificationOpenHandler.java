/*
 * Decides which screen opens when the user taps a push notification. It first checks the stored
 * app user's token. The login screen opens when the token is empty or cannot be read, or when the
 * notification has no custom data. Otherwise the redirect activity starts with extras taken from
 * that data.
 */
package aero.followme.notifications;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.ui.activities.LoginActivity;
import aero.followme.ui.activities.RedirectToMainActivity;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.realm.Realm;

import org.json.JSONObject;

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

    private Application application;

    public NotificationOpenHandler(Application application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        boolean isUserTokenMissing = false;
        // Any failure while reading the user, including a null AppUser, counts as a missing token.
        try (Realm realm = RepositoryProvider.getRealm()) {
            AppUser appUser = new AppUserStore(realm).getAppUser();
            isUserTokenMissing = appUser.getToken().equals("");
        } catch (Exception ex) {
            isUserTokenMissing = true;
        }

        JSONObject data = result.notification.payload.additionalData;

        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from the Application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (isUserTokenMissing || data == null) {
            intent.setClass(this.application, LoginActivity.class);
        } else {
            // extract notification custom data
            long userId = data.optLong("openUserID", -1);
            String openView = data.optString("openView", "");
            long refreshUserId = data.optLong("openUserIDWithRefresh", -1);

            intent.setClass(this.application, RedirectToMainActivity.class);
            // -1 marks an absent key. openUserID wins over openUserIDWithRefresh, which wins over
            // openView FRIENDS; with none of these set, the redirect activity starts without
            // extras.
            if (-1 != userId) {
                intent.putExtra("intentOpenOverviewForUser", userId);

            } else if (-1 != refreshUserId) {
                intent.putExtra("intentOpenOverviewForUser", refreshUserId);
                intent.putExtra("intentRefreshRoster", true);
            } else if ("FRIENDS".equals(openView)) {
                intent.putExtra("intentOpenOverview", true);
            }
        }

        this.application.startActivity(intent);
    }
}
