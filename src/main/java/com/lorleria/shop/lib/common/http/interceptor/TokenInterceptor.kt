/*
 * Adds a token header and device headers to every request, then reads the JSON status of each
 * response and turns it into a pass-through, a single retry or a ReloginException. Before sending,
 * any request that isLoginRequest does not match needs both a stored token and a refresh token.
 * getStatus reads the body without consuming it. Status 2250 triggers a synchronous refresh
 * through requestNewToken, which stores the returned user, and the original request is then resent
 * once with the new token.
 */
package com.lorleria.shop.lib.common.http.interceptor

import com.lorleria.shop.lib.common.http.ApiService
import com.lorleria.shop.lib.common.http.ReloginException
import com.lorleria.shop.lib.common.model.HttpResponse
import com.lorleria.shop.lib.common.model.entity.UserEntity
import com.lorleria.shop.lib.common.preference.Profile
import com.lorleria.shop.lib.common.utils.CommonFunUtil
import com.lorleria.shop.lib.common.utils.ContextUtil
import com.lorleria.shop.lib.common.utils.L
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 服务器返回的状态码说明：
 * 2250 使用新的token重新请求
 * 250 失败
 * 200 成功
 * 其他 需要重新登录
 */
class TokenInterceptor : Interceptor {
    companion object {
        private const val STATUS_OK = 0
        private const val STATUS_FAIL = 1
        private const val STATUS_TOKEN_EXPIRED = -1
        private const val STATUS_NEED_LOGIN = -2

        private const val X_App_Type = "X-App-Type"
        private const val X_SystemVersion = "X-SystemVersion"
        private const val X_DeviceId = "X-DeviceId"
        private const val X_Version = "X-Version"

        private const val KEY_TOKEN = "token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Only the four endpoints listed in isLoginRequest may go out without stored credentials;
        // they still receive the token header, which may be empty.
        if (!isLoginRequest(chain.request())) {
            if (Profile.INSTANCE.token.isEmpty() || Profile.INSTANCE.refreshToken.isBlank()) {
                throw ReloginException()
            }
        }

        val oldRequest = withHeaders(chain.request(), Profile.INSTANCE.token)

        val response = chain.proceed(oldRequest)
        when (getStatus(response)) {
            STATUS_OK -> return response
            STATUS_TOKEN_EXPIRED -> {
                // The expired response is closed before the refresh and the retry.
                response.close()
                val newToken = requestNewToken()
                if (newToken == null) throw ReloginException()

                // chain.request() is the unmodified request, so the retry carries one set of
                // headers instead of stacking a second set on oldRequest; its response is returned
                // without being inspected again.
                val newRequest = withHeaders(chain.request(), newToken)
                return chain.proceed(newRequest)
            }
            STATUS_NEED_LOGIN -> {
                response.close()
                throw ReloginException()
            }
            else -> return response
        }
    }

    private fun withHeaders(request: Request, token: String): Request = request.newBuilder()
        .addHeader(KEY_TOKEN, token)
        .addHeader(X_SystemVersion, CommonFunUtil.getSystemVersion())
        .addHeader(X_App_Type, "android")
        .addHeader(X_DeviceId, CommonFunUtil.getIMEI(ContextUtil.getContext()).toString())
        .addHeader(X_Version, CommonFunUtil.getVersionName(ContextUtil.getContext()))
        .build()

    private fun isLoginRequest(request: Request): Boolean {
        // Matches by substring anywhere in the full URL, so the query parameters must appear in
        // exactly this order.
        if (request.url.toString().contains("index.php?ctl=Login&met=registerOrLogin&typ=json")) {
            return true
        }
        if (request.url.toString().contains("index.php?ctl=Login&met=getMobileCode&typ=json")) {
            return true
        }
        if (request.url.toString().contains("index.php?ctl=Webconfig&met=appVersion&typ=json")) {
            return true
        }
        if (request.url.toString().contains("index.php?ctl=Login&met=userAgreement&typ=json")) {
            return true
        }
        return false
    }

    /**
     * Maps the envelope status: 200 becomes OK, 250 becomes FAIL, 2250 becomes TOKEN_EXPIRED, and
     * any other status or an empty body becomes NEED_LOGIN. FAIL falls into the else branch in
     * intercept, so that response reaches the caller.
     */
    private fun getStatus(response: Response): Int {
        val json = toJson(response)
        L.i("httpsResponse", json)
        if (json.isNullOrBlank()) return STATUS_NEED_LOGIN
        // A body that is not JSON, such as an error page, is handed back like a failure.
        val httpResponse = try {
            Gson().fromJson(json, HttpResponse::class.java)
        } catch (e: JsonSyntaxException) {
            return STATUS_FAIL
        }
        return when (httpResponse.status) {
            200 -> STATUS_OK
            250 -> STATUS_FAIL
            2250 -> STATUS_TOKEN_EXPIRED
            else -> STATUS_NEED_LOGIN
        }

    }

    private fun toJson(response: Response): String? {
        val responseBody = response.body
        var source = responseBody?.source()
        // Pulls the whole body into the source's buffer and reads a clone, so the bytes stay
        // unread for whoever consumes the response next; the charset comes from Content-Type and
        // defaults to UTF-8, and a missing body gives null.
        source?.request(Long.MAX_VALUE)
        val buffer = source?.buffer
        val contentType = responseBody?.contentType()
        val charset =
            contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8

        return buffer?.clone()?.readString(charset)
    }

    private fun requestNewToken(): String? {
        // Runs the refresh call synchronously on the interceptor's thread; only status 200 yields
        // a token, after the UserEntity is stored via saveToSp, and any other status or a null
        // body returns null.
        val statusResponse = ApiService.instance.checkStatusSync() // 同步请求
        val response = statusResponse.body()
        return if (response != null) {
            when (response.status) {
                200 -> {
                    (response.data as UserEntity).also { UserEntity.saveToSp(it) }.token
                }
                else -> null
            }
        } else {
            null
        }
    }

}
