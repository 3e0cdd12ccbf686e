/*
 * Wraps an AirlineEvent so it can be written to and rebuilt from an Android Parcel. Each instance
 * is written once and gets an integer identity; any later occurrence of the same instance is
 * written as that identity alone. writeToParcel and CREATOR each start with an empty
 * IdentityCollection and delegate to the static write and read, which take the map as a parameter
 * so one map can span several nested objects. write and read must handle the four fields in the
 * same order.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AirlineEvent$$Parcelable implements Parcelable, ParcelWrapper<AirlineEvent> {
    private AirlineEvent airlineEvent;

    public static final Parcelable.Creator<AirlineEvent$$Parcelable> CREATOR = new Parcelable.Creator<AirlineEvent$$Parcelable>() {
        @Override
        public AirlineEvent$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per parcel means identities only resolve against objects
            // read from this same parcel.
            return new AirlineEvent$$Parcelable(AirlineEvent$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AirlineEvent$$Parcelable[] newArray(int size) {
            return new AirlineEvent$$Parcelable[size];
        }
    };

    public AirlineEvent$$Parcelable(AirlineEvent airlineEvent) {
        this.airlineEvent = airlineEvent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.airlineEvent, parcel, flags, new IdentityCollection());
    }

    public static void write(AirlineEvent airlineEvent, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass. Any other value means the
        // object appeared earlier, so only its identity is emitted as a back-reference.
        int identity = identityMap.getKey(airlineEvent);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the next identity. The reader gets this int first and uses it to
            // register the rebuilt object.
            identity = identityMap.put(airlineEvent);
            parcel.writeInt(identity);
            // A Parcel carries no field names, so this order (general event code, airline code,
            // airline event code, id) must match read exactly. Swapping two writeString calls
            // would silently swap the values on read.
            parcel.writeString(airlineEvent.getGeneralEventCode());
            parcel.writeString(airlineEvent.getAirlineCode());
            parcel.writeString(airlineEvent.getAirlineEventCode());
            parcel.writeLong(airlineEvent.getId());
        }
    }

    public static AirlineEvent read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity is either a finished object, returned as is so shared references stay
        // shared, or a reserved slot still under construction, which is rejected as an instance
        // loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AirlineEvent) identityMap.get(identity);
        }
        // Reserve a slot first so that instance loops can be detected while reading
        int reservation = identityMap.reserve();
        AirlineEvent airlineEvent = new AirlineEvent();
        identityMap.put(reservation, airlineEvent);
        airlineEvent.setGeneralEventCode(parcel.readString());
        airlineEvent.setAirlineCode(parcel.readString());
        airlineEvent.setAirlineEventCode(parcel.readString());
        airlineEvent.setId(parcel.readLong());
        // Registering under the identity read from the parcel makes later back-references carrying
        // that int return this same instance.
        identityMap.put(identity, airlineEvent);
        return airlineEvent;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public AirlineEvent getParcel() {
        return airlineEvent;
    }
}
