/*
 * Realm model with an id and a timestamp; the plain accessors cover only the id, while timeStamp
 * is reached solely through the realmGet$/realmSet$ methods.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_EventRealmProxyInterface;

public class Event extends RealmObject implements aero_followme_data_local_model_EventRealmProxyInterface {

    private long id;

    private long timeStamp;

    /**
     * A plain new Event(), as used by the Parcelable read, is not a proxy and so stays unmanaged.
     */
    public Event() {
        // Managed proxies need their Realm context set up on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    @Override
    public long realmGet$id() {
        return this.id;
    }

    @Override
    public long realmGet$timeStamp() {
        return this.timeStamp;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$timeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
