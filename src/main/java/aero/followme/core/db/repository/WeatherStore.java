/*
 * Keeps Weather rows per airport CityCode, with isForecast separating forecasts from observations.
 * replaceForecasts rewrites that split in one transaction, and the finders read it back.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.Weather;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class WeatherStore {

    private Realm realm;

    public WeatherStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Returns the newest non-forecast row for the airport by DateL, or null.
     */
    public Weather findLatestObservation(String airport) {
        RealmQuery<Weather> query = realm.where(Weather.class);
        query.equalTo("CityCode", airport)
                .equalTo("isForecast", false)
                .sort("DateL", Sort.DESCENDING);
        return query.findFirst();
    }

    public List<Weather> findForecasts(String airport) {
        RealmQuery<Weather> query = realm.where(Weather.class);
        query.equalTo("CityCode", airport)
                .equalTo("isForecast", true);
        RealmResults<Weather> queryResult = query.findAll();
        RealmList<Weather> result = new RealmList<>();
        result.addAll(queryResult);
        return result;
    }

    public void replaceForecasts(Weather latestWeather, List<Weather> pInForecasts) {
        realm.executeTransaction(realm1 -> {
            RealmQuery<Weather> query = realm1.where(Weather.class);
            query.equalTo("CityCode", latestWeather.getCityCode());
            RealmResults<Weather> queryResult = query.findAll();

            RealmList<Weather> usualForecasts = new RealmList<>();
            usualForecasts.addAll(queryResult);

            // Clearing the flag on every stored row of the city first means forecasts not in
            // pInForecasts no longer appear in findForecasts, though the rows themselves remain.
            for(Weather forecast : usualForecasts){
                forecast.setForecast(false);
            }

            for(Weather forecast : pInForecasts){
                // DateL is filled from getDateAsMilliSeconds so that ordering by DateL works for
                // the incoming forecasts.
                forecast.setDateL(forecast.getDateAsMilliSeconds());
                forecast.setForecast(true);
                realm1.copyToRealmOrUpdate(forecast);
            }

            // latestWeather is stored as an observation, so findLatestObservation can return it.
            latestWeather.setForecast(false);
            realm1.copyToRealmOrUpdate(latestWeather);
        });
    }
}
