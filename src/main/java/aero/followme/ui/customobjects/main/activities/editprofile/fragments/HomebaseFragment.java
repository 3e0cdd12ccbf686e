/*
 * Lets the signed-in user change their home base airport by choosing from an autocomplete list of
 * all stored airports, inside either EditProfileActivity or MainActivityTablet. On save, the
 * adapter turns the typed text into an airport code. A DTO is built from the stored user with that
 * code, and after a confirmation dialog it is sent through ApiClient.editProfile behind a progress
 * dialog. The fragment registers itself with the ResponseHandler singleton, and its
 * EditProfileView callbacks close the dialog, copy the sent DTO into the Realm user and show a
 * success dialog whose action hands control to the host. The fields pendingDto and profileChanged
 * carry state from the submit to that reply.
 */
package aero.followme.ui.customobjects.main.activities.editprofile.fragments;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.customobjects.AirportAdapter;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmList;
import io.realm.Realm;

public class HomebaseFragment extends BaseMainFragment implements EditProfileView, NetworkErrorListener {
    private RealmList<Airport> airportList;
    private AutoCompleteTextView airportInput;
    private AirportAdapter airportAdapter;
    private androidx.fragment.app.FragmentActivity hostActivity;
    private User currentUser;
    private ApiClient apiClient;
    /**
     * Kept in a field so that showError, onNoInternet and onProfileUpdated can close the progress
     * dialog opened by submitProfile.
     */
    private DialogInfo progressDialog;
    /**
     * Set when a save is submitted. It lets onProfileUpdated tell this fragment's own edit (show
     * the success dialog, then leave) from other profile replies (reload the profile).
     */
    private boolean profileChanged;
    /**
     * The DTO last sent by submitProfile. onProfileUpdated copies its values into the stored user
     * when a reply comes in, and skips that write while this is still null.
     */
    private AppUserDTO pendingDto;

    public HomebaseFragment() {
        // Required empty public constructor
    }

    /**
     * Needs airportList, airportInput and currentUser set first, so onViewCreated calls this only after
     * loading the list and finding the input view. The field starts with the user's current home
     * base in its full form.
     */
    private void setupAirportAdapter(){
        this.airportAdapter = new AirportAdapter(getActivity(), airportList);
        airportInput.setAdapter(airportAdapter);
        // The stored home base code is expected to match an airport in scheduleRepository, because
        // the result is dereferenced straight away to prefill the field.
        Airport airport = scheduleRepository.findByCode(currentUser.getAirportHomeBaseCode());
        airportInput.setText(airport.getFullFormatedName());
        airportInput.setOnItemClickListener((parent, view, position, id) -> onAirportSelected(parent, view, position, id));
    }

    /**
     * saveProfile is reached only through the action passed to this dialog, so no request goes out
     * until the user confirms it.
     */
    private void showConfirmDialog(final AppUserDTO dto){
        DialogInfo confirmDialog = DialogInfo.create(this.getString(R.string.caution),
                this.getString(R.string.update_profile_confirm),
                ()->{saveProfile(dto);},null, DialogType.CONFIRMATION);
        confirmDialog.show(hostActivity.getSupportFragmentManager(), "");
    }

    private void saveProfile(AppUserDTO dto){
        submitProfile(dto);
    }

    /**
     * The progress dialog is opened before the request so that every reply path can dismiss it.
     * profileChanged and pendingDto are set before editProfile, so they are already in place when
     * the reply reaches onProfileUpdated.
     */
    private void submitProfile(final AppUserDTO dto) {
        progressDialog = DialogInfo.create("",
                this.getString(R.string.edit_profile),
                null, null, DialogType.PROGRESS);
        progressDialog.show(hostActivity.getSupportFragmentManager(), "progress");
        profileChanged = true;
        pendingDto = dto;
        // The account is named by the email of the stored app user from userRepository. The
        // airline code is passed both here and inside dto, and buildDto leaves it unset for
        // non-crew users.
        apiClient.editProfile(
                userRepository.getAppUser().getUser().getEmail(),
                dto,
                dto.AirlineCode
        );
    }

