package com.cytavel.networking

import com.cytavel.networking.http.core.HttpClientManager
import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingConfig
import com.cytavel.startup.StartupBuilder
import com.hello.pet.backend.GatewayServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        // The start's tasks go first: they make calls of their own.
        awaitStartupTasks()
        awaitCalls()
        server.stop()
        awaitCalls()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitStartupTasks() {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values.any { stack ->
                    stack.any { it.className == StartupBuilder::class.java.name } }) Thread.sleep(10)
    }

    private fun awaitCalls() {
        val dispatcher = runCatching { HttpClientManager.okHttpClient.dispatcher() }.getOrNull() ?: return
        val end = System.currentTimeMillis() + 5000
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
    }
}
