/*
 * Starts a download of every url as soon as the listener is set. Each url's outcome is reported
 * through StyleManager's forwarder, and onFinished comes once all the urls have answered; with no
 * urls, onFinished comes at once.
 */
package com.cytavel.magiccube.net

import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import java.util.concurrent.atomic.AtomicInteger

/**
 * Fetches a set of styles into the cache once a listener is set, telling it of each.
 */
class StylePrefetcher(private val urls: Array<String>, private val downloader: StyleDownloader) {

    interface PrefetchListener {
        fun onStyleFetched(url: String, success: Boolean)

        fun onFinished()
    }

    fun setPrefetchListener(listener: PrefetchListener) {
        if (urls.isEmpty()) {
            listener.onFinished()
            return
        }
        // Counted down from the url count across the download threads; the answer that reaches 0
        // sends onFinished, e.g. three urls finish on the third answer, whichever url it is for.
        val left = AtomicInteger(urls.size)
        urls.forEach { url ->
            downloader.downloadStyle(url, StyleManager.LoadStyleDownloadForwarder(object : StyleManager.LoadStyleListener {
                override fun onSuccess(url: String, styleModel: StyleModel) = done(url, true)
                override fun onError(url: String, errCode: Int) = done(url, false)

                private fun done(url: String, success: Boolean) {
                    listener.onStyleFetched(url, success)
                    if (left.decrementAndGet() == 0) listener.onFinished()
                }
            }))
        }
    }
}
