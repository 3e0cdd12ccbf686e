/*
 * Keeps a static handle on the running Application so static helpers can reach a Context and the
 * private FOLLOW_ME preferences file, where the session flags, token and user name are kept. Every
 * helper dereferences instance, so none may run before onCreate has assigned it. onCreate then
 * sets up the default Realm with a versioned schema and migration, and starts OneSignal with the
 * notification-open handler.
 */
package aero.followme;

import aero.followme.core.db.AppRealmMigration;
import aero.followme.notifications.NotificationOpenHandler;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.OneSignal;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application. It holds the process context, keeps the session flags, the auth token and
 * the saved crew portal user name in SharedPreferences, sets up the default Realm and hands
 * push notification taps to NotificationOpenHandler.
 */
public class FollowMe extends Application {

    /**
     * Migration steps run up to oldVersion 15, so the store is at version 16 after them.
     */
    private static final long SCHEMA_VERSION = 16;

    /**
     * Null until onCreate runs; the static helpers throw NullPointerException if they are called
     * earlier.
     */
    private static FollowMe instance;

    public static FollowMe getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * Every writer uses apply, which changes the in-memory values at once and writes to disk in
     * the background, so a read right after a write already sees the new value.
     */
    private static SharedPreferences preferences() {
        return instance.getSharedPreferences("FOLLOW_ME", Context.MODE_PRIVATE);
    }

    public static void setLoggedIn(boolean loggedIn) {
        preferences().edit().putBoolean("loggedIn", loggedIn).apply();
    }

    public static void setFirstStart(boolean firstStart) {
        preferences().edit().putBoolean("firstStart", firstStart).apply();
    }

    public static void setRegistrationCompleted(boolean completed) {
        preferences().edit().putBoolean("registrationCompleted", completed).apply();
    }

    public static void setPromoDialogShown(boolean shown) {
        preferences().edit().putBoolean("promoDialogShown", shown).apply();
    }

    /**
     * Once the promo dialog was shown, no further promo prompt is offered.
     */
    public static boolean isPromoDisabled() {
        return preferences().getBoolean("promoDialogShown", false);
    }

    public static void setAuthToken(String token) {
        preferences().edit().putString("authToken", token).apply();
    }

    public static void saveUsername(String username) {
        preferences().edit().putString("savedUsername", username).apply();
    }

    public static String getSavedUsername() {
        return preferences().getString("savedUsername", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the static helpers work for any code run from the rest of onCreate.
        instance = this;

        // Realm.init has to come before the configuration is built and used; the default
        // configuration then applies to every Realm opened without an explicit one.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(new AppRealmMigration())
                .build());

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenHandler(this))
                .init();
    }
}
