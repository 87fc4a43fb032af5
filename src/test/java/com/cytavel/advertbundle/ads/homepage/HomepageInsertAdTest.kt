/*
 * Checks that the home popup advert handler registered as "marketAd" shows a dialog when the
 * gateway returns a creative, and passes to the next queued dialog when the ad list is empty. The
 * ad entry is queued ahead of a "next" handler that only records that it ran, so `nextRan` shows
 * whether the chain got past the advert. The canned "mars.ads.getAds" answer decides which path is
 * taken. The same queue is replayed on a second chain, built after the first is destroyed and the
 * answer changed.
 */
package com.cytavel.advertbundle.ads.homepage

import com.cytavel.ads.AdsTestSupport
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogRegistry
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomepageInsertAdTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun homePopupShowsTheServersAdAndPassesWhenThereIsNone() {
        // Registering the presenter as the `IHomeDialogHandler` service named "marketAd" is what
        // lets the chain resolve `HomeDialogEntity("marketAd")` in the queue to it.
        HelloRouter.registerService(IHomeDialogHandler::class.java, "marketAd", HomepageInsertAdPresenter::class.java, false)
        var nextRan = false
        HomeDialogRegistry.registerHandler("next", object : IHomeDialogHandler {
            override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
                nextRan = true
            }
        })
        val chain = HomeDialogChainHandler(AdsTestSupport.activity()).apply { setPageVisible(true) }
        // Order matters here: the advert entry comes first, so "next" can only run once the advert
        // handler has passed the chain on.
        val queue = listOf(HomeDialogEntity("marketAd"), HomeDialogEntity("next", showIfExist = true))

        gateway.answer("mars.ads.getAds", """{"code":0,"msg":"ok","data":{"adm":[{"impid":"YOUR_HOME_POPUP_AD_UNIT_ID",
            "creative":[{"templateId":"temp_img","modeSegment":{"image":{"url":"https://cdn.gateway.example/a.png"}}}]}]}}""")
        chain.enqueueDialogs(queue)
        AdsTestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // While the advert dialog is showing, the chain has not gone on, so the "next" handler
        // must not have run.
        assertEquals(false, nextRan)

        chain.destroy()
        // An empty `adm` list gives the advert handler nothing to show, so the second chain should
        // move straight on to "next".
        gateway.answer("mars.ads.getAds", """{"code":0,"msg":"ok","data":{"adm":[]}}""")
        val second = HomeDialogChainHandler(AdsTestSupport.activity()).apply { setPageVisible(true) }
        HomeDialogRegistry.registerHandler("next", object : IHomeDialogHandler {
            override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
                nextRan = true
            }
        })
        second.enqueueDialogs(queue)
        // Blocks until the chain reaches "next", which proves the empty answer was passed through
        // rather than shown.
        AdsTestSupport.waitUntil { nextRan }
        // The first recorded request that has an "action" field is the ads call; its `adUnitIds`
        // must start with the home popup unit.
        assertEquals("YOUR_HOME_POPUP_AD_UNIT_ID", gateway.server.requests.first { it.has("action") }.getJSONArray("adUnitIds")[0])
    }
}
