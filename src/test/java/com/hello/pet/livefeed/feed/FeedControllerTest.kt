/*
 * Exercises FeedController's feed flow for a room whose live detail names house-7. The flow reads
 * the feed content, sends the feed, reports the returned status through the callback, and polls
 * queryFeedResult until a final status arrives. Every callback result is appended to the shared
 * results list as a pair of code and message. setUp builds the activity, sleeps past the
 * one-second feed guard and answers feedContent for all tests. The balance test also opens the
 * insufficient-coin dialog and taps its recharge text.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.repo.response.BlockTVLiveDetailResponse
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedControllerTest {

    @get:Rule
    val gateway = GatewayRule()

    private lateinit var activity: Activity
    /**
     * Only catHouseId is filled in; the feed requests take their house id from it.
     */
    private val room = BlockRoomData().apply { tvDetail = BlockTVLiveDetailResponse().apply { catHouseId = "house-7" } }
    /**
     * Codes and messages reported by the feed callback, in order.
     */
    private val results = mutableListOf<Pair<Int, String>>()

    @Before
    fun setUp() {
        useLiveFeed()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A second feed within a second is dropped: each test feeds over a second after the last one.
        Thread.sleep(1100)
        // feedContent is answered once here for all tests, and each test expects a single request
        // for it.
        gateway.answer("pet.user.app.my.feedContent", ok("""{"content":"喂一次","recordVideoFlag":false}"""))
    }

    @Test
    fun feedsTheCatAndPollsUntilTheFoodIsOut() {
        // feedCatHouse returns status 3 and a record id; polling that record then gets status 4.
        gateway.answer("pet.user.app.feedCatHouse", ok("""{"recordId":"rec-1","status":3}"""))
        gateway.answer("pet.user.app.queryFeedResult", ok("""{"status":4}"""))

        // Feed type 0; the request carries feedQuantity 10 even though the test never passes a
        // quantity.
        FeedController.instance.startFeed(activity, 0, room) { code, msg -> results += code to msg }

        waitUntil { results.any { it.first == 4 } }
        // Exactly two statuses reach the callback, 3 then 4, so polling stops after the first
        // status 4.
        assertEquals(listOf(3, 4), results.map { it.first })
        assertEquals("house-7", gateway.requests("pet.user.app.my.feedContent").single().getString("catHouseId"))
        val feed = gateway.requests("pet.user.app.feedCatHouse").single()
        assertEquals("house-7", feed.getString("id"))
        assertEquals(0, feed.getInt("feedType"))
        assertEquals(10, feed.getInt("feedQuantity"))
        assertEquals("rec-1", gateway.requests("pet.user.app.queryFeedResult").single().getString("recordId"))
    }

    @Test
    fun aFailedFeedEndsTheWaitWithAFailure() {
        gateway.answer("pet.user.app.feedCatHouse", ok("""{"recordId":"rec-1","status":3}"""))
        // A poll status of -1 is the failure case.
        gateway.answer("pet.user.app.queryFeedResult", ok("""{"status":-1}"""))

        FeedController.instance.startFeed(activity, 0, room) { code, msg -> results += code to msg }

        waitUntil { results.size == 2 }
        // After the initial status 3, the failure is reported as code -1 with the fixed message
        // 投喂失败.
        assertEquals(-1 to "投喂失败", results.last())
    }

    @Test
    fun aShortBalanceOffersARecharge() {
        // A raw response with code 4002 and null data, not wrapped by ok.
        gateway.answer("pet.user.app.feedCatHouse", """{"code":4002,"msg":"余额不足","data":null}""")

        FeedController.instance.startFeed(activity, 0, room) { code, msg -> results += code to msg }
        waitUntil { results.isNotEmpty() }
        // The business code 4002 reaches the callback as the only result.
        assertEquals(4002, results.single().first)

        var recharge = false
        FeedController.instance.showInsufficientCoinDialog(activity) { recharge = true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The recharge button is found by its visible text; tapping it runs the callback and
        // closes the dialog.
        clickText(dialog.window!!.decorView, "去充值")
        assertTrue(recharge)
        assertTrue(!dialog.isShowing)
    }

    /**
     * Clicks the first TextView among the views whose text contains text; first throws if none
     * matches.
     */
    private fun clickText(root: android.view.View, text: String) {
        val views = ArrayList<android.view.View>()
        root.findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        (views.first { it is TextView }).performClick()
    }
}
