/*
 * Holds the single OkHttpClient used for API traffic and builds Retrofit instances on it.
 * Interceptors run in the order they are added: the host rewrite comes first, then
 * HttpInterceptor, then TokenInterceptor, so the later two see the final host. Cookies are kept
 * per URL in PersistentCookieStore. The client is built lazily on first use, so ContextUtil must
 * already hold a context by then.
 */
package com.lorleria.shop.lib.common.http.retrofit

import com.lorleria.shop.lib.common.constant.Constant
import com.lorleria.shop.lib.common.http.HttpConstant
import com.lorleria.shop.lib.common.http.cookie.PersistentCookieStore
import com.lorleria.shop.lib.common.http.interceptor.HttpInterceptor
import com.lorleria.shop.lib.common.http.interceptor.TokenInterceptor
import com.lorleria.shop.lib.common.utils.ContextUtil
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitHelper {
    private const val HEADER_URL_NAME = "url_name"
    private const val URL_NAME_VIP = "vip"

    /**
     * Sends each call to the current host: hostVIP when it carries the header url_name:vip,
     * otherwise hostApi.
     */
    private val hostInterceptor = Interceptor { chain ->
        val request = chain.request()
        // The host is read on each request, so changing hostApi or hostVIP takes effect without
        // rebuilding the client.
        val host = if (request.header(HEADER_URL_NAME) == URL_NAME_VIP) HttpConstant.hostVIP else HttpConstant.hostApi
        val target = host.toHttpUrl()
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        // The routing header is removed before the request goes on.
        chain.proceed(request.newBuilder().url(url).removeHeader(HEADER_URL_NAME).build())
    }

    val client: OkHttpClient by lazy {
        val cookieStore = PersistentCookieStore(ContextUtil.getContext())
        OkHttpClient.Builder()
            .connectTimeout(Constant.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(Constant.READ_TIME_OUT, TimeUnit.MILLISECONDS)
            .cookieJar(object : CookieJar {
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = cookies.forEach { cookieStore.add(url, it) }

                override fun loadForRequest(url: HttpUrl): List<Cookie> = cookieStore.get(url)
            })
            .addInterceptor(hostInterceptor)
            .addInterceptor(HttpInterceptor())
            .addInterceptor(TokenInterceptor())
            .build()
    }

    /**
     * baseUrl is read when this runs, so a Retrofit built before hostApi changes keeps the old
     * base, but hostInterceptor still redirects each call at request time.
     */
    fun createRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(HttpConstant.hostApi)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
