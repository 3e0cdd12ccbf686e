/*
 * Builds the edit-profile menu: one row per entry of a string array picked by whether the current
 * user is crew, where each row's tag is its index and a click opens the matching edit fragment,
 * plus close and delete-account buttons. A Realm is opened in onCreateView and closed in
 * onDestroyView, and userSession reads through it, so all user lookups must happen between those
 * two calls. The fragment runs inside either EditProfileActivity or MainActivityTablet, and
 * navigation, errors and closing branch on which host it has. Deleting goes confirm dialog, then
 * deleteAccount, which shows a progress dialog and calls the API, then onAccountDeleted, which
 * turns that dialog into a success notice whose action is onCloseEdit.
 */
package aero.followme.ui.customobjects.main.activities.editprofile.fragments;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import io.realm.Realm;

public class EditProfileMenuFragment extends Fragment implements EditProfileView, NetworkErrorListener {

    /**
     * Row container, found in onViewCreated and filled by addMenuItems.
     */
    private LinearLayout buttonContainer;
    private LayoutInflater inflater;
    /**
     * Row order must match the switch cases in onMenuItemClick: for crew, indexes 0 to 5 map to
     * name/email, airline, home base, role, aircraft and password; for non-crew, 0 and 1 map to
     * name/email and password. An index with no case opens nothing.
     */
    private String[] menuItems;
    /**
     * Created only in deleteAccount; the error callbacks dismiss it and onAccountDeleted
     * reconfigures it.
     */
    private DialogInfo progressDialog;
    /**
     * Cached in onAttach and used for the support fragment manager when showing dialogs and
     * committing transactions.
     */
    private FragmentActivity activity;
    private ApiClient apiClient;

    View.OnClickListener itemClickListener = (View view) -> onMenuItemClick(view);
    private AppUserStore userSession;
    private Realm realm;

