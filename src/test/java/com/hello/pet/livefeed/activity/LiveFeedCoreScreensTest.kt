/*
 * Opens single live feed screens on top of a bare host activity, with the app's storage and config
 * set by useLiveFeed before each test. A start helper is followed by opened, which reads the
 * host's next started activity, checks its class and builds it with that intent. The screen under
 * test therefore gets the extras the helper put in. Gateway answers are set only where a screen
 * calls the back end, and local broadcasts are caught to check what a screen tells the rest of the
 * app.
 */
package com.hello.pet.livefeed.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapHouseFeed
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveFeedCoreScreensTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Read on each access through the getter rather than kept in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        useLiveFeed()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Opens the activity that the last start asked for, as the system would. */
    private inline fun <reified T : Activity> opened(): T {
        // Consumes the host's next started activity; the check fails if the helper started nothing
        // or started another class.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Picture 1 of three is the second, since indexes count from 0 and the title counts from 1.
     * The title reads 2/3, and moving the pager to index 2 makes it 3/3.
     */
    @Test
    fun picturePreviewPagesFromTheTappedPicture() {
        val pictures = listOf("a", "b", "c").map { PetBlockFeedPictureEntity(url = "https://img.gateway.example/$it.jpg") }
        PetBlockImageActivity.start(host, 1, pictures)
        val activity = opened<PetBlockImageActivity>()

        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val title = activity.findViewById<TextView>(R.id.tvTitle)
        assertEquals(1, pager.currentItem)
        assertEquals("2/3", title.text.toString())
        pager.currentItem = 2
        assertEquals("3/3", title.text.toString())
    }

    @Test
    fun landingRecommendShowsTheFoundHouseAndSubscribes() {
        gateway.answer("pet.cathouse.subscribe", ok("null"))
        val finished = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finished += intent.getStringExtra("businessId")
            }
        }, IntentFilter("com.hello.pet.landing.finish"))
        // A static slot on the activity, set before launch so that the page shown has a result to
        // show.
        PetLandingRecommendActivity.findResult = PetFindWithMapRes().apply {
            businessId = "house-9"; cardType = 1; catHouseName = "橘子的家"; region = "杭州"
            houseFeedList = listOf(PetFindWithMapHouseFeed().apply { title = "今日喂食"; num = "12"; unit = "次" })
        }
        PetLandingRecommendActivity.launch(host)
        val activity = opened<PetLandingRecommendActivity>()

        // Advances the looper's clock by 2800 ms before the title and cards are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800))
        assertEquals("找到啦!", activity.findViewById<TextView>(R.id.title_one_tv).text.toString())
        assertEquals("橘子的家", activity.findViewById<TextView>(R.id.text_one).text.toString())
        assertEquals("12", activity.findViewById<TextView>(R.id.card_title_two).text.toString())

        activity.findViewById<View>(R.id.subscribe_txt).performClick()
        // Subscribing finishes the page and broadcasts the house id once, which the receiver above
        // records.
        waitUntil { activity.isFinishing }
        assertEquals("house-9", gateway.requests("pet.cathouse.subscribe").single().getString("cathouseid"))
        assertEquals(listOf<String?>("house-9"), finished)
    }

    @Test
    fun liveCloseShowsTheLivesStatisticsAndCloses() {
        PetUserLiveCloseActivity.start(host)
        val intent = shadowOf(host).nextStartedActivity
        // start is given no statistics, so the test adds them to the started intent as the data
        // extra before building the activity.
        intent.putExtra("data", PetUserLiveCloseResponse(viewerCount = "321", liveDuration = "01:02:03", fansCount = "7"))
        val activity = Robolectric.buildActivity(PetUserLiveCloseActivity::class.java, intent).setup().get()

        assertEquals("321", activity.findViewById<TextView>(R.id.tv_viewerCount).text.toString())
        assertEquals("01:02:03", activity.findViewById<TextView>(R.id.tv_duration).text.toString())
        activity.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fullScreenVideoChangesItsSpeed() {
        val intent = Intent(app, PetVideoFullActivity::class.java)
            .setData(Uri.parse("mainapp://com.hello.pet/pet/videoFull?url=https%3A%2F%2Fmedia.gateway.example%2Fclip.mp4&width=720&height=1280"))
        val activity = Robolectric.buildActivity(PetVideoFullActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.tv_speed).performClick()
        // Idling lets the speed dialog show, so getLatestDialog finds it; choosing 1.5x must
        // relabel the speed button.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_1_5_x).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1.5x", activity.findViewById<TextView>(R.id.tv_speed).text.toString())
    }

    /**
     * An intent with no data gives the page no url, and the page must finish during setup.
     */
    @Test
    fun fullScreenVideoWithoutAnAddressCloses() {
        val activity = Robolectric.buildActivity(PetVideoFullActivity::class.java,
            Intent(app, PetVideoFullActivity::class.java)).setup().get()
        assertTrue(activity.isFinishing)
    }
}
