/*
 * Covers carrier one-tap login and voice-code login against scripted gateway answers.
 * openOneTapLogin prepares the telephony shadow and the quick-login platform, opens the login
 * page, queues a carrier token, and clicks through the agreement dialog. Each test then waits
 * until the stored token changes, and checks which values went back to the server. The file also
 * defines a private View helper that returns matching views as a list.
 */
package com.cytavel.userbundle

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.awaitMain
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.mobtechauth.provider.MobTechServiceProvider
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.GatewayRule
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.hello.pet.R
import com.mob.secverify.SecVerify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class OneTapAndVoiceLoginTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Application context used for system services, intents and string lookups.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Read from the session database on every access, so awaitMain conditions see the token as
     * soon as it is stored.
     */
    private val token: String?
        get() = DbAccessorManager.getInstance().userAccessor.token

    @Before
    fun setUp() = useUserModule()

    /** The login screen of a phone with a China Mobile SIM, the carriers' one-tap login set up as the start does. */
    private fun openOneTapLogin(): LoginActivity {
        // Gives the emulated telephony service a SIM operator code, so the page has a carrier to
        // offer one-tap login for.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimOperator("46000")
        // The quick-login platform is registered under the MobTech SDK type and initialised before
        // the page is built, so the page finds it ready.
        HelloThirdPartyAuth.registerPlatform(MobTechAuthUtil.SDK_TYPE,
            QuickLoginPlatform(MobTechServiceProvider(app, PlatformConfig("secret", "key"))).apply { init(app) })
        // isOpenQuickLogin asks the page for the one-tap variant instead of the plain phone-number
        // form.
        val intent = Intent(app, LoginActivity::class.java).putExtra("isOpenQuickLogin", true)
        val page = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // the screen logs any earlier session out in the background first
        Thread.sleep(300)
        // Queues the carrier's next token JSON; its token value is what quickLogin must send as
        // userToken.
        SecVerify.setNextToken("""{"token":"carrier-token","opToken":"op-1","processId":"p-1"}""")
        page.findViewById<View>(R.id.loginTv).performClick()
        // The agreement dialog appears on the first login click; agreeing is what lets the one-tap
        // flow continue.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.login_protocol_agree).performClick()
        return page
    }

    @Test
    fun aOneTapLoginStoresTheSession() {
        gateway.answer("user.account.quickLogin", loginAnswer(token = "tok-quick"))
        val page = openOneTapLogin()
        awaitMain { page.isFinishing }
        assertEquals("tok-quick", token)
        assertEquals("carrier-token", gateway.lastRequest("user.account.quickLogin").getString("userToken"))
    }

    @Test
    fun anAccountInExceptionOffersBothWaysAndTheNewAccountLogsIn() {
        // Code 6001 with a mobile and a verifyCode is the account-exception answer. Its verifyCode
        // vc-1 must be sent back with createNewAccountLogin.
        gateway.answer("user.account.quickLogin", """{"code":6001,"msg":"","data":{"mobile":"13800001234","verifyCode":"vc-1"}}""")
        gateway.answer("user.account.createNewAccountLogin", loginAnswer(token = "tok-new"))
        val page = openOneTapLogin()
        // The exception dialog is a fragment found by its tag; waiting for it avoids reading an
        // older dialog.
        awaitMain { page.supportFragmentManager.findFragmentByTag("AccountExceptionDialog") != null }
        val dialog = ShadowDialog.getLatestDialog()
        // Finds views in the dialog window whose text matches the given string resource.
        fun button(text: Int) = dialog.window!!.decorView.findViewsWithText(app.getString(text))
        // The continue-login choice must appear exactly once next to the new-account one.
        assertEquals(1, button(R.string.user_str_account_continue_login_text).size)

        // single() fails unless the new-account button is present exactly once.
        button(R.string.user_str_account_use_new_account_text).single().performClick()

        awaitMain { token == "tok-new" }
        assertEquals("vc-1", gateway.lastRequest("user.account.createNewAccountLogin").getString("verifyCode"))
    }

    @Test
    fun aVoiceCodeLoginRefusesAWrongCodeAndStoresTheSessionOfTheRightOne() {
        gateway.answer("user.account.sendVoiceCode", OK)
        // Code 107 with a message is a refused-code answer; its message is what the refusal dialog
        // shows.
        gateway.answer("pet.user.app.user.userLoginRegister", """{"code":107,"msg":"验证码错误"}""")
        val intent = Intent(app, VoiceCodeActivity::class.java).putExtra("mobile", "13800001234").putExtra("from", 3)
        val page = Robolectric.buildActivity(VoiceCodeActivity::class.java, intent).setup().get()
        // The countdown starting at 60s shows that the voice code was sent, so typing can begin.
        awaitMain { page.findViewById<TextView>(R.id.tv_resend).text == "60s" }
        val input = page.findViewById<com.cytavel.userbundle.business.login.view.InputEditTextGroup>(R.id.input_code)

        input.type("135791")
        // Picks the newest showing dialog that contains the server's message, so a dismissed or
        // unrelated dialog is never taken.
        fun refusal() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window!!.decorView.findViewsWithText("验证码错误").isNotEmpty() }
        awaitMain { refusal() != null }
        // Dismissing with the fine button must leave the page open for another try.
        refusal()!!.window!!.decorView.findViewsWithText(app.getString(R.string.fine)).single().performClick()
        assertFalse(page.isFinishing)

        // Replaces the refusal with a success answer before the second code is typed.
        gateway.answer("pet.user.app.user.userLoginRegister", loginAnswer(token = "tok-voice"))
        input.type("246810")
        awaitMain { token == "tok-voice" }
        assertEquals("246810", gateway.lastRequest("pet.user.app.user.userLoginRegister").getString("code"))
    }
}

/**
 * Wraps the platform call that fills a list, so callers get the list back. FIND_VIEWS_WITH_TEXT
 * matches views whose text contains the string, ignoring case.
 */
private fun View.findViewsWithText(text: String): List<View> {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found
}