    /**
     * Runs inside the realm block opened in onProfileUpdated. It makes no change when there is no
     * stored app user or user. Airline, home base and crew function are written only for crew
     * users, because buildDto leaves them unset for everyone else.
     */
    private void applyRealmUpdate(Realm realm) {
        AppUserStore appUserStore = new AppUserStore(realm);
        AppUser appUser = appUserStore.getAppUser();
        if (appUser == null) return;
        User user = appUser.getUser();
        if (user == null) return;
        user.setEmail(pendingDto.Email);
        user.setFirstName(pendingDto.FirstName);
        user.setLastName(pendingDto.LastName);
        if (user.isCrew()) {
            user.setAirlineCode(pendingDto.AirlineCode);
            user.setAirportHomeBaseCode(pendingDto.AirportHomeBaseCode);
            user.setCrewFunctionCode(pendingDto.CrewFunctionCode);
        }
    }

    /**
     * This only fills the text field from the picked item. The code that is sent is read from
     * airportAdapter.getSelectedCode() at save time.
     */
    private void onAirportSelected(AdapterView<?> parent, View view, int position, long id) {
        Airport airport = (Airport) parent.getAdapter().getItem(position);
        // Display airport name in AutoCompleteTextView
        this.airportInput.setText(airport.getFullFormatedName());
    }

