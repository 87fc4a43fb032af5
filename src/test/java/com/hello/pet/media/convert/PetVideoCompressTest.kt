/*
 * Drives video compression end to end under Robolectric, with the video metadata served by the
 * shadow retriever. Each test starts media, registers width, height and sometimes bitrate for a
 * source path, builds a compressor with a callback and calls compress. It then steps the main
 * looper until onComplete hands back a path. The tests check, in turn, the callback order and
 * attempt count for a copy-through run, the fallback taken when the source file is missing, and
 * the trim length written into the command.
 */
package com.hello.pet.media.convert

import android.media.MediaMetadataRetriever
import com.hello.pet.media.awaitMain
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.media.startMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PetVideoCompressTest {

    @Test
    fun compressesAVideoAboveTheSizeLimitToTheOutputFile() {
        startMedia()
        val app = RuntimeEnvironment.getApplication()
        // The 4096 bytes count up and wrap, so the byte-for-byte match at the end shows the output
        // holds exactly this content.
        val source = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val meta = DataSource.toDataSource(source.path)
        // Metadata is keyed by the data source built from this exact path, so the compressor must
        // open the same path for these values to apply.
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        // A bitrate of 8,000,000 is given along with the 1920x1080 size for a clip the test treats
        // as above the size limit.
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000")
        val events = ArrayList<String>()
        var output: String? = null

        // No hardware encoder here: the first run's command names the software one.
        val compressor = PetVideoCompress(app, source.path).apply {
            setCallback(object : IPetVideoCompressCallback {
                override fun onPrepare() { events += "prepare" }
                override fun progress(current: Int, total: Int) { events += "progress" }
                override fun onComplete(url: String) { output = url }
                override fun onFail(msg: String) { events += "fail" }
            })
            // The arguments are the start and end of the clip in milliseconds: 0 to 5000 keeps
            // five seconds.
            compress(0, 5000)
        }
        awaitMain { output != null }

        // Only onPrepare is expected: no progress and no failure reach the callback before
        // completion.
        assertEquals(listOf("prepare"), events)
        // The run is expected to complete on its second attempt.
        assertEquals(2, compressor.attempt)
        assertNotEquals(source.path, output)
        // The output is a new path, yet its bytes match the source.
        assertArrayEquals(source.readBytes(), File(output!!).readBytes())
    }

    @Test
    fun fallsBackToTheOtherCompressorWhenFfmpegFails() {
        startMedia()
        val app = RuntimeEnvironment.getApplication()
        // Nothing is written at this path, so the file does not exist when compression starts.
        val missing = File(app.filesDir, "gone.mp4").path
        val meta = DataSource.toDataSource(missing)
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        // Handed to the compressor through setParams, which is expected to write petstyle into it
        // when it falls back.
        val params = HashMap<String, String>()
        var output: String? = null

        PetVideoCompress(app, missing).apply {
            setParams(params)
            setCallback(object : IPetVideoCompressCallback {
                override fun onPrepare() {}
                override fun progress(current: Int, total: Int) {}
                override fun onComplete(url: String) { output = url }
                override fun onFail(msg: String) {}
            })
            compress(0, 5000)
        }
        // The main clock moves 500 ms a step here instead of the default 50, so any delayed steps
        // in the fallback path are reached within the ten-second wait.
        awaitMain(500) { output != null }

        assertEquals("1", params["petstyle"])
        // The fallback completes with the input path itself rather than a new file.
        assertEquals(missing, output)
    }

    @Test
    fun aHalfSecondTrimIsCutToHalfASecondNotToNothing() {
        startMedia()
        val app = RuntimeEnvironment.getApplication()
        val source = File(app.filesDir, "short.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val meta = DataSource.toDataSource(source.path)
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        var output: String? = null

        val compressor = PetVideoCompress(app, source.path).apply {
            setCallback(object : IPetVideoCompressCallback {
                override fun onPrepare() {}
                override fun progress(current: Int, total: Int) {}
                override fun onComplete(url: String) { output = url }
                override fun onFail(msg: String) {}
            })
            // 0 to 500 ms asks for a half-second clip.
            compress(0, 500)
        }
        awaitMain { output != null }

        // cmdArgs is nullable and is read only after completion, once the command has been built.
        val args = compressor.cmdArgs!!.toList()
        // The value after -t is the length in seconds to three decimals: 500 ms becomes 0.500, not
        // the 0 that whole-second division would give.
        assertEquals("0.500", args[args.indexOf("-t") + 1])
    }
}
