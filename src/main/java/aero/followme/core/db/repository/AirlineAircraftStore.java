/*
 * Saves a set of AirlineAircraft records to Realm in one transaction, optionally deletes stored
 * rows that are not in the set, and then writes the given version number onto the first System
 * row. Realm rolls the whole transaction back if any step throws.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.AirlineAircraft;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Set;

public class AirlineAircraftStore {

    private Realm realm;

    public AirlineAircraftStore(Realm realm) {
        this.realm = realm;
    }

    public void saveAll(Set<AirlineAircraft> items, final int airlineAircraftVer, boolean deleteOthers) {
        realm.executeTransaction(realm -> {
            // Upserting first means that incoming rows are kept when pruning runs below, even if
            // they are new.
            realm.copyToRealmOrUpdate(items);

            if (deleteOthers) {
                //Delete all airline aircraft that are not in the received data
                RealmResults<AirlineAircraft> all = realm.where(AirlineAircraft.class).findAll();
                for (AirlineAircraft a : all) {
                    // A row survives only if items.contains finds it, so the result depends on
                    // AirlineAircraft equals and hashCode; for example, items {A, B} over stored
                    // {A, B, C} deletes only C.
                    if (!items.contains(a)) {
                        a.deleteFromRealm();
                    }
                }
            }


            aero.followme.data.local.model.System system = realm.where(aero.followme.data.local.model.System.class).findFirst();
            // With no System row, the upsert and the deletions still commit and only the version
            // stays unrecorded.
            if (system == null) {
                return;
            }
            system.setTableAirlineAircraftVer(airlineAircraftVer);
        });
    }
}
