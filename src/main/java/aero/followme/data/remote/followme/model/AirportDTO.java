/*
 * Gson data holder for one airport: its code and name, its city in four languages, its country,
 * its position as latitude, longitude and altitude, and its time-zone data. Only the English city
 * field carries @SerializedName. Under Gson's default naming, each other field is bound to a JSON
 * key spelled exactly like the field, so renaming one of those fields also renames its key. The
 * getters and setters pass values through unchanged.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class AirportDTO {

    /**
     * These capitalised names double as JSON keys, such as "Code" and "Name", so their case must
     * match the payload.
     */
    private String Code;
    private String Name;
    /**
     * Filled from the JSON key "City", not "city_EN", and getCity_EN reads it back.
     */
    @SerializedName("City")
    private String city_EN;
    /**
     * Under default naming these bind to the keys "City_FR", "City_ES" and "City_DE" as written.
     */
    private String City_FR;
    private String City_ES;
    private String City_DE;
    private String Country;
    /**
     * A primitive int, unlike the long ids in other DTOs here, so it defaults to 0 when absent.
     */
    private int Id;
    /**
     * Held as a String rather than a flag, and passed through unchanged.
     */
    private String DST;
    /**
     * A float offset that defaults to 0 when absent, which cannot be told apart from a real zero
     * offset.
     */
    private float Timezone;
    /**
     * Primitive doubles, so a missing coordinate reads as 0.0 rather than null.
     */
    private double Latitude;
    private double Longitude;
    private double Altitude;
    private String TimezoneWindowsName;
    private String TimezoneName;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCity_EN() {
        return city_EN;
    }

    public void setCity_EN(String city_EN) {
        this.city_EN = city_EN;
    }

    public String getCity_FR() {
        return City_FR;
    }

    public void setCity_FR(String city_FR) {
        City_FR = city_FR;
    }

    public String getCity_ES() {
        return City_ES;
    }

    public void setCity_ES(String city_ES) {
        City_ES = city_ES;
    }

    public String getCity_DE() {
        return City_DE;
    }

    public void setCity_DE(String city_DE) {
        City_DE = city_DE;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDST() {
        return DST;
    }

    public void setDST(String DST) {
        this.DST = DST;
    }

    public float getTimezone() {
        return Timezone;
    }

    public void setTimezone(float timezone) {
        Timezone = timezone;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getAltitude() {
        return Altitude;
    }

    public void setAltitude(double altitude) {
        Altitude = altitude;
    }

    public String getTimezoneWindowsName() {
        return TimezoneWindowsName;
    }

    public void setTimezoneWindowsName(String timezoneWindowsName) {
        TimezoneWindowsName = timezoneWindowsName;
    }

    public String getTimezoneName() {
        return TimezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        TimezoneName = timezoneName;
    }
}
