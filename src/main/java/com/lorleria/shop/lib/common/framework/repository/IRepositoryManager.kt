package com.lorleria.shop.lib.common.framework.repository

/**
 * Callers reach Retrofit services through this interface, by the class of the service interface.
 */
interface IRepositoryManager {
    /**
     * The service of the given Retrofit interface.
     */
    fun <T> obtainRetrofitService(serviceClass: Class<T>): T
}
