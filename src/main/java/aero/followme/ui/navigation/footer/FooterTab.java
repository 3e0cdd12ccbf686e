/*
 * Tab to highlight; FooterFragment.setSelectedTab focuses exactly the matching item.
 */
package aero.followme.ui.navigation.footer;

public enum FooterTab {
    EVENTS,
    ROSTER,
    OVERVIEW
}
