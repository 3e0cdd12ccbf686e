/*
 * Realm-stored weather record for one date, either current or forecast, keyed by a long Id. It
 * carries temperatures in Kelvin, Celsius and Fahrenheit, a weather code and an update time. The
 * no-arg constructor picks Celsius as the display unit and stamps the creation time.
 * getDateAsMilliSeconds turns the stored Date string into a long. A static table maps weather code
 * strings, plain and N-prefixed, to drawable resource ids.
 */
package aero.followme.data.local.model;

import aero.followme.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;

import org.joda.time.DateTime;

public class Weather extends RealmObject {

    private String CityCode;
    private boolean isForecast;
    private String Date;
    private long DateL;
    /**
     * Realm primary key, which must be unique across stored Weather rows; it is also the only
     * identifying field that crosses Weather$$Parcelable.
     */
    @PrimaryKey
    private long Id;

    public String getCityCode() {return CityCode;}
    public void setForecast(boolean forecast) {this.isForecast = forecast;}
    public boolean isForecast() {return isForecast;}
    /**
     * setDate feeds getDateAsMilliSeconds; setDateL stores a separate numeric value that this
     * class never derives from Date.
     */
    public void setDate(String date) {this.Date = date;}
    public void setDateL(long dateL) {this.DateL = dateL;}
    /**
     * A null Date returns 0. A Date shorter than eight characters throws
     * StringIndexOutOfBoundsException, and a middle that is not a plain long throws
     * NumberFormatException. For a 21-character Date, indices 6 through 18 are parsed.
     */
    public long getDateAsMilliSeconds() {
        // Drops the six-character prefix and two-character suffix around the milliseconds
        return (this.Date != null) ? Long.parseLong(this.Date.substring(6, this.Date.length() - 2)) : 0 ;
    }

    /**
     * Weather$$Parcelable builds instances through this constructor, so every rebuilt Weather also
     * starts in Celsius, with updateDate set to the current Joda-Time milliseconds rather than to
     * any earlier value.
     */
    public Weather() {
        this.inCelsius = true;
        this.inKelvin = false;
        this.inFahrenheit = false;
        this.updateDate = DateTime.now().getMillis();
    }

    public void setId(long id) {
        this.Id = id;
    }
    public long getId() {
        return Id;
    }

