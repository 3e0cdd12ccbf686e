/*
 * Pairs one crew member with a list of plan entries; CrewPairing first builds one group per
 * matched plan, then merges them per email.
 */
package aero.followme.ui.events;

import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;

import io.realm.RealmList;

import java.util.List;

public class CrewGroup {
    private User user;
    private List<PlanData> plans;

    CrewGroup() {
        this.user = new User();
        // Starts empty; callers add entries through getPlans, since there is no list setter.
        plans = new RealmList<>();
    }

    public User getUser() {
        return user;
    }

    public List<PlanData> getPlans() {
        return plans;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
