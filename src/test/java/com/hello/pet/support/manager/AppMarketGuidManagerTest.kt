/*
 * Checks the app-market rating guide's counting rules: it shows only on the third feed recorded in
 * a day and then stays away for ninety days. The card engine is started and a one-text card style
 * is served under app_market_guid, so the guide renders as card content.
 * ShadowDialog.getLatestDialog() is the measure. null means nothing has shown, and getting the
 * same object back later means no new dialog was made.
 */
package com.hello.pet.support.manager

import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.magiccube.texts
import com.cytavel.networking.GatewayRule
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.hello.pet.support.awaitMain
import com.hello.pet.support.page
import com.hello.pet.support.resetDialogQueue
import com.hello.pet.support.settle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppMarketGuidManagerTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun emptyTheQueue() = resetDialogQueue()

    @Test
    fun guideShowsOnTheThirdFeedOfTheDayAndNotAgainWithinNinetyDays() {
        startCardEngine()
        WkLoaderManager.putUrl("app_market_guid",
            gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","text":"Rate us"}]}"""))
        val activity = page()
        repeat(2) { AppMarketGuidManager.recordTodayFeed(activity) }
        AppMarketGuidManager.showAppMarketGuide(activity)
        // settle gives any late showing time to happen before null is asserted. Two feeds are one
        // short of the required three.
        settle(500)
        assertEquals(null, ShadowDialog.getLatestDialog())

        AppMarketGuidManager.recordTodayFeed(activity)
        AppMarketGuidManager.showAppMarketGuide(activity)
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val guide = ShadowDialog.getLatestDialog()
        // The dialog's only text comes from the served style.
        assertEquals(listOf("Rate us"), guide.window!!.decorView.texts())
        guide.dismiss()

        // The next day's third feed, well within 90 days of the guide.
        AppMarketGuidManager.resetFeedCount(activity)
        repeat(3) { AppMarketGuidManager.recordTodayFeed(activity) }
        AppMarketGuidManager.showAppMarketGuide(activity)
        settle(500)
        // The result is still the first dialog, so the new day's third feed showed nothing.
        assertEquals(guide, ShadowDialog.getLatestDialog())
    }
}
