package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PdfImportMethod$$Parcelable
    implements Parcelable, ParcelWrapper<PdfImportMethod>
{
    private PdfImportMethod pdfImportMethod;

    public static final Creator<PdfImportMethod$$Parcelable> CREATOR = new Creator<PdfImportMethod$$Parcelable>() {


        @Override
        public PdfImportMethod$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets a new IdentityCollection(), so identities resolve only within this one
            // parcel.
            return new PdfImportMethod$$Parcelable(PdfImportMethod$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PdfImportMethod$$Parcelable[] newArray(int size) {
            return new PdfImportMethod$$Parcelable[size];
        }
    };

    public PdfImportMethod$$Parcelable(PdfImportMethod pdfImportMethod$$0) {
        this.pdfImportMethod = pdfImportMethod$$0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pdfImportMethod, parcel, flags, new IdentityCollection());
    }

    /**
     * Write order must match read(). An int comes first, then the name, but only when getKey returned
     * -1. Only name is parceled, so every other field comes back null after read.
     */
    public static void write(PdfImportMethod pdfImportMethod$$1, Parcel parcel, int flags, IdentityCollection identitySet$$0) {
        int identity = identitySet$$0.getKey(pdfImportMethod$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet$$0.put(pdfImportMethod$$1));
            parcel.writeString(pdfImportMethod$$1.getName());
        }
    }

    public static PdfImportMethod read(Parcel parcel, IdentityCollection identitySet$$1) {
        int identity = parcel.readInt();
        PdfImportMethod pdfImportMethod$$2;
        if (identitySet$$1.containsKey(identity)) {
            // A known identity reads nothing more from the parcel. If d also holds,
            // deserialisation stops with the loop error.
            if (identitySet$$1.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            pdfImportMethod$$2 = (PdfImportMethod) identitySet$$1.get(identity);
        } else {
            // reserve a slot while the instance is being built, then register it under the read identity
            int reservation = identitySet$$1.reserve();
            pdfImportMethod$$2 = new PdfImportMethod();
            identitySet$$1.put(reservation, pdfImportMethod$$2);
            pdfImportMethod$$2.setName(parcel.readString());
            identitySet$$1.put(identity, pdfImportMethod$$2);
        }
        return pdfImportMethod$$2;
    }

    @Override
    public PdfImportMethod getParcel() {
        return pdfImportMethod;
    }
}
