/*
 * Checks ClientSignUtil.sign on a SignRequest that has only a secret and content set, against a
 * fixed upper-case hex digest.
 */
package com.mpaas.security.android.sign

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientSignUtilTest {

    @Test
    fun defaultSignTypeSignsTheMd5OfSecretAndContent() {
        // No sign type is set, so the default sign type is the one being tested.
        val request = SignRequest().apply {
            appSec = "sec"
            content = "c"
        }
        // MD5 of "sec&c", in upper-case hex
        assertEquals("627A01F21D906EE44FD5DD848748DB04", ClientSignUtil.sign(request).sign)
    }
}
