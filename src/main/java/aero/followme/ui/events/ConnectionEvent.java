/*
 * Holds one time window at an airport for one user: a start, an end and an airport code.
 * OverlapFinder fills these both for single layovers and for matched overlaps.
 */
package aero.followme.ui.events;

import aero.followme.data.local.model.User;

import org.joda.time.DateTime;

public class ConnectionEvent {
    private DateTime start;
    private DateTime end;
    private User user;
    private String airportCode;

    /**
     * Package-private; findOverlaps compares these codes with equals, and both layover scans set
     * one, using an empty string when no airport is known.
     */
    String getAirportCode() {
        return airportCode;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public User getUser() {
        return user;
    }

    void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
