// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.CrewFunction (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_CrewFunctionRealmProxyInterface {
    public String realmGet$Code();
    public int realmGet$Id();
    public String realmGet$Name_DE();
    public String realmGet$Name_EN();
    public String realmGet$Name_ES();
    public String realmGet$Name_FR();
    public int realmGet$Sort();
    public int realmGet$Stripes();
    public void realmSet$Code(String value);
    public void realmSet$Id(int value);
    public void realmSet$Name_DE(String value);
    public void realmSet$Name_EN(String value);
    public void realmSet$Name_ES(String value);
    public void realmSet$Name_FR(String value);
    public void realmSet$Sort(int value);
    public void realmSet$Stripes(int value);
}
