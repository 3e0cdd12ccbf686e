// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * The live result of a query: it runs the query again whenever the store changed since the last
 * access, so it reflects later writes and commits. An iterator walks a snapshot, so deleting
 * while iterating is safe, as in Realm. Change listeners run on the Looper of the thread that
 * registered them, after a commit that changed the result, one of its objects or an object they
 * link to (up to four links deep, as Realm's deep change check does).
 */
public class RealmResults<E> extends AbstractList<E> {
    private final BaseRealm realm;
    private final Supplier<List<Object>> query;
    private final boolean dynamic;
    private boolean loaded;
    private List<Object> rows = Collections.emptyList();
    private long seen = -1;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<Object> delivered;

    RealmResults(BaseRealm realm, Supplier<List<Object>> query, boolean dynamic, boolean loaded) {
        this.realm = realm;
        this.query = query;
        this.dynamic = dynamic;
        this.loaded = loaded;
    }

    static Object wrap(BaseRealm realm, Object row, boolean dynamic) {
        return dynamic ? new DynamicRealmObject(realm, row) : row;
    }

    private List<Object> rows() {
        realm.checkIfValid();
        if (loaded) {
            long version = realm.store.version();
            if (version != seen) {
                rows = query.get();
                seen = version;
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        return (E) wrap(realm, rows().get(location), dynamic);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        List<E> snapshot = new ArrayList<>();
        for (Object row : rows()) snapshot.add(dynamicOrRow(row));
        return Collections.unmodifiableList(snapshot).iterator();
    }

    @SuppressWarnings("unchecked")
    private E dynamicOrRow(Object row) {
        return (E) wrap(realm, row, dynamic);
    }

    /** Loads an async result now; true once loaded. */
    public boolean load() {
        realm.checkIfValid();
        loaded = true;
        return true;
    }

    public E first() {
        if (rows().isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    /** Deletes every object of the result; only inside a write transaction. */
    public boolean deleteAllFromRealm() {
        List<Object> all = new ArrayList<>(rows());
        realm.store.checkWrite();
        if (all.isEmpty()) return false;
        realm.store.delete(all);
        return true;
    }

    /** Sets an int field on every object of the result; only inside a write transaction. */
    public void setInt(String fieldName, int value) {
        List<Object> all = new ArrayList<>(rows());
        realm.store.checkWrite();
        for (Object row : all) Store.set(Store.model(row.getClass()).field(fieldName), row, value);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        realm.checkLooper();
        if (listeners.isEmpty()) {
            realm.listened.add(this);
            if (loaded) delivered = new ArrayList<>(rows());
        }
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        listeners.remove(listener);
        if (listeners.isEmpty()) realm.listened.remove(this);
    }

    /** The async query has run: load and tell the listeners. */
    void loadedAsync() {
        if (realm.isClosed()) return;
        loaded = true;
        delivered = new ArrayList<>(rows());
        for (RealmChangeListener<RealmResults<E>> listener : listeners) listener.onChange(this);
    }

    /** After a commit: tell the listeners if the result, an object in it or one it links to changed. */
    void deliver(Set<Object> changed) {
        if (!loaded || listeners.isEmpty()) return;
        List<Object> now = rows();
        boolean fire = delivered == null || !Store.sameElements(now, delivered.toArray());
        for (int i = 0; !fire && i < now.size(); i++) fire = Store.reaches(now.get(i), changed, 4);
        delivered = new ArrayList<>(now);
        if (fire) {
            for (RealmChangeListener<RealmResults<E>> listener : listeners) listener.onChange(this);
        }
    }
}
