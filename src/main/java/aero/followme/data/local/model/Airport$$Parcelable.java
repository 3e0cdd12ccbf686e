/*
 * Lets an Airport travel through an Android Parcel by writing its fields one after another and
 * rebuilding a new Airport from them. As in the other wrappers, an IdentityCollection writes each
 * instance fully only once and encodes repeats as their integer identity. writeToParcel and
 * CREATOR create the map and call the static write and read, which callers with their own map can
 * also use directly. The write order and primitive types must line up one-to-one between write and
 * read.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Airport$$Parcelable implements Parcelable, ParcelWrapper<Airport> {
    private Airport airport;

    public static final Parcelable.Creator<Airport$$Parcelable> CREATOR = new Parcelable.Creator<Airport$$Parcelable>() {
        @Override
        public Airport$$Parcelable createFromParcel(Parcel parcel) {
            // A new empty map per parcel keeps identities local to this parcel.
            return new Airport$$Parcelable(Airport$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Airport$$Parcelable[] newArray(int size) {
            return new Airport$$Parcelable[size];
        }
    };

    public Airport$$Parcelable(Airport airport) {
        this.airport = airport;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.airport, parcel, flags, new IdentityCollection());
    }

    public static void write(Airport airport, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 from getKey means this Airport has not been written in the current pass. Otherwise
        // its identity alone is written and no fields follow.
        int identity = identityMap.getKey(airport);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The identity is written before the fields so read can detect a repeat without
            // consuming field data.
            identity = identityMap.put(airport);
            parcel.writeInt(identity);
            // The sequence is country, code, DST, German city, timezone, latitude, English city,
            // Windows timezone name, French city, Spanish city, name, timezone name, id,
            // longitude. read must follow it exactly, because the parcel stores only raw values.
            parcel.writeString(airport.getCountry());
            parcel.writeString(airport.getCode());
            parcel.writeString(airport.getDST());
            parcel.writeString(airport.getCity_DE());
            // The timezone is written as a float and read back with readFloat. Changing it to
            // writeDouble without changing read would misalign every later field.
            parcel.writeFloat(airport.getTimezone());
            parcel.writeDouble(airport.getLatitude());
            parcel.writeString(airport.getCity_EN());
            parcel.writeString(airport.getTimezoneWindowsName());
            parcel.writeString(airport.getCity_FR());
            parcel.writeString(airport.getCity_ES());
            parcel.writeString(airport.getName());
            parcel.writeString(airport.getTimezoneName());
            // The id is an int here, unlike the long ids of the other models, and it pairs with
            // readInt in read.
            parcel.writeInt(airport.getId());
            parcel.writeDouble(airport.getLongitude());
        }
    }

    public static Airport read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A finished identity returns the existing Airport. A reserved one signals a loop during
        // construction and aborts with ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Airport) identityMap.get(identity);
        }
        // Reserve a slot first so that instance loops can be detected while reading
        int reservation = identityMap.reserve();
        Airport airport = new Airport();
        identityMap.put(reservation, airport);
        airport.setCountry(parcel.readString());
        airport.setCode(parcel.readString());
        airport.setDST(parcel.readString());
        airport.setCity_DE(parcel.readString());
        airport.setTimezone(parcel.readFloat());
        airport.setLatitude(parcel.readDouble());
        airport.setCity_EN(parcel.readString());
        airport.setTimezoneWindowsName(parcel.readString());
        airport.setCity_FR(parcel.readString());
        airport.setCity_ES(parcel.readString());
        airport.setName(parcel.readString());
        airport.setTimezoneName(parcel.readString());
        airport.setId(parcel.readInt());
        airport.setLongitude(parcel.readDouble());
        // Registers the rebuilt Airport under the identity from the parcel, so later references
        // with the same int reuse it.
        identityMap.put(identity, airport);
        return airport;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public Airport getParcel() {
        return airport;
    }
}
