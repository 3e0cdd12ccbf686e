// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.AirlineEvent (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_AirlineEventRealmProxyInterface {
    public String realmGet$AirlineCode();
    public void realmSet$AirlineCode(String value);
    public String realmGet$AirlineEventCode();
    public void realmSet$AirlineEventCode(String value);
    public long realmGet$Id();
    public void realmSet$Id(long value);
    public String realmGet$GeneralEventCode();
    public void realmSet$GeneralEventCode(String value);
}
