// Stand-in for the app's REST backend (part of BackendServer): the in-memory state and the work
// behind every endpoint. The real backend is not available to tests or the start command, so this
// keeps users, friends, duty plans, purchases and the rest in memory and answers from them.
package aero.followme.backend;

import aero.followme.data.remote.followme.model.AirportDTO;
import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.CalendarPlanData;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.data.remote.followme.model.FlightStatusDTO;
import aero.followme.data.remote.followme.model.GeneralAircraftDTO;
import aero.followme.data.remote.followme.model.PlanDataRequestDTO;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;
import aero.followme.data.remote.followme.model.SearchFriendDTO;
import aero.followme.data.remote.followme.model.SystemVersionDTO;
import aero.followme.data.remote.followme.model.TaxProgressStatusDTO;
import aero.followme.data.remote.followme.model.UserDTO;
import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;
import aero.followme.data.remote.followme.model.UserVersionDTO;
import aero.followme.data.remote.followme.model.request.AcceptFriendInvitationRequest;
import aero.followme.data.remote.followme.model.request.AddEventRequest;
import aero.followme.data.remote.followme.model.request.ChangePasswordRequest;
import aero.followme.data.remote.followme.model.request.DeleteAccountRequest;
import aero.followme.data.remote.followme.model.request.DeleteDutyPlanRequest;
import aero.followme.data.remote.followme.model.request.DeleteEventRequest;
import aero.followme.data.remote.followme.model.request.EditEventRequest;
import aero.followme.data.remote.followme.model.request.FlightStatusRequest;
import aero.followme.data.remote.followme.model.request.ForgotPasswordRequest;
import aero.followme.data.remote.followme.model.request.GetDutyPlanForUserRequest;
import aero.followme.data.remote.followme.model.request.ImportDutyCalendarRequest;
import aero.followme.data.remote.followme.model.request.ImportDutyPDFRequest;
import aero.followme.data.remote.followme.model.request.ImportListDutyBDFLRequest;
import aero.followme.data.remote.followme.model.request.InAppPurchaseRequest;
import aero.followme.data.remote.followme.model.request.LoginRequest;
import aero.followme.data.remote.followme.model.request.NewInvitationRequest;
import aero.followme.data.remote.followme.model.request.RegisterRequest;
import aero.followme.data.remote.followme.model.request.ReportEventIssueRequest;
import aero.followme.data.remote.followme.model.request.ResetPasswordRequest;
import aero.followme.data.remote.followme.model.request.SubscribeToPushOfUserRequest;
import aero.followme.data.remote.followme.model.request.UnsubscribeFromPushOfUserRequest;
import aero.followme.data.remote.followme.model.request.UpdateProfileDataRequest;
import aero.followme.data.remote.followme.model.request.WeatherRequest;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;
import aero.followme.data.remote.followme.model.response.AddEventResponse;
import aero.followme.data.remote.followme.model.response.DeleteEventResponse;
import aero.followme.data.remote.followme.model.response.EditEventResponse;
import aero.followme.data.remote.followme.model.response.GetInvitationsResponse;
import aero.followme.data.remote.followme.model.response.LoginResponse;
import aero.followme.data.remote.followme.model.response.NewInvitationResponse;
import aero.followme.data.remote.followme.model.response.PlanDataResponse;
import aero.followme.data.remote.followme.model.response.SearchFriendResponse;
import aero.followme.data.remote.followme.model.response.VersionsResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Not thread-safe by itself: BackendServer runs every request and every Java call while holding
 * the lock of this object.
 */
final class BackendState {

    // Codes sent with HasError. The app gives 33 (reset link) its own message; the others reach
    // the app's generic error paths.
    static final int BAD_REQUEST = 1, EMAIL_TAKEN = 10, LOGIN_FAILED = 11, INVALID_TOKEN = 12,
            WRONG_PASSWORD = 13, PASSWORDS_DIFFER = 14, UNKNOWN_USER = 20, NOT_FRIENDS = 21,
            UNKNOWN_INVITATION = 22, UNKNOWN_PLAN_ITEM = 30, RESET_LINK_INVALID = 33,
            UNKNOWN_FLIGHT = 41, UNKNOWN_PLACE = 42, INVALID_PURCHASE = 50, NOTHING_RECOGNISED = 60;
    static final int PENDING = 0, ACCEPTED = 1, REJECTED = 2;
    private static final long RESET_LINK_VALID_MS = 24L * 3600 * 1000;

    /** An answer with HasError; the server writes it as a GeneralResponse. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    static final class Account {
        long id;
        String email;
        String passwordHash;
        String firstName, lastName, airlineCode, homeBase, crewFunctionCode, calendarUrl;
        boolean crew, shareStatistics;
        final List<String> aircraftCodes = new ArrayList<>();
        long created, updated, invitationsReadAt;
        int revision;
        Long scopeStart, scopeEnd, promoUntil;
        final Set<String> tokens = new HashSet<>();
        final List<PlanDataResponseDTO> plan = new ArrayList<>();
        final List<UserInAppPurchaseDTO> purchases = new ArrayList<>();
        final Map<Integer, TaxProgressStatusDTO> progress = new LinkedHashMap<>();
        final Set<Long> pushSubscriptions = new HashSet<>();
        final List<String> pdfImports = new ArrayList<>();
    }

    static final class Invitation {
        int id;
        long from, to;
        int status;
        long created;
    }

    static final class ResetLink {
        String token, link;
        long accountId, created;
        boolean used;
    }

    final ReferenceData ref;
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final List<Invitation> invitations = new ArrayList<>();
    final Map<String, ResetLink> resetLinks = new LinkedHashMap<>();
    final Map<String, String> lastResetLink = new LinkedHashMap<>();
    final List<ReportEventIssueRequest> reports = new ArrayList<>();
    private long nextUserId = 1, nextPlanId = 1000, nextPurchaseId = 1;
    private int nextInvitationId = 1;
    Long fixedNow;
    String resetLinkBase;

    BackendState(ReferenceData ref) {
        this.ref = ref;
    }

    long now() {
        return fixedNow != null ? fixedNow : System.currentTimeMillis();
    }

    // ---- helpers ----------------------------------------------------------------------------

    static ApiError bad(String message) {
        return new ApiError(BAD_REQUEST, message);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static DateTime utc(long millis) {
        return new DateTime(millis, DateTimeZone.UTC);
    }

    Account byEmail(String email) {
        if (blank(email)) return null;
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    Account account(String email) {
        Account a = byEmail(email);
        if (a == null) throw new IllegalArgumentException("no user " + email);
        return a;
    }

    Account auth(long userId, String token) {
        Account a = accounts.get(userId);
        if (a == null || token == null || !a.tokens.contains(token)) {
            throw new ApiError(INVALID_TOKEN, "Unknown user or token");
        }
        return a;
    }

    Account auth(AuthenticatedBaseRequest r) {
        if (r == null) throw bad("Empty request");
        return auth(r.UserId, r.Token);
    }

    private static void sameUser(String email, Account a) {
        if (email != null && !email.trim().equalsIgnoreCase(a.email)) throw bad("The e-mail does not belong to this user");
    }

    /** Each change of what the user's versions entry announces moves UpdateDate forward. */
    void touch(Account a) {
        a.updated = Math.max(now(), a.updated + 1);
    }

