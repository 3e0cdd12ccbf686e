/*
 * Groups plan items under a display name, one group per header in the sectioned list. getItems
 * returns the very list passed in, so later changes to that list show through.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib.ItemProvider;

import java.util.Collection;
import java.util.List;

public class DaySection implements ItemProvider<PlanItem> {

    private final String name;

    private final List<PlanItem> items;

    public DaySection(String name, List<PlanItem> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    @Override
    public Collection<PlanItem> getItems() {
        return items;
    }
}
