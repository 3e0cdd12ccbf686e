/*
 * Receives the selected entries as strings, or a cancellation instead.
 */
package aero.followme.ui.customobjects.main;

import java.util.List;

public interface ItemSelectionCallback {

    void onItemsSelected(List<String> selectedEntries);
    void onCancel();
}
