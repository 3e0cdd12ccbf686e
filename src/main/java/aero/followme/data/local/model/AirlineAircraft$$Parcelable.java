/*
 * Writes an AirlineAircraft into an Android Parcel and rebuilds it, using the same Parceler
 * identity scheme as the other wrappers. The first int of each record is a key, and a key already
 * seen stands for an object written earlier. The record holds three strings and the int Id, and
 * write and read must keep them in the same order.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AirlineAircraft$$Parcelable implements Parcelable, ParcelWrapper<AirlineAircraft> {
  private AirlineAircraft airlineAircraft$$0;

  public static final Parcelable.Creator<AirlineAircraft$$Parcelable> CREATOR = new Creator<AirlineAircraft$$Parcelable>() {
    public AirlineAircraft$$Parcelable createFromParcel(Parcel parcel$$0) {
      return new AirlineAircraft$$Parcelable(aero.followme.data.local.model.AirlineAircraft$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public AirlineAircraft$$Parcelable[] newArray(int size) {
      return new AirlineAircraft$$Parcelable[size];
    }
  };

  public AirlineAircraft$$Parcelable(AirlineAircraft airlineAircraft$$2) {
    airlineAircraft$$0 = airlineAircraft$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags) {
    aero.followme.data.local.model.AirlineAircraft$$Parcelable.write(airlineAircraft$$0, parcel$$1, flags, new IdentityCollection());
  }

  /**
   * An object already keyed in identitySet costs one int; otherwise its new key precedes the
   * fields so read can register it.
   */
  public static void write(AirlineAircraft airlineAircraft$$3, Parcel parcel$$2, int flags, IdentityCollection identitySet$$0) {
    int identity$$1 = identitySet$$0.getKey(airlineAircraft$$3);
    if (identity$$1 != -1) {
      parcel$$2.writeInt(identity$$1);
    } else {
      parcel$$2.writeInt(identitySet$$0.put(airlineAircraft$$3));
      parcel$$2.writeString(airlineAircraft$$3.getAirlineAircraftCode());
      parcel$$2.writeString(airlineAircraft$$3.getAirlineCode());
      parcel$$2.writeString(airlineAircraft$$3.getGeneralAircraftCode());
      // Id is written with writeInt, so read uses readInt to match.
      parcel$$2.writeInt(airlineAircraft$$3.getId());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public AirlineAircraft getParcel() {
    return airlineAircraft$$0;
  }

  /**
   * A key seen before returns the existing instance, unless that key is still reserved, which
   * signals a loop and throws. For a new key, the empty object is stored under a reservation
   * before its fields are read, then stored again under the key from the parcel.
   */
  public static AirlineAircraft read(Parcel parcel$$4, IdentityCollection identitySet$$1) {
    int identity$$2 = parcel$$4.readInt();
    if (identitySet$$1.containsKey(identity$$2)) {
      if (identitySet$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (AirlineAircraft) identitySet$$1.get(identity$$2);
    } else {
      int reservation$$0 = identitySet$$1.reserve();
      AirlineAircraft airlineAircraft$$4 = new AirlineAircraft();
      identitySet$$1.put(reservation$$0, airlineAircraft$$4);
      // Order must mirror write: aircraft code, airline code, general code, then Id.
      airlineAircraft$$4.setAirlineAircraftCode(parcel$$4.readString());
      airlineAircraft$$4.setAirlineCode(parcel$$4.readString());
      airlineAircraft$$4.setGeneralAircraftCode(parcel$$4.readString());
      airlineAircraft$$4.setId(parcel$$4.readInt());
      identitySet$$1.put(identity$$2, airlineAircraft$$4);
      return airlineAircraft$$4;
    }
  }
}
