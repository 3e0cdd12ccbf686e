// Stand-in for the airline's crew API that the app's direct import reaches (LufthansaTokenClient,
// LufthansaRosterClient): its OAuth2 server (authorize page, token endpoint, PKCE S256) and the crew
// duty-event service. The real servers can't be reached from tests, so this small in-memory HTTP
// server on the loopback interface does the same work from its own state.
package aero.followme.airlineapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Endpoints (paths as the app builds them):
 * <ul>
 * <li>GET lhcrew/oauth/authorize?response_type=code&amp;client_id&amp;redirect_uri&amp;scope&amp;
 * code_challenge&amp;code_challenge_method=S256&amp;state: the sign-in page, a form carrying the
 * request on. A known client, its registered redirect URI and an S256 challenge are required (else
 * 400). POST of that form with username and password: for a known crew member a redirect (302)
 * to redirect_uri?code=..&amp;state=..; the code is good once, for 10 minutes; wrong credentials
 * show the page again.</li>
 * <li>POST lhcrew/oauth/token (form, client credentials as HTTP Basic): grant_type
 * authorization_code with code, redirect_uri and code_verifier, where BASE64URL(SHA-256(verifier))
 * must equal the code's challenge; or grant_type refresh_token. Answers access_token, token_type
 * "bearer", expires_in (3600), refresh_token and scope; errors are 400/401 with an OAuth error.</li>
 * <li>GET v1/flight_operations/crew_services/COMMON_DUTY_EVENTS?fromDate=yyyy-MM-ddZ&amp;toDate=..
 * with "Authorization: Bearer &lt;access token&gt;": the token owner's duty events that overlap the
 * dates, as {"dutyEvents":[{"type":"FLIGHT"|"DEADHEAD"|"GROUND", "flightNumber", "departureAirport",
 * "arrivalAirport" (flights), "code", "location" (ground duties), "startUtc", "endUtc" (ISO
 * instants)}]}; an unknown or expired token gets 401.</li>
 * </ul>
 */
public class AirlineApiServer {

    private static final long CODE_VALID_MS = 10 * 60 * 1000L, TOKEN_VALID_S = 3600;

    private static final class Client {
        String secret, redirectUri;
    }

    private static final class Grant {
        String crew, clientId, redirectUri, challenge, scope;
        long expires;
    }

    private final Map<String, Client> clients = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<JsonObject>> duties = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public synchronized AirlineApiServer start() {
        if (server != null) return this;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The base URL without a trailing '/', e.g. http://127.0.0.1:41234. */
    public synchronized String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    // ---- Java API -----------------------------------------------------------------------------

    public synchronized void registerClient(String clientId, String secret, String redirectUri) {
        Client c = new Client();
        c.secret = secret;
        c.redirectUri = redirectUri;
        clients.put(clientId, c);
    }

    public synchronized void addCrew(String username, String password) {
        passwords.put(username, password);
        duties.putIfAbsent(username, new ArrayList<>());
    }

    public synchronized void putFlight(String username, String flightNumber, String departure, String arrival, DateTime startUtc, DateTime endUtc, boolean deadhead) {
        JsonObject e = event(deadhead ? "DEADHEAD" : "FLIGHT", startUtc, endUtc);
        e.addProperty("flightNumber", flightNumber);
        e.addProperty("departureAirport", departure);
        e.addProperty("arrivalAirport", arrival);
        duties.get(username).add(e);
    }

    public synchronized void putGroundDuty(String username, String code, String location, DateTime startUtc, DateTime endUtc) {
        JsonObject e = event("GROUND", startUtc, endUtc);
        e.addProperty("code", code);
        e.addProperty("location", location);
        duties.get(username).add(e);
    }

    private static JsonObject event(String type, DateTime start, DateTime end) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("startUtc", start.toDateTime(DateTimeZone.UTC).toString());
        e.addProperty("endUtc", end.toDateTime(DateTimeZone.UTC).toString());
        return e;
    }

