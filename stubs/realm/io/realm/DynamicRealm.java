// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

/**
 * The untyped view of a store that migrations get. Class names are the simple names of the
 * app's model classes, which Realm's generated schema knows; here they are looked up in the
 * app's model package.
 */
public class DynamicRealm extends BaseRealm {
    static final String MODEL_PACKAGE = "aero.followme.data.local.model.";

    DynamicRealm(Store store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    /** The model class of a schema class name, or null when the app has no such class. */
    static Class<?> modelClass(String className) {
        try {
            Class<?> type = Class.forName(MODEL_PACKAGE + className);
            return RealmModel.class.isAssignableFrom(type) ? type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Class<?> existing(String className) {
        Class<?> type = modelClass(className);
        if (type == null) throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
        return type;
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        checkIfValid();
        return new DynamicRealmObject(this, store.create(existing(className), primaryKeyValue));
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkIfValid();
        return new RealmQuery<>(this, existing(className), true);
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return new RealmSchema(this);
    }
}
