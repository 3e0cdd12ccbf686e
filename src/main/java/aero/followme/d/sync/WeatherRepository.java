/*
 * Reads cached weather for an airport from WeatherStore and turns Weather records into display
 * values: a temperature string and an icon bitmap. The icon comes from a static table mapping
 * weather codes to drawables, with N-prefixed keys used for forecasts at night. It is grayed out
 * once the record is older than one hour for an observation or four hours for a forecast. The
 * staleness checks are static and compare the record's update date with the current time in UTC.
 */
package aero.followme.d.sync;

import aero.followme.R;
import aero.followme.core.db.repository.WeatherStore;
import aero.followme.data.local.model.Weather;
import aero.followme.data.local.model.WeatherCache;
import aero.followme.utilities.BitmapGrayscale;
import aero.followme.utilities.DateTimeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class WeatherRepository {

    /**
     * Source of the latest observation and the forecasts returned by loadWeatherCache.
     */
    private WeatherStore weatherDao;

    /**
     * Maps each weather code string to a drawable id. Every day key has an N-prefixed night twin;
     * most twins share the day drawable, and only a few point at night variants. The map is filled
     * once in the static block and only read afterwards.
     */
    private static final HashMap<String, Integer> iconByCode = new HashMap<>();

    static {
        iconByCode.put("395", R.drawable.weather_snow);
        iconByCode.put("392", R.drawable.weather_tstorm);
        iconByCode.put("389", R.drawable.weather_tstorm);
        iconByCode.put("386", R.drawable.weather_tstorm);
        iconByCode.put("377", R.drawable.weather_snow);
        iconByCode.put("374", R.drawable.weather_snow);
        iconByCode.put("371", R.drawable.weather_snow);
        iconByCode.put("368", R.drawable.weather_snow);
        iconByCode.put("365", R.drawable.weather_shower);
        iconByCode.put("362", R.drawable.weather_shower);
        iconByCode.put("359", R.drawable.weather_shower);
        iconByCode.put("356", R.drawable.weather_shower);
        iconByCode.put("353", R.drawable.weather_shower);
        iconByCode.put("350", R.drawable.weather_snow);
        iconByCode.put("338", R.drawable.weather_snow);
        iconByCode.put("335", R.drawable.weather_snow);
        iconByCode.put("332", R.drawable.weather_snow);
        iconByCode.put("329", R.drawable.weather_snow);
        iconByCode.put("326", R.drawable.weather_snow);
        iconByCode.put("323", R.drawable.weather_snow);
        iconByCode.put("320", R.drawable.weather_snow);
        iconByCode.put("317", R.drawable.weather_shower);
        iconByCode.put("314", R.drawable.weather_shower);
        iconByCode.put("311", R.drawable.weather_shower);
        iconByCode.put("308", R.drawable.weather_shower);
        iconByCode.put("305", R.drawable.weather_shower);
        iconByCode.put("302", R.drawable.weather_rain);
        iconByCode.put("299", R.drawable.weather_shower);
        iconByCode.put("296", R.drawable.weather_rain);
        iconByCode.put("293", R.drawable.weather_rain);
        iconByCode.put("284", R.drawable.weather_shower);
        iconByCode.put("281", R.drawable.weather_shower);
        iconByCode.put("266", R.drawable.weather_rain);
        iconByCode.put("263", R.drawable.weather_rain);
        iconByCode.put("260", R.drawable.weather_mist);
        iconByCode.put("248", R.drawable.weather_mist);
        iconByCode.put("230", R.drawable.weather_snow);
        iconByCode.put("227", R.drawable.weather_snow);
        iconByCode.put("200", R.drawable.weather_tstorm);
        iconByCode.put("185", R.drawable.weather_snow);
        iconByCode.put("182", R.drawable.weather_snow);
        iconByCode.put("179", R.drawable.weather_snow);
        iconByCode.put("176", R.drawable.weather_rain);
        iconByCode.put("143", R.drawable.weather_mist);
        iconByCode.put("122", R.drawable.weather_broken);
        iconByCode.put("119", R.drawable.weather_broken);
        iconByCode.put("116", R.drawable.weather_few);
        iconByCode.put("113", R.drawable.weather_clear);

        iconByCode.put("N395", R.drawable.weather_snow);
        iconByCode.put("N392", R.drawable.weather_tstorm);
        iconByCode.put("N389", R.drawable.weather_tstorm);
        iconByCode.put("N386", R.drawable.weather_tstorm);
        iconByCode.put("N377", R.drawable.weather_snow);
        iconByCode.put("N374", R.drawable.weather_snow);
        iconByCode.put("N371", R.drawable.weather_snow);
        iconByCode.put("N368", R.drawable.weather_snow);
        iconByCode.put("N365", R.drawable.weather_shower);
        iconByCode.put("N362", R.drawable.weather_shower);
        iconByCode.put("N359", R.drawable.weather_shower);
        iconByCode.put("N356", R.drawable.weather_shower);
        iconByCode.put("N353", R.drawable.weather_shower);
        iconByCode.put("N350", R.drawable.weather_snow);
        iconByCode.put("N338", R.drawable.weather_snow);
        iconByCode.put("N335", R.drawable.weather_snow);
        iconByCode.put("N332", R.drawable.weather_snow);
        iconByCode.put("N329", R.drawable.weather_snow);
        iconByCode.put("N326", R.drawable.weather_snow);
        iconByCode.put("N323", R.drawable.weather_snow);
        iconByCode.put("N320", R.drawable.weather_snow);
        iconByCode.put("N317", R.drawable.weather_shower);
        iconByCode.put("N314", R.drawable.weather_shower);
        iconByCode.put("N311", R.drawable.weather_shower);
        iconByCode.put("N308", R.drawable.weather_shower);
        iconByCode.put("N305", R.drawable.weather_shower);
        iconByCode.put("N302", R.drawable.weather_rain_night);
        iconByCode.put("N299", R.drawable.weather_shower);
        iconByCode.put("N296", R.drawable.weather_rain_night);
        iconByCode.put("N293", R.drawable.weather_rain_night);
        iconByCode.put("N284", R.drawable.weather_shower);
        iconByCode.put("N281", R.drawable.weather_shower);
        iconByCode.put("N266", R.drawable.weather_rain_night);
        iconByCode.put("N263", R.drawable.weather_rain_night);
        iconByCode.put("N260", R.drawable.weather_mist);
        iconByCode.put("N248", R.drawable.weather_mist);
        iconByCode.put("N230", R.drawable.weather_snow);
        iconByCode.put("N227", R.drawable.weather_snow);
        iconByCode.put("N200", R.drawable.weather_tstorm);
        iconByCode.put("N185", R.drawable.weather_snow);
        iconByCode.put("N182", R.drawable.weather_snow);
        iconByCode.put("N179", R.drawable.weather_snow);
        iconByCode.put("N176", R.drawable.weather_rain_night);
        iconByCode.put("N143", R.drawable.weather_mist);
        iconByCode.put("N122", R.drawable.weather_broken);
        iconByCode.put("N119", R.drawable.weather_broken);
        iconByCode.put("N116", R.drawable.weather_few_night);
        iconByCode.put("N113", R.drawable.weather_moon);
    }


    public WeatherRepository(WeatherStore weatherDao) {
        this.weatherDao = weatherDao;
    }

    private String weatherCodeOf(Weather w){
        return w.getWeatherCode();
    }

    /**
     * Only isInCelsius decides the suffix; every other unit is labelled °F.
     */
    private String unitSuffixOf(Weather w){
        return w.isInCelsius() ? "°C" : "°F";
    }

    /**
     * Stale once the update date plus 3,600,000 ms (one hour) is strictly before now. Updated at
     * 10:00, the record is fresh at exactly 11:00 and stale a millisecond later.
     */
    public static boolean isOlderThanOneHour(Weather item) {
        DateTime dateTime = new DateTime(item.getUpdateDate());
        long updateDate = DateTimeUtils.toUtc(dateTime).plusMillis(3600000).getMillis();
        if (updateDate < DateTimeUtils.toUtc(DateTime.now()).getMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Same test with 14,400,000 ms, which is four hours.
     */
    public static boolean isOlderThanFourHours(Weather item) {
        DateTime dateTime = new DateTime(item.getUpdateDate());
        long updateDate = DateTimeUtils.toUtc(dateTime).plusMillis(14400000).getMillis();
        if (updateDate < DateTimeUtils.toUtc(DateTime.now()).getMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Pairs the newest observation with all forecasts for the airport code exactly as the store
     * returns them, without checking either.
     */
    public WeatherCache loadWeatherCache(String airport) {
        Weather last = weatherDao.findLatestObservation(airport);
        List<Weather> forecasts = weatherDao.findForecasts(airport);

        return new WeatherCache(last, forecasts);
    }

    /**
     * Units are checked in the order Celsius, Kelvin, Fahrenheit, with the current Celsius value
     * as fallback. Each value is cut to an int by intValue, so any fraction is dropped rather than
     * rounded.
     */
    public String formatTemperature(Weather w) {
        if (w.isInCelsius()) {
            // Prefers getTemp_C; when it is null, the current Fahrenheit value is shown with a °F
            // label.
            return w.getTemp_C() != null ? w.getTemp_C().intValue() + unitSuffixOf(w) : w.getCurrentTempF().intValue() + "°F";
        } else if (w.isInKelvin()) {
            // Kelvin is shown as a bare number with no unit.
            return w.getCurrentTempK().intValue() + "";
        } else if (w.isInFahrenheit()) {
            return w.getCurrentTempF().intValue() + unitSuffixOf(w);
        } else {
            return w.getCurrentTempC().intValue() + unitSuffixOf(w);
        }
    }

    public Bitmap loadWeatherIcon(Weather w, Context context) {
        Integer drawableId;

        DateTime now = DateTime.now();

        // Forecasts use the day key from 05:00 to 22:59 device time and the N key otherwise, e.g.
        // at 23:30 code 113 becomes N113; observations always use the day key.
        if (w.isForecast()) {
            if (now.getHourOfDay() <= 22 && now.getHourOfDay() >= 5) {
                drawableId = iconByCode.get(weatherCodeOf(w));
            } else {
                drawableId = iconByCode.get("N" + weatherCodeOf(w));
            }
        } else {
            drawableId = iconByCode.get(weatherCodeOf(w));
        }

        // The code must be in iconByCode: a missing key leaves drawableId null, and unboxing it
        // for decodeResource throws NullPointerException.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // Observations turn gray after one hour and forecasts after four; fresh data returns the
        // decoded icon unchanged.
        if (!w.isForecast()) {
            if (isOlderThanOneHour(w)) {
                return BitmapGrayscale.toGrayscale(icon);
            }
        } else if (w.isForecast()) {
            if (isOlderThanFourHours(w)) {
                return BitmapGrayscale.toGrayscale(icon);
            }
        }

        return icon;
    }
}
