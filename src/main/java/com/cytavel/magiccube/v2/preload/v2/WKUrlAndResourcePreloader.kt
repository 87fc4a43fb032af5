/*
 * Hands each url, in list order, to StylePreloader.preloadStyle. With no callback, a new
 * do-nothing one stands in for each url, so outcomes are dropped. An empty list starts nothing.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.magiccube.v2.StylePreloader
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback

class WKUrlAndResourcePreloader(private val context: Context) : IWKPreloader {

    /** Preloads each style; the callback hears about each url. */
    override fun preload(urls: List<String>, callback: IPreloadStyleCallback?) {
        urls.forEach { url ->
            StylePreloader.preloadStyle(url, callback ?: object : IPreloadStyleCallback {
                override fun onSuccess(url: String) {}
                override fun onFailed(code: Int, message: String) {}
            })
        }
    }
}
