/*
 * Converts a UrlDownloadInfo to and from an Android Parcel for the Parceler library. writeToParcel
 * starts a fresh IdentityCollection and calls write. write puts an identity int first, then twelve
 * fields in a fixed order. CREATOR.createFromParcel calls read, which takes the values back in
 * that same order through the setters. One IdentityCollection is shared for a whole write or read
 * pass, so an instance met twice is stored once and comes back as a single object. Field order and
 * types in write and read must match exactly, or every later value is taken from the wrong bytes.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UrlDownloadInfo$$Parcelable implements Parcelable, ParcelWrapper<UrlDownloadInfo> {
    private UrlDownloadInfo urlDownloadInfo;

    public UrlDownloadInfo$$Parcelable(UrlDownloadInfo info) {
        this.urlDownloadInfo = info;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.urlDownloadInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(UrlDownloadInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(info);
        // When getKey returns -1, the full field list follows. Otherwise only the returned int is
        // written, so an instance met twice in one parcel is stored once.
        if (identity == -1) {
            // put assigns the key recorded for this instance; read takes it as the first int and
            // maps it to the rebuilt object.
            parcel.writeInt(identityMap.put(info));
            // Booleans go out as 1 or 0; read treats only 1 as true, so any other int would come
            // back false.
            parcel.writeInt(info.isDownloadAsPdfFile() ? 1 : 0);
            parcel.writeString(info.getFindUrlToFilePattern());
            parcel.writeString(info.getMethod());
            parcel.writeString(info.getUrlToFile());
            parcel.writeString(info.getDateFormat());
            parcel.writeInt(info.isContainsRoster() ? 1 : 0);
            parcel.writeString(info.getFrameContentAsSource());
            // Id is a long and must be read back with readLong at this same position.
            parcel.writeLong(info.getId());
            parcel.writeInt(info.getSort());
            parcel.writeString(info.getBody());
            parcel.writeString(info.getUrl());
            parcel.writeInt(info.isGetTextNorSource() ? 1 : 0);
            return;
        }
        parcel.writeInt(identity);
    }

    public int describeContents() {
        return 0;
    }

    public UrlDownloadInfo getParcel() {
        return this.urlDownloadInfo;
    }

    public static final Creator<UrlDownloadInfo$$Parcelable> CREATOR = new Creator<UrlDownloadInfo$$Parcelable>() {
        public UrlDownloadInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel gets its own IdentityCollection, so identity keys only match
            // within one parcel.
            return new UrlDownloadInfo$$Parcelable(UrlDownloadInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UrlDownloadInfo$$Parcelable[] newArray(int size) {
            return new UrlDownloadInfo$$Parcelable[size];
        }
    };

    public static UrlDownloadInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The slot is reserved and filled with the empty instance before any field is read, so
            // the object is already registered while its fields are being filled.
            int reservation = identityMap.reserve();
            UrlDownloadInfo info = new UrlDownloadInfo();
            identityMap.put(reservation, info);
            info.setDownloadAsPdfFile(parcel.readInt() == 1);
            info.setFindUrlToFilePattern(parcel.readString());
            info.setMethod(parcel.readString());
            info.setUrlToFile(parcel.readString());
            info.setDateFormat(parcel.readString());
            info.setContainsRoster(parcel.readInt() == 1);
            info.setFrameContentAsSource(parcel.readString());
            info.setId(parcel.readLong());
            info.setSort(parcel.readInt());
            info.setBody(parcel.readString());
            info.setUrl(parcel.readString());
            info.setGetTextNorSource(parcel.readInt() == 1);
            identityMap.put(identity, info);
            return info;
        }
        // A key that is present but still only reserved means that object is still being built,
        // and read refuses it with an exception.
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (UrlDownloadInfo) identityMap.get(identity);
    }
}
