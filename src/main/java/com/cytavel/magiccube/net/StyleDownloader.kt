/*
 * Fetches style text over HTTP GET with a lazily built OkHttp client (10-second connect and read
 * timeouts), on a ThreadUtils worker. The listener gets the body on success, or a style load error
 * code when the body is null or blank. downloadStyle is the same call, and preload downloads with
 * a listener that ignores both outcomes.
 */
package com.cytavel.magiccube.net

import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.utils.ThreadUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Downloads styles by url; the listener hears on a background thread.
 */
class StyleDownloader {

    interface StyleDownloadListener {
        fun onDownloadSuccess(url: String, styleStr: String)

        fun onDownloadError(url: String, code: Int)
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    fun download(url: String, listener: StyleDownloadListener) {
        ThreadUtils.execute {
            val text = fetch(url)
            // A thrown request, a non-successful status and an empty body all end here with the
            // same error code.
            if (text.isNullOrBlank()) {
                listener.onDownloadError(url, ErrorCodes.styleLoadError())
            } else {
                listener.onDownloadSuccess(url, text)
            }
        }
    }

    fun downloadStyle(url: String, listener: StyleDownloadListener) = download(url, listener)

    /** Downloads the style so that the cache can take it, telling nobody. */
    fun preload(url: String) {
        download(url, object : StyleDownloadListener {
            override fun onDownloadSuccess(url: String, styleStr: String) {}
            override fun onDownloadError(url: String, code: Int) {}
        })
    }

    /** The body of a successful GET, else null. */
    fun fetch(url: String): String? = try {
        // use closes the response even when reading the body throws.
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (response.isSuccessful) response.body()?.string() else null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
