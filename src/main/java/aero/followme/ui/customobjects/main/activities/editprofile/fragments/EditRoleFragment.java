/*
 * Lets the user pick a crew function (role) from a list and saves the choice to the server and
 * then to the local Realm user. onViewCreated loads and sorts the crew functions, derives the
 * starting selection from the user's role sort value and draws the rows; a row click sets
 * selectedIndex and redraws. Save builds a DTO from the locally stored user, swaps in the selected
 * role code, keeps it in pendingDto and sends editProfile; onProfileUpdated then requests the
 * profile, and showProfile writes the returned user into Realm inside a transaction and returns to
 * the menu. userRepository and liveTimeRepository are inherited from BaseMainFragment.
 */
package aero.followme.ui.customobjects.main.activities.editprofile.fragments;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.CrewFunctionStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.CrewFunction;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileActivity;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileView;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.CrewFunctionComparator;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import io.realm.RealmList;
import io.realm.Realm;

import java.util.Collections;

public class EditRoleFragment extends BaseMainFragment implements EditProfileView, NetworkErrorListener {
    private LayoutInflater inflater;
    private LinearLayout roleContainer;
    /**
     * Position in the sorted crewFunctions list, set in onViewCreated and by row clicks, and read
     * when highlighting rows and saving.
     */
    private int selectedIndex = 0;
    /**
     * Read once in onCreateView; buildDtoFromUser copies its fields.
     */
    private User currentUser;
    private RealmList<CrewFunction> crewFunctions;
    /**
     * The DTO last sent by saveProfile; updateUserFromRealm takes name and email from it for
     * non-crew users.
     */
    private AppUserDTO pendingDto;
    private ApiClient apiClient;
    private DialogInfo progressDialog;
    private FragmentActivity activity;
    // OnClickListener for role items
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the row index set in addRoleItems; the whole list is redrawn so only the
            // new row is highlighted.
            selectedIndex = (int) view.getTag(); // Get selected index from tag
            addRoleItems(); // Refresh list to show selection
        }
    };

    /**
     * Re-sorts with the same comparator before each redraw, so row indexes and selectedIndex keep
     * referring to the same roles.
     */
    private void addRoleItems() {
        // Sort the list using a custom comparator
        Collections.sort(crewFunctions, new CrewFunctionComparator());

        // Clear existing views before adding new ones
        roleContainer.removeAllViews();

        for (int i = 0; i < crewFunctions.size(); i++) {
            RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_role_edit, roleContainer, false);
            item.setOnClickListener(itemClickListener);
            TextView textView = item.findViewById(R.id.textView22);
            textView.setText(crewFunctions.get(i).getName());
            ImageView pip = item.findViewById(R.id.imageView23);
            // Stripe values 1 to 6 choose a stripe drawable; any other value leaves the image from
            // the row layout.
            switch (crewFunctions.get(i).getStripes()) {
                case 1: pip.setImageResource(R.drawable.strip1);
                    break;
                case 2: pip.setImageResource(R.drawable.strip2);
                    break;
                case 3: pip.setImageResource(R.drawable.strip3);
                    break;
                case 4: pip.setImageResource(R.drawable.strip4);
                    break;
                case 5: pip.setImageResource(R.drawable.strip5);
                    break;
                case 6: pip.setImageResource(R.drawable.strip5);
                    break;
            }
            // The selected row gets the light background and all others white.
            item.setBackgroundColor(getResources().getColor(i == selectedIndex ? R.color.light_background : R.color.white_background));
            item.setTag(i); // Set index for selection handling
            roleContainer.addView(item, i);
        }
    }

    // Back button click handler
    private void onBackClick(View view) {
        if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).onEditFinished();
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment);
        }
    }

    private void onSaveClick(View view) {
        AppUserDTO appUserDTO = buildDtoFromUser();
        // When the selected role's code equals the user's current code, a nothing-changed toast is
        // shown and no request is sent; for example, reselecting the user's own role does nothing.
        if (appUserDTO.CrewFunctionCode.equals(crewFunctions.get(selectedIndex).getCode())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.edit_profile_nothing_change), Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.isConnected(getActivity())) {
            CrewFunction selectedRole = crewFunctions.get(selectedIndex);
            // Only the crew function code is replaced; every other field comes from the locally
            // stored user.
            appUserDTO.CrewFunctionCode = crewFunctions.get(selectedIndex).getCode();
            saveProfile(appUserDTO);
        } else if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).showError(getString(R.string.no_internet_connection));
        } else {
            ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.no_internet_connection));
        }
    }

    public static EditRoleFragment newInstance() {
        return new EditRoleFragment();
    }

    @Override
    public void onNoInternet() {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        apiClient = new ApiClient();
        // The user is read once here; later saves compare against this copy.
        currentUser = userRepository.getAppUser().getUser();
        return inflater.inflate(R.layout.fragment_edit_role, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onProfileUpdated(Realm realm0) {
        // Once the edit succeeds, the full profile is requested from the server; showProfile below
        // takes a returned user and stores it.
        apiClient.userProfile();
    }

    @Override
    public void showProfile(User user, Realm realm) {
        ViewUtils.dismissIfShowing(progressDialog);
        // The local user is updated through the realm passed to the transaction callback, then the menu is
        // shown again.
        realm.executeTransaction((realm1) -> updateUserFromRealm(user, realm1));
        // After saving locally, the activity host shows the menu, and the tablet host puts a new
        // menu fragment in the left pane.
        if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }
        if (getActivity() instanceof MainActivityTablet) {
            EditProfileMenuFragment fragment = EditProfileMenuFragment.newInstance();
            ((MainActivityTablet) getActivity()).showFragment(fragment, R.id.left_fragment);
        }
    }

    public void saveProfile(AppUserDTO appUserDTO) {
        // The progress dialog is dismissed in showProfile, showError, showProfileError or
        // onNoInternet.
        progressDialog = DialogInfo.create("", getString(R.string.edit_profile), null, null, DialogType.PROGRESS);
        progressDialog.show(activity.getSupportFragmentManager(), "progress");

        // Stored before the request so updateUserFromRealm can read it once the profile comes
        // back.
        pendingDto = appUserDTO;
        // The email comes from the stored user rather than the DTO; the airline code comes from
        // the DTO, which buildDtoFromUser fills only for crew users.
        apiClient.editProfile(userRepository.getAppUser().getUser().getEmail(), appUserDTO, appUserDTO.AirlineCode);
    }

    /**
     * Runs inside the transaction started in showProfile and uses that transaction's Realm. It
     * returns without changes if there is no stored app user or user; crew users get all fields
     * from the server user plus the CrewFunction looked up by code, while others get name and
     * email from pendingDto.
     */
    private void updateUserFromRealm(User modelUser, Realm realm) {
        AppUserStore userSession = new AppUserStore(realm);
        AppUser appUser = userSession.getAppUser();
        if (appUser == null) return;

        User currentUser = appUser.getUser();
        if (currentUser == null) return;

        if (currentUser.isCrew()) {
            currentUser.setAirlineCode(modelUser.getAirlineCode());
            currentUser.setAirportHomeBaseCode(modelUser.getAirportHomeBaseCode());
            currentUser.setCrewFunctionCode(modelUser.getCrewFunctionCode());
            currentUser.setEmail(modelUser.getEmail());
            currentUser.setFirstName(modelUser.getFirstName());
            currentUser.setLastName(modelUser.getLastName());
            CrewFunctionStore crewFunctionStore = new CrewFunctionStore(realm);
            CrewFunction role = crewFunctionStore.findByCode(modelUser.getCrewFunctionCode());
            currentUser.setCrewFunction(role);
        } else {
            currentUser.setEmail(pendingDto.Email);
            currentUser.setFirstName(pendingDto.FirstName);
            currentUser.setLastName(pendingDto.LastName);
        }
    }

    /**
     * Crew users get airline, home base, role code and statistics sharing in addition to the
     * fields copied for everyone: name, password, email and the crew flag.
     */
    public AppUserDTO buildDtoFromUser() {
        AppUserDTO dto = new AppUserDTO();

        if (currentUser.isCrew()) {
            dto.AirlineCode = currentUser.getAirlineCode();
            dto.IsCrew = currentUser.isCrew();
            dto.AirportHomeBaseCode = currentUser.getAirportHomeBaseCode();
            dto.FirstName = currentUser.getFirstName();
            dto.LastName = currentUser.getLastName();
            dto.Password = currentUser.getPassword();
            dto.Email = currentUser.getEmail();
            dto.CrewFunctionCode = currentUser.getCrewFunctionCode();
            dto.ShareStatistics = currentUser.isSharingStatistics();
        } else {
            dto.FirstName = currentUser.getFirstName();
            dto.LastName = currentUser.getLastName();
            dto.Password = currentUser.getPassword();
            dto.Email = currentUser.getEmail();
            dto.IsCrew = currentUser.isCrew();
        }
        return dto;
    }

    @Override
    public void showError(String message) {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProfileError(String message) {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.inflater = LayoutInflater.from(getActivity());

        // Set toolbar title
        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.role));

        // Registers this fragment with ResponseHandler as both the edit-profile view and the home
        // view.
        ResponseHandler.getInstance().setEditProfileView(this);
        ResponseHandler.getInstance().setHomeView(this);

        // Set back button click listener
        ImageButton closeButton = view.findViewById(R.id.leftButton);
        closeButton.setOnClickListener(this::onBackClick);
        Button save = view.findViewById(R.id.button7);


        // Populate roles
        crewFunctions = liveTimeRepository.findAll();
        // Must be sorted before selectedIndex is computed, because the index is a position in this
        // order.
        Collections.sort(crewFunctions, new CrewFunctionComparator());
        // The start index is the list size minus the user's role sort value; for example, with 8
        // roles, sort 8 gives index 0 and sort 1 gives index 7.
        selectedIndex = crewFunctions.size() - currentUser.getCrewFunction().getSort();
        roleContainer = view.findViewById(R.id.container); // Container for role items
        // Draws the rows with the computed selection highlighted; addRoleItems sorts the list
        // again first.
        addRoleItems();

        // Click listener for save button
        save.setOnClickListener(this::onSaveClick);
    }

    @Override
    public void onAccountDeleted(Realm realm) {

    }

}
