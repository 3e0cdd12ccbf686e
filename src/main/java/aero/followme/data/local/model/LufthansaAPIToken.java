/*
 * Holds an API token with its refresh token, scope, code verifier and expiration time in epoch
 * milliseconds. It is a Realm record keyed by type, so each type holds at most one stored token.
 * It is marked for Parceler bean serialization, and isExpired compares its expiry with the current
 * UTC time.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.BEAN, analyze = { LufthansaAPIToken.class })
public class LufthansaAPIToken extends RealmObject {

    // Values for type; since type is the primary key, a crew token and an operations token are
    // stored as separate records.
    public static final int TYPE_CREW        = 1;
    public static final int TYPE_OPERATIONS  = 2;

    private String codeVerifier;
    private long expirationTime;
    private String scope;

    @PrimaryKey
    private int type;

    private String token;
    private String refreshToken;

    public LufthansaAPIToken() {
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    // A token counts as expired 10 seconds before its actual expiration time
    public boolean isExpired() {
        // With expirationTime at now plus 5000 ms, 5000 is less than 10000, so this reports
        // expired; at now plus 15000 it does not.
        return expirationTime < DateTime.now(DateTimeZone.UTC).getMillis() + 10000;
    }

    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    // Copies every field into a new instance, which the DAO uses to return a token that Realm does
    // not manage.
    public LufthansaAPIToken(LufthansaAPIToken token) {
        this.type           = token.getType();
        this.token          = token.getToken();
        this.expirationTime = token.getExpirationTime();
        this.refreshToken   = token.getRefreshToken();
        this.scope          = token.getScope();
        this.codeVerifier   = token.getCodeVerifier();
    }

}
