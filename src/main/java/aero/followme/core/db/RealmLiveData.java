/*
 * Wraps a RealmResults as LiveData and pushes the results to observers whenever Realm reports a
 * change. The change listener is attached only while there is an active observer and detached when
 * the last one goes away.
 */
package aero.followme.core.db;

import androidx.lifecycle.LiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

public class RealmLiveData<T extends RealmModel> extends LiveData<RealmResults<T>> {
    private RealmResults<T> results;
    /**
     * LiveData.setValue must run on the main thread, so the results have to come from a Realm
     * opened there. No value is set until the first change notification.
     */
    private final RealmChangeListener<RealmResults<T>> listener =  changed -> setValue(changed);

    public RealmLiveData(RealmResults<T> results){
        this.results = results;
    }

    @Override
    protected void onActive() {
        results.addChangeListener(listener);
    }

    @Override
    protected void onInactive() {
        results.removeChangeListener(listener);
    }
}
