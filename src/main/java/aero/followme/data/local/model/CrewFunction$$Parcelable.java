/*
 * Flattens a CrewFunction into an Android Parcel and rebuilds it. An IdentityCollection lets an
 * instance already written in the same parcel travel only as its integer key. write emits the key
 * followed by eight fields in a fixed order, and read consumes the same sequence. A mismatch
 * between the two would shift every later value into the wrong setter.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CrewFunction$$Parcelable
    implements Parcelable, ParcelWrapper<CrewFunction> {
  private CrewFunction crewFunction;

  public CrewFunction$$Parcelable(CrewFunction function) {
    crewFunction = function;
  }

  @Override
  public CrewFunction getParcel() {
    return crewFunction;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(crewFunction, parcel, flags, new IdentityCollection());
  }

  /**
   * Field order is Spanish name, stripes, French name, code, German name, id, sort, English name.
   * Any field added or moved here must be mirrored at the same position in read.
   */
  public static void write(CrewFunction function, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(function);
    // A key other than -1 means this instance was written earlier in the parcel, so only the key
    // is written.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(function));
      parcel.writeString(function.getName_ES());
      // writeInt and readInt must pair up for stripes, id and sort, just as writeString and
      // readString pair up for the texts.
      parcel.writeInt(function.getStripes());
      parcel.writeString(function.getName_FR());
      parcel.writeString(function.getCode());
      parcel.writeString(function.getName_DE());
      parcel.writeInt(function.getId());
      parcel.writeInt(function.getSort());
      parcel.writeString(function.getName_EN());
    }
  }

  public static final Creator<CrewFunction$$Parcelable> CREATOR = new Creator<CrewFunction$$Parcelable>() {
    @Override
    public CrewFunction$$Parcelable createFromParcel(Parcel parcel) {
      return new CrewFunction$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public CrewFunction$$Parcelable[] newArray(int size) {
      return new CrewFunction$$Parcelable[size];
    }
  };

  public static CrewFunction read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key returns the already rebuilt instance. A key that is still only reserved signals
    // a reference loop during construction and throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CrewFunction) identityMap.get(identity);
    }
    // Registering the empty object under a reservation before reading its fields lets any nested
    // reference to it be detected. The final put under the parcel's key makes later
    // back-references return this instance.
    int reservation = identityMap.reserve();
    CrewFunction function = new CrewFunction();
    identityMap.put(reservation, function);
    function.setName_ES(parcel.readString());
    function.setStripes(parcel.readInt());
    function.setName_FR(parcel.readString());
    function.setCode(parcel.readString());
    function.setName_DE(parcel.readString());
    function.setId(parcel.readInt());
    function.setSort(parcel.readInt());
    function.setName_EN(parcel.readString());
    identityMap.put(identity, function);
    return function;
  }
}
