package com.lorleria.shop.lib.common.http.retrofit

import com.lorleria.shop.lib.common.http.ApiService
import com.lorleria.shop.lib.common.model.HttpResponse
import com.lorleria.shop.lib.common.utils.L

/**
 * Hands a response to the listener: status 200 to onSuccess with its data, any other status to
 * onFailure with the response, and a failed call to onFailure(null).
 */
class HttpSubscriber<T>(private val listener: ApiService.ResponseListener<in T>?) {

    fun onNext(response: HttpResponse<T>) {
        // This 200 is the status field inside the response body, not the HTTP code.
        if (response.status == 200) {
            @Suppress("UNCHECKED_CAST")
            listener?.onSuccess(response.data as T)
        } else {
            listener?.onFailure(response)
        }
    }

    fun onError(e: Throwable) {
        L.e("HttpSubscriber", e.message, e)
        // A null response tells the listener that no answer arrived at all, as opposed to an
        // answer with an error status.
        listener?.onFailure(null)
    }
}
