/*
 * Deletes what the system WebView stores for this app, including its files on disk, and then
 * relaunches the app in a fresh task.
 */
package com.lorleria.shop.lib.common.utils

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebStorage
import java.io.File

class CacheManagerUtil(private val context: Context) {
    /**
     * Clears the WebView's cache, storage, databases and cookies, then restarts the app at its
     * launcher screen.
     */
    fun clearWebViewCache() {
        WebStorage.getInstance().deleteAllData()
        // With a null callback the removal runs asynchronously and its result is ignored.
        CookieManager.getInstance().removeAllCookies(null)
        context.deleteDatabase("webview.db")
        context.deleteDatabase("webviewCache.db")
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        File(context.applicationInfo.dataDir, "app_webview").deleteRecursively()
        // NEW_TASK is needed when context is not an Activity, and CLEAR_TASK drops the old
        // activities. Without a launch intent nothing restarts.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
