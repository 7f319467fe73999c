/*
 * Checks the Preference-backed Profile and DownloadPreference. Values are stored Base64-encoded in
 * the common_preference and user_preference files and are read back typed. clearUser empties only
 * the user values, and a type that Preference does not support throws. Profile is a singleton, so
 * values set here stay in its preferences across tests.
 */
package com.lorleria.shop.lib.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Profile profile = Profile.INSTANCE;

    @Test
    public void valuesSurviveARoundTripAsBase64AndClearUserKeepsTheCommonOnes() {
        profile.setSystemTime(123L);
        profile.setFirstVisit(false);
        profile.setSplashImageUrl("splash.png");
        profile.setNightMode(true);
        profile.setToken("t1");
        profile.setRefreshToken("r1");
        profile.setH5Key("k1");
        profile.setH5Id("i1");
        // Reads the raw SharedPreferences: 123L is stored as base64("123") in common_preference,
        // and the token as base64("t1") in user_preference.
        assertEquals(base64("123"), app.getSharedPreferences("common_preference", 0).getString("systemTimeMillis", null));
        assertEquals(base64("t1"), app.getSharedPreferences("user_preference", 0).getString("token", null));
        assertEquals(123L, profile.getSystemTime());
        assertFalse(profile.getFirstVisit());
        assertEquals("splash.png", profile.getSplashImageUrl());
        assertTrue(profile.getNightMode() && profile.isLogin());
        assertEquals("t1 r1 k1 i1", String.join(" ", profile.getToken(), profile.getRefreshToken(), profile.getH5Key(), profile.getH5Id()));

        // clearUser empties the token, refresh token, H5 key and H5 id, which turns isLogin false,
        // and leaves the common values as they were.
        profile.clearUser();
        assertEquals("   ", String.join(" ", profile.getToken(), profile.getRefreshToken(), profile.getH5Key(), profile.getH5Id()));
        assertFalse(profile.isLogin());
        assertEquals(123L, profile.getSystemTime());
        assertFalse(profile.getFirstVisit());
        assertEquals("splash.png", profile.getSplashImageUrl());
        assertTrue(profile.getNightMode());

        DownloadPreference.INSTANCE.setLocalPath("http://127.0.0.1/a.apk", "/files/a.apk");
        assertEquals("/files/a.apk", DownloadPreference.INSTANCE.getLocalPath("http://127.0.0.1/a.apk"));
        // An unknown URL gives an empty string rather than null.
        assertEquals("", DownloadPreference.INSTANCE.getLocalPath("http://127.0.0.1/b.apk"));
    }

    @Test
    public void anUnsupportedTypeThrows() {
        profile.setSplashImageUrl("splash.png");
        // An ArrayList default is a type Preference cannot store, so both get and set throw; the
        // key is the splash URL's.
        Preference<Object> list = new Preference<>(Preference.NAME_COMMON, Preference.KEY_SPLASH_IMAGE_URL, new ArrayList<>());
        // delegatedProperties[2] is passed only as the property argument that getValue and
        // setValue take.
        assertThrows(IllegalArgumentException.class, () -> list.getValue(profile, Profile.delegatedProperties[2]));
        assertThrows(IllegalArgumentException.class, () -> list.setValue(profile, Profile.delegatedProperties[2], new ArrayList<>()));
        // The rejected set left the stored splash URL unchanged.
        assertEquals("splash.png", profile.getSplashImageUrl());
    }

    private static String base64(String text) {
        // NO_WRAP leaves off the trailing newline, so the text can be compared with the stored
        // value.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
