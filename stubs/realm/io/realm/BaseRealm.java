// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * What Realm and DynamicRealm share: one instance belongs to the thread that opened it, counts
 * its opens, and runs its change listeners on that thread's Looper after each commit.
 */
public abstract class BaseRealm implements Closeable {
    final Store store;
    final RealmConfiguration configuration;
    final Thread thread = Thread.currentThread();
    /** Null on a thread without a Looper, where Realm delivers no notifications. */
    final Handler handler;
    final List<RealmResults<?>> listened = new ArrayList<>();
    int refCount = 1;
    private boolean closed;
    /** Objects changed by commits not yet delivered to this instance's listeners. */
    private Set<Object> pending;

    BaseRealm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
        synchronized (Store.LOCK) {
            store.open.add(this);
        }
    }

    public void beginTransaction() {
        checkIfValid();
        if (store.inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        Set<Object> changed = store.commit();
        List<BaseRealm> realms;
        synchronized (Store.LOCK) {
            realms = new ArrayList<>(store.open);
        }
        for (BaseRealm realm : realms) realm.post(changed);
    }

    public void cancelTransaction() {
        checkIfValid();
        store.rollback();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return store.inTransaction();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (closed || --refCount > 0) return;
        if (store.inTransaction()) store.rollback();
        closed = true;
        synchronized (Store.LOCK) {
            store.open.remove(this);
        }
        onClosed();
    }

    void onClosed() {
    }

    void checkIfValid() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    /** Listeners may only be registered on a Looper thread, as in Realm. */
    void checkLooper() {
        checkIfValid();
        if (handler == null) {
            throw new IllegalStateException("You can't register a listener from a non-Looper or IntentService thread.");
        }
    }

    /**
     * After a commit on any thread: let this instance's results listeners see the change, once
     * for all commits made before its Looper gets to it.
     */
    private void post(Set<Object> changed) {
        if (handler == null) return;
        synchronized (this) {
            if (pending != null) {
                pending.addAll(changed);
                return;
            }
            pending = Collections.newSetFromMap(new IdentityHashMap<>());
            pending.addAll(changed);
        }
        handler.post(() -> {
            Set<Object> all;
            synchronized (this) {
                all = pending;
                pending = null;
            }
            if (closed) return;
            for (RealmResults<?> results : new ArrayList<>(listened)) results.deliver(all);
        });
    }
}
