/*
 * Checks that PersistentCookieStore keeps session and persistent cookies for a URL and replaces a
 * cookie by name on a second add. It also checks that a new store built on the same Context gives
 * the same cookies back, with their attributes.
 */
package com.lorleria.shop.lib.common.http.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {
    @Test
    public void sessionAndPersistentCookiesAreKeptAndReplacedAndComeBackFromANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.get("http://127.0.0.1/index.php");
        PersistentCookieStore store = new PersistentCookieStore(context);
        store.add(url, Cookie.parse(url, "sid=abc; Path=/; HttpOnly"));
        store.add(url, Cookie.parse(url, "keep=1; Max-Age=3600"));
        store.add(url, Cookie.parse(url, "other=2"));
        // Same name, domain and path as the first sid, so it replaces that cookie: three cookies
        // remain, with sid=def.
        store.add(url, Cookie.parse(url, "sid=def; Path=/; HttpOnly"));

        // The first pass reads the original store; the second reads a fresh store, which has to
        // load the cookies back.
        for (PersistentCookieStore each : List.of(store, new PersistentCookieStore(context))) {
            Map<String, String> sent = new TreeMap<>();
            for (Cookie cookie : each.get(url)) {
                sent.put(cookie.name(), cookie.value());
            }
            assertEquals(Map.of("sid", "def", "keep", "1", "other", "2"), sent);
        }
        Cookie cookie = new PersistentCookieStore(context).get(url).stream().filter(c -> c.name().equals("sid")).findFirst().get();
        assertEquals("127.0.0.1", cookie.domain());
        assertEquals("/", cookie.path());
        assertTrue(cookie.httpOnly() && cookie.hostOnly());
    }
}
