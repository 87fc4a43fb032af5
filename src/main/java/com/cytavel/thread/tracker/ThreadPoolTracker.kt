/*
 * Samples thread counts at a fixed series of delays and hands each snapshot to the optional
 * callback. scheduleReports posts one Handler task per delay, and each task builds a
 * ThreadPoolStats from ThreadPool and the JVM.
 */
package com.cytavel.thread.tracker

import android.content.Context
import android.os.Handler
import com.cytavel.thread.pool.ThreadPool

class ThreadPoolTracker(var callBack: TrackCallBack? = null) {

    /**
     * The delays are in seconds, giving twelve snapshots, and the last one comes 540 seconds (nine
     * minutes) after scheduling.
     */
    private val reportDelays = arrayOf(0, 1, 3, 5, 10, 30, 60, 90, 120, 180, 360, 540)
    /**
     * With no Looper argument, the Handler binds to the Looper of the thread that constructs the
     * tracker.
     */
    private val handler = Handler()

    fun scheduleReports(context: Context) {
        // Keeps the application context, so tasks that wait up to nine minutes hold no
        // shorter-lived context.
        val appContext = context.applicationContext ?: context
        for (delay in reportDelays) {
            handler.postDelayed({
                reportSafely(this, appContext, delay)
            }, (delay * 1000).toLong())
        }
    }

    private fun reportSafely(tracker: ThreadPoolTracker, context: Context, delaySeconds: Int) {
        // Any exception while reading stats is caught and dropped, so it never escapes into the
        // Handler's thread.
        try {
            tracker.reportStats(context, delaySeconds)
        }catch (e:Exception){

        }
    }

    private fun reportStats(context: Context, delaySeconds: Int) {
        val stats = ThreadPoolStats()
        // Counts every live thread in the process, not only the pool's threads.
        stats.threadCount = Thread.getAllStackTraces().size
        stats.poolCore = ThreadPool.getInstance().corePoolSize
        stats.poolActive = ThreadPool.getInstance().activeCount
        stats.poolThread = ThreadPool.getInstance().poolSize
        stats.delaySeconds = delaySeconds
        // With no callback set, the snapshot is built and then discarded.
        callBack?.onThreadStats(stats)
    }
}
