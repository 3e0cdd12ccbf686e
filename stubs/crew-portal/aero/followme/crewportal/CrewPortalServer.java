// Stand-in for an airline crew portal (the web site the app's crew-portal import, CraImportFragment,
// signs in to and reads the roster page of, and the page the manual web import shows). The real
// portals can't be reached from tests, so this small in-memory HTTP server on the loopback interface
// keeps crew accounts, sessions and rosters and serves the pages from them.
package aero.followme.crewportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpCookie;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
 * Pages:
 * <ul>
 * <li>POST /login (form user, pin): for a known crew member a session cookie (CRASESSION) and a
 * welcome page; otherwise a page saying "Login failed". GET /login: the sign-in form.</li>
 * <li>GET /portal (session needed): a frameset whose frame "content" shows /roster.</li>
 * <li>GET /roster?from=yyyy-MM-dd&amp;to=yyyy-MM-dd (session needed, else a sign-in page): the
 * member's duties overlapping the dates as an HTML table, one row per duty: date, [DH] flight
 * number, departure, time, arrival, time (hhmm, UTC) for flights; date, code, start, end, place
 * for other duties.</li>
 * <li>GET /logout: ends the session.</li>
 * </ul>
 */
public class CrewPortalServer {

    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, List<String[]>> duties = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public synchronized CrewPortalServer start() {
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

    public synchronized void addCrew(String user, String pin) {
        pins.put(user, pin);
        duties.putIfAbsent(user, new ArrayList<>());
    }

    public synchronized void putFlight(String user, String flightNo, String departure, String arrival, DateTime startUtc, DateTime endUtc) {
        DateTime s = startUtc.toDateTime(DateTimeZone.UTC), e = endUtc.toDateTime(DateTimeZone.UTC);
        duties.get(user).add(new String[]{s.toString("yyyy-MM-dd"), flightNo, departure, s.toString("HHmm"), arrival, e.toString("HHmm"), e.toString("yyyy-MM-dd")});
    }

    public synchronized void putDuty(String user, String code, String place, DateTime startUtc, DateTime endUtc) {
        DateTime s = startUtc.toDateTime(DateTimeZone.UTC), e = endUtc.toDateTime(DateTimeZone.UTC);
        duties.get(user).add(new String[]{s.toString("yyyy-MM-dd"), code, s.toString("HHmm"), e.toString("HHmm"), place, e.toString("yyyy-MM-dd")});
    }

    /** The requests received, as "METHOD path", in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            synchronized (this) {
                requests.add(x.getRequestMethod() + " " + path);
                String user = sessions.get(cookie(x, "CRASESSION"));
                if (path.equals("/login") && x.getRequestMethod().equals("POST")) {
                    Map<String, String> f = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    String name = f.get("user");
                    if (name != null && pins.containsKey(name) && pins.get(name).equals(f.get("pin"))) {
                        byte[] b = new byte[18];
                        random.nextBytes(b);
                        String session = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
                        sessions.put(session, name);
                        x.getResponseHeaders().add("Set-Cookie", "CRASESSION=" + session + "; Path=/; HttpOnly");
                        send(x, 200, page("Welcome " + name, "<a href=\"/portal\">Roster</a> <a href=\"/logout\">Sign out</a>"));
                    } else {
                        send(x, 200, page("Login failed", loginForm()));
                    }
                } else if (path.equals("/login")) {
                    send(x, 200, page("Crew portal", loginForm()));
                } else if (path.equals("/portal") && user != null) {
                    send(x, 200, "<html><head><title>Crew portal</title></head><frameset rows=\"100%\"><frame name=\"content\" src=\"/roster\"></frameset></html>");
                } else if (path.equals("/roster") && user != null) {
                    send(x, 200, roster(user, form(x.getRequestURI().getRawQuery())));
                } else if (path.equals("/roster") || path.equals("/portal")) {
                    send(x, 200, page("Please sign in", loginForm()));
                } else if (path.equals("/logout")) {
                    sessions.remove(cookie(x, "CRASESSION"));
                    x.getResponseHeaders().add("Set-Cookie", "CRASESSION=; Path=/; Max-Age=0");
                    send(x, 200, page("Signed out", ""));
                } else {
                    x.sendResponseHeaders(404, -1);
                }
            }
        } finally {
            x.close();
        }
    }

    private String roster(String user, Map<String, String> q) {
        LocalDate from = q.containsKey("from") ? LocalDate.parse(q.get("from")) : new LocalDate(1900, 1, 1);
        LocalDate to = q.containsKey("to") ? LocalDate.parse(q.get("to")) : new LocalDate(2999, 12, 31);
        StringBuilder rows = new StringBuilder("<table id=\"roster\">");
        for (String[] d : duties.get(user)) {
            LocalDate start = LocalDate.parse(d[0]), end = LocalDate.parse(d[d.length - 1]);
            if (end.isBefore(from) || start.isAfter(to)) continue;
            rows.append("<tr>");
            for (int i = 0; i < d.length - 1; i++) rows.append("<td>").append(d[i]).append("</td>");
            rows.append("</tr>\n");
        }
        return page("Roster of " + user, rows.append("</table>").toString());
    }

    private static String loginForm() {
        return "<form method=\"post\" action=\"/login\"><input name=\"user\"><input name=\"pin\" type=\"password\"><button>Sign in</button></form>";
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>\n" + body + "</body></html>";
    }

    private static String cookie(HttpExchange x, String name) {
        List<String> headers = x.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                List<HttpCookie> parsed = HttpCookie.parse(part.trim());
                for (HttpCookie c : parsed) {
                    if (c.getName().equals(name)) return c.getValue();
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return m;
    }

    private static void send(HttpExchange x, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
