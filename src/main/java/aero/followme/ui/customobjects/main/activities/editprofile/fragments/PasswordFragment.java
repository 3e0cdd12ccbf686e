/*
 * Changes the signed-in user's password, inside either EditProfileActivity or MainActivityTablet.
 * Save checks the three inputs locally and then, when online, calls ApiClient.changePassword with
 * the stored user's email and airline code and a callback defined here; this fragment does not
 * register with ResponseHandler. On success, the progress dialog opened for the request is turned
 * into a success dialog whose action returns to the profile menu in the same way as the back
 * button. On error the dialog is dismissed and a toast is shown.
 */
package aero.followme.ui.customobjects.main.activities.editprofile.fragments;

import aero.followme.R;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.response.ChangePasswordResponse;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileActivity;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.NetworkUtils;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordFragment extends BaseMainFragment {
    public PasswordFragment() {}
    private EditText currentPasswordInput;
    private EditText newPasswordInput;
    private EditText retypePasswordInput;
    private androidx.fragment.app.FragmentActivity hostActivity;
    private ApiClient apiClient;
    /**
     * Opened by changePassword; the callback either reconfigures it in place on success or
     * dismisses it on error.
     */
    private DialogInfo progressDialog;

    public static PasswordFragment newInstance() {
        PasswordFragment fragment = new PasswordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater,container,savedInstanceState);
        apiClient = new ApiClient();
        return inflater.inflate(R.layout.fragment_edit_password, container, false);
    }

    /**
     * Leaves through the same path as a successful change, so any typed passwords are dropped
     * without being sent.
     */
    private void onBackClicked(View view){
        hideKeyboard(view);
        onPasswordChanged();
    }

    /**
     * The checks run in order and stop at the first failure: length, then match, then difference
     * from the current password. The new and retyped values each need at least four characters.
     * For example, abc (3) gets the short-password toast even when both match, while abcd passes.
     * Because length is checked first, ab against xyz reports short rather than mismatch.
     */
    private void validatePasswords() {
        String currentPassword = currentPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = retypePasswordInput.getText().toString();
        if (newPassword.length() <= 3 || confirmPassword.length() <= 3) {
            Toast.makeText(getActivity(), getString(R.string.short_password), Toast.LENGTH_LONG).show();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getActivity(), getString(R.string.password_not_matched), Toast.LENGTH_LONG).show();
            return;
        }
        // The typed current password is compared only with the new one; it is never checked
        // locally, only passed on to changePassword.
        if (newPassword.equals(currentPassword)) {
            Toast.makeText(getActivity(), getString(R.string.edit_profile_nothing_change), Toast.LENGTH_LONG).show();
            return;
        }
        changePassword(currentPassword, newPassword);
    }

    private void changePassword(String currentPassword, String newPassword) {
        if (!NetworkUtils.isConnected(getActivity())) {
            // Any host other than EditProfileActivity is cast to MainActivityTablet to show the
            // offline message.
            if (getActivity() instanceof EditProfileActivity)
                ((EditProfileActivity) getActivity()).showError(getString(R.string.no_internet_connection));
            else
                ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.no_internet_connection));
            return;
        }
        // The progress dialog is opened before the request, and the callback below reuses it
        // instead of creating another.
        progressDialog = DialogInfo.create("", getString(R.string.edit_profile), null, null, DialogType.PROGRESS);
        progressDialog.show(hostActivity.getSupportFragmentManager(), "progress");
        // The stored user's email and airline code identify the account for the request.
        User user = userRepository.getAppUser().getUser();
        FollowMeCallback<ChangePasswordResponse> callback = new FollowMeCallback<ChangePasswordResponse>() {
            private void navigateBack() {
                onPasswordChanged();
            }
            @Override
            public void onSuccess(ChangePasswordResponse response) {
                // The open dialog is turned into an INFO dialog whose action returns to the menu.
                // When progressDialog is null, a success shows nothing and no navigation happens.
                if (progressDialog == null) return;
                progressDialog.configure(
                        getString(R.string.success),
                        getString(R.string.success_pass_change_title),
                        () -> navigateBack(),
                        null,
                        DialogType.INFO
                );
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is not shown; the user sees only the generic error_ups text.
                ViewUtils.dismissIfShowing(progressDialog);
                Toast.makeText(PasswordFragment.this.getActivity(), getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
            }
        };

        apiClient.changePassword(
                user.getEmail(),
                user.getAirlineCode(),
                currentPassword,
                newPassword,
                callback
        );
    }

    /**
     * The phone host ends the edit and shows its menu; the tablet host swaps a new menu fragment
     * into its left pane.
     */
    private void onPasswordChanged() {
        if(getActivity() instanceof EditProfileActivity){
            ((EditProfileActivity) getActivity()).onEditFinished();
            ((EditProfileActivity) getActivity()).showProfileMenu();
        }
        if(getActivity() instanceof MainActivityTablet){
            ((MainActivityTablet) getActivity()).showFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment);
        }
    }

    private void onSaveClicked(View view){
        validatePasswords();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three layouts reuse the same child ids, so each input is looked up inside its own
        // layout.
        View currentPasswordLayout = view.findViewById(R.id.cur_pass);
        View enterPasswordLayout = view.findViewById(R.id.enter_pass);
        View retypePasswordLayout = view.findViewById(R.id.retype_pass);
        currentPasswordInput = currentPasswordLayout.findViewById(R.id.editTextLoginActivity);
        newPasswordInput = enterPasswordLayout.findViewById(R.id.editTextLoginActivity);
        retypePasswordInput = retypePasswordLayout.findViewById(R.id.editTextLoginActivity);
        currentPasswordInput.setHint(getString(R.string.enter_current_password));
        newPasswordInput.setHint(getString(R.string.enter_new_password));
        retypePasswordInput.setHint(getString(R.string.retype_new_password));
        // NEXT moves through the first two fields and DONE ends on the third. Nothing here listens
        // for DONE, so the password is saved only with the button.
        currentPasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        newPasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        retypePasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.change_password));
        //back button
        ImageButton backButton = view.findViewById(R.id.leftButton);
        backButton.setOnClickListener(v -> onBackClicked(v));
        Button submitButton = view.findViewById(R.id.button7);
        submitButton.setOnClickListener(this::onSaveClicked);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity is set only for FragmentActivity hosts; changePassword shows the progress
        // dialog on its support fragment manager.
        if (context instanceof androidx.fragment.app.FragmentActivity) {
            hostActivity = (androidx.fragment.app.FragmentActivity) context;
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
