/*
 * OkHttp cookie jar for the crew-portal import. OkHttp calls saveFromResponse after each response
 * and loadForRequest before each request. Both work on the shared DefaultHeaders cache under this
 * object's lock, while ContextCredentialStore mirrors the persistent cookies so they survive a
 * restart. Expired cookies are dropped lazily, only when the next request scans the cache.
 */
package aero.followme.ui.customobjects.main.activities.craimport.http;

import aero.followme.ui.customobjects.main.activities.craimport.http.auth.ContextCredentialStore;
import aero.followme.ui.customobjects.main.activities.craimport.http.headers.DefaultHeaders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the crew-portal session cookies between the import's HTTP calls: every cookie goes to the
 * in-memory cache, persistent ones also to the store, which seeds the cache on creation.
 */
public class CraHttpAdapter implements CookieJar {
    /**
     * Holds every live cookie, session and persistent; all access goes through the synchronized
     * methods.
     */
    private final DefaultHeaders cache;
    private final ContextCredentialStore store;

    public CraHttpAdapter(DefaultHeaders cache, ContextCredentialStore store) {
        this.cache = cache;
        this.store = store;
        // Seeding happens once, here; stored cookies that have expired since they were saved enter
        // the cache and are dropped by the first loadForRequest.
        this.cache.addAll(store.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Cookies that arrive already expired, as servers send to delete one, are cached and
        // stored like the others and vanish at the next loadForRequest.
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Session cookies stay in memory only, so they are lost when the process ends.
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        store.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Session cookies carry OkHttp's far-future expiry and never land here; a cookie
            // expiring exactly now still counts as live.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                // Removing through the iterator deletes the entry from the cache map itself.
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        // Purged cookies are also deleted from the store, so a restart does not load them again.
        store.removeAll(expired);
        return matching;
    }
}
