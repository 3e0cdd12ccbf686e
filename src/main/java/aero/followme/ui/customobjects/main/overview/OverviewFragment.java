/*
 * Shows the user's chosen friends in a drag-sortable list and keeps it fresh while visible. Each
 * load reads the overview users from the local store, builds a status and cached destination
 * weather for each one, and hands the items with the current mode to FriendOverviewListAdapter. A
 * Handler started in onResume reloads the list every 30 seconds and is stopped in onPause and
 * onDestroyView. The edit control switches between VIEW and EDIT, which changes dragging, the row
 * controls and the toolbar button. The add footer or button opens friend search, and the ids it
 * returns are written to the store before reloading.
 */
package aero.followme.ui.customobjects.main.overview;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.d.sync.HomeStateFactory;
import aero.followme.d.sync.WeatherCacheManager;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.UserPermission;
import aero.followme.data.local.model.WeatherCache;
import aero.followme.status.FriendStatusItem;
import aero.followme.ui.activities.DateSelectionListener;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendActivity;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mobeta.android.dslv.DragSortListView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment extends BaseMainFragment {

    private DragSortListView friendsList;
    private FriendOverviewListAdapter adapter;

    private DateSelectionListener dateSelectionListener;

    private Handler handler;
    /**
     * Each run opens its own Realm and closes it when the load ends. It reschedules itself after
     * 30000 ms (30 seconds) whether the load worked or threw.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try (Realm realm = RepositoryProvider.getRealm()) {
                OverviewFragment.this.loadOverview(realm);
            } catch (Exception e) {
                // a failed refresh is retried on the next scheduled run
            }
            OverviewFragment.this.handler.postDelayed(this, 30000);
        }
    };

    private FragmentActivity fragmentActivity;
    private ImageButton overviewToolbarButton;

    private OverviewMode mode;

    //menu items
    private TextView editText;

    //views
    private View footerView;

    /**
     * Dropping a row on its own position does nothing. Otherwise the stored order is changed
     * first, and the same move is then applied to the adapter's list so both agree.
     */
    private DragSortListView.DropListener dropListener = (from, to) -> {
        if (from != to) {
            FriendOverviewItem item = adapter.getItem(from);
            userRepository.moveUserInOverview(from, to);
            adapter.moveItem(item, to);
        }
    };

    /**
     * Removes the row only from the adapter; the stored overview is not changed here.
     */
    private DragSortListView.RemoveListener removeListener = which -> adapter.
            removeItem(adapter.getItem(which));

    /**
     * Supplies the cached weather used for each row in loadOverview.
     */
    private WeatherCacheManager weatherCacheManager = ResponseHandler.getInstance().getApiService();

    public static OverviewFragment newInstance() {
        return new OverviewFragment();
    }

    /**
     * Replaces the stored overview users with the given ids and reloads the list. The edit control
     * is shown only when at least one row is left.
     */
    private void updateOverviewUsers(long[] results) {
        AppUserStore appUserStore = new AppUserStore(realm);
        appUserStore.setUsersInOverviewByIds(results);
        loadOverview(realm);

        if (adapter.getCount() > 0){
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * On a phone the search opens as an activity, whose result returns to onActivityResult with
     * request code 1. On a tablet it replaces the left pane fragment, and no result comes back
     * here.
     */
    private void openSearchFriend() {
        //open search activity
        if (getActivity() instanceof MainActivityPhone) {
            Intent searchFriendIntent = new Intent(getActivity(), SearchFriendActivity.class);
            startActivityForResult(searchFriendIntent, 1);
        }
        if (getActivity() instanceof MainActivityTablet) {
            SearchFriendFragment newFragment = SearchFriendFragment.newInstance();
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.left_fragment, newFragment);
            transaction.commit();
        }
    }

    /**
     * The footer is built once and reused. Its add area opens friend search the same way the add
     * button does.
     */
    private void createFooterView() {
        if (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.overview_list_footer, null, false);
        }
        LinearLayout footer = (LinearLayout) footerView.findViewById(R.id.add);
        footer.setOnClickListener(this::onAddClicked);
    }

    private void onAddClicked(View v){
        //open search activity
        if (getActivity() instanceof MainActivityPhone) {
            Intent searchFriendIntent = new Intent(getActivity(), SearchFriendActivity.class);
            startActivityForResult(searchFriendIntent, 1);
        }
        if (getActivity() instanceof MainActivityTablet) {
            SearchFriendFragment newFragment = SearchFriendFragment.newInstance();
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.left_fragment, newFragment);
            transaction.commit();
        }
    }

    private void onAddButtonClicked(View view) {
        openSearchFriend();
    }

    /**
     * The button depends on the device: the phone's left menu button or the tablet toolbar button.
     * With any other activity the mode stays as it is.
     */
    private void toggleEditMode(View v) {
        final ImageButton button;

        if (getActivity() instanceof MainActivityPhone) {
            button = ((MainActivityPhone)getActivity()).getLeftMenuButton();
        } else if (getActivity() instanceof MainActivityTablet) {
            button = ((MainActivityTablet)getActivity()).getOverviewToolbarButton();
        } else {
            return;
        }

        // Entering EDIT turns on dragging, reloads so rows show delete and drag controls, labels
        // the control done and makes the button open friend search. Leaving EDIT reverses this: it
        // hides the tablet button and asks the phone activity to set up its left menu button
        // again.
        if (mode == OverviewMode.VIEW) {

            if (getActivity() instanceof MainActivityTablet) {
                button.setVisibility(View.VISIBLE);
            }

            mode = OverviewMode.EDIT;
            friendsList.setDragEnabled(true);
            loadOverview(realm);
            editText.setText(getString(R.string.done));

            button.setImageResource(R.drawable.add_plus);
            button.setOnClickListener(this::onAddButtonClicked);
        } else {

            if (getActivity() instanceof MainActivityTablet) {
                button.setVisibility(View.INVISIBLE);
            }

            mode = OverviewMode.VIEW;
            friendsList.setDragEnabled(false);
            loadOverview(realm);
            editText.setText(getString(R.string.edit));

            if (getActivity() instanceof MainActivityPhone) {
                ((MainActivityPhone)getActivity()).setupLeftMenuButton();
            }
        }
    }

    private void onItemClicked(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps do nothing in EDIT. Otherwise the tapped user's id goes to the
        // DateSelectionListener.
        if (mode != OverviewMode.EDIT) {

            FriendOverviewItem friendOverviewItem = (FriendOverviewItem) adapterView.getAdapter().getItem(i);

            if (friendOverviewItem.getUser() != null) {
                long userId = ((FriendOverviewItem) adapterView.getAdapter().getItem(i)).getUser().getId();
                dateSelectionListener.onStartChanged(userId);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // fragmentActivity is needed for the tablet fragment transaction in openSearchFriend and
        // onAddClicked.
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }

        // The host must implement DateSelectionListener; any other host makes attaching fail with
        // a RuntimeException.
        if (context instanceof DateSelectionListener) {
            dateSelectionListener = (DateSelectionListener) context;
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        if (getActivity() instanceof MainActivityPhone) {
            ((MainActivityPhone)getActivity()).setupLeftMenuButton();
        }

        // Stops the periodic refresh. A null handler is what marks the refresh as stopped, so
        // onResume can start it again.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }

        // Released so the fragment no longer holds its host once the view is gone.
        dateSelectionListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting at once gives a load as soon as the fragment resumes. The null check prevents a
        // second refresh loop when one is already running.
        if (handler == null) {
            handler = new Handler();
            handler.post(refreshRunnable);
        }
    }

    private void updateAdapter(List<FriendOverviewItem> items) {
        adapter.setItems(items, mode);
    }

    public ImageButton getOverviewToolbarButton() {
        return overviewToolbarButton;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every new view starts in VIEW.
        mode = OverviewMode.VIEW;

        friendsList = view.findViewById(R.id.friends_list);
        friendsList.setMaxScrollSpeed(1.5f);

        adapter = new FriendOverviewListAdapter(getActivity(), realm);
        friendsList.setDropListener(dropListener);
        friendsList.setRemoveListener(removeListener);
        friendsList.setScrollingCacheEnabled(false);
        friendsList.setDragEnabled(true);
        friendsList.setDivider(null);
        friendsList.setDividerHeight(0);

        // The edit control comes from the phone activity or from the tablet toolbar. On a tablet
        // the list is also loaded here; on a phone the first load comes from the refresh started
        // in onResume.
        if (getActivity() instanceof MainActivityPhone) {
            editText = ((MainActivityPhone)getActivity()).getEditOverview();
        }
        if (getActivity() instanceof MainActivityTablet) {
            TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getString(R.string.overview));

            View toolbar = view.findViewById(R.id.toolbar_overview);
            editText = toolbar.findViewById(R.id.textView14);
            editText.setVisibility(View.VISIBLE);

            overviewToolbarButton = toolbar.findViewById(R.id.leftButton);
            overviewToolbarButton.setVisibility(View.INVISIBLE);

            loadOverview(realm);
        }

        editText.setText(getString(R.string.edit));
        editText.setOnClickListener(this::toggleEditMode);

        friendsList.setOnItemClickListener(this::onItemClicked);
    }

    /**
     * Builds the rows from the given Realm. The refresh passes its own short-lived Realm, while
     * other callers pass the fragment's.
     */
    public void loadOverview(Realm realm) {
        List<FriendOverviewItem> friendOverviewItems = new ArrayList<>();
        AppUserStore appUserStore = new AppUserStore(realm);
        List<User> overviewUsers = appUserStore.getAppUser().getUsersInOverview();

        // The add footer shows only when no friends are in the overview. The footer count check
        // keeps it from being added twice, and it is removed once friends exist.
        if (overviewUsers.isEmpty()) {
            if (footerView == null) {
                createFooterView();
            }

            if (friendsList.getFooterViewsCount() == 0) {
                friendsList.addFooterView(footerView);
            }
        } else {
            if (footerView != null) {
                friendsList.removeFooterView(footerView);
            }
        }

        // The adapter is attached once, on the first load, after the footer has been handled.
        if (friendsList.getAdapter() == null) {
            friendsList.setAdapter(adapter);
        }

        HomeStateFactory flightStateFactory = new HomeStateFactory(realm);
        for (User user : overviewUsers) {
            FriendStatusItem friendStatusItem = flightStateFactory.createHomeState(user);
            // A user without a status has no destination airport, and getWeather is then called
            // with null.
            Airport destinationAirport = friendStatusItem != null ? friendStatusItem.getDestinationAirport() : null;
            // Only the PREMIUM_LIFELONG permission counts as premium for the crown badge.
            boolean isPremium = user.getUserPermission() == UserPermission.PREMIUM_LIFELONG;
            WeatherCache weatherCache = weatherCacheManager.getWeather(destinationAirport, false);
            FriendOverviewItem item = new FriendOverviewItem(user, weatherCache, isPremium);
            friendOverviewItems.add(item);
        }

        updateAdapter(friendOverviewItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. The request and result codes are not checked, so any
        // returning activity with data reaches the update.
        if (data == null)
            return;

        //get selected IDs and set them as new users in overview
        long[] results = data.getLongArrayExtra("friendIds");
        // A missing friendIds extra gives null, which is passed on as is.
        updateOverviewUsers(results);
    }
}
