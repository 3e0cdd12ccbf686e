/*
 * Shows the results of a friend search and lets the user invite people from them. When the view is
 * created, it builds a list of search criteria and sends it to the API client while a progress
 * dialog is shown. The criteria are either one name-and-email query or the contacts passed from
 * the address book. showResults fills a selectable list with the matches, showError shows a toast,
 * and showProgress shows the invitation confirmation. The fragment registers itself with the
 * shared ResponseHandler before searching. It runs inside SearchFriendsResultActivity, where
 * criteria come from intent extras, or inside MainActivityTablet, where they come from the static
 * fields.
 */
package aero.followme.ui.customobjects.main.activities.friends.searchfriend;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.SearchFriendDTO;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.friends.FriendsListAdapter;
import aero.followme.ui.customobjects.main.eventschange.ActionCallback;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFriendResultFragment extends BaseMainFragment implements SearchFriendsView, NetworkErrorListener {

    private FriendsListAdapter adapter;
    private ListView resultsList;
    /**
     * The progress dialog of the current request. Each search or invitation replaces it with a new
     * instance, and showResults, showError and showProgress dismiss whichever one is current.
     */
    private DialogInfo progressDialog;
    /**
     * The attached activity, kept for its fragment manager when dialogs are shown. It stays null
     * if the context is not a FragmentActivity.
     */
    private FragmentActivity host;

    /**
     * The search criteria and address-book contacts are static, so they outlive one instance. The
     * phone path writes them from intent extras, but the tablet path only reads them, so on a
     * tablet they must be filled before this fragment's view is created.
     */
    public static String searchFirstName = "";
    public static String searchLastName = "";
    public static String searchEmail = "";
    public static boolean fromAddressBook = false;
    public static Object[] addressBookUsers;
    private ApiClient apiClient;

    @Override
    public void onNoInternet() {
        // Dismisses the dialogs on the host's fragment manager, so no progress dialog is left
        // waiting for a response.
        DialogInfo.dismissAll(host.getSupportFragmentManager());
    }

    public static SearchFriendResultFragment newInstance() {
        return new SearchFriendResultFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            host = ((FragmentActivity) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both the search in onViewCreated and the invitations go through this client, and Android
        // calls onCreateView before onViewCreated, so it exists in time.
        apiClient = new ApiClient();
        return inflater.inflate(R.layout.fragment_search_friend_result, container, false);
    }


    @Override
    public void showProgress() {
        // Closes the current progress dialog and then shows the invitation confirmation.
        ViewUtils.dismissIfShowing(progressDialog);
        // Confirming the dialog leads back to the search screen through showFriendsList.
        ActionCallback callback = () -> showFriendsList();
        String content;
        // The wording follows the number of users still selected: exactly one gives the singular
        // text, and any other count gives the plural.
        if (adapter.getSelectedUsers().size() == 1) {
            content = getString(R.string.one_friend_invited);
        } else {
            content = getString(R.string.more_then_one_friend_invited);
        }
        MainViewState.getInstance().setShowingMenu(true);
        final DialogInfo manage = DialogInfo.create(getString(R.string.confirmation),
                content,
                callback, null,
                DialogType.INFO);
        manage.show(host.getSupportFragmentManager(), "invited");
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        ViewUtils.dismissIfShowing(progressDialog);
    }

    @Override
    public void showResults(List<User> users) {
        // Address-book results are reordered in place. Crew come first, sorted by airline name and
        // then first name, followed by everyone else sorted by first name. Direct search results
        // keep the order in which they were received.
        if (fromAddressBook) {
            List<User> crewList = new ArrayList<>();
            List<User> nonCrewList = new ArrayList<>();

            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).isCrew()) {
                    crewList.add(users.get(i));
                } else {
                    nonCrewList.add(users.get(i));
                }
            }

            // Airline names are read from the local database through the fragment's realm, so each
            // crew comparison looks up both users' airlines by code.
            final AirlineStore airlineStore = new AirlineStore(realm);

            Collections.sort(crewList, new Comparator<User>() {
                @Override
                public int compare(User user1, User user2) {
                    // Comparison is in lower case. For example, crew of airlines "alpha" and
                    // "Zeta" sort alpha first, and two crew of the same airline named "Ben" and
                    // "anna" sort anna first.
                    int compare = airlineStore.findByCode(user1.getAirlineCode()).getName().toLowerCase().compareTo(airlineStore.findByCode(user2.getAirlineCode()).getName().toLowerCase());
                    return (compare == 0) ? user1.getFirstName().toLowerCase().compareTo(user2.getFirstName().toLowerCase()) : compare;
                }
            });

            Collections.sort(nonCrewList, new Comparator<User>() {
                @Override
                public int compare(User user1, User user2) {
                    return user1.getFirstName().toLowerCase().compareTo(user2.getFirstName().toLowerCase());
                }
            });

            // The caller's own list is rewritten, ending as crew followed by non-crew, with every
            // user kept once.
            users.clear();
            users.addAll(crewList);
            users.addAll(nonCrewList);
        }

        adapter = new FriendsListAdapter(getActivity(), users, fromAddressBook);
        // With no matches, the empty adapter is still attached and an information dialog is shown.
        // Its confirm action leaves this screen.
        if (users.size() == 0) {
            final DialogInfo manage = DialogInfo.create(getString(R.string.information),
                    getString(R.string.no_matches_found),
                    null, null,
                    DialogType.INFO);
            manage.setConfirmAction(() -> dismissAndGoBack(manage));
            manage.show(host.getSupportFragmentManager(), "noFriends");
        }
        resultsList.setAdapter(adapter);
        ViewUtils.dismissIfShowing(progressDialog);
        // Tapping a row toggles that user's selection, and the selected users are the ones
        // inviteFriends sends.
        resultsList.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resultsList = view.findViewById(R.id.searchRes);

        // Registered as both the search view and the home view before the search below is started.
        ResponseHandler.getInstance().setSearchFriendView(SearchFriendResultFragment.this);
        ImageButton goBack = view.findViewById(R.id.leftButton);

        Button inviteFriend = view.findViewById(R.id.button4);
        ResponseHandler.getInstance().setHomeView(SearchFriendResultFragment.this);

        List<SearchFriendDTO> searchFriendDTOS = new ArrayList<>();

        goBack.setOnClickListener((this::goBack));
        progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
        progressDialog.setCancelable(false);
        inviteFriend.setOnClickListener((this::onInviteClick));
        // On the phone path, the "addressbook" extra chooses between two kinds of criteria. One is
        // a single query built from the email, first name and last name extras. The other is a
        // serialized array of SearchFriendDTO contacts, whose null entries are skipped.
        if (getActivity() instanceof SearchFriendsResultActivity) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                fromAddressBook = extras.getBoolean("addressbook");

                if (!fromAddressBook) {
                    searchEmail = extras.getString("email");
                    searchFirstName = extras.getString("firstName");
                    searchLastName = extras.getString("lastName");

                    SearchFriendDTO searchFriendDTO = new SearchFriendDTO();
                    searchFriendDTO.FirstName = searchFirstName;
                    searchFriendDTO.FriendUserEmail = searchEmail;
                    searchFriendDTO.LastName = searchLastName;
                    searchFriendDTOS.add(searchFriendDTO);
                } else {
                    addressBookUsers = (Object[]) extras.getSerializable("user");

                    if (addressBookUsers != null) {
                        for (Object addressBookUser : addressBookUsers) {
                            if (addressBookUser != null) {
                                searchFriendDTOS.add((SearchFriendDTO) addressBookUser);
                            }
                        }
                    }
                }
            }
        }

        // On the tablet path, the same choice is made from the static fields instead of from
        // extras.
        if (getActivity() instanceof MainActivityTablet) {
            if (!fromAddressBook) {
                SearchFriendDTO searchFriendDTO = new SearchFriendDTO();
                searchFriendDTO.FirstName = searchFirstName;
                searchFriendDTO.FriendUserEmail = searchEmail;
                searchFriendDTO.LastName = searchLastName;
                searchFriendDTOS.add(searchFriendDTO);
            } else {
                for (Object addressBookUser : addressBookUsers) {
                    if (addressBookUser != null) {
                        searchFriendDTOS.add((SearchFriendDTO) addressBookUser);
                    }
                }
            }
        }

        // The list sent holds one DTO for a direct search or one DTO per non-null contact. It is
        // empty when neither host type matched or the extras were null.
        progressDialog = DialogInfo.create("", getString(R.string.searching), null, null, DialogType.PROGRESS);
        progressDialog.show(host.getSupportFragmentManager(), "init_progress");
        apiClient.searchAllFriends(searchFriendDTOS);
    }

    private void onItemClick(AdapterView<?> list, View view, int position, long id) {
        adapter.toggleSelection(position);
    }

    private void onInviteClick(View view) {
        inviteFriends();
    }

    /**
     * The two hosts are checked separately: the phone activity navigates back, while the tablet
     * shows a new search fragment in its left pane.
     */
    private void goBack(View view) {
        if (getActivity() instanceof SearchFriendsResultActivity) {
            getActivity().onBackPressed();
        }

        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(SearchFriendFragment.newInstance(), R.id.left_fragment);
        }

    }

    /**
     * On the phone, this starts SearchFriendActivity with CLEAR_TOP, so activities above an
     * existing instance are removed, and then finishes this activity. On the tablet, it shows a
     * new search fragment in the left pane.
     */
    private void showFriendsList() {
        if (getActivity() instanceof SearchFriendsResultActivity) {
            Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            getActivity().finish();
        }

        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(SearchFriendFragment.newInstance(), R.id.left_fragment);
        }
    }

    /**
     * Used by the no-matches dialog. Only the tablet branch dismisses the dialog itself; the phone
     * branch leaves through back navigation.
     */
    private void dismissAndGoBack(DialogInfo manage) {
        if (getActivity() instanceof SearchFriendsResultActivity) {
            getActivity().onBackPressed();
        }

        if (getActivity() instanceof MainActivityTablet) {
            manage.dismiss();
            ((MainActivityTablet) getActivity()).showFragment(SearchFriendFragment.newInstance(), R.id.left_fragment);
        }
    }

    /**
     * Invites the selected users by their email addresses. If there is no connection, or nothing
     * is selected (including before any results arrive, while adapter is null), an information
     * dialog is shown and no request is sent.
     */
    private void inviteFriends() {
        List<String> selectedUserEmails = new ArrayList<>();
        if (NetworkUtils.isConnected(getActivity())) {
            if (adapter == null || adapter.getSelectedUsers().size() == 0) {
                final DialogInfo manage = DialogInfo.create(getString(R.string.information),
                        getString(R.string.friends_management_no_user),
                        null, null,
                        DialogType.INFO);
                manage.show(host.getSupportFragmentManager(), "no_user_selected");
            } else {
                for (User user :
                        adapter.getSelectedUsers()) {
                    selectedUserEmails.add(user.getEmail());
                }

                progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
                progressDialog.show(host.getSupportFragmentManager(), "invite_friends_progress");
                apiClient.sendAllFriendInvitation(selectedUserEmails);
            }
        } else {
            final DialogInfo manage = DialogInfo.create(getString(R.string.error_ups),
                    getString(R.string.no_internet_connection),
                    null, null,
                    DialogType.INFO);
            manage.show(host.getSupportFragmentManager(), "noInternet");
        }

    }
}
