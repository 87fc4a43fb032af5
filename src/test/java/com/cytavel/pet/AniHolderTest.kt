/*
 * Checks that AniHolder picks a view from the uri's kind and controls it. The first test builds
 * one holder per kind, each in its own container, and checks the view each one adds and its state.
 * It then pauses and resumes a Lottie animation once its composition has loaded. The second test
 * plays two throttled FLV streams and checks that destroying one holder silences its callbacks
 * while the other runs to its end.
 */
package com.cytavel.pet

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.pet.model.AniCommandBuilder
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.media.awaitMain
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.startMedia
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.libpag.PAGImageView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AniHolderTest {

    /**
     * Depth-first search for the first descendant that is an instance of the type; the container
     * itself is excluded.
     */
    private fun ViewGroup.find(type: Class<*>): View? =
        (0 until childCount).map { getChildAt(it) }.firstNotNullOfOrNull { if (type.isInstance(it)) it else (it as? ViewGroup)?.find(type) }

    @Test
    fun playsEachKindOfAnimationThroughItsEngine() {
        startMedia()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each uri is paired with the view class the test expects its holder to add: a local json
        // file, then gif, pag, png, mp4 and flv.
        val kinds = listOf(
            "local_loading.json" to LottieAnimationView::class.java, "https://cdn.example/paw.gif" to ImageView::class.java,
            "https://cdn.example/paw.pag" to PAGImageView::class.java, "https://cdn.example/paw.png" to ImageView::class.java,
            "https://cdn.example/cat.mp4" to PlayerView::class.java, "https://cdn.example/cat.flv" to PetLiveVideoView::class.java)
        val holders = kinds.map { (uri, view) ->
            val container = FrameLayout(activity)
            val holder = AniHolder(AniCommandBuilder().uri(uri).viewContainer(container).build(activity))
            // The uri is the assertion message, naming the kind whose view is missing.
            assertTrue(uri, container.find(view) != null)
            uri to holder
        }.toMap()

        assertEquals(listOf(1, -1, -1, -1, 1, 1), kinds.map { holders.getValue(it.first).state })
        // Unlike the containers above, this one is set as the activity's content.
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val lottie = AniHolder(AniCommandBuilder().uri("local_loading.json").viewContainer(container).build(activity))
        val view = container.find(LottieAnimationView::class.java) as LottieAnimationView
        lottie.state
        // Pause and resume are only checked after the composition has loaded.
        awaitMain { view.composition != null }
        lottie.pause()
        assertFalse(view.isAnimating)
        lottie.resumeAt(500)
        assertTrue(view.isAnimating)
        lottie.destroy()
    }

    @Test
    fun destroyStopsTheLiveStream() {
        startMedia()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The destroyed holder's stream ends after two seconds, the one that plays on after four.
        val server = MockWebServer().apply {
            // Bodies of 4 and 8 chunks of 8192 bytes, at one chunk per 500 ms, take 2 s and 4 s;
            // responses go out in enqueue order, so the first connection gets the short one.
            listOf(4, 8).forEach { enqueue(MockResponse().setBody(Buffer().write(ByteArray(it * 8192))).throttleBody(8192, 500, TimeUnit.MILLISECONDS)) }
        }
        val events = ArrayList<String>()
        val holders = listOf("destroyed", "playing").map { name ->
            val command = AniCommandBuilder().uri(server.url("/cat/$name.flv").toString()).viewContainer(FrameLayout(activity)).build(activity)
            command.callBack = object : PetAniVideoCallBack() {
                override fun onError(player: PetMediaLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) { events += "$name $code" }
                override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) { events += "$name connected" }
            }
            // Each holder waits for its own connection before the next one is built, so the
            // destroyed holder is the one that takes the first, shorter response.
            AniHolder(command).also { it.state; awaitMain { "$name connected" in events } }
        }
        holders[0].destroy()
        awaitMain { "playing -8" in events }

        // There is no error from the destroyed holder, even though its stream ended first.
        assertEquals(listOf("destroyed connected", "playing connected", "playing -8"), events)
        holders[1].destroy()
        server.shutdown()
    }
}
