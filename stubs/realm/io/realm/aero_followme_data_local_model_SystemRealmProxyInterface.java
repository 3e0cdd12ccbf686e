// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.System (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_SystemRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$minimumAppVersionString();
    public Integer realmGet$tableAirlineAircraftVer();
    public Integer realmGet$tableAirlineEventVer();
    public Integer realmGet$tableAirlineHomeBaseVer();
    public Integer realmGet$tableAirlineVer();
    public Integer realmGet$tableAirportVer();
    public Integer realmGet$tableCrewFunctionVer();
    public Integer realmGet$tableGeneralAircraftVer();
    public Integer realmGet$tableGeneralEventVer();
    public void realmSet$id(int value);
    public void realmSet$minimumAppVersionString(String value);
    public void realmSet$tableAirlineAircraftVer(Integer value);
    public void realmSet$tableAirlineEventVer(Integer value);
    public void realmSet$tableAirlineHomeBaseVer(Integer value);
    public void realmSet$tableAirlineVer(Integer value);
    public void realmSet$tableAirportVer(Integer value);
    public void realmSet$tableCrewFunctionVer(Integer value);
    public void realmSet$tableGeneralAircraftVer(Integer value);
    public void realmSet$tableGeneralEventVer(Integer value);
}
