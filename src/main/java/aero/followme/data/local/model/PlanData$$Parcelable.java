/*
 * Lets a PlanData travel through an Android Parcel while keeping shared and cyclic references
 * intact through Parceler's IdentityCollection. write first emits an identity key and, only for an
 * object not yet seen in this parcel, each field in a fixed order. It hands the nested
 * GeneralEvent, Airport and User objects to their own wrappers, passing the same identity
 * collection. read consumes that exact sequence and registers each rebuilt object so later
 * back-references return the same instance. CREATOR and writeToParcel each start a fresh
 * IdentityCollection for every top-level parcel operation.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlanData$$Parcelable implements Parcelable, ParcelWrapper<PlanData> {
    /**
     * Rebuilds a wrapper from a parcel; each call uses its own IdentityCollection, so references
     * are matched only within one parcel.
     */
    public static final Parcelable.Creator<PlanData$$Parcelable> CREATOR = new Parcelable.Creator<PlanData$$Parcelable>() {
        public PlanData$$Parcelable createFromParcel(Parcel parcel) {

            return new PlanData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PlanData$$Parcelable[] newArray(int size) {
            return new PlanData$$Parcelable[size];
        }
    };

    private PlanData planData;

    public PlanData$$Parcelable(PlanData planData) {
        this.planData = planData;
    }

    /**
     * Starts a fresh IdentityCollection for every top-level write, as CREATOR does, so the keys
     * written here line up with the keys read there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        write(planData, parcel, flags, new IdentityCollection());
    }



    /**
     * Reads exactly the sequence write produces, in the same field order; changing one side
     * without the other shifts every later field, and each is then read as the wrong value.
     */
    public static PlanData read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        // A key already in the collection is a back-reference to an object rebuilt earlier in this
        // parcel, so that instance is returned and no field data follows it.
        if (identity.containsKey(identityKey)) {
            // A key that is reserved but not yet filled points at an object still being built,
            // which this path cannot resolve, so reading stops with an exception.
            if (identity.isReserved(identityKey)) {
                throw
                        new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            }
            return (PlanData) identity.get(identityKey);
        }

        PlanData entity = null;
        // The slot is reserved and the new entity stored before its nested objects are read, so a
        // GeneralEvent, Airport or User that points back at this PlanData resolves to the same
        // instance.
        int planDataIdentityHash = identity.reserve();
        entity = new PlanData();
        identity.put(planDataIdentityHash, entity);


        entity.setGeneralEvent(GeneralEvent$$Parcelable.read(parcel, identity));
        // Boxed fields carry a marker int first: a negative marker means null and no value
        // follows, otherwise the value comes next; for example Id 42 is written as int 1 followed
        // by long 42.
        entity.setItemType((Integer) (parcel.readInt() < 0 ? null : parcel.readInt()));
        entity.setPrivate((Boolean) (parcel.readInt() < 0 ? null : parcel.readInt() == 1));
        entity.setDepartureAirport(Airport$$Parcelable.read(parcel, identity));
        entity.setDestinationDateTimeL(parcel.readLong());
        entity.setDestination(parcel.readString());
        entity.setDepartureDateTimeL(parcel.readLong());
        entity.setDestinationAirport(Airport$$Parcelable.read(parcel, identity));
        entity.setFlightEventType((Integer) (parcel.readInt() < 0 ? null : parcel.readInt()));
        entity.setFlightNo(parcel.readString());
        entity.setGeneralEventCode(parcel.readString());
        entity.setAircraftCode(parcel.readString());
        entity.setGeneralAircraftCode(parcel.readString());
        entity.setAirlineCode(parcel.readString());
        entity.setAirlineEventCode(parcel.readString());
        entity.setUserEmail(parcel.readString());
        entity.setId((Long) (parcel.readInt() < 0 ? null : parcel.readLong()));
        entity.setDeparture(parcel.readString());
        entity.setUser(User$$Parcelable.read(parcel, identity));
        // The entity is also registered under the key read from the parcel, so later
        // back-references that carry that key find it.
        identity.put(identityKey, entity);
        return entity;
    }

    public static void write(PlanData planData, Parcel parcel, int flags, IdentityCollection identity) {
        // getKey returns -1 for an instance not yet written in this parcel; for a known instance
        // only its key is written and the fields are skipped.
        int identityKey = identity.getKey(planData);
        if (identityKey != -1) {
            parcel.writeInt(identityKey);
        } else {
            // put assigns a new key, which is written ahead of the fields so read can register the
            // entity under it.
            parcel.writeInt(identity.put(planData));

            GeneralEvent$$Parcelable.write(planData.getGeneralEvent(), parcel, flags, identity);

            if (planData.getItemType() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);

                parcel.writeInt(planData.getItemType());
            }

            if (planData.getPrivate() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);

                // After the presence marker the boolean is sent as 1 for true and 0 for false,
                // which read turns back into a Boolean.
                parcel.writeInt(planData.getPrivate() ? 1 : 0);
            }

            Airport$$Parcelable.write(planData.getDepartureAirport(), parcel, flags, identity);

            // Primitive longs have no null marker and are always written, so an unset time is sent
            // as 0.
            parcel.writeLong(planData.getDestinationDateTimeL());

            parcel.writeString(planData.getDestination());

            parcel.writeLong(planData.getDepartureDateTimeL());

            Airport$$Parcelable.write(planData.getDestinationAirport(), parcel, flags, identity);

            if (planData.getFlightEventType() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);

                parcel.writeInt(planData.getFlightEventType());
            }

            parcel.writeString(planData.getFlightNo());

            parcel.writeString(planData.getGeneralEventCode());

            parcel.writeString(planData.getAircraftCode());

            parcel.writeString(planData.getGeneralAircraftCode());

            parcel.writeString(planData.getAirlineCode());

            parcel.writeString(planData.getAirlineEventCode());

            parcel.writeString(planData.getUserEmail());

            if (planData.getId() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);

                parcel.writeLong(planData.getId());
            }

            parcel.writeString(planData.getDeparture());

            User$$Parcelable.write(planData.getUser(), parcel, flags, identity);
        }
    }

    /**
     * Declares no special contents such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }



    public PlanData getParcel() {
        return planData;
    }
}
