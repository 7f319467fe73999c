/*
 * Keeps OkHttp cookies in memory, grouped by request host, and mirrors them into the private
 * "user" SharedPreferences so they survive restarts. Preferences hold two kinds of entries: a host
 * key maps to a comma-joined list of name@domain keys, and each name@domain key maps to the
 * hex-encoded Java serialization of a SerializableCookie. The constructor rebuilds the host map
 * from those entries, add updates the map and rewrites both entries, and get copies out a host's
 * cookies.
 */
package com.lorleria.shop.lib.common.http.cookie

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.lorleria.shop.lib.common.notNullOrBlank

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Cookie
import okhttp3.HttpUrl

class PersistentCookieStore(context: Context) {
    private val userPreference = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    /**
     * The outer key is the request host and the inner key is name@domain. A cookie therefore
     * replaces an earlier one only when both name and domain match.
     */
    private val cookies = LinkedHashMap<String, ConcurrentHashMap<String, Cookie>>()

    init {
        // Every String preference is split as if it were a host list. Split names that have no
        // stored value are skipped.
        for (entry: Map.Entry<String, Any?> in userPreference.all.entries) {
            if (entry.value != null && entry.value is String) {
                val cookieNames = (entry.value as String).split(",").toTypedArray()
                for (name in cookieNames) {
                    val encodedCookie = userPreference.getString(name, null)
                    if (encodedCookie != null) {
                        val decodeCookie = decodeCookie(encodedCookie)
                        if (decodeCookie != null) {
                            if (!cookies.containsKey(entry.key)) {
                                cookies[entry.key] = ConcurrentHashMap()
                            }
                            cookies[entry.key]?.put(name, decodeCookie)

                        }
                    }

                }
            }
        }
    }

    private fun decodeCookie(cookie: String?): Cookie? {
        if (cookie.notNullOrBlank()) {
            // Each pair of hex digits becomes one byte, the reverse of byteArrayToHexString.
            val bytes = hexStringToByteArray(cookie!!)
            val byteArrayInputStream = ByteArrayInputStream(bytes)
            var cookie: Cookie? = null
            try {
                val objectInputStream = ObjectInputStream(byteArrayInputStream)
                // Deserialization runs SerializableCookie.readObject, which builds the cookie that
                // getCookie returns. Any failure, including a bad cast, yields null.
                cookie = (objectInputStream.readObject() as SerializableCookie).getCookie()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cookie
        }
        return null
    }

    /**
     * Pairs are decoded high nibble first, so "4A" gives 4 × 16 + 10 = 74. With an odd length, the
     * final i + 1 index throws, the exception is caught, and the bytes decoded so far are
     * returned.
     */
    private fun hexStringToByteArray(hexString: String): ByteArray {
        val len = hexString.length
        val data = ByteArray(len / 2)
        try {
            var i = 0
            while (i < len) {
                data[i / 2] = ((Character.digit(hexString[i], 16) shl 4)
                        + Character.digit(hexString[i + 1], 16)).toByte()
                i += 2
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data

    }

    fun add(url: HttpUrl, cookie: Cookie) {
        val name = cookie.name + "@" + cookie.domain
        val host = url.host
        // A cookie that has not expired, session or persistent, is stored in its host's map,
        // replacing one of the same name@domain; an expired one (the server deleting it) is removed
        // from that map, and the map is what gets saved as the host list.
        if (cookie.expiresAt > System.currentTimeMillis()) {
            if (!cookies.containsKey(host)) {
                cookies[host] = ConcurrentHashMap()
            }
            cookies[host]?.put(name, cookie)
        } else {
            if (cookies.containsKey(host)) {
                cookies[host]?.remove(name)
            }
        }

        // The host list is rewritten with the map's current keys, so a removed cookie drops out of
        // it.
        val prefsWriter = userPreference.edit()
        if (cookies[host] != null) {
            prefsWriter.putString(url.host, TextUtils.join(",", cookies[host]!!.keys))
        }
        // The encoded cookie is written even when it was expired and removed. Because its key is
        // no longer in the host list, init will not load it again.
        prefsWriter.putString(name, encodeCookie(SerializableCookie(cookie)))
        prefsWriter.apply()
    }

    /**
     * An empty string returned on IOException is treated as blank by decodeCookie, so that entry
     * decodes to null.
     */
    private fun encodeCookie(cookie: SerializableCookie): String {
        val os = ByteArrayOutputStream()
        try {
            val outputStream = ObjectOutputStream(os)
            outputStream.writeObject(cookie)
        } catch (e: IOException) {
            return ""
        }

        val bytes = os.toByteArray()
        return byteArrayToHexString(bytes)
    }

    /**
     * Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes "FF" and 10 is padded
     * to "0A". Character.digit reads either case on the way back.
     */
    private fun byteArrayToHexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (element in bytes) {
            val v = element.toInt() and 0xFF
            if (v < 16) {
                sb.append('0')
            }
            sb.append(Integer.toHexString(v))
        }
        return sb.toString().uppercase(Locale.US)
    }

    /**
     * Returns a new list, so callers cannot change the stored map through it.
     */
    fun get(url: HttpUrl): List<Cookie> {
        val ret = mutableListOf<Cookie>()
        if (cookies.containsKey(url.host)) {
            ret.addAll(cookies[url.host]!!.values)
        }
        return ret
    }
}
