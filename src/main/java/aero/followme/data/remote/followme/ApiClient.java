/*
 * Builds the backend requests the app sends and hands them to one Retrofit service, built on first
 * use. Many public methods fill a request object, sign it with the stored user's id and token
 * through signed(), and pass the Call to one of two send overloads. One overload forwards to a
 * caller's callback; the other feeds a non-null body to a ResponseHandler method. Both go through
 * reportingNetworkErrors, so a failed HTTP status or a transport failure first triggers
 * ResponseHandler.refreshHomeView(). Answers arrive on the main thread, except that
 * getFlightStatus blocks its caller and getWeatherCall returns an unsent Call.
 */
package aero.followme.data.remote.followme;

import aero.followme.FollowMe;
import aero.followme.R;
import aero.followme.controller.PlanDataRequestMapper;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.CalendarPlanData;
import aero.followme.data.remote.followme.model.SearchFriendDTO;
import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;
import aero.followme.data.remote.followme.model.request.AcceptFriendInvitationRequest;
import aero.followme.data.remote.followme.model.request.AddEventRequest;
import aero.followme.data.remote.followme.model.request.AirlineAircraftRequest;
import aero.followme.data.remote.followme.model.request.AirlineEventRequest;
import aero.followme.data.remote.followme.model.request.AirlineHomeBaseRequest;
import aero.followme.data.remote.followme.model.request.AirlineRequest;
import aero.followme.data.remote.followme.model.request.AirportRequest;
import aero.followme.data.remote.followme.model.request.ChangePasswordRequest;
import aero.followme.data.remote.followme.model.request.CrewFunctionRequest;
import aero.followme.data.remote.followme.model.request.DeleteAccountRequest;
import aero.followme.data.remote.followme.model.request.DeleteDutyPlanRequest;
import aero.followme.data.remote.followme.model.request.DeleteEventRequest;
import aero.followme.data.remote.followme.model.request.EditEventRequest;
import aero.followme.data.remote.followme.model.request.FlightStatusRequest;
import aero.followme.data.remote.followme.model.request.ForgotPasswordRequest;
import aero.followme.data.remote.followme.model.request.GeneralAircraftRequest;
import aero.followme.data.remote.followme.model.request.GeneralEventRequest;
import aero.followme.data.remote.followme.model.request.GetDutyPlanForUserRequest;
import aero.followme.data.remote.followme.model.request.GetInvitationsRequest;
import aero.followme.data.remote.followme.model.request.GetUserFriendsRequest;
import aero.followme.data.remote.followme.model.request.ImportDutyCalendarRequest;
import aero.followme.data.remote.followme.model.request.ImportDutyPDFRequest;
import aero.followme.data.remote.followme.model.request.ImportListDutyBDFLRequest;
import aero.followme.data.remote.followme.model.request.InAppPurchaseRequest;
import aero.followme.data.remote.followme.model.request.LoginRequest;
import aero.followme.data.remote.followme.model.request.NewInvitationRequest;
import aero.followme.data.remote.followme.model.request.RegisterRequest;
import aero.followme.data.remote.followme.model.request.RejectFriendInvitationRequest;
import aero.followme.data.remote.followme.model.request.RemoveFriendInvitationRequest;
import aero.followme.data.remote.followme.model.request.RemoveUserFriendRequest;
import aero.followme.data.remote.followme.model.request.ReportEventIssueRequest;
import aero.followme.data.remote.followme.model.request.ResetPasswordRequest;
import aero.followme.data.remote.followme.model.request.RosterEvaluationProgressStatusRequest;
import aero.followme.data.remote.followme.model.request.SearchAllFriendsRequest;
import aero.followme.data.remote.followme.model.request.SendAllFriendInvitationRequest;
import aero.followme.data.remote.followme.model.request.SubscribeToPushOfUserRequest;
import aero.followme.data.remote.followme.model.request.SystemConfigurationRequest;
import aero.followme.data.remote.followme.model.request.UnsubscribeFromPushOfUserRequest;
import aero.followme.data.remote.followme.model.request.UpdateProfileDataRequest;
import aero.followme.data.remote.followme.model.request.UserProfileRequest;
import aero.followme.data.remote.followme.model.request.VersionsRequest;
import aero.followme.data.remote.followme.model.request.WeatherRequest;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;
import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;
import aero.followme.data.remote.followme.model.response.AddEventResponse;
import aero.followme.data.remote.followme.model.response.AirlineAircraftResponse;
import aero.followme.data.remote.followme.model.response.AirlineEventResponse;
import aero.followme.data.remote.followme.model.response.AirlineHomeBaseResponse;
import aero.followme.data.remote.followme.model.response.AirlineResponse;
import aero.followme.data.remote.followme.model.response.AirportResponse;
import aero.followme.data.remote.followme.model.response.ChangePasswordResponse;
import aero.followme.data.remote.followme.model.response.CrewFunctionResponse;
import aero.followme.data.remote.followme.model.response.DeleteEventResponse;
import aero.followme.data.remote.followme.model.response.EditEventResponse;
import aero.followme.data.remote.followme.model.response.FlightStatusResponse;
import aero.followme.data.remote.followme.model.response.GeneralAircraftResponse;
import aero.followme.data.remote.followme.model.response.GeneralEventResponse;
import aero.followme.data.remote.followme.model.response.GetUserFriendsResponse;
import aero.followme.data.remote.followme.model.response.ImportListDutyBDFLResponse;
import aero.followme.data.remote.followme.model.response.LoginResponse;
import aero.followme.data.remote.followme.model.response.NewInvitationResponse;
import aero.followme.data.remote.followme.model.response.PlanDataResponse;
import aero.followme.data.remote.followme.model.response.RegisterResponse;
import aero.followme.data.remote.followme.model.response.ReportEventIssueResponse;
import aero.followme.data.remote.followme.model.response.RosterEvaluationProgressStatusResponse;
import aero.followme.data.remote.followme.model.response.SubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.SystemConfigurationResponse;
import aero.followme.data.remote.followme.model.response.UnsubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.UpdateProfileDataResponse;
import aero.followme.data.remote.followme.model.response.UserProfileResponse;
import aero.followme.data.remote.followme.model.response.VersionsResponse;
import aero.followme.data.remote.followme.model.response.WeatherResponse;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;

