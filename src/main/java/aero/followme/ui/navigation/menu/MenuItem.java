/*
 * Holds one menu row (option, icon, changeable title and an optional right-hand icon) and builds
 * the two fixed row lists the menu fragment shows. The crew list has eleven rows, or twelve when
 * the home-base airport is in Germany; the default list has nine, the crew rows without roster,
 * imports and the tax entry. Row order in each list is the display order.
 */
package aero.followme.ui.navigation.menu;

import aero.followme.R;
import aero.followme.data.local.model.Airport;

import android.content.res.Resources;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

@SuppressWarnings("WeakerAccess")
public class MenuItem {
	private MenuOption type;
	private String title;
	private int iconRes;
	/**
	 * Empty for every row except the tax row.
	 */
	private Optional<Integer> rightIconRes;

	MenuItem(MenuOption type, int iconRes, String title, Optional<Integer> rightIconRes) {
		this.type = type;
		this.title = title;
		this.iconRes = iconRes;
		this.rightIconRes = rightIconRes;
	}

	/**
	 * An absent airport, or one whose country is anything other than "Germany", leaves out the tax
	 * row.
	 */
	static public List<MenuItem> createCrewMenuItems(Resources res, Optional<Airport> airport) {
		List<MenuItem> menuItems = new LinkedList<>();

		menuItems.add(new MenuItem(MenuOption.ROSTER,
				R.drawable.roster_icon,
				res.getString(R.string.my_roster),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.IMPORT_MENU,
				R.drawable.import_icon,
				res.getString(R.string.imports),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.EVENT_SEARCH,
				R.drawable.search_icon,
				res.getString(R.string.event_search),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.REFRESH,
				R.drawable.refresh_icon,
				res.getString(R.string.refresh),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.FRIEND_MANAGEMENT,
				R.drawable.friends_icon,
				res.getString(R.string.friends_management),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.SETTINGS,
				R.drawable.settings_icon,
				res.getString(R.string.program_settings),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.EDIT_PROFILE,
				R.drawable.edit_icon,
				res.getString(R.string.edit_profile),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.USER_IN_APP_PURCHASE,
				R.drawable.in_app_p_icon,
				res.getString(R.string.in_app_purchase),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.TELL_A_FRIEND,
				R.drawable.tell_a_friend_icon,
				res.getString(R.string.SHARE),
				Optional.empty()));

		// The tax row goes after share and before support, with the coming-soon image as its right
		// icon.
		airport.ifPresent(a -> {
			if(a.getCountry().equals("Germany")) {
				menuItems.add(new MenuItem(MenuOption.TAX_DEDUCTIONS,
						R.drawable.ic_calculator,
						res.getString(R.string.TAXES_BUTTON),
						Optional.of(R.drawable.coming_soon)));
			}
		});

		menuItems.add(new MenuItem(MenuOption.SUPPORT,
				R.drawable.faq_icon,
				res.getString(R.string.support),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.ABOUT_FOLLOW_ME,
				R.drawable.icon_info,
				res.getString(R.string.about),
				Optional.empty()));

		return menuItems;
	}

	/**
	 * Takes no airport, since none of its rows depends on one.
	 */
	static public List<MenuItem> createDefaultMenuItems(Resources res) {
		List<MenuItem> menuItems = new LinkedList<>();

		menuItems.add(new MenuItem(MenuOption.EVENT_SEARCH,
				R.drawable.search_icon,
				res.getString(R.string.event_search),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.REFRESH,
				R.drawable.refresh_icon,
				res.getString(R.string.refresh),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.FRIEND_MANAGEMENT,
				R.drawable.friends_icon,
				res.getString(R.string.friends_management),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.SETTINGS,
				R.drawable.settings_icon,
				res.getString(R.string.program_settings),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.EDIT_PROFILE,
				R.drawable.edit_icon,
				res.getString(R.string.edit_profile),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.USER_IN_APP_PURCHASE,
				R.drawable.in_app_p_icon,
				res.getString(R.string.in_app_purchase),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.TELL_A_FRIEND,
				R.drawable.tell_a_friend_icon,
				res.getString(R.string.SHARE),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.SUPPORT,
				R.drawable.faq_icon,
				res.getString(R.string.support),
				Optional.empty()));

		menuItems.add(new MenuItem(MenuOption.ABOUT_FOLLOW_ME,
				R.drawable.icon_info,
				res.getString(R.string.about),
				Optional.empty()));

		return menuItems;
	}

	public MenuOption getType() {
		return type;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public Optional<Integer> getRightIconRes() {
		return rightIconRes;
	}

	/**
	 * Lets the fragment retitle the refresh row after a refresh; the adapter must then be notified
	 * before the row redraws.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
