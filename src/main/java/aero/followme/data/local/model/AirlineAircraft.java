/*
 * Stores one aircraft entry as a Realm record keyed by an int Id, holding an airline-specific
 * aircraft code, a general aircraft code and an airline code as plain strings.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AirlineAircraft extends RealmObject {
    @PrimaryKey
    private int Id;
    private String AirlineAircraftCode;
    private String GeneralAircraftCode;
    private String AirlineCode;

    public AirlineAircraft() {
    }

    public String getAirlineAircraftCode() {
        return AirlineAircraftCode;
    }

    public void setAirlineAircraftCode(String airlineAircraftCode) {
        AirlineAircraftCode = airlineAircraftCode;
    }

    public String getAirlineCode() {
        return AirlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        AirlineCode = airlineCode;
    }

    public String getGeneralAircraftCode() {
        return GeneralAircraftCode;
    }

    public void setGeneralAircraftCode(String generalAircraftCode) {
        GeneralAircraftCode = generalAircraftCode;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AirlineAircraft)) {
            return false;
        }

        AirlineAircraft airlineAircraft = (AirlineAircraft) o;

        // Equality compares Id alone, so records with matching Ids are equal even if their codes
        // differ.
        return getId() == airlineAircraft.getId();
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of Id, keeping hashCode consistent with equals.
        return String.valueOf(getId()).hashCode();
    }
}
