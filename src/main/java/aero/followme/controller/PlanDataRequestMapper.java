/*
 * Builds the outgoing PlanDataRequestDTO from a local PlanData entry. It copies codes, flight data
 * and the private flag, turns the stored millisecond times into Joda DateTime values, and adds the
 * owning user's home base airport when a user is attached.
 */
package aero.followme.controller;

import aero.followme.data.local.model.PlanData;
import aero.followme.data.remote.followme.model.PlanDataRequestDTO;

import org.joda.time.DateTime;

public class PlanDataRequestMapper implements Converter<PlanData, PlanDataRequestDTO> {

  @Override
  public PlanDataRequestDTO convert(PlanData from) {
    PlanDataRequestDTO planDataRequest = new PlanDataRequestDTO();

    planDataRequest.setAircraftCode(from.getAircraftCode());
    planDataRequest.setAirlineCode(from.getAirlineCode());
    planDataRequest.setAirlineEventCode(from.getAirlineEventCode());
    planDataRequest.setDeparture(from.getDeparture());
      // The stored millisecond value is wrapped in a Joda DateTime for the request, and the
      // destination time below is handled the same way.
      planDataRequest.setDepartureTime(new DateTime(from.getDepartureDateTimeL()));
    planDataRequest.setDestination(from.getDestination());
      planDataRequest.setDestinationTime(new DateTime(from.getDestinationDateTimeL()));
    planDataRequest.setEntityId(from.getId());
    planDataRequest.setFlightEventType(from.getFlightEventType());
    planDataRequest.setFlightNo(from.getFlightNo());
    planDataRequest.setGeneralAircraftCode(from.getGeneralAircraftCode());
    planDataRequest.setGeneralEventCode(from.getGeneralEventCode());
    planDataRequest.setItemType(from.getItemType());
    // Without an attached user, the home base code is simply left unset.
    if (from.getUser() != null)
      planDataRequest.setUserHomeBaseAirportCode(from.getUser().getAirportHomeBaseCode());
    planDataRequest.setPrivate(from.getPrivate());

    return planDataRequest;
  }

}
