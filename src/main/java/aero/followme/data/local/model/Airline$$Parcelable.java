/*
 * Writes an Airline into an Android Parcel and rebuilds it. It uses Parceler's IdentityCollection
 * so each object is written once, and later references to it become its integer key. The CREATOR
 * and writeToParcel each start a fresh IdentityCollection and delegate to the static read and
 * write, which other wrappers can also call with a shared collection. write and read walk the same
 * fields in the same order, so any field added, removed or reordered in one must change the same
 * way in the other.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Airline$$Parcelable implements Parcelable, ParcelWrapper<Airline> {
  /**
   * The wrapped instance; getParcel returns it and writeToParcel serializes it.
   */
  private Airline airline$$0;

  public static final Parcelable.Creator<Airline$$Parcelable> CREATOR = new Parcelable.Creator<Airline$$Parcelable>() {
    public Airline$$Parcelable createFromParcel(Parcel parcel$$0) {
      return new Airline$$Parcelable(aero.followme.data.local.model.Airline$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public Airline$$Parcelable[] newArray(int size) {
      return new Airline$$Parcelable[size];
    }
  };

  public Airline$$Parcelable(Airline airline$$2) {
    airline$$0 = airline$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags) {
    aero.followme.data.local.model.Airline$$Parcelable.write(airline$$0, parcel$$1, flags, new IdentityCollection());
  }

  /**
   * Writes either a back-reference or a full record. A key already in identitySet means this
   * Airline was written earlier in the same parcel, so only that key goes out. Otherwise put
   * assigns a new key, which is written ahead of the fields so read can register the object under
   * it.
   */
  public static void write(Airline airline$$3, Parcel parcel$$2, int flags, IdentityCollection identitySet$$0) {
    int identity$$1 = identitySet$$0.getKey(airline$$3);
    if (identity$$1 != -1) {
      parcel$$2.writeInt(identity$$1);
    } else {
      parcel$$2.writeInt(identitySet$$0.put(airline$$3));
      parcel$$2.writeString(airline$$3.getCountry());
      parcel$$2.writeString(airline$$3.getCode());
      // The nested writers get the same identitySet, so their objects are keyed in the same space
      // as this Airline.
      aero.followme.data.local.model.DirectImportMethod$$Parcelable.write(airline$$3.getDirectImportMethod(), parcel$$2, flags, identitySet$$0);
      parcel$$2.writeByteArray(airline$$3.getLogo3x());
      // A nullable Boolean takes one or two ints: -1 for null, otherwise 1 followed by 1 or 0, so
      // false becomes the pair 1, 0.
      if (airline$$3.getActive() == null) {
        parcel$$2.writeInt(-1);
      } else {
        parcel$$2.writeInt(1);
        parcel$$2.writeInt(airline$$3.getActive() ? 1 : 0);
      }
      parcel$$2.writeByteArray(airline$$3.getLogo2x());
      parcel$$2.writeByteArray(airline$$3.getLogo1x());
      aero.followme.data.local.model.CalendarImportMethod$$Parcelable.write(airline$$3.getPDFImportMethod(), parcel$$2, flags, identitySet$$0);
      parcel$$2.writeInt(airline$$3.isUnlimitedPromo() ? 1 : 0);
      aero.followme.data.local.model.CalendarImportMethod$$Parcelable.write(airline$$3.getCalendarImportMethod(), parcel$$2, flags, identitySet$$0);
      parcel$$2.writeString(airline$$3.getName());
      parcel$$2.writeInt(airline$$3.isLiveFlightStatusSupported() ? 1 : 0);
      parcel$$2.writeLong(airline$$3.getId());
      // Same null-flag scheme for the Long: -1 alone, or 1 followed by the epoch-millisecond
      // value.
      if (airline$$3.getPromoExpirationDate() == null) {
        parcel$$2.writeInt(-1);
      } else {
        parcel$$2.writeInt(1);
        parcel$$2.writeLong(airline$$3.getPromoExpirationDate());
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Airline getParcel() {
    return airline$$0;
  }

  /**
   * Mirrors write. A known key returns the instance already built. A key that is only reserved
   * means that object is still being filled in higher up the stack, which is treated as a loop and
   * rejected. For a new key, a slot is reserved and the empty Airline is stored before its fields
   * are read, so nested reads see it as in progress; the final put files it under the key read
   * from the parcel.
   */
  public static Airline read(Parcel parcel$$4, IdentityCollection identitySet$$1) {
    int identity$$2 = parcel$$4.readInt();
    if (identitySet$$1.containsKey(identity$$2)) {
      if (identitySet$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Airline) identitySet$$1.get(identity$$2);
    } else {
      int reservation$$0 = identitySet$$1.reserve();
      Airline airline$$4 = new Airline();
      identitySet$$1.put(reservation$$0, airline$$4);
      airline$$4.setCountry(parcel$$4.readString());
      airline$$4.setCode(parcel$$4.readString());
      airline$$4.setDirectImportMethod(aero.followme.data.local.model.DirectImportMethod$$Parcelable.read(parcel$$4, identitySet$$1));
      airline$$4.setLogo3x(parcel$$4.createByteArray());
      // The first int is the null flag, and the second is read only when the flag is not negative;
      // for the pair 1, 0 the result is false.
      airline$$4.setActive((parcel$$4.readInt() < 0) ? null : (parcel$$4.readInt() == 1));
      airline$$4.setLogo2x(parcel$$4.createByteArray());
      airline$$4.setLogo1x(parcel$$4.createByteArray());
      airline$$4.setPDFImportMethod(aero.followme.data.local.model.CalendarImportMethod$$Parcelable.read(parcel$$4, identitySet$$1));
      airline$$4.setUnlimitedPromo(parcel$$4.readInt() == 1);
      airline$$4.setCalendarImportMethod(aero.followme.data.local.model.CalendarImportMethod$$Parcelable.read(parcel$$4, identitySet$$1));
      airline$$4.setName(parcel$$4.readString());
      airline$$4.setLiveFlightStatusSupported(parcel$$4.readInt() == 1);
      airline$$4.setId(parcel$$4.readLong());
      // Reads the long only when the flag is not negative, matching the two shapes write produces.
      airline$$4.setPromoExpirationDate((parcel$$4.readInt() < 0) ? null : parcel$$4.readLong());
      identitySet$$1.put(identity$$2, airline$$4);
      return airline$$4;
    }
  }
}
