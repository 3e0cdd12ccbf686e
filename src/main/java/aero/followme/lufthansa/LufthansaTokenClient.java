/*
 * Obtains and stores OAuth tokens for the crew API. Both public methods run on an AsyncJob and
 * share requestAndStoreToken; they differ only in the form body, which holds either an
 * authorization code with its PKCE verifier or a refresh token. postTokenRequest posts that body
 * with client basic credentials, and parseTokenResponse validates the JSON into a
 * LufthansaAPIToken. The token is then written to Realm, and its access token string reaches the
 * callback as an Optional.
 */
package aero.followme.lufthansa;

import aero.followme.controller.RepositoryProvider;
import aero.followme.data.local.model.LufthansaAPIToken;
import aero.followme.utilities.AsyncJob;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.Realm;

import java.util.Optional;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class LufthansaTokenClient {
    /**
     * The token parameter is the authorization code from the redirect, and codeVerifier must be
     * the value whose hash went into buildAuthorizeUrl.
     */
    public static void fetchTokenFromAuthCode(String token, String codeVerifier, AsyncJob.ResultConsumer<Optional<String>> callback) {
        AsyncJob.Builder<Optional<String>> builderRefresh = new AsyncJob.Builder<Optional<String>>();
        builderRefresh.setJob(() -> {
            RequestBody body = buildAuthCodeRequest(token, codeVerifier);
            return requestAndStoreToken(body);
        });
        builderRefresh.setCallback(callback);
        AsyncJob<Optional<String>> asyncJob = builderRefresh.build();
        asyncJob.start();
    }

    /**
     * Follows the same flow as the authorization-code exchange but with a refresh_token grant; the
     * callback gets the new access token or empty.
     */
    public static void refreshAccessToken(String refreshToken, AsyncJob.ResultConsumer<Optional<String>> callback) {
        AsyncJob.Builder<Optional<String>> builderRefresh = new AsyncJob.Builder<Optional<String>>();
        builderRefresh.setJob(() -> {
            RequestBody body = buildRefreshRequest(refreshToken);
            return requestAndStoreToken(body);
        });
        builderRefresh.setCallback(callback);
        AsyncJob<Optional<String>> asyncJob = builderRefresh.build();
        asyncJob.start();
    }

    /**
     * Returns the access token even when saving it fails, because the Realm error is swallowed.
     * copyToRealmOrUpdate inserts the token or overwrites the stored object with the same primary
     * key.
     */
    private static Optional<String> requestAndStoreToken(RequestBody body) {
        final String apiURLString = tokenUrl();
        Optional<LufthansaAPIToken> optionalToken = parseTokenResponse(postTokenRequest(apiURLString, body));

        // persist the received token
        optionalToken.ifPresent(token -> {
            try (Realm realm = RepositoryProvider.getRealm()){
                realm.executeTransaction(r -> {
                    LufthansaAPIToken realmToken = r.copyToRealmOrUpdate(token);
                });
            } catch (Exception ex) {}
        });

        return optionalToken.map(token -> token.getToken());
    }

    private static RequestBody buildRefreshRequest(String token) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("grant_type", "refresh_token");
        builder.add("client_id", "YOUR_CLIENT_ID");
        builder.add("refresh_token", token);
        return builder.build();
    }

    /**
     * redirect_uri must repeat the value sent in the authorize URL for the code exchange to match.
     */
    private static RequestBody buildAuthCodeRequest(String token, String codeVerifier) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("grant_type", "authorization_code");
        builder.add("client_id", "YOUR_CLIENT_ID");
        builder.add("redirect_uri", "followme://callback/");
        builder.add("code", token);
        builder.add("code_verifier", codeVerifier);
        return builder.build();
    }

    private static String tokenUrl() {
        HttpUrl.Builder builder = HttpUrl.get(System.getProperty("lufthansa.oauth.url", "https://oauth.lufthansa.com")).newBuilder();
        builder.addPathSegment("lhcrew");
        builder.addPathSegment("oauth");
        builder.addPathSegment("token");

        HttpUrl fUrl = builder.build();
        return fUrl.url().toString();
    }

    /**
     * Accepts the reply only when it is 2xx, token_type is exactly lowercase bearer, and
     * access_token, refresh_token, expires_in and scope are all present. A null response, a parse
     * error or any other case is logged and recorded and yields empty. The try-with-resources
     * closes the body on every path that reads it.
     */
    private static Optional<LufthansaAPIToken> parseTokenResponse(Response response) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        if (response != null && response.isSuccessful()) {
            try (ResponseBody body = response.body()) {
                String responseString = body.string();
                Log.d("LH-API", "Token response received");
                JsonObject json = JsonParser.parseString(responseString).getAsJsonObject();

                JsonElement accessTokenObject = json.get("access_token");
                JsonElement tokenTypeObject = json.get("token_type");
                JsonElement refreshTokenObject = json.get("refresh_token");
                JsonElement expiresInObject = json.get("expires_in");
                JsonElement scopeObject = json.get("scope");

                if (accessTokenObject != null && tokenTypeObject != null && "bearer".equals(tokenTypeObject.getAsString())
                        && refreshTokenObject != null && scopeObject != null && expiresInObject != null) {

                    LufthansaAPIToken token = new LufthansaAPIToken();
                    token.setType(1);
                    token.setToken(accessTokenObject.getAsString());
                    // expires_in is in seconds and is turned into an absolute UTC epoch time in
                    // milliseconds; for expires_in 3600 the expiry is now plus 3,600,000 ms.
                    token.setExpirationTime(DateTime.now(DateTimeZone.UTC).getMillis() + expiresInObject.getAsLong() * 1000L);
                    token.setRefreshToken(refreshTokenObject.getAsString());
                    token.setScope(scopeObject.getAsString());

                    return Optional.of(token);
                } else {
                    Log.e("LH-API", "Token response data not valid");
                    crashlytics.log("LH-API Token response data not valid");
                    crashlytics.recordException(new RuntimeException());
                }
            } catch (Exception ex) {
                Log.e("LH-API", "Exception requesting token: " + ex.getMessage());
                crashlytics.recordException(ex);
                crashlytics.recordException(new RuntimeException());
            }
        } else {
            String message = response != null ? response.message() : "unknown";
            Log.e("LH-API", "Error fetching token: " + message);
            crashlytics.log("LH-API" + message);
            crashlytics.recordException(new RuntimeException());
        }

        return Optional.empty();
    }

    /**
     * Returns null instead of throwing when building or executing the call fails, and
     * parseTokenResponse treats null as a failed request. The response is passed on still open,
     * and parseTokenResponse closes its body.
     */
    private static Response postTokenRequest(String apiURLString, RequestBody body) {
        OkHttpClient client = new OkHttpClient();
        try {
            String authHeader = Credentials.basic("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
            Request.Builder builder = new Request.Builder();

            builder.url(apiURLString);
            builder.post(body);
            builder.addHeader("Content-type", "application/x-www-form-urlencoded");
            builder.addHeader("Authorization", authHeader);

            Request request = builder.build();
            Log.d("LH-API", "token request: " + body.toString());
            return client.newCall(request).execute();
        } catch (Exception ex) {
            Log.e("LH-API", ex.getMessage() != null ? ex.getMessage() : "");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return null;
    }



}
