/*
 * Wraps an AirlineHomeBase for passing through an Android Parcel. An IdentityCollection makes each
 * instance be written in full only once; repeats become a bare integer identity. The Parcelable
 * entry points (writeToParcel and CREATOR) open a new map and call the static write and read.
 * Those two methods accept an outside map so they can take part in a larger object graph, and they
 * must agree on the field order.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AirlineHomeBase$$Parcelable implements Parcelable, ParcelWrapper<AirlineHomeBase> {
    private AirlineHomeBase airlineHomeBase;

    public static final Parcelable.Creator<AirlineHomeBase$$Parcelable> CREATOR = new Parcelable.Creator<AirlineHomeBase$$Parcelable>() {
        @Override
        public AirlineHomeBase$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel is decoded with its own empty map, so identities never leak between
            // parcels.
            return new AirlineHomeBase$$Parcelable(AirlineHomeBase$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AirlineHomeBase$$Parcelable[] newArray(int size) {
            return new AirlineHomeBase$$Parcelable[size];
        }
    };

    public AirlineHomeBase$$Parcelable(AirlineHomeBase airlineHomeBase) {
        this.airlineHomeBase = airlineHomeBase;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.airlineHomeBase, parcel, flags, new IdentityCollection());
    }

    public static void write(AirlineHomeBase airlineHomeBase, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 marks an object not yet seen in this write pass. A non-negative key means it was
        // already written, and only the key is repeated.
        int identity = identityMap.getKey(airlineHomeBase);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The newly assigned identity precedes the fields, so read can recognise repeats
            // before consuming any field data.
            identity = identityMap.put(airlineHomeBase);
            parcel.writeInt(identity);
            // Order is airline code, id, airport code. read consumes the values in exactly this
            // sequence, and any change here must be mirrored there, or values shift into the wrong
            // fields.
            parcel.writeString(airlineHomeBase.getAirlineCode());
            parcel.writeLong(airlineHomeBase.getId());
            parcel.writeString(airlineHomeBase.getAirportCode());
        }
    }

    public static AirlineHomeBase read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A previously registered identity returns the same object, preserving shared references.
        // A still-reserved one means the object refers back to itself mid-construction, and
        // decoding stops with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AirlineHomeBase) identityMap.get(identity);
        }
        // Reserve a slot first so that instance loops can be detected while reading
        int reservation = identityMap.reserve();
        AirlineHomeBase airlineHomeBase = new AirlineHomeBase();
        identityMap.put(reservation, airlineHomeBase);
        airlineHomeBase.setAirlineCode(parcel.readString());
        airlineHomeBase.setId(parcel.readLong());
        airlineHomeBase.setAirportCode(parcel.readString());
        // Maps the parcel's identity to the finished object for any later back-reference.
        identityMap.put(identity, airlineHomeBase);
        return airlineHomeBase;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and a long are written, with no file descriptors.
        return 0;
    }

    @Override
    public AirlineHomeBase getParcel() {
        return airlineHomeBase;
    }
}
