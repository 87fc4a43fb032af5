/*
 * Tests PetLiveVideoPlayer and its engine factory against a MockWebServer with two kinds of
 * responses. The clip path gets a one-second WAV file. Every other path gets a throttled stream
 * that stalls between chunks. One long test switches a single player from live to video and back,
 * then pauses and resumes it. Along the way it records observer events and progress states in
 * lists, and its waits and asserts read those lists.
 */
package com.hello.petplayer.livevideo

import android.app.Activity
import android.os.Bundle
import com.google.android.exoplayer2.ExoPlayer
import com.hello.pet.media.awaitMain
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerFactory
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer
import com.hello.pet.media.live.custom.tencent.TencentMediaLivePlayer
import com.hello.pet.media.startMedia
import com.hello.pet.support.cache.KeyValueStore
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PetLiveVideoPlayerTest {

    /**
     * The same 44-byte header plus 16000 bytes of silent 16-bit mono PCM at 8000 Hz that
     * ExoMediaPlayerTest builds.
     */
    private val wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + 16000).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(16000).array()

    /** The live stream comes in three chunks with a 1.5 s gap between them, then ends. */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Any path other than the clip gets 3 * 8192 = 24,576 zero bytes, sent 8,192 bytes at
            // a time with a 1.5 s pause after each chunk. That pause is what lets the player
            // report a stall.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/clip.mp4" -> MockResponse().setBody(Buffer().write(wav))
                else -> MockResponse().setBody(Buffer().write(ByteArray(3 * 8192))).throttleBody(8192, 1500, TimeUnit.MILLISECONDS)
            }
        }
    }

    @Test
    fun factoryChoosesTheEngineThePlayerConfigSays() {
        startMedia()
        val context = Robolectric.buildActivity(Activity::class.java).get()
        assertTrue(PetMediaLivePlayerFactory.createPlayer(context) is TencentMediaLivePlayer)
        // The flag in KeyValueStore switches the factory to the other engine. It is removed
        // afterwards so later tests get the default again.
        KeyValueStore.INSTANCE.put("enable_hello_live_player", "true")
        assertTrue(PetMediaLivePlayerFactory.createPlayer(context) is HelloMediaLivePlayer)
        KeyValueStore.INSTANCE.remove("enable_hello_live_player")
    }

    @Test
    fun playsLiveSwitchesToVideoAndBackPausesResumesAndReportsStallAndError() {
        startMedia()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = ArrayList<String>()
        val states = ArrayList<Int?>()
        val player = PetLiveVideoPlayer(activity)
        val view = PetLiveVideoView(activity)
        player.setRenderView(view)
        // An empty implementation, so the player has extra info without any overrides.
        player.withExtraInfo(object : IRegisterExtraInfo {})
        player.setProgressListener { state, _ -> states += state }
        player.setObserver(object : PetMediaLiveListener() {
            override fun onVideoPlaying(p: PetMediaLivePlayer?, firstPlay: Boolean, extra: Bundle?) { events += "playing" }
            override fun onVideoLoading(p: PetMediaLivePlayer?, extra: Bundle?) { events += "stall" }
            override fun onError(p: PetMediaLivePlayer?, code: Int, msg: String?, extra: Bundle?) { events += "error $code" }
        })
        val live = server.url("/cat/live.flv").toString()

        player.startPlayback(live, PetLiveVideoPlayer.PLAY_TYPE_LIVE)
        // The 1.5 s gap between chunks is waited for as the "stall" event.
        awaitMain { "stall" in events }
        player.startPlayback(server.url("/clip.mp4").toString(), PetLiveVideoPlayer.PLAY_TYPE_VIDEO)
        // Video playback is taken as started once progress state 2 has arrived.
        awaitMain { 2 in states }
        assertFalse(player.isStreamPlaying())
        player.setMuted(true)
        // Muting is checked on the ExoPlayer inside the render view's video view, since that
        // player plays the video.
        assertEquals(0f, (view.fetchVideoView().player as ExoPlayer).volume, 0f)
        player.startPlayback(live, PetLiveVideoPlayer.PLAY_TYPE_LIVE)
        // Waits until state 1 has arrived twice, so the second live start has been reported.
        awaitMain { states.count { it == 1 } == 2 }
        player.pause()
        assertFalse(player.isStreamPlaying())
        player.resume()
        // After resume, the test waits until the observer reports error code -8.
        awaitMain { "error -8" in events }

        assertEquals(1, player.getDuration())
        assertEquals(listOf("playing", "stall", "playing"), events.take(3))
        assertTrue(states.containsAll(listOf(1, 2, 3)))
        player.release()
        server.shutdown()
    }
}
