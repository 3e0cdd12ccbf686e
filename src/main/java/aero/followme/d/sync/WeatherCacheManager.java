/*
 * Serves weather per airport from an in-memory map, then from the database, and starts a network
 * fetch when neither holds a fresh entry. Freshness is judged by the age of the current-weather
 * record: one hour normally, four hours when the longer term is asked for. Fetches are
 * asynchronous: getWeather returns at once with whatever it has, possibly stale or null, and the
 * response later fills both the map and the database. A set of pending airport codes keeps one
 * fetch per airport at a time and is cleared on every error path so a later lookup can try again.
 */
package aero.followme.d.sync;

import aero.followme.FollowMe;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.WeatherStore;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.Weather;
import aero.followme.data.local.model.WeatherCache;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.response.WeatherResponse;
import aero.followme.utilities.NetworkUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Manages weather data fetches and caching per airport code
 */

public class WeatherCacheManager {

    private ApiClient apiClient;

    private Map<String, WeatherCache> weatherCache;
    /**
     * Holds airport codes whose fetch has started but not yet finished. The code is added in
     * fetchWeather and removed once the response is stored or fails.
     */
    private Set<String> pendingAirportCodes;

    public WeatherCacheManager(ApiClient apiClient){

        this.apiClient = apiClient;

        weatherCache = new HashMap<>();
        pendingAirportCodes = new HashSet<>();

    }

    /**
     * Valid means an entry exists, has current weather, and that weather is not too old. For
     * example, weather two hours old fails the one-hour check but passes when applyLongerTerm
     * selects the four-hour limit.
     */
    private boolean isCacheValid(WeatherCache cache, boolean applyLongerTerm) {

        if (!applyLongerTerm) {

            return cache != null && cache.getCurrentWeather() != null && !WeatherRepository.isOlderThanOneHour(cache.getCurrentWeather());
        } else {

            return cache != null && cache.getCurrentWeather() != null && !WeatherRepository.isOlderThanFourHours(cache.getCurrentWeather());
        }
    }

    /**
     * Clears the pending mark using the response's city code, then caches both the current weather
     * and the forecast list under that code. It also has WeatherStore replace the stored
     * forecasts, so the next getWeather finds them in memory.
     */
    private void storeWeatherResponse(WeatherResponse response, WeatherStore weatherDao) {


        Weather currentWeather = response.CurrentWeather;

        if (currentWeather != null) {

            pendingAirportCodes.remove(currentWeather.getCityCode());

        }


        WeatherCache newWeatherCache = new WeatherCache(response.CurrentWeather, response.Value);

        weatherCache.put(response.CurrentWeather.getCityCode(), newWeatherCache);


        List<Weather> values = response.Value;

        weatherDao.replaceForecasts(response.CurrentWeather, values);
    }

    private void fetchWeather(final Airport airport) {

        // A fetch already in progress for this code is not repeated; the caller keeps the result
        // it already got.
        if (pendingAirportCodes.contains(airport.getCode())) {
            return;
        }

        pendingAirportCodes.add(airport.getCode());

        Call<WeatherResponse> call = apiClient.getWeatherCall(airport.getCode(), airport.getLatitude(), airport.getLongitude());

        call.enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Call<aero.followme.data.remote.followme.model.response.WeatherResponse> call, Response<aero.followme.data.remote.followme.model.response.WeatherResponse> response) {


                if (response == null) {
                    return;
                }

                WeatherResponse weatherResponse = response.body();

                // A missing body or an error body clears the pending mark, so the next lookup can
                // fetch again.
                if (weatherResponse == null || weatherResponse.hasError()) {
                    pendingAirportCodes.remove(airport.getCode());
                    return;
                }

                try {

                    Realm realm = RepositoryProvider.getRealm();

                    try {

                        WeatherStore dao = new WeatherStore(realm);

                        storeWeatherResponse(weatherResponse, dao);

                    } finally {

                        if (realm != null) { realm.close(); }

                    }

                } catch (Exception e) {
                    // failures while storing are not cached; clearing the mark lets a later lookup try again
                    pendingAirportCodes.remove(airport.getCode());
                }
            }

            @Override
            public void onFailure(Call<aero.followme.data.remote.followme.model.response.WeatherResponse> call, Throwable t) {

                // A transport failure also clears the pending mark, for the same reason.
                pendingAirportCodes.remove(airport.getCode());

            }
        });
    }

    /**
     * Checks memory first, then the database; a valid database entry is copied into memory. A null
     * airport returns null, because the exception from reading its code is swallowed and the null
     * check then skips everything.
     */
    public WeatherCache getWeather(Airport airport, boolean applyLongerTerm) {

        String airportCode = "";

        try {
            airportCode = airport.getCode();
        } catch (Exception e) {
        }

        if (airport != null) {

            WeatherCache weatherCacheEntry = weatherCache.get(airportCode);

            if (isCacheValid(weatherCacheEntry, applyLongerTerm)) {

                return weatherCacheEntry;

            } else {

                WeatherCache weatherCacheFromDatabase = RepositoryProvider.getInstance().getAppUserRepository().loadWeatherCache(airportCode);

                if (isCacheValid(weatherCacheFromDatabase, applyLongerTerm)) {

                    weatherCache.put(airportCode, weatherCacheFromDatabase);

                    return weatherCacheFromDatabase;

                } else {

                    // Without a connection no fetch is started. Either way the database entry is
                    // returned, even when it is stale or null, so callers must handle both.
                    if (NetworkUtils.isConnected(FollowMe.getContext())) {
                        fetchWeather(airport);
                    }

                    return weatherCacheFromDatabase;
                }
            }
        }

        return null;
    }
}
