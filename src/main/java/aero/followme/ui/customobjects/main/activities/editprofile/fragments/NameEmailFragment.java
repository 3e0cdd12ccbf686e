/*
 * Lets the signed-in user edit their email, first name and last name, inside either
 * EditProfileActivity or MainActivityTablet. The three inputs start with the stored Realm user's
 * values. On save, the code checks that no input is blank and that at least one differs, copies
 * the three values into a DTO built from that user, and sends it through ApiClient.editProfile
 * behind a progress dialog, with no confirmation step. The fragment registers with the
 * ResponseHandler singleton. onProfileUpdated writes pendingDto into the stored user and asks for
 * a profile reload, and the reply, showProfile, returns to the profile menu. An info icon opens
 * PrivacyActivity.
 */
package aero.followme.ui.customobjects.main.activities.editprofile.fragments;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.activities.PrivacyActivity;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileActivity;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileView;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;

public class NameEmailFragment extends BaseMainFragment implements EditProfileView, NetworkErrorListener {


    public NameEmailFragment() {
        // Required empty public constructor
    }
    /**
     * Each input is the EditText inside one of three copies of a shared included layout, and
     * onViewCreated looks each one up inside its own copy.
     */
    private EditText emailInput, firstNameInput, lastNameInput;
    private User currentUser;
    private androidx.fragment.app.FragmentActivity hostActivity;
    private ApiClient apiClient;
    /**
     * Opened by submitProfile; showError, onNoInternet and onProfileUpdated each dismiss it.
     */
    private DialogInfo progressDialog;
    /**
     * The DTO last sent. onProfileUpdated copies it into the stored user and skips that write
     * while it is null.
     */
    private AppUserDTO pendingDto;

