/*
 * Kinds of ScheduleEvent; toString prints EMPTY with only its date.
 */
package aero.followme.ui.customobjects.main.roster.schedule;

public enum EventType {
	FLIGHT(0), GROUND_EVENT(1), STOP(2), EMPTY(3), DH(4), SBA(5), BRIEFING(6);

	EventType(int value) {
	}
}
