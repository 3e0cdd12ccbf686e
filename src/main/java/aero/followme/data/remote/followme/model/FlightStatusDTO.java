/*
 * Public-field holder for one flight's live status, extending GeneralResponse. It holds the flight
 * number and airports, scheduled, estimated and actual times, take-off and touch-down times,
 * terminals and gates, status codes and return-flight details. Each field is named like its JSON
 * key, so renaming a field renames its key under default naming.
 */
package aero.followme.data.remote.followme.model;

import aero.followme.data.remote.followme.model.response.GeneralResponse;

import org.joda.time.DateTime;

public class FlightStatusDTO extends GeneralResponse {

    public DateTime LastRequest;
    public String FlightNo;
    public String DepartureAirportCode;
    public String ArrivalAirportCode;
    /**
     * Most times come as a UTC and Local pair. Each half is a separate field, and nothing here
     * keeps the two in step.
     */
    public DateTime ScheduledDepartureTimeUTC;
    public DateTime ScheduledDepartureTimeLocal;
    public DateTime EstimatedDepartureTimeUTC;
    public DateTime EstimatedDepartureTimeLocal;
    public DateTime ActualDepartureTimeUTC;
    public DateTime ActualDepartureTimeLocal;
    public DateTime ScheduledArrivalTimeUTC;
    public DateTime ScheduledArrivalTimeLocal;
    public DateTime EstimatedArrivalTimeUTC;
    public DateTime EstimatedArrivalTimeLocal;
    public DateTime ActualArrivalTimeUTC;
    public DateTime ActualArrivalTimeLocal;
    public String FlightStatusCode;
    public String AircraftCode;
    public String AircraftRegistration;
    public DateTime ActualTakeOffTimeLocal;
    public DateTime ActualTakeOffTimeUTC;
    public DateTime ActualTouchDownTimeUTC;
    public DateTime ActualTouchDownTimeLocal;
    public String DepartureTerminal;
    public String DepartureGate;
    public String ArrivalTerminal;
    public String ArrivalGate;
    /**
     * These last-notified times exist only in UTC, with no Local twin.
     */
    public DateTime ETD_LastNotified_UTC;
    public DateTime ETA_LastNotified_UTC;
    public String DepartureTimeStatusCode;
    public String ArrivalTimeStatusCode;
    /**
     * A return flight has a number and a UTC scheduled time only.
     */
    public String ReturnFlightNo;
    public DateTime ReturnFlight_STD_UTC;
}
