/*
 * Request sent without user id or token, with boxed coordinates that may stay null and a city
 * code.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.BaseRequest;

public class WeatherRequest extends BaseRequest {
    public Double Latitude;
    public Double Longitude;
    public String CityCode;
}