    private void checkReferences(String airline, String homeBase, String crewFunction, List<String> aircraft) {
        if (!blank(airline) && ref.airline(airline) == null) throw bad("Unknown airline " + airline);
        if (!blank(homeBase) && ref.airport(homeBase) == null) throw bad("Unknown airport " + homeBase);
        if (!blank(crewFunction) && ref.crewFunction(crewFunction) == null) throw bad("Unknown crew function " + crewFunction);
        if (aircraft != null) {
            for (String code : aircraft) {
                if (ref.aircraft(code) == null) throw bad("Unknown aircraft type " + code);
            }
        }
    }

    /** Copies the profile fields the entity carries; null leaves a field as it is. */
    private void applyProfile(Account a, AppUserDTO u) {
        if (u.FirstName != null) a.firstName = u.FirstName.trim();
        if (u.LastName != null) a.lastName = u.LastName.trim();
        if (u.AirlineCode != null) a.airlineCode = u.AirlineCode.trim().toUpperCase(Locale.ROOT);
        if (u.AirportHomeBaseCode != null) a.homeBase = u.AirportHomeBaseCode.trim().toUpperCase(Locale.ROOT);
        if (u.CrewFunctionCode != null) a.crewFunctionCode = u.CrewFunctionCode.trim().toUpperCase(Locale.ROOT);
        if (u.IsCrew != null) a.crew = u.IsCrew;
        if (u.CalendarUrl != null) a.calendarUrl = u.CalendarUrl;
        if (u.CodeUserAircrafts != null) {
            a.aircraftCodes.clear();
            a.aircraftCodes.addAll(u.CodeUserAircrafts);
        }
        a.shareStatistics = u.ShareStatistics;
    }

    Invitation invitationBetween(long x, long y, int status) {
        for (Invitation i : invitations) {
            if (i.status == status && ((i.from == x && i.to == y) || (i.from == y && i.to == x))) return i;
        }
        return null;
    }

    boolean friends(Account a, Account b) {
        return a == b || invitationBetween(a.id, b.id, ACCEPTED) != null;
    }

    List<Invitation> friendLinks(Account a) {
        List<Invitation> result = new ArrayList<>();
        for (Invitation i : invitations) {
            if (i.status == ACCEPTED && (i.from == a.id || i.to == a.id) && accounts.containsKey(i.from) && accounts.containsKey(i.to)) result.add(i);
        }
        return result;
    }

    private int pendingSent(Account a) {
        int n = 0;
        for (Invitation i : invitations) {
            if (i.status == PENDING && i.from == a.id) n++;
        }
        return n;
    }

    /** The profile as the app's UserMapper reads it, seen by viewer (push flag). */
    UserDTO dto(Account a, Account viewer) {
        UserDTO d = new UserDTO();
        d.setId(a.id);
        d.setEmail(a.email);
        d.setFirstName(a.firstName);
        d.setLastName(a.lastName);
        d.setCrew(a.crew);
        d.setAirlineCode(a.airlineCode);
        d.setAirportHomeBaseCode(a.homeBase);
        d.setCrewFunctionCode(a.crewFunctionCode);
        d.setCrewFunction(ref.crewFunction(a.crewFunctionCode));
        d.setCodeUserAircraft(new ArrayList<>(a.aircraftCodes));
        List<GeneralAircraftDTO> aircraft = new ArrayList<>();
        for (String code : a.aircraftCodes) {
            if (ref.aircraft(code) != null) aircraft.add(ref.aircraft(code));
        }
        d.setUserAircrafts(aircraft);
        d.setCalendarUrl(viewer == a ? a.calendarUrl : null);
        d.setSharingStatistics(a.shareStatistics);
        d.setCreateDate(utc(a.created));
        d.setUpdateDate(utc(a.updated));
        d.setVersion(a.revision);
        d.setUserInAppPurchases(new ArrayList<>(a.purchases));
        d.setMaxUserFriends(ref.maxUserFriends);
        d.setCurrentInvitedFriendCount(pendingSent(a));
        d.setUnlimitedPromo(false);
        d.setPromoExpirationDate(a.promoUntil == null ? null : utc(a.promoUntil));
        d.setSubscribed(viewer != null && viewer != a && viewer.pushSubscriptions.contains(a.id));
        d.setMyInvitation(false);
        return d;
    }

    private UserDTO dto(Account a, Account viewer, Invitation i) {
        UserDTO d = dto(a, viewer);
        d.setInvitationId(i.id);
        d.setInvitationStatus(i.status);
        d.setMyInvitation(i.from == viewer.id);
        return d;
    }

    // ---- users ------------------------------------------------------------------------------

