package com.hello.pet.livefeed.activity

import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.useRouter
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.PetLiveTVScreenControlFragment
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.sankuai.waimai.router.generated.registry.PetLiveRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The TV live room, opened by its route as the movies-room block and the live hall card open it. */
@RunWith(RobolectricTestRunner::class)
class PetLiveTVActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private var page: ActivityController<PetLiveTVActivity>? = null

    @Before
    fun setUp() {
        useLiveFeed()
        useRouter()
        PetLiveRegistry.register()
    }

    @After
    fun closeThePage() {
        page?.pause()?.stop()?.destroy()
    }

    @Test
    fun theRouteOpensTheTvRoomWithTheBackEndsDetailAndPlaysItsStream() {
        gateway.answer("pet.user.facade.liveRoom.getScreeningRoomDetail", ok("""{"liveRoomId":"tv1","name":"猫咪放映厅",
            "streamLink":"http://stream.example/tv1.flv","liveStatus":1,"onlineNum":5}"""))

        HelloRouter.buildPathRequest(app, "/pet/theaterDetail")
            .putExtra("liveRoomId", "tv1")
            .putExtra("key_ad_source", "homepage_recfeeds")
            .start()
        page = Robolectric.buildActivity(PetLiveTVActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = page!!.get()

        waitUntil { activity.supportFragmentManager.fragments.any { it is PetLiveTVScreenControlFragment && it.isResumed } }
        assertEquals("tv1", gateway.requests("pet.user.facade.liveRoom.getScreeningRoomDetail").single().getString("liveRoomId"))
        val room = activity.supportFragmentManager.fragments.filterIsInstance<PetLiveTVScreenControlFragment>().single()
        assertEquals("猫咪放映厅", room.requireView().findViewById<TextView>(R.id.tv_room_title).text.toString())
        waitUntil { room.fetchPlayControl()?.url == "http://stream.example/tv1.flv" }
    }
}
