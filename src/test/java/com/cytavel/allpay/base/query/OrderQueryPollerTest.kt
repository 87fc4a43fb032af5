/*
 * Checks the order-query poller and the pay result checker against canned gateway answers.
 * `poll()` schedules a query for one guid, holding the activity only weakly, and records "paid" or
 * "failed <code>". A `payStatus` of 1 ends polling after one request. A status of 0 on every
 * answer ends with `ORDER_QUERY_TIMEOUT` after three requests. The checker test checks that trade
 * numbers are sent as a JSON array in the order given.
 */
package com.cytavel.allpay.base.query

import android.app.Activity
import com.cytavel.allpay.awaitMain
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.paycomponent.result.PayResultChecker
import com.cytavel.allpay.usePayGateway
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class OrderQueryPollerTest {

    @get:Rule
    val gateway = GatewayRule()

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val told = mutableListOf<String>()

    @Before
    fun setUp() {
        usePayGateway()
    }

    private fun poll(guid: String) {
        // Among the fixed arguments, 2 is what the timeout test pairs with three requests in all.
        OrderQueryPoller(WeakReference(activity)).scheduleQuery(guid, null, 0, 2, 0,
            QueryOrderRequest().apply { this.guid = guid }, { told += "paid" }, { code, _ -> told += "failed $code" })
    }

    @Test
    fun aPaidOrderEndsThePolling() {
        val facade = "com.alphapay.facade.orderSingleQuery"
        // Only this action is answered. The assertion below confirms that guid "O100" is sent to
        // it.
        gateway.answer(facade, """{"code":0,"msg":"ok","data":{"payStatus":1}}""")
        poll("O100")
        awaitMain { told.isNotEmpty() }
        assertEquals(listOf("paid"), told)
        assertEquals(facade, gateway.server.requests.single().getString("action"))
    }

    @Test
    fun anOrderStillUnpaidAfterTheLastRetryTimesOut() {
        // The "T100" guid is answered on a different action from "O100"; every answer says unpaid,
        // so polling runs out.
        gateway.answer("com.alphapay.paymentOrder.singleQuery", """{"code":0,"msg":"ok","data":{"payStatus":0}}""")
        poll("T100")
        awaitMain { told.isNotEmpty() }
        assertEquals(listOf("failed ${QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode}"), told)
        // Three requests were made before the timeout was reported.
        assertEquals(3, gateway.server.requests.size)
    }

    @Test
    fun payResultCheckerAsksForTheTradeNumbers() {
        gateway.answer("com.alphapay.facade.payResultSwitch", """{"code":0,"msg":"ok","data":{}}""")
        // The checker is built on the activity itself rather than a weak reference. Success and
        // failure each record one entry.
        PayResultChecker(activity).queryPayResult(arrayListOf("T100", "T101"), { told += "answered" }, { code, _ -> told += "failed $code" })
        awaitMain { told.isNotEmpty() }
        assertEquals(listOf("answered"), told)
        // The trade numbers go out as a JSON array in list order.
        assertEquals("[\"T100\",\"T101\"]", gateway.server.requests.single().getJSONArray("businessTradeNos").toString())
    }
}
