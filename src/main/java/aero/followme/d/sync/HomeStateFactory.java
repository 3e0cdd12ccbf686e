/*
 * Chooses the status object for a user's home screen from their locally stored plans. With a
 * current plan it returns an in-flight status for a real flight leg and a ground status for
 * anything else. Without a current plan it builds a ground status around the next flight and the
 * airport where the last plan left the user. All lookups and the returned status share the Realm
 * given to the constructor.
 */
package aero.followme.d.sync;

import aero.followme.FollowMe;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.status.FriendStatusItem;
import aero.followme.status.InFlightStatus;
import aero.followme.status.GroundStatus;

import io.realm.Realm;

import org.joda.time.DateTime;

public class HomeStateFactory {

    /**
     * The same Realm backs the stores built on each call and is passed into each status this class
     * creates.
     */
    private Realm realm;

    public HomeStateFactory(Realm realm) {
        this.realm = realm;
    }

    public FriendStatusItem createHomeState(User user) {
        if (user == null) {
            return null;
        }

        AirportStore airportDao = new AirportStore(realm);
        PlanDataRepository planRepo = new PlanDataRepository(realm);

        DateTime now = DateTime.now();

        PlanData curPlan = planRepo.findCurrentPlanItem(user.getEmail());

        Airport airport = airportDao.copyByCode(user.getAirportHomeBaseCode());
        if (curPlan != null) {
            // In flight only for a flight event that planRepo.isSbaEvent rejects and that has both
            // airports set; anything else falls through to a ground status.
            if (curPlan.isFlightEvent() && !planRepo.isSbaEvent(curPlan) && curPlan.getDestinationAirport() != null && curPlan.getDepartureAirport() != null) {

                return new InFlightStatus(FollowMe.getContext(), curPlan, user, realm);
            }

            PlanData nextPlan = planRepo.findNextFlight(user.getEmail());

            // A current ground event shows its own departure airport, or the home base if that is
            // missing; true is passed only on this current-plan path.
            if (curPlan.getDepartureAirport() != null) {
                airport = curPlan.getDepartureAirport();
            }

            return new GroundStatus(FollowMe.getContext(), nextPlan, airport, user, now, curPlan, true, realm);
        }

        PlanData lastPlan = planRepo.findLastArrivalFlight(user.getEmail());
        PlanData nextPlan = planRepo.findNextFlight(user.getEmail());
        if (nextPlan == null) {
            return new GroundStatus(FollowMe.getContext(), null, airport, user, now, null, false, realm);
        } else {
            // Position after the last plan: its destination when it was a flight (the home base if
            // that is missing), otherwise its departure airport.
            if (lastPlan != null) {
                if (lastPlan.isFlightEvent()) {
                    airport = lastPlan.getDestinationAirport() != null ? lastPlan.getDestinationAirport() : airport;
                } else if (lastPlan.getDepartureAirport() != null) {
                    airport = lastPlan.getDepartureAirport();
                }

                return new GroundStatus(FollowMe.getContext(), nextPlan, airport, user, now, lastPlan, false, realm);
            }

            return new GroundStatus(FollowMe.getContext(), nextPlan, airport, user, now, null, false, realm);
        }
    }

}
