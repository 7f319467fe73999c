/*
 * Glide model loader that fetches each GlideUrl as an InputStream through an OkHttp call factory.
 * handles accepts every URL. buildLoadData uses the URL as the load key and pairs it with an
 * OkHttpStreamFetcher over the loader's client. Factory gives Glide loaders over a single client.
 * By default that client is built once in its companion object, with TLS set up from the platform
 * default trust store.
 */
package com.lorleria.shop.lib.common.framework.imageloader.https

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * 制定一个模型加载器用于将给定的模型转换为可根据 GET 请求提取数据的 InputStream。
 * 兼容Https
 */
class OkHttpUrlLoader(private val client: Call.Factory) : ModelLoader<GlideUrl, InputStream> {

    override fun handles(url: GlideUrl): Boolean {
        return true
    }

    override fun buildLoadData(
            model: GlideUrl,
            width: Int,
            height: Int,
            options: Options,
    ): ModelLoader.LoadData<InputStream>? =
            ModelLoader.LoadData(model, OkHttpStreamFetcher(client, model))

    //用于构建模型加载器的工厂类
    class  Factory(private val client:Call.Factory = internalClient): ModelLoaderFactory<GlideUrl,InputStream>{
        companion object {
            /**
             * Built when Factory's companion is first initialised; if building throws, the
             * RuntimeException from the catch surfaces as a class initialisation error.
             */
            val internalClient: Call.Factory = UnsafeOkhttpClient.getUnsafeOkHttpClient()
        }


        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return OkHttpUrlLoader(client)
        }

        // Nothing to release, since the client is shared by every loader this factory builds.
        override fun teardown() {

        }
    }

    private object UnsafeOkhttpClient {
        fun getUnsafeOkHttpClient(): OkHttpClient {
            try {
                // 使用系统默认的信任管理器
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory use the system default trust store.
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers

                // 安装信任管理器
                val sslContext = SSLContext.getInstance("SSL")
                sslContext.init(null, trustManagers, SecureRandom())

                // 使用信任管理器创建 OkHttpClient 实例
                val sslSocketFactory = sslContext.socketFactory
                val builder = OkHttpClient.Builder()
                // The first trust manager is cast to X509TrustManager; a ClassCastException here
                // is caught below and rethrown wrapped in a RuntimeException.
                builder.sslSocketFactory(sslSocketFactory, (trustManagers[0] as X509TrustManager))

                return builder.build()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }

}
