// Stand-in for the app's back end, which can't be had: a gateway on this machine that answers each
// operation (the "action" of a posted body, from the request class's @ActionValue; for a body
// without one, its URL's path) with the envelope that the run supplies. It serves HTTPS behind a
// local proxy: start() points the JVM's https proxy and trust store settings at it, so the app's
// own hosts reach it unchanged.
package com.hello.pet.backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GatewayServer {

    private val server = MockWebServer()
    private val answers = ConcurrentHashMap<String, String>()
    private val files = ConcurrentHashMap<String, ByteArray>()

    /** The bodies posted so far, in order. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    /** Answers [action] (or, for bodies without one, a path such as "/config/modules") with [envelope], a JSON object such as {"code":0,"msg":"ok","data":{...}}. */
    fun answer(action: String, envelope: String) {
        answers[action] = envelope
    }

    /** Serves [bytes] to a GET of [path] (such as "/h5offline/home.zip"), as the back end's file downloads. */
    fun serve(path: String, bytes: ByteArray) {
        files[path] = bytes
    }

    /** Takes the answers of a JSON file that maps each operation to its envelope. */
    fun load(file: File) {
        val all = JSONObject(file.readText())
        all.keys().forEach { answer(it, all.getJSONObject(it).toString()) }
    }

    fun start(): GatewayServer {
        server.useHttps(certificates.sslSocketFactory(), true)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method == "CONNECT") return peek()
                val file = files[request.requestUrl.encodedPath()]
                if (request.method == "GET" && file != null) return MockResponse().setBody(Buffer().write(file))
                val body = JSONObject(request.body.readUtf8().ifEmpty { "{}" })
                requests += body
                val action = body.optString("action").ifEmpty { request.requestUrl.encodedPath() }
                return MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(answers[action] ?: JSONObject().put("code", 404).put("msg", "no answer for $action").toString())
            }

            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
        System.setProperty("https.proxyHost", server.hostName)
        System.setProperty("https.proxyPort", server.port.toString())
        System.setProperty("javax.net.ssl.trustStore", trust.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return this
    }

    fun stop() {
        server.shutdown()
        listOf("https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType").forEach { System.clearProperty(it) }
    }

    private companion object {
        const val PASSWORD = "gateway"

        /** One authority for the whole run, so that clients built earlier keep trusting the gateway. */
        val root: HeldCertificate = HeldCertificate.Builder().certificateAuthority(0).build()

        val certificates: HandshakeCertificates = HandshakeCertificates.Builder()
            .heldCertificate(HeldCertificate.Builder().signedBy(root)
                .addSubjectAlternativeName("*.gateway.example").build(), root.certificate())
            .build()

        val trust: File = File.createTempFile("gateway-trust", ".p12").apply {
            deleteOnExit()
            val store = KeyStore.getInstance("PKCS12")
            store.load(null, null)
            store.setCertificateEntry("gateway", root.certificate())
            outputStream().use { store.store(it, PASSWORD.toCharArray()) }
        }
    }
}
