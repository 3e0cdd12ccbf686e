// Stand-in for the app's REST backend (the service behind RestService). The real backend can't be
// reached from tests or the start command, so this small in-memory HTTP server on the loopback
// interface answers every RestService endpoint from its own stored state.
package aero.followme.backend;

import aero.followme.data.remote.followme.DotNetDateTimeAdapter;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;
import aero.followme.data.remote.followme.model.SearchFriendDTO;
import aero.followme.data.remote.followme.model.TaxProgressStatusDTO;
import aero.followme.data.remote.followme.model.UserDTO;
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
import aero.followme.data.remote.followme.model.response.AirlineAircraftResponse;
import aero.followme.data.remote.followme.model.response.AirlineEventResponse;
import aero.followme.data.remote.followme.model.response.AirlineHomeBaseResponse;
import aero.followme.data.remote.followme.model.response.AirlineResponse;
import aero.followme.data.remote.followme.model.response.AirportResponse;
import aero.followme.data.remote.followme.model.response.ChangePasswordResponse;
import aero.followme.data.remote.followme.model.response.CrewFunctionResponse;
import aero.followme.data.remote.followme.model.response.DeleteAccountResponse;
import aero.followme.data.remote.followme.model.response.DeleteDutyPlanResponse;
import aero.followme.data.remote.followme.model.response.FlightStatusResponse;
import aero.followme.data.remote.followme.model.response.ForgotPasswordResponse;
import aero.followme.data.remote.followme.model.response.GeneralAircraftResponse;
import aero.followme.data.remote.followme.model.response.GeneralEventResponse;
import aero.followme.data.remote.followme.model.response.GeneralResponse;
import aero.followme.data.remote.followme.model.response.GetUserFriendsResponse;
import aero.followme.data.remote.followme.model.response.ImportDutyCalendarResponse;
import aero.followme.data.remote.followme.model.response.ImportDutyPDFResponse;
import aero.followme.data.remote.followme.model.response.ImportListDutyBDFLResponse;
import aero.followme.data.remote.followme.model.response.InAppPurchaseResponse;
import aero.followme.data.remote.followme.model.response.RegisterResponse;
import aero.followme.data.remote.followme.model.response.RejectFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.RemoveFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.RemoveUserFriendResponse;
import aero.followme.data.remote.followme.model.response.ReportEventIssueResponse;
import aero.followme.data.remote.followme.model.response.ResetPasswordResponse;
import aero.followme.data.remote.followme.model.response.RosterEvaluationProgressStatusResponse;
import aero.followme.data.remote.followme.model.response.SendAllFriendInvitationResponse;
import aero.followme.data.remote.followme.model.response.SubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.SystemConfigurationResponse;
import aero.followme.data.remote.followme.model.response.UnsubscribeToPushOfUserResponse;
import aero.followme.data.remote.followme.model.response.UpdateProfileDataResponse;
import aero.followme.data.remote.followme.model.response.UserProfileResponse;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * In-memory stand-in for the app's REST backend: an HTTP server on the loopback interface (port 0
 * or a given one). Each RestService path takes a POST whose JSON body is the app's request DTO and
 * answers HTTP 200 with the app's response DTO as JSON (Gson 2.8.6, joda DateTime through the app's
 * DotNetDateTimeAdapter). A refused call is a GeneralResponse with HasError true, a Code and a
 * Message. Malformed JSON gets HTTP 400, an unknown path 404. Authenticated calls need the UserId
 * and Token of an Authorize answer (getDutyPlanForUser: AppUserId and Token); otherwise code 12.
 *
 * <p>State: users (e-mail, MD5 password hash, profile, tokens, create/update date, roster
 * revision and data scope, duty plan items, purchases, roster evaluation progress per year, push
 * subscriptions, received PDF imports), invitations (pending, accepted = friends, rejected),
 * password reset links, issue reports, files for the GET path, and the reference tables of
 * seed.json with their versions (ReferenceData).
 *
 * <p>Endpoints:
 * <ul>
 * <li>Register: new user from UserEntity (Password = MD5 hex as the app's sign-up sends it); a
 * registered e-mail gets code 10. Authorize: Email + Password as typed (its MD5 must match),
 * else code 11; answers Token and the profile as Value.</li>
 * <li>GetUserProfile: own profile. UpdateProfileData: stores the UserEntity fields it carries (null
 * = unchanged; e-mail change refused with 10 if taken; ShareStatistics as sent; the password is not
 * a profile field), moves UpdateDate. ChangePassword: OldPassword (typed) must match, else 13;
 * RetypePassword must equal NewPassword, else 14. DeleteAccount: removes the user with its friends
 * links, so a later Authorize fails. ForgotPassword: makes a reset link for a registered e-mail
 * (else 20), kept per e-mail ({@link #lastResetLink}); ResetPassword: the link's token, once and
 * within a day (else 33), sets Password (MD5 hex, must equal RepeatPassword).</li>
 * <li>GetVersionsShort: SystemVersion (each table's version, AndroidMinVersion, ads interval, the
 * number of issue reports as TicketCounter) and UserVersions (self and each friend: UserId,
 * UpdateDate, PlanDataVersion = roster revision); without a token only the system part.</li>
 * <li>GetUpdateAirline, GetUpdatesAirport, -CrewFunction, -GeneralAircraft, -AirlineAircraft,
 * -GeneralEvent, -AirlineEvent, -AirlineHomeBase: all rows and HasToUpdate true for any version
 * other than the current one; nothing new (empty, HasToUpdate false) for the current one. The
 * airlines' import method URLs name the crew portal as {crewPortal} ({@link #setCrewPortalUrl}).</li>
 * <li>SearchFriend / SearchAllFriends: by e-mail, else by first and last name; oneself, friends
 * and users I invited already are left out. SendFriendInvitation / SendAllFriendInvitation:
 * pending invitations to registered e-mails (none registered: 20). GetInvitations: my open sent
 * (MyInvitations) and received (FromUserInvitations) ones, marks the received ones seen.
 * GetNewInvitation: count of open received invitations newer than LastTimeRequest or the last
 * GetInvitations. Accept/RejectFriendInvitation (received), RemoveFriendInvitation (sent),
 * RemoveUserFriend, GetUserFriends (friends, InvitedFriendsCount); wrong ids get 22 / 21.</li>
 * <li>getDutyPlanForUser: own or a friend's plan (else 21): every item with the data scope and
 * HasToUpdate true unless the request's Version is the current revision. AddEvent / EditEvent /
 * DeleteEvent (own plan, by EntityId, else 30) and DeleteDutyPlanForUser: each raises the
 * revision. ImportListDutyBDFL / ImportDutyCalendar: items read by DutyParser replace the user's
 * items within the import scope (nothing recognised: 60). ImportDutyPDFString: the Base64 PDF is
 * kept, and the duty lines its pages show (read with PDFBox) are stored the same way.
 * ReportEventIssue: kept ({@link #reportedIssues}).</li>
 * <li>GetWeather: computed from the place alone (see BackendState.weather). GetFlightStatus: the
 * flight from the stored plans, status from the current time (else 41). Subscribe/
 * UnsubscribeFromPushOfUser: kept per user pair, answer UserId. RequestInAppPurchase: stores the
 * purchase the app sends with the user (code 50 if incomplete). GetRosterEvaluationProgressStatus:
 * the user's per-year records ({@link #setRosterEvaluationProgress}). GetSystemConfiguration: the
 * ads interval. GET of any other path: a file put with {@link #putFile}, else 404.</li>
 * </ul>
 */
public class BackendServer {

    private final Gson gson;
    private final BackendState state;
    private final Map<String, Route<?>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile String crewPortalUrl = "http://" + System.getProperty("cra.portal.host", "127.0.0.1");

    private static final class Route<Q> {
        final Class<Q> type;
        final Function<Q, Object> handler;

        Route(Class<Q> type, Function<Q, Object> handler) {
            this.type = type;
            this.handler = handler;
        }

        Object apply(Object request) {
            return handler.apply(type.cast(request));
        }
    }

    /** With the reference tables of seed.json (see ReferenceData.loadDefault). */
    public BackendServer() {
        gson = createGson();
        try {
            state = new BackendState(ReferenceData.loadDefault(gson));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        defineRoutes();
    }

    /**
     * The Gson the app's client uses (DotNetDateTimeAdapter for DateTime), leaving out the fields
     * of Throwable (every response extends it) and of io.realm classes (Realm-backed models).
     */
    static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DotNetDateTimeAdapter())
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Class<?> owner = f.getDeclaringClass();
                        return owner == Throwable.class || owner.getName().startsWith("io.realm.");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> c) {
                        return false;
                    }
                })
                .create();
    }

    // ---- lifecycle --------------------------------------------------------------------------

    public BackendServer start() {
        return start(0);
    }

    public synchronized BackendServer start(int port) {
        if (server != null) return this;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        synchronized (state) {
            if (state.resetLinkBase == null) state.resetLinkBase = url() + "resetpassword";
        }
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The base URL, ending with '/', e.g. http://127.0.0.1:41234/. */
    public synchronized String url() {
        if (server == null) throw new IllegalStateException("not started");
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        if (host.contains(":")) host = "[" + host + "]";
        return "http://" + host + ":" + address.getPort() + "/";
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            synchronized (state) {
                calls.add(path);
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file;
                String type;
                synchronized (state) {
                    file = files.get(path);
                    type = fileTypes.get(path);
                }
                send(exchange, file == null ? 404 : 200, file == null ? "application/json" : type, file == null ? error(404, "Not found") : file);
                return;
            }
            Route<?> route = routes.get(path);
            if (route == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, route == null ? 404 : 405, "application/json", error(route == null ? 404 : 405, "No such endpoint"));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object request;
            try {
                request = gson.fromJson(body, route.type);
            } catch (JsonParseException e) {
                send(exchange, 400, "application/json", error(BackendState.BAD_REQUEST, "Malformed JSON"));
                return;
            }
            String json;
            synchronized (state) {
                try {
                    if (request == null) throw BackendState.bad("Empty request");
                    Object result = route.apply(request);
                    json = result instanceof JsonElement ? gson.toJson((JsonElement) result) : gson.toJson(result);
                } catch (BackendState.ApiError e) {
                    json = new String(error(e.code, e.getMessage()), StandardCharsets.UTF_8);
                }
            }
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", error(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private byte[] error(int code, String message) {
        GeneralResponse r = new GeneralResponse();
        r.HasError = true;
        r.Code = code;
        r.Message = message;
        return gson.toJson(r).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static <T extends GeneralResponse> T ok(T response) {
        response.HasError = false;
        response.Code = 0;
        response.Message = "OK";
        return response;
    }

    private <Q> void route(String path, Class<Q> type, Function<Q, Object> handler) {
        routes.put(path, new Route<>(type, handler));
    }

    /** A response whose list Value is filled from raw JSON (or another field added afterwards). */
    private JsonObject tree(GeneralResponse response) {
        return gson.toJsonTree(ok(response)).getAsJsonObject();
    }

    private boolean upToDate(Integer requested, String table) {
        return requested != null && requested == state.ref.version(table);
    }

    private void defineRoutes() {
        BackendState s = state;
        ReferenceData ref = s.ref;

        route("Register", RegisterRequest.class, r -> {
            RegisterResponse response = ok(new RegisterResponse());
            response.Value = s.register(r);
            return response;
        });
        route("Authorize", LoginRequest.class, r -> ok(s.login(r)));
        route("GetUserProfile", UserProfileRequest.class, r -> {
            UserProfileResponse response = ok(new UserProfileResponse());
            BackendState.Account a = s.auth(r);
            response.Value = s.dto(a, a);
            return response;
        });
        route("UpdateProfileData", UpdateProfileDataRequest.class, r -> {
            s.updateProfile(r);
            return ok(new UpdateProfileDataResponse());
        });
        route("ChangePassword", ChangePasswordRequest.class, r -> {
            s.changePassword(r);
            return ok(new ChangePasswordResponse());
        });
        route("DeleteAccount", DeleteAccountRequest.class, r -> {
            s.deleteAccount(r);
            return ok(new DeleteAccountResponse());
        });
        route("ForgotPassword", ForgotPasswordRequest.class, r -> {
            ForgotPasswordResponse response = ok(new ForgotPasswordResponse());
            response.Value = s.forgotPassword(r);
            return response;
        });
        route("ResetPassword", ResetPasswordRequest.class, r -> {
            s.resetPassword(r);
            ResetPasswordResponse response = ok(new ResetPasswordResponse());
            response.Value = "OK";
            return response;
        });

        route("GetVersionsShort", VersionsRequest.class, r -> ok(s.versions(r)));
        route("GetSystemConfiguration", SystemDataUpdateRequest.class, r -> {
            SystemConfigurationResponse response = ok(new SystemConfigurationResponse());
            response.AdsIntervalTimeSec = ref.adsIntervalTimeSec;
            return response;
        });
        route("GetUpdateAirline", AirlineRequest.class, r -> {
            AirlineResponse response = new AirlineResponse();
            response.Version = ref.version(ReferenceData.AIRLINE);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.AIRLINE);
            JsonObject o = tree(response);
            o.add("Value", response.HasToUpdate ? JsonParser.parseString(ref.airlines.toString().replace("{crewPortal}", crewPortalUrl)) : new JsonArray());
            return o;
        });
        route("GetUpdatesAirport", AirportRequest.class, r -> {
            AirportResponse response = ok(new AirportResponse());
            response.Version = ref.version(ReferenceData.AIRPORT);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.AIRPORT);
            response.Value = response.HasToUpdate ? new LinkedHashSet<>(ref.airports) : new LinkedHashSet<>();
            return response;
        });
        route("GetUpdatesCrewFunction", CrewFunctionRequest.class, r -> {
            CrewFunctionResponse response = ok(new CrewFunctionResponse());
            response.Version = ref.version(ReferenceData.CREW_FUNCTION);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.CREW_FUNCTION);
            response.Value = response.HasToUpdate ? new ArrayList<>(ref.crewFunctions) : new ArrayList<>();
            return response;
        });
        route("GetUpdatesGeneralAircraft", GeneralAircraftRequest.class, r -> {
            GeneralAircraftResponse response = ok(new GeneralAircraftResponse());
            response.Version = ref.version(ReferenceData.GENERAL_AIRCRAFT);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.GENERAL_AIRCRAFT);
            response.Value = response.HasToUpdate ? new LinkedHashSet<>(ref.generalAircraft) : new LinkedHashSet<>();
            return response;
        });
        route("GetUpdatesAirlineAircraft", AirlineAircraftRequest.class, r -> {
            AirlineAircraftResponse response = ok(new AirlineAircraftResponse());
            response.Version = ref.version(ReferenceData.AIRLINE_AIRCRAFT);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.AIRLINE_AIRCRAFT);
            response.Value = response.HasToUpdate ? new LinkedHashSet<>(ref.airlineAircraft) : new LinkedHashSet<>();
            return response;
        });
        route("GetUpdatesGeneralEvent", GeneralEventRequest.class, r -> {
            GeneralEventResponse response = ok(new GeneralEventResponse());
            response.Version = ref.version(ReferenceData.GENERAL_EVENT);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.GENERAL_EVENT);
            response.Value = response.HasToUpdate ? new LinkedHashSet<>(ref.generalEvents) : new LinkedHashSet<>();
            return response;
        });
        route("GetUpdatesAirlineEvent", AirlineEventRequest.class, r -> {
            AirlineEventResponse response = ok(new AirlineEventResponse());
            response.Version = ref.version(ReferenceData.AIRLINE_EVENT);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.AIRLINE_EVENT);
            response.Value = response.HasToUpdate ? new ArrayList<>(ref.airlineEvents) : new ArrayList<>();
            return response;
        });
        route("GetUpdatesAirlineHomeBase", AirlineHomeBaseRequest.class, r -> {
            AirlineHomeBaseResponse response = ok(new AirlineHomeBaseResponse());
            response.Version = ref.version(ReferenceData.AIRLINE_HOME_BASE);
            response.HasToUpdate = !upToDate(r.Version, ReferenceData.AIRLINE_HOME_BASE);
            response.Value = response.HasToUpdate ? new LinkedHashSet<>(ref.homeBases) : new LinkedHashSet<>();
            return response;
        });

        route("SearchFriend", SearchFriendRequest.class, r -> {
            SearchFriendDTO c = new SearchFriendDTO();
            c.FriendUserEmail = r.FriendUserEmail;
            c.FirstName = r.FirstName;
            c.LastName = r.LastName;
            return ok(s.search(s.auth(r), Collections.singletonList(c)));
        });
        route("SearchAllFriends", SearchAllFriendsRequest.class, r -> ok(s.search(s.auth(r), r.SearchFriends)));
        route("SendFriendInvitation", SendFriendInvitationRequest.class, r -> {
            SendAllFriendInvitationResponse response = ok(new SendAllFriendInvitationResponse());
            response.Value = String.valueOf(s.invite(s.auth(r), Collections.singletonList(r.FriendUserEmail)));
            return response;
        });
        route("SendAllFriendInvitation", SendAllFriendInvitationRequest.class, r -> {
            SendAllFriendInvitationResponse response = ok(new SendAllFriendInvitationResponse());
            response.Value = String.valueOf(s.invite(s.auth(r), r.FriendsUserEmail));
            return response;
        });
        route("GetInvitations", GetInvitationsRequest.class, r -> ok(s.invitations(s.auth(r))));
        route("GetNewInvitation", NewInvitationRequest.class, r -> ok(s.newInvitations(r)));
        route("AcceptFriendInvitation", AcceptFriendInvitationRequest.class, r -> {
            s.accept(r);
            AcceptFriendInvitationResponse response = ok(new AcceptFriendInvitationResponse());
            response.Value = "OK";
            return response;
        });
        route("RejectFriendInvitation", RejectFriendInvitationRequest.class, r -> {
            s.reject(s.auth(r), r.InvitationId, r.FriendUserId);
            RejectFriendInvitationResponse response = ok(new RejectFriendInvitationResponse());
            response.Value = "OK";
            return response;
        });
        route("RemoveFriendInvitation", RemoveFriendInvitationRequest.class, r -> {
            s.removeInvitation(s.auth(r), r.InvitationId, r.FriendUserId);
            RemoveFriendInvitationResponse response = ok(new RemoveFriendInvitationResponse());
            response.Value = "OK";
            return response;
        });
        route("RemoveUserFriend", RemoveUserFriendRequest.class, r -> {
            s.removeFriend(s.auth(r), r.InvitationId, r.FriendUserId);
            RemoveUserFriendResponse response = ok(new RemoveUserFriendResponse());
            response.Value = "OK";
            return response;
        });
        route("GetUserFriends", GetUserFriendsRequest.class, r -> {
            BackendState.Account me = s.auth(r);
            GetUserFriendsResponse response = new GetUserFriendsResponse();
            response.Friends = s.friendList(me);
            JsonObject o = tree(response);
            o.addProperty("InvitedFriendsCount", s.invitedCount(me));
            return o;
        });
        route("SubscribeToPushOfUser", SubscribeToPushOfUserRequest.class, r -> {
            SubscribeToPushOfUserResponse response = ok(new SubscribeToPushOfUserResponse());
            response.UserId = s.subscribe(r);
            return response;
        });
        route("UnsubscribeFromPushOfUser", UnsubscribeFromPushOfUserRequest.class, r -> {
            UnsubscribeToPushOfUserResponse response = ok(new UnsubscribeToPushOfUserResponse());
            response.UserId = s.unsubscribe(r);
            return response;
        });

        route("getDutyPlanForUser", GetDutyPlanForUserRequest.class, r -> ok(s.dutyPlan(r)));
        route("AddEvent", AddEventRequest.class, r -> ok(s.addEvent(r)));
        route("EditEvent", EditEventRequest.class, r -> ok(s.editEvent(r)));
        route("DeleteEvent", DeleteEventRequest.class, r -> ok(s.deleteEvent(r)));
        route("DeleteDutyPlanForUser", DeleteDutyPlanRequest.class, r -> {
            s.deleteDutyPlan(r);
            return ok(new DeleteDutyPlanResponse());
        });
        route("ImportListDutyBDFL", ImportListDutyBDFLRequest.class, r -> {
            ImportListDutyBDFLResponse response = ok(new ImportListDutyBDFLResponse());
            response.Value = String.valueOf(s.importDutyList(r));
            return response;
        });
        route("ImportDutyCalendar", ImportDutyCalendarRequest.class, r -> {
            ImportDutyCalendarResponse response = ok(new ImportDutyCalendarResponse());
            response.Value = String.valueOf(s.importCalendar(r));
            return response;
        });
        route("ImportDutyPDFString", ImportDutyPDFRequest.class, r -> {
            ImportDutyPDFResponse response = ok(new ImportDutyPDFResponse());
            response.Value = String.valueOf(s.importPdf(r));
            return response;
        });
        route("ReportEventIssue", ReportEventIssueRequest.class, r -> {
            ReportEventIssueResponse response = ok(new ReportEventIssueResponse());
            response.Value = String.valueOf(s.report(r));
            return response;
        });

        // Written as a GeneralResponse plus the WeatherResponse keys: the app's Weather class is a Realm
        // model without setters, so the stand-in writes its JSON keys itself.
        route("GetWeather", WeatherRequest.class, r -> s.weather(r, tree(new GeneralResponse())));
        route("GetFlightStatus", FlightStatusRequest.class, r -> {
            FlightStatusResponse response = ok(new FlightStatusResponse());
            response.Value = s.flightStatus(r);
            return response;
        });
        route("RequestInAppPurchase", InAppPurchaseRequest.class, r -> {
            InAppPurchaseResponse response = ok(new InAppPurchaseResponse());
            response.Value = s.purchase(r);
            return response;
        });
        route("GetRosterEvaluationProgressStatus", RosterEvaluationProgressStatusRequest.class, r -> {
            RosterEvaluationProgressStatusResponse response = ok(new RosterEvaluationProgressStatusResponse());
            response.taxProgressStatusDTOs = s.progress(s.auth(r));
            return response;
        });
    }

    // ---- Java API: seeding and settings ----------------------------------------------------

    /** A crew member (airline, home base, crew function may be null), password as typed. */
    public long registerUser(String email, String password, String firstName, String lastName,
                             String airlineCode, String homeBase, String crewFunctionCode) {
        AppUserDTO u = new AppUserDTO();
        u.Email = email;
        u.Password = BackendState.md5Hex(password);
        u.FirstName = firstName;
        u.LastName = lastName;
        u.AirlineCode = airlineCode;
        u.AirportHomeBaseCode = homeBase;
        u.CrewFunctionCode = crewFunctionCode;
        u.IsCrew = airlineCode != null;
        RegisterRequest r = new RegisterRequest();
        r.UserEntity = u;
        synchronized (state) {
            return state.register(r).getId();
        }
    }

    /** A user who is not crew. */
    public long registerUser(String email, String password, String firstName, String lastName) {
        return registerUser(email, password, firstName, lastName, null, null, null);
    }

    /** Makes the two users friends (an accepted invitation from a to b); returns its id. */
    public int addFriends(String emailA, String emailB) {
        synchronized (state) {
            BackendState.Account a = state.account(emailA), b = state.account(emailB);
            int id = invite(emailA, emailB);
            for (BackendState.Invitation i : state.invitations) {
                if (i.id == id) i.status = BackendState.ACCEPTED;
            }
            state.touch(a);
            state.touch(b);
            return id;
        }
    }

    /** An open invitation from one user to another; returns its id. */
    public int invite(String fromEmail, String toEmail) {
        synchronized (state) {
            BackendState.Account from = state.account(fromEmail), to = state.account(toEmail);
            state.invite(from, Collections.singletonList(to.email));
            BackendState.Invitation i = state.invitationBetween(from.id, to.id, BackendState.PENDING);
            if (i == null) throw new IllegalStateException(fromEmail + " and " + toEmail + " are friends already");
            return i.id;
        }
    }

    /** Stores a plan item (its id is assigned) and raises the roster revision; returns the id. */
    public long putPlanItem(String email, PlanDataResponseDTO item) {
        synchronized (state) {
            BackendState.Account a = state.account(email);
            if (item.getAirlineCode() == null) item.setAirlineCode(a.airlineCode);
            if (item.getUserHomeBaseAirportCode() == null) item.setUserHomeBaseAirportCode(a.homeBase);
            long id = state.store(a, item);
            a.revision++;
            return id;
        }
    }

    public long putFlight(String email, String flightNo, String departure, String destination, DateTime departureUtc, DateTime arrivalUtc) {
        PlanDataResponseDTO p = new PlanDataResponseDTO();
        p.setItemType(DutyPlanItemType.FlightEvent.get());
        p.setFlightEventType(DutyPlanItemType.FlightEvent.get());
        p.setFlightNo(flightNo);
        p.setDeparture(departure);
        p.setDestination(destination);
        p.setDepartureTime(departureUtc.toDateTime(DateTimeZone.UTC));
        p.setDestinationTime(arrivalUtc.toDateTime(DateTimeZone.UTC));
        return putPlanItem(email, p);
    }

    /** A ground event with a general event code (OFF, SBY, ...) at an airport. */
    public long putGroundEvent(String email, String generalEventCode, String airport, DateTime startUtc, DateTime endUtc) {
        PlanDataResponseDTO p = new PlanDataResponseDTO();
        p.setItemType(DutyPlanItemType.GroundEvent.get());
        p.setFlightEventType(DutyPlanItemType.FlightEvent.get());
        p.setGeneralEventCode(generalEventCode);
        p.setDeparture(airport);
        p.setDepartureTime(startUtc.toDateTime(DateTimeZone.UTC));
        p.setDestinationTime(endUtc.toDateTime(DateTimeZone.UTC));
        return putPlanItem(email, p);
    }

    /** Where the airlines' import methods point ({crewPortal} in seed.json), e.g. the crew portal stand-in. */
    public void setCrewPortalUrl(String url) {
        crewPortalUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The user's free trial runs until the given time (null: none); the profile carries it. */
    public void setPromoExpiration(String email, DateTime until) {
        synchronized (state) {
            BackendState.Account a = state.account(email);
            a.promoUntil = until == null ? null : until.getMillis();
            state.touch(a);
        }
    }

    /** A minimum app version above the app's own makes the app show its update screen. */
    public void setAndroidMinVersion(String version) {
        synchronized (state) {
            state.ref.androidMinVersion = version;
        }
    }

    public void setAdsIntervalTimeSec(int seconds) {
        synchronized (state) {
            state.ref.adsIntervalTimeSec = seconds;
        }
    }

    /** Raises a reference table's version (Airline, Airport, CrewFunction, ...), so the app syncs it. */
    public void touchTable(String table) {
        synchronized (state) {
            if (!state.ref.versions.containsKey(table)) throw new IllegalArgumentException(table);
            state.ref.bump(table);
        }
    }

    public void setRosterEvaluationProgress(String email, int taxYear, int percentageDone, int status) {
        synchronized (state) {
            BackendState.Account a = state.account(email);
            TaxProgressStatusDTO p = new TaxProgressStatusDTO();
            p.userId = a.id;
            p.taxYear = taxYear;
            p.percentageDone = percentageDone;
            p.status = status;
            a.progress.put(taxYear, p);
        }
    }

    /** Fixes the server's clock (flight status, reset link age, dates); null is the real clock. */
    public void setCurrentTime(DateTime now) {
        synchronized (state) {
            state.fixedNow = now == null ? null : now.getMillis();
        }
    }

    /** Where reset links point to (default url() + "resetpassword"); the token is added as a query. */
    public void setResetLinkBase(String base) {
        synchronized (state) {
            state.resetLinkBase = base;
        }
    }

    /** A file the GET path (RestService.downloadPdf) serves, e.g. putFile("rosters/may.pdf", ...). */
    public void putFile(String path, byte[] content, String contentType) {
        synchronized (state) {
            files.put(path.startsWith("/") ? path.substring(1) : path, content.clone());
            fileTypes.put(path.startsWith("/") ? path.substring(1) : path, contentType);
        }
    }

    // ---- Java API: read-back ----------------------------------------------------------------

    /** The last reset link made for this e-mail by ForgotPassword, or null. */
    public String lastResetLink(String email) {
        synchronized (state) {
            return email == null ? null : state.lastResetLink.get(email.trim().toLowerCase(Locale.ROOT));
        }
    }

    public boolean hasUser(String email) {
        synchronized (state) {
            return state.byEmail(email) != null;
        }
    }

    /** The profile as GetUserProfile serves it, or null. */
    public UserDTO user(String email) {
        synchronized (state) {
            BackendState.Account a = state.byEmail(email);
            return a == null ? null : state.dto(a, a);
        }
    }

    public boolean checkPassword(String email, String password) {
        synchronized (state) {
            BackendState.Account a = state.byEmail(email);
            return a != null && a.passwordHash.equals(BackendState.md5Hex(password));
        }
    }

    /** Copies of the user's plan items, by departure. */
    public List<PlanDataResponseDTO> planItems(String email) {
        synchronized (state) {
            List<PlanDataResponseDTO> result = new ArrayList<>();
            for (PlanDataResponseDTO p : state.account(email).plan) result.add(BackendState.copy(p));
            result.sort((x, y) -> Long.compare(x.getDepartureTime().getMillis(), y.getDepartureTime().getMillis()));
            return result;
        }
    }

    public int rosterRevision(String email) {
        synchronized (state) {
            return state.account(email).revision;
        }
    }

    public List<String> friendEmails(String email) {
        synchronized (state) {
            List<String> result = new ArrayList<>();
            for (UserDTO u : state.friendList(state.account(email))) result.add(u.getEmail());
            return result;
        }
    }

    /** E-mails of the users with an open invitation to this user. */
    public List<String> invitationsTo(String email) {
        synchronized (state) {
            BackendState.Account to = state.account(email);
            List<String> result = new ArrayList<>();
            for (BackendState.Invitation i : state.invitations) {
                if (i.status == BackendState.PENDING && i.to == to.id && state.accounts.containsKey(i.from)) {
                    result.add(state.accounts.get(i.from).email);
                }
            }
            return result;
        }
    }

    /** A purchase the user made earlier (on another device), valid until validTo (null: no end). */
    public void putPurchase(String email, String productId, DateTime purchaseDate, DateTime validTo) {
        synchronized (state) {
            UserInAppPurchaseDTO p = new UserInAppPurchaseDTO();
            p.setProductId(productId);
            p.setTransactionId("GPA.test-" + productId + "-" + purchaseDate.getMillis());
            p.setPurchaseDate(purchaseDate);
            p.setValidTo(validTo);
            state.purchase(state.account(email), p);
        }
    }

    public List<UserInAppPurchaseDTO> purchases(String email) {
        synchronized (state) {
            return new ArrayList<>(state.account(email).purchases);
        }
    }

    /** E-mails of the users whose pushes this user subscribed to. */
    public List<String> pushSubscriptions(String email) {
        synchronized (state) {
            List<String> result = new ArrayList<>();
            for (long id : state.account(email).pushSubscriptions) {
                if (state.accounts.containsKey(id)) result.add(state.accounts.get(id).email);
            }
            return result;
        }
    }

    public List<ReportEventIssueRequest> reportedIssues() {
        synchronized (state) {
            return new ArrayList<>(state.reports);
        }
    }

    /** The PdfBytes strings received by ImportDutyPDFString for this user. */
    public List<String> importedPdfs(String email) {
        synchronized (state) {
            return new ArrayList<>(state.account(email).pdfImports);
        }
    }

    /** Paths of every request received, in order (e.g. "Authorize", "GetVersionsShort"). */
    public List<String> calls() {
        synchronized (state) {
            return new ArrayList<>(calls);
        }
    }

    /** Runs the stand-in alone: java ... aero.followme.backend.BackendServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.url());
        Thread.currentThread().join();
    }
}
