/*
 * Only the latest start time of each tab is kept, taken from elapsedRealtime and logged. Each call
 * overwrites the one before.
 */
package com.hello.pet.livefeed.fragment.trace

import android.os.SystemClock
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * 首页tab加载耗时: notes when the Subscribe and Recommend tabs start loading their first page.
 */
object TabLoadTracker {

    private const val TAG = "tab加载耗时"

    /**
     * 0 means that tab has not started loading in this process. elapsedRealtime counts from boot,
     * so changes to the wall clock do not move it.
     */
    var subscribeLoadStart: Long = 0L
        private set
    var recommendLoadStart: Long = 0L
        private set

    fun onSubscribeLoadStart() {
        subscribeLoadStart = SystemClock.elapsedRealtime()
        EasyBikeLog.debug(TAG, "订阅开始加载--$subscribeLoadStart")
    }

    fun onRecommendLoadStart() {
        recommendLoadStart = SystemClock.elapsedRealtime()
        EasyBikeLog.debug(TAG, "推荐开始加载--$recommendLoadStart")
    }
}
