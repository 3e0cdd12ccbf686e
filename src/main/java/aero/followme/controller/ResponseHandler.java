/*
 * Delivers parsed server responses to whichever screen listener is currently registered and writes
 * some results into the local Realm database. One lazily created shared instance keeps one
 * listener slot per screen kind; screens fill the slots through the setters and empty them through
 * clearViewsOf or reset. Each response handler branches on the response's error flag, usually
 * passing the message to the listener on error. On success many handlers open a Realm from
 * RepositoryProvider in try-with-resources, so the Realm closes once the listener call returns,
 * and in all but the purchase handler any exception raised there is swallowed.
 */
package aero.followme.controller;

import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.WeatherStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.d.sync.WeatherCacheManager;
import aero.followme.sync2.PurchaseSyncer;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.Weather;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.UserDTO;
import aero.followme.data.remote.followme.model.response.AcceptFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.DeleteAccountResponse;
import aero.followme.data.remote.followme.model.response.DeleteDutyPlanResponse;
import aero.followme.data.remote.followme.model.response.ForgotPasswordResponse;
import aero.followme.data.remote.followme.model.response.GetInvitationsResponse;
import aero.followme.data.remote.followme.model.response.ImportDutyCalendarResponse;
import aero.followme.data.remote.followme.model.response.ImportDutyPDFResponse;
import aero.followme.data.remote.followme.model.response.InAppPurchaseResponse;
import aero.followme.data.remote.followme.model.response.RejectFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.RemoveFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.RemoveUserFriendResponse;
import aero.followme.data.remote.followme.model.response.ResetPasswordResponse;
import aero.followme.data.remote.followme.model.response.SearchFriendResponse;
import aero.followme.data.remote.followme.model.response.SendAllFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.SystemConfigurationResponse;
import aero.followme.data.remote.followme.model.response.UpdateProfileDataResponse;
import aero.followme.data.remote.followme.model.response.UserProfileResponse;
import aero.followme.data.remote.followme.model.response.WeatherResponse;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.activities.ResetPasswordView;
import aero.followme.ui.activities.ResultCallback;
import aero.followme.ui.customobjects.main.activities.ImportCallbacks;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileView;
import aero.followme.ui.customobjects.main.activities.friends.FriendsListener;
import aero.followme.ui.customobjects.main.activities.friends.FriendsView;
import aero.followme.ui.customobjects.main.activities.friends.searchfriend.SearchFriendsView;
import aero.followme.ui.customobjects.main.activities.importcalendar.ImportListener;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseView;
import aero.followme.ui.customobjects.main.activities.settings.SettingsCallback;
import aero.followme.utilities.TimeRange;

import io.realm.Realm;

import java.util.LinkedList;
import java.util.List;

public class ResponseHandler {

    /**
     * Only refreshHomeView uses it; clearViewsOf drops it when the matching screen goes away.
     */
    private NetworkErrorListener homeView;
    private SettingsCallback settingsView;
    private EditProfileView editProfileView;
    private FriendsListener friendInvitationsView;
    private ImportListener importCalendarView;
    private FriendsView friendsView;
    private ImportCallbacks importDutyPdfView;
    private InAppPurchaseView inAppPurchaseView;
    private ResultCallback forgotPasswordView;
    private ResetPasswordView resetPasswordView;
    private SearchFriendsView searchFriendView;
    /**
     * Shared instance, built on the first getInstance call and discarded by reset.
     */
    private static ResponseHandler instance;
    /**
     * One weather cache manager per handler instance, each with its own ApiClient, handed out by
     * getApiService; after reset the next instance builds a new one.
     */
    private WeatherCacheManager apiService = new WeatherCacheManager(new ApiClient());

    public TimeRange logger = new TimeRange();

    private ResponseHandler() {
    }

