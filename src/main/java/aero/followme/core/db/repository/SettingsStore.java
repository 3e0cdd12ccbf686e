/*
 * Maintains the single Settings row found with findFirst. Option changes go either to the app
 * user's time-zone display or to boolean flags on Settings. Both updateSetting and setLastUpdate
 * call getOrCreate before opening their own transaction. This way the row exists when the
 * transaction looks it up, and no transaction is opened inside another.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.activities.settings.SettingsOption;

import io.realm.Realm;
import io.realm.RealmQuery;

public class SettingsStore {

    private Realm realm;

    public SettingsStore(Realm realm) {
        this.realm = realm;
    }

    public void updateSetting(SettingsOption optionToUpdate, boolean newValue) {
        getOrCreate();
        AppUserStore appUserStore = new AppUserStore(realm);

        // The time-zone options are exclusive choices: only a true value changes the display and a
        // false one is ignored. AIRPORT and UTC_GRAPH both select AIRPORT_WITH_UTC_ON_GRAPH.
        switch (optionToUpdate){
            case AIRPORT:
            case UTC_GRAPH:
                if(newValue)
                    appUserStore.setTimeZoneDisplay(TimeZoneDisplaySetting.AIRPORT_WITH_UTC_ON_GRAPH);
                break;
            case UTC:
                if(newValue)
                    appUserStore.setTimeZoneDisplay(TimeZoneDisplaySetting.UTC);
                break;
            case TIMEZONE_OF_DEVICE:
                if(newValue)
                    appUserStore.setTimeZoneDisplay(TimeZoneDisplaySetting.DEVICE);
                break;
            case TIMEZONE_OF_DEVICE_GRAPH:
                if(newValue)
                    appUserStore.setTimeZoneDisplay(TimeZoneDisplaySetting.AIRPORT_WITH_DEVICE_ON_GRAPH);
                break;
            default:
                break;
        }

        realm.executeTransaction(realm1 -> {
            Settings settings1 = findSettings(realm1);
            // Returns without writing if no Settings row exists. Time-zone options reach the
            // default branch here and change no flag.
            if (settings1 == null) return;

            switch (optionToUpdate){
                case USING_WIFI:
                    settings1.setUsingWiFi(newValue);
                    break;
                case USING_3G_4G:
                    settings1.setUsing3G4G(newValue);
                    break;
                case ROSTER_CODES:
                    settings1.setRosterCodes(newValue);
                    break;
                case IATA:
                    settings1.setIata(newValue);
                    break;
                case AIRCRAFT_TYPES:
                    settings1.setAircraftType(newValue);
                    break;
                case CALENDAR_AUTO_UPDATE:
                    settings1.setCalendarAutoUpdate(newValue);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Requires an AppUser that has a User; that user's isCrew value seeds the new Settings. On the
     * create path, the returned object is the one passed to copyToRealmOrUpdate, which Realm
     * leaves unmanaged, so later changes to it are not stored.
     */
    public Settings getOrCreate() {
        Settings settings = findSettings(realm);
        if (settings != null) return settings;

        User user = new AppUserStore(realm).getAppUser().getUser();
        Settings newSettings = new Settings(user.isCrew());
        realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(newSettings));
        return newSettings;
    }

    public void deleteAll() {
        realm.executeTransaction(realm1 -> {
            RealmQuery<Settings> query = realm1.where(Settings.class);
            query.findAll().deleteAllFromRealm();
        });
    }

    public void setLastUpdate(long pInDateMilli) {
        getOrCreate();
        realm.executeTransaction(realm1 -> {
            Settings settings = findSettings(realm1);
            settings.setUpdate(pInDateMilli);
        });
    }

    private static Settings findSettings(Realm pInRealm) {
        return pInRealm.where(Settings.class).findFirst();
    }
}
