/*
 * Which footer items are shown; FooterFragment maps each to item and separator visibility.
 */
package aero.followme.ui.navigation.footer;

public enum FooterState {
    ONLY_ROSTER,
    ROSTER_AND_OVERVIEW,
    ROSTER_AND_EVENTS,
    COMPLETE
}
