package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import m.a.a;
import m.a.c;
import m.a.d_2;

/**
 * Carries only isForecast and Id. Date, codes and temperatures are not written, so a Weather that
 * is read back keeps the constructor defaults, including Celsius and an updateDate of the read
 * time.
 */
public class Weather$$Parcelable implements Parcelable, c<Weather> {
    private Weather weather;

    public Weather$$Parcelable(Weather weather) {
        this.weather = weather;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(weather, parcel, flags, new a());
    }

    /**
     * The identity int comes first. If the lookup gives -1, the forecast flag (1 or 0) and the id
     * follow; otherwise nothing more is written.
     */
    public static void write(Weather weather, Parcel parcel, int flags, a identityMap) {
        int identity = identityMap.c(weather);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.e(weather));
            parcel.writeInt(weather.isForecast() ? 1 : 0);
            parcel.writeLong(weather.getId());
        }
    }

    public static Weather read(Parcel parcel, a identityMap) {
        int identity = parcel.readInt();
        if (identityMap.a(identity)) {
            if (identityMap.d(identity)) {
                throw new d_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Weather) identityMap.b(identity);
        }
        // Reserve a slot so nested reads can detect instance loops
        int reservation = identityMap.g();
        Weather weather = new Weather();
        identityMap.f(reservation, weather);
        // Only 1 counts as true, matching the 1 or 0 written above; read order must match write
        // order.
        weather.setForecast(parcel.readInt() == 1);
        weather.setId(parcel.readLong());
        identityMap.f(identity, weather);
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
            return new Weather$$Parcelable(Weather$$Parcelable.read(parcel, new a()));
        }

        @Override
        public Weather$$Parcelable[] newArray(int size) {
            return new Weather$$Parcelable[size];
        }
    };
}
