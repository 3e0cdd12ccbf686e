/*
 * Realm-persisted pairing of an airline code with an airport code, identified by a long Id primary
 * key. Getters and setters forward to the realmGet$/realmSet$ methods, which a Realm proxy can
 * override to work against the database. Equality and hashing depend only on Id.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_AirlineHomeBaseRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class AirlineHomeBase extends RealmObject implements aero_followme_data_local_model_AirlineHomeBaseRealmProxyInterface {

  @PrimaryKey
  private long Id;
  private String AirlineCode;
  private String AirportCode;

  public AirlineHomeBase() {
    // A Realm proxy gets its object context injected here, before its accessors are used.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public String getAirlineCode() {
    return realmGet$AirlineCode();
  }

  public void setAirlineCode(String airlineCode) {
    realmSet$AirlineCode(airlineCode);
  }

  public String getAirportCode() {
    return realmGet$AirportCode();
  }

  public void setAirportCode(String airportCode) {
    realmSet$AirportCode(airportCode);
  }

  public long getId() {
    return realmGet$Id();
  }

  public void setId(long id) {
    realmSet$Id(id);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AirlineHomeBase)) return false;
    AirlineHomeBase that = (AirlineHomeBase) o;
    // Instances with the same Id are equal regardless of airline or airport code.
    if (realmGet$Id() != that.realmGet$Id()) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the decimal text of Id. For example, Id 7 hashes as "7".hashCode(), which is 55, and
    // equal Ids always give equal strings, matching equals.
    return String.valueOf(realmGet$Id()).hashCode();
  }

  @Override
  public String realmGet$AirlineCode() {
    return AirlineCode;
  }

  @Override
  public void realmSet$AirlineCode(String value) {
    this.AirlineCode = value;
  }

  @Override
  public String realmGet$AirportCode() {
    return AirportCode;
  }

  @Override
  public void realmSet$AirportCode(String value) {
    this.AirportCode = value;
  }

  @Override
  public long realmGet$Id() {
    return Id;
  }

  @Override
  public void realmSet$Id(long value) {
    this.Id = value;
  }
}
