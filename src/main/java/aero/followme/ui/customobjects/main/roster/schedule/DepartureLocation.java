/*
 * Holds the airport, code and time of an event's departure point, fixed at construction;
 * ScheduleEvent's toString reads its airport city and time.
 */
package aero.followme.ui.customobjects.main.roster.schedule;

import aero.followme.data.local.model.Airport;

import org.joda.time.DateTime;

public class DepartureLocation {
	private Airport airport;
	private String code;
	private DateTime time;

	public DepartureLocation(Airport airport, String code, DateTime time) {
		super();
		this.airport = airport;
		this.code = code;
		this.time = time;
	}

	public Airport getAirport() {
		return airport;
	}

	public DateTime getTime() {
		return time;
	}

	public String getCode() {
		return code;
	}
}
