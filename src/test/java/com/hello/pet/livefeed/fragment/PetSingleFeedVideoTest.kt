/*
 * Opens the single-feed room of one user video and checks its comment bar, its rebate banner and
 * the task report that watching earns. openVideo sets up the feed, router and storage, and serves
 * a ten-second WAV file from a local mock server as the video. It answers the room list with one
 * video block, then builds the room page from the intent the navigator started. Tests then act on
 * the returned block's views. close releases the room page, any pages from openPage and the server
 * after each test.
 */
package com.hello.pet.livefeed.fragment

import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.activity.PetSingleLiveActivity
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment
import com.hello.pet.livefeed.fragment.block.PetVideoBlockRebateInterdictionDialogFragment
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.livefeed.waitUntil
import com.hello.pet.media.awaitMain
import com.hello.pet.support.settle
import com.pet.circle.signIn
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetSingleFeedVideoTest {

    @get:Rule
    val gateway = GatewayRule()

    private val video = MockWebServer()

    /**
     * The room page built in openVideo, kept for close; it stays null if a test never opened one.
     */
    private var roomPage: ActivityController<PetSingleLiveActivity>? = null

    /** The room's player is released with its page. */
    @After
    fun close() {
        roomPage?.pause()?.stop()?.destroy()
        closePages()
        video.shutdown()
    }

    /** Ten seconds of silent 8 kHz mono 16-bit PCM as a WAV file: the feed's video. */
    private fun wav(): ByteArray {
        // 160,000 bytes of zero samples at 8000 samples/s × 2 bytes = 16,000 bytes/s gives 10 s;
        // the header adds 44 bytes, and the RIFF size field is 36 + data.
        val data = 160000
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data).array()
    }

    /** Opens the single feed of a ten-second video whose newbie task rewards [taskDuration] seconds of watching; returns its block. */
    private fun openVideo(taskDuration: Int): PetVideoBlockFragment {
        val app = RuntimeEnvironment.getApplication()
        useLiveFeed()
        signIn("u1")
        ServiceLoaderInit.init()
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("mainapp", app.packageName) })
        // Registers 1 shl 20 = 1,048,576 blocks as total, free and available for external storage,
        // so space checks there find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        // The cover's snapshot request (with a query) and the player's request reach the server in
        // either order, so each is answered by its path: only the file itself is served.
        video.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/feed-7.mp4") MockResponse().setBody(Buffer().write(wav())) else MockResponse().setResponseCode(404)
        }
        // The server is started before its URL is put into the list answer.
        video.start()
        // taskDuration is passed as a string, which is how the list carries it.
        gateway.answer("pet.user.app.getLiveRoomPreloadList", ok("""[{"templateKey":"userFeedVideo","type":3,"businessId":"feed-7",
            "feedDetail":{"id":"feed-7","nickname":"橘子","commentShowDesc":"说点什么","videos":[{"url":"${video.url("/feed-7.mp4")}"}],
              "newbieVideoTask":{"taskAwardCoinNum":20,"taskDuration":"$taskDuration","taskIdempotent":"t1"}}}]"""))

        // Under Robolectric the navigator's start is only recorded, so the room page is built from
        // that recorded intent and gets the extras the navigator set.
        PetNavigator.openSecondFlow(openPage(), "h9")
        val room = Robolectric.buildActivity(PetSingleLiveActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { roomPage = it }.get()
        // The video block sits one level down, in a child fragment manager of the room's
        // fragments; single() fails if there are several.
        waitUntil { room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is PetVideoBlockFragment } }
        return room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PetVideoBlockFragment>().single()
    }

    @Test
    fun theSingleFeedShowsAVideoBlockWithItsCommentBarAndHoldsTheRebateOnClose() {
        // A 30 s task on a 10 s video.
        val block = openVideo(30)
        val room = roomPage!!.get()
        val view = block.requireView()
        assertEquals("说点什么", view.findViewById<View>(R.id.bottom_comment_view).findViewById<TextView>(R.id.tv_tips).text.toString())

        // Tapping the top bar while the rebate banner shows opens the interdiction dialog inside
        // the block, and the room stays open.
        awaitMain { view.findViewById<View>(R.id.rl_rebate_pet_block_video).visibility == View.VISIBLE }
        view.findViewById<View>(R.id.pet_live_top_bar_fragment).performClick()
        waitUntil { block.childFragmentManager.fragments.any { it is PetVideoBlockRebateInterdictionDialogFragment } }
        assertEquals(false, room.isFinishing)
    }

    @Test
    fun playingOnFromPastTheTaskLengthReportsTheRebateAtOnceAndOnlyOnce() {
        gateway.answer("pet.user.task.taskReport", ok("{}"))
        val view = openVideo(5).requireView()
        val banner = view.findViewById<View>(R.id.rl_rebate_pet_block_video)
        awaitMain { banner.visibility == View.VISIBLE }
        fun tap() {
            // A down and an up at the same point, 50 ms apart, make a tap; the 400 ms idle lets
            // delayed tap handling run.
            val at = SystemClock.uptimeMillis()
            view.findViewById<View>(R.id.playerView).dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
            view.findViewById<View>(R.id.playerView).dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }

        // Paused, the user drags the bar to the eighth second, past the task's five, and plays on.
        tap()
        val seekBar = view.findViewById<SeekBar>(R.id.seek_bar)
        // The listener is called by hand around the progress change, as a drag would; progress
        // 8000 is the eighth second.
        val drag = shadowOf(seekBar).onSeekBarChangeListener
        drag.onStartTrackingTouch(seekBar)
        seekBar.progress = 8000
        drag.onStopTrackingTouch(seekBar)
        settle(500)
        tap()

        // Once playback goes past the five-second task, the banner hides and the report goes out
        // without further watching.
        assertEquals(View.GONE, banner.visibility)
        waitUntil { gateway.requests("pet.user.task.taskReport").isNotEmpty() }
        // settle(1000) gives time for a second report to appear; single() shows there is only one,
        // carrying the task's idempotent key t1.
        settle(1000)
        assertEquals("t1", gateway.requests("pet.user.task.taskReport").single().optString("taskIdempotent"))
    }
}
