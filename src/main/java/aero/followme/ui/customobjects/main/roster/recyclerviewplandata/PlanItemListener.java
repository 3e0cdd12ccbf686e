/*
 * Receives the plan item whose row was clicked, and whether the press was long.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

public interface PlanItemListener
{
    void onPlanItemSelected(PlanItem item, boolean longClick);
}
