// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

/** Base class of Realm model classes. */
public abstract class RealmObject implements RealmModel {

    /** False once the object was deleted from its Realm; an unmanaged object is valid. */
    public final boolean isValid() {
        return Store.isValid(this);
    }

    /** Deletes the object from its Realm; only inside a write transaction. */
    public final void deleteFromRealm() {
        Store.deleteObject(this);
    }
}
