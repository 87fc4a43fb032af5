/*
 * Checks the plain phone-number login page. No SMS code goes out until the agreement dialog is
 * accepted. After acceptance, the verification-code page is started with the mobile, and exactly
 * one request carrying it reaches the gateway. The back icon closes the page.
 */
package com.cytavel.userbundle

import android.content.Intent
import android.view.View
import com.cytavel.allpay.awaitMain
import com.cytavel.networking.GatewayRule
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PetNormalLoginTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() = useUserModule()

    @Test
    fun theCodeIsSentOnlyOnceTheAgreementIsAccepted() {
        gateway.answer("user.account.sendCaptcha", """{"code":0,"msg":"ok","data":{"ok":true}}""")
        val app = RuntimeEnvironment.getApplication()
        // Built with an explicit intent that has no extras, so the page opens in its ordinary
        // form.
        val page = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()
        page.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText("13800001234")
        page.findViewById<View>(R.id.loginTv).performClick()

        // Unchecked, the agreement dialog asks first and nothing goes out.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Proves the first click sent nothing before the user agreed.
        assertTrue(gateway.server.requests.isEmpty())

        dialog.findViewById<View>(R.id.login_protocol_agree).performClick()

        // The code request and the page start happen asynchronously after agreeing.
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(VerificationCodeActivity::class.java.name, next.component?.className)
        assertEquals("13800001234", next.getStringExtra("mobile"))
        // single() also proves that the first click sent no request of its own.
        assertEquals("13800001234", gateway.server.requests.single().getString("mobile"))
    }

    @Test
    fun theBackIconClosesTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()

        // isFinishing is checked right after the click with no wait, so closing must happen
        // synchronously.
        page.findViewById<View>(R.id.loginBackIv).performClick()

        assertTrue(page.isFinishing)
    }
}
