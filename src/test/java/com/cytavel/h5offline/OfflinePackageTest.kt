/*
 * Tests H5 offline packages against the fake gateway of GatewayRule, which serves zip files and
 * answers the package list and page configs. Once agreement and privacy consent are given, the app
 * loads the package list, and each test waits until the OfflineManager holds it. The first test
 * opens PetWebActivity and checks that its WebViewClient serves a packaged file, leaving unknown
 * paths to the network. The second test asks OnlineController for a download while the shop
 * package is a truncated zip. It expects the report to contain no package other than home.
 */
package com.cytavel.h5offline

import android.app.Activity
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.h5offline.core.OnlineController
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo
import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.waitUntil
import com.pet.business.hybrid.PetWebActivity
import com.pet.business.hybrid.PetWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class OfflinePackageTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theAppsWebPageServesAnInstalledPackagesPagesAndLeavesOtherUrlsToTheNetwork() {
        // The entry names are host plus path, the same as the URLs the page later requests.
        gateway.server.serve("/h5offline/home.zip", zip(
            "h5.pet.example/home/index.html" to "<script src=app.js></script>",
            "h5.pet.example/home/app.js" to "feed(cat)"))
        // The package's URL points at the zip served above on the gateway host.
        gateway.answer("h5offline.package.list", """{"code":0,"msg":"ok","data":[{"name":"home","version":"3",
            "guid":"g3","checksum":"c3","url":"https://a.gateway.example/h5offline/home.zip"}]}""")
        gateway.answer("h5offline.page.configs", """{"code":0,"msg":"ok","data":[]}""")
        // Agreement and privacy consent are given before waiting, so the offline manager can start
        // and fetch the list.
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        waitUntil { com.cytavel.h5offline.core.OfflineManager.getInstance().offlineController?.offlinePkgList?.isNotEmpty() == true }

        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start only records an intent, so the web activity is then built from that recorded
        // intent.
        PetWebActivity.start(opener, "https://h5.pet.example/home/index.html?from=feed")
        val page = Robolectric.buildActivity(PetWebActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val webView = (page.supportFragmentManager.findFragmentByTag("TAG_WEB_HTTP_FRAGMENT") as PetWebFragment).webView
        val client = shadowOf(webView).webViewClient
        // The page start is reported before interception, as a WebView would do.
        client.onPageStarted(webView, "https://h5.pet.example/home/index.html?from=feed", null)
        // app.js is in the home package, so a response must come back.
        val script = client.shouldInterceptRequest(webView, "https://h5.pet.example/home/app.js")!!

        assertEquals("feed(cat)", script.data.reader().readText())
        // Reading -1 after readText shows the stream held exactly the packaged text.
        assertEquals(-1, script.data.read())
        assertEquals("*", script.responseHeaders["Access-Control-Allow-Origin"])
        // A path missing from the package gets null, which leaves the request to the network.
        assertNull(client.shouldInterceptRequest(webView, "https://h5.pet.example/home/missing.js"))
        // The first h5offline request sent must be the package list.
        assertEquals("h5offline.package.list", gateway.server.requests.first { it.optString("action").startsWith("h5offline") }.getString("action"))
    }

    @Test
    fun aDownloadReportsOnlyThePackagesItActivated() {
        gateway.server.serve("/h5offline/home.zip", zip(
            "h5.pet.example/home/index.html" to "<script src=app.js></script>",
            "h5.pet.example/home/app.js" to "feed(cat)"))
        // copyOf(40) cuts the shop zip to its first 40 bytes, so that package cannot be read.
        gateway.server.serve("/h5offline/shop.zip", zip("h5.pet.example/shop/index.html" to "<p>toys</p>").copyOf(40))
        gateway.answer("h5offline.package.list", """{"code":0,"msg":"ok","data":[{"name":"home","version":"3",
            "guid":"g3","checksum":"c3","url":"https://a.gateway.example/h5offline/home.zip"},{"name":"shop","version":"1",
            "guid":"g1","checksum":"c1","url":"https://a.gateway.example/h5offline/shop.zip"}]}""")
        gateway.answer("h5offline.page.configs", """{"code":0,"msg":"ok","data":[]}""")
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        waitUntil { com.cytavel.h5offline.core.OfflineManager.getInstance().offlineController?.offlinePkgList?.isNotEmpty() == true }

        // The callback sets this from its own thread, and waitUntil polls it.
        var reported: List<String>? = null
        com.cytavel.h5offline.core.OfflineManager.getInstance().onlineController.requestDownloadFor(null, object : OnlineController.DownloadCallback {
            override fun onSuccess(downloads: List<RemoteOfflineInfo>) {
                reported = downloads.map { it.name }
            }

            override fun onError(e: Throwable) {
                reported = listOf("error")
            }
        })
        waitUntil { reported != null }

        // the broken shop package is never reported; home is, when this request joined its run
        assertEquals(listOf<String>(), reported!! - "home")
    }

    /**
     * The zip is built in memory; use closes the stream so the zip's end records are written
     * before the bytes are taken.
     */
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
