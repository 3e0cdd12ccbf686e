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
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileFragment;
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

import io.realm.a0;
import io.realm.w;

/**
 * Edit screen for the user's home-base airport. It registers with ResponseHandler as a profile and
 * network-error listener, so the server replies to the edit reach it through the EditProfileView
 * callbacks below.
 */
public class HomebaseFragment extends BaseMainFragment implements EditProfileView, NetworkErrorListener {
    private a0<Airport> airportList;
    private AutoCompleteTextView airportInput;
    private AirportAdapter airportAdapter;
    private androidx.fragment.app.d_2 hostActivity;
    private User currentUser;
    private ApiClient apiClient;
    private DialogInfo progressDialog;
    /**
     * Set when a save is submitted. It lets onProfileEdited tell this fragment's own edit (show
     * the success dialog, then leave) from other profile replies (reload the profile).
     */
    private boolean profileChanged;
    /**
     * The values last sent to the server. They are copied into the local user record once the
     * server accepts the edit.
     */
    private AppUserDTO pendingDto;

    public HomebaseFragment() {
        // Required empty public constructor
    }

    /**
     * Needs airportList, airportInput and currentUser set first, so d1 calls this only after
     * loading the list and finding the input view. The field starts with the user's current home
     * base in its full form.
     */
    private void setupAirportAdapter(){
        this.airportAdapter = new AirportAdapter(t(), airportList);
        airportInput.setAdapter(airportAdapter);
        Airport airport = AirportRepository.findByCode(currentUser.getAirportHomeBaseCode());
        airportInput.setText(airport.getFullFormatedName());
        airportInput.setOnItemClickListener((parent, view, position, id) -> onAirportSelected(parent, view, position, id));
    }

    /**
     * Nothing is sent until the user confirms. Cancelling drops the prepared dto.
     */
    private void showConfirmDialog(final AppUserDTO dto){
        DialogInfo confirmDialog = DialogInfo.newInstance(this.g0(R.string.caution),
                this.g0(R.string.update_profile_confirm),
                ()->{saveProfile(dto);},null, DialogType.CONFIRMATION);
        confirmDialog.q2(hostActivity.h0(), "");
    }

    private void saveProfile(AppUserDTO dto){
        submitProfile(dto);
    }

    /**
     * The flag and the dto are stored before the request goes out so that the reply callbacks can
     * use them. The account is addressed by the session user's email, not by dto.Email.
     */
    private void submitProfile(final AppUserDTO dto) {
        progressDialog = DialogInfo.newInstance("",
                this.g0(R.string.edit_profile),
                null, null, DialogType.PROGRESS);
        progressDialog.q2(hostActivity.h0(), "progress");
        profileChanged = true;
        pendingDto = dto;
        apiClient.editProfile(
                UserSession.getCurrentAppUser().getUser().getEmail(),
                dto,
                dto.AirlineCode
        );
    }

