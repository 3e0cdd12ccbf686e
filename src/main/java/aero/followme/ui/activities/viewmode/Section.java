/*
 * Defines three fixed constants, ROSTER, OVERVIEW and EVENTS, with no extra state.
 */
package aero.followme.ui.activities.viewmode;

public enum Section {
    ROSTER,
    OVERVIEW,
    EVENTS
}