    /**
     * Goes back to the profile menu. The phone activity first ends the edit and then shows its
     * menu. The tablet replaces its left pane with a new EditProfileMenuFragment. Any other host
     * does nothing.
     */
    private void onBackClicked(View view){
        if(getActivity() instanceof EditProfileActivity){
            ((EditProfileActivity) getActivity()).onEditFinished();
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }
        if(getActivity() instanceof MainActivityTablet){
            ((MainActivityTablet) getActivity()).showFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment);
        }
    }

    private void onSaveClicked(View view){
        // When selectAirport returns false the click does nothing at all: no toast and no request.
        if(airportAdapter.selectAirport(airportInput.getText().toString())){
            AppUserDTO dto = buildDto();
            // buildDto still holds the stored home base, so this compares the old code with the
            // picked one. For example, a stored ABC with ABC picked shows the nothing-changed
            // toast, while DEF picked goes on to the connectivity check.
            if(dto.AirportHomeBaseCode.equals(airportAdapter.getSelectedCode())){
                Toast.makeText(getActivity(), getString(R.string.edit_profile_nothing_change), Toast.LENGTH_LONG).show();
                return;
            }
            if(NetworkUtils.isConnected(getActivity())){
                // The DTO gets the new code only here, after the connectivity check. It is then
                // held until the confirmation dialog runs saveProfile.
                dto.AirportHomeBaseCode =  airportAdapter.getSelectedCode();
                showConfirmDialog(dto);
            }
            else{
                // Any host other than EditProfileActivity is cast to MainActivityTablet to show
                // the offline message.
                if(getActivity() instanceof EditProfileActivity)
                    ((EditProfileActivity) getActivity()).showError(getString(R.string.no_internet_connection));
                else
                    ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * Runs from the success dialog's action. The phone host is told through onHomebaseChanged and
     * returns early, while a tablet host is logged out.
     */
    private void onProfileSaved() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof EditProfileActivity) {
            ((EditProfileActivity) activity).onHomebaseChanged();
            return;
        }
        if (activity instanceof MainActivityTablet) {
            ((MainActivityTablet) activity).logout();
        }
    }

    @Override
    public void showProfileError(String error_message){
        Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
    }

    public static HomebaseFragment newInstance() {
        HomebaseFragment fragment = new HomebaseFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater,container,savedInstanceState);
        // ApiClient and currentUser are set before the layout is inflated, because onViewCreated
        // and the later click handlers read both of them.
        apiClient = new ApiClient();
        this.currentUser = userRepository.getCurrentUser();
        return inflater.inflate(R.layout.fragment_edit_homebase, container, false);
    }

    @Override
    public void showError(String message) {
        // Closes the progress dialog before the toast so that a failed request does not leave it
        // on screen.
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProfile(User user, Realm realm) {
        // Only the phone host reacts, by finishing its activity. On the tablet this callback has
        // no visible effect.
        if (getActivity() instanceof EditProfileActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onNoInternet() {
        // Closes the progress dialog and shows the generic error_ups text instead of a specific
        // message.
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProfileUpdated(Realm realm) {
        // The dialog is dismissed on every reply. The stored user is changed inside
        // executeTransaction because Realm allows writes to managed objects only within a write
        // transaction.
        ViewUtils.dismissIfShowing(progressDialog);
        if (pendingDto != null) {
            realm.executeTransaction(r -> applyRealmUpdate(r));
        }
        // submitProfile sets profileChanged. Once it is set, every reply shows the success dialog
        // and skips the reload below; userProfile is called only while it is still false.
        if (profileChanged) {
            DialogInfo confirmationDialog = DialogInfo.create(
                    getString(R.string.confirmation),
                    getString(R.string.update_profile_success),
                    () -> onProfileSaved(),
                    null,
                    DialogType.INFO
            );
            confirmationDialog.show(hostActivity.getSupportFragmentManager(), "");
            return;
        }

        apiClient.userProfile();
    }

    @Override
    public void onAccountDeleted(Realm realm) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.homebase));
        // Registers this fragment as both the edit-profile view and the home view in
        // ResponseHandler before any save can be made.
        ResponseHandler.getInstance().setEditProfileView(this);
        ResponseHandler.getInstance().setHomeView(this);
        //back button
        view.findViewById(R.id.leftButton).setOnClickListener(v -> onBackClicked(v));
        airportList = scheduleRepository.getAll();
        airportInput = view.findViewById(R.id.autoCompleteTextView2);
        // The input takes focus, and the SHOW_FORCED toggle below opens the soft keyboard for it;
        // onPause closes the keyboard again through hideKeyboard.
        airportInput.requestFocus();
        Button submitButton = view.findViewById(R.id.button7);
        setupAirportAdapter();
        submitButton.setOnClickListener(v -> onSaveClicked(v));
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the window token of this fragment's root view to close the keyboard when the screen
        // is paused.
        hideKeyboard(getView());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity is set only for FragmentActivity hosts. Every dialog here is shown on its
        // support fragment manager.
        if (context instanceof androidx.fragment.app.FragmentActivity) {
            hostActivity = (androidx.fragment.app.FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Copies the stored user's values into a new DTO. Crew users get all nine fields, including
     * airline, home base, crew function and statistics sharing. Other users get only the two
     * names, password, email and crew flag, and every other field keeps its default.
     */
    public AppUserDTO buildDto(){
        AppUserDTO dto = new AppUserDTO();
        if(currentUser.isCrew()){
            dto.AirlineCode = currentUser.getAirlineCode();
            dto.IsCrew = currentUser.isCrew();
            dto.AirportHomeBaseCode = currentUser.getAirportHomeBaseCode();
            dto.FirstName = currentUser.getFirstName();
            dto.LastName = currentUser.getLastName();
            dto.Password = currentUser.getPassword();
            dto.Email = currentUser.getEmail();
            dto.CrewFunctionCode = currentUser.getCrewFunctionCode();
            dto.ShareStatistics = currentUser.isSharingStatistics();
        }else{
            dto.FirstName = currentUser.getFirstName();
            dto.LastName = currentUser.getLastName();
            dto.Password = currentUser.getPassword();
            dto.Email = currentUser.getEmail();
            dto.IsCrew = currentUser.isCrew();
        }
        return dto;
    }

}
