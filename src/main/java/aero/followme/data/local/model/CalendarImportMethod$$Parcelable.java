/*
 * Flattens a CalendarImportMethod into an Android Parcel and rebuilds it. An IdentityCollection
 * ensures an instance already written in the same parcel is sent only as its integer key. The
 * static write and read form a pair: write emits the key, then the name, then the id, and read
 * must consume them in that order.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CalendarImportMethod$$Parcelable
    implements Parcelable, ParcelWrapper<CalendarImportMethod> {
  private CalendarImportMethod calendarImportMethod;

  public CalendarImportMethod$$Parcelable(CalendarImportMethod method) {
    calendarImportMethod = method;
  }

  @Override
  public CalendarImportMethod getParcel() {
    return calendarImportMethod;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(calendarImportMethod, parcel, flags, new IdentityCollection());
  }

  /**
   * getKey yields -1 for an unseen instance. A seen instance is written as its key alone, while a
   * new one gets a fresh key from put, which is written before its fields.
   */
  public static void write(CalendarImportMethod method, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(method);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(method));
      parcel.writeString(method.getName());
      parcel.writeLong(method.getId());
    }
  }

  public static final Creator<CalendarImportMethod$$Parcelable> CREATOR = new Creator<CalendarImportMethod$$Parcelable>() {
    @Override
    public CalendarImportMethod$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unparcel starts from an empty identity map, so keys never carry over
      // between parcels.
      return new CalendarImportMethod$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public CalendarImportMethod$$Parcelable[] newArray(int size) {
      return new CalendarImportMethod$$Parcelable[size];
    }
  };

  /**
   * A known key returns the instance already rebuilt. A key that is still only reserved means the
   * object was referenced while under construction, and that loop aborts deserialization.
   */
  public static CalendarImportMethod read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CalendarImportMethod) identityMap.get(identity);
    }
    // The new object is registered under a reservation before its fields are read, then stored
    // under the parcel's key so later back-references resolve to this same instance.
    int reservation = identityMap.reserve();
    CalendarImportMethod method = new CalendarImportMethod();
    identityMap.put(reservation, method);
    method.setName(parcel.readString());
    method.setId(parcel.readLong());
    identityMap.put(identity, method);
    return method;
  }
}
