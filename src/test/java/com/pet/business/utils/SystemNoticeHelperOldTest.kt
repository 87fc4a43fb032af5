/*
 * Checks that two back-to-back calls to SystemNoticeHelperOld.checkSystemNoticeSwitchIsOpenNow
 * send a single notification-state upload through the gateway, and that this upload reports
 * openNotify as 1.
 */
package com.pet.business.utils

import com.cytavel.networking.GatewayRule
import com.hello.pet.media.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SystemNoticeHelperOldTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theNotificationStateIsUploadedOncePerLaunch() {
        gateway.answer("pet.user.app.notifyState.upload", """{"code":0,"msg":"ok","data":null}""")
        val context = RuntimeEnvironment.getApplication()
        SystemNoticeHelperOld.checkSystemNoticeSwitchIsOpenNow(context)
        SystemNoticeHelperOld.checkSystemNoticeSwitchIsOpenNow(context)
        val uploads = { gateway.server.requests.filter { it.optString("action") == "pet.user.app.notifyState.upload" } }
        // Waits until at least one upload has been recorded, then reads the same request list to
        // require exactly one upload.
        awaitMain { uploads().isNotEmpty() }
        assertEquals(1, uploads().size)
        assertEquals(1, uploads().single().getInt("openNotify"))
    }
}
