package com.lorleria.shop.lib.common.http

import com.lorleria.shop.lib.common.http.retrofit.RetrofitHelper

object ApiManager {
    /**
     * Cancels the calls under way and closes the idle connections of the shared client.
     */
    fun destroy() {
        // This acts on the one shared client, so it stops every call made through RetrofitHelper.
        RetrofitHelper.client.dispatcher.cancelAll()
        RetrofitHelper.client.connectionPool.evictAll()
    }
}
