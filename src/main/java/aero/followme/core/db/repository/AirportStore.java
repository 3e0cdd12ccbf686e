/*
 * Looks up airports by code in three forms (the managed row, a detached copy, or an Optional),
 * lists all airports, and applies a received airport set in one Realm transaction. That
 * transaction upserts the set, optionally deletes stored airports missing from it, and then stores
 * the version on the first System row. Lookups that match several rows return the first match.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.Airport;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Optional;
import java.util.Set;

public class AirportStore {

    private Realm realm;

    public AirportStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Finds Airport with the given code.
     * @param code airport code
     * @return Airport or null if airport not found
     */
    public Airport findByCode(String code) {
        return realm.where(Airport.class)
                .equalTo("Code", code)
                .findFirst();
    }

    /**
     * Same query as findByCode, but the match is passed to the Airport copy constructor, so the
     * caller receives a new object rather than the managed row; no match gives null.
     */
    public Airport copyByCode(String code) {
        Airport airport = realm.where(Airport.class)
                .equalTo("Code", code)
                .findFirst();
        return airport != null ? new Airport(airport) : null;
    }

    public RealmList<Airport> getAll() {
        RealmList<Airport> allAirports = new RealmList<>();
        // Every stored airport is copied into a fresh standalone RealmList, with no filter and no
        // sort.
        allAirports.addAll(realm.where(Airport.class).findAll());
        return allAirports;
    }

    public Optional<Airport> findOptionalByCode(String code) {
        // A null code returns empty without querying; otherwise a lookup miss also becomes empty,
        // through ofNullable.
        return code == null
                ? Optional.empty()
                : Optional.ofNullable(findByCode(code));
    }

    public void saveAll(Set<Airport> items, final int airportVer, boolean deleteOthers) {
        realm.executeTransaction(realm -> {
            // The upsert comes first so that all received airports exist before the prune pass.
            realm.copyToRealmOrUpdate(items);

            if (deleteOthers) {
                //Delete all airports that are not in the received data
                RealmResults<Airport> all = realm.where(Airport.class).findAll();
                for (Airport a : all) {
                    // Relies on Airport equals and hashCode; for example, items {A1} over stored
                    // {A1, A2} removes A2.
                    if (!items.contains(a)) {
                        a.deleteFromRealm();
                    }
                }
            }

            aero.followme.data.local.model.System system = realm.where(aero.followme.data.local.model.System.class).findFirst();
            // With no System row, only the version write is skipped; the airport changes still
            // commit.
            if (system == null) {
                return;
            }
            system.setTableAirportVer(airportVer);
        });
    }
}
