/*
 * Moves System objects through an Android Parcel, with writeToParcel and CREATOR delegating to the
 * static write and read methods, which share one field layout. Each record starts with an identity
 * int. An instance already written in the same call is sent as that int alone and read back as the
 * same object through the IdentityCollection. For a new instance, each of the eight nullable table
 * versions is written as a marker int, -1 for null or 1 followed by the value. id is a plain int
 * placed between the seventh and eighth version, and minimumAppVersionString comes last.
 * Reordering either side without the other shifts every later read.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class System$$Parcelable implements Parcelable, ParcelWrapper<System> {
    public static final Parcelable.Creator<System$$Parcelable> CREATOR = new Parcelable.Creator<System$$Parcelable>() {
                @SuppressWarnings({
                        "unchecked"
                })
                public System$$Parcelable createFromParcel(Parcel parcel$$2) {
                    // A fresh IdentityCollection is used for each parcel, so identities resolve
                    // only within one written record graph.
                    return new System$$Parcelable(System$$Parcelable.read(parcel$$2, new IdentityCollection()));
                }

                public System$$Parcelable[] newArray(int size) {
                    return new System$$Parcelable[size];
                }
            };

    private System system$$2;

    public System$$Parcelable(System system$$1) {
        this.system$$2 = system$$1;
    }

    /**
     * A repeated identity returns the earlier instance. A reserved identity means that instance is
     * still being built, and read throws rather than hand back a partial object.
     */
    public static System read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (System) identityMap$$1.get(identity$$1);
        }
        // The reserved slot holds the new object while its fields are read; the object is filed
        // under the parcel's identity only at the end.
        int reservation$$0 = identityMap$$1.reserve();
        System system$$6 = new System();
        identityMap$$1.put(reservation$$0, system$$6);
        // nullable values are preceded by a marker, negative when null
        system$$6.realmSet$tableAirlineHomeBaseVer(
                parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        // The first readInt is the marker, and a second int is consumed only when the marker is
        // not negative. A written -1 gives null after one int; a written 1, 42 gives 42 after two.
        system$$6.realmSet$tableAirlineVer(parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        system$$6.realmSet$tableAirportVer(parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        system$$6.realmSet$tableCrewFunctionVer(
                parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        system$$6.realmSet$tableGeneralAircraftVer(
                parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        system$$6.realmSet$tableAirlineAircraftVer(
                parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        system$$6.realmSet$tableGeneralEventVer(
                parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        // id carries no marker, matching the plain writeInt at the same position on the write
        // side.
        system$$6.realmSet$id(parcel$$4.readInt());
        system$$6.realmSet$tableAirlineEventVer(
                parcel$$4.readInt() < 0 ? null : Integer.valueOf(parcel$$4.readInt()));
        // Read last; Parcel.readString returns null when writeString was given null.
        system$$6.realmSet$minimumAppVersionString(parcel$$4.readString());
        identityMap$$1.put(identity$$1, system$$6);
        return system$$6;
    }

    /**
     * getKey returns -1 for an instance not yet written in this call; put then assigns the
     * identity that is written ahead of the fields.
     */
    public static void write(System system$$7, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$2) {
        int identity$$2 = identityMap$$2.getKey(system$$7);
        if (identity$$2 != -1) {
            parcel$$1.writeInt(identity$$2);
        } else {
            parcel$$1.writeInt(identityMap$$2.put(system$$7));
            Integer integer$$17;
            // Null is written as the single marker -1; otherwise marker 1 is followed by the
            // unboxed value, so a null field costs one int and a set field two.
            if (system$$7.realmGet$tableAirlineHomeBaseVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$17 = system$$7.realmGet$tableAirlineHomeBaseVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$17.intValue());
            }
            Integer integer$$18;
            if (system$$7.realmGet$tableAirlineVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$18 = system$$7.realmGet$tableAirlineVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$18.intValue());
            }
            Integer integer$$19;
            if (system$$7.realmGet$tableAirportVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$19 = system$$7.realmGet$tableAirportVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$19.intValue());
            }
            Integer integer$$20;
            if (system$$7.realmGet$tableCrewFunctionVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$20 = system$$7.realmGet$tableCrewFunctionVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$20.intValue());
            }
            Integer integer$$21;
            if (system$$7.realmGet$tableGeneralAircraftVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$21 = system$$7.realmGet$tableGeneralAircraftVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$21.intValue());
            }
            Integer integer$$22;
            if (system$$7.realmGet$tableAirlineAircraftVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$22 = system$$7.realmGet$tableAirlineAircraftVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$22.intValue());
            }
            Integer integer$$23;
            if (system$$7.realmGet$tableGeneralEventVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$23 = system$$7.realmGet$tableGeneralEventVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$23.intValue());
            }
            // id is primitive, so it is written directly with no marker, between the seventh and
            // eighth version fields.
            parcel$$1.writeInt(system$$7.realmGet$id());
            Integer integer$$24;
            if (system$$7.realmGet$tableAirlineEventVer() == null) {
                parcel$$1.writeInt(-1);
            } else {
                integer$$24 = system$$7.realmGet$tableAirlineEventVer();
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(integer$$24.intValue());
            }
            // writeString accepts null, so the version string needs no marker.
            parcel$$1.writeString(system$$7.realmGet$minimumAppVersionString());
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags$$1) {
        write(system$$2, parcel$$0, flags$$1, new IdentityCollection());
    }

    public System getParcel() {
        return this.system$$2;
    }
}
