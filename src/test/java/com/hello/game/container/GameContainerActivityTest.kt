/*
 * A Robolectric test that drives the game container page through its JavaScript bridge. It
 * registers the router and stubs the two medal actions on the gateway rule. It then starts the
 * container from a plain activity with coordinates 3 and 5. Calls go into the WebView's
 * HybridBridge object as the page's script would make them. The test checks that answers return to
 * the page, the loaded url, the gateway requests, the tracker events and the closing of the page.
 */
package com.hello.game.container

import android.app.Activity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.networking.GatewayRule
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.media.awaitMain
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameContainerActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun opensTheGameAndAnswersItsCalls() {
        RouterRegistrar.setupRouter(RuntimeEnvironment.getApplication(), RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
        gateway.answer("pet.user.getMedalMap", """{"code":0,"msg":"ok","data":{"medals":[{"medalId":"m1"}]}}""")
        gateway.answer("pet.user.receiveUserMedal", """{"code":0,"msg":"ok","data":{"received":true}}""")
        val medalPage = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The 3 and 5 passed here appear in the loaded url as xaxis and yaxis.
        GameContainerActivity.start(medalPage, 3, 5)
        val activity = Robolectric.buildActivity(GameContainerActivity::class.java, shadowOf(medalPage).nextStartedActivity).setup().get()
        val webView = activity.webFragment!!.getWebView()
        val page = shadowOf(webView)
        val bridge = page.getJavascriptInterface("HybridBridge")
        // Calls the bridge's four-String call method by reflection, passing service, method, model
        // JSON and callback id.
        fun call(method: String, model: String, id: String) = bridge.javaClass.getMethod("call", String::class.java, String::class.java,
            String::class.java, String::class.java).apply { isAccessible = true }.invoke(bridge, "GameService", method, model, id)

        call("request", """{"action":"pet.user.getMedalMap"}""", "cb1")
        // The answer has reached the page once the script run on the WebView names callback cb1.
        awaitMain { page.lastEvaluatedJavascript?.contains("cb1") == true }
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"medalId\":\"m1\""))
        call("request", """{"action":"pet.user.receiveUserMedal","medalId":"m1"}""", "cb2")
        awaitMain { page.lastEvaluatedJavascript?.contains("cb2") == true }
        // An empty callback id is used for calls whose answer the test doesn't wait for.
        call("clickEventTrack", """{"categoryId":"miaowa","pageId":"map","buttonName":"medal"}""", "")
        call("goBack", """{"clickType":"3"}""", "")
        awaitMain { activity.isFinishing }

        // userId is empty in the url, since no user is logged in.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.endsWith("index.html?userId=&xaxis=3&yaxis=5"))
        assertTrue(gateway.server.requests.any { it.optString("medalId") == "m1" })
        assertTrue(UbtTracker.getInstance().events.any { it.toString().contains("medal") })
        assertTrue(activity.isFinishing)
    }
}
