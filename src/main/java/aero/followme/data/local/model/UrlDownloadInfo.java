/*
 * Holds a record of URLs, a request method and body, a date format, a sort position and three
 * flags as a Realm object, which UrlDownloadInfo$$Parcelable can also write into a Parcel and
 * rebuild from one. Each public getter and setter delegates to a realmGet$ or realmSet$ accessor
 * rather than touching the field. On a Realm-managed proxy those accessors are overridden to go to
 * the database. On a plain instance, such as one built by the parcel reader, they read and write
 * the private fields below.
 */
package aero.followme.data.local.model;

import io.realm.aero_followme_data_local_model_UrlDownloadInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class UrlDownloadInfo extends RealmObject implements aero_followme_data_local_model_UrlDownloadInfoRealmProxyInterface {

    /**
     * Realm takes column names from field names by default, so renaming any of these capitalised
     * fields changes the stored schema and would need a Realm migration.
     */
    private long Id;

    private boolean DownloadAsPdfFile;

    /**
     * The String fields stay null until set; Parcel.writeString and readString carry null, so a
     * null here survives a parcel round trip.
     */
    private String FindUrlToFilePattern;

    private String Method;

    private String UrlToFile;

    private String DateFormat;

    private boolean ContainsRoster;

    private String FrameContentAsSource;

    /**
     * Sort is an int written and read with writeInt/readInt, unlike Id, which uses the long calls.
     */
    private int Sort;

    private String Body;

    private String Url;

    private boolean GetTextNorSource;

    /**
     * UrlDownloadInfo$$Parcelable.read calls this constructor and then fills every field through
     * the setters, so a no-argument constructor must remain.
     */
    public UrlDownloadInfo() {
        // Realm proxy instances need their internal state set up
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters go through realmGet$ instead of the field so that, on a managed proxy, the value
     * comes from the database rather than from the Java field.
     */
    public String getBody() {
        return realmGet$Body();
    }

    public String getDateFormat() {
        return realmGet$DateFormat();
    }

    public String getFindUrlToFilePattern() {
        return realmGet$FindUrlToFilePattern();
    }

    public String getFrameContentAsSource() {
        return realmGet$FrameContentAsSource();
    }

    public long getId() {
        return realmGet$Id();
    }

    public String getMethod() {
        return realmGet$Method();
    }

    public int getSort() {
        return realmGet$Sort();
    }

    public String getUrl() {
        return realmGet$Url();
    }

    public String getUrlToFile() {
        return realmGet$UrlToFile();
    }

    public boolean isContainsRoster() {
        return realmGet$ContainsRoster();
    }

    public boolean isDownloadAsPdfFile() {
        return realmGet$DownloadAsPdfFile();
    }

    public boolean isGetTextNorSource() {
        return realmGet$GetTextNorSource();
    }

    /**
     * Setters likewise route through realmSet$; on a managed object, Realm only accepts such a
     * change inside a write transaction.
     */
    public void setBody(String body) {
        realmSet$Body(body);
    }

    public void setContainsRoster(boolean containsRoster) {
        realmSet$ContainsRoster(containsRoster);
    }

    public void setDateFormat(String dateFormat) {
        realmSet$DateFormat(dateFormat);
    }

    public void setDownloadAsPdfFile(boolean downloadAsPdfFile) {
        realmSet$DownloadAsPdfFile(downloadAsPdfFile);
    }

    public void setFindUrlToFilePattern(String findUrlToFilePattern) {
        realmSet$FindUrlToFilePattern(findUrlToFilePattern);
    }

    public void setFrameContentAsSource(String frameContentAsSource) {
        realmSet$FrameContentAsSource(frameContentAsSource);
    }

    public void setGetTextNorSource(boolean getTextNorSource) {
        realmSet$GetTextNorSource(getTextNorSource);
    }

    public void setId(long id) {
        realmSet$Id(id);
    }

    public void setMethod(String method) {
        realmSet$Method(method);
    }

    public void setSort(int sort) {
        realmSet$Sort(sort);
    }

    public void setUrl(String url) {
        realmSet$Url(url);
    }

    public void setUrlToFile(String urlToFile) {
        realmSet$UrlToFile(urlToFile);
    }

    /**
     * The realmGet$ and realmSet$ bodies here are the unmanaged path: they touch the Java fields
     * and nothing else.
     */
    @Override
    public String realmGet$Body() {
        return Body;
    }

    @Override
    public boolean realmGet$ContainsRoster() {
        return ContainsRoster;
    }

    @Override
    public String realmGet$DateFormat() {
        return DateFormat;
    }

    @Override
    public boolean realmGet$DownloadAsPdfFile() {
        return DownloadAsPdfFile;
    }

    @Override
    public String realmGet$FindUrlToFilePattern() {
        return FindUrlToFilePattern;
    }

    @Override
    public String realmGet$FrameContentAsSource() {
        return FrameContentAsSource;
    }

    @Override
    public boolean realmGet$GetTextNorSource() {
        return GetTextNorSource;
    }

    @Override
    public long realmGet$Id() {
        return Id;
    }

    @Override
    public String realmGet$Method() {
        return Method;
    }

    @Override
    public int realmGet$Sort() {
        return Sort;
    }

    @Override
    public String realmGet$Url() {
        return Url;
    }

    @Override
    public String realmGet$UrlToFile() {
        return UrlToFile;
    }

    /**
     * A setter stores the value as given, with no check, so null is accepted.
     */
    @Override
    public void realmSet$Body(String body) {
        Body = body;
    }

    @Override
    public void realmSet$ContainsRoster(boolean containsRoster) {
        ContainsRoster = containsRoster;
    }

    @Override
    public void realmSet$DateFormat(String dateFormat) {
        DateFormat = dateFormat;
    }

    @Override
    public void realmSet$DownloadAsPdfFile(boolean downloadAsPdfFile) {
        DownloadAsPdfFile = downloadAsPdfFile;
    }

    @Override
    public void realmSet$FindUrlToFilePattern(String findUrlToFilePattern) {
        FindUrlToFilePattern = findUrlToFilePattern;
    }

    @Override
    public void realmSet$FrameContentAsSource(String frameContentAsSource) {
        FrameContentAsSource = frameContentAsSource;
    }

    @Override
    public void realmSet$GetTextNorSource(boolean getTextNorSource) {
        GetTextNorSource = getTextNorSource;
    }

    @Override
    public void realmSet$Id(long id) {
        Id = id;
    }

    @Override
    public void realmSet$Method(String method) {
        Method = method;
    }

    @Override
    public void realmSet$Sort(int sort) {
        Sort = sort;
    }

    @Override
    public void realmSet$Url(String url) {
        Url = url;
    }

    /**
     * This is the last accessor. Adding a field means a new realmGet$/realmSet$ pair, a public
     * getter and setter, and matching write and read lines in UrlDownloadInfo$$Parcelable.
     */
    @Override
    public void realmSet$UrlToFile(String urlToFile) {
        UrlToFile = urlToFile;
    }
}
