/*
 * Lets an AppProduct travel through an Android Parcel using the Parceler runtime. The static write
 * and read pair encode and decode its fields in one fixed order, and the wrapper instance plus
 * CREATOR plug that pair into the Parcelable contract. Both static methods take an
 * IdentityCollection that is shared across one whole write or read, so an object met twice is sent
 * in full once and afterwards only as its integer key. AppPurchase$$Parcelable calls the same
 * static methods to nest a product inside a purchase.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppProduct$$Parcelable
    implements Parcelable, ParcelWrapper<AppProduct> {
  private AppProduct appProduct;

  public static final Parcelable.Creator<AppProduct$$Parcelable> CREATOR = new Parcelable.Creator<AppProduct$$Parcelable>() {
    @Override
    public AppProduct$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unparcel starts a fresh IdentityCollection, so identities never carry over
      // between separate parcels.
      return new AppProduct$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public AppProduct$$Parcelable[] newArray(int size) {
      return new AppProduct$$Parcelable[size];
    }
  };

  public AppProduct$$Parcelable(AppProduct product) {
    appProduct = product;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(appProduct, parcel, flags, new IdentityCollection());
  }

  public static void write(AppProduct product, Parcel parcel, int flags, IdentityCollection identitySet) {
    // getKey returns -1 for an object not yet written; otherwise only that key is emitted as a
    // back-reference and no fields follow it.
    int identity = identitySet.getKey(product);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the new key, and it is written first so that read can tell a full record from
      // a back-reference.
      parcel.writeInt(identitySet.put(product));
      parcel.writeInt(product.isListed()?1:0);
      UserPermission userPermission = product.getUserPermission();
      // The enum is written by its name, and a null permission is written as a null string.
      parcel.writeString(userPermission == null? null: userPermission.name());
      parcel.writeInt(product.isOnGooglePlay()?1:0);
      parcel.writeInt(product.isForCrew()?1:0);
      // The raw int carries the same permission again; on read it is applied after the enum, so it
      // is the value that ends up stored.
      parcel.writeInt(product.getPermission());
      parcel.writeString(product.getId());
      parcel.writeInt(product.getMonthsValid());
    }
  }

  public static AppProduct read(Parcel parcel, IdentityCollection identitySet) {
    int identity = parcel.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (AppProduct) identitySet.get(identity);
    }

    AppProduct product;
    // A slot is reserved and filled with the new instance before any field is read, and the
    // instance is stored under the stream's identity once all fields are set, so a later
    // back-reference returns this object rather than a copy.
    int reservation = identitySet.reserve();
    product = new AppProduct();
    identitySet.put(reservation, product);
    // Fields must be read in exactly the order write emits them; reordering either side misreads
    // every field after the change.
    product.setListed(parcel.readInt() == 1);
    String permissionName = parcel.readString();
    product.setUserPermission(permissionName == null? null: (UserPermission)Enum.valueOf(UserPermission.class, permissionName));
    product.setOnGooglePlay(parcel.readInt() == 1);
    product.setForCrew(parcel.readInt() == 1);
    product.setPermission(parcel.readInt());
    product.setId(parcel.readString());
    product.setMonthsValid(parcel.readInt());
    identitySet.put(identity, product);
    return product;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public AppProduct getParcel() {
    return appProduct;
  }
}
