/*
 * Checks two modules of the live room, each shown alone through showModules: the month card
 * entrance that rolls activities, and the trap door control that a house guardian can tap. The
 * shared FloatingViewManager instance is reset before each test, so floating-view state does not
 * carry over between tests. The trap door tests give the module a room with the guardian flag set
 * and the trap off, then check the lockCommand requests its taps send.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.TrapInfo
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.hello.pet.support.floatdialog.FloatingViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveRoomEntranceModulesTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        useLiveFeed()
        FloatingViewManager.getInstance().reset()
    }

    @After
    fun closeThePages() = closePages()

    @Test
    fun theMonthCardEntranceRollsTheConfiguredActivitiesAndClosingItIsReported() {
        // Two entrances come back, with activityType 1 and 2; only the second has a jump link.
        gateway.answer("pet.user.app.getBlockConfigData", ok("""{"activityEntranceList":[
            {"activityType":"1","activityId":"a1","background":"file:///card.png"},
            {"activityType":"2","activityId":"a2","background":"file:///market.png","jumpLink":"pet://market"}]}"""))
        // The room needs only a house id, h9, which the close report later carries.
        val host = showModules(BlockRoomData(catHouseId = "h9")) { c, h -> listOf(PetMonthCardBuyViewModule(c, h)) }
        val card = host.added.single() as PetMonthCardBuyViewModule
        // The floating item appears only after the module is resumed, so the resume comes before
        // the wait.
        card.realOnResume()
        waitUntil { card.petFloatingItem != null }
        // The floating views are weighed one second after the first asks to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val pager = card.getView().findViewById<ViewPager>(R.id.pet_market_viewpager)
        assertEquals(View.VISIBLE, pager.visibility)
        // The adapter reports 5000 for two entrances, so this count is not the length of the list.
        assertEquals(5000, pager.adapter!!.count)

        // Closing hides the pager at once, while the report goes out asynchronously.
        card.getView().findViewById<View>(R.id.cardCancelImg).performClick()
        assertEquals(View.GONE, pager.visibility)
        waitUntil { gateway.requests("pet.user.app.generalReport").isNotEmpty() }
        val report = gateway.requests("pet.user.app.generalReport").single()
        // The close report has businessType 29 and names the room h9.
        assertEquals(29, report.getInt("businessType"))
        assertEquals("h9", report.getString("catHouseId"))
    }

    @Test
    fun aGuardianTapOnTheShutTrapDoorAsksToOpenIt() {
        // The lock command is answered with null data; the tests check only the request.
        gateway.answer("pet.user.app.trap.lockCommand", ok("null"))
        // With the guardian flag set and the trap switch off, the test expects the door control to
        // show.
        val room = BlockRoomData(catHouseId = "h5", catHouseDetail = CatHouseDetail().apply {
            catHouseGuardian = true
            trapInfo = TrapInfo().apply { trapSwitch = "off" }
        })
        val host = showModules(room) { c, h -> listOf(PetAnxiousViewModule(c, h)) }
        val door = host.added.single()
        // The room is given to the module as a refresh_subscribe_view_data notice, and the
        // visibility check comes after it.
        door.onReceiveNotifyData(PetModuleData().apply { dataType = "refresh_subscribe_view_data"; data = room })
        assertEquals(View.VISIBLE, door.getView().findViewById<View>(R.id.fragment_cat_anxious_ll).visibility)

        door.getView().findViewById<View>(R.id.fragment_cat_anxious_anim_ll).performClick()
        waitUntil { gateway.requests("pet.user.app.trap.lockCommand").isNotEmpty() }
        val command = gateway.requests("pet.user.app.trap.lockCommand").single()
        assertEquals("h5", command.getString("siteId"))
        // The tap sends house h5's id as siteId, with commandType 1.
        assertEquals("1", command.getString("commandType"))
    }

    @Test
    fun aTrapDoorThatFailedToOpenCanBeTappedAgain() {
        gateway.answer("pet.user.app.trap.lockCommand", ok("null"))
        val room = BlockRoomData(catHouseId = "h5", catHouseDetail = CatHouseDetail().apply {
            catHouseGuardian = true
            trapInfo = TrapInfo().apply { trapSwitch = "off" }
        })
        val door = showModules(room) { c, h -> listOf(PetAnxiousViewModule(c, h)) }.added.single()
        door.onReceiveNotifyData(PetModuleData().apply { dataType = "refresh_subscribe_view_data"; data = room })
        val tap = door.getView().findViewById<View>(R.id.fragment_cat_anxious_anim_ll)
        // The control shows that it is opening through its background drawable, and Robolectric's
        // drawable shadow reports which resource that drawable came from.
        fun opening() = shadowOf(tap.background).createdFromResId == R.drawable.icon_cat_anxious_open_ing

        tap.performClick()
        waitUntil { opening() }
        // A lock message for h5 with operationType 1, lockResult 2 and a failure description.
        val failed = BlockChatMessageItemData().apply {
            catHouseId = "h5"; operationType = "1"; lockResult = "2"; failedDesc = "开门失败"
        }
        // The failure is passed in as a trap lock message, after which the control must accept a
        // second tap.
        door.resumeRefreshBlockData(failed, PetRoomSubDataType.DATA_CHANGE_TRAP_LOCK_MESSAGE)
        Thread.sleep(600) // taps closer than 600 ms count as one
        tap.performClick()
        waitUntil { opening() }

        // Two requests mean the second tap was accepted after the failure.
        assertEquals(2, gateway.requests("pet.user.app.trap.lockCommand").size)
    }
}