    /** S256 of a PKCE verifier: BASE64URL(SHA-256(ASCII(verifier))) without padding. */
    static String s256(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> query = form(x.getRequestURI().getRawQuery());
            synchronized (this) {
                if (path.equals("/lhcrew/oauth/authorize") && x.getRequestMethod().equals("GET")) {
                    authorizePage(x, query, null);
                } else if (path.equals("/lhcrew/oauth/authorize") && x.getRequestMethod().equals("POST")) {
                    signIn(x, form(body(x)));
                } else if (path.equals("/lhcrew/oauth/token") && x.getRequestMethod().equals("POST")) {
                    token(x, form(body(x)));
                } else if (path.equals("/v1/flight_operations/crew_services/COMMON_DUTY_EVENTS") && x.getRequestMethod().equals("GET")) {
                    dutyEvents(x, query);
                } else {
                    send(x, 404, "text/plain", "Not found");
                }
            }
        } catch (RuntimeException e) {
            send(x, 500, "text/plain", String.valueOf(e));
        } finally {
            x.close();
        }
    }

    private Client checkRequest(Map<String, String> q) {
        Client c = clients.get(q.get("client_id"));
        boolean ok = c != null && "code".equals(q.get("response_type")) && c.redirectUri.equals(q.get("redirect_uri"))
                && "S256".equals(q.get("code_challenge_method")) && q.get("code_challenge") != null && q.get("code_challenge").length() >= 43;
        return ok ? c : null;
    }

    private void authorizePage(HttpExchange x, Map<String, String> q, String message) throws IOException {
        // Every rejected request gets a plain 400 here. OAuth 2.0 (RFC 6749) sends errors other
        // than an unknown client or a wrong redirect URI back to redirect_uri, as
        // error=invalid_request together with the state.
        if (checkRequest(q) == null) {
            send(x, 400, "text/plain", "invalid_request");
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Crew sign-in</h1>");
        if (message != null) html.append("<p class=\"error\">").append(message).append("</p>");
        html.append("<form method=\"post\" action=\"/lhcrew/oauth/authorize\">");
        for (String k : new String[]{"response_type", "client_id", "redirect_uri", "scope", "code_challenge", "code_challenge_method", "state"}) {
            if (q.get(k) != null) html.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(q.get(k).replace("\"", "&quot;")).append("\">");
        }
        html.append("<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
        send(x, 200, "text/html", html.toString());
    }

    private void signIn(HttpExchange x, Map<String, String> f) throws IOException {
        Client c = checkRequest(f);
        String user = f.get("username");
        if (c == null || user == null || !f.getOrDefault("password", "").equals(passwords.get(user))) {
            authorizePage(x, f, "Wrong user name or password");
            return;
        }
        Grant g = new Grant();
        g.crew = user;
        g.clientId = f.get("client_id");
        g.redirectUri = f.get("redirect_uri");
        g.challenge = f.get("code_challenge");
        g.scope = f.get("scope");
        g.expires = System.currentTimeMillis() + CODE_VALID_MS;
        String code = secret();
        codes.put(code, g);
        String location = g.redirectUri + (g.redirectUri.contains("?") ? "&" : "?") + "code=" + enc(code)
                + (f.get("state") != null ? "&state=" + enc(f.get("state")) : "");
        x.getResponseHeaders().set("Location", location);
        send(x, 302, "text/plain", "");
    }

    private void token(HttpExchange x, Map<String, String> f) throws IOException {
        String clientId = basicClient(x.getRequestHeaders().getFirst("Authorization"));
        if (clientId == null) {
            // No WWW-Authenticate header goes with this 401, although OAuth 2.0 requires one when
            // the client tried to authenticate through the Authorization header.
            oauthError(x, 401, "invalid_client");
            return;
        }
        Grant g;
        if ("authorization_code".equals(f.get("grant_type"))) {
            // A reused code only fails as invalid_grant; OAuth 2.0 says it should also revoke the
            // tokens issued from it, which are kept here. A code is also used up when the checks
            // below reject it.
            g = codes.remove(String.valueOf(f.get("code")));
            if (g == null || g.expires < System.currentTimeMillis() || !g.clientId.equals(clientId)
                    || !g.redirectUri.equals(f.get("redirect_uri"))) {
                oauthError(x, 400, "invalid_grant");
                return;
            }
            // Any verifier whose S256 matches is accepted; PKCE (RFC 7636) also requires 43 to 128
            // characters from A-Z, a-z, 0-9 and "-._~", which is not checked here.
            if (f.get("code_verifier") == null || !s256(f.get("code_verifier")).equals(g.challenge)) {
                oauthError(x, 400, "invalid_grant");
                return;
            }
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            g = refreshTokens.remove(String.valueOf(f.get("refresh_token")));
            if (g == null || !g.clientId.equals(clientId)) {
                oauthError(x, 400, "invalid_grant");
                return;
            }
        } else {
            oauthError(x, 400, "unsupported_grant_type");
            return;
        }
        Grant issued = new Grant();
        issued.crew = g.crew;
        issued.clientId = g.clientId;
        issued.scope = g.scope;
        issued.expires = System.currentTimeMillis() + TOKEN_VALID_S * 1000;
        String access = secret(), refresh = secret();
        accessTokens.put(access, issued);
        refreshTokens.put(refresh, issued);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_VALID_S);
        o.addProperty("refresh_token", refresh);
        o.addProperty("scope", issued.scope == null ? "" : issued.scope);
        send(x, 200, "application/json", o.toString());
    }

    /** The client id of valid HTTP Basic client credentials, else null. */
    private String basicClient(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        // The id and secret are compared exactly as Base64-decoded. OAuth 2.0 form-urlencodes both
        // before Basic encoding, so one with reserved characters, such as a space sent as '+',
        // does not match here.
        Client c = clients.get(pair.substring(0, colon));
        return c != null && c.secret.equals(pair.substring(colon + 1)) ? pair.substring(0, colon) : null;
    }

    private void dutyEvents(HttpExchange x, Map<String, String> q) throws IOException {
        String auth = x.getRequestHeaders().getFirst("Authorization");
        // Only the exact prefix "Bearer " is accepted, as only "Basic " is in basicClient. HTTP
        // scheme names are case-insensitive, so "bearer <token>" gets a 401 here.
        Grant g = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (g == null || g.expires < System.currentTimeMillis()) {
            x.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
            send(x, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        long from, to;
        try {
            from = LocalDate.parse(q.get("fromDate").replace("Z", "")).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
            to = LocalDate.parse(q.get("toDate").replace("Z", "")).plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        } catch (RuntimeException e) {
            send(x, 400, "application/json", "{\"error\":\"invalid dates\"}");
            return;
        }
        JsonArray events = new JsonArray();
        for (JsonObject e : duties.getOrDefault(g.crew, new ArrayList<>())) {
            long start = DateTime.parse(e.get("startUtc").getAsString()).getMillis();
            long end = DateTime.parse(e.get("endUtc").getAsString()).getMillis();
            if (end >= from && start < to) events.add(e.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("dutyEvents", events);
        send(x, 200, "application/json", o.toString());
    }

    private void oauthError(HttpExchange x, int status, String error) throws IOException {
        send(x, status, "application/json", "{\"error\":\"" + error + "\"}");
    }

    // ---- helpers --------------------------------------------------------------------------------

    private String secret() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String body(HttpExchange x) throws IOException {
        return new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return m;
    }

    private static void send(HttpExchange x, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = x.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
