// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.Event (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_EventRealmProxyInterface {
    public long realmGet$id();
    public long realmGet$timeStamp();
    public void realmSet$id(long value);
    public void realmSet$timeStamp(long value);
}
