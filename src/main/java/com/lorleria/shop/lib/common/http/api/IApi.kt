/*
 * Declares the Retrofit service for the shop backend's endpoints: phone login, sending a
 * verification code, checking login status, the user agreement, the share QR code, invite-code
 * binding and lookup, and the app version check. Most calls return an RxJava Observable that emits
 * the parsed HttpResponse envelope. checkStatusSync returns a Call instead, so the caller can
 * execute it on the current thread.
 */
package com.lorleria.shop.lib.common.http.api

import com.lorleria.shop.lib.common.model.HttpResponse
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity
import com.lorleria.shop.lib.common.model.entity.UpgradeEntity
import com.lorleria.shop.lib.common.model.entity.UserEntity
import com.lorleria.shop.lib.common.model.entity.XieYiEntity

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface IApi {
    /**
     * The constants are compile-time values, which lets them be used directly as annotation
     * arguments below.
     */
    companion object {

        /**
         * One endpoint covers both registration and login, depending on the phone number and code
         * posted to it.
         */
        const val URL_LOGIN = "index.php?ctl=Login&met=registerOrLogin&typ=json"

        /**
         * 获取验证码
         */
        const val URL_GET_MOBILE_CODE = "index.php?ctl=Login&met=getMobileCode&typ=json"

        /**
         * 检测用户登录状态
         */
        const val URL_CHECK_STATUS = "index.php?ctl=Login&met=checkStatus&typ=json"

        /**
         * Used by getErweima, which sends the static url_name header.
         */
        const val URL_EWM = "index.php?ctl=Goods_Goods&met=shareWap&typ=json"

        /**
         * 绑定邀请码
         */
        const val URL_BIND_INVITE_CODE = "index.php?ctl=InviteCode&met=bind&typ=json"

        /**
         * 版本升级
         */
        const val URL_UPGRADE = "index.php?ctl=Webconfig&met=appVersion&typ=json"

        /**
         * 根据邀请码获取用户信息
         */
        const val URL_GET_USER_INFO_BY_INVITE_CODE = "index.php?ctl=User&met=getUserInfoByInviteCode&typ=json"

    }

    /**
     * 用户登录
     */
    @POST(URL_LOGIN)
    @FormUrlEncoded
    fun login(@Field("user_phone") userPhone: String, @Field("phone_code") phoneCode: String): Observable<HttpResponse<UserEntity>>

    /**
     * 发送验证码
     */
    @POST(URL_GET_MOBILE_CODE)
    @FormUrlEncoded
    fun getMobileCode(@Field("mobile") mobile: String, @Field("area_code") areaCode: String = "86"): Observable<HttpResponse<Any?>>

    /**
     * 同步方法检测用户登录状态
     */
    @GET(URL_CHECK_STATUS)
    fun checkStatusSync(@Header("token") token: String, @Header("refresh-token") refreshToken: String): Call<HttpResponse<UserEntity>>

    /**
     * The path is written inline rather than as a constant. type and key become extra query
     * parameters after typ=json.
     */
    @GET("index.php?ctl=Login&met=userAgreement&typ=json")
    fun getXieyi(@Query("type") type: String, @Query("key") key: String): Observable<HttpResponse<XieYiEntity>>

    @GET(URL_EWM)
    @Headers("url_name:vip")
    fun getErweima(): Observable<HttpResponse<ErweimaEntity>>

    /**
     * A form-encoded POST whose response data is typed Any? because callers only need the
     * envelope.
     */
    @POST(URL_BIND_INVITE_CODE)
    @FormUrlEncoded
    fun bindInviteCode(@Field("invite_code") inviteCode: String): Observable<HttpResponse<Any?>>

    /**
     * 获取版本信息
     */
    @Headers("url_name:vip")
    @GET(URL_UPGRADE)
    fun getUpgradeInfo(): Observable<HttpResponse<UpgradeEntity>>

    /**
     * 根据邀请码获取用户信息
     */
    @GET(URL_GET_USER_INFO_BY_INVITE_CODE)
    fun getUserInfoByInviteCode(@Query("invite_code") inviteCode: String): Observable<HttpResponse<UserEntity>>
}
