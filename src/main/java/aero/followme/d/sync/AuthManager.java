/*
 * Keeps the local session in step with the account server: login sends the credentials through
 * ApiClient, and on success stores the returned user and token via UserSaver before dismissing the
 * caller's callback. Registration maps a User to an AppUserDTO, sends it, and stores nothing
 * locally. Logout wipes the local database tables, resets the in-memory singletons and static UI
 * flags, and clears the logged-in flag. Every outcome reaches the caller only through
 * ResultCallback: dismiss on success, showMessage on error.
 */
package aero.followme.d.sync;

import aero.followme.FollowMe;
import aero.followme.controller.AppUserDtoMapper;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.AppPurchaseStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.RosterRevisionStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.core.db.repository.TaxDeductionStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.sync2.UserSaver;
import aero.followme.data.local.model.LufthansaAPITokenDao;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.UserDTO;
import aero.followme.data.remote.followme.model.response.LoginResponse;
import aero.followme.data.remote.followme.model.response.RegisterResponse;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.roster.RosterFragment;
import aero.followme.ui.customobjects.main.roster.graphical.RosterGraphicalLayout;

import io.realm.Realm;

/**
 * Manages user related stuff
 */


public class AuthManager {

    private ApiClient apiClient;

    public AuthManager() {
        apiClient = new ApiClient();
    }

    /**
     * Opens its own Realm, lets UserSaver write the user and token, and always closes the Realm in
     * the finally block, even when the save throws. If getRealm itself throws, realm is never
     * assigned and the outer catch takes over.
     */
    private void saveSession(UserDTO userDTO, String authToken) {

        Realm realm;

        try {
            realm = RepositoryProvider.getRealm();

            try {

                new UserSaver(realm).saveUser(userDTO, authToken);

            } finally {

                if (realm != null) { realm.close(); }

            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so login's onSuccess still dismisses the callback
            // even when nothing was saved.
            e.printStackTrace();
        }

    }

    /**
     * Clears every local store in one Realm, then resets process-wide state. The Realm is closed
     * before the static resets run.
     */
    public void logout() {

        try {
            Realm realm = RepositoryProvider.getRealm();

            try {


                new SettingsStore(realm).deleteAll();

                PlanDataStore plansDtao = new PlanDataStore(realm);

                plansDtao.deleteAll();

                new UserStore(realm).deleteAll();
                new RosterRevisionStore(realm).deleteAll();

                AppPurchaseStore purchaseDao = new AppPurchaseStore(realm);
                purchaseDao.deleteAll();

                new AppUserStore(realm).deleteAllAppUsers();

                new TaxDeductionStore(realm).deleteAll();

                new LufthansaAPITokenDao(realm).deleteAll();

            } finally {

                if (realm != null) { realm.close(); }

            }
        } catch (Exception e) {
            // failures while clearing the database are ignored
        }


        // These resets run even when clearing the database failed, because that exception is
        // caught above. The auth token becomes an empty string, and the logged-in flag is switched
        // off only after all other state is reset.
        FollowMe.setAuthToken("");
        RepositoryProvider.reset();
        MainViewState.clearInstance();
        ResponseHandler.reset();
        RosterFragment.sRosterActive = false;
        RosterGraphicalLayout.filterMonthOnly = false;

        FollowMe.setLoggedIn(false);
    }

    public void login(String email, String password, ResultCallback callback) {

        apiClient.loginRequest(email, password, new FollowMeCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {

                // The response's Value and Token are saved before dismiss is called, so the caller
                // sees a stored session by the time it is dismissed.
                saveSession(loginResponse.Value, loginResponse.Token);

                callback.dismiss();

            }

            @Override
            public void onError(Throwable throwable) {
                callback.showMessage("error occurred when logging in");
            }
        });
    }

    /**
     * On success only dismiss is called; the server response is not stored and no session is
     * created here.
     */
    public void register(User user, ResultCallback callback) {

        AppUserDtoMapper appUserDtoMapper = new AppUserDtoMapper();
        AppUserDTO appUserDTO = appUserDtoMapper.convert(user);

        apiClient.registerRequest(appUserDTO, new FollowMeCallback<RegisterResponse>() {
            @Override
            public void onSuccess(RegisterResponse registerResponse) {
                callback.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                callback.showMessage("error occurred when registering");
            }
        });
    }

}
