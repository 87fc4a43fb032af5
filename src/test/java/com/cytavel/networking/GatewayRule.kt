package com.cytavel.networking

import com.cytavel.networking.http.core.HttpClientManager
import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingConfig
import com.cytavel.startup.StartupBuilder
import com.hello.pet.backend.GatewayServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedMessageQueue
import com.cytavel.thread.pool.ThreadPool
import android.os.Looper

/**
 * Starts the back-end stand-in, points the gateway hosts at it and sets the networking layer up.
 */
class GatewayRule : ExternalResource() {

    val server = GatewayServer()

    fun answer(action: String, envelope: String) = server.answer(action, envelope)

    override fun before() {
        server.start()
        Networking.init(RuntimeEnvironment.getApplication(), NetworkingConfig())
    }

    override fun after() {
        // Calls still running finish against the stand-in first, and the failures of calls cut off by
        // the stop are handled here: posted later, they would reach the main looper of the next test.
        // Idling the main looper starts more work (the delay actions run once it is idle, on the shared
        // pool, through clients of earlier tests), and work that ends posts to it: it is idled until
        // neither happens.
        awaitWork()
        server.stop()
        val queue = shadowOf(Looper.getMainLooper().queue) as ShadowPausedMessageQueue
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val posted = queue.internalGetSize()
        } while (awaitWork() || queue.internalGetSize() != posted)
    }

    /**
     * Waits while a start task, a task of the shared pool, a looper's due message or a call of any
     * client is at work; true if there was work and it ended.
     */
    private fun awaitWork(): Boolean {
        val pool = ThreadPool.getInstance()
        val dispatcher = runCatching { HttpClientManager.okHttpClient.dispatcher() }.getOrNull()
        fun busy() = pool.taskCount > pool.completedTaskCount || (dispatcher?.runningCallsCount() ?: 0) > 0 ||
                ShadowLooper.getAllLoopers().any { it != Looper.getMainLooper() && !shadowOf(it).isIdle } ||
                Thread.getAllStackTraces().values.any { stack -> stack.any {
                    it.className == StartupBuilder::class.java.name || it.className.startsWith("okhttp3.RealCall") } }
        // A call handed from one thread to the next is unseen for a moment: quiet must hold twice.
        fun quiet() = !busy() && Thread.sleep(10) == Unit && !busy()
        if (quiet()) return false
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) if (quiet()) return true else Thread.sleep(10)
        return false
    }
}
