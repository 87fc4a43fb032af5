/*
 * Robolectric tests drive the TV live room through its route. openRoom answers the screening-room
 * detail call on the gateway rule, starts the /pet/theaterDetail route and builds the started
 * intent into PetLiveTVActivity. room() then waits for the screen-control fragment to resume. Each
 * test checks the request the page sent and what the fragment shows, in portrait or after a
 * configuration change to landscape. The shared page controller is torn down after every test, and
 * the main looper's clock is advanced by hand to reach the chat's five-second hide.
 */
package com.hello.pet.livefeed.activity

import android.view.View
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The TV live room, opened by its route as the movies-room block and the live hall card open it. */
@RunWith(RobolectricTestRunner::class)
class PetLiveTVActivityTest {

    /**
     * Tests answer gateway methods by name through this rule and read back the parameters the page
     * sent for each method.
     */
    @get:Rule
    val gateway = GatewayRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by openRoom and read by closeThePage and by the landscape tests, which need the
     * controller for configurationChange; null until a room is opened.
     */
    private var page: ActivityController<PetLiveTVActivity>? = null

    @Before
    fun setUp() {
        // The live feed, the router and the generated registry are all set up before any test
        // starts a route.
        useLiveFeed()
        useRouter()
        PetLiveRegistry.register()
    }

    @After
    fun closeThePage() {
        // The chain stops at the first null, so a test that never reached openRoom has nothing to
        // tear down; an opened page goes through pause, stop and destroy in lifecycle order.
        page?.pause()?.stop()?.destroy()
    }

    /** Opens room tv1 by its route; the back end's detail answer is [detail]. */
    private fun openRoom(detail: String): PetLiveTVActivity {
        // The answer is registered before the route starts, so it is already there whenever the
        // page asks for the detail.
        gateway.answer("pet.user.facade.liveRoom.getScreeningRoomDetail", detail)
        // The route is started rather than the activity built directly, so the extras reach the
        // page on the intent the route produces.
        HelloRouter.buildPathRequest(app, "/pet/theaterDetail")
            .putExtra("liveRoomId", "tv1")
            .putExtra("key_ad_source", "homepage_recfeeds")
            .start()
        // The intent the router started is taken from the application's shadow, and setup() runs
        // the page through create, start and resume.
        page = Robolectric.buildActivity(PetLiveTVActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return page!!.get()
    }

    private fun PetLiveTVActivity.room(): PetLiveTVScreenControlFragment {
        // Waiting for the resumed state puts the view in place before tests read it; single()
        // below fails if there is no such fragment or more than one.
        waitUntil { supportFragmentManager.fragments.any { it is PetLiveTVScreenControlFragment && it.isResumed } }
        return supportFragmentManager.fragments.filterIsInstance<PetLiveTVScreenControlFragment>().single()
    }

    /**
     * Most tests use this detail answer: a named room with a stream link and cat house h7, whose
     * id the feed test expects in the feed request.
     */
    private val playing = ok("""{"liveRoomId":"tv1","name":"猫咪放映厅","streamLink":"http://stream.example/tv1.flv",
        "liveStatus":1,"onlineNum":5,"catHouseInfo":{"catHouseId":"h7","catHouseName":"七号猫屋"}}""")

    @Test
    fun theRouteOpensTheTvRoomWithTheBackEndsDetailAndPlaysItsStream() {
        val room = openRoom(playing).room()
        // The room id sent for the detail comes from the liveRoomId extra put on the route.
        assertEquals("tv1", gateway.requests("pet.user.facade.liveRoom.getScreeningRoomDetail").single().getString("liveRoomId"))
        assertEquals("猫咪放映厅", room.requireView().findViewById<TextView>(R.id.tv_room_title).text.toString())
        // The play control's URL is awaited rather than read at once, and it must match the
        // streamLink in the answer.
        waitUntil { room.fetchPlayControl()?.url == "http://stream.example/tv1.flv" }
    }

    @Test
    fun aFailedDetailLoadClosesThePage() {
        // A 500 code with null data is the failing answer; the page is expected to finish without
        // ever adding the control fragment.
        val activity = openRoom("""{"code":500,"msg":"busy","data":null}""")
        // Before each check, the main looper advances by 100 ms so that delayed work on it can run
        // before isFinishing is read.
        waitUntil { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.isFinishing }
        assertTrue(activity.supportFragmentManager.fragments.none { it is PetLiveTVScreenControlFragment })
    }

    @Test
    fun turnedToLandscapeTheVideoFillsTheScreenAndTheChatClearsAfterFiveSeconds() {
        val room = openRoom(playing).room()
        val view = room.requireView()
        // The land qualifier is set first, so the configurationChange call that follows delivers
        // the landscape configuration to the page.
        RuntimeEnvironment.setQualifiers("+land")
        page!!.configurationChange()

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the video group takes the full height.
        assertEquals(-1, view.findViewById<View>(R.id.fl_pet_live_video_view_group).layoutParams.height)
        assertEquals(View.GONE, view.findViewById<View>(R.id.fl_cat_house_name).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.in_audio_layout).visibility)
        // The detail's ubt info is expected to record the landscape turn as screen state "1".
        assertEquals("1", room.fetchCurrentBlockData()!!.tvDetail!!.ubtInfo.screenState)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_chat_container).visibility)
        // Right after the turn the chat is still shown; after five seconds of main-looper time,
        // both it and the comment group are hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_chat_container).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_comment_view_group).visibility)
    }

    @Test
    fun turnedToLandscapeAgainTheChatStaysFiveSecondsFromTheLastTurn() {
        // The page turns to landscape at 0 s and again at 2 s, by way of portrait. At 2 + 4 = 6 s
        // the chat is still shown, one second short of five seconds from the last turn. At 7 s it
        // is hidden, so the hide counts from the latest landscape turn.
        val view = openRoom(playing).room().requireView()
        RuntimeEnvironment.setQualifiers("+land")
        page!!.configurationChange()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        RuntimeEnvironment.setQualifiers("+port")
        page!!.configurationChange()
        RuntimeEnvironment.setQualifiers("+land")
        page!!.configurationChange()

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_chat_container).visibility)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_chat_container).visibility)
    }

    @Test
    fun inLandscapeTheFeedPanelFeedsTheCatHouseAndShowsTheResult() {
        // Feed content and the feed call are answered before the room opens; the feed answer has
        // status 4, and under it the feed text is expected to read "出粮完毕".
        gateway.answer("pet.user.app.my.feedContent", ok("""{"supportFreezeDryFlag":0}"""))
        gateway.answer("pet.user.app.feedCatHouse", ok("""{"recordId":"f1","status":4}"""))
        val room = openRoom(playing).room()
        val view = room.requireView()
        RuntimeEnvironment.setQualifiers("+land")
        page!!.configurationChange()

        // The feed button in the comment group opens the landscape feed widget; 400 ms of looper
        // time passes before the widget's own feed button is clicked.
        view.findViewById<View>(R.id.ll_comment_view_group).findViewById<View>(R.id.ll_feed).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        view.findViewById<View>(R.id.land_feed_widget).findViewById<View>(R.id.ll_feed).performClick()
        waitUntil { view.findViewById<TextView>(R.id.tv_feed_text).text.toString() == "出粮完毕" }
        // The feed request carries the cat house id from the detail answer, h7.
        assertEquals("h7", gateway.requests("pet.user.app.feedCatHouse").single().getString("id"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_feed_text).visibility)
    }
}