import com.google.gson.GsonBuilder;

import io.realm.Realm;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's only way to its backend. Requests are filled from the stored AppUser. A result goes
 * to the caller's callback or, for calls without one, to the matching ResponseHandler handler. A
 * transport failure or a failed HTTP status also reaches the registered network-error listener.
 */
public class ApiClient {

    /**
     * Retrofit proxy shared by every ApiClient instance. It stays null until the first call to
     * service(), which is the only writer and runs under the class lock.
     */
    private static RestService service;

    /**
     * One Retrofit for the process. The base URL is the string resource api_base_url, or the
     * system property followme.api.url where one is set. Results are delivered on the main
     * thread.
     */
    private static synchronized RestService service() {
        // The proxy is created on first use only, and the synchronized method keeps two threads
        // from building two proxies. Once it is set, later changes to the system property or the
        // resource have no effect.
        if (service == null) {
            // The system property wins when it is present and the resource string is only the
            // default. Setting followme.api.url before the first request therefore redirects every
            // call.
            String baseUrl = System.getProperty("followme.api.url", FollowMe.getContext().getString(R.string.api_base_url));
            // Callbacks are posted to the main looper, so every onResponse and onFailure below,
            // and the ResponseHandler methods they call, run on the UI thread. Joda DateTime
            // fields are handled by DotNetDateTimeAdapter rather than by Gson's reflection.
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(DateTime.class, new DotNetDateTimeAdapter())
                            .create()))
                    .build()
                    .create(RestService.class);
        }
        return service;
    }

    /**
     * Copies the stored AppUser's id and token into the request and returns the same object so
     * calls can chain. The Realm is opened and closed here, so only the two plain values leave it.
     * With no stored AppUser, the request goes out with whatever UserId and Token it was built
     * with.
     */
    private static <T extends AuthenticatedBaseRequest> T signed(T request) {
        try (Realm realm = RepositoryProvider.getRealm()) {
            AppUser appUser = new AppUserStore(realm).getAppUser();
            if (appUser != null) {
                request.UserId = appUser.getUserId();
                request.Token = appUser.getToken();
            }
        }
        return request;
    }

    /**
     * Sets the caller's version on a system-data request and returns it for chaining. No user
     * credentials are added, so these requests are sent unsigned.
     */
    private static <T extends SystemDataUpdateRequest> T version(T request, int version) {
        request.Version = version;
        return request;
    }

    /**
     * Wraps a callback so that a non-2xx status or a transport failure first calls
     * refreshHomeView() and then still reaches the wrapped callback unchanged. A 2xx answer passes
     * straight through.
     */
    private static <T> Callback<T> reportingNetworkErrors(final Callback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful is false for statuses outside 200 to 299, such as 401 or 500. In
                // that case the home view is refreshed before the caller sees the response.
                if (!response.isSuccessful()) {
                    ResponseHandler.getInstance().refreshHomeView();
                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A transport failure such as no connection or a timeout refreshes the home view,
                // then the caller's onFailure gets the same Throwable.
                ResponseHandler.getInstance().refreshHomeView();
                callback.onFailure(call, t);
            }
        };
    }

    /**
     * Enqueues asynchronously through the wrapper, so every result also passes the error refresh.
     * The method returns before any response arrives.
     */
    private static <T> void send(Call<T> call, Callback<T> callback) {
        call.enqueue(reportingNetworkErrors(callback));
    }

    /**
     * For calls without a caller callback: the body goes to the given ResponseHandler handler.
     */
    private static <T> void send(Call<T> call, final Consumer<T> handler) {
        // A body goes to the handler, and a 2xx answer without a body refreshes the home view
        // here. A failed status carries no body in Retrofit, so only the wrapper's refresh runs. A
        // transport failure likewise ends at the wrapper's refresh, since onFailure here does
        // nothing.
        send(call, new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.body() != null) {
                    handler.accept(response.body());
                } else if (response.isSuccessful()) {
                    ResponseHandler.getInstance().refreshHomeView();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
            }
        });
    }

    /**
     * Shortcut to the ResponseHandler singleton, used as the target of the method references
     * passed to send.
     */
    private static ResponseHandler handler() {
        return ResponseHandler.getInstance();
    }

    public void loginRequest(String email, String password, FollowMeCallback<LoginResponse> callback) {
        LoginRequest request = new LoginRequest();
        request.Email = email;
        request.Password = password;
        // Login is sent unsigned because no token exists yet. The device is identified by
        // Settings.Secure.ANDROID_ID.
        request.DeviceId = Secure.getString(FollowMe.getContext().getContentResolver(), Secure.ANDROID_ID);
        send(service().login(request), callback);
    }

    public void registerRequest(AppUserDTO user, FollowMeCallback<RegisterResponse> callback) {
        // Registration is also unsigned; the whole DTO is sent as the new user's entity.
        RegisterRequest request = new RegisterRequest();
        request.UserEntity = user;
        send(service().register(request), callback);
    }

    public void forgotPassword(String email) {
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.UserEmail = email;
        // Only the language part of the default locale is sent, for example "de" for any German
        // locale, with no country.
        request.Language = Locale.getDefault().getLanguage();
        send(service().forgotPassword(request), handler()::handleForgotPasswordResponse);
    }

    public void resetPassword(String password, String retypedPassword, String resetLink) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.Password = password;
        request.RepeatPassword = retypedPassword;
        // The reset link goes back to the server as Url. Both password fields are sent as given,
        // and this method does not compare them.
        request.Url = resetLink;
        send(service().resetPassword(request), handler()::handleResetPasswordResponse);
    }

    public void changePassword(String email, String airlineCode, String oldPassword, String newPassword, FollowMeCallback<ChangePasswordResponse> callback) {
        ChangePasswordRequest request = signed(new ChangePasswordRequest());
        request.UserEmail = email;
        request.AirlineCode = airlineCode;
        request.OldPassword = oldPassword;
        request.NewPassword = newPassword;
        // RetypePassword receives the new password itself, so this request always carries two
        // matching values. Any check of what the user retyped has to happen before this call.
        request.RetypePassword = newPassword;
        send(service().changePassword(request), callback);
    }

    public void deleteAccount(String email, String airlineCode) {
        DeleteAccountRequest request = signed(new DeleteAccountRequest());
        request.UserEmail = email;
        request.AirlineCode = airlineCode;
        send(service().deleteAccount(request), handler()::handleDeleteAccountResponse);
    }

    public void deleteAllPlanData(User user) {
        DeleteDutyPlanRequest request = signed(new DeleteDutyPlanRequest());
        // Only the e-mail of the given User names the target. The signature comes from the stored
        // AppUser, which may be a different record.
        request.UserEmail = user.getEmail();
        send(service().deleteAllPlanDataForUser(request), handler()::handleDeleteDutyPlanResponse);
    }

    /**
     * Shared by both editProfile overloads. The e-mail and airline code travel as separate fields
     * beside the DTO.
     */
    private static UpdateProfileDataRequest profileRequest(String email, AppUserDTO user, String airlineCode) {
        UpdateProfileDataRequest request = signed(new UpdateProfileDataRequest());
        request.UserEmail = email;
        request.UserEntity = user;
        request.AirlineCode = airlineCode;
        return request;
    }

    public void editProfile(String email, AppUserDTO user, String airlineCode) {
        send(service().updateProfileData(profileRequest(email, user, airlineCode)), handler()::handleUpdateProfileResponse);
    }

    /**
     * Variant for callers that want the result themselves: the e-mail and airline code are read
     * from the DTO's own Email and AirlineCode fields.
     */
    public void editProfile(AppUserDTO user, Callback<UpdateProfileDataResponse> callback) {
        send(service().updateProfileData(profileRequest(user.Email, user, user.AirlineCode)), callback);
    }

    /**
     * Both userProfile overloads send the same signed request; this one, with no callback, routes
     * the body to handleUserProfileResponse.
     */
    public void userProfile() {
        send(service().userProfile(signed(new UserProfileRequest())), handler()::handleUserProfileResponse);
    }

    public void userProfile(FollowMeCallback<UserProfileResponse> callback) {
        send(service().userProfile(signed(new UserProfileRequest())), callback);
    }

    public void getUserFriends(FollowMeCallback<GetUserFriendsResponse> callback) {
        send(service().getUserFriends(signed(new GetUserFriendsRequest())), callback);
    }

    public void getInvitations() {
        send(service().getInvitations(signed(new GetInvitationsRequest())), handler()::handleGetInvitationsResponse);
    }

    /**
     * The four invitation and friend operations below build the same request shape: the stored
     * user's signature plus the other user's id and the invitation id. They differ only in
     * endpoint and in the ResponseHandler method that receives the answer.
     */
    public void acceptFriendInvitation(long friendUserId, int invitationId) {
        AcceptFriendInvitationRequest request = signed(new AcceptFriendInvitationRequest());
        request.FriendUserId = friendUserId;
        request.InvitationId = invitationId;
        send(service().acceptFriendInvitation(request), handler()::handleAcceptFriendInvitationResponse);
    }

    public void rejectFriendInvitation(long friendUserId, int invitationId) {
        RejectFriendInvitationRequest request = signed(new RejectFriendInvitationRequest());
        request.FriendUserId = friendUserId;
        request.InvitationId = invitationId;
        send(service().rejectFriendInvitation(request), handler()::handleRejectFriendInvitationResponse);
    }

    public void removeFriendInvitation(long friendUserId, int invitationId) {
        RemoveFriendInvitationRequest request = signed(new RemoveFriendInvitationRequest());
        request.FriendUserId = friendUserId;
        request.InvitationId = invitationId;
        send(service().removeFriendInvitation(request), handler()::handleRemoveFriendInvitationResponse);
    }

    public void removeUserFriend(long friendUserId, int invitationId) {
        RemoveUserFriendRequest request = signed(new RemoveUserFriendRequest());
        request.FriendUserId = friendUserId;
        request.InvitationId = invitationId;
        send(service().removeUserFriend(request), handler()::handleRemoveUserFriendResponse);
    }

    /**
     * All search entries go out in one request, and the ResponseHandler receives the single
     * combined answer.
     */
    public void searchAllFriends(List<SearchFriendDTO> searchFriends) {
        SearchAllFriendsRequest request = signed(new SearchAllFriendsRequest());
        request.SearchFriends = searchFriends;
        send(service().searchAllFriends(request), handler()::handleSearchFriendResponse);
    }

    public void sendAllFriendInvitation(List<String> emails) {
        SendAllFriendInvitationRequest request = signed(new SendAllFriendInvitationRequest());
        request.FriendsUserEmail = emails;
        send(service().sendAllFriendInvitation(request), handler()::handleSendAllFriendInvitationResponse);
    }

    /**
     * Takes the user id and token from its arguments instead of signed(), so it works from
     * credentials the caller already holds rather than from the stored AppUser.
     */
    public void getNewInvitation(long userId, String token, Callback<NewInvitationResponse> callback) {
        NewInvitationRequest request = new NewInvitationRequest();
        request.UserId = userId;
        request.Token = token;
        send(service().getNewInvitation(request), callback);
    }

    public void requestInAppPurchase(UserInAppPurchaseDTO purchase) {
        InAppPurchaseRequest request = signed(new InAppPurchaseRequest());
        request.InAppPurchase = purchase;
        send(service().requestInAppPurchase(request), handler()::handleInAppPurchaseResponse);
    }

    /**
     * onImported runs on the main thread once the server has taken the plans.
     */
    public void importCalendar(List<CalendarPlanData> calendarPlans, String airlineCode, long startUtcMillis, long endUtcMillis, Settings settings, Runnable onImported) {
        ImportDutyCalendarRequest request = signed(new ImportDutyCalendarRequest());
        // The list becomes an array in the same order; an empty list sends an empty array.
        request.CalendarPlanDatas = calendarPlans.toArray(new CalendarPlanData[0]);
        request.AirlineCode = airlineCode;
        // Whether times are airport-local comes from the given Settings here. The PDF and BDFL
        // imports below take it as a parameter instead.
        request.IsLocalTime = settings.isCalendarAirportLocalTime();
        // The millisecond bounds become DateTime instants. Their zone is the JVM default, but the
        // instant itself is unchanged, so 0 still means the epoch.
        request.ScopeStartDate = new DateTime(startUtcMillis);
        request.ScopeEndDate = new DateTime(endUtcMillis);
        // onImported runs first and only when HasError is false, while the ResponseHandler sees
        // every body, error or not. A failed status or a transport failure reaches neither of
        // them, only the wrapper's refresh.
        send(service().importDutyCalendar(request), response -> {
            if (!response.HasError) {
                onImported.run();
            }
            handler().handleImportDutyCalendarResponse(response);
        });
    }

    public void importDutyPDF(String content, String airlineCode, boolean isLocalTime) {
        ImportDutyPDFRequest request = signed(new ImportDutyPDFRequest());
        // The content string is sent in PdfBytes exactly as given; any encoding is the caller's
        // job.
        request.PdfBytes = content;
        request.AirlineCode = airlineCode;
        request.IsLocalTime = isLocalTime;
        send(service().importDutyPDF(request), handler()::handleImportDutyPdfResponse);
    }

    /**
     * Each list entry is one BDFL duty string, sent as an array in list order.
     */
    public void directImportTask(List<String> duties, String airlineCode, boolean isLocalTime, Callback<ImportListDutyBDFLResponse> callback) {
        ImportListDutyBDFLRequest request = signed(new ImportListDutyBDFLRequest());
        request.BdflDatas = duties.toArray(new String[0]);
        request.AirlineCode = airlineCode;
        request.IsLocalTime = isLocalTime;
        send(service().importListDutyBDFL(request), callback);
    }

    /**
     * A forced refresh asks with version 0, so the whole plan comes back.
     */
    public void getDutyPlan(User user, AppUser appUser, boolean forceRefresh, FollowMeCallback<PlanDataResponse> callback) {
        GetDutyPlanForUserRequest request = new GetDutyPlanForUserRequest();
        // Signed by hand rather than through signed(): AppUserId and Token identify the caller,
        // while UserId names whose plan is read, which may be a friend.
        request.AppUserId = appUser.getUserId();
        request.Token = appUser.getToken();
        request.UserId = user.getId();
        // With roster revision 17 and forceRefresh false, 17 is sent. With forceRefresh true, or
        // for a user with no roster revision, 0 is sent.
        request.Version = forceRefresh || user.getRosterRevision() == null ? 0 : user.getRosterRevision().getNumber();
        send(service().getDutyPlanForUser(request), callback);
    }

    /**
     * Fetches the app user's own plan again and stores it.
     */
    public void updateAppUserRoster(AppUser appUser) {
        // Always forced, so the full plan for the app user's own User record comes back.
        getDutyPlan(appUser.getUser(), appUser, true, new FollowMeCallback<PlanDataResponse>() {
            @Override
            public void onSuccess(PlanDataResponse response) {
                // This runs on the main thread, where callbacks are delivered, and opens a Realm
                // there for the write, closing it afterwards. An error is ignored and the stored
                // roster stays as it was.
                try (Realm realm = RepositoryProvider.getRealm()) {
                    new PlanDataRepository(realm).applyServerRoster(response);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public void addEvent(PlanData planData, AppUser appUser, FollowMeCallback<AddEventResponse> callback) {
        AddEventRequest request = signed(new AddEventRequest());
        // Each event call converts the PlanData with a new PlanDataRequestMapper. The e-mail comes
        // from the passed AppUser, while the signature comes from the stored one.
        request.PlanData = new PlanDataRequestMapper().convert(planData);
        request.UserEmail = appUser.getEmail();
        send(service().addEvent(request), callback);
    }

    public void editEvent(PlanData planData, AppUser appUser, FollowMeCallback<EditEventResponse> callback) {
        EditEventRequest request = signed(new EditEventRequest());
        request.PlanData = new PlanDataRequestMapper().convert(planData);
        request.UserEmail = appUser.getEmail();
        send(service().editEvent(request), callback);
    }

    public void deleteEvent(PlanData planData, AppUser appUser, FollowMeCallback<DeleteEventResponse> callback) {
        DeleteEventRequest request = signed(new DeleteEventRequest());
        request.PlanData = new PlanDataRequestMapper().convert(planData);
        request.UserEmail = appUser.getEmail();
        send(service().deleteEvent(request), callback);
    }

    public void reportEventIssue(DateTime eventDate, AppUser appUser, String description, FollowMeCallback<ReportEventIssueResponse> callback) {
        ReportEventIssueRequest request = signed(new ReportEventIssueRequest());
        request.EventDate = eventDate;
        request.UserEmail = appUser.getEmail();
        // The airline code is read from the passed AppUser, alongside its e-mail.
        request.AirlineCode = appUser.getAirlineCode();
        request.IssueDescription = description;
        send(service().sendReportIssue(request), callback);
    }
    /**
     * Runs on the calling thread. A transport failure gives null.
     */
    public Response<FlightStatusResponse> getFlightStatus(String flightNo, DateTime departureUtc, String departureAirportCode) {
        FlightStatusRequest request = signed(new FlightStatusRequest());
        request.FlightNo = flightNo;
        request.ScheduledDepartureTimeUtc = departureUtc;
        request.DepartureAirportCode = departureAirportCode;
        // execute() blocks, so this cannot run on Android's main thread, where network access is
        // refused. An HTTP error still returns a Response with isSuccessful false. Because this
        // bypasses send, no home view refresh happens.
        try {
            return service().getFlightStatus(request).execute();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the Call without sending it, so the caller decides whether to execute or enqueue it,
     * and the result skips the error refresh of send. The request is not signed.
     */
    public Call<WeatherResponse> getWeatherCall(String cityCode, double latitude, double longitude) {
        WeatherRequest request = new WeatherRequest();
        request.CityCode = cityCode;
        request.Latitude = latitude;
        request.Longitude = longitude;
        return service().getWeather(request);
    }

    public void getVersions(FollowMeCallback<VersionsResponse> callback) {
        // The versions request is signed, and its result goes only to the caller's callback.
        send(service().getVersions(signed(new VersionsRequest())), callback);
    }

    /**
     * A good answer goes to ResponseHandler; then, whatever the answer, next runs.
     */
    public void getSystemConfiguration(final Runnable next) {
        // Unsigned. Because it goes through send, a failure refreshes the home view and then runs
        // next, and a 2xx answer without a body simply runs next.
        send(service().updateSystemConfiguration(new SystemConfigurationRequest()), new Callback<SystemConfigurationResponse>() {
            @Override
            public void onResponse(Call<SystemConfigurationResponse> call, Response<SystemConfigurationResponse> response) {
                if (response.body() != null) {
                    handler().handleSystemConfigurationResponse(response.body());
                }
                next.run();
            }

            @Override
            public void onFailure(Call<SystemConfigurationResponse> call, Throwable t) {
                next.run();
            }
        });
    }

    public void getRosterEvaluationProgressStatus(FollowMeCallback<RosterEvaluationProgressStatusResponse> callback) {
        // The evaluation status is requested with a bare signed request; the callback alone
        // interprets the progress.
        send(service().getRosterEvaluationProgressStatus(signed(new RosterEvaluationProgressStatusRequest())), callback);
    }

    public void subscribeToPushFromUser(long userId, Callback<SubscribeToPushOfUserResponse> callback) {
        SubscribeToPushOfUserRequest request = signed(new SubscribeToPushOfUserRequest());
        // The signature names the subscriber and UserIdToSubscribeTo the user whose pushes are
        // wanted; the unsubscribe call mirrors this.
        request.UserIdToSubscribeTo = userId;
        send(service().subscribeToPushOfUser(request), callback);
    }

    public void unsubscribeToPushFromUser(long userId, Callback<UnsubscribeToPushOfUserResponse> callback) {
        UnsubscribeFromPushOfUserRequest request = signed(new UnsubscribeFromPushOfUserRequest());
        request.UserIdToUnsubscribeFrom = userId;
        send(service().unsubscribeToPushOfUser(request), callback);
    }

    /**
     * The eight system-data getters from here on each wrap the caller's version in their own
     * request type via version(). They differ only in endpoint and response type.
     */
    public void getAirlines(int version, FollowMeCallback<AirlineResponse> callback) {
        send(service().updateAirline(version(new AirlineRequest(), version)), callback);
    }

    public void getAirports(int version, FollowMeCallback<AirportResponse> callback) {
        send(service().updateAirport(version(new AirportRequest(), version)), callback);
    }

    public void getAirlineAircraft(int version, FollowMeCallback<AirlineAircraftResponse> callback) {
        send(service().updateAirlineAircraft(version(new AirlineAircraftRequest(), version)), callback);
    }

    public void getAirlineBases(int version, FollowMeCallback<AirlineHomeBaseResponse> callback) {
        send(service().updateAirlineHomeBase(version(new AirlineHomeBaseRequest(), version)), callback);
    }

    public void getAirlineEvents(int version, FollowMeCallback<AirlineEventResponse> callback) {
        send(service().updateAirlineEvent(version(new AirlineEventRequest(), version)), callback);
    }

    public void getCrewFunctions(int version, FollowMeCallback<CrewFunctionResponse> callback) {
        send(service().updateCrewFunction(version(new CrewFunctionRequest(), version)), callback);
    }

    public void getGeneralAircraft(int version, FollowMeCallback<GeneralAircraftResponse> callback) {
        send(service().updateGeneralAircraft(version(new GeneralAircraftRequest(), version)), callback);
    }

    public void getGeneralEvents(int version, FollowMeCallback<GeneralEventResponse> callback) {
        send(service().updateGeneralEvent(version(new GeneralEventRequest(), version)), callback);
    }
}
