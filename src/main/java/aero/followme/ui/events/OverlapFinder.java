/*
 * Finds stretches where two layovers at the same airport share at least 8 hours. Both scan methods
 * read a day's plan list in order and treat a consecutive pair of flight events more than 3 hours
 * apart, not ending at home base, as a layover; work items go to departureEvents and general items
 * to arrivalEvents. findOverlaps then checks every departure layover against every arrival layover
 * with the same airport code. The two lists live on the instance and are never cleared, so a
 * second findOverlaps call reuses the first call's layovers.
 */
package aero.followme.ui.events;

import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;

class OverlapFinder {

    /**
     * Layovers built from findGeneralItemsForDay; each findOverlaps call appends to this list.
     */
    private List<ConnectionEvent> arrivalEvents = new ArrayList<>();
    /**
     * Layovers built from findWorkItemsForDay, appended in the same way.
     */
    private List<ConnectionEvent> departureEvents = new ArrayList<>();

    OverlapFinder() {
    }

    private boolean overlaps(DateTime start1, DateTime end1, DateTime start2, DateTime end2) {
        // Returns false when the windows do not overlap; a match also needs at least 8 whole
        // hours of shared time.
        DateTime latestStart = start1.isAfter(start2) ? start1 : start2;
        DateTime earliestEnd = end1.isBefore(end2) ? end1 : end2;
        // Example: windows 10:00–20:00 and 12:00–23:00 share 12:00–20:00, 8 hours, a match;
        // 13:00–23:00 would share 7 and fail. Partial hours are truncated, so 7h59m counts as 7.
        return !earliestEnd.isBefore(latestStart) && Hours.hoursBetween(latestStart, earliestEnd).getHours() >= 8;
    }

    private void addLayoverEvents(DateTime currentWeek, String userEmail, PlanDataRepository planDataRepository) {
        // Entry i is taken as the flight into the layover and entry i+1 as the flight out, so the
        // list's order decides the pairs.
        RealmList<PlanData> planDataLayovers = planDataRepository.findGeneralItemsForDay(userEmail, currentWeek);
        if (planDataLayovers == null) return;

        for (int i = 0; i <planDataLayovers.size(); i ++){
            PlanData departureFlight = planDataLayovers.get(i);
            PlanData arrivalFlight = null;
            if(i+1 < planDataLayovers.size()){
                arrivalFlight = planDataLayovers.get(i+1);
            }
            // The last entry has no successor and is skipped.
            if (arrivalFlight == null) {
                continue;
            }

            if(departureFlight == null){
                continue;
            }

            // Two entries from different people are not a layover.
            if (!departureFlight.getUserEmail().equals(arrivalFlight.getUserEmail())) {
                continue;
            }
            // A gap of 3 whole hours or less, such as 3h50m which truncates to 3, is treated as a
            // turnaround, not a layover.
            if (Hours.hoursBetween(new DateTime(departureFlight.getDestinationTimeDateTimeAsMilliSeconds()), new DateTime(arrivalFlight.getDepartureTimeDateTimeAsMilliSeconds())).getHours() <= 3) {
                continue;
            }
            // Ending at the person's home base is not a layover; a null destination skips this
            // test.
            if (departureFlight.getDestination() != null && departureFlight.getDestination().equals(departureFlight.getUser().getAirportHomeBaseCode())) continue;

            // Only a layover between two flight events counts
            if (departureFlight.isFlightEvent() && arrivalFlight.isFlightEvent()) {
                ConnectionEvent to = new ConnectionEvent();
                to.setUser(new User(departureFlight.getUser()));
                // The layover runs from the inbound arrival to the outbound departure.
                to.setStart(new DateTime(departureFlight.getDestinationDateTimeL()));
                to.setEnd(new DateTime(arrivalFlight.getDepartureDateTimeL()));
                // The code falls back from the destination airport's code to the destination
                // string, then to an empty string.
                if (departureFlight.getDestinationAirport() != null) {
                    to.setAirportCode(departureFlight.getDestinationAirport().getCode());
                } else if (departureFlight.getDestination() != null) {
                    to.setAirportCode(departureFlight.getDestination());
                } else {
                    to.setAirportCode("");
                }
                arrivalEvents.add(to);
            }
        }

    }

    /**
     * Same pairing rules as addLayoverEvents, applied to findWorkItemsForDay results and collected
     * into departureEvents.
     */
    private void addOtherLayoverEvents(DateTime currentWeek, String userEmail, PlanDataRepository planDataRepository) {
        // Unlike addLayoverEvents, entries here are not checked for null or for both flights
        // belonging to the same person.
        RealmList<PlanData> planDataLayovers = planDataRepository.findWorkItemsForDay(userEmail, currentWeek);
        if (planDataLayovers == null) return;

        for (int i = 0; i < planDataLayovers.size(); i++) {
            PlanData departureFlight = planDataLayovers.get(i);
            PlanData arrivalFlight = null;
            if(i+1 < planDataLayovers.size()){
                arrivalFlight = planDataLayovers.get(i+1);
            }
            if (arrivalFlight == null) {
                continue;
            }

            if (Hours.hoursBetween(new DateTime(departureFlight.getDestinationTimeDateTimeAsMilliSeconds()), new DateTime(arrivalFlight.getDepartureTimeDateTimeAsMilliSeconds())).getHours() <= 3) {
                continue;
            }

            if (departureFlight.getDestination() != null && departureFlight.getDestination().equals(departureFlight.getUser().getAirportHomeBaseCode())) continue;
            // Only a layover between two flight events counts
            if (departureFlight.isFlightEvent() && arrivalFlight.isFlightEvent()) {
                ConnectionEvent to = new ConnectionEvent();
                to.setUser(new User(departureFlight.getUser()));
                to.setStart(new DateTime(departureFlight.getDestinationDateTimeL()));
                to.setEnd(new DateTime(arrivalFlight.getDepartureDateTimeL()));

                // Only the destination airport's code is used; with no airport or a null code the
                // event gets an empty string.
                if (departureFlight.getDestinationAirport() != null && departureFlight.getDestinationAirport().getCode() != null) {
                    to.setAirportCode(departureFlight.getDestinationAirport().getCode());
                } else {
                    to.setAirportCode("");
                }
                departureEvents.add(to);
            }

        }

    }

    List<ConnectionEvent> findOverlaps(DateTime currentWeek, String userEmail, PlanDataRepository planDataRepository) {
        // Both lists are filled before matching; the order of these two calls does not change the
        // result.
        addOtherLayoverEvents(currentWeek, userEmail, planDataRepository);
        addLayoverEvents(currentWeek, userEmail, planDataRepository);

        List<ConnectionEvent> results = new ArrayList<>();

        for (ConnectionEvent departure : departureEvents) {
            for (ConnectionEvent arrival : arrivalEvents) {
                // Each departure layover meets every arrival layover, so one departure can yield
                // several results.
                if (departure.getAirportCode().equals(arrival.getAirportCode())) {
                    if (overlaps(departure.getStart(), departure.getEnd(), arrival.getStart(), arrival.getEnd())) {
                        // The result takes the arrival side's user but the departure side's
                        // airport and whole window, not the shared intersection.
                        ConnectionEvent connectionEvent = new ConnectionEvent();
                        connectionEvent.setUser(arrival.getUser());
                        connectionEvent.setAirportCode(departure.getAirportCode());
                        connectionEvent.setEnd(departure.getEnd());
                        connectionEvent.setStart(departure.getStart());
                        results.add(connectionEvent);
                    }
                }
            }
        }
        return results;
    }
}
