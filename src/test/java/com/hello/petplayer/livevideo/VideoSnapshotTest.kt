/*
 * Checks that VideoSnapshot.getFrameAt returns the frame registered with
 * ShadowMediaMetadataRetriever for a path and time. It also checks that an empty path with time 0
 * gives null.
 */
package com.hello.petplayer.livevideo

import android.graphics.Bitmap
import android.graphics.Color
import com.hello.petplayer.livevideo.snapshot.VideoSnapshot
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoSnapshotTest {

    @Test
    fun givesTheFrameOfTheVideoAtTheAskedTime() {
        val frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { setPixel(3, 4, Color.RED) }
        // The frame is registered at 2,000,000 for this data source, and the same number is then
        // passed to getFrameAt.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("/videos/cat.mp4"), 2_000_000, frame)

        assertEquals(Color.RED, VideoSnapshot.getFrameAt("/videos/cat.mp4", 2_000_000)!!.getPixel(3, 4))
        assertNull(VideoSnapshot.getFrameAt("", 0))
    }
}
