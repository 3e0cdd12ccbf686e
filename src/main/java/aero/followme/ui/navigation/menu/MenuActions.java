/*
 * Callbacks through which the menu fragment hands taps and refresh-row binding to its host.
 */
package aero.followme.ui.navigation.menu;

public interface MenuActions {
    void onRefreshItemBound();

    void onMenuItemSelected(MenuOption option);
    void onNetworkRequired();
    void onSubscriptionRequired();
}
