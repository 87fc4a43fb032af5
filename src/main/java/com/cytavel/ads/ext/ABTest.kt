/*
 * Decides once per process whether video playback uses ExoPlayer or VideoView. It asks the A/B
 * test SDK on the first call and caches the answer in an atomic flag, so later calls skip the SDK.
 */
package com.cytavel.ads.ext

import android.content.Context
import com.cytavel.abtest.core.AbTestSdk
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.ads.library_ads_base.ext.logd
import java.util.concurrent.atomic.AtomicInteger

object ABTest {

    // -1: 未获取实验结果, 1: 使用ExoPlayer, 0: 使用VideoView
    private val videoType = AtomicInteger(-1)

    /**
     * 返回是否使用ExoPlayer
     */
    fun useExoPlayer(context: Context): Boolean {
        // After the first query has finished, the SDK is never consulted again, even when that
        // query failed.
        if (videoType.get() != -1) {
            return videoType.get() == 1
        }
        try {
            val abTestResult: AbTestResult = AbTestSdk.getInstance()
                .getAbTestResult(context, "202406191105068447", "202406191105075606")
            val result = abTestResult.versionID == "202406191105076125"
            if (result) {
                logd("命中exoPlayer " + abTestResult.type)
                // compareAndSet keeps the first stored result if two threads race through the
                // query, and every caller returns the value that won.
                videoType.compareAndSet(-1, 1)
            } else {
                logd("命中VideoView " + abTestResult.type)
                videoType.compareAndSet(-1, 0)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any Throwable, including a missing SDK class, selects VideoView, and that choice is
            // cached as well.
            videoType.compareAndSet(-1, 0)
        }
        return videoType.get() == 1
    }

    /**
     * 返回是否使用优化行为
     */
    fun useOptimize(context: Context): Boolean {
        return true
    }
}
