/*
 * Robolectric tests render ad cards through the card engine, with a test gateway answering its
 * network calls. They check what is shown and that tapping an ad opens its link. Setup configures
 * the platform, starts the card engine, registers a route from /test/ad to a bare activity, and
 * registers the ad components. A tap can then be checked through the next started activity. One
 * test builds a home page from a module list, and the other loads a card layout whose script asks
 * an ad component for ads.
 */
package com.cytavel.advertbundle

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.library.lego.LegoTestSupport
import com.cytavel.library.lego.LegoTestSupport.texts
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig2
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.GatewayRule
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.generated.registry.AdsComponentRegistry
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsComponentsTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * An empty activity, used only as the target that an ad link must start.
     */
    class AdPage : Activity()

    /** The page an ad's link opens. */
    class AdRoutes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            // Maps the path /test/ad, with empty scheme and host arguments, to AdPage.
            handler.register("", "", "/test/ad", AdPage::class.java)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        LegoTestSupport.platformConfig()
        LegoTestSupport.startCardEngine()
        // The route initializer is put into the service loader before the URI router task runs, so
        // that the task finds it.
        ServiceLoader.put(IUriAnnotationInit::class.java, "adRoutes", AdRoutes::class.java, false)
        UriRouterTask(true, "pro").apply { setContext(app) }.run()
        AdsComponentRegistry.register()
        activity = LegoTestSupport.activity()
    }

    /**
     * Flattens a view tree depth-first into a list that starts with the view itself.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Builds a getAds answer with one ad unit, using the unit id as impid and the given creative
     * JSON.
     */
    private fun ads(unit: String, creative: String) =
        """{"code":0,"msg":"ok","data":{"adm":[{"impid":"$unit","creative":[$creative]}]}}"""

    @Test
    fun theHomeBannerCardShowsItsTicketAdAndOpensItsLink() {
        // The home page's module list holds only the banner card key.
        gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[{"moduleKey":"homepage_banner_3"}]}""")
        // The impid matches the unit the banner card asks for. The creative picks the ticket
        // template and carries both titles.
        gateway.answer("mars.ads.getAds", ads("11f4fe7bbbaa467ca6e4af1e8e82124f", """{"templateId":"temp_ai_text","link":"/test/ad",
            "modeSegment":{"segment":{"img":"https://cdn.gateway.example/food.png","main_title":"Cat food -50%","second_title":"Today only"}}}"""))
        val list = LegoRecyclerView(activity)
        activity.setContentView(list, ViewGroup.LayoutParams(-1, -1))

        // Reading from the cache is turned off, so the page is composed from the gateway answers.
        val lego = Lego.Builder2(list).setPageKey("LEGO_HOME").setCacheConfig(LayoutConfig2(fromCacheAcquired = false))
            .setDataProvider(PlatformDataProviderV2(activity)).build().startDefault()
        // Lays the list out on each check, because the cards appear only after the asynchronous
        // answers are bound.
        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(list)
            list.texts().contains("Cat food -50%")
        }

        assertTrue(lego.cardManager.findCardByKey("homepage_banner_3") is HomePageBannerCard)
        assertTrue(list.texts().contains("Today only"))
        // Tapping the ticket template must start AdPage through the /test/ad route.
        list.all().first { it is TicketTemplate }.performClick()
        assertEquals(AdPage::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun cardComponentsShowThePreviewAdAndTheAdAScriptAsksFor() {
        gateway.answer("mars.ads.getAds", ads("unit-9", """{"link":"/test/ad","modeSegment":{"image":{"url":"https://cdn.gateway.example/toy.png"}}}"""))
        // The script's onCreated asks the component with id ad to load unit-9. On success it sets
        // status to loaded and requests a re-render, which the wait below looks for.
        val script = "({onCreated: function () { var self = this; this.wk.callComponent({nodeId: 'ad', method: 'loadAds', " +
            "adUnitId: 'unit-9', success: function () { self.data.status = 'loaded'; self.wk.setState({datasetChanged: true}); }}); }})"
        // The ${'$'} escape keeps a literal dollar sign, so the layout holds ${adsData} and
        // ${status} placeholders that are filled from the map passed to loadWithStyleUrl.
        gateway.server.serve("/ads-card.json", """{"enableJSLifecycle":true,"script":"$script","layout":{"type":"view","children":[
            {"type":"c-previewAdsBanner","id":"preview","c-adUnitId":"unit-p","c-adsData":"${'$'}{adsData}"},
            {"type":"c_AdsComponent","id":"ad","style":{"width":"750","height":"300"}},
            {"type":"text","text":"${'$'}{status}"}]}}""".toByteArray())
        // Ad data for unit-p, passed in as adsData for the preview banner.
        val preview = """{"adm":[{"impid":"unit-p","creative":[{"modeSegment":{"image":{"url":"https://cdn.gateway.example/p.png"}}}]}]}"""
        val card = MagicBoxLayout(activity)
        activity.setContentView(card, ViewGroup.LayoutParams(-1, -1))

        card.loadWithStyleUrl("https://style.gateway.example/ads-card.json", mapOf("adsData" to preview, "status" to "waiting"))
        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(card)
            card.texts().contains("loaded")
        }

        val containers = card.all().filterIsInstance<HBContainerAdView>()
        // The preview banner and the script-loaded component must each render an ad container.
        assertEquals(2, containers.size)
        assertTrue(containers.all { it.visibility == View.VISIBLE })
        // The last getAds request must ask for unit-9, the unit the script named.
        assertEquals("unit-9", gateway.server.requests.last { it.optString("action") == "mars.ads.getAds" }
            .getJSONArray("adUnitIds").getString(0))
        // The loaded ad's view, marked with the content description ad, can appear after loaded is
        // shown, so the test waits again before tapping it.
        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(card)
            containers[1].all().any { it.contentDescription == "ad" }
        }
        containers[1].all().first { it.contentDescription == "ad" }.performClick()
        assertEquals(AdPage::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
