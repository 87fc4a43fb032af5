/*
 * Keeps one process-wide ExoPlayer SimpleCache in the app's external cache folder and hands out a
 * CacheDataSource.Factory that reads cached video bytes and writes downloaded ones into it.
 * createCacheFactory builds the cache lazily on first use, after checking free space, and
 * deleteCacheFiles tears it down so that the next call builds it again. getCacheStatus and
 * removeCachedResource turn a URL into a cache key with the factory's key factory, so they report
 * no cache or do nothing until a factory exists. Cache events go to one shared logger, which
 * forwards them to per-URL listeners matched through the key recorded on the opening thread.
 */
package com.hello.petplayer.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.upstream.cache.ContentMetadata
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.hello.petplayer.PlayerLog
import com.hello.petplayer.manager.VideoPreLoadingService
import com.hello.petplayer.playback.PlaybackStats
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo
import com.hello.petplayer.utils.StorageUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import java.io.File

/**
 * 缓存管理类
 * 用于负责基于exoplayer 的cache模块 管理视频的缓存
 * 提供了缓存状态 的查询及视频预加载的能力
 */
object CacheManager {

    const val liveTrackTag = "直播埋点"
    const val shortVideoCacheTag = "短视频缓存"

    /**
     * cacheFactory and cache are set together in createCacheFactory and cleared together in
     * deleteCacheFiles; a null cacheFactory means no cache is in use.
     */
    private var cacheFactory: CacheDataSource.Factory? = null
    private var cache: SimpleCache? = null
    private var databaseProvider: DatabaseProvider? = null
    private var cacheDir: File? = null
    private var eventListener: CacheDataSource.EventListener? = null
    /**
     * This map is keyed by video URL. A listener is found only if that string equals the cache
     * key, which with the default key factory is the request URI as a string unless the DataSpec
     * carries its own key.
     */
    private val eventListeners = HashMap<String, CacheDataSource.EventListener>()
    /**
     * The cache key (the video URL) that a data source last opened on this thread; a data source
     * opens and closes on one thread, so its cache events look up the listener under this key.
     */
    private val openedUrl = ThreadLocal<String>()

    /**
     * Registering again for the same URL replaces the earlier listener.
     */
    fun registerListener(videoUrl: String, eventListener: CacheDataSource.EventListener) {
        eventListeners[videoUrl] = eventListener
    }

    fun unregisterListener(videoUrl: String) {
        eventListeners.remove(videoUrl)
    }

    fun getCache(): SimpleCache? {
        return cache
    }

    /**
     * Does nothing for an empty URL or before the cache is set up. The status is logged before and
     * after removal so the two can be compared.
     */
    fun removeCachedResource(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (cacheFactory == null) {
            return
        }
        val status = getCacheStatus(url)
        EasyBikeLog.debug(
            "街猫视频",
            "url：" + url + "--缓存状态--" + status
        )
        val cacheKey =
            cacheFactory!!.cacheKeyFactory.buildCacheKey(DataSpec(Uri.parse(url)))

        cache?.removeResource(cacheKey)
        val nowStatus = getCacheStatus(url)
        EasyBikeLog.debug(
            "街猫视频",
            "url：" + url + "--删除后缓存状态--" + nowStatus
        )
    }

    /**
     * Returns null, so the caller plays without caching, when free space cannot be read, is under
     * 3 GB, or the cache folder cannot be created. For example, a freeSpace of "2048" parses to
     * 2048 MB, which is below 3072, so an error is reported and null is returned.
     */
    fun createCacheFactory(
        ctx: Context, upstreamFactory: DataSource.Factory,
        info: PetVideoUbtInfo?
    ): DataSource.Factory? {
        // Setup runs once until the cache files are deleted; later calls return the existing
        // factory and ignore the new upstreamFactory and info.
        if (cacheFactory == null) {
            val freeSpace = StorageUtils.getFreeSpace()
            EasyBikeLog.debug(liveTrackTag, "获取剩余空间大小--$freeSpace")
            if (TextUtils.isEmpty(freeSpace)) {
                //获取失败或者空间不足都会上报一次错误事件
                PlaybackStats.reportError(info, "100002", "空间不足")
                return null
            }
            val freeMB = freeSpace.toInt()
            if (freeMB < 1024 * 3) {
                //空间不足3G 无法缓存
                PlaybackStats.reportError(info, "100002", "空间不足")
                return null
            }
            try {
                // Errors while creating the folder are only logged; the existence check below
                // decides whether caching goes ahead.
                cacheDir = File(ctx.externalCacheDir, "pet_videos")
                if (!cacheDir!!.exists()) {
                    cacheDir?.mkdir()
                }
            } catch (e: Exception) {
                EasyBikeLog.debug(liveTrackTag, "----" + e.message)
            }
            if (cacheDir == null || !cacheDir!!.exists()) {
                //创建缓存文件夹失败就不走缓存
                info?.errorCode = "100001"
                info?.errorMessage = "文件缓存目录创建失败"
                info?.status = 0
                PlaybackStats.report(info)
                return null
            }
            EasyBikeLog.debug(liveTrackTag, "缓存目录---" + cacheDir!!.absolutePath)
            // The database holds the cache index, and deleteCacheFiles needs this same provider to
            // wipe it along with the files.
            this.databaseProvider = StandaloneDatabaseProvider(ctx)
            // Least-recently-used eviction caps the cache at 1024 × 1024 × 1024 bytes (1 GiB), so
            // the oldest-used videos are dropped as new ones are written.
            cache = SimpleCache(
                cacheDir!!, LeastRecentlyUsedCacheEvictor(1024L * 1024 * 1024)
                , databaseProvider!!
            )
            if (eventListener == null) {
                eventListener = CacheEventLogger()
            }
            val sink =
                CacheDataSink.Factory().setCache(cache!!)
            cacheFactory = CacheDataSource.Factory()
                .setCache(cache!!)
                .setCacheKeyFactory { CacheKeyFactory.DEFAULT.buildCacheKey(it).also { key -> openedUrl.set(key) } }
                .setCacheWriteDataSinkFactory(sink)
                .setCacheReadDataSourceFactory(FileDataSource.Factory())
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                .setEventListener(eventListener)
        }
        return cacheFactory
    }

