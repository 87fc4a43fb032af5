/*
 * Exercises ExoMediaPlayer under Robolectric against a MockWebServer that serves a small generated
 * WAV file. The tests cover mute, looping, seeking, disk caching, the size cap of PlayerCache,
 * request headers, cache-read listeners and keeping playback speed across a volume change. Each
 * test drives the player in the same order: setDataSource, then prepare, then waiting on the main
 * thread with awaitMain until a condition holds. Only then does it assert. Players and servers are
 * released and shut down at the end of each test.
 */
package com.hello.petplayer.impl

import android.net.Uri
import android.os.Environment
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.hello.pet.media.awaitMain
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.manager.PlayerCache
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExoMediaPlayerTest {

    /** One second of silent 8 kHz mono 16-bit PCM as a WAV file. */
    private fun wav(): ByteArray {
        // Per the RIFF/WAV layout, the header takes 44 bytes and the data takes 16000 bytes. At
        // 8000 samples per second, one channel and 2 bytes per sample, 16000 bytes is one second.
        // The RIFF size field is 36 plus the data size, which counts everything after the first 8
        // header bytes.
        val data = 16000
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data).array()
    }

    @Test
    fun playsMutedLoopsSeeksAndCachesTheVideo() {
        val app = RuntimeEnvironment.getApplication()
        // Registers 1 shl 20 = 1,048,576 blocks as total, free and available for external storage,
        // so the cache code sees free space there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        // Only one response is queued, so only one fetch of the clip is answered.
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(wav()))); start() }
        val url = server.url("/clip.mp4").toString()
        var prepared = false

        val player = ExoMediaPlayer(app, PlayerConfig().apply { muted = true })
        player.setOnPreparedListener(object : IPlayer.OnPreparedListener {
            override fun onPrepared(player: IPlayer) { prepared = true }
        })
        player.setDataSource(url)
        player.setLooping(true)
        player.prepare()
        // Waits for both the prepared callback and cache status 1 for this URL before seeking, so
        // the asserts below see a prepared player and a filled cache.
        awaitMain { prepared && CacheManager.getCacheStatus(url) == 1 }
        player.seekTo(500)

        assertEquals(0f, player.player.volume)
        assertEquals(Player.REPEAT_MODE_ONE, player.player.repeatMode)
        assertEquals(500, player.getCurrentPosition())
        assertEquals(1, CacheManager.getCacheStatus(url))
        // Adds 11 players under distinct keys; the asserts expect the size to stay at 10 and the
        // first key inserted, "video-0", to be gone.
        repeat(11) { PlayerCache.put("video-$it", ExoMediaPlayer(app, PlayerConfig())) }
        assertEquals(10, PlayerCache.size())
        assertTrue(PlayerCache.get("video-0") == null)
        player.release()
        server.shutdown()
    }

    @Test
    fun theCallersHeadersGoWithTheVideoRequest() {
        val app = RuntimeEnvironment.getApplication()
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(wav()))); start() }
        val player = ExoMediaPlayer(app, PlayerConfig())

        player.setDataSource(app, Uri.parse(server.url("/private.mp4").toString()), mapOf("Authorization" to "Bearer cat"))
        player.prepare()
        var request: RecordedRequest? = null
        // Polls takeRequest with a 10 ms timeout on each check; the elvis operator keeps the first
        // request once one has arrived.
        awaitMain { request = request ?: server.takeRequest(10, TimeUnit.MILLISECONDS); request != null }

        assertEquals("Bearer cat", request!!.getHeader("Authorization"))
        player.release()
        server.shutdown()
    }

    @Test
    fun aRegisteredListenerHearsThatItsVideoWasReadFromTheCache() {
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(wav()))); start() }
        val url = server.url("/cached.mp4").toString()
        val first = ExoMediaPlayer(app, PlayerConfig().apply { muted = true })
        first.setDataSource(url)
        first.prepare()
        // The first player only fills the cache; it is released once status 1 is reached and
        // before the listener is registered.
        awaitMain { CacheManager.getCacheStatus(url) == 1 }
        first.release()
        var cachedBytes = 0L
        CacheManager.registerListener(url, object : CacheDataSource.EventListener {
            override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) { cachedBytes += cachedBytesRead }
            override fun onCacheIgnored(reason: Int) {}
        })

        val second = ExoMediaPlayer(app, PlayerConfig().apply { muted = true })
        second.setDataSource(url)
        second.prepare()
        awaitMain { cachedBytes > 0 }

        // The listener's byte counts must add up to the whole file, 44 + 16000 = 16,044 bytes.
        // This shows the second player read all of it from the cache.
        assertEquals(wav().size.toLong(), cachedBytes)
        CacheManager.unregisterListener(url)
        second.release()
        server.shutdown()
    }

    /**
     * Sets the speed first and the volume after it, so the asserts check that setVolume leaves the
     * speed of 2 in playbackParameters.
     */
    @Test
    fun aVolumeChangeKeepsThePlaybackSpeed() {
        val player = ExoMediaPlayer(RuntimeEnvironment.getApplication(), PlayerConfig())
        player.setPlaybackSpeed(2f)

        player.setVolume(0.5f)

        assertEquals(0.5f, player.player.volume)
        assertEquals(2f, player.player.playbackParameters.speed)
        player.release()
    }
}
