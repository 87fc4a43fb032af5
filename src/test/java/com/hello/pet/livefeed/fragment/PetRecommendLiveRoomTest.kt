/*
 * Drives the live feed's recommend tab under Robolectric and checks what a user sees in the first
 * live room: claw-mark bubbles, level popups, the newcomer guide, clip recording, startup reports,
 * paging between rooms and a refused refresh. The gateway rule answers the back end's calls, and a
 * local mock server plays the room's stream. setUp puts process-wide state into a known shape
 * before each test. showTab and showRoom then build a page, add the tab from the router and wait
 * for the first room's block to resume. Gateway answers must be set before the call that loads
 * them, since the tab reads the room list as it starts. await moves the main looper's clock while
 * real time passes for background threads, and closePages destroys every page built.
 */
package com.hello.pet.livefeed.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.widget.PetLiveRecordWidget
import com.hello.pet.media.startMedia
import com.hello.pet.support.settle
import com.hello.pet.support.catBubble.BubbleView
import com.hello.pet.support.catBubble.PetClawMarkGuide
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.support.config.StartupTracker
import com.hello.pet.support.resetDialogQueue
import com.hello.pet.ui.guide.PetLiveFirstFreeFeedGuide
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.support.service.land.LandServiceRegistry
import com.pet.circle.signIn
import com.pet.virtual.main.petgrade.PetGradeDialog
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** A signed-in user's recommend tab, as the home shows it, and the live room it opens first. */
@RunWith(RobolectricTestRunner::class)
class PetRecommendLiveRoomTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Gateway call that gives the tab its list of rooms; showRoom and the tests answer it before a
     * tab loads or refreshes.
     */
    private val list = "pet.user.app.getLiveRoomPreloadList"
    /**
     * Every page built by showTab, kept so closePages can destroy them; the last one is the page
     * of the latest showRoom.
     */
    private val pages = mutableListOf<ActivityController<AppCompatActivity>>()
    /**
     * Serves the room's stream; playLive sets what it answers.
     */
    private val stream = MockWebServer()

    /** The room's live stream: bytes keep coming for a while, as a camera's would. */
    private fun playLive() {
        // Each connection of the player (it may open the stream again) gets the stream.
        stream.dispatcher = object : Dispatcher() {
            // Each request gets a fresh response of 200 × 8192 = 1,638,400 zero bytes, sent 8192
            // bytes per 50 ms, so one connection streams for about 200 × 50 ms = 10 s.
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody(Buffer().write(ByteArray(200 * 8192))).throttleBody(8192, 50, TimeUnit.MILLISECONDS)
        }
        // The stream link the room asks for points at the mock server, so the player reads the
        // throttled body above.
        gateway.answer("pet.user.app.getCatHouseStreamLinkV2", ok("""{"streamLink":"${stream.url("/h1.flv")}","streamLinkType":1,"available":true}"""))
    }

    @Before
    fun setUp() {
        // The live feed and the generated service loader are set up before showTab looks up any
        // tab by name.
        useLiveFeed()
        ServiceLoaderInit.init()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability, so connectivity checks in the app see
        // it online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        signIn("u1")
        // These static settings outlive a test in the same process, so each one is put back to a
        // fixed value here.
        LandServiceRegistry.recommendEnabled = true
        PetLandLiveBlockFragment.setLandingShowCount(0)
        resetDialogQueue()
        startMedia()
        // An earlier test's decode error leaves its mark, which turns the process to the other player.
        File(RuntimeEnvironment.getApplication().cacheDir, "pet-hevc-support-make").delete()
        // The recommend tab is the home's current tab.
        PetLiveFeedHub.currentTabPosition = 0
        PetLiveFeedHub.pendingTabPosition = 0
    }

    @After
    fun closePages() {
        // Each page goes through pause, stop and destroy in lifecycle order, so its fragments and
        // players are released before the stream server shuts down.
        pages.forEach { it.pause().stop().destroy() }
        stream.shutdown()
    }

    /** The recommend tab as the home page gets it from the router, on a page of the app's theme. */
    private fun showTab(): Pair<AppCompatActivity, PetRecommendFragment> {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // The theme is set before setup creates the views, since AppCompat widgets need an
            // AppCompat theme.
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            pages += it
        }.setup().windowFocusChanged(true).get()
        // Looked up by name, as the home does; the cast fails if the service hands back another
        // fragment type.
        val tab = HelloRouter.getServiceByName(IPetTabService::class.java, "PetRecommendFragment").registerFragment() as PetRecommendFragment
        // commitNow adds the tab at once, so its view exists when this returns.
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return page to tab
    }

    /** The tab showing the live room [room] (a block of the back end's list) and that room. */
    private fun showRoom(room: String = """{"catHouseId":"h1","catHouseName":"一号猫屋","type":1}"""): Triple<AppCompatActivity, PetRecommendFragment, PetLiveBlockFragmentV2> {
        // The list holds only the one room, wrapped in a successful answer.
        gateway.answer(list, ok("[$room]"))
        val (page, tab) = showTab()
        // Waits until the block is resumed, not merely added; single() then fails if the tab holds
        // more than one live block.
        await { tab.childFragmentManager.fragments.any { it is PetLiveBlockFragmentV2 && it.isResumed } }
        return Triple(page, tab, tab.childFragmentManager.fragments.filterIsInstance<PetLiveBlockFragmentV2>().single())
    }

    /**
     * Shows the live room playing, the back end answering a sent message with [sendAnswer], and
     * taps its record widget: the widget and its pending message's id once a second is recorded.
     */
    private fun startRecording(sendAnswer: String): Pair<PetLiveRecordWidget, String> {
        // The stream, upload and send answers are all set before the room opens, and the record
        // widget is tapped only once the stream plays.
        playLive()
        gateway.answer("user.account.upload", ok("""{"url":"https://oss.example/clip.mp4"}"""))
        gateway.answer("pet.user.app.chat.sendMessage", sendAnswer)
        val (_, _, room) = showRoom()
        await { room.fetchPlayControl()?.isStreamPlaying() == true }

        val record = room.requireView().findViewById<PetLiveRecordWidget>(R.id.pet_live_record_widget)
        val manager = PendingMessageManager.instance
        // Keys taken before the tap let the new message be found as the one key the tap added;
        // single() fails if it added none or several.
        val before = manager.pendingMessages.keys.toSet()
        record.performClick()
        val id = (manager.pendingMessages.keys - before).single()
        // Recording runs once its cover (the first frame's snapshot) is in the message.
        await { manager.pendingMessages.getValue(id).cover?.startsWith("https:") == true }
        // The timer reading 00:01 means the returned recording has run for a second.
        await { record.findViewById<TextView>(R.id.pet_live_record_text).text == "00:01" }
        return record to id
    }

    @Test
    fun aRoomWithTwoClawMarksShowsBothMovesItsChatAndCollects() {
        // Two marks with 5 and 3 left; the bubbles are matched by these counts, because the test
        // does not fix their order.
        gateway.answer("pet.user.claw.mark.query.liveRoom", ok("""{"clawMarkList":[
            {"id":"m1","status":2,"baseQuantity":5,"residualQuantity":5},{"id":"m2","status":2,"baseQuantity":3,"residualQuantity":3}]}"""))
        gateway.answer("pet.user.facade.clawmark.collectSingle", ok("""{"collectQuantity":2,"residualQuantity":3}"""))
        // The user saw the claw mark guide before.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean2(PetClawMarkGuide.CLAW_MARK_GUIDE_KEY, true)
        val (_, _, room) = showRoom()

        val bubbles = { room.requireView().findViewById<ViewGroup>(R.id.cl_cat_bubble_view).allViews().filterIsInstance<BubbleView>() }
        val counts = { bubbles().map { it.findViewById<TextView>(R.id.tv_bubble_num).text.toString() } }
        await { counts().containsAll(listOf("5", "3")) }
        val chat = room.requireView().findViewById<View>(R.id.ll_chat_container)
        val margin = { (chat.layoutParams as ConstraintLayout.LayoutParams).rightMargin }
        // The chat's right margin is set after the bubbles are laid out, and it must equal the
        // width of the first bubble's parent.
        await { margin() > 0 }
        assertEquals((bubbles()[0].parent as View).width, margin())

        // Tapping one bubble sends one collect request; its id may be either mark, since the
        // bubble order is not fixed.
        bubbles()[0].performClick()
        await { gateway.requests("pet.user.facade.clawmark.collectSingle").isNotEmpty() }
        assertTrue(gateway.requests("pet.user.facade.clawmark.collectSingle").single().getString("clawMarkId") in setOf("m1", "m2"))
    }

    @Test
    fun aFeedThatRaisesTheCatsLevelShowsTheGradePopupThenTheMedal() {
        // showRoom supplies the page: the feed's success dialog is shown on the last page built.
        showRoom()
        val presenter = LiveFeedPresenter.getInstance()
        // The feed's success dialog shows; the back end pushes the cat's new level meanwhile; the dialog closes.
        presenter.onFeedSucceeded(pages.last().get(), null)
        presenter.doAction("wukong.showing", null)
        // The push is handed to the receiver directly, with the medal code and a body naming room
        // h1 and level 2, while the success dialog still shows.
        CatHouseTCPReceiver().onReceive(RuntimeEnvironment.getApplication(),
            Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
                .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", CatHouseTCPReceiver.CODE_MEDAL)
                .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody", """{"modalName":"live_cat_level_medal","catHouseId":"h1",
                    "intimacyLevels":[{"title":"Mimi","levelTitle":"Lv2"}],"modalDetailData":{"catName":"Mimi","curLevel":2}}"""))
        // Only after the success dialog is dismissed may the queued popups show.
        presenter.doAction("wukong.dismiss", null)

        // Dialogs come in the order shown: the grade popup first, then a dialog of another type.
        await { ShadowDialog.getShownDialogs().size >= 2 }
        val shown = ShadowDialog.getShownDialogs()
        assertTrue(shown[0] is PetGradeDialog)
        assertTrue(shown[1] !is PetGradeDialog)
    }

    @Test
    fun aNewcomersFirstRoomShowsTheFirstFreeFeedGuide() {
        // Same room as the default, but marked with a feed guide type; the guide is looked for
        // among the page's own fragments, not the tab's.
        val (page, _, _) = showRoom("""{"catHouseId":"h1","catHouseName":"一号猫屋","type":1,"userFeedGuideType":1}""")
        await { page.supportFragmentManager.fragments.any { it is PetLiveFirstFreeFeedGuide } }
    }

    @Test
    fun aRecordingLandsInThePendingMessagesAndARefusedSendIsRetried() {
        // The send is answered with code 500, so sending the clip is refused.
        val (record, id) = startRecording("""{"code":500,"msg":"busy"}""")
        val manager = PendingMessageManager.instance
        // The second tap stops the recording; the refused send leaves the message pending, marked
        // as failed.
        record.performClick()
        await { manager.isUploadFailed(id) }
        assertEquals(2, manager.pendingMessages.getValue(id).messageType)

        val refused = gateway.requests("pet.user.app.chat.sendMessage")
        // The refused send was addressed to room h1.
        assertEquals("h1", refused.last().getString("catHouseId"))

        // With the send now answered ok, retrySend sends exactly once more, and the message leaves
        // the pending map.
        gateway.answer("pet.user.app.chat.sendMessage", ok("{}"))
        manager.retrySend(id)
        await { !manager.pendingMessages.containsKey(id) }
        assertEquals(refused.size + 1, gateway.requests("pet.user.app.chat.sendMessage").size)
    }

    @Test
    fun aRecordingEndsWhenTheRoomStopsAndLandsInItsPendingMessage() {
        val manager = PendingMessageManager.instance
        val before = manager.pendingMessages.keys.toSet()
        // Keys are taken before recording starts, so the final check can show nothing is left
        // behind.
        val (record, id) = startRecording(ok("{}"))
        // Only sends that carry mediaInfo are clip messages.
        val clips = { gateway.requests("pet.user.app.chat.sendMessage").filter { it.has("mediaInfo") } }

        // The user leaves the room while it records: the clip is saved and sent as its message.
        pages.last().pause().stop()
        await { !manager.pendingMessages.containsKey(id) }
        assertEquals(PetLiveRecordWidget.STATE_NORMAL, record.state)
        // The clip's message carries the URL that the upload answer gave.
        assertEquals("https://oss.example/clip.mp4", clips().single().getJSONObject("mediaInfo").getString("url"))

        // A room stopped with no recording running is left as it was.
        pages.last().start().stop()
        // settle gives any work the stop might start time to run before checking that nothing
        // changed and that still exactly one clip was sent.
        settle(500)
        assertEquals(before, manager.pendingMessages.keys)
        assertEquals(1, clips().size)
    }

    @Test
    fun theFirstHomePageLoadedReportsTheStartUpDurationsOnce() {
        // These flags are process-wide, so they are reset to make this run count as the first
        // start, with reporting turned on.
        StartupTracker.isStarted = false
        StartupTracker.isPortalShown = false
        StartupTracker.isReportEnabled = true
        UbtTracker.getInstance().clear()
        val reports = { UbtTracker.getInstance().events.map { it.eventId }.filter { it == "apm_app_startup_duration" || it == "apm_miaowa_startup_time" } }
        playLive()
        showRoom()
        // Both startup events come from the first home page.
        await { reports().size == 2 }

        // A later home page of the same run reports nothing.
        showRoom()
        settle(1500)
        // Sorting makes the order of the two reports irrelevant; the list equality shows each was
        // reported exactly once.
        assertEquals(listOf("apm_app_startup_duration", "apm_miaowa_startup_time"), reports().sorted())
    }

    @Test
    fun theNextRoomThatADragStartedStopsPlayingWhenThePageSnapsBack() {
        playLive()
        // Two rooms, so there is a next page to drag toward.
        gateway.answer(list, ok("""[{"catHouseId":"h1","catHouseName":"一号猫屋","type":1},{"catHouseId":"h2","catHouseName":"二号猫屋","type":1}]"""))
        val (_, tab) = showTab()
        val next = { tab.childFragmentManager.fragments.filterIsInstance<PetLiveBlockFragmentV2>().firstOrNull { it.fetchCurrentBlockData()?.catHouseId == "h2" } }
        // The next room's block exists once the pager has created it beside the first.
        await { next()?.view != null }
        val pager = tab.requireView().findViewById<ViewPager2>(R.id.pet_view_page)

        // The user starts to drag to the next room, which then plays, and lets go short of it.
        pager.beginFakeDrag()
        // A negative drag moves toward the next item, and 40 pixels is short of a full page.
        pager.fakeDragBy(-40f)
        await { next()!!.fetchPlayControl()?.isPlaying() == true }
        pager.endFakeDrag()
        // The pager settles back on item 0.
        await { pager.scrollState == ViewPager2.SCROLL_STATE_IDLE && pager.currentItem == 0 }
        // settle leaves time for a late stop to land before checking that h2 is no longer playing.
        settle(500)
        assertEquals(false, next()!!.fetchPlayControl()?.isPlaying())

        // Shown later, it plays again.
        pager.currentItem = 1
        await { next()!!.fetchPlayControl()?.isPlaying() == true }
    }

    @Test
    fun aRefusedRefreshShowsItsMessage() {
        val (_, tab, _) = showRoom()
        // The list answer is replaced only after the room shows, so only the refresh is refused.
        gateway.answer(list, """{"code":500,"msg":"busy"}""")
        tab.startRefresh()
        await { ShadowToast.getTextOfLatestToast() == "网络开小差，请稍后再试" }
    }

    /** Runs the main looper, its clock moving on, and lets background work go on until [check] holds. */
    private fun await(check: () -> Boolean) {
        // The deadline is 10 s of real time; each pass moves the looper's clock 50 ms and sleeps
        // 10 ms, so threads off the main looper can progress.
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Depth first, each group before its children, and the view itself included.
     */
    private fun View.allViews(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)
}
