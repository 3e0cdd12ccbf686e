/*
 * Reports the list position of the row whose buy button was tapped.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

public interface ItemClickListener {
    void onItemClick(int position);
}
