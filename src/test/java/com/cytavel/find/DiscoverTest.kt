/*
 * Robolectric tests for the Discover tab and its card list, against the fake gateway of
 * GatewayRule. discoverTab registers the PetFind router services and looks the tab up by service
 * name. The first test attaches that fragment and waits until the server's cards show. Another
 * test drives BaseCardAdapter directly to check where appended cards are inserted. HomeActivity
 * installs a first tab with a cached gif cover. The remaining tests check that this tab is reset
 * to jpg when SharedState.cachedFlag is set, whether by a loaded Discover page or a double tap on
 * the mpaas tab. Without the flag the tab is left alone. tearDown clears the shared flag and the
 * "petMain" tab between tests.
 */
package com.cytavel.find

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.find.card.BaseCardAdapter
import com.cytavel.find.card.BaseCardViewHolder
import com.cytavel.find.tabs.FindTabRegistrar
import com.cytavel.library.lego.LegoTestSupport
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabItem
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.fragment.settings.SharedState
import com.hello.pet.livefeed.repo.response.Tab
import com.pet.circle.awaitMain
import com.pet.circle.ok
import com.pet.circle.shownTexts
import com.pet.circle.signIn
import com.sankuai.waimai.router.generated.registry.PetFindRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * There are four modules: three carry one record each plus a subtitle, and the feed module has
     * empty data. The texts asserted later come from these records and subtitles.
     */
    private val modules = ok("""[
        {"moduleKey":"LEGO_HOME_DISCOVER_WONDERFUL","moduleType":1,"moduleData":{"subTitle":"今天的好看","records":[
            {"content":"小橘晒太阳","coverUrl":"https://img.example/w.png","feedId":"f1"}]}},
        {"moduleKey":"LEGO_HOME_DISCOVER_CATS","moduleType":1,"moduleData":{"subTitle":"街角明星猫","records":[
            {"catArchiveName":"大橘","catArchiveId":"c1","catInfoDesc":"粉丝 120"}]}},
        {"moduleKey":"LEGO_HOME_DISCOVER_LIVE_HALL","moduleType":1,"moduleData":{"subTitle":"正在直播","records":[
            {"playRoomName":"猫屋一号","liveRoomId":"r1","liveStatus":"1","desc":"直播中"}]}},
        {"moduleKey":"LEGO_HOME_DISCOVER_FEED","moduleType":1,"moduleData":{}}]""")

    /** The Discover tab as the live feed's tabs find it: by its service name. */
    private fun discoverTab(): IPetTabService {
        // Registering first is required, or the router lookup by name finds no service.
        PetFindRegistry.register()
        return HelloRouter.getServiceByName(IPetTabService::class.java, "PetChannelFindFragment")!!
    }

    @After
    fun tearDown() {
        // SharedState and TabRegisterManager are static, so both are reset here to keep one test's
        // state out of the next.
        SharedState.cachedFlag = false
        TabRegisterManager.getInstance().removeRegisterByTag("petMain")
    }

    @Test
    fun discoverTabShowsTheServersCards() {
        // The user id "u1" is checked later in the discover feed request.
        signIn("u1")
        // Platform config and the card engine are started before the fragment is attached.
        LegoTestSupport.platformConfig()
        LegoTestSupport.startCardEngine()
        gateway.answer("platform.lego.composeModules", modules)
        // hasNext 0 makes this the only page, with one record whose content is checked below.
        gateway.answer("pet.ugc.app.feed.discover.page", ok("""{"page":{"hasNext":0},"records":[
            {"id":"p1","contentType":1,"content":"巷口的三花","nickname":"三花姐","sendUserId":"u2",
             "picture":[{"url":"https://img.example/a.png","width":"300","height":"200"}]}]}"""))

        val tab = discoverTab()
        assertEquals("发现", tab.registerTabName())
        // The tab registers under the name "发现" at index 2.
        assertEquals(2, tab.registerIndex())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so the wait below covers only the
        // loading.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab.registerFragment()!!).commitNow()

        // The wait lasts until one record text from each of the three card modules and the feed
        // record is on screen.
        awaitMain { shownTexts(activity.window.decorView).containsAll(listOf("小橘晒太阳", "大橘", "猫屋一号", "巷口的三花")) }
        val texts = shownTexts(activity.window.decorView)
        // Passing texts.toString() as the message shows what was on screen if the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("今天的好看", "街角明星猫", "粉丝 120", "正在直播")))
        // The compose request must ask for the "LEGO_HOME_DISCOVER" page key.
        val request = gateway.server.requests.first { it.optString("action") == "platform.lego.composeModules" }
        assertEquals("LEGO_HOME_DISCOVER", request.getString("pageKey"))
        assertEquals("u1", gateway.server.requests.first { it.optString("action") == "pet.ugc.app.feed.discover.page" }.getString("userId"))
    }

    @Test
    fun anAppendedPageOfCardsIsInsertedAfterTheShownOnes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A bare RecyclerView in the activity tests the adapter without the Discover fragment.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // The holder factory makes a plain TextView, and bind puts the String item into it.
        val adapter = BaseCardAdapter<String, BaseCardViewHolder>({ parent, _ ->
            object : BaseCardViewHolder(TextView(parent.context)) {
                override fun bind(data: Any?, position: Int) {
                    (itemView as TextView).text = data as String
                }
            }
        })
        list.adapter = adapter
        adapter.setItems(list, arrayListOf("猫屋一号"))
        // This waits until the first item is laid out before appending.
        awaitMain { shownTexts(activity.window.decorView).contains("猫屋一号") }
        val inserted = mutableListOf<Pair<Int, Int>>()
        // The observer is registered after the initial items, so only the append's notifications
        // are recorded.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart to itemCount
            }
        })

        adapter.appendItems(list, arrayListOf("猫屋二号", "猫屋三号"))
        shadowOf(Looper.getMainLooper()).idle()

        // Appending 2 items after 1 shown item must be one insertion starting at position 1 with
        // count 2.
        assertEquals(listOf(1 to 2), inserted)
        val texts = shownTexts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("猫屋一号", "猫屋二号", "猫屋三号")))
    }

    /** A home page whose first tab had a cached picture before the Discover page loaded. */
    class HomeActivity : RegisterTabActivity() {
        /**
         * This sets up the state the reset tests expect to change: the first tab shows a gif cover
         * with priority 5.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is applied before super.onCreate, ahead of any view creation.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            val selector = TabSelector().apply {
                index = 0
                title = "petMain"
                first = TabItem().apply { title = "Home"; fileType = "gif"; coverUrl = "https://img.example/cat.gif"; priority = 5; index = R.drawable.pet_home_select_new_icon }
                second = TabItem().apply { title = "Home"; index = R.drawable.pet_home_unselect_icon }
            }
            // The tab at index 0 is removed before the selector is added, so the selector takes
            // its place under the "petMain" title that tearDown removes.
            TabRegisterManager.getInstance().removeRegisterByIndex(0)
            TabRegisterManager.getInstance().addTabInfo(selector)
            // initViewUI runs after the selector is registered, so the views are built with it.
            initViewUI()
        }
    }

    @Test
    fun aLoadedDiscoverPageResetsTheCachedFirstTab() {
        signIn("u1")
        LegoTestSupport.platformConfig()
        LegoTestSupport.startCardEngine()
        // An empty module list is enough here, because only the page finishing its load matters.
        gateway.answer("platform.lego.composeModules", ok("[]"))
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The flag is set after the activity is built and just before the Discover fragment is
        // attached.
        SharedState.cachedFlag = true

        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, discoverTab().registerFragment()!!).commitNow()
        // The loaded page is expected to clear the flag.
        awaitMain { !SharedState.cachedFlag }

        val first = TabRegisterManager.getInstance().getRegisterByIndex(0).tabDescriptor.first!!
        // The reset values are fileType "jpg", no cover URL and priority 0.
        assertEquals("jpg", first.fileType)
        assertNull(first.coverUrl)
        assertEquals(0, first.priority)
    }

    @Test
    fun theMpaasTabPageShowsItsPageAndADoubleTapOnItsTabResetsTheFirstTab() {
        PetFindRegistry.register()
        // This service is looked up by its class name string.
        val page = HelloRouter.getServiceByName(IPetTabService::class.java, "com.cytavel.find.PetCommonMpaasFragment")!!
            .registerFragment() as PetCommonMpaasFragment
        // topTabPosition 3 is the index a double-tap broadcast must carry for this page to react.
        page.pageTab = Tab().apply { tabType = 4; loadPageUrl = "https://img.example/talent.png" }
        page.topTabPosition = 3
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        SharedState.cachedFlag = true

        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The page must inflate the pet_ani_engine_img view.
        assertNotNull(page.requireView().findViewById<View>(R.id.pet_ani_engine_img))
        // Index 2 does not match topTabPosition 3, so the flag must stay set.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("doubleClickBroadcast").putExtra("index", 2))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SharedState.cachedFlag)
        // Index 3 matches, so the page is expected to clear the flag and reset the first tab.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("doubleClickBroadcast").putExtra("index", 3))
        awaitMain { !SharedState.cachedFlag }

        assertEquals("jpg", TabRegisterManager.getInstance().getRegisterByIndex(0).tabDescriptor.first!!.fileType)
    }

    @Test
    fun withoutTheCachedFlagTheFirstTabStays() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The flag is cleared explicitly so that registration has no cached state to reset.
        SharedState.cachedFlag = false

        FindTabRegistrar.registerTabIfAllowed(activity)

        val first = TabRegisterManager.getInstance().getRegisterByIndex(0).tabDescriptor.first!!
        // The gif type and priority 5 from HomeActivity must survive.
        assertEquals("gif", first.fileType)
        assertEquals(5, first.priority)
    }
}
