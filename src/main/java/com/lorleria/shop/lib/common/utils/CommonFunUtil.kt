package com.lorleria.shop.lib.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object CommonFunUtil {

    /**
     * 手机系统版本
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取IMEI号
     */
    fun getIMEI(ctx: Context): String? {
        try {
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any exception, including a missing permission, turns into an empty string, so
            // callers cannot tell "no permission" from "no device id".
            return tm?.deviceId
        } catch (e: Exception) {
            return ""
        }

    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    fun getVersionName(context: Context): String {
        val pm = context.packageManager//获取包管理器
        try {
            //通过包管理器获取指定包名的包信息
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            // A lookup failure yields an empty string.
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }
    /**
     * <br></br>功能描述:将后台json字符串解析为指定类型的对象
     */
    @Throws(Exception::class)
    fun <T> fromJsonDate(jsonString: String, type: Class<T>): T {
        // A new Gson instance is built on every call, so no state is shared between calls.
        // Gson parse errors propagate to the caller, as the @Throws declaration states.
        return GsonBuilder().create().fromJson(jsonString,type)
    }

    /**
     * <br></br>功能描述:格式化java bean为json字符串
     */
    fun toJson(obj: Any): String {
        return Gson().toJson(obj)
    }
}
