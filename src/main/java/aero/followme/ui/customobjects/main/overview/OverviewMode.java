/*
 * Chooses whether the overview rows are browsed or edited.
 */
package aero.followme.ui.customobjects.main.overview;

public enum OverviewMode {
    EDIT,
    VIEW
}
