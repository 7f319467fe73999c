/*
 * Holds the application context for the whole process so static helpers can reach it. init must
 * run first, because getContext throws NullPointerException until a context has been stored.
 */
package com.lorleria.shop.lib.common.utils

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object ContextUtil {
    private var context: Context? = null

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * 获取ApplicationContext
     * @return ApplicationContext
     */
    fun getContext(): Context {
        if (context != null) {
            return context as Context
        }
        throw NullPointerException("you're not use ContextUtil.init")
    }
}
