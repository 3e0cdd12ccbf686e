/*
 * Uses the same flight key as FlightStatusRequest: flight number, departure airport code and
 * scheduled UTC departure, over the authenticated fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

import org.joda.time.DateTime;

public class RosterEvaluationProgressStatusRequest extends AuthenticatedBaseRequest {

  public String FlightNo;
  public String DepartureAirportCode;
  public DateTime ScheduledDepartureTimeUtc;
}
