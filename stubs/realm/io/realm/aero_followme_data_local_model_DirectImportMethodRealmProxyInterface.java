// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.DirectImportMethod (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

/**
 * Declares realmGet$ and realmSet$ signatures for the twenty-seven fields of the
 * DirectImportMethod model: nineteen strings, four booleans and a long Id, plus two single
 * UrlDownloadInfo links (LoginUrl, LogoutUrl) and a RealmList of them (UrlList). These three are
 * the only fields that point to other stored objects.
 */
public interface aero_followme_data_local_model_DirectImportMethodRealmProxyInterface {
    public boolean realmGet$AutoAssignGndToNewCodes();
    public String realmGet$DescriptionDEAndroid();
    public String realmGet$DescriptionDEiOS();
    public String realmGet$DescriptionENAndroid();
    public String realmGet$DescriptionENiOS();
    public long realmGet$Id();
    public boolean realmGet$LocalTimeIsDefaultTimezone();
    public String realmGet$LoginFailedSiteStringPattern();
    public String realmGet$LoginFailedUrlPattern();
    public aero.followme.data.local.model.UrlDownloadInfo realmGet$LoginUrl();
    public aero.followme.data.local.model.UrlDownloadInfo realmGet$LogoutUrl();
    public String realmGet$Name();
    public boolean realmGet$ShowLocalUTCPrompt();
    public boolean realmGet$StoreNewCodes();
    public String realmGet$TitleDEAndroid();
    public String realmGet$TitleDEiOS();
    public String realmGet$TitleENAndroid();
    public String realmGet$TitleENiOS();
    public RealmList<aero.followme.data.local.model.UrlDownloadInfo> realmGet$UrlList();
    public String realmGet$UserNameLabelDe();
    public String realmGet$UserNameLabelEn();
    public String realmGet$UserNamePlaceholderDe();
    public String realmGet$UserNamePlaceholderEn();
    public String realmGet$UserPasswordLabelDe();
    public String realmGet$UserPasswordLabelEn();
    public String realmGet$UserPasswordPlaceholderDe();
    public String realmGet$UserPasswordPlaceholderEn();
    public void realmSet$AutoAssignGndToNewCodes(boolean value);
    public void realmSet$DescriptionDEAndroid(String value);
    public void realmSet$DescriptionDEiOS(String value);
    public void realmSet$DescriptionENAndroid(String value);
    public void realmSet$DescriptionENiOS(String value);
    public void realmSet$Id(long value);
    public void realmSet$LocalTimeIsDefaultTimezone(boolean value);
    public void realmSet$LoginFailedSiteStringPattern(String value);
    public void realmSet$LoginFailedUrlPattern(String value);
    public void realmSet$LoginUrl(aero.followme.data.local.model.UrlDownloadInfo value);
    public void realmSet$LogoutUrl(aero.followme.data.local.model.UrlDownloadInfo value);
    public void realmSet$Name(String value);
    public void realmSet$ShowLocalUTCPrompt(boolean value);
    public void realmSet$StoreNewCodes(boolean value);
    public void realmSet$TitleDEAndroid(String value);
    public void realmSet$TitleDEiOS(String value);
    public void realmSet$TitleENAndroid(String value);
    public void realmSet$TitleENiOS(String value);
    public void realmSet$UrlList(RealmList<aero.followme.data.local.model.UrlDownloadInfo> value);
    public void realmSet$UserNameLabelDe(String value);
    public void realmSet$UserNameLabelEn(String value);
    public void realmSet$UserNamePlaceholderDe(String value);
    public void realmSet$UserNamePlaceholderEn(String value);
    public void realmSet$UserPasswordLabelDe(String value);
    public void realmSet$UserPasswordLabelEn(String value);
    public void realmSet$UserPasswordPlaceholderDe(String value);
    public void realmSet$UserPasswordPlaceholderEn(String value);
}
