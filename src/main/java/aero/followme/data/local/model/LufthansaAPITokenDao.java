/*
 * Reads, saves and clears stored tokens through the Realm instance it is given, and wraps every
 * write in a transaction.
 */
package aero.followme.data.local.model;

import io.realm.Realm;

import java.util.Optional;

import lombok.val;

public class LufthansaAPITokenDao {

    private final Realm realm;

    public LufthansaAPITokenDao(Realm realm) {
        this.realm = realm;
    }

    public void deleteAll() {
        // Removes every stored token of every type within one transaction.
        realm.executeTransaction(instance -> {

            instance.where(LufthansaAPIToken.class)
                .findAll()
                .deleteAllFromRealm();
        });
    }

    public Optional<LufthansaAPIToken> getByType(int type) {

        val query = realm.where(LufthansaAPIToken.class);
            // type is the primary key, so this matches at most one record.
            query.equalTo("type", type);

        val object = query.findFirst();

        if (object == null) {
            return Optional.empty();
        }

        // Returns a field-by-field copy instead of the live Realm object.
        return Optional.of(new LufthansaAPIToken(object));
    }

    public void persist(LufthansaAPIToken data) {
        // insertOrUpdate replaces any existing record that has the same type, leaving one token
        // per type.
        realm.executeTransaction(instance -> instance.insertOrUpdate(data));
    }

}
