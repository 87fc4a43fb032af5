/*
 * Checks two block kinds the feed builds from its list: the video post block and the e-commerce ad
 * block. Each test registers the one IPetBlockService it needs, answers the gateway methods the
 * block will call, shows a one-entry feed, then finds the block's fragment and acts on its views.
 * Every test starts with the live feed prepared and a signed-in user. The link test also runs the
 * app's two router start tasks so that a tap can resolve. The music test gives Robolectric's media
 * player a known source and keeps the player the block creates.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.atlas.application.task.HLRouterTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.fragment.block.mall.PetECAdBlockFragment
import com.hello.pet.livefeed.fragment.service.PetECAdBlockService
import com.hello.pet.livefeed.fragment.service.PetVideoBlockService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.showFeed
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.useSignedInUser
import com.hello.pet.livefeed.waitUntil
import com.pet.business.hybrid.PetWebActivity
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/** The video block (type 1) and the e-commerce ad block (type 1003), made by their block services through the feed adapter. */
@RunWith(RobolectricTestRunner::class)
class VideoBlockTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Runs before each test, so every block is built for a signed-in user on a prepared live feed.
     */
    @Before
    fun signIn() {
        useLiveFeed()
        useSignedInUser()
    }

    @After
    fun closeThePages() = closePages()

    @Test
    fun theVideoBlockShowsItsPostAndLikesFollowsCommentsAndShares() {
        // Registered before the feed shows, because the block has to be made from the
        // userFeedVideo entry.
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetVideoBlockRegister", PetVideoBlockService::class.java, false)
        // The like call is answered with an empty list; the test checks only the request it sent.
        gateway.answer("pet.ugc.app.feed.prefer", ok("[]"))
        // Follow and report both get an empty object as their reply. That is enough for the follow
        // flag to flip and for the share report to be recorded.
        listOf("pet.social.app.user.follow", "pet.user.app.generalReport").forEach { gateway.answer(it, ok("{}")) }
        // The counts come from feedDynamicData (preferCount 12, commentCount 4) and from
        // feedDetail (shareCount 3). followFlag starts false, so the follow tap has a change to
        // wait for.
        val (activity) = gateway.showFeed("""[{"templateKey":"userFeedVideo","type":3,"businessId":"feed-7","catHouseId":"ch-3",
            "feedDetail":{"id":"feed-7","sendUserId":"u-9","nickname":"橘子","content":"晒太阳","catHouseName":"梧桐小区","shareCount":3,"followFlag":false,
              "videos":[{"url":"https://video.example/feed-7.mp4"}]},
            "feedDynamicData":{"prefer":0,"preferCount":12,"commentCount":4}}]""")
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PetVideoBlockFragment>().first()
        val view = fragment.requireView()
        // A local helper that reads a TextView's text by id from the block's view.
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

        // The nickname is shown with an @ in front: 橘子 becomes @橘子.
        assertEquals("@橘子", text(R.id.tv_nick_name))
        assertEquals("梧桐小区", text(R.id.tv_location_name))
        assertEquals("12", text(R.id.tv_like_num))
        assertEquals("4", text(R.id.tv_comment_num))
        assertEquals("3", text(R.id.tv_share_num))

        view.findViewById<View>(R.id.ll_like).performClick()
        waitUntil { gateway.requests("pet.ugc.app.feed.prefer").isNotEmpty() }
        // Liking sends the post's id feed-7 as postsId, in exactly one request.
        assertEquals("feed-7", gateway.requests("pet.ugc.app.feed.prefer").single().optString("postsId"))

        view.findViewById<View>(R.id.follow_view).findViewById<View>(R.id.ll_follow).performClick()
        // The test waits on the fragment's own detail data rather than the view. The follow
        // request carries sendUserId u-9 as followUserId.
        waitUntil { fragment.mDetailData?.followFlag == true }
        assertEquals("u-9", gateway.requests("pet.social.app.user.follow").single().optString("followUserId"))

        view.findViewById<View>(R.id.ll_comment).performClick()
        // Comments open as a child fragment of the block, so the wait looks in
        // childFragmentManager.
        waitUntil { fragment.childFragmentManager.fragments.any { it is PetCircleCommentAndLikeTabFragment } }

        view.findViewById<ImageView>(R.id.iv_share).performClick()
        waitUntil { gateway.requests("pet.user.app.generalReport").isNotEmpty() }
        val report = gateway.requests("pet.user.app.generalReport").single()
        // The share report names the post as businessId feed-7 with businessType 5, compared as
        // one pair.
        assertEquals("feed-7" to 5, report.optString("businessId") to report.optInt("businessType"))
    }

    @Test
    fun theAdBlockShowsItsPictureAndATapOpensItsLink() {
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetECAdBlockRegister", PetECAdBlockService::class.java, false)
        // The app's router as its start sets it up.
        UriRouterTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
        HLRouterTask(RuntimeEnvironment.getApplication()).run()
        // This answer is type 2 and carries an imageObj; the test expects the picture to show and
        // its linkUrl to open on a tap.
        gateway.answer("pet.ecommerce.information.query", ok("""{"type":2,"imageObj":{"url":"https://images.example/ad.png","linkUrl":"https://m.shop.example/goods/7","linkType":501}}"""))
        val (activity) = gateway.showFeed("""[{"templateKey":"eCommerceAdvertising","type":5,"businessId":"ad-1"}]""")
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PetECAdBlockFragment>().first()
        val picture = fragment.requireView().findViewById<ImageView>(R.id.pet_ec_image_root)
        // The picture becomes visible only after the information query returns, so the test waits
        // on its visibility.
        waitUntil { picture.visibility == View.VISIBLE }
        // The query names the entry by its businessId, sent as informationFlowInfoId.
        assertEquals("ad-1", gateway.requests("pet.ecommerce.information.query").first().optString("informationFlowInfoId"))

        picture.performClick()

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The link opens in PetWebActivity, with the URL in its KEY_WEB_URL extra.
        assertEquals(PetWebActivity::class.java.name, intent.component?.className)
        assertEquals("https://m.shop.example/goods/7", intent.getStringExtra(PetWebActivity.KEY_WEB_URL))
    }

    @Test
    fun theProductCardPreparesItsMusicInTheBackgroundAndPlaysItOnceReady() {
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetECAdBlockRegister", PetECAdBlockService::class.java, false)
        val music = "https://music.example/bgm.mp3"
        // The shadow media player prepares only sources it has info for; this one lasts 60 000 ms
        // and takes 2 000 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), ShadowMediaPlayer.MediaInfo(60_000, 2_000))
        var player: ShadowMediaPlayer? = null
        // Keeps the shadow of the player the block creates, so the test can read its state.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        // A type 1 answer with a backgroundMusicUrl that matches the media info registered above.
        gateway.answer("pet.ecommerce.information.query", ok("""{"type":1,"backgroundMusicUrl":"$music"}"""))
        gateway.showFeed("""[{"templateKey":"eCommerceAdvertising","type":5,"businessId":"ad-2"}]""")
        waitUntil { player != null }
        // Right after creation the player is still preparing, because the 2 000 ms delay has not
        // yet passed on the main looper.
        assertEquals(ShadowMediaPlayer.State.PREPARING, player!!.state)

        // Idling the main looper for 2 s passes the preparation delay, after which the player is
        // expected to be playing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        assertTrue(player!!.isReallyPlaying)
    }
}
