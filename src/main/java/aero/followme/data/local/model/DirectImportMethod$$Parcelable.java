/*
 * Copies a DirectImportMethod into an Android Parcel and rebuilds it from one. Each instance is
 * paired with an integer key from a Parceler IdentityCollection, so an object met twice in one
 * parcel is written once and afterwards referenced by its key. write emits the key and then the
 * fields in a fixed order, and read must consume them in exactly that order, so the two methods
 * have to change together. Nested UrlDownloadInfo values go through their own wrapper with the
 * same identity map, and the URL list goes through RealmListParcel. Model fields not written here,
 * such as titles, descriptions and boolean flags, come back with Java defaults.
 */
package aero.followme.data.local.model;

import aero.followme.core.db.RealmListParcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import io.realm.RealmList;

public class DirectImportMethod$$Parcelable implements Parcelable, ParcelWrapper<DirectImportMethod> {
    private DirectImportMethod directImportMethod;

    /**
     * Android finds this static field by name when unparcelling; each call starts a new identity
     * map, so keys from earlier parcels never resolve here.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DirectImportMethod$$Parcelable> CREATOR = new Creator<DirectImportMethod$$Parcelable>() {
        @Override
        public DirectImportMethod$$Parcelable createFromParcel(Parcel parcel) {
            return new DirectImportMethod$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public DirectImportMethod$$Parcelable[] newArray(int size) {
            return new DirectImportMethod$$Parcelable[size];
        }
    };

    public DirectImportMethod$$Parcelable(DirectImportMethod directImportMethod) {
        this.directImportMethod = directImportMethod;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh map per top-level write keeps the keys local to this one parcel.
        write(directImportMethod, parcel, flags, new IdentityCollection());
    }

    public static void write(DirectImportMethod directImportMethod, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this parcel.
        int identity = identityMap.getKey(directImportMethod);

        // Already written: only its key goes out, and read maps that key back to the same
        // instance.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The instance is registered before its fields are written, so a nested reference back to
        // it is written as a key alone.
        parcel.writeInt(identityMap.put(directImportMethod));
        parcel.writeString(directImportMethod.getUserNameLabelEn());
        parcel.writeString(directImportMethod.getUserPasswordLabelDe());
        parcel.writeString(directImportMethod.getUserNamePlaceholderDe());
        parcel.writeString(directImportMethod.getUserPasswordPlaceholderDe());
        // Sharing identityMap means that if login and logout hold the same UrlDownloadInfo object,
        // the second write is just a key, and read returns one shared instance for both.
        UrlDownloadInfo$$Parcelable.write(directImportMethod.getLoginUrl(), parcel, flags, identityMap);
        UrlDownloadInfo$$Parcelable.write(directImportMethod.getLogoutUrl(), parcel, flags, identityMap);
        parcel.writeString(directImportMethod.getUserPasswordPlaceholderEn());
        parcel.writeString(directImportMethod.getLoginFailedUrlPattern());
        parcel.writeString(directImportMethod.getName());
        parcel.writeString(directImportMethod.getUserPasswordLabelEn());
        parcel.writeString(directImportMethod.getUserNameLabelDe());
        parcel.writeString(directImportMethod.getLoginFailedSiteStringPattern());
        new RealmListParcel().toParcel(directImportMethod.getUrlList(), parcel);
        parcel.writeLong(directImportMethod.getId());
        parcel.writeString(directImportMethod.getUserNamePlaceholderEn());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DirectImportMethod getParcel() {
        return directImportMethod;
    }

    public static DirectImportMethod read(Parcel parcel, IdentityCollection identityMap) {
        // The first int is either a key already seen in this parcel or a new key followed by field
        // data.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Reaching a key that is still only reserved is treated as a reference loop and aborts
            // the read.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DirectImportMethod) identityMap.get(identity);
        }
        int key = identityMap.reserve();

        // The object is created and stored under the reserved key before any field is read, so
        // nested reads can find it in the map.
        DirectImportMethod directImportMethod = new DirectImportMethod();
        identityMap.put(key, directImportMethod);
        String userNameLabelEn;
        String userPasswordLabelDe;
        String userNamePlaceholderDe;
        String userPasswordPlaceholderDe;
        UrlDownloadInfo loginUrl;
        UrlDownloadInfo logoutUrl;
        String userPasswordPlaceholderEn;
        String loginFailedUrlPattern;
        String name;
        String userPasswordLabelEn;
        String userNameLabelDe;
        String loginFailedSiteStringPattern;
        RealmList urlList;
        long id;
        String userNamePlaceholderEn;
        // Each read mirrors the order used in write; swapping two readString calls would silently
        // swap label values rather than fail.
        userNameLabelEn = (parcel.readString());
        directImportMethod.setUserNameLabelEn(userNameLabelEn);
        userPasswordLabelDe = (parcel.readString());
        directImportMethod.setUserPasswordLabelDe(userPasswordLabelDe);
        userNamePlaceholderDe = (parcel.readString());
        directImportMethod.setUserNamePlaceholderDe(userNamePlaceholderDe);
        userPasswordPlaceholderDe = (parcel.readString());
        directImportMethod.setUserPasswordPlaceholderDe(userPasswordPlaceholderDe);
        loginUrl = (UrlDownloadInfo$$Parcelable.read(parcel, identityMap));
        directImportMethod.setLoginUrl(loginUrl);
        logoutUrl = (UrlDownloadInfo$$Parcelable.read(parcel, identityMap));
        directImportMethod.setLogoutUrl(logoutUrl);
        userPasswordPlaceholderEn = (parcel.readString());
        directImportMethod.setUserPasswordPlaceholderEn(userPasswordPlaceholderEn);
        loginFailedUrlPattern = (parcel.readString());
        directImportMethod.setLoginFailedUrlPattern(loginFailedUrlPattern);
        name = (parcel.readString());
        directImportMethod.setName(name);
        userPasswordLabelEn = (parcel.readString());
        directImportMethod.setUserPasswordLabelEn(userPasswordLabelEn);
        userNameLabelDe = (parcel.readString());
        directImportMethod.setUserNameLabelDe(userNameLabelDe);
        loginFailedSiteStringPattern = (parcel.readString());
        directImportMethod.setLoginFailedSiteStringPattern(loginFailedSiteStringPattern);
        // The list comes back from RealmListParcel as a raw RealmList, matching the toParcel call
        // in write.
        urlList = (new RealmListParcel().fromParcel(parcel));
        directImportMethod.setUrlList(urlList);
        id = (parcel.readLong());
        directImportMethod.setId(id);
        userNamePlaceholderEn = (parcel.readString());
        directImportMethod.setUserNamePlaceholderEn(userNamePlaceholderEn);
        // Also recorded under the key read from the parcel, so later occurrences of that key
        // return this instance.
        identityMap.put(identity, directImportMethod);
        return directImportMethod;
    }
}
