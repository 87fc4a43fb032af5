/*
 * Covers style preloading through MagicCube. One test preloads a style and then swaps what the
 * gateway serves at its path, so a later StyleManager.loadStyle can only show the first layout if
 * that layout came from the cache. The other test preloads from a slow MockWebServer with a short
 * timeout and expects the timeout code.
 */
package com.cytavel.magiccube

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import com.cytavel.magiccube.v2.preload.PreloadRequest
import com.cytavel.magiccube.v2.preload.PreloadResult
import com.cytavel.networking.GatewayRule
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StylePreloadTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() = startCardEngine()

    @Test
    fun aPreloadedStyleIsFetchedOnceAndServedFromTheCacheAfter() {
        val url = gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","text":"first"}]}""")
        val preloaded = CopyOnWriteArrayList<String>()
        MagicCube.preloadUrl(url, object : IPreloadStyleCallback {
            override fun onSuccess(url: String) {
                preloaded += url
            }

            override fun onFailed(code: Int, message: String) {
                preloaded += "failed $code"
            }
        })
        awaitCard { preloaded.isNotEmpty() }
        // Same path, new layout without the "first" text: only a cached copy can still hold it.
        gateway.server.serve(url.substringAfter(".example"), """{"layout":{"type":"view"}}""".toByteArray())

        val loaded = CopyOnWriteArrayList<StyleModel>()
        // The assertions follow without a wait, so the cached style is expected to be delivered
        // during this call.
        StyleManager.loadStyle(url, object : StyleManager.LoadStyleListener {
            override fun onSuccess(url: String, styleModel: StyleModel) {
                loaded += styleModel
            }

            override fun onError(url: String, errCode: Int) {}
        })

        assertEquals(listOf(url), preloaded)
        assertEquals(true, loaded.single().fromCache)
        assertEquals("first", loaded.single().parseViewModel()!!.children.single().attrs["text"])
    }

    @Test
    fun aStyleSlowerThanTheTimeoutAnswersTimeout() {
        val slow = MockWebServer().apply {
            // The body arrives only after 5 s, far beyond the 300 ms timeout given below.
            enqueue(MockResponse().setBody("""{"layout":{"type":"view"}}""").setBodyDelay(5, TimeUnit.SECONDS))
            start()
        }
        val results = CopyOnWriteArrayList<PreloadResult<IMetaData>>()
        try {
            // 300 is the timeout; the callback is expected to fire once, with the timeout code,
            // long before the body comes.
            MagicCube.preloadRequest(PreloadRequest(slow.url("/slow.json").toString(), hashMapOf("id" to 1)), 300) {
                results += it
            }
            awaitCard { results.isNotEmpty() }
        } finally {
            // Shut down in finally so the server is stopped even when the wait or the preload
            // throws.
            slow.shutdown()
        }

        assertEquals(listOf(ErrorCodes.timeout()), results.map { it.code })
    }
}
