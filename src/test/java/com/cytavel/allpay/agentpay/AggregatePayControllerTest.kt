/*
 * Drives the aggregate pay controller through a pre-order on the pay gateway and checks what its
 * result listener is told. `pay()` builds a controller on a fresh activity with trade number T100
 * and the given channel, recording each listener call in `told`. Ali Pay pre-orders, then reports
 * `PAY_FAIL` with "not paid". WeChat Pay fails with `NOT_INSTALL` before any request is sent. One
 * test also checks that a loading dialog stays up while the pre-order is pending and is gone once
 * it is answered.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.awaitMain
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.usePayGateway
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AggregatePayControllerTest {

    @get:Rule
    val gateway = GatewayRule()

    private val told = mutableListOf<String>()

    @Before
    fun setUp() {
        // The pay SDK needs its retrofit before any pay call, so that requests reach the server
        // this rule answers.
        usePayGateway()
    }

    /**
     * Each call builds a new activity and controller. Data, pay type and listener are all set
     * before `pay()` runs.
     */
    private fun pay(channel: String) {
        AggregatePayController(Robolectric.buildActivity(Activity::class.java).setup().get()).apply {
            aggregateData = AggregateData().apply {
                this.channel = channel
                tradeNo = "T100"
            }
            payTypeBean = PayTypeBean()
            resultListener = object : AggregateResultListener {
                override fun onSuccess() {
                    told += "paid"
                }

                override fun onFail(code: Int, msg: String?) {
                    told += "$code $msg"
                }
            }
        }.pay()
    }

    @Test
    fun preOrdersThenReportsTheChannelsUnpaidAnswer() {
        gateway.answer("com.alphapay.facade.preOrder",
            """{"code":0,"msg":"ok","data":{"channel":"1","tradeNo":"T100","payInfo":"order=T100"}}""")
        pay(PayTypeEnum.ALI_PAY.channelCode)
        awaitMain { told.isNotEmpty() }
        // The pre-order itself succeeds, yet the listener gets `PAY_FAIL` with "not paid", so the
        // controller went on to the channel step after pre-ordering.
        assertEquals(listOf("${PayErrorTypes.PAY_FAIL.errorCode} not paid"), told)
        // `single()` asserts that exactly one request, the pre-order, was sent, carrying the trade
        // number and channel set in `pay()`.
        val posted = gateway.server.requests.single()
        assertEquals("T100", posted.getString("tradeNo"))
        assertEquals(PayTypeEnum.ALI_PAY.channelCode, posted.getString("channel"))
    }

    @Test
    fun aLoadingDialogCoversThePreOrderUntilItIsAnswered() {
        // An error answer (code 2001) still ends the flow, so `told` fills and the dialog can be
        // checked as closed.
        gateway.answer("com.alphapay.facade.preOrder", """{"code":2001,"msg":"busy"}""")
        pay(PayTypeEnum.ALI_PAY.channelCode)
        // Read straight after `pay()` with no looper idling, so the dialog must be shown before
        // the pre-order answer arrives.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        awaitMain { told.isNotEmpty() }
        assertFalse(loading.isShowing)
    }

    @Test
    fun aChannelWhoseAppIsMissingFailsWithoutAPreOrder() {
        pay(PayTypeEnum.WECHAT_PAY.channelCode)
        // No waiting is needed: the failure reaches `told` before `pay()` returns, and no request
        // reaches the server.
        assertEquals(listOf("${PayErrorTypes.NOT_INSTALL.errorCode} ${PayErrorTypes.NOT_INSTALL.errorMsg}"), told)
        assertTrue(gateway.server.requests.isEmpty())
    }
}
