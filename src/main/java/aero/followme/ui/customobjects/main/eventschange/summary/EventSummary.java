/*
 * Holds a summary of one event on a date: its type, its date, an optional departure and
 * destination, a flight number and an aircraft code. Instances come only from the nested Builder,
 * because the constructor is private. The Builder's fields are copied once, at build time. Callers
 * can read the date through getDate, and toString prints the whole summary as separate lines.
 */
package aero.followme.ui.customobjects.main.eventschange.summary;

import org.joda.time.DateTime;

/**
 * Basic information about an event that occurs on a selected date.
 */
public class EventSummary {

    /**
     * Takes the type and date in its constructor, and build() hands itself to the private
     * EventSummary constructor, which copies its fields. The id argument is accepted but is not
     * stored.
     */
    public static class Builder {

        // Required parameters
        private final EventType type;
        private final DateTime date;

        private EventLocation departure;
        private EventLocationInfo destination;
        /**
         * Empty-string defaults make toString print "flightNo = " rather than "flightNo = null"
         * when no value was given.
         */
        private String  flightNo = "";
        private String  aircraftCode = "";
        private String note = "";

        public Builder(long id, EventType type, DateTime date) {
            this.type = type;
            this.date = date;
        }

        public EventSummary build() {
            return new EventSummary(this);
        }

    }

    private final EventType type;
    private final DateTime date;
    private EventLocation departure;
    private EventLocationInfo destination;
    private final String flightNo;
    private final String aircraftCode;

    private EventSummary(Builder builder) {
        this.type = builder.type;
        this.date = builder.date;
        this.departure = builder.departure;
        this.destination = builder.destination;
        this.flightNo = builder.flightNo;
        this.aircraftCode = builder.aircraftCode;
    }

    public DateTime getDate() {
        return date;
    }

    @Override
    public String toString() {
        // EMPTY events print only the separator, a fixed "EmptyEvent" type label and the date.
        // Every other type also prints airport and time for both ends, with an empty value where a
        // location is null, then the flight number and aircraft code.
        switch (type) {
            case EMPTY:
                return "-----------------------------------------------------------------" +
                       "\ntype = EmptyEvent" +
                       "\ndate = " + date.toString();
            default:
                return "-----------------------------------------------------------------" +
                       "\ntype = " + type.toString() +
                       "\ndate = " + date.toString() +
                       "\ndeparture = " + (departure != null ? departure.getAirport() : "") +
                       "\ndepartureTime = " + (departure != null ? departure.getTime() : "") +
                       "\ndestination = " + (destination != null ? destination.getAirport() : "") +
                       "\ndestinationTime = " + (destination != null ? destination.getTime() : "") +
                       "\nflightNo = " + flightNo +
                       "\naircraftCode = " + aircraftCode;
        }
    }
}
