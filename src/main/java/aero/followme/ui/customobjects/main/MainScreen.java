/*
 * Seven constants naming main-view screens; they carry no fields or behaviour.
 */
package aero.followme.ui.customobjects.main;

public enum MainScreen {
    ROSTER,
    OVERVIEW,
    EVENTS,
    MAP,
    GO_TO_EVENTS,
    LIVE_TIME,
    MODAL_ROSTER
}
