/*
 * Checks the SMS-code login page against the gateway's possible answers: success, wrong code,
 * slider captcha, and a refused return to an earlier account. enterCode opens the page for a fixed
 * mobile and fills in the whole code. Each test registers its answers first, then waits on the
 * main looper for the toast, dialog or stored session the answer should produce.
 */
package com.cytavel.userbundle

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.awaitMain
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.GatewayRule
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerificationCodeLoginTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useUserModule()

    /** The SMS-code page of a login by mobile, with the code typed in full. */
    private fun enterCode(code: String): VerificationCodeActivity {
        // The mobile and the from value 3 are the extras the page is opened with.
        val intent = Intent(app, VerificationCodeActivity::class.java).putExtra("mobile", "13800001234").putExtra("from", 3)
        val page = Robolectric.buildActivity(VerificationCodeActivity::class.java, intent).setup().get()
        (page.findViewById<InputEditTextGroup>(R.id.input_code).getChildAt(0) as EditText).setText(code)
        return page
    }

    @Test
    fun anAcceptedCodeStoresTheSessionAndAnnouncesTheLogin() {
        gateway.answer("pet.user.app.user.userLoginRegister", loginAnswer())
        var announced = 0
        // Counts login broadcasts on the local broadcast manager, so the test can assert that
        // exactly one was sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: Intent) {
                announced++
            }
        }, android.content.IntentFilter("com.cytavel.login.action"))

        val page = enterCode("123456")

        // The page must close and announce the login once; a second broadcast would fail the
        // count.
        awaitMain { page.isFinishing && announced == 1 }
        assertEquals("tok-1", DbAccessorManager.getInstance().userAccessor.token)
        assertEquals("13800001234", DbAccessorManager.getInstance().userAccessor.mobilePhone)
        val request = gateway.lastRequest("pet.user.app.user.userLoginRegister")
        assertEquals("123456", request.getString("code"))
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        // Code 107 answers with a refusal whose message must surface as a toast.
        gateway.answer("pet.user.app.user.userLoginRegister", """{"code":107,"msg":"验证码错误"}""")
        val page = enterCode("654321")
        awaitMain { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code must keep the page open for another try.
        assertEquals(false, page.isFinishing)
    }

    @Test
    fun error99OpensTheSliderCaptcha() {
        // Code 99 is the answer that must open the slider captcha.
        gateway.answer("pet.user.app.user.userLoginRegister", """{"code":99,"msg":"slide first"}""")
        // Compares against the count taken before, so slider shows from earlier tests do not
        // matter.
        val shown = HelloSwipeCaptcha.getShownCount()
        enterCode("111111")
        // The slider's service can't be reached here, so it fails with its request error.
        awaitMain { HelloSwipeCaptcha.getShownCount() == shown + 1 }
        assertEquals(app.getString(R.string.swipe_captcha_request_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusedReturnToTheEarlierAccountShowsTheServersMessage() {
        gateway.answer("pet.user.app.user.userLoginRegister",
            """{"code":0,"msg":"ok","data":{"guid":"g-2","token":"tok-2","key":"k-2","ticket":"t-2","mobile":"13800001234","historyAccountFlag":1,"userHistoryAccountDTO":{"oldGuid":"g-1"}}}""")
        // The changeBind refusal whose message must appear in a dialog.
        gateway.answer("pet.user.app.user.register.changeBind", """{"code":107,"msg":"原账号已注销"}""")
        val page = enterCode("123456")
        // Collects views in the latest dialog that contain the text, or returns an empty list when
        // no dialog is showing.
        fun shown(text: String) = ArrayList<View>().also { found ->
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        }
        val useOld = app.getString(R.string.user_str_history_account_use_old)
        awaitMain { shown(useOld).isNotEmpty() }
        // findViewsWithText also matches longer texts containing the string, so the exact-equality
        // filter picks the button itself.
        shown(useOld).single { (it as TextView).text == useOld }.performClick()

        awaitMain { shown("原账号已注销").isNotEmpty() }
        // The oldGuid from the login answer must be the one sent to changeBind.
        assertEquals("g-1", gateway.lastRequest("pet.user.app.user.register.changeBind").getString("oldGuid"))
        assertEquals(false, page.isFinishing)
    }
}
