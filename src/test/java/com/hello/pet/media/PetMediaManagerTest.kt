/*
 * Starts media with the shared test config and checks the safe-mode gates, the record encoder
 * setting, the feed clip limit and that the record folder exists.
 */
package com.hello.pet.media

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetMediaManagerTest {

    @Test
    fun startUpReadsTheSafeModeGatesAndLoadsTheMediaLibrary() {
        startMedia()

        val media = PetMediaManager.INSTANCE
        assertFalse(media.isLiveDisabledForDevice())
        // Recording is expected to be off for this device even though the safe-mode config's
        // record block has enable set to 1.
        assertTrue(media.isRecordDisabledForDevice())
        assertEquals(0, media.recordHardEncode)
        assertEquals(9000, media.recordTimeConfig.feedMax)
        assertTrue(media.recordDir.exists())
    }
}
