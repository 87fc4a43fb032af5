/*
 * Opens PetWebActivity the way other screens do, through its start helper, and inspects the
 * WebView of its web fragment through the Robolectric WebView shadow. One test checks the loaded
 * URL. The other calls the page bridge by reflection to store a value, then read it back, and
 * checks that the answer is evaluated as JavaScript carrying the callback id.
 */
package com.pet.business.hybrid

import android.app.Activity
import com.hello.pet.media.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetWebActivityTest {

    private fun openPage(url: String): PetWebActivity {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        PetWebActivity.start(opener, url)
        // The intent that start() sent from the opener is handed to the new activity, so it gets
        // the same extras a real launch would.
        return Robolectric.buildActivity(PetWebActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
    }

    @Test
    fun thePageOfTheUrlIsShown() {
        val activity = openPage("https://pet.example/page.html")
        val fragment = activity.supportFragmentManager.findFragmentByTag("TAG_WEB_HTTP_FRAGMENT") as PetWebFragment
        assertEquals("https://pet.example/page.html", shadowOf(fragment.webView).lastLoadedUrl)
    }

    @Test
    fun aPageCallReachesThePetBridgeAndIsAnswered() {
        val activity = openPage("https://pet.example/page.html")
        val fragment = activity.supportFragmentManager.findFragmentByTag("TAG_WEB_HTTP_FRAGMENT") as PetWebFragment
        val page = shadowOf(fragment.webView)
        val bridge = page.getJavascriptInterface("HybridBridge")
        // The bridge's call method takes four strings, a module path, a method name, JSON model
        // and callback id. It is invoked by reflection with isAccessible set.
        fun call(method: String, model: String, id: String) = bridge.javaClass.getMethod("call", String::class.java, String::class.java,
            String::class.java, String::class.java).apply { isAccessible = true }.invoke(bridge, "business/pet", method, model, id)

        // The set call passes an empty callback id; only the later get call uses "cb1", so the
        // wait below matches the get's answer.
        call("setStorageValue", """{"spKey":"petName","spValue":"Mimi"}""", "")
        call("getStorageValue", """{"spKey":"petName"}""", "cb1")
        awaitMain { page.lastEvaluatedJavascript?.contains("cb1") == true }
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"spValue\":\"Mimi\""))
    }
}
