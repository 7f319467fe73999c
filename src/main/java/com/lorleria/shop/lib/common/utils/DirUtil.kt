package com.lorleria.shop.lib.common.utils

import java.io.File

/**
 * The app's folders: crash logs under its external files folder (or its files folder), the Glide
 * disk cache under its cache folder. Each path ends with a separator.
 */
class DirUtil private constructor() {
    /**
     * The context is read on each access rather than held.
     */
    private val context get() = ContextUtil.getContext()

    val crashDirPath: String
        get() = (context.getExternalFilesDir(null) ?: context.filesDir).path + File.separator + "crash" + File.separator

    val glideDirPath: String
        get() = context.cacheDir.path + File.separator + "glide" + File.separator

    companion object {
        val instance: DirUtil by lazy { DirUtil() }
    }
}