    /**
     * Boxed temperatures stay null until set, so callers of the Kelvin, Celsius and Fahrenheit
     * getters must handle null before unboxing.
     */
    private Double CurrentTempK;
    private Double TempMinK;
    private Double TempMaxK;
    private Double CurrentTempC;
    private Integer TemperatureNight;
    private Double CurrentTempF;
    private Double TempMinF;
    private Double TempMaxF;
    /**
     * Display unit flags; the constructor makes Celsius the only true one.
     */
    private boolean inCelsius;
    private boolean inKelvin;
    private boolean inFahrenheit;
    /**
     * Maps a weather code string to a drawable resource id. Each plain code has an N-prefixed twin
     * pointing to the same drawable, except where the plain code maps to weather_rain (its twin
     * uses weather_rain_night) and for 116 and 113 (their twins use the few-night and moon
     * drawables). A code absent from the table gives null from get. Being static, the table is
     * built once per class load and is not a stored Realm field.
     */
    private static final HashMap<String, Integer> imageMap;
    static {
        imageMap = new HashMap<>();
        imageMap.put("395", R.drawable.weather_snow);
        imageMap.put("392", R.drawable.weather_tstorm);
        imageMap.put("389", R.drawable.weather_tstorm);
        imageMap.put("386", R.drawable.weather_tstorm);
        imageMap.put("377", R.drawable.weather_snow);
        imageMap.put("374", R.drawable.weather_snow);
        imageMap.put("371", R.drawable.weather_snow);
        imageMap.put("368", R.drawable.weather_snow);
        imageMap.put("365", R.drawable.weather_shower);
        imageMap.put("362", R.drawable.weather_shower);
        imageMap.put("359", R.drawable.weather_shower);
        imageMap.put("356", R.drawable.weather_shower);
        imageMap.put("353", R.drawable.weather_shower);
        imageMap.put("350", R.drawable.weather_snow);
        imageMap.put("338", R.drawable.weather_snow);
        imageMap.put("335", R.drawable.weather_snow);
        imageMap.put("332", R.drawable.weather_snow);
        imageMap.put("329", R.drawable.weather_snow);
        imageMap.put("326", R.drawable.weather_snow);
        imageMap.put("323", R.drawable.weather_snow);
        imageMap.put("320", R.drawable.weather_snow);
        imageMap.put("317", R.drawable.weather_shower);
        imageMap.put("314", R.drawable.weather_shower);
        imageMap.put("311", R.drawable.weather_shower);
        imageMap.put("308", R.drawable.weather_shower);
        imageMap.put("305", R.drawable.weather_shower);
        imageMap.put("302", R.drawable.weather_rain);
        imageMap.put("299", R.drawable.weather_shower);
        imageMap.put("296", R.drawable.weather_rain);
        imageMap.put("293", R.drawable.weather_rain);
        imageMap.put("284", R.drawable.weather_shower);
        imageMap.put("281", R.drawable.weather_shower);
        imageMap.put("266", R.drawable.weather_rain);
        imageMap.put("263", R.drawable.weather_rain);
        imageMap.put("260", R.drawable.weather_mist);
        imageMap.put("248", R.drawable.weather_mist);
        imageMap.put("230", R.drawable.weather_snow);
        imageMap.put("227", R.drawable.weather_snow);
        imageMap.put("200", R.drawable.weather_tstorm);
        imageMap.put("185", R.drawable.weather_snow);
        imageMap.put("182", R.drawable.weather_snow);
        imageMap.put("179", R.drawable.weather_snow);
        imageMap.put("176", R.drawable.weather_rain);
        imageMap.put("143", R.drawable.weather_mist);
        imageMap.put("122", R.drawable.weather_broken);
        imageMap.put("119", R.drawable.weather_broken);
        imageMap.put("116", R.drawable.weather_few);
        imageMap.put("113", R.drawable.weather_clear);
        //N == Night icons
        imageMap.put("N395", R.drawable.weather_snow);
        imageMap.put("N392", R.drawable.weather_tstorm);
        imageMap.put("N389", R.drawable.weather_tstorm);
        imageMap.put("N386", R.drawable.weather_tstorm);
        imageMap.put("N377", R.drawable.weather_snow);
        imageMap.put("N374", R.drawable.weather_snow);
        imageMap.put("N371", R.drawable.weather_snow);
        imageMap.put("N368", R.drawable.weather_snow);
        imageMap.put("N365", R.drawable.weather_shower);
        imageMap.put("N362", R.drawable.weather_shower);
        imageMap.put("N359", R.drawable.weather_shower);
        imageMap.put("N356", R.drawable.weather_shower);
        imageMap.put("N353", R.drawable.weather_shower);
        imageMap.put("N350", R.drawable.weather_snow);
        imageMap.put("N338", R.drawable.weather_snow);
        imageMap.put("N335", R.drawable.weather_snow);
        imageMap.put("N332", R.drawable.weather_snow);
        imageMap.put("N329", R.drawable.weather_snow);
        imageMap.put("N326", R.drawable.weather_snow);
        imageMap.put("N323", R.drawable.weather_snow);
        imageMap.put("N320", R.drawable.weather_snow);
        imageMap.put("N317", R.drawable.weather_shower);
        imageMap.put("N314", R.drawable.weather_shower);
        imageMap.put("N311", R.drawable.weather_shower);
        imageMap.put("N308", R.drawable.weather_shower);
        imageMap.put("N305", R.drawable.weather_shower);
        imageMap.put("N302", R.drawable.weather_rain_night);
        imageMap.put("N299", R.drawable.weather_shower);
        imageMap.put("N296", R.drawable.weather_rain_night);
        imageMap.put("N293", R.drawable.weather_rain_night);
        imageMap.put("N284", R.drawable.weather_shower);
        imageMap.put("N281", R.drawable.weather_shower);
        imageMap.put("N266", R.drawable.weather_rain_night);
        imageMap.put("N263", R.drawable.weather_rain_night);
        imageMap.put("N260", R.drawable.weather_mist);
        imageMap.put("N248", R.drawable.weather_mist);
        imageMap.put("N230", R.drawable.weather_snow);
        imageMap.put("N227", R.drawable.weather_snow);
        imageMap.put("N200", R.drawable.weather_tstorm);
        imageMap.put("N185", R.drawable.weather_snow);
        imageMap.put("N182", R.drawable.weather_snow);
        imageMap.put("N179", R.drawable.weather_snow);
        imageMap.put("N176", R.drawable.weather_rain_night);
        imageMap.put("N143", R.drawable.weather_mist);
        imageMap.put("N122", R.drawable.weather_broken);
        imageMap.put("N119", R.drawable.weather_broken);
        imageMap.put("N116", R.drawable.weather_few_night);
        imageMap.put("N113", R.drawable.weather_moon);
    }

    public boolean isInCelsius() {
        return this.inCelsius;
    }
    public boolean isInFahrenheit() {
        return this.inFahrenheit;
    }
    public boolean isInKelvin() {
        return this.inKelvin;
    }


    private String weatherCode;
    private String observation_time;
    private Double temp_C;
    private Integer mintempC;
    private Integer maxtempC;
    private Integer WeatherId;
    private String WeatherIconUrl;
    /**
     * Creation time in milliseconds, set by the constructor; because it is not parceled, a rebuilt
     * Weather reports when it was rebuilt.
     */
    private long updateDate;
    public String getWeatherCode() { return this.weatherCode; }
    public Double getTemp_C() {return this.temp_C;}
    public long getUpdateDate() {return this.updateDate;}


    public Double getCurrentTempK() { return CurrentTempK; }
    public Double getCurrentTempC() { return CurrentTempC; }
    public Double getCurrentTempF() { return CurrentTempF; }
}
