// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.Airport (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_AirportRealmProxyInterface {
    public double realmGet$Altitude();
    public void realmSet$Altitude(double value);
    public String realmGet$City_DE();
    public void realmSet$City_DE(String value);
    public String realmGet$City_ES();
    public void realmSet$City_ES(String value);
    public String realmGet$City_FR();
    public void realmSet$City_FR(String value);
    public String realmGet$Code();
    public void realmSet$Code(String value);
    public String realmGet$Country();
    public void realmSet$Country(String value);
    public String realmGet$DST();
    public void realmSet$DST(String value);
    public int realmGet$Id();
    public void realmSet$Id(int value);
    public double realmGet$Latitude();
    public void realmSet$Latitude(double value);
    public double realmGet$Longitude();
    public void realmSet$Longitude(double value);
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public float realmGet$Timezone();
    public void realmSet$Timezone(float value);
    public String realmGet$TimezoneName();
    public void realmSet$TimezoneName(String value);
    public String realmGet$TimezoneWindowsName();
    public void realmSet$TimezoneWindowsName(String value);
    public String realmGet$city_EN();
    public void realmSet$city_EN(String value);
}