    /**
     * Only drops the shared reference: the next getInstance builds a handler with every listener
     * slot empty, while code still holding the old instance keeps its listeners.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Creates the instance on first use and returns that same one until reset is called.
     */
    public static ResponseHandler getInstance() {
        if (instance == null) {
            instance = new ResponseHandler();
        }
        return instance;
    }

    /**
     * Each setter overwrites its slot, so the last screen to register for a kind is the one that
     * receives responses.
     */
    public void setImportCalendarView(ImportListener importCalendarView) {
        this.importCalendarView = importCalendarView;
    }

    public void setImportDutyPdfView(ImportCallbacks importDutyPdfView) {
        this.importDutyPdfView = importDutyPdfView;
    }

    public void setInAppPurchaseView(InAppPurchaseView inAppPurchaseView) {
        this.inAppPurchaseView = inAppPurchaseView;
    }

    public void setResetPasswordView(ResetPasswordView resetPasswordView) {
        this.resetPasswordView = resetPasswordView;
    }

    public void setSearchFriendView(SearchFriendsView searchFriendView) {
        this.searchFriendView = searchFriendView;
    }

    public void handleUpdateProfileResponse(UpdateProfileDataResponse response) {
        // Returns without reading the response when no edit profile screen is registered, so the
        // outcome is lost.
        if (editProfileView == null) return;
        if (!response.hasError()) {
            // The Realm handed to the listener is closed as soon as onProfileUpdated returns, so
            // the listener must not keep it or any object read through it.
            try (Realm realm = RepositoryProvider.getRealm()) {
                editProfileView.onProfileUpdated(realm);
            } catch (Exception ignored) {

            }
        } else {
            editProfileView.showError(response.Message);
        }
    }

