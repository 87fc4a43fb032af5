package com.cytavel.magiccube

import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.v2.MagicCubeLoader
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.v2.reports.session.SessionInfo
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MagicCubeLoaderTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Both lists are filled by callbacks and polled by the test thread, hence the thread-safe list
     * type.
     */
    private val calls = CopyOnWriteArrayList<Map<String, Any?>>()
    private val results = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() = startCardEngine()

    private fun config() = CubeConfig.Builder()
        .session(SessionInfo())
        .bundle(AppScope())
        .callbacks(CubeConfig2.CubeConfigBuilder().withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>) {
                calls += params
            }
        }).build())
        .build()

    private fun MagicCubeLoader.report() = setOnLoadStateListener(object : OnLoadStateListener {
        override fun onLoadSuccess() {
            results += "ok"
        }

        override fun onLoadFailed(code: Int, message: String) {
            results += "failed $code"
        }
    })

    @Test
    fun rendersTheStyleRunsItsScriptAndShowsNewData() {
        val url = gateway.server.serveStyle(
            """{"type":"view","children":[{"type":"text","text":"${'$'}{title}"},{"type":"text","text":"${'$'}{likes} likes"}]}""",
            """({ onCreated: function() { this.wk.callNative({action: 'created', title: this.data.title}); },
                  didAppear: function() { this.wk.callNative({action: 'appeared'}); } })"""
        )
        val (_, container) = cardHost()
        // The listener is set before loadUrl so that no outcome is missed.
        val loader = MagicCubeLoader(container).apply { report() }

        loader.loadUrl(url, hashMapOf("title" to "Mimi", "likes" to 3), config())
        // Waits for both script hooks, onCreated and didAppear, each of which makes one native
        // call.
        awaitCard { calls.size == 2 }

        assertEquals(listOf("ok"), results)
        assertEquals(listOf("Mimi", "3 likes"), container.texts())
        // Compared as a set so the order of the two native calls does not matter; the didAppear
        // call passes no title, hence null.
        assertEquals(setOf("created" to "Mimi", "appeared" to null), calls.map { it["action"] to it["title"] }.toSet())

        // No wait follows, so the test expects updateData to re-render before it returns, turning
        // 3 likes into 4.
        loader.updateData(url, mapOf("title" to "Mimi", "likes" to 4))
        assertEquals(listOf("Mimi", "4 likes"), container.texts())
    }

    @Test
    fun aStyleThatIsNoDslReachesTheErrorCallback() {
        // The body has neither a layout nor a script, so there is no view tree to parse.
        gateway.server.serve("/styles/broken.json", """{"code":404,"msg":"gone"}""".toByteArray())
        val (_, container) = cardHost()
        val loader = MagicCubeLoader(container).apply { report() }

        loader.loadUrl("https://cards.gateway.example/styles/broken.json", hashMapOf("title" to "Mimi"), config())
        awaitCard { results.isNotEmpty() }

        assertEquals(listOf("failed ${ErrorCodes.viewModelParseError()}"), results)
        // A failed parse leaves the container without children.
        assertEquals(0, container.childCount)
    }
}
