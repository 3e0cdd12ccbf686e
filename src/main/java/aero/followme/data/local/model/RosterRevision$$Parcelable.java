/*
 * Moves RosterRevision objects through an Android Parcel. writeToParcel and CREATOR hand the work
 * to the static write and read methods, which share one wire layout: an identity int, followed by
 * number and then userId only the first time an instance is seen. An IdentityCollection created
 * for each top-level call maps identities to instances, so an object met twice is written once and
 * read back as the same instance. read must consume fields in exactly the order write produced
 * them.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RosterRevision$$Parcelable implements Parcelable, ParcelWrapper<RosterRevision> {
    /**
     * Each parcel gets a fresh IdentityCollection, so identities only resolve within the data
     * written by one writeToParcel call.
     */
    public static final Parcelable.Creator<RosterRevision$$Parcelable> CREATOR = new Parcelable.Creator<RosterRevision$$Parcelable>() {
                @SuppressWarnings({
                        "unchecked"
                })
                public RosterRevision$$Parcelable createFromParcel(Parcel parcel$$2) {
                    return new RosterRevision$$Parcelable(RosterRevision$$Parcelable.read(parcel$$2, new IdentityCollection()));
                }

                public RosterRevision$$Parcelable[] newArray(int size) {
                    return new RosterRevision$$Parcelable[size];
                }
            };
    private RosterRevision rosterRevision$$2;

    public RosterRevision$$Parcelable(RosterRevision rosterRevision$$1) {
        this.rosterRevision$$2 = rosterRevision$$1;
    }

    /**
     * A repeated identity returns the instance already built. A reserved identity means its object
     * is still under construction, so read throws the loop exception rather than return a
     * half-built object.
     */
    public static RosterRevision read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RosterRevision) identityMap$$1.get(identity$$1);
        }
        // The slot is reserved before any field is read, and the parcel's identity is registered
        // only at the final put, once number and userId are set.
        int reservation$$0 = identityMap$$1.reserve();
        RosterRevision rosterRevision$$0 = new RosterRevision();
        identityMap$$1.put(reservation$$0, rosterRevision$$0);
        rosterRevision$$0.realmSet$number(parcel$$4.readInt());
        rosterRevision$$0.realmSet$userId(parcel$$4.readLong());
        identityMap$$1.put(identity$$1, rosterRevision$$0);
        return rosterRevision$$0;
    }

    /**
     * getKey gives -1 for an instance not yet written in this call; put then assigns the identity
     * that goes out ahead of the fields. A second reference to the same object writes one int and
     * no fields.
     */
    public static void write(RosterRevision rosterRevision$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(rosterRevision$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(rosterRevision$$1));
            parcel$$1.writeInt(rosterRevision$$1.realmGet$number());
            parcel$$1.writeLong(rosterRevision$$1.realmGet$userId());
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags$$1) {
        write(rosterRevision$$2, parcel$$0, flags$$1, new IdentityCollection());
    }

    public RosterRevision getParcel() {
        return this.rosterRevision$$2;
    }
}
