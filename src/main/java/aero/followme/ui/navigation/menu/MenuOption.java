/*
 * Lists every menu action with two flags that onItemClick checks before passing a tap on: whether
 * it needs a network connection and whether it needs a subscription.
 */
package aero.followme.ui.navigation.menu;

public enum MenuOption {
	ROSTER(false, false),
	SETTINGS(false, true),
	USER_IN_APP_PURCHASE(true, true),
	IMPORT_MENU(true, true),
	EVENT_SEARCH(false, false),
	REFRESH(true, true),
	FRIEND_MANAGEMENT(true, true),
	EDIT_PROFILE(true, true),
	ABOUT_FOLLOW_ME(false, false),
	TAX_DEDUCTIONS(false, false),
	SUPPORT(false, false),
	TELL_A_FRIEND(false, false),
	LOGOUT(false, false);

	private boolean networkRequired;
	private boolean subscriptionRequired;

	/**
	 * The first argument is the network flag and the second the subscription flag; REFRESH needs
	 * both, ROSTER neither. LOGOUT and TELL_A_FRIEND never reach these checks, as the fragment
	 * routes them directly.
	 */
	MenuOption(boolean networkRequired, boolean subscriptionRequired) {
		this.networkRequired = networkRequired;
		this.subscriptionRequired = subscriptionRequired;
	}

	public boolean getNetworkRequired() {
		return networkRequired;
	}

	public boolean getSubscriptionRequired() {
		return subscriptionRequired;
	}

}
