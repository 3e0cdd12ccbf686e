/*
 * Reads and writes User rows in the given Realm; crew membership (IsCrew) and a selected flag
 * drive most of the queries. saveUser keeps the roster revision and selection of an already stored
 * user and adds crew users to the AppUser overview. selectCrew, resetRosterNumbers,
 * setRosterNumber and updateSubscription change stored users inside their own transactions.
 * Readers return standalone RealmLists of managed users, lists of new User objects from the
 * ...Copies methods, plain ids, a count, or RealmLiveData over asynchronous queries.
 */
package aero.followme.core.db.repository;

import aero.followme.core.db.RealmLiveData;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.LinkedList;
import java.util.List;

public class UserStore {

    private Realm realm;

    public UserStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Removes every user with this Email, so deleteUser drops all rows sharing the user's email,
     * not only the row with its Id.
     */
    private void deleteByEmail(String pInEmail) {
        realm.executeTransaction(realm1 -> {
            RealmQuery<User> query = realm1.where(User.class);
            query.equalTo("Email", pInEmail);
            query.findAll().deleteAllFromRealm();
        });
    }

    public void saveUser(User user) {
        realm.executeTransaction(realm1 -> {
            // The user is looked up by Id because copyToRealmOrUpdate below replaces every field
            // of the stored row with the incoming object's values.
            User alreadySavedUser = realm1.where(User.class).equalTo("Id", user.getId()).findFirst();

            if (alreadySavedUser != null) {
                // Copies the stored roster revision and selection onto the caller's object so they
                // survive the overwrite. As a side effect, the caller's user is changed.
                user.setRosterRevision(alreadySavedUser.getRosterRevision());
                user.setSelected(alreadySavedUser.isSelected());
            }

            realm1.copyToRealmOrUpdate(user);

            if (user.isCrew()) {
                // Requires an AppUser row to exist in this transaction's Realm.
                AppUser appUser = realm1.where(AppUser.class).findFirst();
                appUser.addUserToOverview(user);
            }
        });
    }

    public void deleteAll() {
        realm.executeTransaction(rm -> rm.where(User.class).findAll().deleteAllFromRealm());
    }

    public void deleteUser(User user) {
        deleteByEmail(user.getEmail());
    }

    public RealmList<User> findAll() {
        RealmQuery<User> query = realm.where(User.class);
        RealmResults<User> results = query.findAll();

        RealmList<User> users = new RealmList<>();
        users.addAll(results);
        return users;
    }

    /**
     * Each element is new User(user) rather than the managed object.
     */
    public RealmList<User> findCrewCopies() {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("IsCrew", true);
        RealmResults<User> queryResult = query.findAll();
        RealmList<User> result = new RealmList<>();
        for (User user : queryResult) {
            result.add(new User(user));
        }
        return result;
    }

    /**
     * findAllAsync returns results that fill in asynchronously, and RealmLiveData wraps them.
     */
    public RealmLiveData<User> findCrewLive() {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("IsCrew", true);
        RealmResults<User> queryResult = query.findAllAsync();
        return new RealmLiveData<>(queryResult);
    }

    public RealmList<User> findCrewSortedByName() {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("IsCrew", true)
                .sort("FirstName");
        RealmResults<User> queryResult = query.findAll();
        RealmList<User> result = new RealmList<>();
        result.addAll(queryResult);
        return result;
    }

    /**
     * Takes every user except the one with the given email, whether crew or not, ordered by
     * FirstName.
     */
    public RealmList<User> findCrewSortedByEmail(User user) {
        RealmQuery<User> query = realm.where(User.class);
        query.notEqualTo("Email", user.getEmail())
                .sort("FirstName");
        RealmResults<User> queryResult = query.findAll();
        RealmList<User> result = new RealmList<>();
        result.addAll(queryResult);
        return result;
    }


    /**
     * Collects the Id of each crew user whose selected flag is set, in query result order.
     */
    public List<Long> findSelectedCrewIds() {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("IsCrew", true).equalTo("selected", true);
        RealmResults<User> queryResult = query.findAll();
        List<Long> result = new LinkedList<>();

        for (User user : queryResult) {
            result.add(user.getId());
        }

        return result;
    }

    public RealmLiveData<User> findSelectedCrewLive() {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("IsCrew", true).equalTo("selected", true);
        RealmResults<User> queryResult = query.findAllAsync();
        return new RealmLiveData<>(queryResult);
    }

    public RealmList<User> findCrewCopiesByEmail(User user) {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("IsCrew", true).notEqualTo("Email", user.getEmail());
        RealmResults<User> queryResult = query.findAll();
        RealmList<User> result = new RealmList<>();
        for (User user1 : queryResult) {
            result.add(new User(user1));
        }
        return result;
    }

    public User findByEmail(String pInEmail) {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("Email", pInEmail);
        return query.findFirst();
    }

    public User findById(long id) {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("Id", id);
        return query.findFirst();
    }

    public int countSelectedCrew() {
        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("IsCrew", true).equalTo("selected", true);
        long count = query.count();
        // count() yields a long, which is narrowed to int here.
        return (int) count;
    }

    /**
     * Does nothing if no user has this Id; assumes the user has a roster revision.
     */
    public void setRosterNumber(long id, int rosterNumber) {
        realm.executeTransaction(realm1 -> {
            RealmQuery<User> query = realm1.where(User.class);
            query.equalTo("Id", id);
            User user = query.findFirst();
            if (user == null) return;
            user.getRosterRevision().setNumber(rosterNumber);
        });
    }

    public void selectCrew(List<Long> ids) {
        realm.executeTransaction(realm1 -> {
            RealmQuery<User> query = realm1.where(User.class);
            query.equalTo("IsCrew", true);
            RealmResults<User> queryResult = query.findAll();
            for (User user : queryResult) {
                // Every crew user's flag is rewritten. Example: ids [3, 7] over crew users 3, 5
                // and 7 selects 3 and 7 and clears 5; non-crew users are left untouched.
                user.setSelected(ids.contains(user.getId()));
            }
        });
    }

    public void resetRosterNumbers() {
        realm.executeTransaction(realm1 -> {
            RealmQuery<User> query = realm1.where(User.class);
            query.equalTo("IsCrew", true);
            RealmResults<User> queryResult = query.findAll();
            for (User user : queryResult) {
                // Assumes each crew user has a roster revision.
                user.getRosterRevision().setNumber(0);
            }
        });
    }

    public void updateSubscription(long id, boolean isSubscribed) {
        realm.executeTransaction(realm1 -> {
            RealmQuery<User> query = realm1.where(User.class);
            query.equalTo("Id", id);
            User user = query.findFirst();
            if (user == null) return;
            user.setSubscribed(isSubscribed);
        });
    }
}
