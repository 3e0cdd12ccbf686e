/*
 * Identifies a flight by number, departure airport code and scheduled UTC departure time, on an
 * authenticated request.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

import org.joda.time.DateTime;

public class FlightStatusRequest extends AuthenticatedBaseRequest {
  public String FlightNo;
  public String DepartureAirportCode;
  public DateTime ScheduledDepartureTimeUtc;
}
