/*
 * Records a one-second feed clip from raw preview frames and checks its length, size and
 * watermarks. The nickname is stored in shared prefs under the manager's context before the
 * watermark manager starts. The recorder is bound to a player, asked for 1000 ms, and then fed one
 * frame per looper step until onRecordFinish fires.
 */
package com.hello.pet.media.recorder

import android.graphics.Bitmap
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.media.PetMediaManager
import com.hello.pet.media.awaitMain
import com.hello.pet.media.live.PetMediaLivePlayerFactory
import com.hello.pet.media.startMedia
import com.hello.pet.media.tool.WaterMarkManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PetMediaRecorderTest {

    @Test
    fun recordsAClipOfTheAskedLengthWithTheWatermarks() {
        startMedia()
        val app = RuntimeEnvironment.getApplication()
        // The media manager keeps the context of the first start in this process.
        SharedPrefs.getInstance(PetMediaManager.INSTANCE.context, "sp_miaowa_shareinfo").putString("key_miaowa_nickname_info", "Mimi")
        WaterMarkManager.getInstance().initialize(app)
        var finished: Pair<String?, Int>? = null
        val recorder = PetMediaRecorder("feed")
        recorder.setRecordId("feed-1", 1)
        recorder.initRecorder(PetMediaLivePlayerFactory.createPlayer(app))

        recorder.requestRecord(1000, false, false, object : IPetRecordCallback {
            override fun onRecordFinish(recordId: String?, url: String?, beforeAppendTime: Int, recordTime: Int) {
                finished = url to recordTime
            }

            override fun onCoverImage(recordId: String?, bitmap: Bitmap?) {}
        })
        // 640 × 360 × 3 / 2 = 345,600 bytes, the size of one YUV 4:2:0 frame at that resolution.
        val frame = ByteArray(640 * 360 * 3 / 2)
        var n = 0
        // Each step feeds one more frame with a rising counter and then checks whether the finish
        // callback has run.
        awaitMain { recorder.onPreviewFrame(n++, frame, 640, 360); finished != null }

        val (url, time) = finished!!
        // The recorded time must land between the asked 1000 ms and 100 ms past it.
        assertTrue("$time ms", time in 1000..1100)
        // The output file is read as text, and its contents are expected to carry the frame size
        // and the watermark settings.
        val header = File(url!!).readText()
        assertTrue(header, header.contains("size=640x360"))
        // The text watermark carries the nickname stored above, prefixed with @.
        assertTrue(header, header.contains("new1.png[wm]") && header.contains("text=@Mimi"))
        // The recorder is expected to have stopped by itself once the asked length was reached.
        assertTrue(recorder.isAutoStoped)
    }
}
