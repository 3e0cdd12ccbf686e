/*
 * Reads Airline rows by code or by active flag, and replaces the stored airline table from a
 * received set in one Realm transaction. That transaction upserts, optionally prunes rows absent
 * from the set, and then records the table version on the first System row. Reads use the Realm
 * instance passed to the constructor, so they run on whatever thread and state that instance
 * belongs to.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.Airline;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Set;

public class AirlineStore {

    private Realm realm;

    public AirlineStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Finds Airline with the given code.
     * @param airlineCode airline code
     * @return airline or null if it not found
     */
    public Airline findByCode(String airlineCode) {
        return realm.where(Airline.class)
                .equalTo("Code", airlineCode)
                .findFirst();
    }

    /**
     * The result holds only airlines with IsActive true, ordered by Name. They are copied into a
     * new standalone RealmList, so callers get a plain list instead of the live RealmResults.
     */
    public RealmList<Airline> getActiveAirlines() {
        RealmList<Airline> result = new RealmList<>();
        result.addAll(realm.where(Airline.class)
                .equalTo("IsActive", Boolean.TRUE)
                .sort("Name")
                .findAll());
        return result;
    }

    public void saveAll(Set<Airline> items, final int airlineVer, boolean deleteOthers) {
        realm.executeTransaction(realm -> {

            // Upserting before the prune step keeps every received airline safe from deletion
            // below.
            realm.copyToRealmOrUpdate(items);

            if (deleteOthers) {
                //Delete all airlines that are not in the received data
                RealmResults<Airline> all = realm.where(Airline.class).findAll();
                for (Airline a : all) {
                    // Survival depends on Airline equals and hashCode; for example, stored {X, Y,
                    // Z} with items {X, Z} deletes Y.
                    if (!items.contains(a)) {
                        a.deleteFromRealm();
                    }
                }
            }

            aero.followme.data.local.model.System system = realm.where(aero.followme.data.local.model.System.class).findFirst();
            // A missing System row leaves the version unset, but the airline changes above still
            // commit.
            if (system == null) {
                return;
            }
            system.setTableAirlineVer(airlineVer);
            // Writes the System row back after the version setter, inside the same transaction.
            realm.insertOrUpdate(system);
        });
    }
}
