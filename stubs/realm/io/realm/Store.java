// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so this in-memory object store does the real work here.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * The in-memory database behind one Realm file path, shared by every thread and every Realm,
 * DynamicRealm, RealmQuery, RealmResults and RealmList opened on it.
 *
 * <p>It keeps one managed instance per stored object (the model class itself, found and copied by
 * reflection on its fields, whose names are the Realm field names), so a query returns the same
 * instance every time and setters called inside a transaction persist. Copies into the store
 * cascade over linked objects and lists, objects with a {@link PrimaryKey} are upserted in place.
 * A write transaction holds a per-store lock; its commit adopts into the store whatever unmanaged
 * objects or lists the app linked from managed objects, drops links to deleted objects (as Realm
 * does), compares every object with its last committed values to find what changed, and notifies
 * the open Realms; cancel restores the last committed values.
 *
 * <p>A new store starts empty at schema version 0. Opening it with a configuration of a higher
 * schema version that has a migration runs that migration once from version 0 (this is how the
 * product catalogue, created only by the app's version-0 migration step, gets into the store on
 * a first start), then records the configuration's version.
 */
final class Store {
    /** Guards the data of every store; never held while listeners or migrations run. */
    static final Object LOCK = new Object();
    /**
     * Stores exist only in this static map, so every object is gone once the process ends, unlike
     * Realm, which keeps its data in a file at the configuration's path.
     */
    private static final Map<String, Store> STORES = new HashMap<>();
    /** The store of every managed object, by identity like Realm's proxies; deleted ones stay. */
    private static final Map<Object, Store> OWNER = new IdentityHashMap<>();
    private static final Map<Object, Boolean> DELETED = new IdentityHashMap<>();
    private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();

    final String path;
    long schemaVersion;
    final List<BaseRealm> open = new ArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<Object>> tables = new HashMap<>();
    private Map<Class<?>, List<Object>> tablesAtBegin;
    private final Map<Class<?>, Map<Object, Object>> keys = new HashMap<>();
    /** Last committed field values of each stored object, for rollback and change detection. */
    private final Map<Object, Object[]> committed = new IdentityHashMap<>();
    private final List<Object> inserted = new ArrayList<>();
    private final List<Object> removed = new ArrayList<>();
    private long version;

    private Store(String path) {
        this.path = path;
    }

