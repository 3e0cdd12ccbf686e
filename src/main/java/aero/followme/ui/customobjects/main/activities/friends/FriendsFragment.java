/*
 * Shows the signed-in user's friends, or their sent and received invitations, in one swipe list,
 * and starts friend searches and friend removal. Tab clicks and swipe menu choices first check
 * connectivity, then show a progress dialog and call ApiClient. Answers come back through the
 * FriendsView methods, which redraw the list and close the dialog held in progressDialog.
 * selectedUser carries the row chosen for removal from onMenuItemClicked to onFriendRemoved. Phone
 * and tablet hosts are told apart by instanceof checks on the activity, and each check runs on its
 * own.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.friends.items.InvitationItem;
import aero.followme.ui.customobjects.main.activities.friends.items.ListItem;
import aero.followme.ui.customobjects.main.activities.friends.items.SectionHeaderRow;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendActivity;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.customobjects.main.swipemenulistview.SwipeMenu;
import aero.followme.ui.customobjects.main.swipemenulistview.SwipeMenuItem;
import aero.followme.ui.customobjects.main.swipemenulistview.SwipeMenuListView;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two tabs, friends and invitations, that share one swipe list. It gets server results
 * through FriendsView and network failures through NetworkErrorListener; both are registered with
 * ResponseHandler in onViewCreated and unset in onDestroyView.
 */
public class FriendsFragment extends BaseMainFragment implements FriendsView, NetworkErrorListener {
    /**
     * Recreated in each onCreateView. Its calls return nothing used here, so the screen changes
     * only when a FriendsView or NetworkErrorListener method is called.
     */
    private ApiClient apiClient;
    private SwipeMenuListView listView;
    private TextView friendsTab;
    private TextView invitationTab;
    /**
     * Set in onAttach. It supplies the fragment manager for every dialog and the context for both
     * list adapters.
     */
    private FragmentActivity host;
    /**
     * Always the most recently created dialog. Each callback dismisses only this one, so every new
     * request replaces it before showing.
     */
    private DialogInfo progressDialog;
    /**
     * Friends adapter only. showInvitations builds a local adapter of the same name, so this field
     * keeps the last friends list, and onMenuItemClicked and onFriendRemoved read it.
     */
    private FriendsListAdapter adapter;
    /**
     * Non-null only between a remove request and onFriendRemoved, which reads it and then resets
     * it.
     */
    private User selectedUser = null;

    /**
     * Puts back the swipe menu that showInvitations clears, then builds a fresh adapter from the
     * crew sorted by email for this user.
     */
    private void showFriends(AppUser appUser) {
        highlightFriendsTab();
        listView.setMenuCreator(this::createSwipeMenu);
        adapter = new FriendsListAdapter(host, flightRepository.findCrewSortedByEmail(appUser.getUser()), false);
        listView.setAdapter(adapter);
    }

    /**
     * Adds one red remove item to the menu the list passes in. It is the only action, so
     * onMenuItemClicked never checks which item was tapped.
     */
    private void createSwipeMenu(SwipeMenu swipeMenu) {
        SwipeMenuItem item = new SwipeMenuItem(getActivity());
        item.setBackground(ContextCompat.getDrawable(getActivity(), R.color.red_delete));
        item.setId(80);
        item.setTitle(getActivity().getString(R.string.remove));
        item.setWidth( -1);
        item.setHeight(16);
        swipeMenu.addMenuItem(item);
    }

    /**
     * Registered only when the host is a FriendsActivity, which the casts below rely on. Any
     * scroll change reports "top" when row 0 is the first visible row, and "down" otherwise.
     */
    private void onListScrolled() {
        if (listView.getFirstVisiblePosition() == 0) {
            ((FriendsActivity) getActivity()).onListScrolledToTop();
        } else {
            ((FriendsActivity) getActivity()).onListScrolledDown();
        }
    }

