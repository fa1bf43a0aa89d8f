package com.melderia.melderia_lib_v1.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar that keeps the cookies in memory per host. The store is shared by every instance,
 * because each OKHttpClientManager.initOkHttpClient call builds a new client with a new jar.
 */
public class CookiesManager implements CookieJar {

    private static final Map<String, List<Cookie>> COOKIE_STORE = new HashMap<>();

    /**
     * A cookie replaces the stored one with the same name, domain and path; an expired one (e.g.
     * Max-Age=0) only removes it.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        synchronized (COOKIE_STORE) {
            List<Cookie> stored = COOKIE_STORE.get(url.host());
            if (stored == null) {
                stored = new ArrayList<>();
                COOKIE_STORE.put(url.host(), stored);
            }
            long now = System.currentTimeMillis();
            for (Cookie cookie : cookies) {
                Iterator<Cookie> it = stored.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > now) {
                    stored.add(cookie);
                }
            }
        }
    }

    /**
     * The host's unexpired cookies whose path and secure flag fit the url.
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        synchronized (COOKIE_STORE) {
            List<Cookie> stored = COOKIE_STORE.get(url.host());
            if (stored == null) {
                return result;
            }
            long now = System.currentTimeMillis();
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() <= now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
