// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.CalendarImportMethod (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

/**
 * Declares realmGet$ and realmSet$ signatures for the fourteen fields of the CalendarImportMethod
 * model: nine strings, four booleans and a long Id.
 */
public interface aero_followme_data_local_model_CalendarImportMethodRealmProxyInterface {
    public boolean realmGet$AutoAssignGndToNewCodes();
    public String realmGet$DescriptionDEAndroid();
    public String realmGet$DescriptionDEiOS();
    public String realmGet$DescriptionENAndroid();
    public String realmGet$DescriptionENiOS();
    public long realmGet$Id();
    public boolean realmGet$LocalTimeIsDefaultTimezone();
    public String realmGet$Name();
    public boolean realmGet$ShowLocalUTCPrompt();
    public boolean realmGet$StoreNewCodes();
    public String realmGet$TitleDEAndroid();
    public String realmGet$TitleDEiOS();
    public String realmGet$TitleENAndroid();
    public String realmGet$TitleENiOS();
    public void realmSet$AutoAssignGndToNewCodes(boolean value);
    public void realmSet$DescriptionDEAndroid(String value);
    public void realmSet$DescriptionDEiOS(String value);
    public void realmSet$DescriptionENAndroid(String value);
    public void realmSet$DescriptionENiOS(String value);
    public void realmSet$Id(long value);
    public void realmSet$LocalTimeIsDefaultTimezone(boolean value);
    public void realmSet$Name(String value);
    public void realmSet$ShowLocalUTCPrompt(boolean value);
    public void realmSet$StoreNewCodes(boolean value);
    public void realmSet$TitleDEAndroid(String value);
    public void realmSet$TitleDEiOS(String value);
    public void realmSet$TitleENAndroid(String value);
    public void realmSet$TitleENiOS(String value);
}