    /** Password is the MD5 hex the app's sign-up sends; stored as given. */
    UserDTO register(RegisterRequest r) {
        AppUserDTO u = r == null ? null : r.UserEntity;
        if (u == null || blank(u.Email) || !u.Email.contains("@") || blank(u.Password)) throw bad("E-mail and password are required");
        if (byEmail(u.Email) != null) throw new ApiError(EMAIL_TAKEN, "This e-mail is already registered");
        checkReferences(u.AirlineCode, u.AirportHomeBaseCode, u.CrewFunctionCode, u.CodeUserAircrafts);
        Account a = new Account();
        a.id = nextUserId++;
        a.email = u.Email.trim();
        a.passwordHash = u.Password.trim().toLowerCase(Locale.ROOT);
        applyProfile(a, u);
        a.created = now();
        a.updated = a.created;
        accounts.put(a.id, a);
        return dto(a, a);
    }

    /** The app sends the password as typed; it must hash to the stored MD5 hex. */
    LoginResponse login(LoginRequest r) {
        Account a = r == null ? null : byEmail(r.Email);
        if (a == null || r.Password == null || !a.passwordHash.equals(md5Hex(r.Password))) {
            throw new ApiError(LOGIN_FAILED, "Wrong e-mail or password");
        }
        LoginResponse response = new LoginResponse();
        response.Token = UUID.randomUUID().toString();
        a.tokens.add(response.Token);
        response.Value = dto(a, a);
        return response;
    }

    void updateProfile(UpdateProfileDataRequest r) {
        Account a = auth(r);
        AppUserDTO u = r.UserEntity;
        if (u == null) throw bad("No profile sent");
        if (r.UserEmail != null && !r.UserEmail.trim().equalsIgnoreCase(a.email)
                && (u.Email == null || !r.UserEmail.trim().equalsIgnoreCase(u.Email.trim()))) {
            throw bad("The e-mail does not belong to this user");
        }
        if (!blank(u.Email) && !u.Email.trim().equalsIgnoreCase(a.email)) {
            if (!u.Email.contains("@")) throw bad("Invalid e-mail");
            if (byEmail(u.Email) != null) throw new ApiError(EMAIL_TAKEN, "This e-mail is already registered");
        }
        checkReferences(u.AirlineCode, u.AirportHomeBaseCode, u.CrewFunctionCode, u.CodeUserAircrafts);
        if (!blank(u.Email)) a.email = u.Email.trim();
        applyProfile(a, u);
        touch(a);
    }

    /** Old and new password come as typed, like at login. */
    void changePassword(ChangePasswordRequest r) {
        Account a = auth(r);
        sameUser(r.UserEmail, a);
        if (r.OldPassword == null || !a.passwordHash.equals(md5Hex(r.OldPassword))) throw new ApiError(WRONG_PASSWORD, "The current password is wrong");
        if (blank(r.NewPassword)) throw bad("No new password");
        if (r.RetypePassword != null && !r.RetypePassword.equals(r.NewPassword)) throw new ApiError(PASSWORDS_DIFFER, "The passwords differ");
        a.passwordHash = md5Hex(r.NewPassword);
    }

    void deleteAccount(DeleteAccountRequest r) {
        Account a = auth(r);
        sameUser(r.UserEmail, a);
        for (Invitation i : friendLinks(a)) {
            touch(accounts.get(i.from == a.id ? i.to : i.from));
        }
        invitations.removeIf(i -> i.from == a.id || i.to == a.id);
        for (Account other : accounts.values()) other.pushSubscriptions.remove(a.id);
        resetLinks.values().removeIf(l -> l.accountId == a.id);
        lastResetLink.remove(a.email.toLowerCase(Locale.ROOT));
        accounts.remove(a.id);
    }

    /** The stand-in sends no mail: the link is kept (lastResetLink) for tests and the start command. */
    String forgotPassword(ForgotPasswordRequest r) {
        Account a = r == null ? null : byEmail(r.UserEmail);
        if (a == null) throw new ApiError(UNKNOWN_USER, "No account with this e-mail");
        ResetLink l = new ResetLink();
        l.token = UUID.randomUUID().toString().replace("-", "");
        l.accountId = a.id;
        l.created = now();
        l.link = resetLinkBase + "?email=" + URLEncoder.encode(a.email, StandardCharsets.UTF_8) + "&token=" + l.token;
        resetLinks.put(l.token, l);
        lastResetLink.put(a.email.toLowerCase(Locale.ROOT), l.link);
        return a.email;
    }

    /** Url is the mail link; its token may be used once within a day. Passwords are MD5 hex. */
    void resetPassword(ResetPasswordRequest r) {
        ResetLink l = r == null || r.Url == null ? null : resetLinks.get(queryParameter(r.Url, "token"));
        Account a = l == null ? null : accounts.get(l.accountId);
        if (a == null || l.used || now() - l.created > RESET_LINK_VALID_MS) throw new ApiError(RESET_LINK_INVALID, "The link is invalid or expired");
        if (blank(r.Password)) throw bad("No new password");
        if (!r.Password.equals(r.RepeatPassword)) throw new ApiError(PASSWORDS_DIFFER, "The passwords differ");
        a.passwordHash = r.Password.trim().toLowerCase(Locale.ROOT);
        l.used = true;
    }

