// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.Settings (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_SettingsRealmProxyInterface {
    public boolean realmGet$aircraftType();
    public boolean realmGet$calendarAirportLocalTime();
    public boolean realmGet$calendarAutoUpdate();
    public boolean realmGet$iata();
    public int realmGet$id();
    public boolean realmGet$rosterCodes();
    public long realmGet$update();
    public boolean realmGet$using3G4G();
    public boolean realmGet$usingWiFi();
    public void realmSet$aircraftType(boolean value);
    public void realmSet$calendarAirportLocalTime(boolean value);
    public void realmSet$calendarAutoUpdate(boolean value);
    public void realmSet$iata(boolean value);
    public void realmSet$id(int value);
    public void realmSet$rosterCodes(boolean value);
    public void realmSet$update(long value);
    public void realmSet$using3G4G(boolean value);
    public void realmSet$usingWiFi(boolean value);
}
