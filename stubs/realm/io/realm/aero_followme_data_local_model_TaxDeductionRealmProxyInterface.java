// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.TaxDeduction (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_TaxDeductionRealmProxyInterface {
    public int realmGet$percentageCompleted();
    public int realmGet$statusCode();
    public int realmGet$year();
    public void realmSet$percentageCompleted(int value);
    public void realmSet$statusCode(int value);
    public void realmSet$year(int value);
}
