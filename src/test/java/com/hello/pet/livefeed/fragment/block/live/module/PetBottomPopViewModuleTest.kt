/*
 * Drives the bottom pop module of a live room under Robolectric, with the gateway rule recording
 * requests and serving answers. Each test builds a BlockRoomData and hands it to pop, which adds
 * the module to a host page, resumes it and runs the main looper. The test then checks the guide
 * bar's visibility and the reports the gateway recorded. setUp and tearDown reset the floating
 * view manager, and tearDown clears the boarding bubble on the shared SignEarnCoinTabManager, so a
 * guide or bubble left by one test cannot show in the next.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.SignEarnCoinTabManager
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.BlockRoomReportData
import com.hello.pet.livefeed.dataservice.model.PetReportMap
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.repo.response.BoardingBubbleResponse
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.hello.pet.support.entity.PetSubscriptionInfo
import com.hello.pet.support.floatdialog.FloatingViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetBottomPopViewModuleTest {

    /**
     * JUnit applies the rule around each test, and the tests read the requests it recorded by
     * method name.
     */
    @get:Rule
    val gateway = GatewayRule()

    /**
     * Tab activities a test builds itself instead of through openPage; tearDown takes each one
     * through pause, stop and destroy.
     */
    private val tabPages = mutableListOf<ActivityController<RegisterTabActivity>>()

    @Before
    fun setUp() {
        useLiveFeed()
        // The manager is reset before each test as well as after, so the first test also starts
        // with no floating view.
        FloatingViewManager.getInstance().reset()
    }

    @After
    fun tearDown() {
        closePages()
        tabPages.forEach { it.pause().stop().destroy() }
        // The boarding bubble is static state; the newcomer test sets it and expects pop to
        // consume it, so clearing it here keeps it out of later tests.
        SignEarnCoinTabManager.boardingBubble = null
        FloatingViewManager.getInstance().reset()
    }

    /** The pop module in a live room page; returns it once the page has resumed it and its queued pops were weighed. */
    private fun pop(room: BlockRoomData, page: FragmentActivity = openPage()): Pair<ModuleHostFragment, PetBottomPopViewModule> {
        val host = showModules(room, page) { c, h -> listOf(PetBottomPopViewModule(c, h)) }
        val module = host.added.single() as PetBottomPopViewModule
        // The test resumes the module itself, so any pop the module queues on resume is queued
        // from this point.
        module.realOnResume()
        idle(1100)
        return host to module
    }

    /**
     * Advances the paused main looper's clock by the given time and runs each task that falls due
     * in it, which is how the tests let delayed show and hide work finish.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Only floatingViewType and the title vary between tests; the subtitle and button text are
     * fixed.
     */
    private fun guide(type: Int, title: String) = PetSubscriptionInfo().apply {
        floatingViewType = type; this.title = title; subTitle = "开播提醒"; buttonName = "去看看"
    }

    @Test
    fun theRoomsSubscribeGuideShowsIsReportedAndItsButtonAsksForTheSubscribeView() {
        val room = BlockRoomData(catHouseId = "h1", floatingView = guide(1, "订阅小橘的猫屋"),
            reportMap = PetReportMap().apply { floatingView = BlockRoomReportData().apply { businessType = 29; modalClick = true } })
        val (host, module) = pop(room)
        val bar = module.getView().findViewById<View>(R.id.pet_subscript_view)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("订阅小橘的猫屋", bar.findViewById<TextView>(R.id.tv_subscription_title).text.toString())
        // Showing the guide also flags it on the room's own info object, which the test reads back
        // through room.
        assertEquals(true, room.floatingView?.hasShowNotice)

        // The report may be recorded after pop returns, so the test polls for it, and single()
        // then checks it was sent only once.
        waitUntil { gateway.requests("pet.user.app.generalReport").isNotEmpty() }
        val report = gateway.requests("pet.user.app.generalReport").single()
        assertEquals(29, report.getInt("businessType"))
        assertEquals("h1", report.getString("catHouseId"))
        assertTrue(report.getBoolean("modalClick"))

        // The tap must hand the host the subscribe event, and the bar is gone only after a further
        // 400 ms of idling.
        bar.findViewById<View>(R.id.tv_subscription_right).performClick()
        assertTrue(host.events.any { it.dataType == "notice_view_subscribe_cat_house" })
        idle(400)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun aSubscribedRoomGetsNoGuide() {
        // subscribeFlag true keeps the guide hidden although the room carries one, and no general
        // report is sent.
        val (_, module) = pop(BlockRoomData(catHouseId = "h2", floatingView = guide(1, "订阅"), subscribeFlag = true))
        assertEquals(View.GONE, module.getView().findViewById<View>(R.id.pet_subscript_view).visibility)
        assertTrue(gateway.requests("pet.user.app.generalReport").isEmpty())
    }

    @Test
    fun theStockFoodGuideOfAMessageIsReportedAs30AndOnlyTheStockFoodNoticeHidesIt() {
        val (_, module) = pop(BlockRoomData(catHouseId = "h3"))
        // A guide can also come with a chat message under USER_EMPTYPLATE after the page is up;
        // another 1100 ms idle passes before the bar is checked.
        module.resumeRefreshBlockData(BlockChatMessageItemData().apply { floatingView = guide(2, "屯粮") }, PetRoomSubDataType.USER_EMPTYPLATE)
        idle(1100)
        val bar = module.getView().findViewById<View>(R.id.pet_subscript_view)
        assertEquals(View.VISIBLE, bar.visibility)
        waitUntil { gateway.requests("pet.user.app.generalReport").isNotEmpty() }
        assertEquals(30, gateway.requests("pet.user.app.generalReport").single().getInt("businessType"))

        // The subscribe guide's hide notice leaves this bar visible; only the stock food notice,
        // after 400 ms, hides it.
        module.onReceiveNotifyData(PetModuleData().apply { dataType = "notice_hide_sub_cat_house_hint" })
        idle(400)
        assertEquals(View.VISIBLE, bar.visibility)
        module.onReceiveNotifyData(PetModuleData().apply { dataType = "notice_hide_stock_food_hint" })
        idle(400)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun theNewcomerMarketGuidePointsAtTheFourthTabOnceAndIsReported() {
        // The theme is set before setup because setup runs onCreate, which inflates the tab
        // layout.
        val page = Robolectric.buildActivity(RegisterTabActivity::class.java).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            tabPages += it
        }.setup().get()
        val tabs = page.findViewById<LinearLayout>(R.id.register_tab_llt)
        // Four 100 by 100 views fill the tab bar, so a fourth tab exists at index 3 for the tip to
        // point at.
        repeat(4) { tabs.addView(View(page), LinearLayout.LayoutParams(100, 100)) }
        // The bubble is placed before pop so it is present when the module resumes.
        SignEarnCoinTabManager.boardingBubble = BoardingBubbleResponse().apply { title = "集市新人券"; subTitle = "领券下单"; newcomerType = 2 }

        pop(BlockRoomData(catHouseId = "h4"), page)
        // The tip is found through the window's decor view, not the module's view.
        val tip = page.window.decorView.findViewById<TextView>(R.id.tv_guid_title)
        assertEquals("集市新人券", tip.text.toString())
        // After showing, the bubble is cleared so it shows once, and lastTabType is 2, the same
        // value as the bubble's newcomerType.
        assertEquals(null, SignEarnCoinTabManager.boardingBubble)
        assertEquals(2, SignEarnCoinTabManager.lastTabType)
        // This report goes to the V2 method, not the one the guides use, and carries business type
        // 38.
        waitUntil { gateway.requests("pet.user.app.generalReportV2").isNotEmpty() }
        assertEquals(38, gateway.requests("pet.user.app.generalReportV2").single().getInt("businessType"))
    }
}
