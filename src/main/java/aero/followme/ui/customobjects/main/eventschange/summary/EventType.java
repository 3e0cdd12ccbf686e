/*
 * Lists the event categories that EventSummary switches on in toString, where EMPTY gets a shorter
 * output.
 */
package aero.followme.ui.customobjects.main.eventschange.summary;

/**
 * Different event categories
 */
public enum EventType {
    FLIGHT(0), GROUND_EVENT(1), STOP(2), EMPTY(3), DH(4), SBA(5);

    EventType(int value) {
    }
}
