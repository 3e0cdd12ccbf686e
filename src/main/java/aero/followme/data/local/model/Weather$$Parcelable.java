/*
 * Writes a Weather's forecast flag and id to a Parcel and rebuilds a Weather from them. Parceler's
 * IdentityCollection maps each instance to one integer key, so repeats within one parcel come back
 * as the same object. Every other field of a rebuilt Weather holds whatever its no-arg constructor
 * sets, such as Celsius units and an update time taken at read time.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Weather$$Parcelable implements Parcelable, ParcelWrapper<Weather> {
    private Weather weather;

    public Weather$$Parcelable(Weather weather) {
        this.weather = weather;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(weather, parcel, flags, new IdentityCollection());
    }

    public static void write(Weather weather, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(weather);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(weather));
            // The boolean goes as 1 or 0 and read treats only 1 as true; the id follows, in the
            // order read expects.
            parcel.writeInt(weather.isForecast() ? 1 : 0);
            parcel.writeLong(weather.getId());
        }
    }

    public static Weather read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the earlier instance. A key that is still reserved means the object
        // is being built further up this same read and cannot be returned yet.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Weather) identityMap.get(identity);
        }
        // Reserve a slot so nested reads can detect instance loops
        int reservation = identityMap.reserve();
        Weather weather = new Weather();
        identityMap.put(reservation, weather);
        weather.setForecast(parcel.readInt() == 1);
        weather.setId(parcel.readLong());
        identityMap.put(identity, weather);
        return weather;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Weather getParcel() {
        return weather;
    }

    public static final Parcelable.Creator<Weather$$Parcelable> CREATOR = new Creator<Weather$$Parcelable>() {
        @Override
        public Weather$$Parcelable createFromParcel(Parcel parcel) {
            return new Weather$$Parcelable(Weather$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Weather$$Parcelable[] newArray(int size) {
            return new Weather$$Parcelable[size];
        }
    };
}
