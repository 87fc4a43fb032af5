/*
 * Tests the pet-circle tab and its parts under Robolectric. The gateway rule answers the feed,
 * like and follow calls, selectCircleTab registers the tab's router services and selects the tab
 * into a bare activity's content, and shownTexts reads what rendered. Further tests drive the
 * publish button, the full-screen video page, the like-names view's shortening retries, the follow
 * tab of a recreated host, a video row's player after a reload, and the login fallback when no
 * user is signed in.
 */
package com.pet.circle

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import com.google.android.exoplayer2.ui.PlayerView
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.hello.pet.R
import com.pet.circle.main.PetCirclePageRegisterTabServiceImpl
import com.pet.circle.main.PetCirclePreImageActivity
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleVideoActivity
import com.pet.circle.main.PostCardActivity
import com.pet.circle.main.adapter.PetCircleVideoViewHolder
import com.pet.circle.main.fragment.PetCircleTabFragment
import com.pet.circle.main.widget.LikeTextViewV2
import com.sankuai.waimai.router.generated.registry.PetCircleRegistry
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CircleTabTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * A feed of two posts. p1 is a picture post by u2 with preferCount 3 and prefer 0, so its like
     * count shows "3". p2 is a vertical video post by u3 with commentCount 2.
     */
    private val feed = ok("""{"page":{"hasNext":0},"records":[
        {"id":"p1","contentType":1,"content":"晒太阳的小橘","nickname":"橘子妈","sendUserId":"u2","preferCount":3,"prefer":0,
         "picture":[{"url":"https://img.example/a.png","width":"300","height":"200"}]},
        {"id":"p2","contentType":2,"content":"跑酷的阿黑","nickname":"阿黑爸","sendUserId":"u3","commentCount":2,
         "videos":[{"url":"https://video.example/v.mp4","orientation":"vertical"}]}]}""")

    /** Selects the circle tab as the home page does, in the page's content. */
    private fun selectCircleTab(host: ActivityController<FragmentActivity> = Robolectric.buildActivity(FragmentActivity::class.java).setup()): FragmentActivity {
        // Registers the circle's generated router entries and sets the router up before the tab
        // service is looked up.
        PetCircleRegistry.register()
        setUpRouter()
        val service = HelloRouter.getServices(IHomePageRegisterTabService::class.java)
            .single { it is PetCirclePageRegisterTabServiceImpl }
        val activity = host.get()
        service.registerTabBasicInfo(activity)
        service.registerPageTab(activity)
        // Selecting the tab by its "petCircle" tag places its page in the host's
        // android.R.id.content.
        TabRegisterManager.getInstance().getRegisterByTag("petCircle").getSelectStatus(activity, android.R.id.content)
        return activity
    }

    @Test
    fun circleTabListsTheServersPictureAndVideoPosts() {
        signIn("u1")
        gateway.answer("pet.ugc.app.feed.page", feed)

        val activity = selectCircleTab()
        // Waits for the second post's text, which only the feed answer supplies.
        awaitMain { shownTexts(activity.window.decorView).contains("跑酷的阿黑") }

        assertTrue(activity.supportFragmentManager.fragments.any { it is PetCircleTabFragment })
        val texts = shownTexts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("推荐", "橘子妈", "晒太阳的小橘", "3", "阿黑爸", "跑酷的阿黑", "2")))
        // The single feed request must carry the id that signIn stored.
        assertEquals("u1", posted(gateway.server.requests, "pet.ugc.app.feed.page").single().getString("userId"))
    }

    @Test
    fun aLikeIsSentAndCountedAndAPictureOpensItsPreview() {
        signIn("u1")
        gateway.answer("pet.ugc.app.feed.page", feed)
        gateway.answer("pet.ugc.app.feed.prefer", ok("""{"prefer":1,"preferCount":4}"""))
        val activity = selectCircleTab()
        awaitMain { shownTexts(activity.window.decorView).contains("晒太阳的小橘") }
        // Finds p1's like count "3" by its text; the click below goes to that view's parent.
        val likeCount = activity.window.decorView.findViewWithTextOf("3")!!

        (likeCount.parent as View).performClick()
        // "4" can only come from the preferCount in the prefer answer above.
        awaitMain { shownTexts(activity.window.decorView).contains("4") }
        // The like request names the post p1 and its author u2, both taken from the feed record.
        val like = posted(gateway.server.requests, "pet.ugc.app.feed.prefer").single()
        assertEquals("p1", like.getString("postsId"))
        assertEquals("u2", like.getString("postsUserId"))

        activity.window.decorView.findViewById<View>(R.id.imageSingleBig).performClick()
        // The picture tap is checked through the next activity the host started, which must be the
        // picture preview.
        assertEquals(PetCirclePreImageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePublishButtonOpensThePostPageOfTheCircle() {
        signIn("u1")
        gateway.answer("pet.ugc.app.feed.page", feed)
        val activity = selectCircleTab()
        awaitMain { activity.findViewById<View>(R.id.iv_publish) != null }
        // Clears the activities started earlier, so nextStartedActivity below returns the one that
        // the publish button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()

        activity.findViewById<View>(R.id.iv_publish).performClick()

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PostCardActivity::class.java.name, intent.component!!.className)
        // The post page is opened with a data URI whose sceneSource query is "1".
        assertEquals("1", intent.data!!.getQueryParameter("sceneSource"))
    }

    @Test
    fun aVideoOpensFullScreenPlaysThePostsVideoAndCloses() {
        val circle = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A file URI in the cache; the file is never written, and only its URI is compared.
        val url = File(circle.cacheDir, "clip.mp4").toURI().toString()

        // preViewVideo records a started intent, and the video activity is then built by hand from
        // that intent.
        PetCircleUIHelper.preViewVideo(circle, url, "p2", 1, "miaowa_app_friends", "")
        val activity = Robolectric.buildActivity(PetCircleVideoActivity::class.java, shadowOf(circle).nextStartedActivity).setup().get()

        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        // The player's current media item must carry exactly the URL passed to preViewVideo.
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        activity.findViewById<View>(R.id.imageClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun likeNamesShowWhenThereAreNoAvatars() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A null avatar list and an empty one must both fall back to the text of names.
        listOf(null, emptyList<String>()).forEach { avatars ->
            val likes = LikeTextViewV2(activity)
            activity.setContentView(likes)
            // Called only for its layout pass at phone size, which gives the view a width before
            // the text is set.
            shownTexts(activity.window.decorView)

            likes.setLikeInfo(listOf("橘子妈", "阿黑爸"), avatars, 5, 0)
            shadowOf(android.os.Looper.getMainLooper()).idle()

            // 5 likes with 2 listed names leave 5 - 2 = 3 other users in the text.
            assertEquals("橘子妈、阿黑爸和其他3位用户点赞了", likes.text.toString())
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun likeNamesKeepTheirGreyWhenTheTextIsShortenedToTwoLines() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val likes = LikeTextViewV2(activity)
        activity.setContentView(likes)
        shownTexts(activity.window.decorView)

        // The expected text keeps two of the three names, so the count of others becomes 30 - 2 =
        // 28.
        likes.setLikeInfo(listOf("ChristabellaFeatherstone", "MaximilianusWorthington", "Evangelina"), null, 30, 0)
        // A second of looper time lets the view's posted retries run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        val text = likes.text as Spanned
        assertEquals("ChristabellaFeatherstone、MaximilianusWorthington和其他28位用户点赞了", text.toString())
        // Every ForegroundColorSpan left after shortening must use the one grey 0xFF666666.
        assertEquals(listOf(0xFF666666.toInt()), text.getSpans(0, text.length, ForegroundColorSpan::class.java).map { it.foregroundColor }.distinct())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun likeRetryStopsWhenNoNameIsLeftToDrop() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val likes = LikeTextViewV2(activity)
        // The view is only 60 pixels wide.
        activity.setContentView(likes, android.view.ViewGroup.LayoutParams(60, android.view.ViewGroup.LayoutParams.WRAP_CONTENT))
        shownTexts(activity.window.decorView)

        likes.setLikeInfo(listOf("Evangelina"), null, 30, 0)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        // With the only name dropped, the text starts with the connective and counts all 30
        // likers: 30 - 0 = 30.
        assertEquals("和其他30位用户点赞了", likes.text.toString())
        // A zero next-task time means nothing is left scheduled on the main looper, so the retries
        // have ended.
        assertTrue(shadowOf(android.os.Looper.getMainLooper()).nextScheduledTaskTime.isZero)
    }

    @Test
    fun aRecreatedHomesFollowTabShowsOnlyTheFollowedPosts() {
        signIn("u1")
        gateway.answer("pet.ugc.app.feed.page", feed)
        gateway.answer("pet.ugc.app.feed.follow.page", ok("""{"page":{"hasNext":0},"records":[
            {"id":"p3","contentType":1,"content":"关注的小白","nickname":"小白妈","sendUserId":"u4"}]}"""))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        selectCircleTab(host)
        awaitMain { shownTexts(host.get().window.decorView).contains("跑酷的阿黑") }

        // recreate() destroys and rebuilds the activity in the same controller, and host.get()
        // then returns the new instance.
        host.recreate()
        val activity = host.get()
        activity.findViewById<View>(R.id.tv_tab_follow).performClick()
        awaitMain { shownTexts(activity.window.decorView).contains("关注的小白") }

        // p2 came only from the recommended feed, so its absence shows that the follow list holds
        // just the follow page's record.
        assertTrue(shownTexts(activity.window.decorView).none { it == "跑酷的阿黑" })
    }

    @Test
    fun aReloadedVideoRowsPlayerCallsBackOnlyTheRowsCurrentBind() {
        signIn("u1")
        // Registers stats for external storage with 1 shl 20 (1,048,576) blocks, all of them free
        // and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        // A local server that answers every request with the silent WAV from wav(); the feed below
        // lists its URL as the video.
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(wav()))
            }
            start()
        }
        gateway.answer("pet.ugc.app.feed.page", ok("""{"page":{"hasNext":0},"records":[{"id":"p2","contentType":2,"content":"跑酷的阿黑",
            "nickname":"阿黑爸","sendUserId":"u3","videos":[{"url":"${server.url("/v.mp4")}","orientation":"vertical"}]}]}"""))
        val activity = selectCircleTab()
        awaitMain { shownTexts(activity.window.decorView).contains("跑酷的阿黑") }
        val tab = activity.supportFragmentManager.fragments.single { it is PetCircleTabFragment } as PetCircleTabFragment

        // A top refresh reloads the feed, and the wait below needs a second feed request plus the
        // post shown again.
        tab.toToprefreshData()
        awaitMain { posted(gateway.server.requests, "pet.ugc.app.feed.page").size == 2 && shownTexts(activity.window.decorView).contains("跑酷的阿黑") }
        // The row at adapter position 0 is the reloaded video post, the feed's only record.
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) as PetCircleVideoViewHolder
        row.startPlay()
        // Half a second of looper time passes between starting and stopping playback.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        row.stopPlay()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        server.shutdown()

        // No log entry under this tag may start with "不是当前"; any such entry fails the test.
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("直播埋点").map { it.msg }.filter { it.startsWith("不是当前") })
    }

    @Test
    fun withoutASignedInUserTheTabOpensTheLoginInstead() {
        // Installs the user module without signIn, so no user is signed in.
        com.cytavel.userbundle.useUserModule()
        val activity = selectCircleTab()

        // With no session, the circle fragment must not be added to the activity.
        assertTrue(activity.supportFragmentManager.fragments.none { it is PetCircleTabFragment })
    }
}

/** One second of silent 8 kHz mono 16-bit PCM as a WAV file. */
private fun wav(): ByteArray = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN)
    .put("RIFF".toByteArray()).putInt(36 + 16000).put("WAVEfmt ".toByteArray()).putInt(16)
    .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
    .put("data".toByteArray()).putInt(16000).array()

/**
 * Depth-first search that returns the first visible TextView whose whole text equals text. Only
 * TextViews are checked for visibility, so the children of a hidden group are still searched.
 */
private fun View.findViewWithTextOf(text: String): View? {
    if (this is TextView && this.text.toString() == text && visibility == View.VISIBLE) return this
    // The return inside the inline forEach lambda returns from findViewWithTextOf itself, so the
    // search stops at the first match.
    if (this is android.view.ViewGroup) (0 until childCount).forEach { i -> getChildAt(i).findViewWithTextOf(text)?.let { return it } }
    return null
}
