/*
 * Upserts a set of AirlineHomeBase rows in a single Realm transaction, optionally removes stored
 * rows the set does not contain, and then records the given version on the first System row and
 * writes that row back with insertOrUpdate. Any exception rolls back every step.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.AirlineHomeBase;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Set;

public class AirlineHomeBaseStore {

    private Realm realm;

    public AirlineHomeBaseStore(Realm realm) {
        this.realm = realm;
    }

    public void saveAll(Set<AirlineHomeBase> items, final int airlineHomeBaseVer, boolean deleteOthers) {
        realm.executeTransaction(realm -> {
            // Incoming rows are written before pruning, so none of them can be deleted by the loop
            // below.
            realm.copyToRealmOrUpdate(items);

            if (deleteOthers) {
                //Delete all airlineHomeBase that are not in the received data
                    RealmResults<AirlineHomeBase> all = realm.where(AirlineHomeBase.class).findAll();
                    for (AirlineHomeBase a : all) {
                        // Keeping a row depends on AirlineHomeBase equals and hashCode; stored
                        // {H1, H2, H3} with items {H2} leaves only H2.
                        if (!items.contains(a)) {
                            a.deleteFromRealm();
                        }
                    }
            }

            aero.followme.data.local.model.System system = realm.where(aero.followme.data.local.model.System.class).findFirst();
            // Returning here still commits the upsert and deletions; only the version update is
            // skipped.
            if (system == null) {
                return;
            }
            system.setTableAirlineHomeBaseVer(airlineHomeBaseVer);
            realm.insertOrUpdate(system);
        });
    }
}
