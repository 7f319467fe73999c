/*
 * Hands out API service objects that are JDK dynamic proxies standing in front of a
 * Retrofit-created implementation of the same interface. Each call on a proxy creates the Retrofit
 * service, finds the method with the same name and parameter types on it, and invokes it with the
 * caller's arguments. Methods returning Observable or Single are wrapped in defer, so the Retrofit
 * method is only called when someone subscribes. All proxies share one Retrofit built by
 * RetrofitHelper.
 */
package com.lorleria.shop.lib.common.framework.repository

import com.lorleria.shop.lib.common.http.retrofit.RetrofitHelper
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Retrofit
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * @Description 请求接口代理类
 */
class RepositoryManager private constructor() : IRepositoryManager {

    companion object {
        /**
         * Built once when the companion object is initialized, then reused by every proxy this
         * manager creates.
         */
        private val retrofit: Retrofit = RetrofitHelper.createRetrofit()
        val instance: IRepositoryManager
            get() = Holder.INSTANCE
    }

    private object Holder {
        /**
         * The nested holder is initialized on first access to instance, which gives lazy,
         * thread-safe creation of the single manager.
         */
        val INSTANCE = RepositoryManager()
    }

    override fun <T> obtainRetrofitService(serviceClass: Class<T>): T {
        return createWrapperService(serviceClass)
    }

    /**
     * 构建支持Observable的Wrapper Service
     */
    private fun <T> createWrapperService(serviceClass: Class<T>): T {
        // The proxy implements only serviceClass, so the returned object can be cast to T and used
        // like the interface itself.
        return Proxy.newProxyInstance(serviceClass.classLoader, arrayOf<Class<*>>(serviceClass), object : InvocationHandler {
            override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
                //先获取Retrofit对应的Service
                val retrofitService = getRetrofitService(serviceClass)
                //再获取Retrofit对应的Method
                val retrofitMethod = getRetrofitMethod(retrofitService!!, method)
                //按返回类型延迟调用Retrofit对应的方法
                val returnType = method.returnType
                // 无参数的方法传入的args为null
                return when {
                    // Deferring means each subscription, including a resubscribe or retry, calls
                    // the Retrofit method again and gets a fresh request.
                    returnType == Observable::class.java -> Observable.defer {
                        return@defer retrofitMethod.invoke(retrofitService, *(args ?: emptyArray())) as Observable<*>
                    }
                    returnType == Single::class.java -> Single.defer {
                        return@defer retrofitMethod.invoke(retrofitService, *(args ?: emptyArray())) as Single<*>
                    }
                    else -> retrofitMethod.invoke(retrofitService, *(args ?: emptyArray()))
                }
            }
        }) as T
    }

    /**
     * 通过反射获取成员方法
     */
    private fun <T : Any> getRetrofitMethod(retrofitService: T, method: Method): Method {
        // Looks the method up by name and exact parameter types on the class of the Retrofit-made
        // object, which implements the same interface, so every interface method resolves.
        return retrofitService::class.java.getMethod(method.name, *method.parameterTypes)
    }

    /**
     * 通过反射获取Retrofit的ApiService
     */
    private fun <T> getRetrofitService(serviceClass: Class<T>): T {
        // Called on every proxied method call, so a new Retrofit implementation is created each
        // time rather than cached.
        return retrofit.create(serviceClass)
    }

}