    public static NameEmailFragment newInstance() {
        NameEmailFragment fragment = new NameEmailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater,container,savedInstanceState);
        // Read before inflation so that onViewCreated can prefill the inputs and buildDto can
        // start from the stored values.
        this.currentUser = userRepository.getAppUser().getUser();
        apiClient = new ApiClient();
        return inflater.inflate(R.layout.fragment_edit_name, container, false);
    }

    @Override
    public void onAccountDeleted(Realm realm) {
        //Nothing to do here
    }

    /**
     * Every accepted edit is followed by a profile reload. The screen is left only when that
     * reload answers in showProfile.
     */
    @Override
    public void onProfileUpdated(Realm realm) {
        ViewUtils.dismissIfShowing(progressDialog);
        if (pendingDto != null) {
            // The write is wrapped in executeTransaction because Realm allows changes to managed
            // objects only inside a write transaction.
            realm.executeTransaction(r -> applyRealmUpdate(r));
        }
        apiClient.userProfile();
    }

    @Override
    public void showError(String message) {
        // Closes the progress dialog before the toast so that a failed request does not leave it
        // on screen.
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProfileError(String error_message){
        Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProfile(User user, Realm realm) {
        // Unlike the back button, this path does not call onEditFinished. The phone host shows its
        // menu, and the tablet host swaps a new menu fragment into the left pane.
        if(getActivity() instanceof EditProfileActivity)
            ((EditProfileActivity)getActivity()).showProfileMenu();
        if(getActivity() instanceof MainActivityTablet)
            ((MainActivityTablet) getActivity()).showFragment(EditProfileMenuFragment.newInstance(),R.id.left_fragment);
    }

    @Override
    public void onNoInternet() {
        ViewUtils.dismissIfShowing(progressDialog);
        // Closes the progress dialog and shows the generic error_ups text.
        Toast.makeText(getActivity(), getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs inside the realm block from onProfileUpdated. It does nothing when there is no stored
     * app user or user. Crew-only fields are written only for crew users, since buildDto leaves
     * them unset otherwise.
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

    private void onBackClicked(View view){
        // Closes the keyboard before leaving so it does not stay open over the menu.
        hideKeyboard(view);
        if(getActivity() instanceof EditProfileActivity){
            ((EditProfileActivity) getActivity()).onEditFinished();
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }
        if(getActivity() instanceof MainActivityTablet){
            ((MainActivityTablet) getActivity()).showFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment);
        }
    }

    private void onSaveClicked(View view){
        // All three inputs must pass AppUtils.isNotBlank; if any fails, the click does nothing and
        // shows no message.
        if (AppUtils.isNotBlank(this.emailInput.getText().toString()) &&
                AppUtils.isNotBlank(this.firstNameInput.getText().toString()) &&
                AppUtils.isNotBlank(this.lastNameInput.getText().toString())) {
            AppUserDTO dto = buildDto();
            // dto still holds the stored values, so the nothing-changed toast appears only when
            // all three match exactly. For example, changing only the last name from Smith to
            // Smyth fails the third equals, and all three current texts are then sent. A trailing
            // space also counts as a change.
            if(dto.Email.equals(emailInput.getText().toString()) &&
                    dto.FirstName.equals(firstNameInput.getText().toString()) &&
                    dto.LastName.equals(lastNameInput.getText().toString())){
                Toast.makeText(getActivity(), getString(R.string.edit_profile_nothing_change), Toast.LENGTH_LONG).show();
                return;
            }
            if(NetworkUtils.isConnected(getActivity())){
                // The typed values are copied in only after the connectivity check, so dto is sent
                // right away with the stored crew fields unchanged.
                dto.Email = emailInput.getText().toString();
                dto.FirstName = firstNameInput.getText().toString();
                dto.LastName = lastNameInput.getText().toString();
                submitProfile(dto);
            }else{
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
     * Started from the host activity, so the privacy screen opens on top of it.
     */
    private void openPrivacy(View view){
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        getActivity().startActivity(intent);
    }

    private void submitProfile(final AppUserDTO dto) {
        progressDialog = DialogInfo.create("",
                this.getString(R.string.edit_profile),
                null, null, DialogType.PROGRESS);
        progressDialog.show(hostActivity.getSupportFragmentManager(), "progress");
        // pendingDto is set before the request so it is already in place when onProfileUpdated
        // runs.
        pendingDto = dto;

        // currentUser's email is still the stored address at this point. When the email is being
        // changed, the request names the account by the old address and carries the new one in
        // dto.
        apiClient.editProfile(
                currentUser.getEmail(),
                dto,
                dto.AirlineCode
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers as both edit-profile and home view so that replies to editProfile and
        // userProfile reach this fragment.
        ResponseHandler.getInstance().setEditProfileView(this);
        ResponseHandler.getInstance().setHomeView(this);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.name_email));
        ImageView addDocuments = view.findViewById(R.id.imageViewEditNameInfo);
        addDocuments.setOnClickListener(v -> openPrivacy(v));
        //back button
        ImageButton backButton = view.findViewById(R.id.leftButton);
        backButton.setOnClickListener(v -> onBackClicked(v));
        // The three layouts reuse the same child ids, so each input and icon is looked up inside
        // its own layout rather than from the root view.
        View emailLayoutOriginal = view.findViewById(R.id.email);
        View firstNameLayoutOriginal = view.findViewById(R.id.firstName);
        View lastNameLayoutOriginal = view.findViewById(R.id.lastName);
        emailInput = emailLayoutOriginal.findViewById(R.id.editTextLoginActivity);
        firstNameInput = firstNameLayoutOriginal.findViewById(R.id.editTextLoginActivity);
        lastNameInput = lastNameLayoutOriginal.findViewById(R.id.editTextLoginActivity);
        ImageView emailIcon = emailLayoutOriginal.findViewById(R.id.editTextLogiActivityIcon);
        ImageView emailFirstNameIcon = firstNameLayoutOriginal.findViewById(R.id.editTextLogiActivityIcon);
        ImageView lastNameIcon = lastNameLayoutOriginal.findViewById(R.id.editTextLogiActivityIcon);
        emailInput.setHint(getResources().getString(R.string.email));
        firstNameInput.setHint(getResources().getString(R.string.first_name));
        lastNameInput.setHint(getResources().getString(R.string.last_name));
        emailInput.setText(currentUser.getEmail());
        firstNameInput.setText(currentUser.getFirstName());
        lastNameInput.setText(currentUser.getLastName());
        // The email field gets an email keyboard, and the name fields capitalise their first
        // letter.
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        firstNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        lastNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        firstNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        lastNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        emailIcon.setImageResource(R.drawable.email);
        emailFirstNameIcon.setImageResource(R.drawable.user);
        lastNameIcon.setImageResource(R.drawable.user);
        Button submitButton = view.findViewById(R.id.button7);
        submitButton.setOnClickListener(v -> onSaveClicked(v));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity is set only for FragmentActivity hosts; submitProfile shows the progress
        // dialog on its fragment manager.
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
     * Copies the stored user into a new DTO. Crew users get all nine fields, including airline,
     * home base, crew function and statistics sharing. Other users get only the names, password,
     * email and crew flag.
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
