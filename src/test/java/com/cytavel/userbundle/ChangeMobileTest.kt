/*
 * Walks the change-mobile page through three steps: refusing an empty number, the 60-second resend
 * countdown, and the final bind. All gateway answers are registered before the page is built.
 * setUp runs the user-module setup first and then initialises UserEnvironmentManager with "pro",
 * so both are ready before any activity starts.
 */
package com.cytavel.userbundle

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.allpay.awaitMain
import com.cytavel.networking.GatewayRule
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import com.cytavel.userbundle.environment.UserEnvironmentManager
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChangeMobileTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        useUserModule()
        UserEnvironmentManager.getInstance().init("pro")
    }

    @Test
    fun anEmptyNumberIsRefusedAndTheNewMobileGetsItsCodeOncePerMinuteAndIsBound() {
        // modifyMobileSwitch ON is the config answer under which the test expects the code row
        // (mobile_code_code_ll) to become visible.
        gateway.answer("user.config.apolloPlus", """{"code":0,"msg":"ok","data":{"configs":{"modifyMobileSwitch":"ON"}}}""")
        gateway.answer("user.account.validateNewMobile", OK)
        gateway.answer("user.account.sendCaptcha", """{"code":0,"msg":"ok","data":{"ok":true}}""")
        gateway.answer("user.account.changeMobileBind", loginAnswer(mobile = "13900002222"))
        val page = Robolectric.buildActivity(ChangeMobileActivity::class.java).setup().get()
        val codeButton = page.findViewById<TextView>(R.id.mobile_code_send_tv)
        awaitMain { page.findViewById<View>(R.id.mobile_code_code_ll).visibility == View.VISIBLE }
        // With the mobile field still empty, this click must raise the new-mobile hint toast and
        // send no validateNewMobile request.
        codeButton.performClick()
        assertEquals(page.getString(R.string.change_mobile_new_hint), ShadowToast.getTextOfLatestToast())
        assertTrue(gateway.server.requests.none { it.getString("action") == "user.account.validateNewMobile" })
        page.findViewById<EditText>(R.id.mobile_code_mobile_et).setText("13900002222")

        codeButton.performClick()
        // After the code is sent, the button shows a countdown starting at 60s and stays disabled
        // while it runs.
        awaitMain { codeButton.text == "60s" }
        assertFalse(codeButton.isEnabled)
        // Advancing the main looper by 61 seconds, one more than the 60-second countdown, runs
        // every pending tick, so the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(codeButton.isEnabled)

        page.findViewById<EditText>(R.id.mobile_code_code_et).setText("8642")
        page.findViewById<View>(R.id.mobile_code_submit_tv).performClick()
        // The page finishing marks the end of the bind. The request must carry the new mobile and
        // the typed code 8642.
        awaitMain { page.isFinishing }
        val bind = gateway.lastRequest("user.account.changeMobileBind")
        assertEquals("13900002222", bind.getString("mobile"))
        assertEquals("8642", bind.getString("code"))
    }
}
