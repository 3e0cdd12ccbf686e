// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

/** A stored object read and written by field name, as migrations do. */
public class DynamicRealmObject {
    private final BaseRealm realm;
    final Object row;

    DynamicRealmObject(BaseRealm realm, Object row) {
        this.realm = realm;
        this.row = row;
    }

    private Object get(String fieldName) {
        realm.checkIfValid();
        return Store.get(Store.model(row.getClass()).field(fieldName), row);
    }

    private void set(String fieldName, Object value) {
        realm.checkIfValid();
        realm.store.checkWrite();
        Store.set(Store.model(row.getClass()).field(fieldName), row, value);
    }

    public int getInt(String fieldName) {
        return ((Number) get(fieldName)).intValue();
    }

    public String getString(String fieldName) {
        // A field that holds no String fails here with ClassCastException, whereas Realm's
        // DynamicRealmObject throws IllegalArgumentException for a field of the wrong type.
        return (String) get(fieldName);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void setObject(String fieldName, DynamicRealmObject value) {
        set(fieldName, value == null ? null : value.row);
    }
}
