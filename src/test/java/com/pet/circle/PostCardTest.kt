/*
 * Tests the post page PostCardActivity, opened through its router path with an optional query and
 * extras, or through PetCircleUIHelper.jumpPublishPostsPage, with u1 signed in before each test.
 * The tests cover uploading and then publishing text, topic and picture; the photo grid's change
 * notices when a picture is deleted from a full grid; the refusals for an empty post and for no
 * network; the confirm-before-exit dialog; and the campaign flow, whose config query drives a
 * dialog after publishing and a successful close even when the page is paused.
 */
package com.pet.circle

import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRequest
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PostCardActivity
import com.pet.circle.main.adapter.GridImageAdapter
import com.pet.circle.main.view.MTPublishInputView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PostCardTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        signIn("u1")
    }

    /** Opens the post page through its route with the query, as the links to it do. */
    private fun open(query: String = "", extras: HelloRequest.() -> Unit = {}): PostCardActivity {
        // Sets the router up first so that /pet/publish resolves to the post page.
        setUpRouter()
        // The query is appended to the URI that the path request resolves for /pet/publish, and
        // the extras are applied to the request. start() records an intent, which started() then
        // builds.
        HelloRouter.buildUriRequest(app, "${HelloRouter.buildPathRequest(app, "/pet/publish").uri}$query").apply(extras).start()
        return started()
    }

    /**
     * Builds the page from the intent last recorded as started on the application, so a route must
     * have started one first.
     */
    private fun started() = Robolectric.buildActivity(PostCardActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

    @Test
    fun textTopicAndPictureAreUploadedAndPublished() {
        gateway.answer("user.account.upload", ok("""{"url":"https://img.example/circle/cat.png"}"""))
        gateway.answer("pet.ugc.app.feed.add", ok("""{"id":"post-1"}"""))
        // The picture's path is passed as the img query, and the topic name and id are passed as
        // extras.
        val activity = open("?img=${picture("cat.png").absolutePath}") {
            putExtra("pet_enjoy_topic", "橘猫日常").putExtra("pet_enjoy_topic_id", "t9")
        }
        val grid = activity.findViewById<RecyclerView>(R.id.photoRv).adapter as GridImageAdapter
        // Waits until the picture from the query appears in the grid's data.
        awaitMain { grid.data.size == 1 }

        activity.findViewById<MTPublishInputView>(R.id.inputView).editText.append("今天的小橘")
        // The input's finish button is tapped before publish.
        activity.findViewById<android.view.View>(R.id.btn_finish).performClick()
        activity.findViewById<TextView>(R.id.publish).performClick()
        awaitMain { activity.isFinishing }

        val published = posted(gateway.server.requests, "pet.ugc.app.feed.add").single()
        // The topic is prefixed with "#" and followed by a space before the typed text: "#橘猫日常
        // 今天的小橘".
        assertEquals("#橘猫日常 今天的小橘", published.getString("content"))
        // The post carries the URL from the upload answer, not the local path.
        assertEquals("https://img.example/circle/cat.png", published.getJSONArray("pictures").getJSONObject(0).getString("url"))
        assertEquals("t9", published.getJSONArray("topicList").getJSONObject(0).getString("id"))
        // The one upload request must mention the file name cat.
        assertTrue(posted(gateway.server.requests, "user.account.upload").single().toString().contains("cat"))
    }

    @Test
    fun deletingAPictureFromAFullGridTellsTheGridItsAddCellIsBack() {
        val activity = open()
        val grid = activity.findViewById<RecyclerView>(R.id.photoRv)
        // Nine pictures fill the grid, each backed by a PNG written to the cache.
        val nine = ArrayList((1..9).map { LocalMedia.generateLocalMedia(picture("p$it.png").absolutePath, "image/png") })
        // the count that the grid is told of
        var told = 0
        // Applies each change notice to told, so told matches itemCount only if every removal and
        // insertion was reported.
        grid.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { told = grid.adapter!!.itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { told -= itemCount }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { told += itemCount }
        })
        // Hands the nine pictures back as the selector's result, then waits until nine cells are
        // laid out with no pending updates.
        val fill = {
            shadowOf(activity).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(nine))
            awaitMain { grid.childCount == 9 && !grid.hasPendingAdapterUpdates() }
        }

        fill()
        grid.getChildAt(0).findViewById<android.view.View>(R.id.iv_del).performClick()
        awaitMain { !grid.hasPendingAdapterUpdates() && !grid.isAnimating }
        // told must agree with the adapter once the removal notices are applied.
        assertEquals(grid.adapter!!.itemCount, told)
        // With 8 pictures left, position 8 must be the add cell (TYPE_CAMERA) again.
        assertEquals(GridImageAdapter.TYPE_CAMERA, grid.findViewHolderForAdapterPosition(8)?.itemViewType)

        // the same from the preview that a tap on a picture opens
        fill()
        grid.getChildAt(0).performClick()
        // Calls the preview's delete listener directly for index 0, as a delete in the preview
        // would.
        SelectorProviders.getInstance().selectorConfig.onExternalPreviewEventListener.onPreviewDelete(0)
        assertEquals(grid.adapter!!.itemCount, told)
    }

    @Test
    fun anEmptyPostIsRefusedWithoutAnyPublish() {
        val activity = open()

        activity.findViewById<TextView>(R.id.publish).performClick()
        // Waits for any toast, then checks its text.
        awaitMain { ShadowToast.getLatestToast() != null }

        assertEquals("输入正文内容后即可发布哦", ShadowToast.getTextOfLatestToast())
        assertTrue(posted(gateway.server.requests, "pet.ugc.app.feed.add").isEmpty())
        // The page stays open after the refusal.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closingAPostWithTextAsksFirstAndLeavesOnConfirm() {
        val activity = open()
        // With text in the input, close must show the exit dialog instead of finishing the page.
        activity.findViewById<MTPublishInputView>(R.id.inputView).editText.setText("写了一半")

        activity.findViewById<android.view.View>(R.id.close).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(shownTexts(dialog.window!!.decorView).contains(app.getString(R.string.dialog_exit_post_card_title)))
        assertFalse(activity.isFinishing)

        // Tapping the dialog's confirm text finishes the page.
        dialog.findViewByText(app.getString(R.string.dialog_exit_post_card_confirm))!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPostOfAnActivityShowsTheActivitysDialogOncePublished() {
        // The config query answer carries the texts of the dialog expected after publishing.
        gateway.answer("pet.ugc.app.feed.publish.config.query", ok("""{"id":"cfg1","extendInfo":{"dialogInfo":
            {"title":"报名成功","subTitle":"春日晒猫","content":"你的猫友圈已参加活动","btnText":"我知道了"}}}"""))
        gateway.answer("pet.ugc.app.feed.add", ok("""{"id":"post-2"}"""))
        setUpRouter()
        // Opens the post page for activity cfg1 from a plain host activity; started() builds it
        // from the recorded intent.
        PetCircleUIHelper.jumpPublishPostsPage(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), mapOf("activityId" to "cfg1"))
        val activity = started()
        val input = activity.findViewById<MTPublishInputView>(R.id.inputView)
        // The mask is awaited until it becomes visible and is then tapped before the text is
        // typed.
        awaitMain { input.maskView.visibility == android.view.View.VISIBLE }

        input.maskView.performClick()
        input.editText.append("晒晒我家猫")
        activity.findViewById<TextView>(R.id.publish).performClick()
        // Waits until the campaign dialog fragment has been added after the publish.
        awaitMain { activity.supportFragmentManager.fragments.any { it is com.pet.circle.main.dialog.PetEnjoyActivityDialog } }

        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<com.pet.circle.main.dialog.PetEnjoyActivityDialog>().single()
        assertTrue(shownTexts(dialog.requireView()).containsAll(listOf("报名成功", "春日晒猫", "我知道了")))
    }

    @Test
    fun publishingWithoutANetworkSaysSoAndSendsNothing() {
        val activity = open()
        // A null active network makes the page see no connection.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        activity.findViewById<MTPublishInputView>(R.id.inputView).editText.append("今天的小橘")
        activity.findViewById<TextView>(R.id.publish).performClick()
        awaitMain { ShadowToast.getLatestToast() != null }

        assertEquals("网络开小差，请稍后再试", ShadowToast.getTextOfLatestToast())
        assertTrue(posted(gateway.server.requests, "pet.ugc.app.feed.add").isEmpty())
    }

    @Test
    fun anActivityPostPublishedWhileThePageIsAwayStillClosesItWithSuccess() {
        gateway.answer("pet.ugc.app.feed.publish.config.query", ok("""{"id":"cfg1","extendInfo":{"dialogInfo":
            {"title":"报名成功","subTitle":"春日晒猫","content":"你的猫友圈已参加活动","btnText":"我知道了"}}}"""))
        gateway.answer("pet.ugc.app.feed.add", ok("""{"id":"post-3"}"""))
        setUpRouter()
        PetCircleUIHelper.jumpPublishPostsPage(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), mapOf("activityId" to "cfg1"))
        // The controller is kept so that the page can be paused in the middle of publishing.
        val page = Robolectric.buildActivity(PostCardActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = page.get()
        val input = activity.findViewById<MTPublishInputView>(R.id.inputView)
        awaitMain { input.maskView.visibility == android.view.View.VISIBLE }

        input.maskView.performClick()
        input.editText.append("晒晒我家猫")
        activity.findViewById<TextView>(R.id.publish).performClick()
        // Pausing right after the tap means the publish answer arrives while the page is paused.
        page.pause()
        awaitMain { ShadowToast.getTextOfLatestToast() == app.getString(R.string.post_card_publish_success) }

        // Even paused, the page must finish with the success toast and RESULT_OK.
        assertTrue("the page is still open", activity.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}

/**
 * Depth-first search of the dialog's views for a TextView with exactly this text; unlike
 * findViewWithTextOf, it does not check visibility.
 */
private fun android.app.Dialog.findViewByText(text: String): android.view.View? {
    fun find(view: android.view.View): android.view.View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i))?.let { return it } }
        return null
    }
    return find(window!!.decorView)
}