    // Add menu items dynamically
    private void addMenuItems() {
        // Each row is inflated without attaching, tagged with its index and inserted at position
        // i, so visual order equals array order.
        for (int i = 0; i < menuItems.length; i++) {
            RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.edit_profile_item, buttonContainer, false);
            item.setTag(i); // Set the index as the tag
            item.setOnClickListener(itemClickListener); // Set click listener
            TextView textView = item.findViewById(R.id.textView20);
            textView.setText(menuItems[i]); // Set text for the item
            buttonContainer.addView(item, i); // Add item to the container
        }
    }

    // Handle item click events
    private void onMenuItemClick(View view) {
        // The Integer tag set in addMenuItems, used to pick the fragment to open.
        int tag = (int) view.getTag();

        // The activity host is told an edit screen is opening before the transaction; the tablet
        // host gets no such call.
        if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).onOpenEditScreen();
        }

        // The crew check is read again at click time and must agree with the array chosen in
        // onViewCreated; for example, tag 1 opens EditAirlineFragment for crew but
        // PasswordFragment otherwise.
        if (userSession.getCurrentUser().isCrew()) {
            switch (tag) {
                case 0:
                    openFragment(NameEmailFragment.newInstance()); // Open NameEmailFragment
                    break;
                case 1:
                    openFragment(EditAirlineFragment.newInstance()); // Open EditAirlineFragment
                    break;
                case 2:
                    openFragment(HomebaseFragment.newInstance()); // Open HomebaseFragment
                    break;
                case 3:
                    openFragment(EditRoleFragment.newInstance()); // Open EditRoleFragment
                    break;
                case 4:
                    openFragment(EditAircraftFragment.newInstance()); // Open EditAircraftFragment
                    break;
                case 5:
                    openFragment(PasswordFragment.newInstance()); // Open PasswordFragment
                    break;
            }
        } else {
            switch (tag) {
                case 0:
                    openFragment(NameEmailFragment.newInstance()); // Open NameEmailFragment
                    break;
                case 1:
                    openFragment(PasswordFragment.newInstance()); // Open PasswordFragment
                    break;
            }
        }
    }

    // Back button click handler
    private void onBackClick(View view) {
        // In the activity host the whole screen finishes with a slide animation; in the tablet
        // host the left pane goes back to the main menu fragment.
        if (getActivity() instanceof EditProfileActivity) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(((MainActivityTablet) getActivity()).getMainMenuFragment(), R.id.left_fragment);
        }
    }

    // Delete account button click handler
    private void onDeleteAccountClick(View view) {
        // Confirming runs deleteAccount, while cancelling only dismisses the dialog, allowing
        // state loss so it does not throw after state is saved.
        DialogInfo notificationDialog = DialogInfo.create(getString(R.string.caution),
                getString(R.string.want_to_delete_account), null,
                null, DialogType.CONFIRMATION);
        notificationDialog.setConfirmAction(this::deleteAccount);
        notificationDialog.setCancelAction(notificationDialog::dismissAllowingStateLoss);
        notificationDialog.show(activity.getSupportFragmentManager(), "changeEvent");
    }

    /**
     * Runs when the user acknowledges the success dialog: the activity host is told the account
     * was deleted, and the tablet host logs out.
     */
    private void onCloseEdit() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EditProfileActivity) {
            ((EditProfileActivity) activity).onAccountDeleted();
        } else if (activity instanceof MainActivityTablet) {
            ((MainActivityTablet) activity).logout();
        }
    }

    public static EditProfileMenuFragment newInstance() {
        return new EditProfileMenuFragment();
    }

    @Override
    public void onNoInternet() {
        ViewUtils.dismissIfShowing(progressDialog);
        Toast.makeText(getActivity(), getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a FragmentActivity context is cached; any other context leaves activity unset.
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
        realm = RepositoryProvider.getRealm();
        // userSession reads through the realm opened here, and that realm is closed in onDestroyView,
        // so userSession must not be used after that.
        userSession = new AppUserStore(realm);
        // A new ApiClient is created each time the view is created.
        apiClient = new ApiClient();
        return inflater.inflate(R.layout.fragment_edit_profile_menu, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with RepositoryProvider.getRealm in onCreateView, so each view lifetime opens and
        // closes one Realm.
        realm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onProfileUpdated(Realm realm) {

    }

    @Override
    public void onAccountDeleted(Realm realm) {
        // Reuses the progress dialog from deleteAccount, turning it into an info dialog whose
        // action is onCloseEdit, so it needs deleteAccount to have run first.
        progressDialog.configure(getString(R.string.confirmation),
                getString(R.string.success_deleting_account),
                this::onCloseEdit, null, DialogType.INFO);
    }

    @Override
    public void showProfile(User user, Realm realm) {

    }

    public void deleteAccount() {
        // Connectivity is checked before any dialog is shown; when offline, the error goes to
        // whichever host is present and no request is made.
        if (NetworkUtils.isConnected(getActivity())) {
            progressDialog = DialogInfo.create("", getString(R.string.delete_my_account), null, null, DialogType.PROGRESS);
            progressDialog.show(activity.getSupportFragmentManager(), "progress");
            User user = userSession.getCurrentUser();
            // No result is handled here. The progress dialog is replaced in onAccountDeleted, or
            // dismissed in showError, showProfileError or onNoInternet.
            apiClient.deleteAccount(user.getEmail(), user.getAirlineCode());
        } else if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).showError(getString(R.string.no_internet_connection));
        } else {
            ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.no_internet_connection));
        }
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

        buttonContainer = (LinearLayout) view.findViewById(R.id.buttonContainer);
        // Registers this fragment with the ResponseHandler singleton as both the edit-profile view
        // and the home view; EditRoleFragment registers itself the same way when it is shown.
        ResponseHandler.getInstance().setEditProfileView(this);
        ResponseHandler.getInstance().setHomeView(this);

        // Menu entries depend on whether the user is crew
        if (userSession.getCurrentUser().isCrew()) {
            // The array chosen here fixes both row count and meaning of each index.
            menuItems = getResources().getStringArray(R.array.edit_types_is_crew);
        } else {
            menuItems = getResources().getStringArray(R.array.edit_types_not_crew);
        }
        inflater = LayoutInflater.from(getActivity());
        Button deleteAccount = (Button) view.findViewById(R.id.button6);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.edit_profile));
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.leftButton);
        closeButton.setImageResource(R.drawable.close_screen_import);
        closeButton.setOnClickListener((view1) -> onBackClick(view1));
        // Needs inflater, buttonContainer and menuItems, all set above, so it must stay after
        // them.
        addMenuItems(); // Populate the menu items
        deleteAccount.setOnClickListener((view1) -> onDeleteAccountClick(view1));
    }

    // Open a new fragment
    public void openFragment(Fragment fragment) {
        // In the activity host the new fragment replaces R.id.container and goes on the back
        // stack, so back returns to this menu; in the tablet host it replaces the left pane
        // without a back-stack entry. commitAllowingStateLoss keeps the commit from throwing if
        // the activity state is already saved.
        if (NetworkUtils.isConnected(getActivity())) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (getActivity() instanceof EditProfileActivity) {
                transaction.replace(R.id.container, fragment);
                transaction.addToBackStack(fragment.getTag());
            } else {
                transaction.replace(R.id.left_fragment, fragment);
            }
            transaction.commitAllowingStateLoss();
        } else if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).showError(getString(R.string.no_internet_connection));
        } else {
            ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.no_internet_connection));
        }
    }
}
