/*
 * Checks that on a first start the feed alert finds its style through the link table the alert
 * preloader builds, with no style cached yet. The test serves the style, starts the card engine
 * and clears the style cache. It then resets and inits the preloader and waits for the link, and
 * shows the alert on a fresh page.
 */
package com.hello.pet.support.alert

import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.startCardEngine
import com.cytavel.magiccube.texts
import com.cytavel.networking.GatewayRule
import com.hello.pet.support.alert.wukong.FeedAlert
import com.hello.pet.support.awaitMain
import com.hello.pet.support.page
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BundledAlertLinksTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun onAFirstStartTheFeedAlertShowsFromItsBundledLink() {
        // The layout's single text node is bound to the feedcount key from the alert's data.
        gateway.server.serve("/wukong/feed_alert_v3.json",
            """{"layout":{"type":"view","children":[{"type":"text","text":"${'$'}{feedcount}"}]}}""".toByteArray())
        // A first start: the card engine and the alert links as the start sets them up, no style cached yet.
        startCardEngine()
        StyleManager.clearCache()
        AlertPreloader.getInstance().application = null
        AlertPreloader.getInstance().init(RuntimeEnvironment.getApplication(), "pro")
        // Showing waits until the preloader has a link for this alert; before that the alert could
        // not find its style.
        awaitMain { AlertPreloader.getInstance().getUrl("feed_alert_v3") != null }

        val alert = FeedAlert(page(), hashMapOf("feedcount" to "3 servings"))
        alert.show()
        awaitMain { alert.isShowing() }

        // The placeholder is filled from the data map, so the only text shown is "3 servings".
        assertEquals(listOf("3 servings"), ShadowDialog.getLatestDialog().window!!.decorView.texts())
    }
}
