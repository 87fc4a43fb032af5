/*
 * Builds an AppCompat page with the TV room info module for live room tv1, starting on cat house
 * h1, and checks the banner that names the house on screen. switchTo feeds a screening room switch
 * message, answers the house info request with subscribeFlag false and waits until the banner's
 * subscribe button shows. Switches build a watch history that the banner's text opens as a dialog,
 * newest first. A refused switch request shows the back end's message as a toast. The page is
 * created in setUp and destroyed after each test, so each test starts on h1.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.PetLiveTvLookHistoryCatHouseDialog
import com.hello.pet.livefeed.fragment.block.live.module.showModules
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.repo.response.BlockTVLiveDetailResponse
import com.hello.pet.livefeed.repo.response.CatHouseInfo
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.superluo.textbannerlibrary.PetLiveTextBannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The TV room's info bar: the cat house on screen, its switches, and the houses watched in this room. */
@RunWith(RobolectricTestRunner::class)
class PetLiveTvRoomInfoModuleTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Kept as a controller so closeThePage can take the activity through pause, stop and destroy.
     */
    private lateinit var page: ActivityController<AppCompatActivity>
    private lateinit var module: PetLiveTvRoomInfoModule

    @Before
    fun setUp() {
        useLiveFeed()
        page = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // The theme is set before setup, which runs onCreate.
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        }.setup()
        val room = BlockRoomData(tvDetail = BlockTVLiveDetailResponse().apply {
            liveRoomId = "tv1"; switchCatHouseFlag = true
            // h1 starts with subCatHouseFlag true, and its subscribe button is expected hidden at
            // start.
            catHouseInfo = CatHouseInfo().apply { catHouseId = "h1"; catHouseName = "一号猫屋"; subCatHouseFlag = true }
        })
        val host = showModules(room, page.get(), tabIndex = 0) { c, h -> listOf(PetLiveTvRoomInfoModule(c, h)) }
        module = host.added.single() as PetLiveTvRoomInfoModule
    }

    @After
    fun closeThePage() {
        page.pause().stop().destroy()
    }

    /** The banner entry on screen. */
    private fun shown(): View = module.getView().findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)
        .fetchViewFlipper().currentView

    private fun switchTo(id: String, name: String) {
        // Each switch answers the house info request with subscribeFlag false, which is why the
        // subscribe button then shows.
        gateway.answer("pet.user.app.getUserCatHouseInfo", ok("""{"catHouseId":"$id","subscribeFlag":false}"""))
        module.resumeRefreshBlockData(BlockChatMessageItemData().apply {
            // The message carries result true and the same live room tv1 as the page.
            catHouseId = id; catHouseName = name; liveRoomId = "tv1"; result = true
        }, PetRoomSubDataType.SOCKET_TYPE_SCREENING_ROOM_SWITCH)
        // The banner changes only after the house info answer arrives, so this polls for the
        // subscribe button instead of checking at once.
        waitUntil { shown().findViewById<View>(R.id.subscribe_view).visibility == View.VISIBLE }
    }

    @Test
    fun aSwitchShowsTheNewCatHouseWithItsSubscribeStateFromTheBackEnd() {
        assertEquals("当前猫屋：一号猫屋", shown().findViewById<TextView>(R.id.tv_item_content).text.toString())
        assertEquals(View.GONE, shown().findViewById<View>(R.id.subscribe_view).visibility)

        switchTo("h2", "二号猫屋")
        assertEquals("当前猫屋：二号猫屋", shown().findViewById<TextView>(R.id.tv_item_content).text.toString())
        // single() shows one house info request for the switch, and it names the new house.
        assertEquals("h2", gateway.requests("pet.user.app.getUserCatHouseInfo").single().getString("catHouseId"))
    }

    @Test
    fun theCatHouseOnScreenOpensTheHousesWatchedNewestFirst() {
        switchTo("h2", "二号猫屋")
        // Switching back to h1 puts it first, and it appears once in the history although it was
        // both the starting house and the last switch.
        switchTo("h1", "一号猫屋")
        shown().findViewById<View>(R.id.tv_item_content).performClick()
        // The dialog is added through a fragment transaction; running the pending ones makes it
        // findable at once.
        page.get().supportFragmentManager.executePendingTransactions()
        val dialog = page.get().supportFragmentManager.fragments.filterIsInstance<PetLiveTvLookHistoryCatHouseDialog>().single()
        assertEquals(listOf("h1", "h2"), dialog.dataList!!.map { it.catHouseId })
        assertEquals("h1", dialog.currentCatHouseId)
    }

    @Test
    fun aRefusedSwitchRequestShowsTheBackEndsReason() {
        // The answer is a failure body with code 5001 instead of an ok wrapper; the module shows
        // its msg as a toast.
        gateway.answer("pet.user.facade.screeningRoom.switchCatHouse", """{"code":5001,"msg":"切换太频繁"}""")
        module.getView().findViewById<View>(R.id.ll_switch_live).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "切换太频繁" }
        // The switch request names the page's live room.
        assertEquals("tv1", gateway.requests("pet.user.facade.screeningRoom.switchCatHouse").single().getString("liveRoomId"))
    }
}
