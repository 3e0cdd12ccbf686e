/*
 * Provides the PKCE pieces used by the login flow: a random verifier, its URL-safe Base64 form,
 * and the S256 challenge derived from it.
 */
package aero.followme.lufthansa;

import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PkceUtils {
    /**
     * Hashes the ASCII bytes of the string, so callers pass the already encoded verifier text; the
     * 32-byte digest encodes to 43 characters. Either checked exception is recorded and an empty
     * string is returned.
     */
    public static String sha256Base64(String s) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        try {
            byte[] bytes = s.getBytes("US-ASCII");
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(bytes, 0, bytes.length);
            byte[] digestBytes = digest.digest();
            return base64UrlEncode(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            crashlytics.recordException(e);
            return "";
        } catch (UnsupportedEncodingException e) {
            crashlytics.recordException(e);
            return "";
        }
    }

    /**
     * Produces 32 random bytes, which base64UrlEncode turns into 43 characters without padding.
     */
    public static byte[] randomVerifier() {
        SecureRandom random = new SecureRandom();
        byte[] verifier = new byte[32];
        random.nextBytes(verifier);
        return verifier;
    }

    public static String base64UrlEncode(byte[] bytes) {
        String text =  Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        return text;
    }
}
