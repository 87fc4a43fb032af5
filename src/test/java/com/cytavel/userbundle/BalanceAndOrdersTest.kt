/*
 * Drives the balance-detail and order-list pages under Robolectric against a scripted gateway.
 * Each test registers canned JSON answers per action before building the activity. It then waits
 * on the main looper with awaitMain until the view reflects the answer, clicks, and checks what
 * was started or what was requested. The balance test follows the withdraw button into the
 * withdrawal page that was started. The order test checks that paging sends the id of the last
 * order already shown.
 */
package com.cytavel.userbundle

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.allpay.awaitMain
import com.cytavel.networking.GatewayRule
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity
import com.cytavel.userbundle.business.orderlist.OrderListActivity
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BalanceAndOrdersTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() = useUserModule()

    @Test
    fun theBalanceLeadsToTheWithdrawalOfWhatMayBeWithdrawn() {
        // settleAmount (10) differs from accountBalance (12.50), so the final assertion shows
        // which of the two the withdrawal page displays; showWithdraw is set true so the withdraw
        // path is offered.
        gateway.answer("user.balance.detail", """{"code":0,"msg":"ok","data":{"accountBalance":"12.50","chargeAmount":"10","giveAmount":"2.50","settleAmount":"10","showWithdraw":true}}""")
        // Registered up front so that a withdrawal-detail request made during or after the click
        // gets an answer.
        gateway.answer("user.balance.withdrawDetail", """{"code":0,"msg":"ok","data":{"checkNeedCollectUserInfo":false}}""")
        val page = Robolectric.buildActivity(BalanceDetailActivity::class.java).setup().get()
        // The data arrives asynchronously; clicking before this wait would act on a page that has
        // not loaded.
        awaitMain { page.findViewById<TextView>(R.id.tv_balance).text == "12.50" }

        page.findViewById<View>(R.id.tv_withdraw).performClick()

        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the recorded intent and feeds it to a fresh withdrawal
        // activity, so that page sees exactly the extras the balance page sent.
        val withdrawal = Robolectric.buildActivity(UserWithdrawalActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("10", withdrawal.findViewById<TextView>(R.id.tv_amount).text)
    }

    @Test
    fun theNextPageOfOrdersStartsAfterTheLastOne() {
        // First page: two orders, with lastOrderId o-2.
        gateway.answer("user.order.list", """{"code":0,"msg":"ok","data":{"lastOrderId":"o-2","orderList":[{"orderId":"o-1","businessText":"Cat food"},{"orderId":"o-2","businessText":"Cat toy"}]}}""")
        val page = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val orders = page.findViewById<LinearLayout>(R.id.ll_orders)
        awaitMain { orders.childCount == 2 }
        // This second answer for the same action is set only after the first page is shown, so the
        // initial load cannot receive it and the load-more request gets o-3.
        gateway.answer("user.order.list", """{"code":0,"msg":"ok","data":{"lastOrderId":"o-3","orderList":[{"orderId":"o-3","businessText":"Cat bed"}]}}""")

        page.findViewById<View>(R.id.tv_load_more).performClick()

        awaitMain { orders.childCount == 3 }
        // lastRequest picks the newest user.order.list request, the load-more one. It must carry
        // o-2, the lastOrderId of the first page, not o-3.
        assertEquals("o-2", gateway.lastRequest("user.order.list").getString("lastOrderId"))
    }
}