    /**
     * Only a success response has an effect: the ad interval in seconds is saved to the app user
     * store, and errors are dropped without notice.
     */
    public void handleSystemConfigurationResponse(SystemConfigurationResponse response) {
        if (!response.HasError) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                AppUserStore userStore = new AppUserStore(realm);
                userStore.setAdsIntervalTimeSec(response.AdsIntervalTimeSec);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * On success the stored forecasts are replaced by the current weather and the forecast list
     * from the response; an error response leaves the stored data as it is.
     */
    public void handleWeatherResponse(WeatherResponse response) {
        if (response.hasError()) {
            return;
        }
        try (Realm realm = RepositoryProvider.getRealm()) {
            List<Weather> weatherList = response.Value;
            WeatherStore weatherStore = new WeatherStore(realm);
            weatherStore.replaceForecasts(response.CurrentWeather, weatherList);
        } catch (Exception ignored) {

        }
    }

    public void handleAcceptFriendInvitationResponse(AcceptFriendInvitationResponse response) {
        if (friendInvitationsView == null) return;
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                friendInvitationsView.onInvitationAccepted(realm);
            } catch (Exception ignored) {

            }
        } else {
            friendInvitationsView.onError(response.Message);
        }
    }

    public void handleDeleteAccountResponse(DeleteAccountResponse response) {
        if (editProfileView == null) {
            return;
        }
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                editProfileView.onAccountDeleted(realm);
            } catch (Exception ignored) {

            }
        } else {
            editProfileView.showError(response.Message);
        }
    }

    /**
     * Unlike most handlers there is no null guard, so a settings view must be registered before
     * this response arrives.
     */
    public void handleDeleteDutyPlanResponse(DeleteDutyPlanResponse response) {
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                // The app user's plan data is deleted before the settings view is told, so the
                // view is notified only after the store has been cleared.
                AppUser appUser = new AppUserStore(realm).getAppUser();
                PlanDataRepository planDataRepository = new PlanDataRepository(realm);
                planDataRepository.deleteUserData(appUser);
                settingsView.onDeleteSuccess(realm);
            } catch (Exception ignored) {

            }
        } else {
            // Error code 130 is passed to the view as the literal text "130" instead of the server
            // message, letting the view handle that case on its own.
            if (response.getCode() == 130) {
                settingsView.showError("130");
            } else {
                settingsView.showError(response.Message);
            }
        }
    }

    /**
     * Takes no response; it only tells a registered home screen that there is no internet
     * connection.
     */
    public void refreshHomeView() {
        if (homeView == null) return;
        homeView.onNoInternet();
    }

    public void handleForgotPasswordResponse(ForgotPasswordResponse response) {
        if (forgotPasswordView == null) return;
        if (response.hasError()) {
            forgotPasswordView.onMessage(response.Message);
        } else {
            forgotPasswordView.onDone();
        }
    }

    public WeatherCacheManager getApiService() {
        return apiService;
    }

    public void handleGetInvitationsResponse(GetInvitationsResponse response) {
        if (friendsView == null) return;
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                // One UserMapper bound to the open Realm converts both lists, and each result list
                // keeps the order the server sent.
                Converter<UserDTO, User> converter = new UserMapper(realm);
                //sent invitations
                List<User> sentInvitations = new LinkedList<>();
                List<User> receivedInvitations = new LinkedList<>();
                for (UserDTO userDTO : response.MyInvitations) {
                    sentInvitations.add(converter.convert(userDTO));
                }
                //received invitations
                for (UserDTO userDTO : response.FromUserInvitations) {
                    receivedInvitations.add(converter.convert(userDTO));
                }
                friendsView.showInvitations(sentInvitations, receivedInvitations);
            } catch (Exception ignored) {

            }
        } else {
            friendsView.showError(response.Message);
        }
    }

    /**
     * Stores the user and updates the app user even when no edit profile screen is registered; the
     * screen is needed only to show the result.
     */
    public void handleUserProfileResponse(UserProfileResponse response) {
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                Converter<UserDTO, User> userConverter = new UserMapper(realm);
                final User user = userConverter.convert(response.Value);
                // Realm's executeTransaction commits when the lambda returns and cancels the whole
                // write if it throws, so the user and the app user change together or not at all.
                realm.executeTransaction(tr -> {
                    // copyToRealmOrUpdate inserts the converted user or overwrites the stored one
                    // that has the same primary key.
                    tr.copyToRealmOrUpdate(user);
                    AppUser appUser = new AppUserStore(tr).getAppUser();
                    appUser.setEmail(response.Value.getEmail());
                    appUser.setToken(appUser.getToken());
                    appUser.setUserId(response.Value.getId());
                    appUser.setAirlineCode(response.Value.getAirlineCode());
                    tr.copyToRealmOrUpdate(appUser);
                });
                // The profile is shown only after the transaction has committed, while the same
                // Realm is still open.
                if (editProfileView != null)
                    editProfileView.showProfile(user, realm);
            } catch (Exception ignored) {

            }
        } else {
            if (editProfileView != null)
                editProfileView.showProfileError(response.Message);
        }

    }

    /**
     * No null guard: the import calendar listener must be set before this response is delivered.
     */
    public void handleImportDutyCalendarResponse(ImportDutyCalendarResponse response) {
        if (!response.HasError) {
            importCalendarView.onImportSucceeded();
        } else {
            importCalendarView.onImportFailed(response.Message);
        }
    }

    /**
     * Success calls onDismissed and failure passes the server message to onItemSelected; the
     * listener must be set beforehand, as it is not checked.
     */
    public void handleImportDutyPdfResponse(ImportDutyPDFResponse response) {
        if (!response.HasError) {
            importDutyPdfView.onDismissed();
        } else {
            importDutyPdfView.onItemSelected(response.Message);
        }
    }

    public void handleInAppPurchaseResponse(InAppPurchaseResponse response) {
        if (!response.HasError) {
            // This block has no catch, so an exception from savePurchase or from the view call
            // reaches the caller after the Realm is closed.
            try (Realm realmForInAppPurchaseRepository = RepositoryProvider.getRealm()) {
                PurchaseSyncer purchaseSyncer =
                        new PurchaseSyncer(realmForInAppPurchaseRepository);
                // The purchase is saved before the view is notified of the response.
                purchaseSyncer.savePurchase(response.Value);

                if (inAppPurchaseView != null) {
                    inAppPurchaseView.onPurchaseResponse(response);
                }
            }
        }
        // Separate from the save block above: an error response shows a dialog with the message,
        // and only when a purchase view is registered.
        if (inAppPurchaseView != null && response.hasError()) {
            inAppPurchaseView.showErrorDialog(response.getMessage());
        }
    }

    public void handleRejectFriendInvitationResponse(RejectFriendInvitationResponse response) {
        if (friendInvitationsView == null) return;
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                friendInvitationsView.onInvitationDeclined(realm);
            } catch (Exception ignored) {

            }
        } else {
            friendInvitationsView.onError(response.Message);
        }
    }

    public void handleRemoveUserFriendResponse(RemoveUserFriendResponse response) {
        if (friendsView == null) return;
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                friendsView.onFriendRemoved(realm);
            } catch (Exception ignored) {

            }
        } else {
            friendsView.showError(response.Message);
        }
    }

    /**
     * No Realm is needed here: on success the handler only asks the invitations listener to
     * refresh.
     */
    public void handleRemoveFriendInvitationResponse(RemoveFriendInvitationResponse response) {
        if (friendInvitationsView == null) return;
        if (!response.hasError()) {
            friendInvitationsView.onRefresh();
        } else {
            friendInvitationsView.onError(response.Message);
        }
    }

    public void handleResetPasswordResponse(ResetPasswordResponse response) {
        if (resetPasswordView == null) return;
        if (!response.hasError()) {
            resetPasswordView.onPasswordChanged();
        } else {
            // A failure passes the numeric response code, not the message, to the reset password
            // screen.
            resetPasswordView.onResetError(response.Code);
        }
    }

    public void handleSearchFriendResponse(SearchFriendResponse response) {
        if (searchFriendView == null) return;
        if (!response.hasError()) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                List<User> searchedFriends = new LinkedList<>();
                Converter<UserDTO, User> converter = new UserMapper(realm);
                // Every returned friend is converted through a UserMapper bound to the open Realm,
                // and the whole list then goes to the search screen in one call.
                for (UserDTO userDTO : response.Friends) {
                    User user = converter.convert(userDTO);
                    searchedFriends.add(user);
                }
                searchFriendView.showResults(searchedFriends);
            } catch (Exception ignored) {

            }
        } else {
            searchFriendView.showError(response.Message);
        }
    }

    public void handleSendAllFriendInvitationResponse(SendAllFriendInvitationResponse response) {
        if (searchFriendView == null) return;
        if (!response.hasError()) {
            // A successful send of all invitations is reported only by calling showProgress on the
            // search screen.
            searchFriendView.showProgress();
        } else {
            searchFriendView.showError(response.Message);
        }
    }

    public void setHomeView(NetworkErrorListener homeView) {
        this.homeView = homeView;
    }

    public void setSettingsView(SettingsCallback settingsView) {
        this.settingsView = settingsView;
    }

    public void setEditProfileView(EditProfileView editProfileView) {
        this.editProfileView = editProfileView;
    }

    public void setForgotPasswordView(ResultCallback forgotPasswordView) {
        this.forgotPasswordView = forgotPasswordView;
    }

    public void setFriendInvitationsView(FriendsListener friendInvitationsView) {
        this.friendInvitationsView = friendInvitationsView;
    }

    public void setFriendsView(FriendsView friendsView) {
        this.friendsView = friendsView;
    }

    /**
     * Unsets the friends view and the home view where the given screen is still the one set.
     */
    public void clearViewsOf(Object view) {
        // Reference comparison means a screen clears a slot only while it still holds that slot:
        // if screen A set the friends view and screen B then replaced it, clearViewsOf(A) leaves B
        // in place; no other slots are touched here.
        if (friendsView == view) friendsView = null;
        if (homeView == view) homeView = null;
    }
}
