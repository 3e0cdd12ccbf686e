/*
 * Keeps cookies in insertion order and hands them out through an iterator whose remove deletes
 * from the map, which CraHttpAdapter uses to purge expired ones; the class has no locking of its
 * own.
 */
package aero.followme.ui.customobjects.main.activities.craimport.http.headers;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * In-memory cookie cache of the crew-portal client. A cookie replaces the one with the same name,
 * domain and path, as a browser does.
 */
public class DefaultHeaders implements Iterable<Cookie> {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    private static String key(Cookie cookie) {
        // Secure and host-only flags are part of the key, so two cookies that differ only in those
        // are both kept.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure() + "|" + cookie.hostOnly();
    }

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Replacing an existing key keeps that entry's original place in the order.
            cookies.put(key(cookie), cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
