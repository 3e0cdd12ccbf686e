/*
 * Builds the two Lufthansa crew URLs and fetches the roster. fetchRosterBody hands a job to
 * AsyncJob that gets a date window from buildRosterUrl and sends a GET with the bearer token
 * through requestRosterResponse. A successful reply becomes its body string for the callback; any
 * failure becomes an empty Optional. buildAuthorizeUrl starts the PKCE login that
 * LufthansaTokenClient completes, and isAllowedAirline checks a code against a fixed list.
 */
package aero.followme.lufthansa;

import aero.followme.utilities.AsyncJob;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;

public class LufthansaRosterClient {

    /**
     * Codes accepted by isAllowedAirline, matched exactly and case-sensitively, so a lower-case or
     * null code is not found.
     */
    private static final List<String> airlineCodes = Arrays.asList("LH", "GEC");

    /**
     * Blocks on a synchronous OkHttp call, so it is only called from inside the AsyncJob body. A
     * non-2xx reply is still returned as present, which is why callers must check isSuccessful.
     * Only an IOException yields empty.
     */
    private static Optional<Response> requestRosterResponse(String token) {
        final String apiURLString = buildRosterUrl();

        String authHeader = "Bearer " + token;
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();

        builder.url(apiURLString);
        builder.get();
        builder.addHeader("Authorization", authHeader);


        Request request = builder.build();
        Log.d("LH-API", "roster request: " + request.toString());
        try {
            Response response = client.newCall(request).execute();
            return Optional.of(response);
        } catch (IOException ex) {
            Log.e("LH-API", ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            return Optional.empty();
        }
    }

    /**
     * The callback receives the body text or empty. A failed connection, a non-success status and
     * a failure while reading the body all end in the same logged error and empty result.
     */
    public static void fetchRosterBody(String token, AsyncJob.ResultConsumer<Optional<String>> callback) {
        AsyncJob.Builder<Optional<String>> builderRefresh = new AsyncJob.Builder<Optional<String>>();
        builderRefresh.setJob(() -> {
            Optional<Response> response = requestRosterResponse(token);
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            if (response.isPresent() && response.get().isSuccessful()) {
                try {
                    return Optional.of(response.get().body().string());
                } catch (Exception ex) {
                    crashlytics.recordException(ex);
                }
            }

            Log.e("LH-API", "Error fetching token");
            crashlytics.log("Error fetching token");
            crashlytics.recordException(new RuntimeException());

            return Optional.empty();
        });
        builderRefresh.setCallback(callback);
        AsyncJob<Optional<String>> asyncJob = builderRefresh.build();
        asyncJob.start();
    }

    /**
     * The challenge must be the S256 value of the verifier later passed to
     * LufthansaTokenClient.fetchTokenFromAuthCode, that is PkceUtils.sha256Base64 of it. The
     * redirect_uri must equal the one in the token request. A lufthansa.oauth.url system property
     * replaces the base host.
     */
    public static String buildAuthorizeUrl(String challenge) {

        HttpUrl.Builder builder = HttpUrl.get(System.getProperty("lufthansa.oauth.url", "https://oauth.lufthansa.com")).newBuilder();
        builder.addPathSegment("lhcrew");
        builder.addPathSegment("oauth");
        builder.addPathSegment("authorize");
        builder.addQueryParameter("response_type", "code");
        builder.addQueryParameter("redirect_uri", "followme://callback/");
        builder.addQueryParameter("scope", "https://cms.fra.dlh.de/publicCrewApi");
        builder.addQueryParameter("client_id", "YOUR_CLIENT_ID");
        builder.addQueryParameter("code_challenge", challenge);
        builder.addQueryParameter("code_challenge_method", "S256");
        builder.addQueryParameter("state", "notused");

        HttpUrl fUrl = builder.build();
        return fUrl.url().toString();
    }

    /**
     * The window runs from one month before now to three months past the end of this month. For a
     * call on day 15 of month M, fromDate is day 15 of M-1, and toDate is the last day of M moved
     * to M+3, with Joda clamping the day when M+3 is shorter. Each date gets a literal Z suffix,
     * and a lufthansa.api.url property replaces the base host.
     */
    private static String buildRosterUrl() {
        DateTime today = DateTime.now().dayOfMonth().getDateTime();
        DateTime endOfMonth = DateTime.now().dayOfMonth().withMaximumValue();

        DateTime fromDate = today.minusMonths(1);
        DateTime toDate = endOfMonth.plusMonths(3);

        String fromDateString = fromDate.toString("YYYY-MM-dd") + "Z";
        String toDateString = toDate.toString("YYYY-MM-dd") + "Z";

        HttpUrl.Builder builder = HttpUrl.get(System.getProperty("lufthansa.api.url", "https://api.lufthansa.com")).newBuilder();
        builder.addPathSegment("v1");
        builder.addPathSegment("flight_operations");
        builder.addPathSegment("crew_services");
        builder.addPathSegment("COMMON_DUTY_EVENTS");
        builder.addQueryParameter("fromDate", fromDateString);
        builder.addQueryParameter("toDate", toDateString);

        HttpUrl fUrl = builder.build();
        return fUrl.url().toString();
    }

    public static boolean isAllowedAirline(String airlineCode) {
        return airlineCodes.contains(airlineCode);
    }
}
