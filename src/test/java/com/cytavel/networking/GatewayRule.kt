package com.cytavel.networking

import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingConfig
import com.hello.pet.backend.GatewayServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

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
        server.stop()
    }
}