    private static String queryParameter(String url, String name) {
        int q = url.indexOf('?');
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    // ---- versions ---------------------------------------------------------------------------

    /** Without UserId and Token only the system part is answered (the app checks before login). */
    VersionsResponse versions(AuthenticatedBaseRequest r) {
        VersionsResponse response = new VersionsResponse();
        SystemVersionDTO s = new SystemVersionDTO();
        s.airlineVersion = ref.version(ReferenceData.AIRLINE);
        s.airportVersion = ref.version(ReferenceData.AIRPORT);
        s.crewFunctionVersion = ref.version(ReferenceData.CREW_FUNCTION);
        s.generalAircraftVersion = ref.version(ReferenceData.GENERAL_AIRCRAFT);
        s.airlineAircraftVersion = ref.version(ReferenceData.AIRLINE_AIRCRAFT);
        s.generalEventVersion = ref.version(ReferenceData.GENERAL_EVENT);
        s.airlineEventVersion = ref.version(ReferenceData.AIRLINE_EVENT);
        s.airlineHomeBaseVersion = ref.version(ReferenceData.AIRLINE_HOME_BASE);
        s.androidMinVersion = ref.androidMinVersion;
        s.iOSMinVersion = ref.iosMinVersion;
        s.adsIntervalTimeInSec = ref.adsIntervalTimeSec;
        s.ticketCounter = reports.size();
        response.systemVersion = s;
        response.userUpdateDates = new ArrayList<>();
        if (r != null && (r.UserId != 0 || r.Token != null)) {
            Account a = auth(r);
            response.userUpdateDates.add(userVersion(a));
            for (Invitation i : friendLinks(a)) {
                response.userUpdateDates.add(userVersion(accounts.get(i.from == a.id ? i.to : i.from)));
            }
        }
        return response;
    }

    private UserVersionDTO userVersion(Account a) {
        UserVersionDTO v = new UserVersionDTO();
        v.userId = a.id;
        v.updateDate = utc(a.updated);
        v.planDataVersion = a.revision;
        return v;
    }

    // ---- friends ----------------------------------------------------------------------------

    /** By e-mail when given, else by first and last name (each given one must match). */
    SearchFriendResponse search(Account me, List<SearchFriendDTO> criteria) {
        SearchFriendResponse response = new SearchFriendResponse();
        response.Friends = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        if (criteria != null) {
            for (SearchFriendDTO c : criteria) {
                if (c == null) continue;
                for (Account a : accounts.values()) {
                    boolean match;
                    if (!blank(c.FriendUserEmail)) {
                        match = a.email.equalsIgnoreCase(c.FriendUserEmail.trim());
                    } else {
                        match = (!blank(c.FirstName) || !blank(c.LastName))
                                && (blank(c.FirstName) || c.FirstName.trim().equalsIgnoreCase(a.firstName))
                                && (blank(c.LastName) || c.LastName.trim().equalsIgnoreCase(a.lastName));
                    }
                    // Oneself, friends and users already invited by me are no search results.
                    if (match && a != me && !friends(me, a) && !pendingFrom(me, a) && seen.add(a.id)) {
                        response.Friends.add(dto(a, me));
                    }
                }
            }
        }
        response.Value = response.Friends.isEmpty() ? null : response.Friends.get(0);
        return response;
    }

    private boolean pendingFrom(Account from, Account to) {
        for (Invitation i : invitations) {
            if (i.status == PENDING && i.from == from.id && i.to == to.id) return true;
        }
        return false;
    }

    /** Registered e-mails only; existing friends and open invitations are left as they are. */
    int invite(Account me, List<String> emails) {
        int created = 0;
        boolean anyUser = false;
        if (emails != null) {
            for (String email : emails) {
                Account other = byEmail(email);
                if (other == null || other == me) continue;
                anyUser = true;
                if (invitationBetween(me.id, other.id, PENDING) != null || invitationBetween(me.id, other.id, ACCEPTED) != null) continue;
                Invitation i = new Invitation();
                i.id = nextInvitationId++;
                i.from = me.id;
                i.to = other.id;
                i.status = PENDING;
                i.created = Math.max(now(), other.invitationsReadAt + 1);
                invitations.add(i);
                created++;
            }
        }
        if (!anyUser) throw new ApiError(UNKNOWN_USER, "No registered user with these e-mails");
        return created;
    }

    /** Reading the invitations marks the received ones as seen (see newInvitations). */
    GetInvitationsResponse invitations(Account me) {
        GetInvitationsResponse response = new GetInvitationsResponse();
        response.Value = dto(me, me);
        response.MyInvitations = new ArrayList<>();
        response.FromUserInvitations = new ArrayList<>();
        for (Invitation i : invitations) {
            if (i.status != PENDING) continue;
            if (i.from == me.id && accounts.containsKey(i.to)) response.MyInvitations.add(dto(accounts.get(i.to), me, i));
            if (i.to == me.id && accounts.containsKey(i.from)) response.FromUserInvitations.add(dto(accounts.get(i.from), me, i));
        }
        me.invitationsReadAt = now();
        return response;
    }

    /** Open invitations to me created after LastTimeRequest, or else after my last look at them. */
    NewInvitationResponse newInvitations(NewInvitationRequest r) {
        Account me = auth(r);
        long since = r.LastTimeRequest != null ? r.LastTimeRequest.getMillis() : me.invitationsReadAt;
        int n = 0;
        for (Invitation i : invitations) {
            if (i.status == PENDING && i.to == me.id && i.created > since && accounts.containsKey(i.from)) n++;
        }
        NewInvitationResponse response = new NewInvitationResponse();
        response.Value = n;
        response.NumberOfNewInvitation = n;
        return response;
    }

    private Invitation invitation(int id, long from, long to, int status) {
        for (Invitation i : invitations) {
            if (i.id == id && i.from == from && i.to == to && i.status == status) return i;
        }
        throw new ApiError(UNKNOWN_INVITATION, "No such invitation");
    }

    void accept(AcceptFriendInvitationRequest r) {
        Account me = auth(r);
        Invitation i = invitation(r.InvitationId, r.FriendUserId, me.id, PENDING);
        i.status = ACCEPTED;
        touch(me);
        touch(accounts.get(i.from));
    }

    void reject(Account me, int invitationId, long friendUserId) {
        invitation(invitationId, friendUserId, me.id, PENDING).status = REJECTED;
    }

    void removeInvitation(Account me, int invitationId, long friendUserId) {
        invitations.remove(invitation(invitationId, me.id, friendUserId, PENDING));
    }

    void removeFriend(Account me, int invitationId, long friendUserId) {
        Invitation link = invitationBetween(me.id, friendUserId, ACCEPTED);
        if (link == null || (invitationId != 0 && link.id != invitationId)) throw new ApiError(NOT_FRIENDS, "Not a friend");
        invitations.remove(link);
        Account other = accounts.get(friendUserId);
        me.pushSubscriptions.remove(friendUserId);
        touch(me);
        if (other != null) {
            other.pushSubscriptions.remove(me.id);
            touch(other);
        }
    }

    /** Friends as UserDTOs, and the number of my open invitations (InvitedFriendsCount). */
    List<UserDTO> friendList(Account me) {
        List<UserDTO> result = new ArrayList<>();
        for (Invitation i : friendLinks(me)) {
            result.add(dto(accounts.get(i.from == me.id ? i.to : i.from), me, i));
        }
        return result;
    }

    int invitedCount(Account me) {
        return pendingSent(me);
    }

    long subscribe(SubscribeToPushOfUserRequest r) {
        Account me = auth(r);
        Account target = accounts.get(r.UserIdToSubscribeTo);
        if (target == null) throw new ApiError(UNKNOWN_USER, "Unknown user");
        if (target == me || !friends(me, target)) throw new ApiError(NOT_FRIENDS, "Not a friend");
        me.pushSubscriptions.add(target.id);
        return target.id;
    }

    long unsubscribe(UnsubscribeFromPushOfUserRequest r) {
        Account me = auth(r);
        if (!accounts.containsKey(r.UserIdToUnsubscribeFrom)) throw new ApiError(UNKNOWN_USER, "Unknown user");
        me.pushSubscriptions.remove(r.UserIdToUnsubscribeFrom);
        return r.UserIdToUnsubscribeFrom;
    }

    // ---- duty plans -------------------------------------------------------------------------

    static PlanDataResponseDTO copy(PlanDataResponseDTO p) {
        PlanDataResponseDTO c = new PlanDataResponseDTO();
        c.setId(p.getId());
        c.setUserHomeBaseAirportCode(p.getUserHomeBaseAirportCode());
        c.setAirlineCode(p.getAirlineCode());
        c.setFlightNo(p.getFlightNo());
        c.setDeparture(p.getDeparture());
        c.setDestination(p.getDestination());
        c.setDepartureTime(p.getDepartureTime());
        c.setDestinationTime(p.getDestinationTime());
        c.setAircraftCode(p.getAircraftCode());
        c.setAirlineEventCode(p.getAirlineEventCode());
        c.setGeneralEventCode(p.getGeneralEventCode());
        c.setGeneralAircraftCode(p.getGeneralAircraftCode());
        c.setItemType(p.getItemType());
        c.setFlightEventType(p.getFlightEventType());
        c.setPrivate(p.isPrivate() != null ? p.isPrivate() : Boolean.FALSE);
        return c;
    }

    private static PlanDataResponseDTO fromRequest(PlanDataRequestDTO p, Account owner) {
        if (p == null || p.getDepartureTime() == null || p.getDestinationTime() == null) throw bad("Plan item with both times required");
        if (p.getDestinationTime().isBefore(p.getDepartureTime())) throw bad("The end lies before the start");
        PlanDataResponseDTO c = new PlanDataResponseDTO();
        c.setUserHomeBaseAirportCode(p.getUserHomeBaseAirportCode() != null ? p.getUserHomeBaseAirportCode() : owner.homeBase);
        c.setAirlineCode(!blank(p.getAirlineCode()) ? p.getAirlineCode() : owner.airlineCode);
        c.setFlightNo(p.getFlightNo());
        c.setDeparture(p.getDeparture());
        c.setDestination(p.getDestination());
        c.setDepartureTime(p.getDepartureTime().toDateTime(DateTimeZone.UTC));
        c.setDestinationTime(p.getDestinationTime().toDateTime(DateTimeZone.UTC));
        c.setAircraftCode(p.getAircraftCode());
        c.setAirlineEventCode(p.getAirlineEventCode());
        c.setGeneralEventCode(p.getGeneralEventCode());
        c.setGeneralAircraftCode(p.getGeneralAircraftCode());
        c.setItemType(p.getItemType());
        c.setFlightEventType(p.getFlightEventType());
        c.setPrivate(p.isPrivate() != null ? p.isPrivate() : Boolean.FALSE);
        return c;
    }

    private static boolean within(DateTime t, long start, long end) {
        return t.getMillis() >= start && t.getMillis() <= end;
    }

    /** The user's data scope only widens, so it always covers every item a client may hold. */
    private static void widen(Account a, long start, long end) {
        a.scopeStart = a.scopeStart == null ? start : Math.min(a.scopeStart, start);
        a.scopeEnd = a.scopeEnd == null ? end : Math.max(a.scopeEnd, end);
    }

    long store(Account a, PlanDataResponseDTO item) {
        PlanDataResponseDTO c = copy(item);
        c.setId(nextPlanId++);
        a.plan.add(c);
        widen(a, c.getDepartureTime().getMillis(), c.getDestinationTime().getMillis());
        return c.getId();
    }

    private PlanDataResponseDTO item(Account a, long id) {
        for (PlanDataResponseDTO p : a.plan) {
            if (p.getId() == id) return p;
        }
        throw new ApiError(UNKNOWN_PLAN_ITEM, "No such plan item");
    }

    /**
     * A user's own plan or a friend's. A request with the current revision gets nothing new
     * (HasToUpdate false); any other gets every item and the scope the app clears before storing
     * them. DaysPeriod above 0 limits both to that many days around now.
     */
    PlanDataResponse dutyPlan(GetDutyPlanForUserRequest r) {
        if (r == null) throw bad("Empty request");
        Account me = auth(r.AppUserId, r.Token);
        Account target = accounts.get(r.UserId);
        if (target == null) throw new ApiError(UNKNOWN_USER, "Unknown user");
        if (!friends(me, target)) throw new ApiError(NOT_FRIENDS, "Not a friend");
        PlanDataResponse response = new PlanDataResponse();
        response.UserEmail = target.email;
        response.UserId = target.id;
        response.Version = target.revision;
        response.Value = new ArrayList<>();
        Long start = target.scopeStart, end = target.scopeEnd;
        if (r.DaysPeriod > 0) {
            start = now() - r.DaysPeriod * 86400000L;
            end = now() + r.DaysPeriod * 86400000L;
        }
        if (r.Version == target.revision || start == null) {
            response.HasToUpdate = false;
            return response;
        }
        List<PlanDataResponseDTO> items = new ArrayList<>(target.plan);
        items.sort(Comparator.comparingLong(p -> p.getDepartureTime().getMillis()));
        for (PlanDataResponseDTO p : items) {
            if (p.getDestinationTime().getMillis() >= start && p.getDepartureTime().getMillis() <= end) response.Value.add(copy(p));
        }
        response.HasToUpdate = true;
        response.MinDateTimeImportDataScope = utc(start);
        response.MaxDateTimeImportDataScope = utc(end);
        response.DateFrom = utc(start);
        response.DateTo = utc(end);
        return response;
    }

    AddEventResponse addEvent(AddEventRequest r) {
        Account a = auth(r);
        sameUser(r.UserEmail, a);
        PlanDataResponseDTO item = fromRequest(r.PlanData, a);
        long id = store(a, item);
        a.revision++;
        AddEventResponse response = new AddEventResponse();
        response.Value = copy(item(a, id));
        response.VersionNo = a.revision;
        response.StartScope = item.getDepartureTime();
        response.EndScope = item.getDestinationTime();
        return response;
    }

    EditEventResponse editEvent(EditEventRequest r) {
        Account a = auth(r);
        sameUser(r.UserEmail, a);
        if (r.PlanData == null) throw bad("No plan item");
        PlanDataResponseDTO old = item(a, r.PlanData.getEntityId());
        PlanDataResponseDTO item = fromRequest(r.PlanData, a);
        item.setId(old.getId());
        a.plan.set(a.plan.indexOf(old), item);
        widen(a, item.getDepartureTime().getMillis(), item.getDestinationTime().getMillis());
        a.revision++;
        EditEventResponse response = new EditEventResponse();
        response.Value = copy(item);
        response.VersionNo = a.revision;
        response.StartScope = utc(Math.min(old.getDepartureTime().getMillis(), item.getDepartureTime().getMillis()));
        response.EndScope = utc(Math.max(old.getDestinationTime().getMillis(), item.getDestinationTime().getMillis()));
        return response;
    }

    DeleteEventResponse deleteEvent(DeleteEventRequest r) {
        Account a = auth(r);
        sameUser(r.UserEmail, a);
        if (r.PlanData == null) throw bad("No plan item");
        a.plan.remove(item(a, r.PlanData.getEntityId()));
        a.revision++;
        DeleteEventResponse response = new DeleteEventResponse();
        response.VersionNo = a.revision;
        return response;
    }

    void deleteDutyPlan(DeleteDutyPlanRequest r) {
        Account a = auth(r);
        sameUser(r.UserEmail, a);
        a.plan.clear();
        a.revision++;
    }

    /** Items in [start, end] (by departure or arrival, as the app deletes) give way to the new ones. */
    private void replaceInScope(Account a, List<PlanDataResponseDTO> items, long start, long end) {
        a.plan.removeIf(p -> within(p.getDepartureTime(), start, end) || within(p.getDestinationTime(), start, end));
        for (PlanDataResponseDTO p : items) store(a, p);
        widen(a, start, end);
        a.revision++;
    }

    private static long[] span(List<PlanDataResponseDTO> items) {
        long start = Long.MAX_VALUE, end = Long.MIN_VALUE;
        for (PlanDataResponseDTO p : items) {
            start = Math.min(start, p.getDepartureTime().getMillis());
            end = Math.max(end, p.getDestinationTime().getMillis());
        }
        return new long[]{start, end};
    }

    int importDutyList(ImportListDutyBDFLRequest r) {
        Account a = auth(r);
        String airline = !blank(r.AirlineCode) ? r.AirlineCode : a.airlineCode;
        DutyParser parser = new DutyParser(ref, airline, a.homeBase);
        List<PlanDataResponseDTO> items = new ArrayList<>();
        if (r.BdflDatas != null) {
            for (String text : r.BdflDatas) items.addAll(parser.fromDutyList(text, r.IsLocalTime));
        }
        if (items.isEmpty()) throw new ApiError(NOTHING_RECOGNISED, "No duties recognised");
        long[] span = span(items);
        replaceInScope(a, items, span[0], span[1]);
        return items.size();
    }

    /** Entries with IsUtc false, or all when IsLocalTime, carry airport-local wall-clock times. */
    int importCalendar(ImportDutyCalendarRequest r) {
        Account a = auth(r);
        if (r.CalendarPlanDatas == null || r.CalendarPlanDatas.length == 0) throw bad("No calendar entries");
        String airline = !blank(r.AirlineCode) ? r.AirlineCode : a.airlineCode;
        DutyParser parser = new DutyParser(ref, airline, a.homeBase);
        List<PlanDataResponseDTO> items = new ArrayList<>();
        for (CalendarPlanData entry : r.CalendarPlanDatas) {
            PlanDataResponseDTO item = parser.fromCalendar(entry, entry != null && (!entry.IsUtc || Boolean.TRUE.equals(r.IsLocalTime)));
            if (item != null) items.add(item);
        }
        if (items.isEmpty()) throw new ApiError(NOTHING_RECOGNISED, "No duties recognised");
        long[] span = span(items);
        long start = r.ScopeStartDate != null ? Math.min(r.ScopeStartDate.getMillis(), span[0]) : span[0];
        long end = r.ScopeEndDate != null ? Math.max(r.ScopeEndDate.getMillis(), span[1]) : span[1];
        replaceInScope(a, items, start, end);
        return items.size();
    }

    /**
     * PdfBytes is the PDF in Base64; the content is kept, and the duty lines its pages show (see
     * pdfText, DutyParser) replace the user's items within their span.
     */
    int importPdf(ImportDutyPDFRequest r) {
        Account a = auth(r);
        if (blank(r.PdfBytes)) throw bad("No PDF content");
        a.pdfImports.add(r.PdfBytes);
        byte[] pdf;
        try {
            pdf = Base64.getMimeDecoder().decode(r.PdfBytes);
        } catch (IllegalArgumentException e) {
            throw bad("PdfBytes is not Base64");
        }
        String airline = !blank(r.AirlineCode) ? r.AirlineCode : a.airlineCode;
        List<PlanDataResponseDTO> items = new DutyParser(ref, airline, a.homeBase).fromDutyList(pdfText(pdf), Boolean.TRUE.equals(r.IsLocalTime));
        if (items.isEmpty()) throw new ApiError(NOTHING_RECOGNISED, "No duties recognised");
        long[] span = span(items);
        replaceInScope(a, items, span[0], span[1]);
        return items.size();
    }

    /** The text lines the PDF's pages show, read with PDFBox. */
    private static String pdfText(byte[] pdf) {
        try (PDDocument document = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(document);
        } catch (IOException e) {
            throw bad("Not a readable PDF");
        }
    }

    // ---- flight status, weather -------------------------------------------------------------

    private static String flightKey(String flightNo) {
        return flightNo == null ? "" : flightNo.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /**
     * The flight from the stored duty plans: same flight number and departure airport, departing
     * at the requested time (else on the same UTC day). The status follows the current time:
     * before departure NA, in the air DP, after arrival LD; times are the scheduled ones, on time.
     */
    FlightStatusDTO flightStatus(FlightStatusRequest r) {
        auth(r);
        PlanDataResponseDTO found = null;
        for (Account a : accounts.values()) {
            for (PlanDataResponseDTO p : a.plan) {
                if (p.getItemType() != DutyPlanItemType.FlightEvent.get() || !flightKey(p.getFlightNo()).equals(flightKey(r.FlightNo))) continue;
                if (!blank(r.DepartureAirportCode) && !r.DepartureAirportCode.equalsIgnoreCase(p.getDeparture())) continue;
                if (r.ScheduledDepartureTimeUtc == null || p.getDepartureTime().getMillis() == r.ScheduledDepartureTimeUtc.getMillis()) {
                    found = p;
                    break;
                }
                if (found == null && p.getDepartureTime().toDateTime(DateTimeZone.UTC).toLocalDate()
                        .equals(r.ScheduledDepartureTimeUtc.toDateTime(DateTimeZone.UTC).toLocalDate())) {
                    found = p;
                }
            }
        }
        if (found == null || blank(r.FlightNo)) throw new ApiError(UNKNOWN_FLIGHT, "Flight not found");
        long now = now();
        DateTime dep = found.getDepartureTime().toDateTime(DateTimeZone.UTC), arr = found.getDestinationTime().toDateTime(DateTimeZone.UTC);
        DateTimeZone depZone = ref.zone(found.getDeparture()), arrZone = ref.zone(found.getDestination());
        FlightStatusDTO s = new FlightStatusDTO();
        s.LastRequest = utc(now);
        s.FlightNo = found.getFlightNo();
        s.DepartureAirportCode = found.getDeparture();
        s.ArrivalAirportCode = found.getDestination();
        s.ScheduledDepartureTimeUTC = dep;
        s.ScheduledDepartureTimeLocal = local(dep, depZone);
        s.EstimatedDepartureTimeUTC = dep;
        s.EstimatedDepartureTimeLocal = local(dep, depZone);
        s.ScheduledArrivalTimeUTC = arr;
        s.ScheduledArrivalTimeLocal = local(arr, arrZone);
        s.EstimatedArrivalTimeUTC = arr;
        s.EstimatedArrivalTimeLocal = local(arr, arrZone);
        if (now >= dep.getMillis()) {
            s.ActualDepartureTimeUTC = dep;
            s.ActualDepartureTimeLocal = local(dep, depZone);
        }
        if (now >= arr.getMillis()) {
            s.ActualArrivalTimeUTC = arr;
            s.ActualArrivalTimeLocal = local(arr, arrZone);
        }
        s.FlightStatusCode = now < dep.getMillis() ? "NA" : now < arr.getMillis() ? "DP" : "LD";
        s.DepartureTimeStatusCode = "OT";
        s.ArrivalTimeStatusCode = "OT";
        s.AircraftCode = found.getGeneralAircraftCode() != null ? found.getGeneralAircraftCode() : found.getAircraftCode();
        return s;
    }

    /** Local wall-clock time written as if it were UTC, as the Local fields carry it. */
    private static DateTime local(DateTime utc, DateTimeZone zone) {
        return utc.toDateTime(zone).toLocalDateTime().toDateTime(DateTimeZone.UTC);
    }

    private static final String[] WEATHER_CODES = {"113", "116", "119", "122", "143", "176", "266", "296", "302", "200"};

    /**
     * Weather computed from the place alone, the same for the same place and hour: a temperature
     * from latitude, season and time of day plus a variation and a weather code drawn from a hash
     * of the city code and the day. CurrentWeather is now, Value three forecasts at 12:00 UTC.
     */
    JsonObject weather(WeatherRequest r, JsonObject base) {
        AirportDTO airport = r == null ? null : ref.airport(r.CityCode);
        Double lat = airport != null ? Double.valueOf(airport.getLatitude()) : r == null ? null : r.Latitude;
        Double lon = airport != null ? Double.valueOf(airport.getLongitude()) : r == null ? null : r.Longitude;
        if (lat == null || lon == null) throw new ApiError(UNKNOWN_PLACE, "Unknown place");
        String city = airport != null ? airport.getCode() : !blank(r.CityCode) ? r.CityCode.trim().toUpperCase(Locale.ROOT)
                : String.format(Locale.ROOT, "%.2f,%.2f", lat, lon);
        long now = now() / 3600000L * 3600000L;
        base.add("CurrentWeather", weatherAt(city, lat, lon, now, 0, false));
        JsonArray forecasts = new JsonArray();
        DateTime noon = utc(now).withTimeAtStartOfDay().plusHours(12);
        for (int day = 1; day <= 3; day++) {
            forecasts.add(weatherAt(city, lat, lon, noon.plusDays(day).getMillis(), day, true));
        }
        base.add("Value", forecasts);
        return base;
    }

    private static JsonObject weatherAt(String city, double lat, double lon, long millis, int slot, boolean forecast) {
        DateTime t = utc(millis);
        long epochDay = Math.floorDiv(millis, 86400000L);
        int hash = Math.abs((city + ":" + epochDay).hashCode());
        double season = 0.2 * Math.abs(lat) * Math.cos(2 * Math.PI * (t.getDayOfYear() - 200) / 365.0) * (lat >= 0 ? 1 : -1);
        double solarHour = (t.getMinuteOfDay() / 60.0 + lon / 15.0 + 24) % 24;
        double daily = 4 * Math.sin(2 * Math.PI * (solarHour - 9) / 24.0);
        double variation = (hash % 700) / 100.0 - 3.5;
        double mean = 27 - 0.45 * Math.abs(lat) + season + variation;
        double temp = Math.round((forecast ? mean + 2 : mean + daily) * 10) / 10.0;
        String code = WEATHER_CODES[(hash / 7) % WEATHER_CODES.length];
        if (temp < 1 && !code.equals("113") && !code.equals("116") && !code.equals("119") && !code.equals("122")) code = "326";
        JsonObject w = new JsonObject();
        w.addProperty("Id", ((long) (city.hashCode() & 0xffffff) << 24) | ((epochDay & 0xfffff) << 4) | slot);
        w.addProperty("CityCode", city);
        w.addProperty("Date", "/Date(" + millis + ")/");
        w.addProperty("DateL", millis);
        w.addProperty("observation_time", String.format(Locale.ROOT, "%02d:%02d", t.getHourOfDay(), t.getMinuteOfHour()));
        w.addProperty("weatherCode", code);
        w.addProperty("WeatherId", Integer.parseInt(code));
        w.addProperty("temp_C", temp);
        w.addProperty("CurrentTempC", temp);
        w.addProperty("CurrentTempF", Math.round((temp * 9 / 5 + 32) * 10) / 10.0);
        w.addProperty("CurrentTempK", Math.round((temp + 273.15) * 10) / 10.0);
        w.addProperty("mintempC", (int) Math.floor(mean - 4));
        w.addProperty("maxtempC", (int) Math.ceil(mean + 4));
        w.addProperty("TempMinF", Math.round(((mean - 4) * 9 / 5 + 32) * 10) / 10.0);
        w.addProperty("TempMaxF", Math.round(((mean + 4) * 9 / 5 + 32) * 10) / 10.0);
        w.addProperty("TempMinK", Math.round((mean - 4 + 273.15) * 10) / 10.0);
        w.addProperty("TempMaxK", Math.round((mean + 4 + 273.15) * 10) / 10.0);
        w.addProperty("TemperatureNight", (int) Math.round(mean - 5));
        return w;
    }

    // ---- purchases, progress, reports -------------------------------------------------------

    /**
     * Only a purchase the app sends counts: it is stored with the user (so the profile's
     * UserInAppPurchases carries it, from which the app derives the permission) and returned with
     * its id and validation time. The same TransactionId again returns the stored purchase.
     */
    UserInAppPurchaseDTO purchase(InAppPurchaseRequest r) {
        Account a = auth(r);
        UserInAppPurchaseDTO p = r.InAppPurchase;
        if (p == null || blank(p.getProductId()) || blank(p.getTransactionId()) || p.getPurchaseDate() == null) {
            throw new ApiError(INVALID_PURCHASE, "Incomplete purchase");
        }
        if (p.getUserId() != 0 && p.getUserId() != a.id) throw new ApiError(INVALID_PURCHASE, "The purchase belongs to another user");
        return purchase(a, p);
    }

    /** Stores a purchase of the user (the same TransactionId again returns the stored one). */
    UserInAppPurchaseDTO purchase(Account a, UserInAppPurchaseDTO p) {
        for (UserInAppPurchaseDTO stored : a.purchases) {
            if (stored.getTransactionId().equals(p.getTransactionId())) return stored;
        }
        UserInAppPurchaseDTO s = new UserInAppPurchaseDTO();
        s.setId(nextPurchaseId++);
        s.setUserId(a.id);
        s.setUserEmail(a.email);
        s.setProductId(p.getProductId());
        s.setTransactionId(p.getTransactionId());
        s.setOriginalTransactionId(p.getOriginalTransactionId() != null ? p.getOriginalTransactionId() : p.getTransactionId());
        s.setValidationReceipt(p.getValidationReceipt());
        s.setPurchaseDate(p.getPurchaseDate().toDateTime(DateTimeZone.UTC));
        s.setValidFrom(p.getValidFrom() != null ? p.getValidFrom() : s.getPurchaseDate());
        s.setValidTo(p.getValidTo());
        s.setPlatform(p.getPlatform() != null ? p.getPlatform() : "Android");
        s.setValidationTime(utc(now()));
        a.purchases.add(s);
        touch(a);
        return s;
    }

    List<TaxProgressStatusDTO> progress(Account a) {
        List<TaxProgressStatusDTO> result = new ArrayList<>();
        for (TaxProgressStatusDTO p : a.progress.values()) {
            TaxProgressStatusDTO c = new TaxProgressStatusDTO();
            c.userId = a.id;
            c.taxYear = p.taxYear;
            c.percentageDone = p.percentageDone;
            c.status = p.status;
            result.add(c);
        }
        result.sort(Comparator.comparingInt(p -> p.taxYear));
        return result;
    }

    int report(ReportEventIssueRequest r) {
        Account a = auth(r);
        ReportEventIssueRequest c = new ReportEventIssueRequest();
        c.UserId = a.id;
        c.UserEmail = r.UserEmail != null ? r.UserEmail : a.email;
        c.AirlineCode = r.AirlineCode;
        c.EventDate = r.EventDate;
        c.IssueDescription = r.IssueDescription;
        reports.add(c);
        return reports.size();
    }
}
