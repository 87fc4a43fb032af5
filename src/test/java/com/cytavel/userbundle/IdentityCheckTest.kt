/*
 * Exercises the account-check service and the identity pages. The service is called from a bare
 * activity, and the intent it starts is replayed into the real verify page. The test types the
 * input, waits for the page to finish, then checks the listener callbacks and the request the
 * gateway received. The last test drives face verification through continueLogin and detects
 * completion by the session token stored in the database.
 */
package com.cytavel.userbundle

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cytavel.allpay.awaitMain
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.identityverify.IdentityVerifyManager
import com.cytavel.networking.GatewayRule
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.cytavel.userbundle.remote.service.accountcheck.UserAccountCheckServiceImpl
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdentityCheckTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Application context for building intents outside any activity.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useUserModule()

    @Test
    fun aMatchingIdCardFinishesTheCheck() {
        gateway.answer("user.account.checkIdCard", """{"code":0,"msg":"ok","data":{"isMatch":"T"}}""")
        // Records listener callbacks in order, so the assertion can prove that finish fired alone,
        // with neither start nor error.
        val told = mutableListOf<String>()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The id-card check is started directly on the service with a plain activity as caller.
        // The page it opens is read back from that caller's shadow.
        UserAccountCheckServiceImpl().startCheckIdCard(caller, "Mimi", object : AccountCheckIdCardListener() {
            override fun onStart() { told += "start" }
            override fun onFinish() { told += "finish" }
            override fun onError() { told += "error" }
        })
        // Read at once with no wait, unlike the phone check below, which waits for its page to be
        // started.
        val intent = shadowOf(caller).nextStartedActivity
        val page = Robolectric.buildActivity(UserIdCardVerifyActivity::class.java, intent).setup().get()

        // type sets the whole value of the group's first EditText. No submit click follows, so
        // entering the full 18-character id card is what has to start the check.
        page.findViewById<InputEditTextGroup>(R.id.input_captcha).type("11010119900307001X")

        awaitMain { page.isFinishing }
        assertEquals(listOf("finish"), told)
        // single() also asserts that exactly one request reached the gateway.
        assertEquals("11010119900307001X", gateway.server.requests.single().getString("idCard"))
    }

    @Test
    fun theSmsCodeSentToThePhoneChecksIt() {
        // Answered because the phone check sends an SMS code before the user types it.
        gateway.answer("user.account.sendCaptcha", """{"code":0,"msg":"ok","data":{"ok":true}}""")
        gateway.answer("user.validate.mobileCode", OK)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        var checked = false
        UserAccountCheckServiceImpl().startCheckPhone(caller, "13800001234", object : IAccountCheckPhoneListener {
            override fun onCheckSuccess() { checked = true }
            override fun onCancel() {}
        })
        // The phone page is started asynchronously, so the test waits for it before replaying the
        // intent.
        awaitMain { shadowOf(caller).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(UserPhoneVerifyActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        page.findViewById<InputEditTextGroup>(R.id.input_captcha).type("135790")

        // Both must hold: the listener reported success and the page closed.
        awaitMain { checked && page.isFinishing }
        // The newest request of any action, which comes after sendCaptcha, must carry the typed
        // code.
        assertEquals("135790", gateway.server.requests.last().getString("code"))
    }

    @Test
    fun thePassedFaceStepCompletesTheHeldLogin() {
        gateway.answer("user.account.checkIdCardInfoMatch", OK)
        gateway.answer("user.account.faceAuthInfo", """{"code":0,"msg":"ok","data":{"authUrl":"https://face.app.example/v","authToken":"ft"}}""")
        gateway.answer("user.account.continueLogin", loginAnswer(token = "tok-face"))
        // Fixes the identity order id the face step will report, so continueLogin can be checked
        // for face-order-1.
        IdentityVerifyManager.instance.setNextIdentityId("face-order-1")
        // The verification type 1 and the user phone go in as extras; the phone must come back as
        // the mobile of continueLogin.
        val intent = Intent(app, UserIdentityVerificationActivity::class.java)
            .putExtra("key_identity_verification_type", 1).putExtra("key_identity_verification_user_phone", "13800001234")
        val page = Robolectric.buildActivity(UserIdentityVerificationActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.et_name).setText("Mimi")
        page.findViewById<EditText>(R.id.et_id_card).setText("11010119900307001X")

        page.findViewById<View>(R.id.tv_submit).performClick()

        // Completion is seen through the stored token. In this test only the continueLogin answer
        // carries tok-face.
        awaitMain { DbAccessorManager.getInstance().userAccessor.token == "tok-face" }
        val continued = gateway.lastRequest("user.account.continueLogin")
        assertEquals("face-order-1", continued.getString("faceOrderId"))
        assertEquals("13800001234", continued.getString("mobile"))
    }
}
