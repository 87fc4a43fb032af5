/*
 * Shows the subscribe tab as the home gets it from the router, and checks which views show
 * depending on sign-in and whether the subscribed list is requested. setUp registers the recommend
 * live block service, so the tab can build live blocks from the list. Each test then signs in or
 * not, answers the gateway and builds the tab with showTab.
 */
package com.hello.pet.livefeed.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.PetRecommendLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockV2Service
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.pet.circle.signIn
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.openPage
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetSubscribeFragmentTest {

    @After
    fun closeThePages() = closePages()

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        useLiveFeed()
        ServiceLoaderInit.init()
        // Registers the live block service under its register name, so the listed rooms can be
        // built as blocks.
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockRegister", PetRecommendLiveBlockV2Service::class.java, false)
    }

    /** The Subscribe tab as the home page gets it from the router, shown in a page. */
    private fun showTab(): PetSubscribeFragment {
        // Looked up by name, as the home does; the cast fails if another fragment type comes back.
        val tab = HelloRouter.getServiceByName(IPetTabService::class.java, "PetSubscribeFragment").registerFragment() as PetSubscribeFragment
        val page = openPage()
        // commitNow adds the tab at once, so requireView works as soon as this returns.
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    @Test
    fun showsTheSubscribedCatHousesWhenLoggedIn() {
        signIn("u1")
        gateway.answer("pet.user.app.getSubscribePreloadList", ok("""[
            {"catHouseId":"h1","catHouseName":"一号猫屋","type":1,"streamType":2,"streamLink":"rtmp://stream/h1","streamLinkType":1},
            {"catHouseId":"h2","catHouseName":"二号猫屋","type":1,"streamType":2,"streamLink":"rtmp://stream/h2","streamLinkType":1}]"""))
        val tab = showTab()

        // Waits until the adapter holds at least the two answered rooms.
        waitUntil { (tab.fetchAdapter()?.itemCount ?: 0) >= 2 }
        // The first page; the stand-in answers the next page (asked for on the second-to-last block) alike.
        assertEquals(listOf("h1", "h2"), (0..1).map { tab.fetchAdapter()!!.getBlockAt(it)!!.catHouseId })
        val view = tab.requireView()
        // Each try measures and lays out the tab at 1080 × 1920, so the pager has a size and
        // creates its block fragments; the wait ends once one exists.
        waitUntil {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
            tab.childFragmentManager.fragments.any { it is PetRecommendLiveBlockFragmentV2 }
        }
        // Signed in with rooms, the list shows and both prompts stay hidden.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.smart_refresh_layout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.in_no_login).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.in_no_subscribe).visibility)
    }

    @Test
    fun showsTheLoginPromptAndLoadsNothingWhenLoggedOut() {
        // No sign-in here, so the tab is logged out.
        val tab = showTab()

        val view = tab.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.in_no_login).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.smart_refresh_layout).visibility)
        // No list request is sent while logged out.
        assertTrue(gateway.requests("pet.user.app.getSubscribePreloadList").isEmpty())
    }
}
