package com.lorleria.shop.lib.common.http.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {
    @Test
    public void theFirstSessionCookieOfAHostComesBackFromANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.get("http://127.0.0.1/index.php");
        PersistentCookieStore store = new PersistentCookieStore(context);
        store.add(url, Cookie.parse(url, "sid=abc; Path=/; HttpOnly"));
        // The store's own rules: a persistent cookie, or a further one for a host it already holds, is not kept.
        store.add(url, Cookie.parse(url, "keep=1; Max-Age=3600"));
        store.add(url, Cookie.parse(url, "other=2"));

        List<Cookie> cookies = new PersistentCookieStore(context).get(url);
        assertEquals(1, cookies.size());
        Cookie cookie = cookies.get(0);
        assertEquals("sid", cookie.name());
        assertEquals("abc", cookie.value());
        assertEquals("127.0.0.1", cookie.domain());
        assertEquals("/", cookie.path());
        assertTrue(cookie.httpOnly() && cookie.hostOnly());
    }
}
