/*
 * Runs one task on each of two shared executors. It then checks that ThreadPoolTracker's scheduled
 * reports arrive at the expected delays with the pool figures filled in.
 */
package com.cytavel.thread.tracker

import android.os.Looper
import com.cytavel.thread.pool.ThreadPool
import com.cytavel.thread.pool.ThreadPoolManager
import com.cytavel.thread.pool.ThreadPools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThreadPoolTrackerTest {

    @Test
    fun poolsRunWorkAndTrackerReportsTheirFigures() {
        val done = CountDownLatch(2)
        ThreadPoolManager.instance.executor().execute { done.countDown() }
        ThreadPools.getExecutor().execute { done.countDown() }
        // Waiting for both countdowns ensures the work has run on pool threads before any report
        // is taken, which the poolThread >= 1 check relies on.
        assertTrue(done.await(5, TimeUnit.SECONDS))

        val reports = ArrayList<ThreadPoolStats>()
        ThreadPoolTracker(object : TrackCallBack {
            override fun onThreadStats(stats: ThreadPoolStats) {
                reports.add(stats)
            }
        }).scheduleReports(RuntimeEnvironment.getApplication())
        // Advances the main looper's clock by three seconds. The reports at 0, 1 and 3 seconds all
        // fall inside that window, and the exact list check below allows no other report by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(listOf(0, 1, 3), reports.map { it.delaySeconds })
        assertEquals(ThreadPool.getInstance().corePoolSize, reports[0].poolCore)
        assertTrue(reports[0].poolThread >= 1)
        assertTrue(reports[0].threadCount >= reports[0].poolThread)
    }
}
