/*
 * Runs Lego pages against scripted composeModules answers, with a LegoRecyclerView set as an
 * activity's content. build wires up the page key, the cache config, a data provider carrying a
 * type param and a load-more footer. Each test starts the page, pumps the main looper until the
 * expected cards exist, lays out the list and reads its texts. The tests cover mapping module
 * types to cards, paging through PagedCard, dropping old view types and cards after a refresh, and
 * showing cached modules when the server fails.
 */
package com.cytavel.library.lego

import android.location.Location
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.LegoTestSupport.texts
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig2
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.helper.DslCard
import com.cytavel.library.lego.helper.FooterCard
import com.cytavel.library.lego.helper.HeaderCard
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.engine.support.cache.ModuleCache
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.helper.banner.AdBannerCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LoadMoreFooterHolder
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class LegoPageTest {

    @get:Rule
    val gateway = GatewayRule()

    private lateinit var list: LegoRecyclerView

    @Before
    fun setUp() {
        // Stores an empty Platform config and runs the database and card engine setup that the
        // pages below depend on.
        LegoTestSupport.platformConfig()
        LegoTestSupport.startCardEngine()
        val activity = LegoTestSupport.activity()
        list = LegoRecyclerView(activity)
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * With fromCacheAcquired = false by default, pages start from the network only. The cache test
     * passes LayoutConfig2() to read the cache instead.
     */
    private fun build(cache: LayoutConfig2 = LayoutConfig2(fromCacheAcquired = false)): Lego =
        Lego.Builder2(list).setPageKey("LEGO_TEST")
            .setCacheConfig(cache)
            .setDataProvider(PlatformDataProviderV2(list.context).putParam("type", 1))
            .setFooterHolder(LoadMoreFooterHolder(list))
            .build()

    @Test
    fun showsTheServersModulesAsTheirCards() {
        // Module types 2, 3 and 4 are asserted below to become DslCard, HeaderCard and
        // AdBannerCard. The dslUrl and the bannerID lead those cards on to /card.json and
        // mars.ads.getAds.
        gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[
            {"moduleKey":"dsl","moduleType":2,"moduleData":{"dslUrl":"https://style.gateway.example/card.json","name":"Mimi"}},
            {"moduleKey":"head","moduleType":3,"moduleData":[{"title":"row"}],"extraAttribute":{"title":"Hot cats"}},
            {"moduleKey":"banner","moduleType":4,"moduleData":{"bannerConfig":{"bannerID":"unit-1"}}}]}""")
        // ${'$'} writes a literal dollar sign, so the style holds the template ${name}. That
        // template is filled with the module's name, "Mimi".
        gateway.server.serve("/card.json", """{"layout":{"type":"view","children":[{"type":"text","text":"${'$'}{name}"}]}}""".toByteArray())
        gateway.answer("mars.ads.getAds", """{"code":0,"msg":"ok","data":{"adm":[{"impid":"unit-1",
            "creative":[{"modeSegment":{"image":{"url":"https://cdn.gateway.example/a.png"}}}]}]}}""")

        // This location is asserted to appear in the request as cityCode "021" and lat "31.2".
        LocationManager.getInstance().setLocation(Location("gps").apply { latitude = 31.2; longitude = 121.4 }, "021", "310104", "0")
        val lego = build().start(null, LegoDataSource.NET_DATA_SOURCE)
        // Only the banner card is waited for. The other cards are then asserted without any
        // further wait.
        LegoTestSupport.waitUntil { lego.cardManager.findCardByKey("banner") != null }

        val cards = lego.cardManager
        assertTrue(cards.findCardByKey("dsl") is DslCard)
        assertTrue(cards.findCardByKey("head") is HeaderCard)
        assertTrue(cards.findCardByKey("banner") is AdBannerCard)
        // "_footer" is the key of the card built from the footer holder given in build.
        assertTrue(cards.findCardByKey("_footer") is FooterCard)
        val request = gateway.server.requests.first { it.optString("action") == "platform.lego.composeModules" }
        assertEquals("LEGO_TEST", request.getString("pageKey"))
        assertEquals(1, request.getJSONObject("params").getInt("type"))
        assertEquals("021", request.getString("cityCode"))
        assertEquals("31.2", request.getString("lat"))

        LegoTestSupport.layout(list)
        // The ad view comes from a separate load, so each poll lays the list out again until some
        // row's first child is an HBContainerAdView.
        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(list)
            (0 until list.childCount).any { (list.getChildAt(it) as? ViewGroup)?.getChildAt(0) is HBContainerAdView }
        }
        assertTrue(list.texts().contains("Hot cats"))
        // The style is fetched from /card.json, so "Mimi" shows only after that fetch completes.
        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(list)
            list.texts().contains("Mimi")
        }
    }

    /** A card that shows its module's "items" page by page, as the feed cards do. */
    class PagedCard : LoadMoreCard() {
        /**
         * Refreshes append rather than replace, so after the first page this holds 10 entries and
         * after the second it holds 11.
         */
        val items = ArrayList<String>()

        override fun layout() = LayoutModel(LayoutType.LINEAR).apply { heightInfo = 300 }

        override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
            super.onDataRefresh(moduleData, legoDataSource)
            // Data that is not a map ends the refresh early, with no notify and no loadEnd.
            val data = moduleData as? Map<*, *> ?: return
            (data["items"] as? List<*>)?.forEach { items.add(it.toString()) }
            notifyDataChange()
            // hasMore tells loadEnd whether another page may be asked for. When it is false on
            // page two, the footer stays in its end state.
            loadEnd(data["hasMore"] == true)
        }

        override fun onLoadMore() {
            // Asks the page to fetch this card's module again. If requestCommand is null, nothing
            // is asked.
            requestCommand?.requestData(this)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder =
            SimpleViewHolder(TextView(context))

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
            (holder.itemView as TextView).text = items[position]
        }
    }

    @Test
    fun aPagedCardLoadsItsNextPageAtTheEndOfTheList() {
        // Registers PagedCard as the ICard service named "feed", which matches the module key
        // answered below.
        HelloRouter.registerService(ICard::class.java, "feed", PagedCard::class.java, false)
        val firstPage = (1..10).joinToString(",") { "\"cat $it\"" }
        gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[
            {"moduleKey":"feed","moduleData":{"items":[$firstPage],"hasMore":true}}]}""")
        val lego = build().start(null, LegoDataSource.NET_DATA_SOURCE)
        LegoTestSupport.waitUntil { (lego.cardManager.findCardByKey("feed") as? PagedCard)?.items?.size == 10 }

        // The second page is scripted before the scroll, so the load-more request receives it.
        gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[
            {"moduleKey":"feed","moduleData":{"items":["cat 11"],"hasMore":false}}]}""")
        LegoTestSupport.layout(list)
        // Scrolling 10,000 pixels past the 10 rows reaches the end of the list and triggers
        // onLoadMore. curPage is already 2 before the answer lands.
        list.scrollBy(0, 10_000)
        val card = lego.cardManager.findCardByKey("feed") as PagedCard
        assertEquals(2, card.curPage)
        LegoTestSupport.waitUntil { card.items.size == 11 }

        // The load-more request names the card's module key as the first entry of its moduleKey
        // array.
        val next = gateway.server.requests.filter { it.optString("action") == "platform.lego.composeModules" }.last()
        assertEquals("feed", next.getJSONArray("moduleKey").getString(0))
        LegoTestSupport.layout(list)
        // A second scroll brings the new last row and the footer's end text into view. curPage
        // stays at 2 because hasMore was false.
        list.scrollBy(0, 10_000)
        LegoTestSupport.layout(list)
        assertTrue(list.texts().containsAll(listOf("cat 11", "没有更多了")))
        assertEquals(2, card.curPage)
    }

    @Test
    fun aRefreshWithNewCardsKeepsNoTypesOrHoldersOfTheOldOnes() {
        val lego = build()
        val oldTypes = HashSet<Int>()
        var firstCard: WeakReference<ICard>? = null
        // Each round registers a new key and fetches again, so each round's answer holds only a
        // card the previous round did not have.
        for (round in 1..3) {
            HelloRouter.registerService(ICard::class.java, "feed$round", PagedCard::class.java, false)
            gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[
                {"moduleKey":"feed$round","moduleData":{"items":["cat $round"],"hasMore":false}}]}""")
            // Only round 1 starts the page. Later rounds refresh it through fetchData.
            if (round == 1) lego.start(null, LegoDataSource.NET_DATA_SOURCE) else lego.fetchData()
            LegoTestSupport.waitUntil { lego.cardManager.findCardByKey("feed$round") != null }
            if (round == 1) firstCard = WeakReference(lego.cardManager.findCardByKey("feed1"))
            LegoTestSupport.layout(list)
            assertTrue(list.texts().contains("cat $round"))
            val types = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)).itemViewType }
            // View types from earlier rounds that are no longer on screen must have no holders
            // left in the recycled pool.
            assertEquals(0, (oldTypes - types.toSet()).sumOf { list.recycledViewPool.getRecycledViewCount(it) })
            oldTypes += types
        }
        // System.gc is only a request, so it is called several times. A non-null reference
        // afterwards means something still holds round 1's card.
        repeat(5) { System.gc() }
        assertNull(firstCard?.get())
    }

    @Test
    fun theCachedPageShowsFirstWhenTheConfigSaysSo() {
        // The cache is saved under the same page key the page uses, so the cached header is what
        // the page can show first.
        ModuleCache(list.context, "LEGO_TEST").save(listOf(ModuleEntity("head", 3, listOf(mapOf("title" to "row")),
            extraAttribute = mapOf("title" to "Cached cats"))))
        gateway.answer("platform.lego.composeModules", """{"code":500,"msg":"busy"}""")
        var failure: Int? = null
        val callback = object : ExtensionCallBack {
            override fun onFetchDataFailed(code: Int, msg: String?) {
                failure = code
            }
        }

        // With the default LayoutConfig2, the cached module is on screen at the first layout,
        // before the failing answer is reported.
        val lego = Lego.Builder2(list).setPageKey("LEGO_TEST").setCacheConfig(LayoutConfig2())
            .setCallback(callback).setDataProvider(PlatformDataProviderV2(list.context)).build().startDefault()
        LegoTestSupport.layout(list)
        assertTrue(list.texts().contains("Cached cats"))
        // The 500 answer reaches onFetchDataFailed with its code, and the cached cards stay shown
        // afterwards.
        LegoTestSupport.waitUntil { failure != null }
        assertEquals(500, failure)
        LegoTestSupport.layout(list)
        assertTrue(list.texts().contains("Cached cats"))

        lego.destroy()
        val fresh = LegoRecyclerView(list.context)
        // fromCacheAcquired is false and no data provider is set, so the same page key shows
        // nothing. The cache is read only when the config asks for it.
        Lego.Builder2(fresh).setPageKey("LEGO_TEST").setCacheConfig(LayoutConfig2(fromCacheAcquired = false)).build().start()
        LegoTestSupport.layout(fresh)
        assertTrue(fresh.texts().isEmpty())
    }
}
