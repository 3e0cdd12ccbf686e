/*
 * Holds an aircraft's code, name and numeric id as a Realm record keyed by id, and is marked for
 * Parceler bean serialization through its getters and setters.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.BEAN, analyze = { GeneralAircraft.class })
public class GeneralAircraft extends RealmObject {

    private String Code;

    @PrimaryKey
    private long Id;

    private String Name;

    public GeneralAircraft() {
    }

    // Two aircraft are equal when their ids match, whatever their code or name; hashCode hashes
    // the decimal text of that same id, so equal objects share a hash.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GeneralAircraft)) return false;

        GeneralAircraft item = (GeneralAircraft) obj;
        return this.getId() == item.getId();
    }

    public String getCode() {
        return Code;
    }

    public long getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    @Override
    public int hashCode() {
        return String.valueOf(this.getId()).hashCode();
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setName(String name) {
        this.Name = name;
    }

}
