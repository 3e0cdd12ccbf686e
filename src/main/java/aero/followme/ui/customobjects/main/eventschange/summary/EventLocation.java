/*
 * Exposes an airport and a time for an event's departure end, read by EventSummary.toString.
 */
package aero.followme.ui.customobjects.main.eventschange.summary;

import aero.followme.data.local.model.Airport;

import org.joda.time.DateTime;

public class EventLocation {
    public Airport getAirport() {
        throw null;
    }

    public DateTime getTime() {
        throw null;
    }
}
