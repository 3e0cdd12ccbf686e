// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.RosterRevision (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_RosterRevisionRealmProxyInterface {
    public int realmGet$number();
    public long realmGet$userId();
    public void realmSet$number(int value);
    public void realmSet$userId(long value);
}
