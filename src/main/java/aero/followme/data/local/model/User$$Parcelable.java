/*
 * Converts a User to and from an Android Parcel, and wraps the user so it can be passed as a
 * Parcelable. write and read handle the same fields in exactly the same order. Nullable values are
 * written as a marker int, followed by the value only when it is present. One IdentityCollection
 * is passed through each write or read, including the nested RosterRevision, Airline, CrewFunction
 * and Airport converters. This lets an object met again in the same parcel be stored as just its
 * key and rebuilt as the same shared instance.
 */
package aero.followme.data.local.model;

import aero.followme.core.db.RealmListParcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import org.joda.time.DateTime;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<User> {
  private User user;
  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<User$$Parcelable> CREATOR = new Parcelable.Creator<User$$Parcelable>() {
    public User$$Parcelable createFromParcel(Parcel parcel) {
      // A new IdentityCollection is made for each parcel read, so identity keys only link objects
      // inside this one parcel.
      return new User$$Parcelable(read(parcel, new IdentityCollection()));
    }
    public User$$Parcelable[] newArray(int size) {
      return new User$$Parcelable[size];
    }
  };
  
  public User$$Parcelable(User user) {
    this.user = user;
  }
  
  public void writeToParcel(Parcel parcel, int flags) {
    // A new identity map is made for each top-level write, matching the new map created in
    // createFromParcel on the reading side.
    write(user, parcel, flags, new IdentityCollection());
  }
  
  public static void write(User user, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for a user not yet written in this parcel. A user already written gets only
    // its key, which read then maps back to the instance it has already built.
    int identity = identityMap.getKey(user);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put gives the user the next key. Every field after it must match the order read uses, so
      // adding, removing or reordering a field means changing both methods together.
      parcel.writeInt(identityMap.put(user));
      parcel.writeString(user.getLastName());
      // A null Long is written as -1 on its own. A present Long is written as 1 and then the
      // value. For example, a null updateDate writes only -1, and read sees a negative flag and
      // reads nothing more for this field.
      if (user.getUpdateDate() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(user.getUpdateDate().longValue());
      }
      // Nested converters share identityMap, so an object reachable from several users is written
      // in full only once per parcel.
      RosterRevision$$Parcelable.write(user.getRosterRevision(), parcel, flags, identityMap);
      parcel.writeInt(user.getMaxUserFriends());
      parcel.writeInt(user.getCurrentInvitedFriendCount());
      if (user.isCrew() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(user.isCrew().booleanValue() ? 1 : 0);
      }
      // isSubscribed maps a null field to false and so never returns null here. This branch
      // therefore always writes 1 and then 0 or 1.
      if (user.isSubscribed() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(user.isSubscribed().booleanValue() ? 1 : 0);
      }
      parcel.writeString(user.getPassword());
      parcel.writeInt(user.getServerRosterRevision());
      parcel.writeString(user.getCrewFunctionCode());
      // Both lists are written by RealmListParcel, and read calls fromParcel at the same two
      // positions.
      new RealmListParcel().toParcel(user.getUserAircrafts(), parcel);
      new RealmListParcel().toParcel(user.getAppPurchases(), parcel);
      parcel.writeString(user.getAirlineCode());
      parcel.writeLong(user.getId());
      Airline$$Parcelable.write(user.getAirline(), parcel, flags, identityMap);
      parcel.writeString(user.getEmail());
      parcel.writeInt(user.isSelected() ? 1 : 0);
      if (user.getCreateDate() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(user.getCreateDate().longValue());
      }
      parcel.writeInt(user.getLocalRosterRevision());
      parcel.writeInt(user.isSharingStatistics() ? 1 : 0);
      CrewFunction$$Parcelable.write(user.getCrewFunction(), parcel, flags, identityMap);
      if (user.getMyInvitation() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(user.getMyInvitation().booleanValue() ? 1 : 0);
      }
      parcel.writeInt(user.getSort());
      parcel.writeInt(user.getInvitationId());
      Airport$$Parcelable.write(user.getAirport(), parcel, flags, identityMap);
      parcel.writeInt(user.isUnlimitedPromo() ? 1 : 0);
      parcel.writeString(user.getFirstName());
      parcel.writeString(user.getAirportHomeBaseCode());
      if (user.getPromoExpirationDate() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(user.getPromoExpirationDate().longValue());
      }
      // updateDate goes into the parcel twice: as the Long above and as this serialized DateTime
      // built from it.
      parcel.writeSerializable(user.getUpdateDateTime());
      parcel.writeInt(user.getInvitationStatus());
    }
  }
  
  public int describeContents() {
    return 0;
  }
  
  public User getParcel() {
    return user;
  }
  
  /**
   * Rebuilds a User by reading fields in the order write produced them. A key seen earlier in this
   * parcel returns the existing instance instead of reading any fields.
   */
  public static User read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key is one whose object is still being built. Reaching it again means
      // construction has looped back on itself, so reading stops with an exception.
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (User) identityMap.get(identity);
    }
    // The new user is registered before its fields are read, so a nested object that points back
    // to this user gets this same instance.
    int reservedId = identityMap.reserve();
    User user = new User();
    identityMap.put(reservedId, user);
    user.setLastName(parcel.readString());
    int updateDateFlag = parcel.readInt();
    // A negative flag means null was written and no long follows. Any other flag is followed by
    // the value.
    user.setUpdateDate(updateDateFlag < 0 ? null : Long.valueOf(parcel.readLong()));
    user.setRosterRevision(RosterRevision$$Parcelable.read(parcel, identityMap));
    user.setMaxUserFriends(parcel.readInt());
    user.setCurrentInvitedFriendCount(parcel.readInt());
    int crewFlag = parcel.readInt();
    user.setCrew(crewFlag < 0 ? null : Boolean.valueOf(parcel.readInt() == 1));
    int subscribedFlag = parcel.readInt();
    user.setSubscribed(subscribedFlag < 0 ? null : Boolean.valueOf(parcel.readInt() == 1));
    user.setPassword(parcel.readString());
    user.setServerRosterRevision(parcel.readInt());
    user.setCrewFunctionCode(parcel.readString());
    user.setUserAircrafts(new RealmListParcel().fromParcel(parcel));
    user.setAppPurchases(new RealmListParcel().fromParcel(parcel));
    user.setAirlineCode(parcel.readString());
    user.setId(parcel.readLong());
    user.setAirline(Airline$$Parcelable.read(parcel, identityMap));
    user.setEmail(parcel.readString());
    // Plain booleans are written as 1 or 0 with no null marker, so only 1 reads back as true.
    user.setSelected(parcel.readInt() == 1);
    int createDateFlag = parcel.readInt();
    user.setCreateDate(createDateFlag < 0 ? null : Long.valueOf(parcel.readLong()));
    user.setLocalRosterRevision(parcel.readInt());
    user.setSharingStatistics(parcel.readInt() == 1);
    user.setCrewFunction(CrewFunction$$Parcelable.read(parcel, identityMap));
    int myInvitationFlag = parcel.readInt();
    user.setMyInvitation(myInvitationFlag < 0 ? null : Boolean.valueOf(parcel.readInt() == 1));
    user.setSort(parcel.readInt());
    user.setInvitationId(parcel.readInt());
    user.setAirport(Airport$$Parcelable.read(parcel, identityMap));
    user.setUnlimitedPromo(parcel.readInt() == 1);
    user.setFirstName(parcel.readString());
    user.setAirportHomeBaseCode(parcel.readString());
    int promoExpirationDateFlag = parcel.readInt();
    user.setPromoExpirationDate(promoExpirationDateFlag < 0 ? null : Long.valueOf(parcel.readLong()));
    // setUpdateDateTime replaces the updateDate restored earlier from the Long. The value that
    // remains is the millis of this DateTime.
    user.setUpdateDateTime((DateTime)parcel.readSerializable());
    user.setInvitationStatus(parcel.readInt());
    // The finished user is also stored under the key read at the start, so later references to
    // that key in this parcel resolve to it.
    identityMap.put(identity, user);
    return user;
  }
}
