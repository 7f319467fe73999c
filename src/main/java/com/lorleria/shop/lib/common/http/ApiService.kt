/*
 * Singleton that turns IApi requests into callback-style calls. Each public method takes an
 * endpoint Observable and hands it, along with the caller's listener, to subscribe. That method
 * checks the network, applies RxUtil's schedulers, and forwards results and errors to an
 * HttpSubscriber built from the listener. The login call wraps the listener so the stored user is
 * saved or cleared before the caller is told. checkStatusSync is the one blocking call; it skips
 * these steps and returns the raw Retrofit response.
 */
package com.lorleria.shop.lib.common.http

import com.lorleria.shop.lib.common.R
import com.lorleria.shop.lib.common.toast
import com.lorleria.shop.lib.common.http.api.IApi
import com.lorleria.shop.lib.common.http.retrofit.HttpSubscriber
import com.lorleria.shop.lib.common.http.retrofit.RetrofitHelper
import com.lorleria.shop.lib.common.model.HttpResponse
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity
import com.lorleria.shop.lib.common.model.entity.UpgradeEntity
import com.lorleria.shop.lib.common.model.entity.UserEntity
import com.lorleria.shop.lib.common.model.entity.XieYiEntity
import com.lorleria.shop.lib.common.preference.Profile
import com.lorleria.shop.lib.common.utils.MD5Util
import com.lorleria.shop.lib.common.utils.NetworkUtil
import com.lorleria.shop.lib.common.utils.RxUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

class ApiService private constructor() {

    /**
     * Created on first request with its own Retrofit from RetrofitHelper, separate from the one
     * RepositoryManager holds.
     */
    private val apiService by lazy { RetrofitHelper.createRetrofit().create(IApi::class.java) }

    /**
     * Declared with "in T", so a listener of a wider type, such as ResponseListener<Any>, can be
     * passed where a UserEntity listener is expected.
     */
    interface ResponseListener<in T> {
        fun onSuccess(data: T)

        /**
         * Gets null when subscribe stops early because the network is unavailable.
         */
        fun onFailure(failureResponse: HttpResponse<*>?)
    }

    /**
     * Returns null in two cases: a null observable, where the listener is never called, and no
     * network, where the user sees a toast and onFailure(null) is called. Otherwise it returns the
     * Disposable, which callers can use to cancel the request.
     */
    private fun <T> subscribe(observable: Observable<out HttpResponse<T>>?, listener: ResponseListener<in T>?): Disposable? {
        if (observable == null) return null
        if (!NetworkUtil.isAvailable) {
            toast(R.string.http_internet_exception_connect)
            listener?.onFailure(null)
            return null
        }
        val subscriber = HttpSubscriber(listener)
        // Each emitted response and any stream error go to the HttpSubscriber, which is the only
        // path from the request to the listener.
        return observable.compose(RxUtil.rxSchedulerHelper()).subscribe(Consumer {
            subscriber.onNext(it)
        }, Consumer {
            subscriber.onError(it)
        })
    }

    private fun encode(password: String): String {
        return MD5Util.passwordToMD5(password)
    }

    fun login(phone: String, verifyCode: String, listener: ResponseListener<in UserEntity>?): Disposable? {
        // The caller's listener is wrapped so the stored user is updated before the caller's own
        // callbacks run.
        return subscribe(apiService.login(phone, verifyCode), object : ResponseListener<UserEntity> {
            override fun onSuccess(data: UserEntity) {
                UserEntity.saveToSp(data)
                if (listener != null) listener.onSuccess(data)
            }

            override fun onFailure(failureResponse: HttpResponse<*>?) {
                // A failed login removes any previously saved user, so no stale session remains.
                UserEntity.clearToSp()
                listener?.onFailure(failureResponse)
            }
        })
    }

    fun getErweima(listener: ResponseListener<in ErweimaEntity>?): Disposable? {
        return subscribe(apiService.getErweima(), listener)
    }

    fun getUpgradeInfo(listener: ResponseListener<in UpgradeEntity>?): Disposable? {
        return subscribe(apiService.getUpgradeInfo(), listener)
    }

    fun getXieyiInfo(type: String, key: String, listener: ResponseListener<in XieYiEntity>?): Disposable? {
        return subscribe(apiService.getXieyi(type, key), listener)
    }

    /**
     * Uses ResponseListener<Any?> because this request has no payload type of its own.
     */
    fun obtainVerifyCode(phone: String, listener: ResponseListener<Any?>?): Disposable? {
        return subscribe(apiService.getMobileCode(phone), listener)
    }

    fun getUserInfoByInviteCoge(inviteCode: String, listener: ResponseListener<in UserEntity>?): Disposable? {
        return subscribe(apiService.getUserInfoByInviteCode(inviteCode), listener)
    }

    fun bindInviteCode(inviteCode: String, listener: ResponseListener<Any?>?): Disposable? {
        return subscribe(apiService.bindInviteCode(inviteCode), listener)
    }

    /**
     * Runs synchronously with execute, so it blocks the calling thread and can throw IOException.
     * It skips the network check and scheduler switch done by subscribe.
     */
    fun checkStatusSync(): Response<HttpResponse<UserEntity>> {
        return with(Profile.INSTANCE) {
            // Reads the token and refresh token from Profile at call time, so it always sends the
            // current stored values.
            apiService.checkStatusSync(token, refreshToken).execute()
        }
    }

    private object Holder {
        val INSTANCE = ApiService()
    }

    companion object {
        val instance: ApiService
            get() = Holder.INSTANCE
    }

}
