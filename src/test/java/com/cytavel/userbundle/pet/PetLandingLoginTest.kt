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
import com.cytavel.userbundle.loginAnswer
import com.cytavel.userbundle.pet.login.PetLandingLoginActivity
import com.cytavel.userbundle.useUserModule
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
import org.robolectric.shadows.ShadowToast

/**
 * The pet landing login of a phone whose carrier's one-tap login the start set up: it offers the
 * number, refuses to go on until the agreement is ticked, then logs in and closes.
 */
@RunWith(RobolectricTestRunner::class)
class PetLandingLoginTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        useUserModule()
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimOperator("46000")
        HelloThirdPartyAuthTask().apply { setContext(app) }.run()
        // the number an earlier prefetch of the carrier gave
        SharedPrefs.getInstance(app, "sp_user_login_quick_login").putString2("user_login_quick_login_phone", "138****1234")
    }

    @Test
    fun theOneTapLoginWaitsForTheAgreementThenStoresTheSessionAndCloses() {
        gateway.answer("pet.user.app.user.quickLogin", loginAnswer(token = "tok-landing"))
        val page = Robolectric.buildActivity(PetLandingLoginActivity::class.java, Intent(app, PetLandingLoginActivity::class.java)).setup().get()
        awaitMain { page.findViewById<View>(R.id.other_account_login_tv).visibility == View.VISIBLE }

        page.findViewById<View>(R.id.quick_login_tv).performClick()
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast())
        assertTrue(gateway.server.requests.none { it.getString("action") == "pet.user.app.user.quickLogin" })

        page.findViewById<View>(R.id.agree_check_layout).performClick()
        SecVerify.setNextToken("""{"token":"carrier-token","opToken":"op-1","processId":"p-1"}""")
        page.findViewById<View>(R.id.quick_login_tv).performClick()
        awaitMain { page.isFinishing }

        assertEquals("tok-landing", DbAccessorManager.getInstance().userAccessor.token)
        val posted = gateway.server.requests.single { it.getString("action") == "pet.user.app.user.quickLogin" }.getJSONObject("platformUserAuthRequest")
        assertEquals("carrier-token", posted.getString("userToken"))
        assertEquals(0, posted.getInt("mobileType"))
    }
}
