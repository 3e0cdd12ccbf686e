/*
 * Clears every AppPurchase row from Realm in a single write transaction.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.AppPurchase;

import io.realm.Realm;

public class AppPurchaseStore {

    private Realm realm;

    public AppPurchaseStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Delete all app purchases.
     */
    public void deleteAll() {
        realm.executeTransaction(realm -> realm.where(AppPurchase.class).findAll().deleteAllFromRealm());
    }
}
