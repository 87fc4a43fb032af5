package com.hello.pet.support.utils

import com.cytavel.allpay.AllPayManager
import com.cytavel.networking.GatewayRule
import com.hello.pet.support.awaitMain
import com.hello.pet.support.page
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetCardPayHelperTest {

    @get:Rule
    val gateway = GatewayRule()

    private fun purchase(type: String): Pair<Int, String>? {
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

    @Test
    fun purchaseHandsTheOrderToThePaymentAndReportsItUnpaid() {
        gateway.answer("pet.user.facade.purchasePetCard",
            """{"code":0,"msg":"ok","data":{"payNo":"P-1","tradeOrderId":"T-1","businessType":"pet_card","businessScene":"month"}}""")

        assertEquals(AllPayManager.CODE_UNPAID to "未支付", purchase("2"))
        val order = gateway.server.requests.single()
        assertEquals("month_card", order.getString("payKey"))
        assertEquals(2, order.getInt("type"))
        assertEquals(3, order.getInt("sourceType"))
    }

    @Test
    fun orderWithoutPayNumberFailsWithCodeTen() {
        gateway.answer("pet.user.facade.purchasePetCard", """{"code":0,"msg":"ok","data":{"tradeOrderId":"T-2"}}""")

        assertEquals(10, purchase("1")?.first)
    }
}
