/*
 * Plain mutable holder for one flight's status: flight number, departure and destination strings,
 * aircraft type, scheduled, estimated and actual times as Joda DateTime, and three status codes.
 * It does no validation or conversion, and every field is null until its setter runs. No equals or
 * hashCode is defined, so two instances compare by identity.
 */
package aero.followme.data.local.model;

import org.joda.time.DateTime;

public class FlightStatus {

	private String flightNumber;
	/**
	 * The six times form three pairs (scheduled, estimated, actual) for departure and arrival.
	 * Nothing here keeps them consistent, so an actual arrival may be set without an actual
	 * departure.
	 */
	private DateTime scheduledDeparture;
	private DateTime scheduledArrival;
	private DateTime estimatedDeparture;
	private DateTime estimatedArrival;
	private DateTime actualDeparture;
	private DateTime actualArrival;
	/**
	 * Stored as given strings; the class does not check their format.
	 */
	private String departure;
	private String destination;
	private String aircraftType;

	/**
	 * Timing status is kept separately for departure and arrival, while status holds the overall
	 * flight state. Both enums map unknown codes to NO_STATUS when built through their get
	 * methods.
	 */
	private FlightTimeStatusCode departureTimeStatus;
	private FlightTimeStatusCode arrivalTimeStatus;
	private FlightStatusCode status;

	public DateTime getActualArrival() {
		return actualArrival;
	}

	public DateTime getActualDeparture() {
		return actualDeparture;
	}

	public String getAircraftType() {
		return aircraftType;
	}

	public FlightTimeStatusCode getArrivalTimeStatus() {
		return arrivalTimeStatus;
	}

	public String getDeparture() {
		return departure;
	}

	public FlightTimeStatusCode getDepartureTimeStatus() {
		return departureTimeStatus;
	}

	public String getDestination() {
		return destination;
	}

	public DateTime getEstimatedArrival() {
		return estimatedArrival;
	}

	public DateTime getEstimatedDeparture() {
		return estimatedDeparture;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public DateTime getScheduledArrival() {
		return scheduledArrival;
	}

	public DateTime getScheduledDeparture() {
		return scheduledDeparture;
	}

	public FlightStatusCode getStatus() {
		return status;
	}

	public void setActualArrival(DateTime actualArrival) {
		this.actualArrival = actualArrival;
	}

	public void setActualDeparture(DateTime actualDeparture) {
		this.actualDeparture = actualDeparture;
	}

	public void setAircraftType(String aircraftType) {
		this.aircraftType = aircraftType;
	}

	public void setArrivalTimeStatus(FlightTimeStatusCode arrivalTimeStatus) {
		this.arrivalTimeStatus = arrivalTimeStatus;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public void setDepartureTimeStatus(FlightTimeStatusCode departureTimeStatus) {
		this.departureTimeStatus = departureTimeStatus;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setEstimatedArrival(DateTime estimatedArrival) {
		this.estimatedArrival = estimatedArrival;
	}

	public void setEstimatedDeparture(DateTime estimatedDeparture) {
		this.estimatedDeparture = estimatedDeparture;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public void setScheduledArrival(DateTime scheduledArrival) {
		this.scheduledArrival = scheduledArrival;
	}

	public void setScheduledDeparture(DateTime scheduledDeparture) {
		this.scheduledDeparture = scheduledDeparture;
	}

	public void setStatus(FlightStatusCode status) {
		this.status = status;
	}
}
