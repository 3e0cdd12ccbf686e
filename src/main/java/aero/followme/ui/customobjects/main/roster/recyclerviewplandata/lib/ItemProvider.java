/*
 * Supplies the items of one section; SectionedAdapter lists them right after that section's row.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib;

import java.util.Collection;

public interface ItemProvider<T> {
  Collection<T> getItems();
}
