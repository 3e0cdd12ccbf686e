// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A thread's view of the store of one configuration. As in Realm, getInstance on one thread
 * returns the same cached instance and counts the opens; close() undoes one open.
 */
public class Realm extends BaseRealm {
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> CACHE = ThreadLocal.withInitial(HashMap::new);

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        filesDir = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File filesDir() {
        if (filesDir == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Map<String, Realm> cache = CACHE.get();
        // The cache is keyed only by path, so asking again for the same path with another schema
        // version or migration returns the cached instance; Realm instead throws
        // IllegalArgumentException when an open file is requested with a different configuration.
        Realm realm = cache.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(Store.open(configuration), configuration);
            cache.put(configuration.getPath(), realm);
        } else {
            realm.refCount++;
        }
        return realm;
    }

    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        Store store = Store.find(configuration.getPath());
        return store == null ? 0 : store.instanceCount();
    }

    @Override
    void onClosed() {
        CACHE.get().remove(configuration.getPath(), this);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, false);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        return (E) store.copy(object, false);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        checkHasPrimaryKey(object);
        return (E) store.copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkIfValid();
        List<E> result = new ArrayList<>();
        if (objects == null) return result;
        for (E object : objects) result.add(copyToRealmOrUpdate(object));
        return result;
    }

    /** Like copyToRealmOrUpdate without returning the managed object; unkeyed classes are inserted. */
    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        if (object == null) throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        store.copy(object, true);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return (E) store.create(clazz, primaryKeyValue);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        if (realmObject == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        return (E) Store.detach(realmObject, new IdentityHashMap<>());
    }

    private static void checkHasPrimaryKey(RealmModel object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (Store.model(object.getClass()).key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }
}
