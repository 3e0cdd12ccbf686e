/*
 * Immutable record of one schedule event, made through ScheduleEventBuilder. The builder's
 * constructor requires id, type and date, while departure, destination, flight number and aircraft
 * code are optional and default to null or empty strings. build copies the builder's current
 * values into the final fields, so later setter calls on the builder do not change an event
 * already built.
 */
package aero.followme.ui.customobjects.main.roster.schedule;

import org.joda.time.DateTime;

public class ScheduleEvent {

	private final long id;
	private final EventType type;
	private final DateTime date;
	private final DepartureLocation departure;
	private final ArrivalLocation destination;
	private final String flightNo;
	private final String aircraftCode;

	public String getAircraftCode() {
		return aircraftCode;
	}

	public DateTime getDate() {
		return date;
	}

	public DepartureLocation getDeparture() {
		return departure;
	}

	public ArrivalLocation getDestination() {
		return destination;
	}

	public long getId() {
		return id;
	}

	public EventType getType() {
		return type;
	}

	public String getFlightNo() {
		return flightNo;
	}

	/**
	 * EMPTY events print only type and date. Others print airport cities and times, left empty
	 * when a location, airport or time is missing, plus flight number and aircraft code. date must
	 * be non-null, as both branches print it.
	 */
	@Override
	public String toString() {
		if (type == EventType.EMPTY) {
			return "-----------------------------------------------------------------" + "\ntype = EmptyEvent" + "\ndate = " + date.toString();
		} else {
			String cityDeparture = (departure != null && departure.getAirport() != null) ? departure.getAirport().getCity() : "";
			String cityDestination = (destination != null && destination.getAirport() != null) ? destination.getAirport().getCity() : "";

			String departureTime = departure != null && departure.getTime() != null ? departure.getTime().toString() : "";
			String destinationTime = destination != null && destination.getTime() != null ? destination.getTime().toString() : "";

			return "-----------------------------------------------------------------" + "\ntype = " + type.toString() + "\ndate = " + date.toString() + "\ndeparture = " + cityDeparture + "\ndepartureTime = " + departureTime + "\ndestination = " + cityDestination +
					"\ndestinationTime = " + destinationTime + "\nflightNo = " + flightNo + "\naircraftCode = " + aircraftCode;
		}
	}

	private ScheduleEvent(ScheduleEventBuilder builder) {
		this.id = builder.id;
		this.type = builder.type;
		this.date = builder.date;
		this.departure = builder.departure;
		this.destination = builder.destination;
		this.flightNo = builder.flightNo;
		this.aircraftCode = builder.aircraftCode;
		String notes = builder.notes;
	}

	/**
	 * Required fields are fixed in the constructor; the others have chainable setters, each
	 * returning the builder itself.
	 */
	public static class ScheduleEventBuilder {
		private final long id;
		private final EventType type;
		private final DateTime date;
		private DepartureLocation departure = null;
		private ArrivalLocation destination = null;
		private String flightNo = "";
		private String aircraftCode = "";
		private String notes = "";

		public ScheduleEventBuilder(long id, EventType type, DateTime date) {
			super();
			this.id = id;
			this.type = type;
			this.date = date;

		}

		/**
		 * Each call makes a new event from the current values.
		 */
		public ScheduleEvent build() {
			return new ScheduleEvent(this);
		}

		public ScheduleEventBuilder setAircraftCode(String aircraftCode) {
			this.aircraftCode = aircraftCode;
			return this;
		}

		public ScheduleEventBuilder setDeparture(DepartureLocation departure) {
			this.departure = departure;
			return this;
		}

		public ScheduleEventBuilder setDestination(ArrivalLocation destination) {
			this.destination = destination;
			return this;
		}

		public ScheduleEventBuilder setFlightNo(String flightNo) {
			this.flightNo = flightNo;
			return this;
		}

	}

}
