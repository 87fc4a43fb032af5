/*
 * Robolectric tests of binding a withdrawal account, where the gateway rule stands in for the back
 * end. setUp answers the bind-info and bind actions for both tests. Each test opens an account
 * page, waits for the holder's name from the bind info, and presses confirm. The tests then check
 * either what the bind request carried or that no request went past the info call.
 */
package com.cytavel.userbundle

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.AuthTask
import com.cytavel.allpay.awaitMain
import com.cytavel.networking.GatewayRule
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawalAccountTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        useUserModule()
        // This answer's name is what both tests wait to see in userNameTv before they touch the
        // page.
        gateway.answer("user.account.bindCardInfo", """{"code":0,"msg":"ok","data":{"name":"Mimi","idCard":"110101********001X"}}""")
        gateway.answer("user.account.bindCard", OK)
    }

    @Test
    fun anAlipayAccountAuthorisedInAlipayIsBound() {
        // The preverify answer supplies the verifyId that the bind request must echo back later.
        gateway.answer("user.account.bindAliPayPreVerify", """{"code":0,"msg":"ok","data":{"verifyId":"v-1","authParams":"signed"}}""")
        // The stubbed Alipay authorisation hands back this code, which is then expected in the
        // bind request.
        AuthTask.setNextAuthCode("auth-1")
        val intent = Intent(app, UserAddAliAccountActivity::class.java)
            .putExtra(UserAddAliAccountActivity.KEY_ALI_ACCOUNT, "13800001234").putExtra(UserAddAliAccountActivity.KEY_USER_OPEN_TYPE, "2")
        val page = Robolectric.buildActivity(UserAddAliAccountActivity::class.java, intent).setup().get()
        // Waits until the bind info has reached the page, so the confirm click meets a loaded
        // form.
        awaitMain { page.findViewById<TextView>(R.id.userNameTv).text == "Mimi" }

        page.findViewById<View>(R.id.confirmBtn).performClick()

        awaitMain { page.isFinishing }
        val bind = gateway.lastRequest("user.account.bindCard")
        // The bind request joins the code from the Alipay stub with the verifyId from preverify,
        // under the balanceWithdraw scene.
        assertEquals("auth-1", bind.getString("authCode"))
        assertEquals("v-1", bind.getString("verifyId"))
        assertEquals("balanceWithdraw", bind.getString("scene"))
    }

    @Test
    fun aCardNumberShorterThan16DigitsIsRefused() {
        val page = Robolectric.buildActivity(UserAddBankAccountActivity::class.java).setup().get()
        awaitMain { page.findViewById<TextView>(R.id.userNameTv).text == "Mimi" }
        // Fifteen digits, one short of the 16 the test's name sets as the limit.
        page.findViewById<EditText>(R.id.bankAccountEdit).setText("622202123456789")

        page.findViewById<View>(R.id.confirmBtn).performClick()

        assertEquals(app.getString(R.string.user_string_withdrawal_input_bank_card_account_error), ShadowToast.getTextOfLatestToast())
        // Only the info request reached the gateway, so the refusal came before any bind call.
        assertEquals(listOf("user.account.bindCardInfo"), gateway.server.requests.map { it.getString("action") })
    }
}
