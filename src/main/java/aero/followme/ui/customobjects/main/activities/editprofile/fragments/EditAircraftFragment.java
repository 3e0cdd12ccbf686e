/*
 * Lets a user pick the aircraft types on their profile and sends the new list to the server.
 * onViewCreated loads every aircraft choice and preselects the user's current ones by id. Taps
 * toggle ids in selectedAircraftIds and redraw the whole list. Save turns the selection into
 * codes, compares them with the codes in a DTO built from currentUser, and submits only when they
 * differ. When the edit succeeds, onProfileUpdated asks for the profile again, and showProfile
 * copies the result into the stored Realm user before going back to the profile menu.
 */
package aero.followme.ui.customobjects.main.activities.editprofile.fragments;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.GeneralAircraft;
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
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import io.realm.RealmList;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**A fragment to edit crew's aircraft*/
public class EditAircraftFragment extends BaseMainFragment implements EditProfileView,
                                                                      NetworkErrorListener {

    /**
     * Set only when a request is actually sent; showProfile reads it for non-crew users.
     */
    private AppUserDTO pendingDto;
    /**
     * Created in onCreateView, so saving and profile callbacks rely on the view having been
     * created first.
     */
    private ApiClient apiClient;

    /**
     * The full list of choices shown on screen; its order decides the row order and the order of
     * codes sent on save.
     */
    private RealmList<GeneralAircraft> aircraftList;
    private LinearLayout aircraftContainer;
    /**
     * Ids of the highlighted aircraft; taps add and remove them, and save reads them.
     */
    private ArrayList<Long> selectedAircraftIds;
    private LayoutInflater inflater;
    private User currentUser;
    /**
     * Progress dialog shown while an edit request is in flight; every response callback dismisses
     * it.
     */
    private DialogInfo progressDialog;

    private FragmentActivity activity;


    /** Create an instance of this fragment*/
    public static EditAircraftFragment newInstance() {
        return new EditAircraftFragment();
    }


    /** Handle item click for aircraft changing*/
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getTag() returns Object, so remove picks the remove(Object) overload and drops the
            // matching id, not an element at an index. The tag is the boxed aircraft id set in
            // refreshAircraftViews.
            if (selectedAircraftIds.contains(v.getTag())) {
                selectedAircraftIds.remove(v.getTag());
            } else {
                selectedAircraftIds.add((Long) v.getTag());
            }
            // Rebuilds every row so the highlight matches the updated selection.
            refreshAircraftViews();
        }
    };

    @Override
    public void onNoInternet() {
        // Network failures reported through ResponseHandler close the progress dialog and show a
        // generic error toast.
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    private void submitProfile(AppUserDTO dto) {
        if (NetworkUtils.isConnected(getActivity())) {
            // The progress dialog and pendingDto are set only on the connected path, so offline
            // attempts leave both untouched.
            progressDialog = DialogInfo.create("",
                    getString(aero.followme.R.string.edit_profile),
                    null, null, DialogType.PROGRESS);
            progressDialog.show(activity.getSupportFragmentManager(), "progress");
            pendingDto = dto;
            // The account is identified by the stored user's email, not by dto.Email, and the
            // airline code is passed separately.
            apiClient.editProfile(userRepository.getAppUser().getUser().getEmail(), dto, dto.AirlineCode);
        } else {
            // Any host that is not an EditProfileActivity is cast to MainActivityTablet to show
            // the offline message.
            if (getActivity() instanceof EditProfileActivity) {
                ((EditProfileActivity) getActivity()).showError(getString(R.string.no_internet_connection));
            } else {
                ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.no_internet_connection));
            }
        }
    }

    /** Update aircraft views on screen when changing occurs*/
    private void refreshAircraftViews() {
        // Clearing first means adding at index i puts each row in aircraftList order.
        aircraftContainer.removeAllViews();
        for (int i = 0; i < aircraftList.size(); i++) {
            RelativeLayout rel = (RelativeLayout) inflater.inflate(R.layout
                    .item_edit_aircraft,
                            aircraftContainer, false);
            rel.setOnClickListener(itemClickListener);
            ((TextView) rel.findViewById(R.id.textView23)).setText(aircraftList.get(i).getName());
            // Selected aircraft get the light background and the others the white one, checked
            // against the boxed ids in selectedAircraftIds.
            rel.setBackgroundColor(selectedAircraftIds
                    .contains(aircraftList.get(i).getId()) ?
                    getResources().getColor(R.color.light_background) :
                    getResources().getColor(R.color.white_background));
            // The id tag is what itemClickListener toggles, which connects each row to its
            // aircraft.
            rel.setTag(aircraftList.get(i).getId());
            aircraftContainer.addView(rel, i);
        }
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
        super.onCreateView(inflater, container, savedInstanceState);
        // This is captured once here. buildDto always reads this object, and the storedUser inside
        // showProfile is a separate local variable.
        currentUser = userRepository.getAppUser().getUser();
        apiClient = new ApiClient();
        return inflater.inflate(R.layout.fragment_edit_aircraft, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /** Handle back clicked*/
    private void onBackClicked(View v) {
        // Phone and tablet hosts are checked on their own, and each returns to the profile menu in
        // its own way.
        if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).onEditFinished();
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }

        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).replaceFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment, null);
        }
    }

    /** Handle the data changes with the db*/
    @Override public void onAccountDeleted(Realm realm) {
    }

    /** Handle save clicked*/
    private void onSaveClicked(View v) {
        // With nothing selected, save does nothing at all, not even a toast.
        if (selectedAircraftIds.size() > 0) {
            AppUserDTO dto = buildDto();
            List<String> aircraftCodes = new ArrayList<>();
            // Codes are collected in aircraftList order, not in the order the user tapped. For
            // example, selecting ids 7 then 3, where 3 comes first in the list, gives codes for 3
            // then 7.
            for (int i = 0; i < aircraftList.size(); i++) {
                for (int j = 0; j < selectedAircraftIds.size(); j++) {
                    if (aircraftList.get(i).getId() == selectedAircraftIds.get(j)) {
                        aircraftCodes.add(aircraftList.get(i).getCode());
                    }
                }
            }

            // An empty list of codes always counts as a change
            boolean flag = (dto.CodeUserAircrafts.size() != aircraftCodes.size())
                    || aircraftCodes.isEmpty();
            // With equal sizes, the lists match if each new code is already among the user's
            // codes, so order does not matter. For example, [A, B] against [B, A] counts as no
            // change.
            if (!flag) {
                for (int i = 0; i < dto.CodeUserAircrafts.size(); i++) {
                    if (!dto.CodeUserAircrafts.contains(aircraftCodes.get(i))) flag = true;
                }
            }
            if (flag) {
                // Only the aircraft codes are replaced; every other DTO field keeps the value
                // buildDto copied from currentUser.
                dto.CodeUserAircrafts = aircraftCodes;
                submitProfile(dto);
            } else {
                Toast.makeText(getActivity(), getString(aero.followme.R.string.edit_profile_nothing_change), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A successful edit is followed by a new profile request. This fragment writes the local copy
     * only in showProfile.
     */
    @Override public void onProfileUpdated(Realm realm){
        apiClient.userProfile();
    }

    /** Handle user update callback*/
    @Override public void showProfile(final User user, final Realm realm){
        ViewUtils.dismissIfShowing(progressDialog);

        // Only the EditProfileActivity host updates the stored Realm user. The tablet host just
        // swaps back to the menu fragment.
        if (getActivity() instanceof EditProfileActivity) {
            // The stored user is changed inside a Realm write transaction. The code returns early
            // and changes nothing if there is no stored AppUser or User.
            realm.executeTransaction(transactionRealm -> {
                AppUser appUser = new AppUserStore(transactionRealm).getAppUser();
                if (appUser == null) return;
                User storedUser = appUser.getUser();
                if (storedUser == null) return;
                // For crew, the stored fields come from the server's user. For others, only the
                // name and email come from the DTO that was sent.
                if (storedUser.isCrew()) {
                    storedUser.setAirlineCode(user.getAirlineCode());
                    storedUser.setAirportHomeBaseCode(user.getAirportHomeBaseCode());
                    storedUser.setUserAircrafts(user.getUserAircrafts());
                    storedUser.setCrewFunctionCode(user.getCrewFunctionCode());
                    storedUser.setEmail(user.getEmail());
                    storedUser.setFirstName(user.getFirstName());
                    storedUser.setLastName(user.getLastName());
                } else {
                    storedUser.setEmail(pendingDto.Email);
                    storedUser.setFirstName(pendingDto.FirstName);
                    storedUser.setLastName(pendingDto.LastName);
                }

            });
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }

        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).replaceFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment, null);
        }
    }

    /** Builds the user DTO */
    public AppUserDTO buildDto() {
        // Name, password and email are copied for every user. Airline, home base, aircraft codes,
        // crew function and sharing are filled only for crew, so for other users they keep
        // AppUserDTO's defaults.
        AppUserDTO dto = new AppUserDTO();
        dto.IsCrew = currentUser.isCrew();
        dto.FirstName = currentUser.getFirstName();
        dto.LastName = currentUser.getLastName();
        dto.Password = currentUser.getPassword();
        dto.Email = currentUser.getEmail();
        if (currentUser.isCrew()) {
            dto.AirlineCode = currentUser.getAirlineCode();
            dto.AirportHomeBaseCode = currentUser.getAirportHomeBaseCode();
            // A fresh list of the current aircraft codes, used by onSaveClicked as the baseline to
            // compare against.
            dto.CodeUserAircrafts = new LinkedList<String>();
            for (GeneralAircraft aircraft : currentUser.getUserAircrafts()) {
                dto.CodeUserAircrafts.add(aircraft.getCode());
            }
            dto.CrewFunctionCode = currentUser.getCrewFunctionCode();
            dto.ShareStatistics = currentUser.isSharingStatistics();
        }
        return dto;
    }

    @Override public void showError(String message){
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), message,Toast.LENGTH_LONG).show();
    }

    @Override public void showProfileError(String toast){
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), toast,Toast.LENGTH_LONG).show();
    }

    @Override public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Stored for refreshAircraftViews, so it must be set before the first refresh below.
        inflater = LayoutInflater.from(getActivity());

        ((TextView) view.findViewById(R.id.toolbar_title)).setText(getString(R.string.your_aircraft_types));
        // Registers this fragment with the ResponseHandler singleton so edit and profile responses
        // reach its callbacks.
        ResponseHandler.getInstance().setEditProfileView(this);
        ResponseHandler.getInstance().setHomeView(this);
        ((ImageButton) view.findViewById(R.id.leftButton)).setOnClickListener(v -> {
            onBackClicked(v);
        });

        // The selection starts from the user's current aircraft, so those rows appear highlighted
        // on first display.
        selectedAircraftIds = new ArrayList<>();
        aircraftList = weatherRepository.findAll();
        aircraftContainer = (LinearLayout) view.findViewById(R.id.container);
        for (GeneralAircraft aircraft : currentUser.getUserAircrafts()) {
            selectedAircraftIds.add(aircraft.getId());
        }

        refreshAircraftViews();

        Button button = (Button) view.findViewById(R.id.button7);
        button.setOnClickListener(v -> {
            onSaveClicked(v);
        });
    }
}
