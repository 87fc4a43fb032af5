/*
 * Checks the presenter's guard against repeated feed taps. Two FEED_DO actions in a row send only
 * one feedCatHouse request, and after that request fails with code 500 a third tap sends a new
 * one. The presenter is the shared singleton, and the test cancels the feed at the end.
 */
package com.hello.pet.livefeed.feed

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.hello.pet.support.alert.wukong.FeedAlert
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveFeedPresenterTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun aSecondTapWhileTheFeedIsUnderWaySendsNothingButATapAfterAFailureFeedsAgain() {
        useLiveFeed()
        gateway.answer("pet.user.app.feedCatHouse", """{"code":500,"msg":"设备繁忙","data":null}""")
        val presenter = LiveFeedPresenter.getInstance()
        presenter.launchFeedById(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), "house-7")

        // The second FEED_DO comes while the first request is still pending; a toast with the
        // server message marks the failure.
        presenter.doAction(FeedAlert.FEED_DO, null)
        presenter.doAction(FeedAlert.FEED_DO, null)
        waitUntil { ShadowToast.getTextOfLatestToast() == "设备繁忙" }
        assertEquals(1, gateway.requests("pet.user.app.feedCatHouse").size)

        // After the failure, a new tap is accepted again and sends a second request.
        presenter.doAction(FeedAlert.FEED_DO, null)
        waitUntil { gateway.requests("pet.user.app.feedCatHouse").size == 2 }
        // Cancels the second feed so the shared presenter is not left in the middle of a feed.
        presenter.doAction(FeedAlert.FEED_CANCEL, null)
    }
}