    /**
     * Runs inside the realm block opened in onProfileEdited. It makes no change when there is no
     * stored app user or user. Airline, home base and crew function are written only for crew
     * users, because buildDto leaves them unset for everyone else.
     */
    private void applyRealmUpdate(w realm) {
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
     * airportAdapter.getSelectedAirportCode() at save time.
     */
    private void onAirportSelected(AdapterView<?> parent, View view, int position, long id) {
        Airport airport = (Airport) parent.getAdapter().getItem(position);
        // Display airport name in AutoCompleteTextView
        this.airportInput.setText(airport.getFullFormatedName());
    }

    /**
     * A handset host goes back to its profile menu. A tablet host puts the edit-profile fragment
     * back in the left pane.
     */
    private void onBackClicked(View view){
        if(t() instanceof EditProfileActivity){
            ((EditProfileActivity) t()).onEditFinished();
            ((EditProfileActivity) t()).showProfileMenu();
        }
        if(t() instanceof MainActivityTablet){
            ((MainActivityTablet) t()).showFragment(EditProfileFragment.newInstance(), R.id.left_fragment);
        }
    }

    /**
     * Text the adapter does not accept as an airport is ignored without a message. The dto starts
     * from the stored user, so its home base is the old value; if it matches the selected code,
     * nothing changed.
     */
    private void onSaveClicked(View view){
        if(airportAdapter.isValidAirport(airportInput.getText().toString())){
            AppUserDTO dto = buildDto();
            if(dto.AirportHomeBaseCode.equals(airportAdapter.getSelectedAirportCode())){
                Toast.makeText(t(), g0(R.string.edit_profile_nothing_change), Toast.LENGTH_LONG).show();
                return;
            }
            if(NetworkUtils.isConnected(t())){
                // Only the home base is replaced. Every other field is resent as stored.
                dto.AirportHomeBaseCode =  airportAdapter.getSelectedAirportCode();
                showConfirmDialog(dto);
            }
            else{
                if(t() instanceof EditProfileActivity)
                    ((EditProfileActivity) t()).showNoInternet(g0(R.string.no_internet_connection));
                else
                    ((MainActivityTablet) t()).showErrorDialog2(g0(R.string.no_internet_connection));
            }
        }
    }

    /**
     * Runs when the success dialog is acknowledged. A handset host is told the home base changed.
     * A tablet host logs the user out.
     */
    private void onProfileSaved() {
        androidx.fragment.app.d_2 activity = t();
        if (activity instanceof EditProfileActivity) {
            ((EditProfileActivity) activity).onHomebaseChanged();
            return;
        }
        if (activity instanceof MainActivityTablet) {
            ((MainActivityTablet) activity).logout();
        }
    }

    @Override
    public void onNetworkError(String error_message){
        Toast.makeText(t(), error_message, Toast.LENGTH_LONG).show();
    }

    public static HomebaseFragment newInstance() {
        HomebaseFragment fragment = new HomebaseFragment();
        return fragment;
    }

    @Override
    public View I0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.I0(inflater,container,savedInstanceState);
        apiClient = new ApiClient();
        this.currentUser = UserSession.getCurrentUser();
        return inflater.inflate(R.layout.fragment_edit_homebase, container, false);
    }

    @Override
    public void onEditProfileError(String message) {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(t(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUserProfileLoaded(User user, w realm) {
        if (t() instanceof EditProfileActivity) {
            t().finish();
        }
    }

    @Override
    public void onEditProfileFailed() {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(t(), Z().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProfileEdited(w realm) {
        ViewUtils.dismissIfShowing(progressDialog);
        // The sent values go into the local store only if this fragment submitted an edit.
        if (pendingDto != null) {
            realm.P0(r -> applyRealmUpdate(r));
        }
        // After its own edit this fragment shows the success dialog and skips the profile reload.
        // Any other reply asks the server for the profile again.
        if (profileChanged) {
            DialogInfo confirmationDialog = DialogInfo.newInstance(
                    g0(R.string.confirmation),
                    g0(R.string.update_profile_success),
                    () -> onProfileSaved(),
                    null,
                    DialogType.INFO
            );
            confirmationDialog.q2(hostActivity.h0(), "");
            return;
        }

        apiClient.userProfile();
    }

    @Override
    public void onProfileStored(w realm) {
    }

    @Override
    public void d1(View view, Bundle savedInstanceState) {
        super.d1(view, savedInstanceState);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(g0(R.string.homebase));
        // From here on this fragment receives profile and network-error replies.
        ResponseHandler.getInstance().addProfileListener(this);
        ResponseHandler.getInstance().addNetworkErrorListener(this);
        //back button
        view.findViewById(R.id.leftButton).setOnClickListener(v -> onBackClicked(v));
        airportList = AirportRepository.getAll();
        airportInput = view.findViewById(R.id.autoCompleteTextView2);
        airportInput.requestFocus();
        Button submitButton = view.findViewById(R.id.button7);
        // Must run after airportList and airportInput are set above.
        setupAirportAdapter();
        submitButton.setOnClickListener(v -> onSaveClicked(v));
        // Opens the soft keyboard for the focused airport field. The override below hides it again
        // through hideKeyboard.
        InputMethodManager imm = (InputMethodManager) t().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void U0() {
        super.U0();
        hideKeyboard(j0());
    }

    @Override
    public void B0(Context context) {
        super.B0(context);
        if (context instanceof androidx.fragment.app.d_2) {
            hostActivity = (androidx.fragment.app.d_2) context;
        }
    }

    @Override
    public void E0(Bundle savedInstanceState) {
        super.E0(savedInstanceState);
    }

    @Override
    public void M0() {
        super.M0();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) t().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Snapshot of the stored user that serves as the base of an edit. Non-crew users get only
     * name, email, password and the crew flag; airline, home base and crew function stay unset.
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