    /** Opens (creating and migrating as needed) the store of a configuration. */
    static Store open(RealmConfiguration config) {
        synchronized (STORES) {
            Store store = STORES.computeIfAbsent(config.getPath(), Store::new);
            long wanted = config.getSchemaVersion();
            if (wanted < store.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + store.schemaVersion + ".");
            }
            // A path not yet opened in this process starts at schema version 0, so a configuration
            // with a higher version and a migration runs that migration from 0 even though nothing
            // was stored before; Realm instead creates a new file directly at the configuration's
            // version without migrating.
            if (wanted > store.schemaVersion && config.getMigration() != null) {
                DynamicRealm dynamic = new DynamicRealm(store, config);
                try {
                    dynamic.beginTransaction();
                    config.getMigration().migrate(dynamic, store.schemaVersion, wanted);
                    dynamic.commitTransaction();
                } finally {
                    dynamic.close();
                }
            }
            store.schemaVersion = wanted;
            return store;
        }
    }

    static Store find(String path) {
        synchronized (STORES) {
            return STORES.get(path);
        }
    }

    int instanceCount() {
        synchronized (LOCK) {
            int count = 0;
            for (BaseRealm realm : open) count += realm.refCount;
            return count;
        }
    }

    // ---- transactions ----

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkWrite() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void begin() {
        writeLock.lock();
        synchronized (LOCK) {
            tablesAtBegin = copyTables();
            inserted.clear();
            removed.clear();
        }
    }

    /** Commits and returns the objects that were inserted, changed or deleted. */
    Set<Object> commit() {
        checkWrite();
        try {
            synchronized (LOCK) {
                sweep();
                Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
                for (List<Object> table : tables.values()) {
                    for (Object o : table) {
                        Object[] image = committed.get(o);
                        if (image == null || !same(o, image)) {
                            committed.put(o, image(o));
                            changed.add(o);
                        }
                    }
                }
                for (Object o : removed) {
                    if (committed.remove(o) != null) changed.add(o);
                }
                inserted.clear();
                removed.clear();
                tablesAtBegin = null;
                version++;
                return changed;
            }
        } finally {
            writeLock.unlock();
        }
    }

    void rollback() {
        checkWrite();
        try {
            synchronized (LOCK) {
                for (Object o : inserted) {
                    // Objects created in the cancelled transaction lose their owner but are not
                    // marked deleted, so isValid still reports them as valid, whereas Realm
                    // invalidates objects created in a cancelled transaction.
                    OWNER.remove(o);
                    DELETED.remove(o);
                }
                for (Object o : removed) {
                    if (committed.containsKey(o)) DELETED.remove(o);
                }
                tables = tablesAtBegin;
                for (Map.Entry<Object, Object[]> e : committed.entrySet()) restore(e.getKey(), e.getValue());
                rebuildKeys();
                inserted.clear();
                removed.clear();
                tablesAtBegin = null;
                version++;
            }
        } finally {
            writeLock.unlock();
        }
    }

    long version() {
        synchronized (LOCK) {
            return version;
        }
    }

    // ---- writes (callers hold the write lock) ----

    /** copyToRealm (update false) / copyToRealmOrUpdate and insertOrUpdate (update true). */
    Object copy(Object object, boolean update) {
        checkWrite();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        synchronized (LOCK) {
            return copyIn(object, update, new IdentityHashMap<>());
        }
    }

    /** createObject(class, primaryKeyValue): a new object from the model's constructor. */
    Object create(Class<?> type, Object key) {
        checkWrite();
        Model m = model(type);
        if (m.key == null) throw new IllegalStateException(type.getSimpleName() + " has no primary key defined.");
        synchronized (LOCK) {
            Object value = convert(key, m.key.getType());
            if (keyMap(type).containsKey(value)) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + value + " .");
            }
            Object o = m.newInstance();
            set(m.key, o, value);
            add(o, m);
            for (Field f : m.fields) {
                if (isList(f)) set(f, o, copyList(o, f, (List<?>) get(f, o), true, new IdentityHashMap<>()));
            }
            return o;
        }
    }

    /** Adds an element to a managed list the way Realm does: upserted if keyed, else copied. */
    Object adopt(Object element) {
        checkWrite();
        if (!(element instanceof RealmModel)) return element;
        synchronized (LOCK) {
            return copyIn(element, true, new IdentityHashMap<>());
        }
    }

    void delete(Collection<?> objects) {
        checkWrite();
        synchronized (LOCK) {
            for (Object o : objects) {
                if (OWNER.get(o) != this) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
                if (DELETED.containsKey(o)) {
                    throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
                }
                Model m = model(o.getClass());
                if (m.key != null) keyMap(m.type).remove(get(m.key, o), o);
                DELETED.put(o, Boolean.TRUE);
                removed.add(o);
            }
            for (List<Object> table : tables.values()) table.removeIf(DELETED::containsKey);
            version++;
        }
    }

    void deleteClass(Class<?> type) {
        delete(all(type));
    }

    // ---- reads ----

    List<Object> all(Class<?> type) {
        synchronized (LOCK) {
            List<Object> table = tables.get(type);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    List<Object> run(Class<?> type, Predicate<Object> where, java.util.Comparator<Object> order) {
        synchronized (LOCK) {
            List<Object> result = new ArrayList<>();
            List<Object> table = tables.get(type);
            if (table != null) {
                for (Object o : table) if (where.test(o)) result.add(o);
            }
            if (order != null) result.sort(order);
            return result;
        }
    }

    static boolean isValid(Object o) {
        synchronized (LOCK) {
            return !DELETED.containsKey(o);
        }
    }

    static void deleteObject(Object o) {
        Store store;
        synchronized (LOCK) {
            store = OWNER.get(o);
        }
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        store.delete(Collections.singletonList(o));
    }

    /** copyFromRealm: a detached deep copy (linked objects and lists copied too). */
    static Object detach(Object o, Map<Object, Object> done) {
        if (o == null) return null;
        synchronized (LOCK) {
            if (!OWNER.containsKey(o) || DELETED.containsKey(o)) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
        }
        Object copy = done.get(o);
        if (copy != null) return copy;
        Model m = model(o.getClass());
        copy = m.newInstance();
        done.put(o, copy);
        for (Field f : m.fields) {
            Object v = get(f, o);
            if (v instanceof RealmModel) {
                v = isValid(v) ? detach(v, done) : null;
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : ((RealmList<?>) v).data) list.data.add(e instanceof RealmModel ? detach(e, done) : e);
                v = list;
            }
            set(f, copy, v);
        }
        return copy;
    }

    // ---- internals ----

    private Object copyIn(Object src, boolean update, Map<Object, Object> done) {
        if (src == null) return null;
        Store owner = OWNER.get(src);
        if (owner != null) {
            if (owner != this || DELETED.containsKey(src)) {
                throw new IllegalArgumentException("Only valid managed objects of this Realm can be copied into it.");
            }
            return src;
        }
        Object target = done.get(src);
        if (target != null) return target;
        Model m = model(src.getClass());
        if (m.key != null) {
            Object key = get(m.key, src);
            target = keyMap(m.type).get(key);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
        }
        if (target == null) {
            target = m.newInstance();
            if (m.key != null) set(m.key, target, get(m.key, src));
            add(target, m);
        }
        done.put(src, target);
        for (Field f : m.fields) {
            Object v = get(f, src);
            if (v instanceof RealmModel) v = copyIn(v, update, done);
            else if (isList(f)) v = copyList(target, f, (List<?>) v, update, done);
            set(f, target, v);
        }
        return target;
    }

    private RealmList<Object> copyList(Object owner, Field f, List<?> src, boolean update, Map<Object, Object> done) {
        List<Object> items = new ArrayList<>();
        if (src != null) {
            for (Object e : src instanceof RealmList ? ((RealmList<?>) src).data : src) {
                items.add(e instanceof RealmModel ? copyIn(e, update, done) : e);
            }
        }
        return managedList(owner, f, items);
    }

    @SuppressWarnings("unchecked")
    private RealmList<Object> managedList(Object owner, Field f, List<Object> items) {
        Object current = get(f, owner);
        RealmList<Object> list = current instanceof RealmList && ((RealmList<?>) current).store == this
                && ((RealmList<?>) current).owner == owner ? (RealmList<Object>) current : new RealmList<>();
        list.store = this;
        list.owner = owner;
        list.data.clear();
        list.data.addAll(items);
        return list;
    }

    private void add(Object o, Model m) {
        if (m.key != null) keyMap(m.type).put(get(m.key, o), o);
        tables.computeIfAbsent(m.type, t -> new ArrayList<>()).add(o);
        OWNER.put(o, this);
        inserted.add(o);
        version++;
    }

    private Map<Object, Object> keyMap(Class<?> type) {
        return keys.computeIfAbsent(type, t -> new HashMap<>());
    }

    /** Commit step: adopt unmanaged links and lists of stored objects, drop deleted ones. */
    private void sweep() {
        for (List<Object> table : new ArrayList<>(tables.values())) {
            for (Object o : new ArrayList<>(table)) {
                for (Field f : model(o.getClass()).fields) {
                    Object v = get(f, o);
                    // Realm's generated setters copy an unmanaged linked object in at once, and
                    // Realm clears links to an object when it is deleted; here both happen only in
                    // this commit step, so before commit a query misses the newly linked object
                    // and links still point at deleted ones.
                    if (v instanceof RealmModel) {
                        if (DELETED.containsKey(v)) set(f, o, null);
                        else if (OWNER.get(v) != this) set(f, o, copyIn(v, true, new IdentityHashMap<>()));
                    } else if (isList(f)) {
                        RealmList<?> list = (RealmList<?>) v;
                        if (list == null || list.store != this || list.owner != o) {
                            set(f, o, copyList(o, f, list, true, new IdentityHashMap<>()));
                        } else {
                            list.data.removeIf(DELETED::containsKey);
                        }
                    }
                }
            }
        }
        // Keys are re-read from the fields here, so changing the primary key field of a stored
        // object is accepted and takes effect at commit; Realm throws when the primary key of a
        // managed object is changed.
        rebuildKeys();
    }

    private void rebuildKeys() {
        keys.clear();
        for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
            Model m = model(e.getKey());
            if (m.key == null) continue;
            Map<Object, Object> map = keyMap(m.type);
            for (Object o : e.getValue()) map.put(get(m.key, o), o);
        }
    }

    private Map<Class<?>, List<Object>> copyTables() {
        Map<Class<?>, List<Object>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        return copy;
    }

    /** Field values of an object; a list field is kept as the list and a copy of its elements. */
    private static Object[] image(Object o) {
        Field[] fields = model(o.getClass()).fields;
        Object[] image = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Object v = get(fields[i], o);
            image[i] = isList(fields[i]) ? new ListImage((RealmList<?>) v) : v;
        }
        return image;
    }

    private static boolean same(Object o, Object[] image) {
        Field[] fields = model(o.getClass()).fields;
        for (int i = 0; i < fields.length; i++) {
            Object v = get(fields[i], o);
            Object w = image[i];
            if (w instanceof ListImage) {
                ListImage li = (ListImage) w;
                if (v != li.list || (v != null && !sameElements(li.list.data, li.items))) return false;
            } else if (v instanceof RealmModel || w instanceof RealmModel) {
                if (v != w) return false;
            } else if (v instanceof byte[] && w instanceof byte[]) {
                if (!Arrays.equals((byte[]) v, (byte[]) w)) return false;
            } else if (!Objects.equals(v, w)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the object, or one it links to within depth links (objects and lists), is in changed. */
    static boolean reaches(Object o, Set<Object> changed, int depth) {
        if (changed.contains(o)) return true;
        if (depth == 0 || !(o instanceof RealmModel)) return false;
        for (Field f : model(o.getClass()).fields) {
            Object v = get(f, o);
            if (v instanceof RealmModel && reaches(v, changed, depth - 1)) return true;
            if (v instanceof RealmList) {
                for (Object e : new ArrayList<>(((RealmList<?>) v).data)) {
                    if (e instanceof RealmModel && reaches(e, changed, depth - 1)) return true;
                }
            }
        }
        return false;
    }

    static boolean sameElements(List<?> a, Object[] b) {
        if (a.size() != b.length) return false;
        for (int i = 0; i < b.length; i++) if (a.get(i) != b[i]) return false;
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void restore(Object o, Object[] image) {
        Field[] fields = model(o.getClass()).fields;
        for (int i = 0; i < fields.length; i++) {
            if (image[i] instanceof ListImage) {
                ListImage li = (ListImage) image[i];
                set(fields[i], o, li.list);
                if (li.list != null) {
                    li.list.data.clear();
                    li.list.data.addAll((List<Object>) (List<?>) Arrays.asList(li.items));
                }
            } else {
                set(fields[i], o, image[i]);
            }
        }
    }

    private static final class ListImage {
        final RealmList<Object> list;
        final Object[] items;

        @SuppressWarnings("unchecked")
        ListImage(RealmList<?> list) {
            this.list = (RealmList<Object>) list;
            this.items = list == null ? null : list.data.toArray();
        }
    }

    // ---- reflection ----

    /** The persisted fields of a model class, its primary key and its no-argument constructor. */
    static final class Model {
        final Class<?> type;
        final Field[] fields;
        final Map<String, Field> byName = new HashMap<>();
        final Field key;
        private final Constructor<?> constructor;

        Model(Class<?> type) {
            this.type = type;
            List<Field> list = new ArrayList<>();
            Field pk = null;
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Fields marked with Realm's Ignore annotation are still stored, copied and
                    // compared here, unlike Realm, which leaves them out; only static, transient
                    // and synthetic fields are skipped.
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                    byName.putIfAbsent(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) pk = f;
                }
            }
            fields = list.toArray(new Field[0]);
            key = pk;
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("Class " + type.getName() + " must declare a public constructor with no arguments.");
            }
        }

        Object newInstance() {
            try {
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create " + type.getName(), e);
            }
        }

        Field field(String name) {
            Field f = byName.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' not found in class '" + type.getSimpleName() + "'.");
            }
            return f;
        }
    }

    static Model model(Class<?> type) {
        return MODELS.computeIfAbsent(type, Model::new);
    }

    static boolean isList(Field f) {
        return RealmList.class.isAssignableFrom(f.getType());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, convert(value, f.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numbers are converted to the field's numeric type, as Realm's setters do. */
    static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        return value;
    }
}
