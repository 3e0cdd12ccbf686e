/*
 * Moves TaxDeduction objects through an Android Parcel: writeToParcel and CREATOR call the static
 * write and read methods, which share one layout. That layout is an identity int, followed by
 * percentageCompleted, year and statusCode when the instance has not been seen in the same call.
 * The per-call IdentityCollection lets a repeated instance travel as its identity alone and be
 * read back as the same object.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TaxDeduction$$Parcelable implements Parcelable, ParcelWrapper<TaxDeduction> {
    public static final Parcelable.Creator<TaxDeduction$$Parcelable> CREATOR = new Parcelable.Creator<TaxDeduction$$Parcelable>() {
                @SuppressWarnings({
                        "unchecked"
                })
                public TaxDeduction$$Parcelable createFromParcel(Parcel parcel$$2) {
                    // A new IdentityCollection is used for each parcel, so identities never carry
                    // across parcels.
                    return new TaxDeduction$$Parcelable(TaxDeduction$$Parcelable.read(parcel$$2, new IdentityCollection()));
                }

                public TaxDeduction$$Parcelable[] newArray(int size) {
                    return new TaxDeduction$$Parcelable[size];
                }
            };
    private TaxDeduction taxDeduction$$2;

    public TaxDeduction$$Parcelable(TaxDeduction taxDeduction$$1) {
        this.taxDeduction$$2 = taxDeduction$$1;
    }

    /**
     * A reserved identity is an instance still being built and triggers the loop exception; a
     * completed one is returned as is.
     */
    public static TaxDeduction read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TaxDeduction) identityMap$$1.get(identity$$1);
        }
        int reservation$$0 = identityMap$$1.reserve();
        TaxDeduction taxDeduction$$0 = new TaxDeduction();
        identityMap$$1.put(reservation$$0, taxDeduction$$0);
        // Field order must match write: percentageCompleted, year, statusCode. Reading 40, then
        // the year, then 3 rebuilds an entry whose status is FINISHED.
        taxDeduction$$0.realmSet$percentageCompleted(parcel$$4.readInt());
        taxDeduction$$0.realmSet$year(parcel$$4.readInt());
        taxDeduction$$0.realmSet$statusCode(parcel$$4.readInt());
        identityMap$$1.put(identity$$1, taxDeduction$$0);
        return taxDeduction$$0;
    }

    public static void write(TaxDeduction taxDeduction$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(taxDeduction$$1);
        // A -1 from getKey means not yet written; the new identity from put then precedes the
        // three ints, and otherwise only the identity goes out.
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(taxDeduction$$1));
            parcel$$1.writeInt(taxDeduction$$1.realmGet$percentageCompleted());
            parcel$$1.writeInt(taxDeduction$$1.realmGet$year());
            parcel$$1.writeInt(taxDeduction$$1.realmGet$statusCode());
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags$$1) {
        write(taxDeduction$$2, parcel$$0, flags$$1, new IdentityCollection());
    }

    public TaxDeduction getParcel() {
        return this.taxDeduction$$2;
    }
}
