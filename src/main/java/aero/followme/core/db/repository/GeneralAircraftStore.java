/*
 * Reads and bulk-replaces the stored GeneralAircraft rows. replaceAll upserts the given set, can
 * delete rows not in it, and records the table format version on the System row inside one
 * transaction.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.GeneralAircraft;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Set;

public class GeneralAircraftStore {

  private Realm realm;

  public GeneralAircraftStore(Realm realm) {
    this.realm = realm;
  }

  /**
   * Returns a standalone RealmList filled from the current query results; the list does not follow
   * later changes.
   */
  public RealmList<GeneralAircraft> findAll() {
    RealmResults<GeneralAircraft> aircrafts = realm.where(GeneralAircraft.class).findAll();
    RealmList<GeneralAircraft> list = new RealmList<>();
    list.addAll(aircrafts);
    return list;
  }

  public void replaceAll(Set<GeneralAircraft> aircrafts, int tableFormatVersion, boolean deleteOthersNotInModel) {
    realm.executeTransaction(r -> {
      r.copyToRealmOrUpdate(aircrafts);

      if (deleteOthersNotInModel) {
        for (var existing : r.where(GeneralAircraft.class).findAll()) {
          // Membership is decided by GeneralAircraft's equals and hashCode, comparing stored rows
          // with the caller's objects.
          if (!aircrafts.contains(existing)) {
            existing.deleteFromRealm();
          }
        }
      }

      var system = r.where(aero.followme.data.local.model.System.class).findFirst();

      // With no System row, the aircraft changes are still committed but no version is stored.
      if (system == null) {
        return;
      }

      system.setTableGeneralAircraftVer(tableFormatVersion);
      r.copyToRealmOrUpdate(system);
    });
  }
}
