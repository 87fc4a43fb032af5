/*
 * Tests contract signing and unsigning through the pay gateway. `signWithCmb` opens the sign-URL
 * page from a deep link carrying a CMB channel and a URL-encoded JSON sign string. Once the
 * `signContract` answer is in, that page starts a helper activity, which the test builds from the
 * recorded intent. The third-party sign stub decides the bank's result. Left alone, a toast says
 * the CMB app is missing. After `setNextSuccess`, the flow confirms the sign with a
 * `queryPfpResult` call. A sign string that is not JSON closes the page at once, and unsign hands
 * the server's failure code to the listener.
 */
package com.cytavel.allpay.sign

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.cytavel.allpay.awaitMain
import com.cytavel.allpay.sign.action.ContractSignAction
import com.cytavel.allpay.sign.activity.PlatformSignUrlActivity
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.usePayGateway
import com.cytavel.networking.GatewayRule
import com.cytavel.thirdpartypay.HelloThirdPartySign
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ContractSignTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        usePayGateway()
        // Every test that signs gets this answer; its data is the sign string handed on to the
        // bank step.
        gateway.answer("com.alphapay.sign.signContract", """{"code":0,"msg":"ok","data":"cmb-sign-string"}""")
    }

    /** Opens the sign URL for a CMB contract, then the sign page it starts once the server answered. */
    private fun signWithCmb(): PlatformSignUrlActivity {
        // Encoded so the JSON stays a single query parameter, with its quotes and braces intact.
        val signStr = Uri.encode("""{"businessType":"pet","sceneType":"month_card"}""")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("pet://app${PlatformSignUrlActivity.SIGN_PATH}?type=sign_channel_cmb&signStr=$signStr"))
        val page = Robolectric.buildActivity(PlatformSignUrlActivity::class.java, intent).setup().get()
        // The helper is started only after the server answers, so the test waits on the main
        // looper until an activity start is recorded.
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        // Robolectric only records started activities. Building the helper from that intent is
        // what actually runs it.
        Robolectric.buildActivity(SignHelperActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        return page
    }

    @Test
    fun anUnsignedContractReachesTheCallerThroughTheSignPage() {
        val page = signWithCmb()
        assertTrue(page.isFinishing)
        assertEquals("CMB app is not installed", ShadowToast.getTextOfLatestToast())
        // The link's type `sign_channel_cmb` is sent to the server as `signChannel` "CMB". It is
        // the only request made.
        assertEquals("CMB", gateway.server.requests.single().getString("signChannel"))
    }

    @Test
    fun aSignTheBankReportsIsConfirmedWithTheServer() {
        gateway.answer("com.alphapay.sign.queryPfpResult", """{"code":0,"msg":"ok","data":{"signed":true}}""")
        HelloThirdPartySign.setNextSuccess("signed")
        val page = signWithCmb()
        // Moves the main looper's clock on two seconds so delayed steps posted by the flow run
        // before waiting for the page to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        awaitMain { page.isFinishing }
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast())
        // The last request is the confirmation query, and it carries the `sceneType` taken from
        // the sign string.
        assertEquals("month_card", gateway.server.requests.last().getString("sceneType"))
    }

    @Test
    fun aBalanceSignLinkWhoseSignStringIsNotJsonClosesThePage() {
        // "month_card" is not JSON, so the page cannot read the sign string for a balance sign.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("pet://app${PlatformSignUrlActivity.SIGN_PATH}?type=balance&signStr=month_card"))
        val page = Robolectric.buildActivity(PlatformSignUrlActivity::class.java, intent).setup().get()
        // The page is already finishing after setup, with no server call awaited.
        assertTrue(page.isFinishing)
    }

    @Test
    fun unsignReportsTheServersAnswer() {
        // The server sends an empty message. The expected result shows the listener gets code 2401
        // with a fixed message in its place.
        gateway.answer("com.alphapay.sign.unSignContract", """{"code":2401,"msg":""}""")
        val told = mutableListOf<String>()
        ContractSignAction().unsign(UnSignContractBean().apply { businessType = "pet" }, object : OnSignResultListener {
            override fun onSuccess() {
                told += "unsigned"
            }

            override fun onFail(code: Int, msg: String) {
                told += "$code $msg"
            }
        })
        awaitMain { told.isNotEmpty() }
        assertEquals(listOf("2401 解约失败"), told)
    }
}
