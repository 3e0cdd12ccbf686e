/*
 * Optional host callback for long-pressed roster slots, with or without a stored plan.
 */
package aero.followme.ui.customobjects.main.roster;

import aero.followme.data.local.model.PlanData;

import org.joda.time.DateTime;

public interface RosterSlotListener {

    void onEmptySlotSelected(DateTime date);

    void onPlanSlotSelected(PlanData planData, DateTime date);
}
