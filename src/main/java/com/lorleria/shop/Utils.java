package com.lorleria.shop;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorleria.shop.lib.common.utils.MD5Util;
import com.lorleria.shop.lib.common.utils.NetworkUtil;

import java.util.Locale;

/**
 * The web login pair u/k kept in the app's preferences, the network check, and the MD5 that signs WeChat Pay requests.
 */
public class Utils {
    /**
     * A preferences file private to the app. The key names are chosen by the callers.
     */
    private static final String PREFS = "shop";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when none is stored. */
    public static String getSharedString(Context context, String key) {
        // The "" default means an absent key cannot be told apart from a stored "".
        return prefs(context).getString(key, "");
    }

    public static void putShared(Context context, String key, String value) {
        // apply() writes to disk in the background. The new value can be read back at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.INSTANCE.isConnected();
    }

    /** The MD5 of the text as 32 upper-case hex digits (WeChat Pay's sign). */
    public static String MD5encrypt(String text) {
        // MD5Util returns lower case. Locale.ROOT keeps the upper-casing the same on every device
        // locale.
        return MD5Util.INSTANCE.passwordToMD5(text).toUpperCase(Locale.ROOT);
    }
}
