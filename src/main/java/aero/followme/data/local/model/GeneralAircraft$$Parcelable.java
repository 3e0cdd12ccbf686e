/*
 * Flattens a GeneralAircraft into an Android Parcel and rebuilds it, so the aircraft can pass
 * through Parcelable-based APIs. writeToParcel and CREATOR each start a fresh IdentityCollection
 * and hand off to the static write and read. Those two methods must keep the same field order:
 * identity int, code, name, id. The shared identity map lets an instance already written in the
 * same pass go out as its key alone and come back as the same object on read.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GeneralAircraft$$Parcelable
    implements Parcelable, ParcelWrapper<aero.followme.data.local.model.GeneralAircraft> {

    /**
     * Android calls this to rebuild wrappers; every createFromParcel call starts a new identity
     * map, so identities never carry over from one parcel to the next.
     */
    public static final Parcelable.Creator<aero.followme.data.local.model.GeneralAircraft$$Parcelable> CREATOR =
        new Parcelable.Creator<aero.followme.data.local.model.GeneralAircraft$$Parcelable>() {

            @Override
            public aero.followme.data.local.model.GeneralAircraft$$Parcelable
            createFromParcel(Parcel parcel) {
                return new aero.followme.data.local.model.GeneralAircraft$$Parcelable(
                        aero.followme.data.local.model.GeneralAircraft$$Parcelable.read(parcel,
                                new IdentityCollection()));
            }

            @Override
            public aero.followme.data.local.model.GeneralAircraft$$Parcelable[] newArray(int size) {
                return new aero.followme.data.local.model.GeneralAircraft$$Parcelable[size];
            }
        };

    private aero.followme.data.local.model.GeneralAircraft aircraft;

    public GeneralAircraft$$Parcelable(aero.followme.data.local.model.GeneralAircraft 
            aircraft$$0) {
        aircraft = aircraft$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        aero.followme.data.local.model.GeneralAircraft$$Parcelable.write(aircraft, out, flags, 
                new IdentityCollection());
    }

    public static void write(aero.followme.data.local.model.GeneralAircraft aircraft$$1, 
            Parcel out, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance not yet written in this pass; otherwise only its key
        // is written, and read resolves that key to the cached object.
        int identity$$0 = identityMap$$0.getKey(aircraft$$1);
        if (identity$$0 != -1) {
            out.writeInt(identity$$0);
        } else {
            // put assigns the key that read later looks up; the three fields after it must match
            // the order in which read consumes them.
            out.writeInt(identityMap$$0.put(aircraft$$1));
            out.writeString(aircraft$$1.getCode());
            out.writeString(aircraft$$1.getName());
            out.writeLong(aircraft$$1.getId());
        }
    }

    public static aero.followme.data.local.model.GeneralAircraft read(Parcel in, IdentityCollection identityMap$$0) {
        aero.followme.data.local.model.GeneralAircraft aircraft$$2;
        int identity$$1 = in.readInt();
        // A key that is present but still reserved means that object is still being built further
        // up the stack, so this throws instead of returning a half-filled instance.
        if (identityMap$$0.containsKey(identity$$1)) if (identityMap$$0.isReserved(identity$$1)) 
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        else return ((aero.followme.data.local.model.GeneralAircraft) identityMap$$0.get(identity$$1));
        else {
            // Reserving a key first marks this build as in progress before any field is read; the
            // finished object is then stored under the key from the stream, so later references in
            // the same parcel resolve to it.
            int key$$2 = identityMap$$0.reserve();
            aircraft$$2 = new aero.followme.data.local.model.GeneralAircraft();
            identityMap$$0.put(key$$2, aircraft$$2);
            aircraft$$2.setCode(in.readString());
            aircraft$$2.setName(in.readString());
            aircraft$$2.setId(in.readLong());
            identityMap$$0.put(identity$$1, aircraft$$2);
            return aircraft$$2;
        }
    }

    @Override
    public aero.followme.data.local.model.GeneralAircraft getParcel() {
        return aircraft;
    }
}
