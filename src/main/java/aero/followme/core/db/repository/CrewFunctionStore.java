/*
 * Reads and bulk-replaces the locally stored CrewFunction rows through the Realm instance given to
 * the constructor. replaceAll upserts the given set, can delete rows missing from it, and records
 * the table format version on the System row, all in one transaction, so either all of it commits
 * or none of it does.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.CrewFunction;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Set;

public class CrewFunctionStore {

  private Realm realm;

  public CrewFunctionStore(Realm realm) {
    this.realm = realm;
  }

  /**
   * Copies the query results into a standalone RealmList. The list itself does not follow later
   * table changes, but the elements are still the Realm's own objects.
   */
  public RealmList<CrewFunction> findAll() {
    RealmResults<CrewFunction> publications = realm.where(CrewFunction.class).findAll();
    RealmList<CrewFunction> list = new RealmList<>();
    list.addAll(publications);
    return list;
  }

  /**
   * Returns the first row whose Code matches exactly, or null when none does.
   */
  public CrewFunction findByCode(String code) {
    RealmQuery<CrewFunction> q = realm.where(CrewFunction.class);
    q.equalTo("Code",code);
    return q.findFirst();
  }

  public void replaceAll(Set<CrewFunction> crewFunctions, int tableFormatVersion, boolean deleteOthersNotInModel){
    realm.executeTransaction(r -> {

      r.copyToRealmOrUpdate(crewFunctions);

      if (deleteOthersNotInModel) {
        for (var existingCrewFunction : r.where(CrewFunction.class).findAll()) {
          // Whether a row counts as still present depends on CrewFunction's equals and hashCode,
          // since the set holds the caller's objects while the loop yields stored rows.
          if (!crewFunctions.contains(existingCrewFunction)) {
            existingCrewFunction.deleteFromRealm();
          }
        }
      }

      var system = r.where(aero.followme.data.local.model.System.class).findFirst();

      // Without a System row, the upserts and deletions still commit and only the version is left
      // unrecorded.
      if(system == null){
        return;
      }

      system.setTableCrewFunctionVer(tableFormatVersion);
      r.copyToRealmOrUpdate(system);
    });
  }
}
