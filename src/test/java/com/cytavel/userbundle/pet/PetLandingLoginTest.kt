/*
 * Two Robolectric tests of the pet landing login page, with the gateway rule standing in for the
 * back end. setUp gives the shadow phone a SIM operator and then runs the third-party auth start
 * task over it, so both tests begin from the same set-up. The one-tap test seeds a fetched number
 * in shared prefs and stubs the SecVerify token. It then checks that an unticked click sends
 * nothing, and that a ticked one stores the session token and posts the carrier token. The SMS
 * test follows each started intent by hand, from the landing page through LoginActivity to
 * VerificationCodeActivity.
 */
package com.cytavel.userbundle.pet

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import com.cytavel.allpay.awaitMain
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.lastRequest
import com.cytavel.userbundle.loginAnswer
import com.cytavel.userbundle.openRoute
import com.cytavel.userbundle.pet.login.PetLandingLoginActivity
import com.cytavel.userbundle.type
import com.cytavel.userbundle.useUserModule
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.hello.pet.R
import com.mob.secverify.SecVerify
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
import org.robolectric.shadows.ShadowToast

/**
 * The pet landing login of a phone whose carrier's one-tap login the start set up: with a number the
 * carrier gave, it offers the number, refuses to go on until the agreement is ticked, then logs in
 * and closes; with none, it leads to the login by SMS.
 */
@RunWith(RobolectricTestRunner::class)
class PetLandingLoginTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        useUserModule()
        // Set before the auth task below runs, so the task already sees a SIM operator.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimOperator("46000")
        HelloThirdPartyAuthTask().apply { setContext(app) }.run()
    }

    @Test
    fun theOneTapLoginWaitsForTheAgreementThenStoresTheSessionAndCloses() {
        // the number an earlier prefetch of the carrier gave
        SharedPrefs.getInstance(app, "sp_user_login_quick_login").putString2("user_login_quick_login_phone", "138****1234")
        gateway.answer("pet.user.app.user.quickLogin", loginAnswer(token = "tok-landing"))
        val page = Robolectric.buildActivity(PetLandingLoginActivity::class.java, Intent(app, PetLandingLoginActivity::class.java)).setup().get()
        // The other-account link turning visible marks the page as ready for clicks.
        awaitMain { page.findViewById<View>(R.id.other_account_login_tv).visibility == View.VISIBLE }

        page.findViewById<View>(R.id.quick_login_tv).performClick()
        // With the box unticked, the click only shows this toast.
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast())
        // No quickLogin call reaches the gateway before the agreement is ticked.
        assertTrue(gateway.server.requests.none { it.getString("action") == "pet.user.app.user.quickLogin" })

        page.findViewById<View>(R.id.agree_check_layout).performClick()
        // The carrier token is stubbed only now, so the click before the tick could not have used
        // it.
        SecVerify.setNextToken("""{"token":"carrier-token","opToken":"op-1","processId":"p-1"}""")
        page.findViewById<View>(R.id.quick_login_tv).performClick()
        awaitMain { page.isFinishing }

        assertEquals("tok-landing", DbAccessorManager.getInstance().userAccessor.token)
        // single fails if the login was posted more than once, so this also checks the page logs
        // in once.
        val posted = gateway.server.requests.single { it.getString("action") == "pet.user.app.user.quickLogin" }.getJSONObject("platformUserAuthRequest")
        assertEquals("carrier-token", posted.getString("userToken"))
        assertEquals(0, posted.getInt("mobileType"))
    }

    @Test
    fun withNoFetchedNumberTheLandingLoginSignsInBySms() {
        gateway.answer("user.account.sendCaptcha", """{"code":0,"msg":"ok","data":{"ok":true}}""")
        gateway.answer("pet.user.app.user.userLoginRegister", loginAnswer(token = "tok-sms"))
        // The page is opened through its router path, and no number is stored, so phone_tv stays
        // hidden.
        val landing = openRoute("/user/landingLogin", PetLandingLoginActivity::class.java).get()
        awaitMain { landing.findViewById<View>(R.id.phone_tv).visibility == View.GONE }

        landing.findViewById<View>(R.id.quick_login_tv).performClick()
        // nextStartedActivity takes the intent the landing click started and builds LoginActivity
        // from it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        login.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText("13800001234")
        login.findViewById<View>(R.id.loginTv).performClick()
        // The login click brings up a protocol dialog, and agreeing in it lets the captcha step go
        // on.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.login_protocol_agree).performClick()
        // peek leaves the intent in place for the next line to take.
        awaitMain { shadowOf(login).peekNextStartedActivity() != null }
        val code = Robolectric.buildActivity(VerificationCodeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // Nothing is pressed after the six digits, so a complete code alone is expected to start
        // the login.
        code.findViewById<InputEditTextGroup>(R.id.input_code).type("123456")

        awaitMain { DbAccessorManager.getInstance().userAccessor.token == "tok-sms" }
        assertEquals("123456", gateway.lastRequest("pet.user.app.user.userLoginRegister").getString("code"))
    }
}
