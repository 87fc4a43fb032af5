/*
 * Tests the pet-card purchase flow through its two gateway calls: the card order, whose answer
 * carries payNo and the business fields, and the pay pre-order built from that answer. purchase()
 * fills PayParams, waits on the main thread for the callback, and returns its code and message.
 * posted() filters the requests the gateway saw by action. startPayPart() runs before each test to
 * set up the pay part.
 */
package com.hello.pet.support.utils

import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.startPayPart
import com.cytavel.networking.GatewayRule
import com.hello.pet.support.awaitMain
import com.hello.pet.support.page
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetCardPayHelperTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun start() = startPayPart()

    private fun purchase(type: String): Pair<Int, String>? {
        // The callback fills this variable, and awaitMain below polls it until it is set.
        var answer: Pair<Int, String>? = null
        PetCardPayHelper.purchaseCard(page(), PetCardPayHelper.PayParams().apply {
            payKey = "month_card"
            price = "30"
            this.type = type
            sourceType = "3"
        }) { code, msg -> answer = code to msg }
        awaitMain { answer != null }
        return answer
    }

    private fun posted(action: String) = gateway.server.requests.filter { it.optString("action") == action }

    private fun answerOrder() = gateway.answer("pet.user.facade.purchasePetCard",
        """{"code":0,"msg":"ok","data":{"payNo":"P-1","tradeOrderId":"T-1","businessType":"pet_card","businessScene":"month"}}""")

    @Test
    fun purchasePostsItsPreOrderAndPaysThroughTheChannelOfTheAnswer() {
        answerOrder()
        gateway.answer("com.alphapay.facade.preOrder", """{"code":0,"msg":"ok","data":{"channel":"1","tradeNo":"P-1","payInfo":"order=P-1"}}""")

        // With no pay result set on PayTask, the payment does not succeed, so the caller gets
        // PAY_FAIL's code and "not paid".
        assertEquals(PayErrorTypes.PAY_FAIL.errorCode to "not paid", purchase("2"))
        val order = posted("pet.user.facade.purchasePetCard").single()
        assertEquals("month_card", order.getString("payKey"))
        // The string fields type "2" and sourceType "3" are posted as numbers.
        assertEquals(2, order.getInt("type"))
        assertEquals(3, order.getInt("sourceType"))
        val preOrder = posted("com.alphapay.facade.preOrder").single()
        // tradeNo, bizType and payMoney come from the order answer's payNo and businessType and
        // from the params' price.
        assertEquals("P-1", preOrder.getString("tradeNo"))
        assertEquals("pet_card", preOrder.getString("bizType"))
        assertEquals("30", preOrder.getString("payMoney"))

        // Makes the next PayTask return this status string, the case the test expects to end in
        // success with code 0.
        PayTask.setNextResultStatus("9000")
        assertEquals(0 to "支付成功", purchase("1"))
        // last() is the second pre-order, the one made for the type "1" purchase.
        assertEquals("alipay", posted("com.alphapay.facade.preOrder").last().getJSONObject("extension").getString("signChannel"))
    }

    @Test
    fun aRefusedPreOrderReachesTheCallerWithTheServersAnswer() {
        answerOrder()
        gateway.answer("com.alphapay.facade.preOrder", """{"code":5001,"msg":"订单已关闭","data":null}""")

        // The server's code and message reach the caller unchanged.
        assertEquals(5001 to "订单已关闭", purchase("2"))
    }

    @Test
    fun orderWithoutPayNumberFailsWithCodeTen() {
        gateway.answer("pet.user.facade.purchasePetCard", """{"code":0,"msg":"ok","data":{"tradeOrderId":"T-2"}}""")

        // The order answer has no payNo, and the flow ends there with code 10.
        assertEquals(10, purchase("1")?.first)
    }
}
