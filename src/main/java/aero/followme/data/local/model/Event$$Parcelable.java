/*
 * Writes an Event into an Android Parcel as an identity key plus its id, and rebuilds it. A
 * Parceler IdentityCollection makes sure a repeated instance is written once and then referenced
 * by its key. read consumes the same sequence that write produces; timeStamp is not carried, so a
 * rebuilt Event has timeStamp 0.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Event$$Parcelable implements Parcelable, ParcelWrapper<Event> {
    private Event event;

    /**
     * Android locates this static field by name; each unparcel starts with a fresh identity map.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Event$$Parcelable> CREATOR = new Parcelable.Creator<Event$$Parcelable>() {
        @Override
        public Event$$Parcelable createFromParcel(Parcel parcel) {
            return new Event$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    };

    public Event$$Parcelable(Event event) {
        this.event = event;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(event, parcel, flags, new IdentityCollection());
    }

    public static void write(Event event, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(event);

        // A known instance is written as its key alone, with no id following.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the instance and returns the key that read will see first.
        parcel.writeInt(identityMap.put(event));
        parcel.writeLong(event.getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Event getParcel() {
        return event;
    }

    public static Event read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved is treated as a reference loop and ends the read
            // with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Event) identityMap.get(identity);
        }
        int key = identityMap.reserve();

        Event event = new Event();
        identityMap.put(key, event);
        event.setId(parcel.readLong());
        // Registered again under the parcel's key, so a later repeat of that key returns this
        // object.
        identityMap.put(identity, event);
        return event;
    }
}
