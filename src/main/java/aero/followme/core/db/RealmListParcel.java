/*
 * Parceler converter that writes a RealmList as its size followed by each element wrapped as a
 * Parcelable, and reads it back in the same order into a new RealmList.
 */
package aero.followme.core.db;

import android.os.Parcel;

import io.realm.RealmList;
import io.realm.RealmObject;

import org.parceler.Parcels;
import org.parceler.TypeRangeParcelConverter;

public class RealmListParcel implements TypeRangeParcelConverter<RealmList<? extends RealmObject>, RealmList<? extends RealmObject>> {
    @Override
    public RealmList fromParcel(Parcel in) {
        int size = in.readInt();
        RealmList result = new RealmList();
        for (int i = 0; i < size; ++i)
            result.add(Parcels.unwrap(in.readParcelable(RealmListParcel.class.getClassLoader())));
        return result;
    }

    @Override
    public void toParcel(RealmList<? extends RealmObject> objects, Parcel dest) {
        // A null list is written as size -1. On reading, the loop then runs zero times, so
        // fromParcel returns an empty list rather than null.
        if (objects == null) dest.writeInt(-1);
        else {
            dest.writeInt(objects.size());
            for (RealmObject obj : objects) dest.writeParcelable(Parcels.wrap(obj), 0);
        }
    }
}