    /**
     * Requires a cache folder and database from an earlier successful setup. The cache is released
     * first so the live instance no longer holds the folder, and clearing cacheFactory makes the
     * next createCacheFactory rebuild everything.
     */
    fun deleteCacheFiles() {
        if (cacheDir != null && cacheDir!!.exists() && databaseProvider != null) {
            PlayerLog.log("deleteCache删除视频缓存")
            cache?.release()
            cache = null
            cacheFactory = null
            SimpleCache.delete(cacheDir!!, databaseProvider)
        }
    }

    /**
     * Returns 0 for no cache, 1 for fully cached and 2 for partly cached. The length comes from
     * stored metadata, so an unknown (negative) length counts as no cache. For example, a length
     * of 1000 with 400 bytes cached gives 2, and with 1000 bytes cached gives 1.
     */
    fun getCacheStatus(url: String?): Int {
        if (cacheFactory == null || cache == null || TextUtils.isEmpty(url)) {
            EasyBikeLog.debug(
                shortVideoCacheTag, "---url--" + url
                        + "--无缓存"
            )
            return 0
        }
        val cacheKey =
            cacheFactory!!.cacheKeyFactory.buildCacheKey(DataSpec(Uri.parse(url)))
        val contentMetadata = cache!!.getContentMetadata(cacheKey!!)
        val contentLength = ContentMetadata.getContentLength(contentMetadata)
        if (contentLength < 0) {
            EasyBikeLog.debug(
                shortVideoCacheTag, "---url--" + url
                        + "--无缓存"
            )
            return 0
        }
        val downloadedBytes =
            cache!!.getCachedBytes(cacheKey, 0, contentLength)
        if (contentLength == downloadedBytes) {
            EasyBikeLog.debug(
                shortVideoCacheTag, "---url--" + url
                        + "--全部缓存"
            )
            return 1
        }
        return if (downloadedBytes > 0) {
            EasyBikeLog.debug(
                shortVideoCacheTag, "---url--" + url
                        + "- 部分缓存--总数:" + contentLength + "---缓存片：" + downloadedBytes
            )
            2
        } else {
            EasyBikeLog.debug(
                shortVideoCacheTag, "---url--" + url
                        + "--无缓存"
            )
            0
        }
    }

    /**
     * The URL list travels to VideoPreLoadingService in the extra named video_url_list, which the
     * service must read under that same name.
     */
    fun startPreload(context: Context?, urlList: ArrayList<String>) {
        val service = Intent(context, VideoPreLoadingService::class.java)
        service.putStringArrayListExtra(
            "video_url_list",
            urlList
        )
        context?.startService(service)
    }


    /**
     * Logs cache events and hands them to the listener registered for the URL being read; it does
     * not change cache behaviour.
     */
    private class CacheEventLogger : CacheDataSource.EventListener {
        /**
         * These callbacks run on the thread that opened the data source, so openedUrl.get()
         * returns that source's key. Events whose key has no registered listener are only logged.
         */
        override fun onCacheIgnored(reason: Int) {
            EasyBikeLog.debug(
                shortVideoCacheTag, "忽略 缓存---" + reason
            )
            eventListeners[openedUrl.get()]?.onCacheIgnored(reason)
        }

        override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
            EasyBikeLog.debug(
                shortVideoCacheTag, "缓存大小:" + cacheSizeBytes + ",读取的缓存字节数:" + cachedBytesRead
            )
            eventListeners[openedUrl.get()]?.onCachedBytesRead(cacheSizeBytes, cachedBytesRead)
        }
    }

}
