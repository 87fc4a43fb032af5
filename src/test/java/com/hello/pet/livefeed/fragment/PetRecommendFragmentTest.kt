/*
 * Drives the Recommend tab fragment, obtained through the router, against a scripted preload list.
 * The tests cover paging and pull-to-refresh, the empty and no-network states, the landing live
 * guide shown in a child fragment, and opening the single live room by its route. Before each
 * test, setUp signs in a user, marks the network online, enables recommend in LandServiceRegistry
 * and resets the landing show count. Pages from openPage are closed after each test. The adverts
 * helper builds list answers, and ids reads back the business ids held by the adapter.
 */
package com.hello.pet.livefeed.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetSingleLiveActivity
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.livefeed.waitUntil
import com.hello.pet.support.service.land.LandServiceRegistry
import com.pet.circle.signIn
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class PetRecommendFragmentTest {

    @After
    fun closeThePages() = closePages()

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Gateway method of the recommend list; every test answers it.
     */
    private val list = "pet.user.app.getLiveRoomPreloadList"

    @Before
    fun setUp() {
        useLiveFeed()
        // Initialises the generated service loader so the router can find IPetTabService.
        ServiceLoaderInit.init()
        online(true)
        signIn("u1")
        LandServiceRegistry.recommendEnabled = true
        // Resets the static landing show count to 0 before each test.
        PetLandLiveBlockFragment.setLandingShowCount(0)
    }

    /**
     * Replaces the active network's capabilities; with on false no INTERNET capability is added,
     * and the tab then shows its network error state.
     */
    private fun online(on: Boolean) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            if (on) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    /** Advert blocks of the recommend list, one per business id. */
    private fun adverts(vararg ids: String) = ids.joinToString(",", "[", "]") {
        """{"templateKey":"catAdvert","businessId":"$it","advert":{"advertType":1,"url":"https://images.example/$it.png"}}"""
    }

    /** The Recommend tab as the home page gets it from the router, shown in a page. */
    private fun showTab(): PetRecommendFragment {
        // registerFragment on the service registered under this name returns the tab; the cast
        // fails if it is not a PetRecommendFragment.
        val tab = HelloRouter.getServiceByName(IPetTabService::class.java, "PetRecommendFragment").registerFragment() as PetRecommendFragment
        // commitNow attaches the tab at once, so its view exists when showTab returns.
        openPage().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    /**
     * Business ids of every block in the adapter, in order; no adapter gives an empty list. After
     * a1, a2, a3 and then a load of a4, it returns a1, a2, a3, a4.
     */
    private fun PetRecommendFragment.ids() = (0 until (fetchAdapter()?.itemCount ?: 0)).map { fetchAdapter()!!.getBlockAt(it)!!.businessId }

    @Test
    fun loadsItsFirstPageTheNextOneAndRefreshes() {
        // Three blocks, so that the first page shown is not the second-to-last (which asks for more by itself).
        gateway.answer(list, ok(adverts("a1", "a2", "a3")))
        val tab = showTab()
        waitUntil { tab.ids() == listOf("a1", "a2", "a3") }
        // The first request names the home recommend tag.
        assertEquals("home_rec_list", gateway.requests(list)[0].optString("recommendTagId"))

        // The new answer replaces the old one, so load more receives only a4 and appends it.
        gateway.answer(list, ok(adverts("a4")))
        tab.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoLoadMore()
        waitUntil { tab.ids() == listOf("a1", "a2", "a3", "a4") }
        // Loading more asks for page 2.
        assertTrue(gateway.requests(list).any { it.optInt("curPage") == 2 })

        gateway.answer(list, ok(adverts("b1")))
        // Refresh replaces the whole list with the new page's blocks.
        tab.startRefresh()
        waitUntil { tab.ids() == listOf("b1") }
    }

    @Test
    fun showsTheNoContentAndNoNetworkStates() {
        // An empty list gives the no-content text and hides the pager.
        gateway.answer(list, ok("[]"))
        val tab = showTab()
        val desc = { tab.requireView().findViewById<TextView>(R.id.tv_desc) }
        waitUntil { desc()?.isShown == true && desc()?.text == "没有内容" }
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.pet_view_page).visibility)

        // Offline plus a 500 answer; the retry then shows the network error text.
        online(false)
        gateway.answer(list, """{"code":500,"msg":"busy"}""")
        tab.noNetRetry()
        waitUntil { desc()?.text == "网络错误" }
    }

    @Test
    fun showsTheLandingGuideAndTakesItOffAgain() {
        gateway.answer(list, ok(adverts("a1")))
        val tab = showTab()
        waitUntil { tab.ids() == listOf("a1") }

        // The landing broadcast adds a PetLandLiveBlockFragment as a child of the tab.
        LocalBroadcastManager.getInstance(tab.requireContext()).sendBroadcast(Intent("com.hello.pet.landing.showlanding"))
        waitUntil { tab.childFragmentManager.fragments.any { it is PetLandLiveBlockFragment } }
        val land = tab.childFragmentManager.fragments.filterIsInstance<PetLandLiveBlockFragment>().single()
        // No gateway answer is registered for the landing room; the room name and nine chat rows
        // are checked as the fragment shows them.
        assertEquals("云投喂1号直播间", land.requireView().findViewById<TextView>(R.id.tv_cat_house_name).text)
        assertEquals(9, land.requireView().findViewById<RecyclerView>(R.id.rv_chat).adapter!!.itemCount)
        // While the guide runs, recommend is switched off and the running flag is set.
        assertFalse(LandServiceRegistry.recommendEnabled)
        assertTrue(PetLandLiveBlockFragment.isLandFragmentRunning())

        // Hiding removes the child fragment, hides the landing container and clears the running
        // flag.
        land.hideLandFragment(false)
        waitUntil { tab.childFragmentManager.fragments.none { it is PetLandLiveBlockFragment } }
        assertEquals(View.GONE, tab.requireView().findViewById<FrameLayout>(R.id.fl_land_layout).visibility)
        assertFalse(PetLandLiveBlockFragment.isLandFragmentRunning())
    }

    @Test
    fun theSingleLiveRoomOpensByItsRouteAndShowsTheCatHousesRecommendPage() {
        val app = RuntimeEnvironment.getApplication()
        // Sets up the router with a mainapp host for this package so that openSecondFlow can
        // resolve its route.
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("mainapp", app.packageName) })
        gateway.answer(list, ok(adverts("a1")))

        PetNavigator.openSecondFlow(openPage(), "h9")
        // Robolectric records the started activity instead of launching it, and that intent is
        // then used to build the room.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PetSingleLiveActivity::class.java.name, intent.component?.className)
        val room = Robolectric.buildActivity(PetSingleLiveActivity::class.java, intent).setup().get()

        // The room hosts a PetRecommendFragment in fl_fragment.
        val page = room.supportFragmentManager.findFragmentById(R.id.fl_fragment) as PetRecommendFragment
        waitUntil { page.ids() == listOf("a1") }
        val request = gateway.requests(list).single()
        assertEquals("h9", request.optString("catHouseId"))
        // Inside a room, the request carries the house id h9 and an empty recommend tag, unlike
        // the home tab.
        assertEquals("", request.optString("recommendTagId"))
        // Tapping the top bar finishes the room.
        room.findViewById<View>(R.id.pet_live_top_bar).performClick()
        assertTrue(room.isFinishing)
    }
}
