/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation from the
 * annotations. Every method except downloadPdf POSTs its request object as the body to a path
 * relative to the Retrofit base URL and converts the reply into the declared response type. A
 * returned Call sends nothing until it is executed or enqueued, and it can run only once, so a
 * retry needs clone(). When enqueued with a FollowMeCallback, a reply succeeds only if its body is
 * a GeneralResponse with HasError false, which a raw ResponseBody from downloadPdf never is.
 */
package aero.followme.data.remote.followme;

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
import aero.followme.data.remote.followme.model.request.SearchFriendRequest;
import aero.followme.data.remote.followme.model.request.SendAllFriendInvitationRequest;
import aero.followme.data.remote.followme.model.request.SendFriendInvitationRequest;
import aero.followme.data.remote.followme.model.request.SubscribeToPushOfUserRequest;
import aero.followme.data.remote.followme.model.request.UnsubscribeFromPushOfUserRequest;
import aero.followme.data.remote.followme.model.request.UpdateProfileDataRequest;
import aero.followme.data.remote.followme.model.request.UserProfileRequest;
import aero.followme.data.remote.followme.model.request.VersionsRequest;
import aero.followme.data.remote.followme.model.request.WeatherRequest;
import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;
import aero.followme.data.remote.followme.model.response.AcceptFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.AddEventResponse;
import aero.followme.data.remote.followme.model.response.AirlineAircraftResponse;
import aero.followme.data.remote.followme.model.response.AirlineEventResponse;
import aero.followme.data.remote.followme.model.response.AirlineHomeBaseResponse;
import aero.followme.data.remote.followme.model.response.AirlineResponse;
import aero.followme.data.remote.followme.model.response.AirportResponse;
import aero.followme.data.remote.followme.model.response.ChangePasswordResponse;
import aero.followme.data.remote.followme.model.response.CrewFunctionResponse;
import aero.followme.data.remote.followme.model.response.DeleteAccountResponse;
import aero.followme.data.remote.followme.model.response.DeleteDutyPlanResponse;
import aero.followme.data.remote.followme.model.response.DeleteEventResponse;
import aero.followme.data.remote.followme.model.response.EditEventResponse;
import aero.followme.data.remote.followme.model.response.FlightStatusResponse;
import aero.followme.data.remote.followme.model.response.ForgotPasswordResponse;
import aero.followme.data.remote.followme.model.response.GeneralAircraftResponse;
import aero.followme.data.remote.followme.model.response.GeneralEventResponse;
import aero.followme.data.remote.followme.model.response.GetInvitationsResponse;
import aero.followme.data.remote.followme.model.response.GetUserFriendsResponse;
import aero.followme.data.remote.followme.model.response.ImportDutyCalendarResponse;
import aero.followme.data.remote.followme.model.response.ImportDutyPDFResponse;
import aero.followme.data.remote.followme.model.response.ImportListDutyBDFLResponse;
import aero.followme.data.remote.followme.model.response.InAppPurchaseResponse;
import aero.followme.data.remote.followme.model.response.LoginResponse;
import aero.followme.data.remote.followme.model.response.NewInvitationResponse;
import aero.followme.data.remote.followme.model.response.PlanDataResponse;
import aero.followme.data.remote.followme.model.response.RegisterResponse;
import aero.followme.data.remote.followme.model.response.RejectFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.RemoveFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.RemoveUserFriendResponse;
import aero.followme.data.remote.followme.model.response.ReportEventIssueResponse;
import aero.followme.data.remote.followme.model.response.ResetPasswordResponse;
import aero.followme.data.remote.followme.model.response.RosterEvaluationProgressStatusResponse;
import aero.followme.data.remote.followme.model.response.SearchFriendResponse;
import aero.followme.data.remote.followme.model.response.SendAllFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.SubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.SystemConfigurationResponse;
import aero.followme.data.remote.followme.model.response.UnsubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.UpdateProfileDataResponse;
import aero.followme.data.remote.followme.model.response.UserProfileResponse;
import aero.followme.data.remote.followme.model.response.VersionsResponse;
import aero.followme.data.remote.followme.model.response.WeatherResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestService {

    @POST("Register")
    Call<RegisterResponse> register(@Body RegisterRequest request);

    /**
     * The method is login, the path Authorize and the types LoginRequest/LoginResponse: three
     * names for one endpoint.
     */
    @POST("Authorize")
    Call<LoginResponse> login(@Body LoginRequest request);

    /**
     * Path and method name agree here apart from the leading capital, which the server path keeps.
     */
    @POST("RequestInAppPurchase")
    Call<InAppPurchaseResponse> requestInAppPurchase(@Body InAppPurchaseRequest request);

    @POST("GetUserProfile")
    Call<UserProfileResponse> userProfile(@Body UserProfileRequest request);

    /**
     * The request type comes from the base subpackage, unlike every other request here, and the
     * path GetSystemConfiguration differs from the method name updateSystemConfiguration.
     */
    @POST("GetSystemConfiguration")
    Call<SystemConfigurationResponse> updateSystemConfiguration(@Body SystemDataUpdateRequest systemDataUpdateRequest);

    /**
     * The path says GetUpdate in the singular, while the next seven say GetUpdates; each must stay
     * exactly as the server expects.
     */
    @POST("GetUpdateAirline")
    Call<AirlineResponse> updateAirline(@Body AirlineRequest airlineRequest);

    /**
     * From here to GetUpdatesAirlineHomeBase, each sync pairs a GetUpdates<Name> path one-to-one
     * with its own <Name>Request and <Name>Response types, so a new one follows the same
     * three-part naming.
     */
    @POST("GetUpdatesGeneralEvent")
    Call<GeneralEventResponse> updateGeneralEvent(@Body GeneralEventRequest generalEventRequest);

    @POST("GetUpdatesGeneralAircraft")
    Call<GeneralAircraftResponse> updateGeneralAircraft(@Body GeneralAircraftRequest request);

    @POST("GetUpdatesAirlineAircraft")
    Call<AirlineAircraftResponse> updateAirlineAircraft(@Body AirlineAircraftRequest request);

    @POST("GetUpdatesAirlineEvent")
    Call<AirlineEventResponse> updateAirlineEvent(@Body AirlineEventRequest request);

    @POST("GetUpdatesCrewFunction")
    Call<CrewFunctionResponse> updateCrewFunction(@Body CrewFunctionRequest request);

    @POST("GetUpdatesAirport")
    Call<AirportResponse> updateAirport(@Body AirportRequest request);

    @POST("GetUpdatesAirlineHomeBase")
    Call<AirlineHomeBaseResponse> updateAirlineHomeBase(@Body AirlineHomeBaseRequest request);

    /**
     * RemoveUserFriend and RemoveFriendInvitation further down are separate paths, and their
     * distinct request types keep the compiler from mixing them up.
     */
    @POST("RemoveUserFriend")
    Call<RemoveUserFriendResponse> removeUserFriend(@Body RemoveUserFriendRequest request);

    @POST("GetUserFriends")
    Call<GetUserFriendsResponse> getUserFriends(@Body GetUserFriendsRequest request);

    @POST("SearchFriend")
    Call<SearchFriendResponse> searchFriend(@Body SearchFriendRequest request);

    /**
     * GetInvitations and GetNewInvitation further down are distinct paths with distinct request
     * and response types.
     */
    @POST("GetInvitations")
    Call<GetInvitationsResponse> getInvitations(@Body GetInvitationsRequest request);

    @POST("RejectFriendInvitation")
    Call<RejectFriendInvitationResponse> rejectFriendInvitation(@Body RejectFriendInvitationRequest request);

    /**
     * Returns SendAllFriendInvitationResponse, the same type as sendAllFriendInvitation, although
     * its request type is SendFriendInvitationRequest.
     */
    @POST("SendFriendInvitation")
    Call<SendAllFriendInvitationResponse> sendFriendInvitation(@Body SendFriendInvitationRequest request);

    /**
     * AcceptFriendInvitation, RejectFriendInvitation and RemoveFriendInvitation each post their
     * own request type and read their own response type; none is shared.
     */
    @POST("AcceptFriendInvitation")
    Call<AcceptFriendInvitationResponse> acceptFriendInvitation(@Body AcceptFriendInvitationRequest request);

    @POST("GetNewInvitation")
    Call<NewInvitationResponse> getNewInvitation(@Body NewInvitationRequest request);

    @POST("RemoveFriendInvitation")
    Call<RemoveFriendInvitationResponse> removeFriendInvitation(@Body RemoveFriendInvitationRequest request);

    @POST("SendAllFriendInvitation")
    Call<SendAllFriendInvitationResponse> sendAllFriendInvitation(@Body SendAllFriendInvitationRequest request);

    /**
     * Posts SearchAllFriendsRequest but reads the reply as SearchFriendResponse, the type
     * searchFriend also uses, so one callback type can handle either reply.
     */
    @POST("SearchAllFriends")
    Call<SearchFriendResponse> searchAllFriends(@Body SearchAllFriendsRequest request);

    /**
     * UpdateProfileData and GetUserProfile take different request types and return different
     * response types.
     */
    @POST("UpdateProfileData")
    Call<UpdateProfileDataResponse> updateProfileData(@Body UpdateProfileDataRequest request);

    /**
     * AddEvent, EditEvent and DeleteEvent each post their own request type and read their own
     * response type; none of the three shares one.
     */
    @POST("AddEvent")
    Call<AddEventResponse> addEvent(@Body AddEventRequest request);

    @POST("EditEvent")
    Call<EditEventResponse> editEvent(@Body EditEventRequest request);

    @POST("DeleteEvent")
    Call<DeleteEventResponse> deleteEvent(@Body DeleteEventRequest request);

    /**
     * ChangePassword is separate from ForgotPassword and ResetPassword below, and each has its own
     * request and response types.
     */
    @POST("ChangePassword")
    Call<ChangePasswordResponse> changePassword(@Body ChangePasswordRequest request);

    /**
     * Each call returns one status reply; to check again, build a new Call or clone this one,
     * since an executed Call cannot run twice.
     */
    @POST("GetRosterEvaluationProgressStatus")
    Call<RosterEvaluationProgressStatusResponse> getRosterEvaluationProgressStatus(@Body RosterEvaluationProgressStatusRequest request);

    @POST("SubscribeToPushOfUser")
    Call<SubscribeToPushOfUserResponse> subscribeToPushOfUser(@Body SubscribeToPushOfUserRequest request);

    /**
     * The path and request type say UnsubscribeFrom while the method and response type say
     * UnsubscribeTo; both names refer to this one endpoint.
     */
    @POST("UnsubscribeFromPushOfUser")
    Call<UnsubscribeToPushOfUserResponse> unsubscribeToPushOfUser(@Body UnsubscribeFromPushOfUserRequest request);

    @POST("GetWeather")
    Call<WeatherResponse> getWeather(@Body WeatherRequest request);

    /**
     * ImportDutyCalendar, ImportListDutyBDFL and ImportDutyPDFString are three separate import
     * paths, each with its own request and response types.
     */
    @POST("ImportDutyCalendar")
    Call<ImportDutyCalendarResponse> importDutyCalendar(@Body ImportDutyCalendarRequest request);

    @POST("GetFlightStatus")
    Call<FlightStatusResponse> getFlightStatus(@Body FlightStatusRequest request);

    /**
     * This is the only path here that starts with a lowercase letter, and it is sent exactly so;
     * the reply type PlanDataResponse is not named after the path.
     */
    @POST("getDutyPlanForUser")
    Call<PlanDataResponse> getDutyPlanForUser(@Body GetDutyPlanForUserRequest request);

    /**
     * ForgotPassword and ResetPassword below are two separate paths with their own types; nothing
     * here orders them, so any required sequence is up to the caller.
     */
    @POST("ForgotPassword")
    Call<ForgotPasswordResponse> forgotPassword(@Body ForgotPasswordRequest request);

    @POST("ResetPassword")
    Call<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequest request);

    /**
     * The only GET. The whole relative path is supplied at call time and inserted as given, so its
     * slashes stay path separators. The body is the raw PDF.
     */
    @GET("{pdfurl}")
    Call<ResponseBody> downloadPdf(@Path(value = "pdfurl", encoded = true) String url);

    /**
     * Unlike downloadPdf above, this call and the remaining ones are POSTs whose replies are
     * converted into typed responses.
     */
    @POST("ImportListDutyBDFL")
    Call<ImportListDutyBDFLResponse> importListDutyBDFL(@Body ImportListDutyBDFLRequest request);

    /**
     * The method is sendReportIssue, while the path and types use ReportEventIssue.
     */
    @POST("ReportEventIssue")
    Call<ReportEventIssueResponse> sendReportIssue(@Body ReportEventIssueRequest reportEventIssueRequest);

    /**
     * The path carries a String suffix that neither the method name nor the request and response
     * types have.
     */
    @POST("ImportDutyPDFString")
    Call<ImportDutyPDFResponse> importDutyPDF(@Body ImportDutyPDFRequest request);

    /**
     * The path is GetVersionsShort; the method and types drop the Short.
     */
    @POST("GetVersionsShort")
    Call<VersionsResponse> getVersions(@Body VersionsRequest request);

    /**
     * Like every POST here, the path has no parameter, so the target of the call is identified
     * only by what DeleteAccountRequest carries.
     */
    @POST("DeleteAccount")
    Call<DeleteAccountResponse> deleteAccount(@Body DeleteAccountRequest request);

    /**
     * Path DeleteDutyPlanForUser, method deleteAllPlanDataForUser and types
     * DeleteDutyPlanRequest/Response all name this one endpoint.
     */
    @POST("DeleteDutyPlanForUser")
    Call<DeleteDutyPlanResponse> deleteAllPlanDataForUser(@Body DeleteDutyPlanRequest request);
}
