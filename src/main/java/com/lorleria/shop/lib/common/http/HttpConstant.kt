package com.lorleria.shop.lib.common.http

import com.lorleria.shop.lib.common.BuildConfig

/**
 * The debug flag and the three hosts: the API, the H5 shop pages and the VIP API. They start from
 * BuildConfig and can be set, for another environment.
 */
object HttpConstant {
    /**
     * L and the host interceptor read these values on each call, so a change takes effect at once.
     */
    var IS_DEBUG: Boolean = BuildConfig.DEBUG
    var hostApi: String = BuildConfig.hostApi
    var hostH5: String = BuildConfig.hostH5
    var hostVIP: String = BuildConfig.hostVIP
}
