/*
 * Logs through EasyBikeLog's static calls and reads the entries back from Robolectric's ShadowLog
 * by tag. Debug and error calls keep their level. A throwable's message and stack trace reach the
 * error text, and log without a tag uses the easybike tag. Switching logging off is global, so the
 * After method turns it back on for later tests.
 */
package com.cytavel.publicbundle.logger

import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EasyBikeLogTest {

    @After
    fun enableAgain() = EasyBikeLog.setEnabled(true)

    @Test
    fun callersFormsReachLogcatAtTheirLevelUntilSwitchedOff() {
        // The tag is passed through unchanged, including non-ASCII text.
        EasyBikeLog.d("下载视频", "progress 40")
        EasyBikeLog.e("scan", IllegalStateException("key taken"))
        EasyBikeLog.log("login fail")

        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("下载视频").single().type)
        val error = ShadowLog.getLogsForTag("scan").single()
        assertEquals(Log.ERROR, error.type)
        // The message holds both the exception text and a stack frame naming this test class.
        assertTrue(error.msg, error.msg.contains("key taken") && error.msg.contains("EasyBikeLogTest"))
        assertEquals("login fail", ShadowLog.getLogsForTag("easybike").single().msg)

        EasyBikeLog.setEnabled(false)
        EasyBikeLog.warn("scan", "dropped")
        // With logging off, the warning is dropped, and the scan tag still has only the earlier
        // error.
        assertEquals(1, ShadowLog.getLogsForTag("scan").size)
    }
}
