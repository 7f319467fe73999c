/*
 * Holds a user record that Gson fills from JSON, with SerializedName mapping the snake_case keys
 * onto fields, and copies its session credentials into the shared Profile preferences. saveToSp
 * and clearToSp write the same four Profile fields (token, refresh token, h5 key, h5 id), so
 * passing null to saveToSp empties them just as clearing does.
 */
package com.lorleria.shop.lib.common.model.entity

import com.lorleria.shop.lib.common.preference.Profile
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class UserEntity(
    @SerializedName("action_ip")
    private var actionIp: String = "",
    @SerializedName("action_time")
    private var actionTime: String = "",
    @SerializedName("area_code")
    private var areaCode: String = "86",
    var id: String = "",
    @SerializedName("is_bind_invite_code")
    private var isBindInviteCode: Int = 0,
    private var k: String = "",
    private var mobile: String = "",
    private var password: String = "",
    @SerializedName("refresh_token")
    var refreshToken: String = "",
    private var result: Int = 0,
    @SerializedName("session_id")
    private var sessionId: String = "",
    var token: String = "",
    @SerializedName("user_id")
    private var userId: String = "",
    @SerializedName("user_name")
    var userName: String = "",
    @SerializedName("user_state")
    private var userState: String = "",
    var nickname: String = "",
    @SerializedName("user_avatar")
    var userAvatar: String = "",
    @SerializedName("user_truename")
    var userTrueName: String = "",
    @SerializedName("user_gender")
    private var userGender: String = "0",
    @SerializedName("user_mobile")
    var invitorMobile: String = "",
    @SerializedName("us")
    val H5Id: String = "",
    @SerializedName("ks")
    val H5Key: String = "",
) {

    companion object {
        /**
         * These codes are what userGender is compared against, and its default is "0", so an
         * entity without a gender key reads as male.
         */
        const val GENDER_MALE = "0"
        const val GENDER_FEMALE = "1"

        /**
         * orEmpty stores "" for each field when user is null.
         */
        fun saveToSp(user: UserEntity?) {
            Profile.INSTANCE.token = user?.token.orEmpty()
            Profile.INSTANCE.refreshToken = user?.refreshToken.orEmpty()
            Profile.INSTANCE.h5Key = user?.H5Key.orEmpty()
            Profile.INSTANCE.h5Id = user?.H5Id.orEmpty()
        }

        fun clearToSp() {
            Profile.INSTANCE.token = ""
            Profile.INSTANCE.refreshToken = ""
            Profile.INSTANCE.h5Key = ""
            Profile.INSTANCE.h5Id = ""
        }
    }

    /**
     * Only the value 1 counts as bound, and the default 0 or any other number gives false.
     */
    fun isBindInviteCode(): Boolean = isBindInviteCode == 1

    // Display text for the stored gender code
    var gender: String
        get() = if (userGender == GENDER_MALE) "男性" else "女性"

        set(@Gender value) {
            // The value is stored unchecked, and the getter shows every code except "0", including
            // unknown ones, as the female text.
            userGender = value
        }

    /**
     * Marks the setter's parameter and is kept at runtime, but it declares no allowed values.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Gender
}
