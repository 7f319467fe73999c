/*
 * loadData builds a GET for the URL, adds each header the GlideUrl carries, and enqueues it, so
 * the DataCallback is called from an OkHttp thread. The Call and the ResponseBody are kept in
 * fields. This lets cancel stop a request in flight, and lets cleanup close the body after the
 * stream has been handed on.
 */
package com.lorleria.shop.lib.common.framework.imageloader.https

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/**
 * Fetches a GlideUrl, with its headers, through OkHttp.
 */
class OkHttpStreamFetcher(private val client: Call.Factory, private val url: GlideUrl) : DataFetcher<InputStream> {
    private var call: Call? = null
    private var body: ResponseBody? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val builder = Request.Builder().url(url.toStringUrl())
        url.headers.forEach { (name, value) -> builder.addHeader(name, value) }
        call = client.newCall(builder.build()).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = callback.onLoadFailed(e)

                override fun onResponse(call: Call, response: Response) {
                    // The body is stored before the success check, so cleanup closes it whether
                    // the reply succeeded or not.
                    body = response.body
                    if (response.isSuccessful && body != null) {
                        callback.onDataReady(body!!.byteStream())
                    } else {
                        // A non-2xx reply, e.g. a 404, fails the load with an HttpException
                        // carrying that status code.
                        callback.onLoadFailed(HttpException(response.message, response.code))
                    }
                }
            })
        }
    }

    override fun cleanup() {
        body?.close()
    }

    /**
     * Before loadData has run, call is null and this does nothing.
     */
    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
