/*
 * Persists a batch of AirlineEvent rows inside one Realm transaction, deletes stored rows missing
 * from the batch when deleteOthers is true, and then stamps the first System row with the supplied
 * version.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.AirlineEvent;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Set;

public class AirlineEventStore {

    private Realm realm;

    public AirlineEventStore(Realm realm) {
        this.realm = realm;
    }

    public void saveAll(Set<AirlineEvent> items, final int airlineEventVer, boolean deleteOthers) {
        realm.executeTransaction(realm -> {
            // The upsert runs before pruning, so every incoming event is already stored when the
            // contains check runs.
            realm.copyToRealmOrUpdate(items);

            if (deleteOthers) {
                //Delete all airlineEvent that are not in the received data
                RealmResults<AirlineEvent> all = realm.where(AirlineEvent.class).findAll();
                for (AirlineEvent a : all) {
                    // Matching relies on AirlineEvent equals and hashCode; for example, a batch
                    // {E1} against stored {E1, E2} removes E2, while deleteOthers false keeps
                    // both.
                    if (!items.contains(a)) {
                        a.deleteFromRealm();
                    }
                }
            }


            aero.followme.data.local.model.System system = realm.where(aero.followme.data.local.model.System.class).findFirst();
            // An absent System row skips only the version write; the saved and deleted events
            // still commit.
            if (system == null) {
                return;
            }
            system.setTableAirlineEventVer(airlineEventVer);
        });
    }
}
