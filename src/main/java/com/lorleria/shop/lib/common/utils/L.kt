/*
 * Thin wrappers over android.util.Log, gated by HttpConstant.IS_DEBUG. The flag is read on each
 * call, so changing it at runtime turns logging on or off.
 */
package com.lorleria.shop.lib.common.utils

import android.util.Log
import com.lorleria.shop.lib.common.http.HttpConstant

/**
 * Logs only in a debug build.
 */
object L {
    private const val TAG = "L"

    fun d(tag: String, msg: String) {
        if (HttpConstant.IS_DEBUG) Log.d(tag, msg)
    }

    fun i(tag: String, msg: String?) {
        // toString turns a null message into the text "null".
        if (HttpConstant.IS_DEBUG) Log.i(tag, msg.toString())
    }

    fun e(msg: String) = e(TAG, msg)

    fun e(tag: String, msg: String?) {
        if (HttpConstant.IS_DEBUG) Log.e(tag, msg.toString())
    }

    fun e(tag: String, msg: String?, tr: Throwable) {
        if (HttpConstant.IS_DEBUG) Log.e(tag, msg, tr)
    }
}
