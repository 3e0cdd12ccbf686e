/*
 * Lets an AppPurchase travel through an Android Parcel with the Parceler runtime, in the same
 * shape as AppProduct$$Parcelable. A static write and read pair keep one fixed field order, and
 * CREATOR and writeToParcel wrap them for the Parcelable contract. The purchase's product is
 * written and read inline through AppProduct$$Parcelable with the same IdentityCollection, so a
 * product shared by several objects in one parcel is sent once and comes back as one instance.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppPurchase$$Parcelable
    implements Parcelable, ParcelWrapper<AppPurchase> {
  private AppPurchase appPurchase;

  public static final Parcelable.Creator<AppPurchase$$Parcelable> CREATOR = new Parcelable.Creator<AppPurchase$$Parcelable>() {
    @Override
    public AppPurchase$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh IdentityCollection per top-level unparcel keeps keys from separate parcels apart.
      return new AppPurchase$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public AppPurchase$$Parcelable[] newArray(int size) {
      return new AppPurchase$$Parcelable[size];
    }
  };

  public AppPurchase$$Parcelable(AppPurchase purchase) {
    appPurchase = purchase;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(appPurchase, parcel, flags, new IdentityCollection());
  }

  public static void write(AppPurchase purchase, Parcel parcel, int flags, IdentityCollection identitySet) {
    int identity = identitySet.getKey(purchase);
    // An already-written purchase is sent as its key alone, with none of the fields below.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identitySet.put(purchase));
      // The product sits in the middle of the record, so its own key and fields come between the
      // purchase key and validationTime, and read must consume them at the same point.
      AppProduct$$Parcelable.write(purchase.getAppProduct(), parcel, flags, identitySet);
      // Nullable values are prefixed with -1 for null, 1 for present
      if (purchase.getValidationTime() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(purchase.getValidationTime());
      }
      parcel.writeString(purchase.getOriginalTransactionId());
      // purchaseTime is a primitive long and can't be null, so it gets no presence prefix.
      parcel.writeLong(purchase.getPurchaseTime());
      if (purchase.getId() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(purchase.getId());
      }
      parcel.writeString(purchase.getTransactionId());
      parcel.writeString(purchase.getPlatform());
      parcel.writeString(purchase.getValidationReceipt());
      if (purchase.getValidTo() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(purchase.getValidTo());
      }
    }
  }

  public static AppPurchase read(Parcel parcel, IdentityCollection identitySet) {
    int identity = parcel.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (AppPurchase) identitySet.get(identity);
    }

    AppPurchase purchase;
    // The reserved slot holds the new purchase while its nested product and fields are read.
    int reservation = identitySet.reserve();
    purchase = new AppPurchase();
    identitySet.put(reservation, purchase);
    // Passing the same identitySet means a product already read earlier in this parcel is returned
    // as that same instance.
    purchase.setAppProduct(AppProduct$$Parcelable.read(parcel, identitySet));
    // The ternary reads the int prefix first and the long only when the prefix is not negative, so
    // a null value consumes just the prefix.
    purchase.setValidationTime(parcel.readInt()<0?null:parcel.readLong());
    purchase.setOriginalTransactionId(parcel.readString());
    purchase.setPurchaseTime( parcel.readLong());
    purchase.setId(parcel.readInt()<0?null:parcel.readLong());
    purchase.setTransactionId(parcel.readString());
    purchase.setPlatform(parcel.readString());
    purchase.setValidationReceipt(parcel.readString());
    purchase.setValidTo(parcel.readInt()<0?null:parcel.readLong());
    // Once fully built, the purchase is stored under the identity read from the stream, so a later
    // back-reference to it resolves to this instance.
    identitySet.put(identity, purchase);
    return purchase;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public AppPurchase getParcel() {
    return appPurchase;
  }
}
