/*
 * Lets a user change their airline on the profile. The screen lists the active airlines and
 * highlights the user's current one, and a tap selects another. Save builds a DTO from the stored
 * user and sets the new airline code. It then asks for confirmation and sends the edit with a
 * progress dialog. When the edit succeeds, onProfileUpdated writes the sent values into the stored
 * Realm user and shows a success dialog that returns to the profile menu.
 */
package aero.followme.ui.customobjects.main.activities.editprofile.fragments;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.Airline;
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
import aero.followme.utilities.ImageDecodeTask;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import io.realm.RealmList;
import io.realm.Realm;

import java.util.HashMap;

public class EditAirlineFragment extends BaseMainFragment implements EditProfileView,
                                                                    NetworkErrorListener {
    /**
     * Active airlines from AirlineStore; each cell's tag is its position in this list.
     */
    private RealmList<Airline> airlines;
    /**
     * The airline matching the user's stored airline code; save compares the selection against it
     * to detect a change.
     */
    private Airline currentAirline;
    /**
     * Null when the user's airline is not active and nothing has been tapped yet.
     */
    private Airline selectedAirline;
    /**
     * Decoded logo bitmaps keyed by airline code, created again on each onViewCreated and shared
     * with the decode tasks.
     */
    private HashMap<String, Bitmap> logoCache;
    private LinearLayout airlineContainer;
    private LayoutInflater inflater;
    private ScrollView scrollView;
    private DialogInfo progressDialog;
    /**
     * Set when an edit is sent; the next onProfileUpdated then shows the success dialog instead of
     * fetching the profile again.
     */
    private boolean profileUpdated;
    private FragmentActivity activity;
    private ApiClient apiClient;
    /**
     * The DTO last sent; onProfileUpdated copies its fields into the stored user.
     */
    private AppUserDTO pendingDto;


    public static EditAirlineFragment newInstance() {
        return new EditAirlineFragment();
    }


    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Integer tag set in refreshAirlineList is unboxed to an index into airlines.
            int position = (int) v.getTag();
            selectedAirline = airlines.get(position);
            refreshAirlineList();
        }
    };

    private void showConfirmDialog(AppUserDTO dto) {
        // The confirm action sends the same DTO; there is no cancel action, so dismissing the
        // dialog sends nothing.
        DialogInfo info = DialogInfo.create(getString(R.string.caution),
                getString(R.string.update_profile_confirm),
                () -> {
                    onConfirmSave(dto);
                }, null, DialogType.CONFIRMATION);
        info.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onNoInternet() {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    private AppUserDTO buildDto() {
        AppUserDTO dto = new AppUserDTO();
        // Reads the stored user through the inherited user field. Unlike the aircraft screen, this
        // DTO carries no aircraft codes.
        User storedUser = user.getUser();
        dto.FirstName = storedUser.getFirstName();
        dto.LastName = storedUser.getLastName();
        dto.Password = storedUser.getPassword();
        dto.Email = storedUser.getEmail();
        dto.IsCrew = storedUser.isCrew();
        if (storedUser.isCrew()) {
            dto.AirlineCode = storedUser.getAirlineCode();
            dto.AirportHomeBaseCode = storedUser.getAirportHomeBaseCode();
            dto.CrewFunctionCode = storedUser.getCrewFunctionCode();
            dto.ShareStatistics = storedUser.isSharingStatistics();
        }
        return dto;
    }

    private void refreshAirlineList() {
        airlineContainer.removeAllViews();
        for (int i = 0; i < airlines.size(); i++) {
            Airline airline = airlines.get(i);
            LinearLayout cell = (LinearLayout) inflater
                    .inflate(R.layout.edit_airline_item, airlineContainer, false);
            cell.setOnClickListener(itemClickListener);
            // Asks the scroll view to bring the user's current airline cell into view.
            if (airline.equals(currentAirline)) {
                scrollView.requestChildFocus(airlineContainer, cell);
            }
            TextView titleView = (TextView) cell.findViewById(R.id.signUpListViewAirlineText);
            titleView.setText(airline.getName());
            ImageView logoView = (ImageView) cell.findViewById(R.id.signUpListViewAirlineLogo);

            // Shows any cached bitmap for this code right away; with no cache entry this sets a
            // null bitmap, which leaves the image empty.
            logoView.setImageBitmap(logoCache.get(airline.getCode()));
            byte[] logo3x = airline.getLogo3x();
            // Logo bytes are decoded asynchronously into logoView along with the cache and code.
            // An airline with no logo bytes has its image hidden.
            if (logo3x != null && logo3x.length > 0) {
                new ImageDecodeTask(logoView, logoCache, airline.getCode()).execute(logo3x);
            } else {
                logoView.setVisibility(View.GONE);
            }
            cell.setBackgroundColor(airlines.get(i).equals(selectedAirline) ?
                    getResources().getColor(R.color.light_background) :
                    getResources().getColor(R.color.white_background));
            // The position tag lets itemClickListener look the airline up again in airlines.
            cell.setTag(i);
            airlineContainer.addView(cell, i);
        }
    }

    private void onConfirmSave(AppUserDTO dto) {
        submitProfile(dto);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }

    }

    private void onBackClicked(View v) {
        if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).onEditFinished();
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }

        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).replaceFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment, null);
        }
    }

    private void onSaveClicked(View v) {
        AppUserDTO dto = buildDto();

        // Save goes ahead only for a selected airline that differs from the current one. For
        // example, if the user's airline is inactive, selectedAirline starts as null, so saving
        // before any tap shows the nothing-changed toast.
        if (selectedAirline != null && !selectedAirline.equals(currentAirline)) {
            if (NetworkUtils.isConnected(getActivity())) {
                // The new code is set only after the connectivity check, and the dialog's lambda
                // captures this same DTO.
                dto.AirlineCode = selectedAirline.getCode();
                showConfirmDialog(dto);
            } else {
                if (getActivity() instanceof EditProfileActivity) {
                    ((EditProfileActivity) getActivity()).showError(getString(R.string.no_internet_connection));
                } else {
                    ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.no_internet_connection));
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(aero.followme.R.string.edit_profile_nothing_change),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void applyUserChanges(Realm realm) {
        // Must run inside a Realm write transaction, as onProfileUpdated does. It copies the name
        // and email from pendingDto, and the airline, home base and crew function only for crew.
        User storedUser = new AppUserStore(realm).getAppUser().getUser();
        storedUser.setEmail(pendingDto.Email);
        storedUser.setFirstName(pendingDto.FirstName);
        storedUser.setLastName(pendingDto.LastName);
        if (storedUser.isCrew()) {
            storedUser.setAirlineCode(pendingDto.AirlineCode);
            storedUser.setAirportHomeBaseCode(pendingDto.AirportHomeBaseCode);
            storedUser.setCrewFunctionCode(pendingDto.CrewFunctionCode);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment with the ResponseHandler singleton so edit responses and network
        // errors reach its callbacks.
        ResponseHandler.getInstance().setEditProfileView(this);
        ResponseHandler.getInstance().setHomeView(this);
        ((TextView) view.findViewById(R.id.toolbar_title))
                .setText(getString(R.string.airline));
        scrollView = (ScrollView) view.findViewById(R.id.scrollViewAirline);
        view.findViewById(R.id.leftButton).setOnClickListener(v -> {
            onBackClicked(v);
        });

        AirlineStore airlineStore = new AirlineStore(realm);
        airlines = airlineStore.getActiveAirlines();
        logoCache = new HashMap<>();
        inflater = LayoutInflater.from(getActivity());
        airlineContainer = (LinearLayout) view.findViewById(R.id.container);
        // The current airline is looked up by code among all stored airlines, so it may be missing
        // from the active list.
        currentAirline = airlineStore.findByCode(user.getUser().getAirlineCode());

        // Highlights the current airline only when it is active; otherwise no cell starts
        // selected.
        selectedAirline = airlines.contains(currentAirline) ? currentAirline : null;

        Button confirmButton = (Button) view.findViewById(R.id.button7);
        // Built before the scroll below so the cells exist to scroll through.
        refreshAirlineList();

        // Scrolls to the bottom once the list is in place.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        confirmButton.setOnClickListener(v -> {
            onSaveClicked(v);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        apiClient = new ApiClient();
        return inflater.inflate(R.layout.fragment_edit_airline, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override public void onAccountDeleted(Realm realm){

    }

    @Override public void onProfileUpdated(Realm realm){
        ViewUtils.dismissIfShowing(progressDialog);

        // The local user is updated only when this fragment actually sent an edit.
        if (pendingDto != null) {
            realm.executeTransaction(transactionRealm -> applyUserChanges(transactionRealm));
        }

        // After an edit from this fragment, a confirmation dialog is shown whose action returns to
        // the profile menu; otherwise the profile is requested again.
        if (profileUpdated) {
            DialogInfo info = DialogInfo.create(getString(R.string.confirmation),
                    getString(R.string.update_profile_success),
                    () -> {
                        returnToProfile();
                    }, null, DialogType.INFO);
            info.show(activity.getSupportFragmentManager(), "");
        } else {
            apiClient.userProfile();
        }
    }

    /**
     * The profile result is not stored here. The phone host just closes, and the tablet host is
     * left as it is.
     */
    @Override public void showProfile(final User user, final Realm realm){
        if (getActivity() instanceof EditProfileActivity) {
            getActivity().finish();
        }
    }

    @Override public void showError(String message){
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), message,Toast.LENGTH_LONG).show();
    }

    @Override public void showProfileError(String toast){
        Toast.makeText(getActivity(), toast,Toast.LENGTH_LONG).show();
    }

    /**
     * Phone hosts show the profile menu directly, while tablet hosts show a new menu fragment in
     * the left pane.
     */
    private void returnToProfile() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EditProfileActivity) {
            ((EditProfileActivity) activity).showProfileMenu();
        } else if (activity instanceof MainActivityTablet) {
            ((MainActivityTablet) activity).showFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment);
        }
    }

    private void submitProfile(AppUserDTO dto) {
        // Unlike the aircraft screen, connectivity is not checked here because onSaveClicked has
        // already checked it before the confirmation dialog.
        progressDialog = DialogInfo.create("",
                getString(R.string.edit_profile),
                null, null, DialogType.PROGRESS);
        progressDialog.show(activity.getSupportFragmentManager(), "progress");
        // Set before the request so the following onProfileUpdated takes the success path.
        profileUpdated = true;
        pendingDto = dto;
        // The account is identified by the repository's current user email, with the new airline
        // code passed alongside the DTO.
        apiClient.editProfile(userRepository.getCurrentUser().getEmail(), dto, dto.AirlineCode);
    }
}
