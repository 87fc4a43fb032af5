/*
 * A started service that reads the first PRELOAD_BYTES of each URL in the intent through the
 * players' cache, which writes those bytes to disk. For each start command, one new thread handles
 * the URLs one after another. A failing URL is logged and the next one goes on. When the list is
 * done, the service stops itself for that startId.
 */
package com.hello.petplayer.manager

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.hello.petplayer.PlayerLog
import com.hello.petplayer.impl.CacheManager

/**
 * Loads the head of each video in "video_url_list" into the players' disk cache, one after the
 * other on a worker thread, so those videos start at once later.
 */
class VideoPreLoadingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val urls = intent?.getStringArrayListExtra("video_url_list").orEmpty()
        Thread {
            val factory = CacheManager.createCacheFactory(applicationContext, DefaultHttpDataSource.Factory(), null)
            // Only a CacheDataSource.Factory is used to write. Any other result skips all the
            // URLs.
            if (factory is CacheDataSource.Factory) {
                urls.forEach { url ->
                    try {
                        // The DataSpec sets only the URI and a length of 512 KiB, so each video
                        // writes at most 524288 bytes from its start.
                        CacheWriter(factory.createDataSource(), DataSpec.Builder().setUri(Uri.parse(url)).setLength(PRELOAD_BYTES).build(), null, null).cache()
                    } catch (e: Exception) {
                        PlayerLog.error("preload $url failed: ${e.message}")
                    }
                }
            }
            stopSelf(startId)
        }.start()
        // The system does not restart a killed service, so a preload cut short is dropped.
        return START_NOT_STICKY
    }

    companion object {
        private const val PRELOAD_BYTES = 512 * 1024L
    }
}
