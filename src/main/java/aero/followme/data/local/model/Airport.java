/*
 * Realm-persisted airport record holding a code, a name, city names in English, German, Spanish
 * and French, a country, coordinates, an altitude, a timezone offset and two timezone names, keyed
 * by an int Id. Accessors forward to the realmGet$/realmSet$ methods, which a Realm proxy can
 * override. On top of the raw fields, getCity picks a city name for the device language,
 * getFullFormatedName builds the "City (CODE)" label that toString also returns, and
 * normalizedAirportName replaces umlauts and ß in that label. validAirportCode checks a code
 * against an AirportStore bound to a caller-supplied Realm. Equality and hashing depend only on
 * Id.
 */
package aero.followme.data.local.model;

import aero.followme.core.db.repository.AirportStore;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.Language;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_AirportRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class Airport extends RealmObject implements aero_followme_data_local_model_AirportRealmProxyInterface {

  private String city_EN;
  private String City_DE;
  private String City_ES;
  private String City_FR;
  private String Code;
  private String Country;
  private double Altitude;
  private String DST;
  /**
   * Primary key, and the only field used by equals and hashCode.
   */
  @PrimaryKey
  private int Id;
  private double Latitude;
  private double Longitude;
  private String Name;
  /**
   * Held as a float, so non-integer values fit. The parcel wrapper writes it with writeFloat to
   * match.
   */
  private float Timezone;
  private String TimezoneName;
  private String TimezoneWindowsName;

  /**
   * Copies each field from another Airport by reading its getters once, so later changes to the
   * source do not show in the copy. A null argument throws NullPointerException at the first
   * getter call.
   */
  public Airport(Airport airport){
    // Context injection for a proxy happens before the setters below run, so they work on a fully
    // set-up proxy.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$Id(airport.getId());
    realmSet$Code(airport.getCode());
    realmSet$Name(airport.getName());
    realmSet$city_EN(airport.getCity_EN());
    realmSet$City_DE(airport.getCity_DE());
    realmSet$City_ES(airport.getCity_ES());
    realmSet$City_FR(airport.getCity_FR());
    realmSet$Country(airport.getCountry());
    realmSet$Latitude(airport.getLatitude());
    realmSet$Longitude(airport.getLongitude());
    realmSet$Altitude(airport.getAltitude());
    realmSet$Timezone(airport.getTimezone());
    realmSet$DST(airport.getDST());
    realmSet$TimezoneName(airport.getTimezoneName());
    realmSet$TimezoneWindowsName(airport.getTimezoneWindowsName());
  }

  public String getCode() {
    return realmGet$Code();
  }

  public void setCode(String code) {
    realmSet$Code(code);
  }

  public String getName() {
    return realmGet$Name();
  }

  public void setName(String name) {
    realmSet$Name(name);
  }

  public String getCity_EN() {
    return realmGet$city_EN();
  }

  public void setCity_EN(String city) {
    realmSet$city_EN(city);
  }

  public String getCity_DE() {
    return realmGet$City_DE();
  }

  public void setCity_DE(String city_DE) {
    realmSet$City_DE(city_DE);
  }

  public String getCity_ES() {
    return realmGet$City_ES();
  }

  public void setCity_ES(String city_ES) {
    realmSet$City_ES(city_ES);
  }

  public String getCity_FR() {
    return realmGet$City_FR();
  }

  public void setCity_FR(String city_FR) {
    realmSet$City_FR(city_FR);
  }

  public String getCountry() {
    return realmGet$Country();
  }

  public void setCountry(String country) {
    realmSet$Country(country);
  }

  public double getLatitude() {
    return realmGet$Latitude();
  }

  public void setLatitude(double latitude) {
    realmSet$Latitude(latitude);
  }

  public double getLongitude() {
    return realmGet$Longitude();
  }

  public void setLongitude(double longitude) {
    realmSet$Longitude(longitude);
  }

  /**
   * Private, so within this class only the copy constructor reads it.
   */
  private double getAltitude() {
    return realmGet$Altitude();
  }

  public void setAltitude(double altitude) {
    realmSet$Altitude(altitude);
  }

  public float getTimezone() {
    return realmGet$Timezone();
  }

  public void setTimezone(float timezone) {
    realmSet$Timezone(timezone);
  }

  public String getDST() {
    return realmGet$DST();
  }

  public void setDST(String DST) {
    realmSet$DST(DST);
  }

  public String getTimezoneName() {
    return realmGet$TimezoneName();
  }

  public void setTimezoneName(String timezoneNamem) {
    realmSet$TimezoneName(timezoneNamem);
  }

  public String getTimezoneWindowsName() {
    return realmGet$TimezoneWindowsName();
  }

  public void setTimezoneWindowsName(String TimezoneWindowsName) {
    realmSet$TimezoneWindowsName(TimezoneWindowsName);
  }

  public int getId() {
    return realmGet$Id();
  }

  public void setId(int id) {
    realmSet$Id(id);
  }

  public String getCity(){
    // The device language picks the branch. For German, Spanish or French, a translation that
    // AppUtils.isNotBlank rejects yields "" rather than falling back to English. Any other
    // language returns city_EN as stored, which may be null.
    switch (Language.fromDeviceLocale()) {
      case GERMAN:
        return AppUtils.isNotBlank(getCity_DE()) ? getCity_DE() : "";
      case SPANISH:
        return AppUtils.isNotBlank(getCity_ES()) ? getCity_ES() : "";
      case FRENCH:
        return AppUtils.isNotBlank(getCity_FR()) ? getCity_FR() : "";
      default:
        return getCity_EN();
    }
  }

  public String getFullFormatedName() {
    // Example: city "Berlin" and code "BER" give "Berlin (BER)". A null city or code appears as
    // the text "null", because String.format renders null that way.
    return String.format("%s (%s)", getCity(), getCode());
  }

  public String normalizedAirportName(){
    // Starts from the formatted label, so the result still ends with the code in parentheses. For
    // example, "München (MUC)" becomes "Munchen (MUC)" after the ü replacement.
    String normalizedName = getFullFormatedName();
    return normalizedName.replace("ü", "u")
        .replace("ö", "o")
        .replace("ä", "a")
        .replace("ß", "b")
        .replace("Ü(?=[a-zäöüß ])", "u")
        .replace("Ö(?=[a-zäöüß ])", "o")
        .replace("Ä(?=[a-zäöüß ])", "a")
        .replace("Ü", "u")
        .replace("Ö", "o")
        .replace("Ä", "a");
  }

  @Override
  public String toString() {
    // Display code that converts an Airport to a string gets the same "City (CODE)" label.
    return getFullFormatedName();
  }

  /**
   * Package-private lookup. It returns the code of the airport that AirportStore finds for the
   * argument, as stored rather than as passed, or null when nothing is found. The caller owns the
   * Realm instance passed in.
   */
  static String validAirportCode(String code, Realm realm) {
    Airport result = new AirportStore(realm).findByCode(code);
    if (result != null) {
      return result.getCode();
    } else {
      return null;
    }
  }

  /**
   * No-argument constructor. Airport$$Parcelable.read uses it to create an empty Airport before
   * filling its fields.
   */
  public Airport() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Airport)) return false;
    Airport airport = (Airport) o;
    // Airports with the same Id are equal even if their names, codes or coordinates differ.
    if (realmGet$Id() != airport.realmGet$Id()) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the decimal text of Id. For example, Id 7 gives "7".hashCode(), which is 55,
    // consistent with Id-only equality.
    return String.valueOf(realmGet$Id()).hashCode();
  }

  @Override
  public double realmGet$Altitude() {
    return Altitude;
  }

  @Override
  public void realmSet$Altitude(double value) {
    this.Altitude = value;
  }

  @Override
  public String realmGet$City_DE() {
    return City_DE;
  }

  @Override
  public void realmSet$City_DE(String value) {
    this.City_DE = value;
  }

  @Override
  public String realmGet$City_ES() {
    return City_ES;
  }

  @Override
  public void realmSet$City_ES(String value) {
    this.City_ES = value;
  }

  @Override
  public String realmGet$City_FR() {
    return City_FR;
  }

  @Override
  public void realmSet$City_FR(String value) {
    this.City_FR = value;
  }

  @Override
  public String realmGet$Code() {
    return Code;
  }

  @Override
  public void realmSet$Code(String value) {
    this.Code = value;
  }

  @Override
  public String realmGet$Country() {
    return Country;
  }

  @Override
  public void realmSet$Country(String value) {
    this.Country = value;
  }

  @Override
  public String realmGet$DST() {
    return DST;
  }

  @Override
  public void realmSet$DST(String value) {
    this.DST = value;
  }

  @Override
  public int realmGet$Id() {
    return Id;
  }

  @Override
  public void realmSet$Id(int value) {
    this.Id = value;
  }

  @Override
  public double realmGet$Latitude() {
    return Latitude;
  }

  @Override
  public void realmSet$Latitude(double value) {
    this.Latitude = value;
  }

  @Override
  public double realmGet$Longitude() {
    return Longitude;
  }

  @Override
  public void realmSet$Longitude(double value) {
    this.Longitude = value;
  }

  @Override
  public String realmGet$Name() {
    return Name;
  }

  @Override
  public void realmSet$Name(String value) {
    this.Name = value;
  }

  @Override
  public float realmGet$Timezone() {
    return Timezone;
  }

  @Override
  public void realmSet$Timezone(float value) {
    this.Timezone = value;
  }

  @Override
  public String realmGet$TimezoneName() {
    return TimezoneName;
  }

  @Override
  public void realmSet$TimezoneName(String value) {
    this.TimezoneName = value;
  }

  @Override
  public String realmGet$TimezoneWindowsName() {
    return TimezoneWindowsName;
  }

  @Override
  public void realmSet$TimezoneWindowsName(String value) {
    this.TimezoneWindowsName = value;
  }

  @Override
  public String realmGet$city_EN() {
    return city_EN;
  }

  @Override
  public void realmSet$city_EN(String value) {
    this.city_EN = value;
  }
}
