// Stand-in for the interface that Realm's annotation processor generates for the model
// aero.followme.data.local.model.UrlDownloadInfo (Realm cannot run here: its native core loads only on
// Android devices). It declares the model's realmGet$/realmSet$ field accessors.
package io.realm;

public interface aero_followme_data_local_model_UrlDownloadInfoRealmProxyInterface {
    public String realmGet$Body();
    public boolean realmGet$ContainsRoster();
    public String realmGet$DateFormat();
    public boolean realmGet$DownloadAsPdfFile();
    public String realmGet$FindUrlToFilePattern();
    public String realmGet$FrameContentAsSource();
    public boolean realmGet$GetTextNorSource();
    public long realmGet$Id();
    public String realmGet$Method();
    public int realmGet$Sort();
    public String realmGet$Url();
    public String realmGet$UrlToFile();
    public void realmSet$Body(String value);
    public void realmSet$ContainsRoster(boolean value);
    public void realmSet$DateFormat(String value);
    public void realmSet$DownloadAsPdfFile(boolean value);
    public void realmSet$FindUrlToFilePattern(String value);
    public void realmSet$FrameContentAsSource(String value);
    public void realmSet$GetTextNorSource(boolean value);
    public void realmSet$Id(long value);
    public void realmSet$Method(String value);
    public void realmSet$Sort(int value);
    public void realmSet$Url(String value);
    public void realmSet$UrlToFile(String value);
}
