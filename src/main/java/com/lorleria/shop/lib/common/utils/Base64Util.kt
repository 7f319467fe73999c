package com.lorleria.shop.lib.common.utils

import android.util.Base64

/**
 * UTF-8 text to and from Base64, without line breaks; "" stays "".
 */
object Base64Util {
    /**
     * In Kotlin, toByteArray and String(ByteArray) both default to UTF-8.
     */
    fun encode(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    fun decode(text: String): String = String(Base64.decode(text, Base64.NO_WRAP))
}
