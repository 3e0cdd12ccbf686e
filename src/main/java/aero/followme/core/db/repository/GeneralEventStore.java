/*
 * Looks up, creates and bulk-replaces stored GeneralEvent rows through one Realm instance.
 * findByCodeOrNew builds on findByCode. replaceAll upserts the given set, can delete stored rows
 * not in it, and writes the table format version to the System row in one transaction.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.GeneralEvent;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Set;

public class GeneralEventStore{

  private Realm realm;

  public GeneralEventStore(Realm realm) {
    this.realm = realm;
  }

  /**
   * Copies all current rows into a standalone RealmList; the list does not update when the table
   * changes.
   */
  public RealmList<GeneralEvent> findAll() {
      RealmResults<GeneralEvent> publications = realm.where(GeneralEvent.class).findAll();
      RealmList<GeneralEvent> list = new RealmList<>();
      list.addAll(publications);
      return list;
  }

  /**
   * Exact match on Code; returns the first hit, or null when there is none.
   */
  public GeneralEvent findByCode(String code) {
    RealmQuery<GeneralEvent> q = realm.where(GeneralEvent.class);
    q.equalTo("Code",code);
    return q.findFirst();
  }

  /**
   * On a miss, this returns a fresh GeneralEvent that is not stored and has default field values;
   * the caller must fill it and save it, for example through replaceAll.
   */
  public GeneralEvent findByCodeOrNew(String code){
    GeneralEvent generalEvent = this.findByCode(code);

    if(generalEvent != null){
      return generalEvent;
    }else {
      return new GeneralEvent();
    }
  }

  public void replaceAll(Set<GeneralEvent> generalEvents, int tableFormatVersion, boolean deleteOthersNotInModel){
    realm.executeTransaction(r -> {

      r.copyToRealmOrUpdate(generalEvents);

      if (deleteOthersNotInModel) {
        for (var existingGeneralEvent : r.where(GeneralEvent.class).findAll()) {
          // Whether a stored event is kept rests on GeneralEvent's equals and hashCode, matching
          // stored rows against the caller's objects. Passing an empty set with
          // deleteOthersNotInModel true removes every event.
          if (!generalEvents.contains(existingGeneralEvent)) {
            existingGeneralEvent.deleteFromRealm();
          }
        }
      }

      var system = r.where(aero.followme.data.local.model.System.class).findFirst();

      // A missing System row skips only the version update; the event changes above still commit
      // with the transaction.
      if(system == null){
        return;
      }

      system.setTableGeneralEventVer(tableFormatVersion);
      r.copyToRealmOrUpdate(system);
    });
  }
}
