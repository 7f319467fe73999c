package com.lorleria.shop.lib.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtil {
    /**
     * The current time as it can stand in a file name, e.g. 2026-12-12-21-30-05.
     */
    fun formatToNameYMDHMS(): String = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(Date())
}
