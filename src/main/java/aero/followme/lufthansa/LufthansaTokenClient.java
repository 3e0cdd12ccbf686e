package aero.followme.lufthansa;

import aero.followme.controller.RepositoryProvider;
import aero.followme.data.local.model.LufthansaAPIToken;
import aero.followme.utilities.AsyncJob;

import android.util.Log;

import com.google.firebase.crashlytics.c;

import f.c.e.l_2;
import f.c.e.o;
import f.c.e.q;

import io.realm.w;

import java.util.Optional;

import k.b0;
import k.c0;
import k.d0;
import k.e0;
import k.n;
import k.r;
import k.u;
import k.y;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Exchanges an authorization code or a refresh token for an access token, stores each token that
 * parses as valid, and hands the access string to the callback.
 */
public class LufthansaTokenClient {
    /**
     * token is the authorization code. codeVerifier must be the plain verifier whose S256
     * challenge was sent in the authorize URL. The callback gets an empty Optional on any failure.
     */
    public static void fetchTokenFromAuthCode(String token, String codeVerifier, AsyncJob.Callback2<Optional<String>> callback) {
        AsyncJob.Builder<Optional<String>> builderRefresh = new AsyncJob.Builder<Optional<String>>();
        builderRefresh.setJob(() -> {
            c0 body = buildAuthCodeRequest(token, codeVerifier);
            return requestAndStoreToken(body);
        });
        builderRefresh.setCallback(callback);
        AsyncJob<Optional<String>> asyncJob = builderRefresh.build();
        asyncJob.start2();
    }

    /**
     * Same flow as fetchTokenFromAuthCode, but uses the refresh_token grant.
     */
    public static void refreshAccessToken(String refreshToken, AsyncJob.Callback2<Optional<String>> callback) {
        AsyncJob.Builder<Optional<String>> builderRefresh = new AsyncJob.Builder<Optional<String>>();
        builderRefresh.setJob(() -> {
            c0 body = buildRefreshRequest(refreshToken);
            return requestAndStoreToken(body);
        });
        builderRefresh.setCallback(callback);
        AsyncJob<Optional<String>> asyncJob = builderRefresh.build();
        asyncJob.start2();
    }

    private static Optional<String> requestAndStoreToken(c0 body) {
        final String apiURLString = tokenUrl();
        // A null response is possible here and counts as a failure in parseTokenResponse.
        Optional<LufthansaAPIToken> optionalToken = parseTokenResponse(postTokenRequest(apiURLString, body));

        // persist the received token
        optionalToken.ifPresent(token -> {
            // Storing is tried only when parsing succeeded. A failure while storing does not
            // change the value returned below.
            try (w realm = RepositoryProvider.getRealm()){
                realm.P0(r -> {
                    LufthansaAPIToken realmToken = r.H0(token);
                });
            } catch (Exception ex) {}
        });

        return optionalToken.map(token -> token.getToken());
    }

    private static c0 buildRefreshRequest(String token) {
        r.a builder = new r.a();
        builder.a("grant_type", "refresh_token");
        builder.a("client_id", "YOUR_CLIENT_ID");
        builder.a("refresh_token", token);
        return builder.c();
    }

    private static c0 buildAuthCodeRequest(String token, String codeVerifier) {
        r.a builder = new r.a();
        builder.a("grant_type", "authorization_code");
        builder.a("client_id", "YOUR_CLIENT_ID");
        // OAuth requires this to match the redirect_uri sent in buildAuthorizeUrl, or the code
        // exchange is refused.
        builder.a("redirect_uri", "followme://callback/");
        builder.a("code", token);
        builder.a("code_verifier", codeVerifier);
        return builder.c();
    }

    private static String tokenUrl() {
        u.a builder = new u.a();
        builder.t("https");
        builder.h("oauth.lufthansa.com");
        builder.b("lhcrew");
        builder.b("oauth");
        builder.b("token");

        u fUrl = builder.d();
        return fUrl.G().toString();
    }

    /**
     * Returns a token only for a successful response whose JSON has access_token, refresh_token,
     * scope, expires_in and a token_type of exactly "bearer" (case-sensitive). Every other case is
     * logged and reported, then yields empty. A null response is reported with the message
     * "unknown".
     */
    private static Optional<LufthansaAPIToken> parseTokenResponse(d0 response) {
        c crashlytics = c.a();

        if (response != null && response.K()) {
            try (e0 body = response.a()) {
                String responseString = body.string();
                Log.d("LH-API", "Token response received");
                o json = q.c(responseString).h();

                l_2 accessTokenObject = json.K("access_token");
                l_2 tokenTypeObject = json.K("token_type");
                l_2 refreshTokenObject = json.K("refresh_token");
                l_2 expiresInObject = json.K("expires_in");
                l_2 scopeObject = json.K("scope");

                if (accessTokenObject != null && tokenTypeObject != null && "bearer".equals(tokenTypeObject.t())
                        && refreshTokenObject != null && scopeObject != null && expiresInObject != null) {

                    LufthansaAPIToken token = new LufthansaAPIToken();
                    token.setType(1);
                    token.setToken(accessTokenObject.t());
                    // expires_in is in seconds and is stored as an absolute UTC time in
                    // milliseconds. Example: now = 1,000,000 ms and expires_in = 3600 gives
                    // 1,000,000 + 3,600,000 = 4,600,000.
                    token.setExpirationTime(DateTime.now(DateTimeZone.UTC).getMillis() + expiresInObject.o() * 1000L);
                    token.setRefreshToken(refreshTokenObject.t());
                    token.setScope(scopeObject.t());

                    return Optional.of(token);
                } else {
                    Log.e("LH-API", "Token response data not valid: " + responseString);
                    crashlytics.c("LH-API Token response data not valid: " + responseString);
                    crashlytics.d(new RuntimeException());
                }
            } catch (Exception ex) {
                Log.e("LH-API", "Exception requesting token: " + ex.getMessage());
                crashlytics.d(ex);
                crashlytics.d(new RuntimeException());
            }
        } else {
            String message = response != null ? response.O() : "unknown";
            Log.e("LH-API", "Error fetching token: " + message);
            crashlytics.c("LH-API" + message);
            crashlytics.d(new RuntimeException());
        }

        return Optional.empty();
    }

    /**
     * Returns null instead of throwing when the request cannot be built or sent. The client
     * credentials go in the Authorization header, and client_id is also sent in the form body.
     */
    private static d0 postTokenRequest(String apiURLString, c0 body) {
        y client = new y();
        try {
            String authHeader = n.a("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
            b0.a builder = new b0.a();

            builder.k(apiURLString);
            builder.h(body);
            builder.a("Content-type", "application/x-www-form-urlencoded");
            builder.a("Authorization", authHeader);

            b0 request = builder.b();
            Log.d("LH-API", "token request: " + body.toString());
            return client.b(request).execute();
        } catch (Exception ex) {
            Log.e("LH-API", ex.getMessage() != null ? ex.getMessage() : "");
            c.a().d(ex);
        }
        return null;
    }



}
