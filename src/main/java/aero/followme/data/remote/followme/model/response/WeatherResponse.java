/*
 * Status fields plus the current weather and a list of further weather entries.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.local.model.Weather;

import java.util.List;

public class WeatherResponse extends GeneralResponse {
    public Weather CurrentWeather;
    public List<Weather> Value;
}
