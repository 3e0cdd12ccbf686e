// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

/**
 * The schema as a migration changes it. Here the schema is the app's model classes themselves,
 * so only the changes that touch stored data do anything.
 */
public class RealmSchema {
    private final DynamicRealm realm;

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
    }

    /** The schema of a class, or null when there is no such class. */
    public RealmObjectSchema get(String className) {
        Class<?> type = DynamicRealm.modelClass(className);
        return type == null ? null : new RealmObjectSchema(realm, type);
    }

    public RealmObjectSchema create(String className) {
        // An existing model class simply gets its schema here, where Realm throws because the
        // class already exists.
        return new RealmObjectSchema(realm, DynamicRealm.modelClass(className));
    }

    /** Removes the class with all its objects. */
    public void remove(String className) {
        Class<?> type = DynamicRealm.modelClass(className);
        if (type != null) realm.store.deleteClass(type);
    }
}
