/*
 * Stores the account that just signed in, together with its token, in the local Realm. saveUser
 * maps the server DTO and stamps it with the token and the current time. If a different email was
 * stored before, it wipes all local account data. It then writes the purchases, the User and the
 * AppUser in a single transaction.
 */
package aero.followme.sync2;

import aero.followme.controller.UserDtoToAppUserMapper;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.UserDTO;

import io.realm.Realm;

import org.joda.time.DateTime;

public class UserSaver {

    private Realm realm;
    private AppUserStore currentUserStore;

    public UserSaver(Realm realm) {
        this.realm = realm;
        currentUserStore = new AppUserStore(realm);
    }

    /**
     * False when no AppUser is stored yet or the stored email equals the new one, so signing in
     * again with the same account keeps local data.
     */
    private boolean hasOtherUser(AppUser appUser) {
        AppUser userInfo = currentUserStore.getAppUser();
        return userInfo != null && !userInfo.getEmail().equals(appUser.getEmail());
    }

    /**
     * Deletes every AppUser, User, Settings, PlanData and AppPurchase row in one transaction,
     * leaving none of the previous account's records.
     */
    private void clearLocalData() {
        realm.executeTransaction(_realm -> {
            _realm.where(AppUser.class).findAll().deleteAllFromRealm();
            _realm.where(User.class).findAll().deleteAllFromRealm();
            _realm.where(Settings.class).findAll().deleteAllFromRealm();
            _realm.where(PlanData.class).findAll().deleteAllFromRealm();
            _realm.where(AppPurchase.class).findAll().deleteAllFromRealm();
        });
    }

    public void saveUser(UserDTO userDTO, String token) {
        UserDtoToAppUserMapper userMapper = new UserDtoToAppUserMapper(realm);
        AppUser appUser = userMapper.convert(userDTO);
        appUser.setToken(token);
        appUser.setScrollTimeDateTime(DateTime.now());
        // a different account was stored before: drop its local data
        if (hasOtherUser(appUser)) {
            clearLocalData();
        }
        // copyToRealmOrUpdate inserts or overwrites by primary key; the purchases are skipped when
        // the list is null.
        realm.executeTransaction(_realm ->  {
            if (appUser.getUser().getAppPurchases() != null) {
                _realm.copyToRealmOrUpdate(appUser.getUser().getAppPurchases());
            }
            _realm.copyToRealmOrUpdate(appUser.getUser());
            _realm.copyToRealmOrUpdate(appUser);
        });
    }
}
