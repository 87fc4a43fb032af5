package com.hello.pet.livefeed.activity

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.awaitMain
import com.cytavel.platform.useRouter
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.PetOpenLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.PetUserLiveBlockFragment
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetOpenLiveActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The live feed and router in use, camera and microphone granted, and the room's create and enter answered. */
    private fun answerTheLiveRoom() {
        useLiveFeed()
        useRouter()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        gateway.answer("pet.user.facade.liveRoom.create", ok("""{"id":"live-1","streamLink":"rtmp://push.gateway.example/live/1"}"""))
        gateway.answer("pet.user.facade.liveRoom.enterUserLive", ok("""{"id":"live-1","liveRoomType":2,"businessId":"0",
            "liveRoomData":{"catHouseName":"小黑的直播间","streamLink":"rtmp://push.gateway.example/live/1"}}"""))
    }

    /** Opened by its route as the user card does: the room is created, entered after the countdown, and ended with its statistics. */
    @Test
    fun opensAUserLiveAndEndsIt() {
        answerTheLiveRoom()
        gateway.answer("pet.user.facade.liveRoom.close", ok("""{"id":"live-1","viewerCount":"12","liveDuration":"00:03:00"}"""))

        HelloRouter.buildPathRequest(app, "/pet/startLive").putExtra("catHouseId", "0").putExtra("liveType", 2).start()
        val activity = Robolectric.buildActivity(PetOpenLiveActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.open_live_room_name).setText("小黑的直播间")
        activity.findViewById<View>(R.id.open_live_start).performClick()

        awaitMain(keepClock = true) { activity.supportFragmentManager.fragments.any { it is PetUserLiveBlockFragment } }
        val create = gateway.requests("pet.user.facade.liveRoom.create").single()
        assertEquals("小黑的直播间", create.getString("roomName"))
        assertEquals(2, create.getInt("type"))
        assertEquals("live-1", gateway.requests("pet.user.facade.liveRoom.enterUserLive").single().getString("id"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.open_live_count_down).visibility)
        assertEquals("小黑的直播间", activity.findViewById<TextView>(R.id.user_live_room_name).text.toString())

        activity.onBackPressed()
        awaitMain(keepClock = true) { activity.isFinishing }
        assertEquals("live-1", gateway.requests("pet.user.facade.liveRoom.close").single().getString("id"))
        val statistics = shadowOf(activity).nextStartedActivity
        assertEquals(PetUserLiveCloseActivity::class.java.name, statistics.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** The user leaves the app right after tapping start: the live room still opens behind the saved page. */
    @Test
    fun aLiveThatLoadsAfterTheUserLeftStillOpens() {
        answerTheLiveRoom()

        HelloRouter.buildPathRequest(app, "/pet/startLive").putExtra("catHouseId", "0").start()
        val page = Robolectric.buildActivity(PetOpenLiveActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = page.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.open_live_room_name).setText("小黑的直播间")
        activity.findViewById<View>(R.id.open_live_start).performClick()
        page.pause().stop().saveInstanceState(Bundle())

        awaitMain(keepClock = true) { activity.supportFragmentManager.fragments.any { it is PetUserLiveBlockFragment } }
        assertEquals("live-1", gateway.requests("pet.user.facade.liveRoom.enterUserLive").single().getString("id"))
    }

    /** The start page is turned: the page is made again with one start form, not one on top of the other. */
    @Test
    fun aTurnedStartPageShowsOneStartForm() {
        answerTheLiveRoom()

        HelloRouter.buildPathRequest(app, "/pet/startLive").putExtra("catHouseId", "0").start()
        val page = Robolectric.buildActivity(PetOpenLiveActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, page.get().supportFragmentManager.fragments.count { it is PetOpenLiveBlockFragment })
    }

    /** A shared live is opened from the chat and the page is turned: it is made again with one live, not one on top of the other. */
    @Test
    fun aTurnedSharedLiveShowsOneLive() {
        answerTheLiveRoom()

        HelloRouter.buildPathRequest(app, "/pet/startLive").putExtra("source", "liveShare").putExtra("id", "live-1")
            .putExtra("streamLink", "rtmp://push.gateway.example/live/1").start()
        val page = Robolectric.buildActivity(PetOpenLiveActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        awaitMain(keepClock = true) { page.get().supportFragmentManager.fragments.any { it is PetUserLiveBlockFragment } }
        page.recreate()
        // The restored fragment has no room; the page hands the loaded room to the one it adds.
        awaitMain(keepClock = true) { page.get().supportFragmentManager.fragments.any { it is PetUserLiveBlockFragment && it.mData != null } }

        assertEquals(1, page.get().supportFragmentManager.fragments.count { it is PetUserLiveBlockFragment })
    }
}
