/*
 * Realm-persisted record that ties an airline code and an airline-specific event code to a general
 * event code, keyed by a long Id. Public getters and setters route through the realmGet$/realmSet$
 * accessors, which a Realm proxy subclass can override to read and write the database instead of
 * the plain fields. Equality and hashing use Id alone, so two instances with the same Id are equal
 * whatever their codes.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_AirlineEventRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Arrays;

public class AirlineEvent extends RealmObject implements aero_followme_data_local_model_AirlineEventRealmProxyInterface {

  private String AirlineCode;
  private String AirlineEventCode;
  /**
   * Primary key, so it must be unique among stored AirlineEvent objects. It is also the sole
   * identity used by equals and hashCode.
   */
  @PrimaryKey
  private long Id;
  private String GeneralEventCode;

  public AirlineEvent() {
    // When the instance is a Realm proxy, its object context is injected here, before any accessor
    // can run.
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

  public String getAirlineEventCode() {
    return realmGet$AirlineEventCode();
  }

  public void setAirlineEventCode(String airlineEventCode) {
    realmSet$AirlineEventCode(airlineEventCode);
  }

  public long getId() {
    return realmGet$Id();
  }

  public void setId(long id) {
    realmSet$Id(id);
  }

  public String getGeneralEventCode() {
    return realmGet$GeneralEventCode();
  }

  public void setGeneralEventCode(String generalEventCode) {
    realmSet$GeneralEventCode(generalEventCode);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AirlineEvent)) return false;
    AirlineEvent that = (AirlineEvent) o;
    // Only Id is compared. Two unsaved objects both left at the default Id 0 count as equal.
    if (realmGet$Id() != that.realmGet$Id()) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes a one-element array holding the boxed Id, so equal Ids always give equal hashes, in
    // line with equals.
    return Arrays.hashCode(new Object[]{realmGet$Id()});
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
  public String realmGet$AirlineEventCode() {
    return AirlineEventCode;
  }

  @Override
  public void realmSet$AirlineEventCode(String value) {
    this.AirlineEventCode = value;
  }

  @Override
  public long realmGet$Id() {
    return Id;
  }

  @Override
  public void realmSet$Id(long value) {
    this.Id = value;
  }

  @Override
  public String realmGet$GeneralEventCode() {
    return GeneralEventCode;
  }

  @Override
  public void realmSet$GeneralEventCode(String value) {
    this.GeneralEventCode = value;
  }
}
