// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.PdfImportMethod (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_PdfImportMethodRealmProxyInterface {
    public RealmList<aero.followme.data.local.model.Airline> realmGet$airlineList();
    public Boolean realmGet$autoAssignGndToNewCodes();
    public String realmGet$descriptionDEAndroid();
    public String realmGet$descriptionENAndroid();
    public Long realmGet$idPdf();
    public Boolean realmGet$localTimeIsDefaultTimezone();
    public String realmGet$name();
    public Boolean realmGet$showLocalUTCPrompt();
    public Boolean realmGet$storeNewCodes();
    public String realmGet$titleDEAndroid();
    public String realmGet$titleENAndroid();
    public void realmSet$airlineList(RealmList<aero.followme.data.local.model.Airline> value);
    public void realmSet$autoAssignGndToNewCodes(Boolean value);
    public void realmSet$descriptionDEAndroid(String value);
    public void realmSet$descriptionENAndroid(String value);
    public void realmSet$idPdf(Long value);
    public void realmSet$localTimeIsDefaultTimezone(Boolean value);
    public void realmSet$name(String value);
    public void realmSet$showLocalUTCPrompt(Boolean value);
    public void realmSet$storeNewCodes(Boolean value);
    public void realmSet$titleDEAndroid(String value);
    public void realmSet$titleENAndroid(String value);
}
