package aero.followme.core.db.repository;

import aero.followme.core.db.RealmLiveData;
import aero.followme.data.local.model.RosterRevision;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Persistence layer for {@link RosterRevision}, working on the {@link Realm}
 * instance supplied by the caller.
 */
public class RosterRevisionStore {

    private final Realm realm;

    public RosterRevisionStore(Realm realm) {
        this.realm = realm;
    }

    /** Deletes every roster revision. */
    public void deleteAll() {
        realm.executeTransaction(realm1 -> realm1.where(RosterRevision.class).findAll().deleteAllFromRealm());
    }

    /**
     * Returns the revision stored for the given user id, or null.
     */
    public RosterRevision findByUserId(long userId) {
        RealmQuery<RosterRevision> q = realm.where(RosterRevision.class);
        q.equalTo("userId", userId);
        return q.findFirst();
    }

    /**
     * Live observation of all roster revisions.
     */
    public RealmLiveData<RosterRevision> findAllLive() {
        return new RealmLiveData<>(realm.where(RosterRevision.class).findAllAsync());
    }

    /**
     * Returns the revision for the given user id, creating it if it does not exist yet.
     */
    public RosterRevision findOrCreate(long userId) {
        // The first lookup avoids a write when a revision already exists.
        RosterRevision existing = findByUserId(userId);
        if (existing != null) {
            return existing;
        }
        // userId is passed to createObject as the primary key value. The row is read again
        // afterwards, so the caller gets the object through this store's realm.
        realm.executeTransaction(realm1 -> realm1.createObject(RosterRevision.class, userId));
        return findByUserId(userId);
    }
}
