/*
 * Builds a local FlightStatus from a FlightStatusDTO. It copies the flight number, both airport
 * codes, the six UTC scheduled, estimated and actual times and the aircraft code as they are, and
 * turns the three raw status codes into status values through lookups.
 */
package aero.followme.controller;

import aero.followme.data.local.model.FlightStatus;
import aero.followme.data.local.model.FlightStatusCode;
import aero.followme.data.local.model.FlightTimeStatusCode;
import aero.followme.data.remote.followme.model.FlightStatusDTO;

public class FlightStatusMapper implements Converter<FlightStatusDTO, FlightStatus> {

  @Override
  public FlightStatus convert(FlightStatusDTO from) {
    FlightStatus flightStatus = new FlightStatus();

    flightStatus.setFlightNumber(from.FlightNo);
    flightStatus.setDeparture(from.DepartureAirportCode);
    // The arrival airport is stored as the destination, and further down AircraftCode becomes
    // aircraftType; the time values pass through without conversion.
    flightStatus.setDestination(from.ArrivalAirportCode);
    flightStatus.setScheduledDeparture(from.ScheduledDepartureTimeUTC);
    flightStatus.setScheduledArrival(from.ScheduledArrivalTimeUTC);
    flightStatus.setEstimatedDeparture(from.EstimatedDepartureTimeUTC);
    flightStatus.setEstimatedArrival(from.EstimatedArrivalTimeUTC);
    flightStatus.setActualDeparture(from.ActualDepartureTimeUTC);
    flightStatus.setActualArrival(from.ActualArrivalTimeUTC);
    // Raw codes are resolved with FlightStatusCode.get and FlightTimeStatusCode.get, so what an
    // unknown code yields depends on those lookups.
    flightStatus.setStatus(FlightStatusCode.get(from.FlightStatusCode));
    flightStatus.setDepartureTimeStatus(FlightTimeStatusCode.get(from.DepartureTimeStatusCode));
    flightStatus.setArrivalTimeStatus(FlightTimeStatusCode.get(from.ArrivalTimeStatusCode));
    flightStatus.setAircraftType(from.AircraftCode);

    return flightStatus;
  }
}
