/*
 * Reads purchasable products from Realm, either one by id with a fallback product, or all products
 * flagged for Google Play, returned as a standalone list.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.AppProduct;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

public class AppProductStore {

    private Realm realm;

    public AppProductStore(Realm realm) {
        this.realm = realm;
    }

    public AppProduct findById(String id) {
        AppProduct product = realm.where(AppProduct.class)
                .equalTo("id", id)
                .findFirst();
        // if not found try to load unknown product from db
        if (product == null) {
            // Falls back to the row whose id is "unknown", so null comes back only when neither
            // the requested id nor that fallback row exists.
            product = realm.where(AppProduct.class)
                    .equalTo("id", "unknown")
                    .findFirst();
        }
        return product;
    }

    public RealmList<AppProduct> getGooglePlayProducts() {
        RealmResults<AppProduct> result = realm.where(AppProduct.class)
                .equalTo("onGooglePlay", Boolean.TRUE)
                .findAll();
        // Products with onGooglePlay true are copied out of the live RealmResults into a new
        // RealmList.
        RealmList<AppProduct> products = new RealmList<>();
        products.addAll(result);

        return products;
    }

}
