/*
 * Writes a UserGeneralAircraft into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so that an object reached twice is written once and read back as the same
 * instance. writeToParcel and CREATOR each start a fresh identity map. The static write and read
 * then walk the object and hand its User to User$$Parcelable with that same map. Only the email,
 * id and user cross the parcel, in a fixed order that read must mirror exactly.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserGeneralAircraft$$Parcelable implements Parcelable, ParcelWrapper<UserGeneralAircraft> {
    private UserGeneralAircraft userGeneralAircraft;

    public UserGeneralAircraft$$Parcelable(UserGeneralAircraft userGeneralAircraft) {
        this.userGeneralAircraft = userGeneralAircraft;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(userGeneralAircraft, parcel, flags, new IdentityCollection());
    }

    /**
     * A key of -1 means the object is not yet in this map. Otherwise only its existing key is
     * written, so the reader can resolve it to the instance it already built.
     */
    public static void write(UserGeneralAircraft userGeneralAircraft, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(userGeneralAircraft);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(userGeneralAircraft));
            parcel.writeString(userGeneralAircraft.getUserEmail());
            // A null id is marked by -1 alone; a non-null id writes 1 then the long, so id 42
            // gives 1, 42.
            if (userGeneralAircraft.getId() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(userGeneralAircraft.getId());
            }
            User$$Parcelable.write(userGeneralAircraft.getUser(), parcel, flags, identityMap);
        }
    }

    public static UserGeneralAircraft read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserGeneralAircraft) identityMap.get(identity);
        }
        // Reserve a slot so nested reads can detect instance loops
        int reservation = identityMap.reserve();
        UserGeneralAircraft userGeneralAircraft = new UserGeneralAircraft();
        identityMap.put(reservation, userGeneralAircraft);
        userGeneralAircraft.setUserEmail(parcel.readString());
        // The marker int is consumed first, and a long is read only when the marker is
        // non-negative, matching write.
        userGeneralAircraft.setId((parcel.readInt() < 0)
                ? null : parcel.readLong());
        userGeneralAircraft.setUser(User$$Parcelable.read(parcel, identityMap));
        // Registering under the key from the parcel lets later back-references in the same parcel
        // return this instance through the early branch.
        identityMap.put(identity, userGeneralAircraft);
        return userGeneralAircraft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public UserGeneralAircraft getParcel() {
        return userGeneralAircraft;
    }

    public static final Parcelable.Creator<UserGeneralAircraft$$Parcelable> CREATOR = new Creator<UserGeneralAircraft$$Parcelable>() {
        @Override
        public UserGeneralAircraft$$Parcelable createFromParcel(Parcel parcel) {
            return new UserGeneralAircraft$$Parcelable(UserGeneralAircraft$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public UserGeneralAircraft$$Parcelable[] newArray(int size) {
            return new UserGeneralAircraft$$Parcelable[size];
        }
    };
}
