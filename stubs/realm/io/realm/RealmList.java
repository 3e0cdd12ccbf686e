// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list field of a model. Unmanaged (new RealmList<>()) it is a plain list; as the field of a
 * stored object it may only change inside a write transaction, and objects added to it are
 * copied into the Realm (upserted when their class has a primary key), as in Realm.
 */
public class RealmList<E> extends AbstractList<E> {
    final List<E> data = new ArrayList<>();
    /** The store and stored object this list belongs to; null while unmanaged. */
    Store store;
    Object owner;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        // Reads of a stored list skip the check that its Realm is still open, unlike Realm, which
        // throws IllegalStateException once that Realm is closed.
        return data.get(location);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public E set(int location, E object) {
        return data.set(location, adopt(object));
    }

    @Override
    public void add(int location, E object) {
        data.add(location, adopt(object));
        modCount++;
    }

    @Override
    public E remove(int location) {
        if (store != null) store.checkWrite();
        modCount++;
        return data.remove(location);
    }

    /** Moves an element to another position; the elements in between shift by one. */
    public void move(int oldPos, int newPos) {
        if (store != null) store.checkWrite();
        if (oldPos < 0 || oldPos >= data.size()) throw new IndexOutOfBoundsException("Invalid index " + oldPos + ", size is " + data.size());
        if (newPos < 0 || newPos >= data.size()) throw new IndexOutOfBoundsException("Invalid index " + newPos + ", size is " + data.size());
        data.add(newPos, data.remove(oldPos));
    }

    public E last() {
        if (data.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return data.get(data.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private E adopt(E object) {
        if (store == null) return object;
        store.checkWrite();
        if (object == null) throw new IllegalArgumentException("RealmList does not accept null values.");
        return (E) store.adopt(object);
    }
}
