/*
 * Saves, reloads and deletes crew-portal cookies in a private SharedPreferences file. Each entry's
 * key rebuilds a URL plus the cookie name, and its value is the cookie's header text, so loadAll
 * can parse the text back against that URL. Each call batches its writes in one editor and applies
 * them asynchronously.
 */
package aero.followme.ui.customobjects.main.activities.craimport.http.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Persistent part of the crew-portal cookie jar: cookies with an expiry, kept in the app's
 * SharedPreferences as their Set-Cookie text, keyed by name, domain and path.
 */
public class ContextCredentialStore {
    private static final String PREFS_NAME = "CraImportCookies";
    private final SharedPreferences preferences;

    public ContextCredentialStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            HttpUrl url = HttpUrl.parse(entry.getKey().substring(0, entry.getKey().lastIndexOf('|')));
            // The URL gives Cookie.parse the host and scheme to check the stored text against; a
            // non-string value, a URL that does not parse or text that Cookie.parse rejects is
            // skipped without error.
            Cookie cookie = url != null && entry.getValue() instanceof String ? Cookie.parse(url, (String) entry.getValue()) : null;
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), cookie.toString());
        }
        // apply writes in the background, and all puts of one call land together.
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            // Removing a key that was never saved, such as a session cookie's, changes nothing.
            editor.remove(key(cookie));
        }
        editor.apply();
    }
}