    /**
     * A phone host closes with a slide animation. A tablet host swaps the left pane back to the
     * main menu. A host that is neither does nothing.
     */
    private void onBackClicked(View view) {
        if (getActivity() instanceof FriendsActivity) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(((MainActivityTablet) getActivity()).getMainMenuFragment(), R.id.left_fragment);
        }
    }

    /**
     * Uses the same host split as onBackClicked. When offline it only shows a dialog and navigates
     * nowhere.
     */
    private void onSearchClicked(View view) {
        if (NetworkUtils.isConnected(getActivity())) {
            if (getActivity() instanceof FriendsActivity) {
                startActivity(new Intent(getActivity(), SearchFriendActivity.class));
            }
            if (getActivity() instanceof MainActivityTablet) {
                ((MainActivityTablet) getActivity()).showFragment(SearchFriendFragment.newInstance(), R.id.left_fragment);
            }
        } else {
            DialogInfo.create(getString(R.string.error_ups), getString(R.string.no_internet_connection), null, null, DialogType.INFO).show(host.getSupportFragmentManager(), "noInternet");
        }
    }

    /**
     * The tab highlight and the list change later, in showInvitations. When offline it falls back
     * to the friends tab so that the highlight and the list still match.
     */
    private void onInvitationsClicked(AppUser appUser, View view) {
        if (NetworkUtils.isConnected(getActivity())) {
            progressDialog = DialogInfo.create("", getString(R.string.get_friend_invitations), null, null, DialogType.PROGRESS);
            progressDialog.show(host.getSupportFragmentManager(), "invitation_progress");
            apiClient.getInvitations();
        } else {
            DialogInfo.create(getString(R.string.error_ups), getString(R.string.no_internet_connection), null, null, DialogType.INFO).show(host.getSupportFragmentManager(), "noInternet");
            showFriends(appUser);
        }
    }

    private void onFriendsClicked(AppUser appUser, View view) {
        showFriends(appUser);
    }

    /**
     * i is the row position and indexes the friends adapter; the menu and the item index are
     * ignored. selectedUser has to stay set until onFriendRemoved reads it.
     */
    private boolean onMenuItemClicked(int i, SwipeMenu swipeMenu, int i1) {
        if (NetworkUtils.isConnected(getActivity())) {
            selectedUser = adapter.getItem(i);
            progressDialog = DialogInfo.create("", getString(R.string.deleting_friend), null, null, DialogType.PROGRESS);
            progressDialog.show(host.getSupportFragmentManager(), "allfriends_progress");
            apiClient.removeUserFriend(selectedUser.getId(), selectedUser.getInvitationId());
        } else {
            DialogInfo.create(getString(R.string.error_ups), getString(R.string.no_internet_connection), null, null, DialogType.INFO).show(host.getSupportFragmentManager(), "noInternet");
        }
        return false;
    }

    private void highlightFriendsTab() {
        friendsTab.setTextColor(getResources().getColor(R.color.accent_text));
        friendsTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        invitationTab.setTextColor(getResources().getColor(R.color.dark_text));
        invitationTab.setTypeface(Typeface.DEFAULT);
    }

    private void highlightInvitationsTab() {
        invitationTab.setTextColor(getResources().getColor(R.color.accent_text));
        invitationTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        friendsTab.setTextColor(getResources().getColor(R.color.dark_text));
        friendsTab.setTypeface(Typeface.DEFAULT);
    }

    public static FriendsFragment newInstance() {
        return new FriendsFragment();
    }

    /**
     * Closes the open progress dialog, if any, so that a request that failed for lack of network
     * does not leave it on screen.
     */
    @Override
    public void onNoInternet() {
        Toast.makeText(getActivity(), getString(R.string.error_ups), Toast.LENGTH_LONG).show();
        ViewUtils.dismissIfShowing(progressDialog);
    }

    /**
     * host stays null when the context is not an Activity. Dialogs and adapters both need it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.host = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        apiClient = new ApiClient();
        return layoutInflater.inflate(R.layout.fragment_friends, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ResponseHandler outlives this screen, so answers that arrive after it is gone reach no view.
        ResponseHandler.getInstance().clearViewsOf(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registered before any request below is sent, so the invitations answer triggered by
        // performClick has a view to reach.
        ResponseHandler.getInstance().setFriendsView(this);
        ResponseHandler.getInstance().setHomeView(this);
        listView = view.findViewById(R.id.listView3);
        if (getActivity() instanceof FriendsActivity) {
            ((FriendsActivity) getActivity()).onListScrolledDown();
            listView.getViewTreeObserver().addOnScrollChangedListener(this::onListScrolled);
        }
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        listView.setDividerHeight(1);
        friendsTab = view.findViewById(R.id.friends);
        invitationTab = view.findViewById(R.id.invitation);
        ImageButton backButton = view.findViewById(R.id.leftButton);
        ImageButton searchButton = view.findViewById(R.id.rightButton);
        backButton.setOnClickListener(this::onBackClicked);
        searchButton.setOnClickListener(this::onSearchClicked);
        // Gives progressDialog a non-cancelable value before any request, so the callbacks always
        // have a dialog to check.
        progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
        progressDialog.setCancelable(false);
        AppUserStore appUserStore = new AppUserStore(realm);
        // Read once here and captured by both tab listeners, so later clicks reuse this same user
        // object.
        AppUser appUser = appUserStore.getAppUser();
        // This has to be set before the performClick below, or that click would have no listener
        // to run.
        invitationTab.setOnClickListener(v -> onInvitationsClicked(appUser, v));
        // Opens on invitations when MainViewState has a count above zero or its menu flag is set,
        // and clears only the flag. Otherwise it opens on friends.
        if (MainViewState.getInstance().getCount() > 0 || MainViewState.getInstance().isShowingMenu()) {
            invitationTab.performClick();
            MainViewState.getInstance().setShowingMenu(false);
        } else {
            showFriends(appUser);
        }

        friendsTab.setOnClickListener(v -> onFriendsClicked(appUser, v));
        listView.setOnMenuItemClickListener((pos, menu, index) -> onMenuItemClicked(pos, menu, index));
    }

    @Override
    public void onFriendRemoved(Realm realm) {
        UserStore userStore = new UserStore(realm);
        AppUserStore appUserStore = new AppUserStore(realm);
        RepositoryProvider.getInstance().getPlanRepository().deletePlansForUser(selectedUser.getEmail());
        adapter.removeUser(selectedUser);
        appUserStore.removeUserFromOverview(selectedUser.getEmail());
        userStore.deleteUser(selectedUser);
        MainViewState.getInstance().setOfflineMode(true);
        selectedUser = null;
        ViewUtils.dismissIfShowing(progressDialog);

    }

    @Override
    public void showInvitations(List<User> sent, List<User> received) {
        highlightInvitationsTab();
        List<ListItem> listItems = new ArrayList<>();
        if (sent != null && sent.size() > 0) {
            listItems.add(new SectionHeaderRow(getString(R.string.my_invitations)));
            for (User user : sent) {
                listItems.add(new InvitationItem(user, InvitationItem.SENT_TYPE));
            }
        }
        if (received != null && received.size() > 0) {
            listItems.add(new SectionHeaderRow(getString(R.string.received_invitations)));
            for (User user : received) {
                listItems.add(new InvitationItem(user, InvitationItem.RECEIVED_TYPE));
            }
        }
        FriendsInvitationListAdapter adapter = new FriendsInvitationListAdapter(host, listItems);
        listView.setAdapter(adapter);
        // Invitation rows get no swipe menu; showFriends sets the creator again.
        listView.setMenuCreator(null);
        // With a count above zero, scrolls to the row just after getSectionPosition().
        if (MainViewState.getInstance().getCount() > 0) {
            listView.setSelection(adapter.getSectionPosition() + 1);
        }
        ViewUtils.dismissIfShowing(progressDialog);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        ViewUtils.dismissIfShowing(progressDialog);
    }
}
