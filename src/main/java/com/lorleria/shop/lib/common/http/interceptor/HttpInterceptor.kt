/*
 * Rewrites each outgoing request according to connectivity and HTTP method, then copies a server
 * clock value from the response headers into the shared Profile.INSTANCE.systemTime. Offline,
 * every request is forced to the cache. Online, POST requests are rebuilt by rebuildRequestByPOST,
 * GET requests pass through rebuildRequestByGET unchanged, and other methods are sent as they are.
 * After the response arrives, the JSON header qian_resp is parsed into HeaderQian and takes
 * priority over the plain numeric headers; when no header is present, the stored time keeps its
 * previous value.
 */
package com.lorleria.shop.lib.common.http.interceptor

import com.lorleria.shop.lib.common.notNullOrBlank
import com.lorleria.shop.lib.common.preference.Profile
import com.lorleria.shop.lib.common.utils.L
import com.lorleria.shop.lib.common.utils.NetworkUtil
import com.google.gson.Gson
import okhttp3.CacheControl
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpInterceptor : Interceptor {
    companion object {
        private const val TAG = "HttpInterceptor"
        private const val POST = "POST"
        private const val GET = "GET"

        private const val HEADER_SYS_TIME = "systime"
        private const val HEADER_SERVICE_TIME = "systime"

        private const val HEADER_QIAN = "qian_resp"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // FORCE_CACHE makes OkHttp answer only from its cache; when nothing is cached it returns a
        // 504 response instead of using the network.
        request = if (!NetworkUtil.isAvailable) {
            request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
        } else {
            if (request.method.equals(POST, ignoreCase = true)) {
                rebuildRequestByPOST(request)
            } else if (request.method.equals(GET, ignoreCase = true)) {
                rebuildRequestByGET(request)
            } else {
                request
            }
        }
        val response = chain.proceed(request)

        //更新服务器时间
        Profile.INSTANCE.systemTime = when {
            // The JSON header wins over the plain ones, and serviceTime is used only when it is
            // positive, so {"serviceTime":0,"sysTime":42} stores 42; fields missing from the JSON
            // stay 0.
            response.header(HEADER_QIAN).notNullOrBlank() -> {
                val headerParam = Gson().fromJson(response.header(HEADER_QIAN),
                        HeaderQian::class.java)
                if (headerParam.serviceTime > 0) {
                    headerParam.serviceTime
                } else {
                    headerParam.sysTime
                }
            }
            // A non-numeric header value makes toLong throw, and the exception leaves intercept
            // before the response is returned.
            response.header(HEADER_SERVICE_TIME).notNullOrBlank() -> response.header(HEADER_SERVICE_TIME)!!.toLong()
            response.header(HEADER_SYS_TIME).notNullOrBlank() -> response.header(HEADER_SYS_TIME)!!.toLong()
            else -> Profile.INSTANCE.systemTime
        }

        L.i(TAG, "here is system time ============= ${Profile.INSTANCE.systemTime}")

        return response
    }

    /**
     * Copies a form body pair by pair, keeping the already-encoded names and values, and re-adds
     * every header; a non-form body is kept as newBuilder carried it over.
     */
    private fun rebuildRequestByPOST(original: Request): Request {
        val originBody = original.body
        var formBodyBuilder: FormBody.Builder? = null
        if (originBody is FormBody) {
            formBodyBuilder = FormBody.Builder()
            originBody.apply {
                for (i in 0 until size) {
                    formBodyBuilder.addEncoded(encodedName(i), encodedValue(i))
                }
            }
        }
        val newRequestBuilder = original.newBuilder().headers(Headers.headersOf())
        // The builder starts without headers, so this loop adds each original one once.
        original.headers?.let {
            if (it.size > 0) {
                for (index in 0 until it.size) {
                    newRequestBuilder.addHeader(it.name(index), it.value(index))
                }
            }
            // Only non-form requests that lack a Content-Type get the JSON one; a rebuilt form
            // body supplies its own form-urlencoded content type.
            if (formBodyBuilder == null && it.get("Content-Type") == null) {
                newRequestBuilder.addHeader(
                        "Content-Type",
                        "application/json"
                )
            }
        }
        formBodyBuilder?.let { newRequestBuilder.post(it.build()) }
        return newRequestBuilder.build()
    }

    private fun rebuildRequestByGET(original: Request): Request {
        return original
    }

    /**
     * Gson parses the qian_resp header into this class; a field absent from the JSON keeps its
     * default of 0.
     */
    private class HeaderQian {
        var serviceTime: Long = 0
        var sysTime: Long = 0
    }

}
