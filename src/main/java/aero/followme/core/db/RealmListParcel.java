package aero.followme.core.db;

import android.os.Parcel;

import io.realm.RealmList;
import io.realm.RealmObject;

import m.a.e_2;

public class RealmListParcel implements m.a.g_2<RealmList<? extends RealmObject>, RealmList<? extends RealmObject>> {
    @Override
    public RealmList a(Parcel in) {
        int size = in.readInt();
        RealmList result = new RealmList();
        for (int i = 0; i < size; ++i)
            result.add(e_2.a(in.readParcelable(RealmListParcel.class.getClassLoader())));
        return result;
    }

    @Override
    public void b(RealmList<? extends RealmObject> objects, Parcel dest) {
        // A null list is written as size -1. On reading, the loop then runs zero times, so null
        // comes back as an empty list.
        if (objects == null) dest.writeInt(-1);
        else {
            dest.writeInt(objects.size());
            for (RealmObject obj : objects) dest.writeParcelable(e_2.c(obj), 0);
        }
    }
}
