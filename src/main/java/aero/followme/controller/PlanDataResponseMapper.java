/*
 * Turns a server PlanDataResponseDTO into a local PlanData. It copies the plain fields, then
 * resolves related objects from Realm: the general event by code, the owning user by the email
 * given at construction, and both airports by code. The stores are built once in the constructor
 * from the supplied Realm, so every conversion queries that same Realm.
 */
package aero.followme.controller;

import aero.followme.core.db.repository.GeneralEventStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;

import io.realm.Realm;

public class PlanDataResponseMapper implements Converter<PlanDataResponseDTO, PlanData> {

  private String userEmail;
  private UserStore userDao;
  private AirportStore airportDao;
  private GeneralEventStore generalEventDao;

    public PlanDataResponseMapper(Realm realm, String userEmail) {
    this.userEmail = userEmail;
    userDao = new UserStore(realm);
    airportDao = new AirportStore(realm);
    generalEventDao = new GeneralEventStore(realm);
  }

  @Override
  public PlanData convert(PlanDataResponseDTO from) {
    PlanData planData = new PlanData();

    planData.setId(from.getId());
    planData.setAircraftCode(from.getAircraftCode());
    planData.setAirlineEventCode(from.getAirlineEventCode());
      // Both DTO times must be non-null, because getMillis is called on them directly; they are
      // stored as epoch milliseconds.
      planData.setDepartureDateTimeL(from.getDepartureTime().getMillis());
    planData.setDestinationDateTimeL(from.getDestinationTime().getMillis());
    planData.setFlightNo(from.getFlightNo());
    planData.setGeneralAircraftCode(from.getGeneralAircraftCode());
    planData.setItemType(from.getItemType());
    planData.setFlightEventType(from.getFlightEventType());
    planData.setPrivate(from.isPrivate());
    planData.setUserEmail(userEmail);
    planData.setAirlineCode(from.getAirlineCode());
    planData.setGeneralEventCode(from.getGeneralEventCode());
    // The code is read back from planData after being set, so no event lookup runs when the DTO
    // has no general event code.
    if (planData.getGeneralEventCode() != null) {
      planData.setGeneralEvent(generalEventDao.findByCode(planData.getGeneralEventCode()));
    }
    planData.setDeparture(from.getDeparture());
    planData.setDestination(from.getDestination());
    // The user comes from the constructor's email, not from the DTO. When that user is found, its
    // last name is also stored as the resolved key.
    planData.setUser(userDao.findByEmail(userEmail));
    if (planData.getUser() != null) {
      planData.setUser__resolvedKey(planData.getUser().getLastName());
    }
    planData.setDepartureAirport(airportDao.copyByCode(from.getDeparture()));
    planData.setDestinationAirport(airportDao.copyByCode(from.getDestination()));

    return planData;
  }

}
