/*
 * Holds two static flags shared across the process, each starting as false.
 */
package aero.followme.ui.customobjects.main.eventsdetailsmodal;

public class EventsDetailsFlags {
    public static boolean hasEvents = false;
    public static boolean hasStandby = false;
}
