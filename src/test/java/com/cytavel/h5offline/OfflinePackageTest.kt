package com.cytavel.h5offline

import android.webkit.WebView
import com.cytavel.h5offline.action.ActionUpdater
import com.cytavel.h5offline.action.H5OfflineManager
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class OfflinePackageTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun downloadedPackageServesThePageResourcesAndLeavesOtherUrlsToTheNetwork() {
        gateway.server.serve("/h5offline/home.zip", zip(
            "h5.pet.example/home/index.html" to "<script src=app.js></script>",
            "h5.pet.example/home/app.js" to "feed(cat)"))
        gateway.answer("h5offline.package.list", """{"code":0,"msg":"ok","data":[{"name":"home","version":"3",
            "guid":"g3","checksum":"c3","url":"https://a.gateway.example/h5offline/home.zip"}]}""")
        gateway.answer("h5offline.page.configs", """{"code":0,"msg":"ok","data":[]}""")
        val tracked = mutableListOf<String>()
        OfflineManager.init(app, OfflineConfig.Builder().setAppId("pet").setEventTracker { event, _ -> tracked += event }
            .setConfigUrl("https://a.gateway.example/h5offline/api").build())
        H5OfflineManager.setGrayEnable(true)

        ActionUpdater().asyncUpdateConfiguration(app)
        val controller = com.cytavel.h5offline.core.OfflineManager.getInstance().offlineController
        for (i in 0 until 100) if (controller.offlinePkgList.isEmpty()) Thread.sleep(100)

        val webView = WebView(app)
        val client = OfflineWebFragment.OfflineViewClient(OfflineWebViewClient(webView), 0)
        client.onPageStarted(webView, "https://h5.pet.example/home/index.html?from=feed", null)
        val script = client.shouldInterceptRequest(webView, "https://h5.pet.example/home/app.js")
        assertEquals("feed(cat)", script.data.reader().readText())
        assertEquals("*", script.responseHeaders["Access-Control-Allow-Origin"])
        assertNull(client.shouldInterceptRequest(webView, "https://h5.pet.example/home/missing.js"))
        assertEquals("h5offline.package.list", gateway.server.requests.first().getString("action"))
        assertTrue("h5offline_activated" in tracked)
    }

    private fun zip(vararg files: Pair<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            files.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }
}
