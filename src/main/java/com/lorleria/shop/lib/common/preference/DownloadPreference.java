/*
 * Maps download URLs to local file paths in a private SharedPreferences file named "download".
 * Both key and value go through Base64Util.encode before storing, and the path is decoded on read.
 * The file is opened once in the static initializer through ContextUtil, so that context must be
 * available before this class is first touched.
 */
package com.lorleria.shop.lib.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorleria.shop.lib.common.utils.Base64Util;
import com.lorleria.shop.lib.common.utils.ContextUtil;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadPreference {
    public static final DownloadPreference INSTANCE;
    private static final SharedPreferences sp;

    static {
        DownloadPreference downloadPreference = new DownloadPreference();
		INSTANCE = downloadPreference;
        // Runs during class initialization. If ContextUtil has no context yet, the failure occurs
        // the first time INSTANCE is touched.
        SharedPreferences sharedPreferences = ContextUtil.INSTANCE.getContext().getSharedPreferences("download", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "ContextUtil.getContext()\u2026d\", Context.MODE_PRIVATE)");
        sp = sharedPreferences;
    }

    private DownloadPreference() {
    }

    public final void setLocalPath(String url, String localPath) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(localPath, "localPath");
        // The URL is encoded to form the key, so getLocalPath must encode the same URL the same
        // way to find the entry. apply writes asynchronously.
        sp.edit().putString(Base64Util.INSTANCE.encode(url), Base64Util.INSTANCE.encode(localPath)).apply();
    }

    public final String getLocalPath(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Base64Util base64Util = Base64Util.INSTANCE;
        // A missing entry, or a stored null, is read as an empty string and then passed to decode.
        String string = sp.getString(base64Util.encode(url), "");
		return base64Util.decode(string != null ? string : "");
    }
}
