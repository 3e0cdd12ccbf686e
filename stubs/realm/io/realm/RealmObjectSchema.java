// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The schema of one class as a migration changes it. The fields are those of the model class,
 * so adding or removing a field or link changes nothing, except that a REQUIRED field added to
 * stored objects gets its default value where the object holds null; transform changes data.
 */
public class RealmObjectSchema {
    private final DynamicRealm realm;
    /** Null for a class the app no longer has. */
    private final Class<?> type;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(DynamicRealm realm, Class<?> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (type == null || !Arrays.asList(attributes).contains(FieldAttribute.REQUIRED)) return this;
        Field field = Store.model(type).byName.get(fieldName);
        Object value = fieldType == String.class ? "" : fieldType == Boolean.class ? Boolean.FALSE
                : Number.class.isAssignableFrom(fieldType) ? Integer.valueOf(0) : null;
        if (field == null || value == null) return this;
        realm.store.checkWrite();
        for (Object row : realm.store.all(type)) {
            if (Store.get(field, row) == null) Store.set(field, row, value);
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return this;
    }

    /** Calls the function on every stored object of the class. */
    public RealmObjectSchema transform(Function function) {
        if (type == null) return this;
        for (Object row : realm.store.all(type)) function.apply(new DynamicRealmObject(realm, row));
        return this;
    }
}
