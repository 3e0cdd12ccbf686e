/*
 * Sends profile changes to the remote API and mirrors accepted ones into the local Realm. The
 * calendar URL update maps the stored app user to a DTO and replaces only its URL. It writes the
 * URL locally only after the server accepts it and reports the result through the ResultCallback.
 * Push subscription changes call the subscribe or unsubscribe endpoint and, on a body without an
 * error flag, set the user's subscription flag locally, reporting nothing back. Each local write
 * opens and closes its own Realm.
 */
package aero.followme.d.sync;

import aero.followme.controller.AppUserMapper;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.response.SubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.UnsubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.UpdateProfileDataResponse;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileService {

    public void updateCalendarUrl(final String url, final ResultCallback callback) {
        try (Realm realm = RepositoryProvider.getRealm();) {
            AppUserStore setting = new AppUserStore(realm);

            AppUser currentUser = setting.getAppUser();

            AppUserMapper appUserMapper = new AppUserMapper();

            // The DTO carries every field of the stored user; only CalendarUrl is replaced before
            // sending.
            AppUserDTO userDTO = appUserMapper.convert(currentUser);
            userDTO.CalendarUrl = url;

            ApiClient api = new ApiClient();

            api.editProfile(userDTO, new Callback<UpdateProfileDataResponse>() {
                @Override
                public void onResponse(Call<UpdateProfileDataResponse> call, Response<UpdateProfileDataResponse> response) {
                    UpdateProfileDataResponse body = response.body();
                    // Fails on a non-2xx status or a body with HasError set; a successful response
                    // with no body counts as success and still stores the URL.
                    if (!response.isSuccessful() || (body != null && body.HasError)) {
                        showFailure();
                        return;
                    }

                    // The request outlives the Realm above, so the URL is stored through a fresh one.
                    try (Realm callbackRealm = RepositoryProvider.getRealm()) {
                        new AppUserStore(callbackRealm).setCalendarUrl(url);
                    }

                    // Dismissed only after the local write, so a Realm exception there propagates
                    // out of onResponse and the callback is never dismissed.
                    callback.dismiss();
                }

                @Override
                public void onFailure(Call<UpdateProfileDataResponse> call, Throwable t) {
                    showFailure();
                }

                void showFailure() {
                    // Failure is shown with an empty message; the network failure and the setup
                    // catch below use the same one.
                    callback.showMessage("");
                }
            });
        } catch (Exception e) {
            // Covers any exception while opening Realm, reading and mapping the stored user or
            // starting the request.
            callback.showMessage("");
        }
    }

    /**
     * There is no callback, so the caller learns nothing; network failures and error bodies leave
     * the local flag unchanged.
     */
    public void setPushSubscription(long userId, boolean enabled) {
        ApiClient api = new ApiClient();
        if (enabled) {
            api.subscribeToPushFromUser(userId, new Callback<SubscribeToPushOfUserResponse>() {
                @Override
                public void onResponse(Call<SubscribeToPushOfUserResponse> call, Response<SubscribeToPushOfUserResponse> response) {
                    SubscribeToPushOfUserResponse body = response.body();

                    if (body != null && !body.HasError) {
                        // Stores the flag under the id the server returns, not the userId
                        // argument.
                        setPushEnabledLocally(body.getUserId(), true);
                    }
                }

                @Override
                public void onFailure(Call<SubscribeToPushOfUserResponse> call, Throwable t) {
                }
            });

        } else {
            api.unsubscribeToPushFromUser(userId, new Callback<UnsubscribeToPushOfUserResponse>() {
                @Override
                public void onResponse(Call<UnsubscribeToPushOfUserResponse> call, Response<UnsubscribeToPushOfUserResponse> response) {
                    UnsubscribeToPushOfUserResponse body = response.body();

                    if (body != null && !body.HasError) {
                        setPushEnabledLocally(body.getUserId(), false);
                    }
                }

                @Override
                public void onFailure(Call<UnsubscribeToPushOfUserResponse> call, Throwable t) {
                }
            });

        }
    }

    /**
     * Any exception from opening Realm or updating the user is swallowed, so the local flag may
     * silently stay unchanged.
     */
    private void setPushEnabledLocally(long userId, boolean value) {
        try (Realm realm = RepositoryProvider.getRealm();) {
            UserStore userDao = new UserStore(realm);
            userDao.updateSubscription(userId, value);
        } catch (Exception e) {
        }
    }
}
