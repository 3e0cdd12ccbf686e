/*
 * Realm model for one import method: login and logout URLs, patterns for spotting a failed login,
 * English and German labels and placeholders for the username and password inputs, and a list of
 * URLs. Its public getters and setters go through the realmGet$/realmSet$ accessors. Here those
 * accessors read and write the plain fields, while Realm's managed proxy subclass overrides them
 * to reach the database. getTitle, getUsernameLabel and getPasswordLabel pick a language from the
 * device locale, using the German text only when it is not blank and otherwise falling back to
 * English. requiresManualImport decides from the URL list whether the import has to be done by
 * hand.
 */
package aero.followme.data.local.model;

import aero.followme.utilities.AppUtils;
import aero.followme.utilities.Language;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.aero_followme_data_local_model_DirectImportMethodRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DirectImportMethod extends RealmObject implements aero_followme_data_local_model_DirectImportMethodRealmProxyInterface {

    public long Id;
    public String Name;
    /**
     * Titles and descriptions are kept per language and per platform; within this class only the
     * two Android titles are read, by getTitle.
     */
    public String TitleENAndroid;
    public String TitleENiOS;
    private String TitleDEAndroid;
    public String TitleDEiOS;
    public String DescriptionENAndroid;
    public String DescriptionENiOS;
    public String DescriptionDEAndroid;
    public String DescriptionDEiOS;


    /**
     * Reachable through isLocalTimeIsDefaultTimezone and the realm accessors; the class has no
     * plain setter for it.
     */
    private boolean LocalTimeIsDefaultTimezone;
    private UrlDownloadInfo LoginUrl;
    private UrlDownloadInfo LogoutUrl;
    /**
     * Both patterns are stored as given; nothing in this class interprets them.
     */
    private String LoginFailedUrlPattern;
    private String LoginFailedSiteStringPattern;
    /**
     * These three flags are read and written only through the realmGet$/realmSet$ accessors; no
     * plain getter exists for them.
     */
    public boolean StoreNewCodes;
    public boolean AutoAssignGndToNewCodes;
    public boolean ShowLocalUTCPrompt;

    /**
     * The label pairs feed getUsernameLabel and getPasswordLabel, while the placeholder pairs are
     * returned raw by their own getters with no language choice.
     */
    private String UserNameLabelEn;
    private String UserNameLabelDe;
    private String UserNamePlaceholderEn;
    private String UserNamePlaceholderDe;
    private String UserPasswordLabelEn;
    private String UserPasswordLabelDe;
    private String UserPasswordPlaceholderEn;
    private String UserPasswordPlaceholderDe;
    /**
     * Drives requiresManualImport; may be null, which that method treats like an empty list.
     */
    private RealmList<UrlDownloadInfo> UrlList;

    /**
     * A plain new DirectImportMethod(), as built by the Parcelable read, is not a proxy, so it
     * stays an unmanaged object and skips the injection.
     */
    public DirectImportMethod() {
        // Managed proxies need their Realm context set up on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Plain getters delegate to realmGet$ rather than reading the field, so that on a managed
     * proxy the value comes from the database instead of the Java field.
     */
    public long getId() {
        return realmGet$Id();
    }

    public String getLoginFailedSiteStringPattern() {
        return realmGet$LoginFailedSiteStringPattern();
    }

    public String getLoginFailedUrlPattern() {
        return realmGet$LoginFailedUrlPattern();
    }

    public UrlDownloadInfo getLoginUrl() {
        return realmGet$LoginUrl();
    }

    public UrlDownloadInfo getLogoutUrl() {
        return realmGet$LogoutUrl();
    }

    public String getName() {
        return realmGet$Name();
    }

    /**
     * For any Language other than ENGLISH or GERMAN, the default branch returns the English label.
     * Example: on a German device with a blank UserPasswordLabelDe, the English label is returned
     * instead.
     */
    public String getPasswordLabel() {
        switch (Language.fromDeviceLocale()) {
            case ENGLISH:
                return getUserPasswordLabelEn();
            case GERMAN:
                // German wins only when AppUtils.isNotBlank accepts it; otherwise the English
                // label is used, even if that one is blank too.
                return AppUtils.isNotBlank(getUserPasswordLabelDe()) ? getUserPasswordLabelDe() : getUserPasswordLabelEn();
            default:
                return getUserPasswordLabelEn();
        }
    }

    /**
     * Same locale rule as the label getters, applied to the Android title fields through the realm
     * accessors, since no plain title getters exist.
     */
    public String getTitle() {
        switch (Language.fromDeviceLocale()) {
            case ENGLISH:
                return realmGet$TitleENAndroid();
            case GERMAN:
                return AppUtils.isNotBlank(realmGet$TitleDEAndroid()) ? realmGet$TitleDEAndroid() : realmGet$TitleENAndroid();
            default:
                return realmGet$TitleENAndroid();
        }
    }

    /**
     * Returns the stored list, which may be null; requiresManualImport guards against that case.
     */
    public RealmList<UrlDownloadInfo> getUrlList() {
        return realmGet$UrlList();
    }

    public String getUserNameLabelDe() {
        return realmGet$UserNameLabelDe();
    }

    public String getUserNameLabelEn() {
        return realmGet$UserNameLabelEn();
    }

    public String getUserNamePlaceholderDe() {
        return realmGet$UserNamePlaceholderDe();
    }

    public String getUserNamePlaceholderEn() {
        return realmGet$UserNamePlaceholderEn();
    }

    public String getUserPasswordLabelDe() {
        return realmGet$UserPasswordLabelDe();
    }

    public String getUserPasswordLabelEn() {
        return realmGet$UserPasswordLabelEn();
    }

    public String getUserPasswordPlaceholderDe() {
        return realmGet$UserPasswordPlaceholderDe();
    }

    public String getUserPasswordPlaceholderEn() {
        return realmGet$UserPasswordPlaceholderEn();
    }

    /**
     * Example: a German device with a non-blank UserNameLabelDe gets that German label; if it is
     * blank, UserNameLabelEn is returned instead.
     */
    public String getUsernameLabel() {
        switch (Language.fromDeviceLocale()) {
            case ENGLISH:
                return getUserNameLabelEn();
            case GERMAN:
                return AppUtils.isNotBlank(getUserNameLabelDe()) ? getUserNameLabelDe() : getUserNameLabelEn();
            default:
                return getUserNameLabelEn();
        }
    }

    public boolean isLocalTimeIsDefaultTimezone() {
        return realmGet$LocalTimeIsDefaultTimezone();
    }

    // No URLs at all, or a "MANUALIMPORT" entry, means the import has to be done by hand
    public boolean requiresManualImport() {
        // Null is checked before isEmpty, so a missing list returns true without a
        // NullPointerException.
        if (realmGet$UrlList() == null || realmGet$UrlList().isEmpty())
            return true;

        // The cast is needed because realmGet$UrlList returns a raw RealmList, and the loop stops
        // at the first match. Example: entries with URLs [null, "MANUALIMPORT"] return true, while
        // [null] alone returns false, because null URLs are skipped and no match is found.
        for (UrlDownloadInfo info : (RealmList<UrlDownloadInfo>) realmGet$UrlList()) {

            if (info.getUrl() == null)
                continue;

            // The comparison is exact and case-sensitive, with the constant on the left, so
            // "manualimport" does not match.
            if ("MANUALIMPORT".equals(info.getUrl())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Setters go through realmSet$; on a managed object, Realm accepts such writes only inside a
     * write transaction.
     */
    public void setId(long id) {
        realmSet$Id(id);
    }

    public void setLoginFailedSiteStringPattern(String LoginFailedSiteStringPattern) {
        realmSet$LoginFailedSiteStringPattern(LoginFailedSiteStringPattern);
    }

    public void setLoginFailedUrlPattern(String LoginFailedUrlPattern) {
        realmSet$LoginFailedUrlPattern(LoginFailedUrlPattern);
    }

    public void setLoginUrl(UrlDownloadInfo LoginUrl) {
        realmSet$LoginUrl(LoginUrl);
    }

    public void setLogoutUrl(UrlDownloadInfo LogoutUrl) {
        realmSet$LogoutUrl(LogoutUrl);
    }

    public void setName(String name) {
        realmSet$Name(name);
    }

    /**
     * Accepts null, which makes requiresManualImport return true.
     */
    public void setUrlList(RealmList<UrlDownloadInfo> UrlList) {
        realmSet$UrlList(UrlList);
    }

    public void setUserNameLabelDe(String UserNameLabelDe) {
        realmSet$UserNameLabelDe(UserNameLabelDe);
    }

    public void setUserNameLabelEn(String UserNameLabelEn) {
        realmSet$UserNameLabelEn(UserNameLabelEn);
    }

    public void setUserNamePlaceholderDe(String UserNamePlaceholderDe) {
        realmSet$UserNamePlaceholderDe(UserNamePlaceholderDe);
    }

    public void setUserNamePlaceholderEn(String UserNamePlaceholderEn) {
        realmSet$UserNamePlaceholderEn(UserNamePlaceholderEn);
    }

    public void setUserPasswordLabelDe(String UserPasswordLabelDe) {
        realmSet$UserPasswordLabelDe(UserPasswordLabelDe);
    }

    public void setUserPasswordLabelEn(String UserPasswordLabelEn) {
        realmSet$UserPasswordLabelEn(UserPasswordLabelEn);
    }

    public void setUserPasswordPlaceholderDe(String UserPasswordPlaceholderDe) {
        realmSet$UserPasswordPlaceholderDe(UserPasswordPlaceholderDe);
    }

    public void setUserPasswordPlaceholderEn(String UserPasswordPlaceholderEn) {
        realmSet$UserPasswordPlaceholderEn(UserPasswordPlaceholderEn);
    }

    /**
     * The realmGet$ and realmSet$ methods implement the Realm proxy interface and touch the Java
     * fields directly. This is the behaviour of an unmanaged instance; a managed proxy overrides
     * them.
     */
    @Override
    public boolean realmGet$AutoAssignGndToNewCodes() {
        return this.AutoAssignGndToNewCodes;
    }

    @Override
    public String realmGet$DescriptionDEAndroid() {
        return this.DescriptionDEAndroid;
    }

    @Override
    public String realmGet$DescriptionDEiOS() {
        return this.DescriptionDEiOS;
    }

    @Override
    public String realmGet$DescriptionENAndroid() {
        return this.DescriptionENAndroid;
    }

    @Override
    public String realmGet$DescriptionENiOS() {
        return this.DescriptionENiOS;
    }

    @Override
    public long realmGet$Id() {
        return this.Id;
    }

    @Override
    public boolean realmGet$LocalTimeIsDefaultTimezone() {
        return this.LocalTimeIsDefaultTimezone;
    }

    @Override
    public String realmGet$LoginFailedSiteStringPattern() {
        return this.LoginFailedSiteStringPattern;
    }

    @Override
    public String realmGet$LoginFailedUrlPattern() {
        return this.LoginFailedUrlPattern;
    }

    @Override
    public UrlDownloadInfo realmGet$LoginUrl() {
        return this.LoginUrl;
    }

    @Override
    public UrlDownloadInfo realmGet$LogoutUrl() {
        return this.LogoutUrl;
    }

    @Override
    public String realmGet$Name() {
        return this.Name;
    }

    @Override
    public boolean realmGet$ShowLocalUTCPrompt() {
        return this.ShowLocalUTCPrompt;
    }

    @Override
    public boolean realmGet$StoreNewCodes() {
        return this.StoreNewCodes;
    }

    @Override
    public String realmGet$TitleDEAndroid() {
        return this.TitleDEAndroid;
    }

    @Override
    public String realmGet$TitleDEiOS() {
        return this.TitleDEiOS;
    }

    @Override
    public String realmGet$TitleENAndroid() {
        return this.TitleENAndroid;
    }

    @Override
    public String realmGet$TitleENiOS() {
        return this.TitleENiOS;
    }

    /**
     * Raw RealmList return type, which is why requiresManualImport casts before iterating.
     */
    @Override
    public RealmList realmGet$UrlList() {
        return this.UrlList;
    }

    @Override
    public String realmGet$UserNameLabelDe() {
        return this.UserNameLabelDe;
    }

    @Override
    public String realmGet$UserNameLabelEn() {
        return this.UserNameLabelEn;
    }

    @Override
    public String realmGet$UserNamePlaceholderDe() {
        return this.UserNamePlaceholderDe;
    }

    @Override
    public String realmGet$UserNamePlaceholderEn() {
        return this.UserNamePlaceholderEn;
    }

    @Override
    public String realmGet$UserPasswordLabelDe() {
        return this.UserPasswordLabelDe;
    }

    @Override
    public String realmGet$UserPasswordLabelEn() {
        return this.UserPasswordLabelEn;
    }

    @Override
    public String realmGet$UserPasswordPlaceholderDe() {
        return this.UserPasswordPlaceholderDe;
    }

    @Override
    public String realmGet$UserPasswordPlaceholderEn() {
        return this.UserPasswordPlaceholderEn;
    }

    /**
     * The setters mirror the getters above: each assigns its field with no validation, so null and
     * empty strings are stored as given.
     */
    @Override
    public void realmSet$AutoAssignGndToNewCodes(boolean AutoAssignGndToNewCodes) {
        this.AutoAssignGndToNewCodes = AutoAssignGndToNewCodes;
    }

    @Override
    public void realmSet$DescriptionDEAndroid(String DescriptionDEAndroid) {
        this.DescriptionDEAndroid = DescriptionDEAndroid;
    }

    @Override
    public void realmSet$DescriptionDEiOS(String DescriptionDEiOS) {
        this.DescriptionDEiOS = DescriptionDEiOS;
    }

    @Override
    public void realmSet$DescriptionENAndroid(String DescriptionENAndroid) {
        this.DescriptionENAndroid = DescriptionENAndroid;
    }

    @Override
    public void realmSet$DescriptionENiOS(String DescriptionENiOS) {
        this.DescriptionENiOS = DescriptionENiOS;
    }

    @Override
    public void realmSet$Id(long Id) {
        this.Id = Id;
    }

    @Override
    public void realmSet$LocalTimeIsDefaultTimezone(boolean LocalTimeIsDefaultTimezone) {
        this.LocalTimeIsDefaultTimezone = LocalTimeIsDefaultTimezone;
    }

    @Override
    public void realmSet$LoginFailedSiteStringPattern(String LoginFailedSiteStringPattern) {
        this.LoginFailedSiteStringPattern = LoginFailedSiteStringPattern;
    }

    @Override
    public void realmSet$LoginFailedUrlPattern(String LoginFailedUrlPattern) {
        this.LoginFailedUrlPattern = LoginFailedUrlPattern;
    }

    @Override
    public void realmSet$LoginUrl(UrlDownloadInfo LoginUrl) {
        this.LoginUrl = LoginUrl;
    }

    @Override
    public void realmSet$LogoutUrl(UrlDownloadInfo LogoutUrl) {
        this.LogoutUrl = LogoutUrl;
    }

    @Override
    public void realmSet$Name(String Name) {
        this.Name = Name;
    }

    @Override
    public void realmSet$ShowLocalUTCPrompt(boolean ShowLocalUTCPrompt) {
        this.ShowLocalUTCPrompt = ShowLocalUTCPrompt;
    }

    @Override
    public void realmSet$StoreNewCodes(boolean StoreNewCodes) {
        this.StoreNewCodes = StoreNewCodes;
    }

    @Override
    public void realmSet$TitleDEAndroid(String TitleDEAndroid) {
        this.TitleDEAndroid = TitleDEAndroid;
    }

    @Override
    public void realmSet$TitleDEiOS(String TitleDEiOS) {
        this.TitleDEiOS = TitleDEiOS;
    }

    @Override
    public void realmSet$TitleENAndroid(String TitleENAndroid) {
        this.TitleENAndroid = TitleENAndroid;
    }

    @Override
    public void realmSet$TitleENiOS(String TitleENiOS) {
        this.TitleENiOS = TitleENiOS;
    }

    /**
     * Raw parameter type: any RealmList is accepted here without a check of its element type.
     */
    @Override
    public void realmSet$UrlList(RealmList UrlList) {
        this.UrlList = UrlList;
    }

    @Override
    public void realmSet$UserNameLabelDe(String UserNameLabelDe) {
        this.UserNameLabelDe = UserNameLabelDe;
    }

    @Override
    public void realmSet$UserNameLabelEn(String UserNameLabelEn) {
        this.UserNameLabelEn = UserNameLabelEn;
    }

    @Override
    public void realmSet$UserNamePlaceholderDe(String UserNamePlaceholderDe) {
        this.UserNamePlaceholderDe = UserNamePlaceholderDe;
    }

    @Override
    public void realmSet$UserNamePlaceholderEn(String UserNamePlaceholderEn) {
        this.UserNamePlaceholderEn = UserNamePlaceholderEn;
    }

    @Override
    public void realmSet$UserPasswordLabelDe(String UserPasswordLabelDe) {
        this.UserPasswordLabelDe = UserPasswordLabelDe;
    }

    @Override
    public void realmSet$UserPasswordLabelEn(String UserPasswordLabelEn) {
        this.UserPasswordLabelEn = UserPasswordLabelEn;
    }

    @Override
    public void realmSet$UserPasswordPlaceholderDe(String UserPasswordPlaceholderDe) {
        this.UserPasswordPlaceholderDe = UserPasswordPlaceholderDe;
    }

    @Override
    public void realmSet$UserPasswordPlaceholderEn(String UserPasswordPlaceholderEn) {
        this.UserPasswordPlaceholderEn = UserPasswordPlaceholderEn;
    }
}
