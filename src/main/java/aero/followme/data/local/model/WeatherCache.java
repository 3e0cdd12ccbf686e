/*
 * Pairs one current Weather with a list of forecast Weather objects.
 */
package aero.followme.data.local.model;

import java.util.List;

public class WeatherCache
{
    private List<Weather> forecastWeather;
    private Weather currentWeather;

    /**
     * Keeps both references as passed, without copying, so later changes to the list show through
     * the getter.
     */
    public WeatherCache( Weather currentWeather, List<Weather> forecastWeather )
    {
        this.currentWeather = currentWeather;
        this.forecastWeather = forecastWeather;
    }

    public Weather getCurrentWeather()
    {
        return currentWeather;
    }

    public List<Weather> getForecastWeather()
    {
        return forecastWeather;
    }
}
