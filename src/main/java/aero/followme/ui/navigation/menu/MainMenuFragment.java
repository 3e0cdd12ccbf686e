/*
 * Builds and drives the navigation menu list: onActivityCreated picks the crew or default item
 * list, wraps it in an adapter and routes row taps through onItemClick, which hands each option to
 * the MenuActions listener after network and subscription checks. The share row is handled here
 * instead, by checking storage permissions, requesting them with request code 1 and sharing once
 * they are granted, with sharePending blocking repeat taps until that flow ends. The refresh row's
 * icon is captured when the adapter binds that row, so startRefreshAnimation and finishRefresh
 * only act once the list has been drawn.
 */
package aero.followme.ui.navigation.menu;

import aero.followme.R;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.data.local.model.Airport;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ShareIntentBuilder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;
import java.util.Optional;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainMenuFragment extends BaseMainFragment {
	@BindView(R.id.list) public ListView listView;
	@BindView(R.id.logout) public Button logout;
	@BindAnim(R.anim.rotate) public Animation anim;
	private MenuAdapter adapter;
	private ImageView refreshIcon;
	/**
	 * Receives every menu choice; it must be set before any tap, because onItemClick and
	 * onLogoutClicked call it directly.
	 */
	private MenuActions listener;
	/**
	 * True from a share tap until the share flow ends in shareApp or onRequestPermissionsResult,
	 * so a double tap starts only one flow.
	 */
	private boolean sharePending;
	private FragmentActivity activity;
	private Unbinder unbinder;
	/**
	 * Requested together; the answer arrives in onRequestPermissionsResult under request code 1.
	 */
	private static String[] storagePermissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

	/**
	 * Changes the item's title in place and, once the adapter exists, notifies it so the row
	 * redraws with the new text.
	 */
	private void setItemTitle(String title, MenuItem item) {
		item.setTitle(title);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Checks run in order: an option that needs network while offline goes to onNetworkRequired,
	 * then a subscription-gated option while MainViewState reports loaded goes to
	 * onSubscriptionRequired, and anything else goes to onMenuItemSelected. For example, REFRESH
	 * tapped offline reaches only onNetworkRequired.
	 */
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItem item = (MenuItem) adapter.getItem(position);
		if (item == null)
			return;
		MenuOption type = item.getType();
		if (type == MenuOption.TELL_A_FRIEND) { // handle Share separately, to get storage permissions.
			// A tap while a share flow is still open is ignored.
			if (!sharePending) {
				sharePending = true;
				checkStoragePermissionsThenShare();
			}
			return;
		}
		if (type.getNetworkRequired() && !NetworkUtils.isConnected(getActivity()))
			listener.onNetworkRequired();
		else if (type.getSubscriptionRequired() && (MainViewState.getInstance().isLoaded()))
			listener.onSubscriptionRequired();
		else
			listener.onMenuItemSelected(type);
	}

	private void onLogoutClicked(View v) {
		listener.onMenuItemSelected(MenuOption.LOGOUT);
	}

	/**
	 * Factory that attaches the listener before the fragment is shown.
	 */
	public static MainMenuFragment newInstance(MenuActions listener) {
		MainMenuFragment mainMenuFragment = new MainMenuFragment();
		mainMenuFragment.setListener(listener);
		return mainMenuFragment;
	}

	private void requestStoragePermissions() {
		requestPermissions(storagePermissions, 1);
	}

	/**
	 * Returns quietly if the fragment is detached; with both permissions already granted it shares
	 * at once, otherwise it asks the system and the share continues in onRequestPermissionsResult.
	 */
	private void checkStoragePermissionsThenShare() {
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity == null)
			return;
		if (ContextCompat.checkSelfPermission(fragmentActivity, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(fragmentActivity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			shareApp();
		} else {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) { // user has already
																									// denied
																									// permission; try
																									// again
				requestPermissionsAfterRationale();
			} else {
				requestStoragePermissions();
			}
		}
	}

	private void requestPermissionsAfterRationale() {
		requestStoragePermissions();
	}

	/**
	 * Keeps the host activity for shareApp's no-share dialog, which needs its fragment manager.
	 */
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FragmentActivity) {
			activity = (FragmentActivity) context;
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_main_left_menu, container, false);
		unbinder = ButterKnife.bind(this, view);
		// Each new view starts with no share flow pending.
		sharePending = false;
		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound list and logout button; a second unbind throws.
		unbinder.unbind();
	}

	/**
	 * Only request code 1, the storage request, is handled. The pending flag is cleared whatever
	 * the answer, and sharing starts only when the first requested permission, read access, was
	 * granted; an empty result array, as on a cancelled request, shares nothing.
	 */
	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				sharePending = false;
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					shareApp();
				break;
			}
		}
	}

	/**
	 * Does nothing before onActivityCreated has built the adapter; otherwise it retitles the first
	 * REFRESH item, if the current list has one.
	 */
	public void setRefreshTitle(String title) {
		if (adapter == null)
			return;
		adapter.getItems().stream().filter(menuItem -> menuItem.getType() == MenuOption.REFRESH).findFirst().ifPresent(menuItem -> setItemTitle(title, menuItem));
	}

	public void setListener(MenuActions listener) {
		this.listener = listener;
	}

	/**
	 * The first intent from ShareIntentBuilder becomes the chooser's main target and the rest are
	 * added as extra initial intents; with no intents, an info dialog is shown instead. With three
	 * intents, for example, the first is removed and the remaining two go into the extra.
	 */
	public void shareApp() {
		List<Intent> shareIntents = new ShareIntentBuilder(getActivity()).buildShareIntents();
		if (shareIntents != null && !shareIntents.isEmpty()) {
			Intent chooser = Intent.createChooser(shareIntents.remove(0), getActivity().getString(R.string.SHARE));
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[] {}));
			startActivity(Intent.createChooser(chooser, getString(R.string.SHARE)));
		} else {
			DialogInfo.create(activity.getString(R.string.HOW_SAD), getActivity().getString(R.string.NO_APPLICATION_TO_SHARE), null, null, DialogType.INFO).show(activity.getSupportFragmentManager(), "dialog");
		}
		// Cleared on both paths, so a later tap can share again.
		sharePending = false;
	}

	/**
	 * refreshIcon is set only once the adapter has bound the REFRESH row, so before that this does
	 * nothing.
	 */
	public void startRefreshAnimation() {
		if (refreshIcon != null)
			refreshIcon.startAnimation(anim);
	}

	/**
	 * Puts the new title on the refresh row and stops the rotating icon by clearing its animation.
	 */
	public void finishRefresh(String title) {
		setRefreshTitle(title);
		if (refreshIcon != null)
			refreshIcon.setAnimation(null);
	}

	public void refreshAdapter() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the inherited user and realm fields: crew users get the crew list, with their
	 * home-base airport looked up by code, and everyone else gets the default list.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<MenuItem> menuItems;
		if (user.getUser().isCrew()) {
			Optional<Airport> airportOpt = new AirportStore(realm).findOptionalByCode(user.getUser().getAirportHomeBaseCode());
			menuItems = MenuItem.createCrewMenuItems(getResources(), airportOpt);
		} else {
			menuItems = MenuItem.createDefaultMenuItems(getResources());
		}
		adapter = new MenuAdapter(getActivity(), R.layout.activity_main_left_menu_item, menuItems);
		listView.setAdapter(adapter);
		// The row position indexes the adapter's list, which keeps the order the MenuItem factory
		// built.
		listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
		logout.setOnClickListener(this::onLogoutClicked);
	}

	/**
	 * Keeps its own reference to the list given to ArrayAdapter so setRefreshTitle can search it;
	 * a change to an item's fields shows only after notifyDataSetChanged.
	 */
	private class MenuAdapter extends ArrayAdapter<MenuItem> {
		private List<MenuItem> items;
		private Activity activity;

		MenuAdapter(Activity activity, int resource, List<MenuItem> items) {
			super(activity, resource, items);
			this.activity = activity;
			this.items = items;
		}

		List<MenuItem> getItems() {
			return items;
		}

		@NonNull @Override public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row gets a ViewHolder stored as its tag; a recycled row reuses the one it
			// already carries.
			if (convertView == null) {
				if (inflater != null)
					convertView = inflater.inflate(R.layout.activity_main_left_menu_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MenuItem item = getItem(position);
			if (item == null)
				return convertView;
			holder.title.setText(item.getTitle());
			holder.icon.setImageResource(item.getIconRes());
			item.getRightIconRes().ifPresent(rightIconRes -> holder.rightImage.setImageResource(rightIconRes));
			// Binding the REFRESH row stores its icon for the refresh animation and tells the
			// listener; this happens again each time that row is redrawn.
			if (item.getType() == MenuOption.REFRESH && listener != null) {
				refreshIcon = holder.icon;
				listener.onRefreshItemBound();
			}
			if(getActivity() != null) {
				// The badge count comes from MainActivity, so the host must be a MainActivity.
				// Only the friend-management row with a positive count shows the badge, and every
				// other row hides it so a recycled row does not keep an old badge.
				if (item.getType() == MenuOption.FRIEND_MANAGEMENT && ((MainActivity) getActivity()).getInvitationCount() > 0) {
					holder.badge.setVisibility(View.VISIBLE);
					holder.badgeCount.setText(String.valueOf(((MainActivity) getActivity()).getInvitationCount()));
				} else {
					holder.badge.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView title;
			private ImageView icon;
			private LinearLayout badge;
			private TextView badgeCount;
			private ImageView rightImage;

			public ViewHolder(View view) {
				this.title = (TextView) view.findViewById(R.id.firstName);
				// Adds subpixel and anti-alias flags to the title's existing paint flags.
				this.title.setPaintFlags(title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				this.icon = (ImageView) view.findViewById(R.id.image);
				this.badge = (LinearLayout) view.findViewById(R.id.new_invitation_badge);
				this.badgeCount = (TextView) view.findViewById(R.id.invitation_number);
				this.rightImage = (ImageView) view.findViewById(R.id.right_image);
			}
		}
	}
}
