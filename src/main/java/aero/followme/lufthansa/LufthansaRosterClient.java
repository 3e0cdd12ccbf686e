package aero.followme.lufthansa;

import aero.followme.utilities.AsyncJob;

import android.util.Log;

import com.google.firebase.crashlytics.c;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import k.b0;
import k.d0;
import k.u;
import k.y;

import org.joda.time.DateTime;

public class LufthansaRosterClient {

    private static final List<String> airlineCodes = Arrays.asList("LH", "GEC");

    /**
     * Empty only on IOException. Non-2xx responses are returned present and are checked by the
     * caller.
     */
    private static Optional<d0> requestRosterResponse(String token) {
        final String apiURLString = buildRosterUrl();

        String authHeader = "Bearer " + token;
        y client = new y();
        b0.a builder = new b0.a();

        builder.k(apiURLString);
        builder.d();
        builder.a("Authorization", authHeader);


        b0 request = builder.b();
        Log.d("LH-API", "roster request: " + request.toString());
        try {
            d0 response = client.b(request).execute();
            return Optional.of(response);
        } catch (IOException ex) {
            Log.e("LH-API", ex.getMessage());
            c.a().d(ex);
            return Optional.empty();
        }
    }

    /**
     * The callback receives the response body only for a successful response. Otherwise it
     * receives an empty Optional.
     */
    public static void fetchRosterBody(String token, AsyncJob.Callback2<Optional<String>> callback2) {
        AsyncJob.Builder<Optional<String>> builderRefresh = new AsyncJob.Builder<Optional<String>>();
        builderRefresh.setJob(() -> {
            Optional<d0> response = requestRosterResponse(token);
            c crashlytics = c.a();

            if (response.isPresent() && response.get().K()) {
                try {
                    return Optional.of(response.get().a().string());
                } catch (Exception ex) {
                    crashlytics.d(ex);
                }
            }

            Log.e("LH-API", "Error fetching token");
            crashlytics.c("Error fetching token");
            crashlytics.d(new RuntimeException());

            return Optional.empty();
        });
        builderRefresh.setCallback(callback2);
        AsyncJob<Optional<String>> asyncJob = builderRefresh.build();
        asyncJob.start2();
    }

    /**
     * Authorize URL for the PKCE code flow. challenge must be sha256Base64 of the verifier later
     * passed to fetchTokenFromAuthCode, and redirect_uri must match the token request.
     */
    public static String buildAuthorizeUrl(String challenge) {

        u.a builder = new u.a();
        builder.t("https");
        builder.h("oauth.lufthansa.com");
        builder.b("lhcrew");
        builder.b("oauth");
        builder.b("authorize");
        builder.c("response_type", "code");
        builder.c("redirect_uri", "followme://callback/");
        builder.c("scope", "https://cms.fra.dlh.de/publicCrewApi");
        builder.c("client_id", "YOUR_CLIENT_ID");
        builder.c("code_challenge", challenge);
        builder.c("code_challenge_method", "S256");
        builder.c("state", "notused");

        u fUrl = builder.d();
        return fUrl.G().toString();
    }

    private static String buildRosterUrl() {
        // The window runs from one month before today to three months after the end of the current
        // month. Example: on 15 March it is 15 February to 30 June, because Joda clamps 31 March +
        // 3 months to 30 June.
        DateTime today = DateTime.now().dayOfMonth().getDateTime();
        DateTime endOfMonth = DateTime.now().dayOfMonth().withMaximumValue();

        DateTime fromDate = today.minusMonths(1);
        DateTime toDate = endOfMonth.plusMonths(3);

        // Only the date part is sent, with a literal "Z" appended.
        String fromDateString = fromDate.toString("YYYY-MM-dd") + "Z";
        String toDateString = toDate.toString("YYYY-MM-dd") + "Z";

        u.a builder = new u.a();
        builder.t("https");
        builder.h("api.lufthansa.com");
        builder.b("v1");
        builder.b("flight_operations");
        builder.b("crew_services");
        builder.b("COMMON_DUTY_EVENTS");
        builder.c("fromDate", fromDateString);
        builder.c("toDate", toDateString);

        u fUrl = builder.d();
        return fUrl.G().toString();
    }

    public static boolean isAllowedAirline(String airlineCode) {
        // Exact, case-sensitive match against airlineCodes.
        return airlineCodes.contains(airlineCode);
    }
}
