package com.lorleria.shop.lib.common.utils

import java.security.MessageDigest

object MD5Util {
    /**
     * The MD5 of the password as 32 lower-case hex digits.
     */
    fun passwordToMD5(password: String): String =
        MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
}
