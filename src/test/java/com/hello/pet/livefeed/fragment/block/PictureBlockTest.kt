/*
 * Shows one user picture post through the feed, with detail, counts and picture-entry answers in
 * place. Setup waits until the comment count shows 2, so every test sees the bound block. The
 * tests read the shown post fields and tap like, follow and comment. One recreates the page with
 * the comment sheet open and checks that the sheet asks for the same post's comments again.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.chat.RoomEventSender
import com.hello.pet.livefeed.fragment.service.PetPictureBlockService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.showFeed
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.useSignedInUser
import com.hello.pet.livefeed.waitUntil
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The picture block (type 2), made by its registered block service through the feed adapter from the back end's list. */
@RunWith(RobolectricTestRunner::class)
class PictureBlockTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun closeThePages() = closePages()

    /**
     * The picture fragment and its view, both set in showTheBlock once the counts have bound.
     */
    private lateinit var fragment: PetPictureBlockFragment
    private lateinit var view: View

    @Before
    fun showTheBlock() {
        useLiveFeed()
        useSignedInUser()
        // Registers the picture block service under its register key, so the feed adapter can
        // build this block.
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetPictureBlockRegister", PetPictureBlockService::class.java, false)
        // Post detail for author u-2 with two pictures, the first carrying one cat label; both
        // picture urls are empty.
        gateway.answer("pet.user.app.getUserFeedDetail", ok("""{"id":"feed-1","nickname":"阿花","sendUserId":"u-2","content":"今天的猫",
            "catHouseId":"ch-1","catHouseName":"梧桐猫屋","shareCount":3,"followFlag":false,
            "picture":[{"url":"","catLabels":[{"name":"大橘"}]},{"url":""}]}"""))
        // Counts answer: 5 likes and 2 comments, with prefer 0.
        gateway.answer("pet.user.app.getUserFeedData", ok("""{"prefer":0,"preferCount":5,"commentCount":2}"""))
        gateway.answer("pet.user.app.enterPictureVideo", ok("{}"))
        RoomEventSender.instance.start() // as the tab's data service entry starts it
        val (activity) = gateway.showFeed("""[{"type":3,"templateKey":"userFeedPicture","businessId":"feed-1"}]""")
        fragment = activity.supportFragmentManager.fragments.filterIsInstance<PetPictureBlockFragment>().first()
        view = fragment.requireView()
        // The comment count comes from the counts answer, so waiting for 2 means both the detail
        // and the counts are bound.
        waitUntil { view.findViewById<TextView>(R.id.tv_comment_num).text.toString() == "2" }
    }

    /**
     * Reads a text view in the block by id as a string.
     */
    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun theBlockShowsThePostAndItsCounts() {
        // The nickname is shown with an @ prefix.
        assertEquals("@阿花", text(R.id.tv_nick_name))
        assertEquals("梧桐猫屋", text(R.id.tv_location_name))
        assertEquals("5", text(R.id.tv_like_num))
        assertEquals("3", text(R.id.tv_share_num))
        assertEquals("大橘", view.findViewById<View>(R.id.cat_tag1).findViewById<TextView>(R.id.tv_cat_name).text.toString())
        // One progress entry per picture, and the detail gives two pictures.
        assertEquals(2, view.findViewById<ViewGroup>(R.id.ll_progress).childCount)
    }

    @Test
    fun aTapOnLikeLikesThePost() {
        gateway.answer("pet.ugc.app.feed.prefer", ok("[]"))
        view.findViewById<View>(R.id.ll_like).performClick()

        waitUntil { gateway.requests("pet.ugc.app.feed.prefer").isNotEmpty() }
        // The like request carries the post id.
        assertEquals("feed-1", gateway.requests("pet.ugc.app.feed.prefer").single().getString("postsId"))
    }

    @Test
    fun aTapOnFollowFollowsTheAuthor() {
        gateway.answer("pet.social.app.user.follow", ok("{}"))
        view.findViewById<View>(R.id.ll_follow).performClick()

        waitUntil { gateway.requests("pet.social.app.user.follow").isNotEmpty() }
        // The follow request carries the post author's sendUserId.
        assertEquals("u-2", gateway.requests("pet.social.app.user.follow").single().getString("followUserId"))
    }

    @Test
    fun aTapOnCommentOpensThePostsCommentSheet() {
        view.findViewById<View>(R.id.ll_comment).performClick()

        // The comment sheet opens as a child fragment of the block.
        waitUntil { fragment.childFragmentManager.fragments.any { it is PetCircleCommentAndLikeTabFragment } }
    }

    @Test
    fun theCommentSheetKeepsItsPostWhenThePageIsRecreated() {
        // The sheet's first page request is waited on before the page is recreated.
        gateway.answer("pet.ugc.app.feed.comment.page", ok("{}"))
        view.findViewById<View>(R.id.ll_comment).performClick()
        waitUntil { gateway.requests("pet.ugc.app.feed.comment.page").isNotEmpty() }

        fragment.requireActivity().recreate()

        // The recreated sheet asks again, so there are exactly two requests, both for feed-1.
        waitUntil { gateway.requests("pet.ugc.app.feed.comment.page").size == 2 }
        assertEquals(listOf("feed-1", "feed-1"), gateway.requests("pet.ugc.app.feed.comment.page").map { it.getString("postsId") })
    }
}
