/*
 * Stores TaxDeduction rows and lists them in descending year order; each write and delete runs in
 * its own transaction.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.TaxDeduction;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class TaxDeductionStore {

    private Realm realm;

    public TaxDeductionStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Saves the given tax deductions.
     */
    public void replaceAll(List<TaxDeduction> taxDeductions) {
        // Stored rows that are absent from taxDeductions stay in place; a row with the same
        // primary key as an entry is overwritten.
        realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(taxDeductions));
    }

    /** Deletes every tax deduction. */
    public void deleteAll() {
        realm.executeTransaction(realm1 -> realm1.where(TaxDeduction.class).findAll().deleteAllFromRealm());
    }

    /** All deductions, newest year first. */
    public RealmList<TaxDeduction> findAllSortedByYearDesc() {
        RealmQuery<TaxDeduction> query = realm.where(TaxDeduction.class);
        query.sort("year", Sort.DESCENDING);
        RealmResults<TaxDeduction> queryResult = query.findAll();

        // The list holds the query's own objects, so they stay tied to this Realm and its thread.
        RealmList<TaxDeduction> result = new RealmList<>();
        result.addAll(queryResult);
        return result;
    }
}
