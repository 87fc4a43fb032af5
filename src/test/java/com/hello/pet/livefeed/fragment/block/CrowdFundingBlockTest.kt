/*
 * Drives the crowdfunding block through a feed that the fake gateway serves. Setup registers the
 * block service, answers the funding detail and waits until the location text fills in, so every
 * test starts from a bound view. The tests open the support pay list with answered options, press
 * pay and check the requests sent along the order, pay and pre-order chain. They also check the
 * finished state when a reached target makes the order fail, and that the marquee of an offscreen
 * neighbour page stops once pages close. Each answer is registered on the gateway before the tap
 * that sends its request.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.allpay.startPayPart
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.fragment.service.PetCrowdFundingBlockService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.showFeed
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.useSignedInUser
import com.hello.pet.livefeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The crowdfunding block (type 3), made by its registered block service through the feed adapter from the back end's list. */
@RunWith(RobolectricTestRunner::class)
class CrowdFundingBlockTest {

    /**
     * Fake back end: answer registers a reply per method name, and requests returns the bodies
     * sent to that method, which the assertions read as JSON objects.
     */
    @get:Rule
    val gateway = GatewayRule()

    /**
     * Runs after each test so pages shown by one test do not carry into the next; the marquee test
     * also calls it directly to stop its neighbour block.
     */
    @After
    fun closeThePages() = closePages()

    /**
     * The crowdfunding fragment's view, set in showTheBlock only after the block has bound its
     * detail.
     */
    private lateinit var view: View

    /**
     * Builds the funding detail answer with a target of 90 and the given supported count.
     * horseText is spliced raw into the JSON, so the default sends a JSON null and a caller passes
     * a JSON array literal to give marquee lines. supported 30 is the unfinished case and 90,
     * equal to the target, is the reached case.
     */
    private fun detail(supported: Int, horseText: String = "null") = ok("""{"id":"fund-1","name":"梧桐小区猫屋","address":"梧桐路1号","latitude":31.2,"longitude":121.4,"horseText":$horseText,
        "crowdFundingTargetNum":90,"crowdFundingNum":$supported,"crowdPercentage":33.3,"supportText":"已有12人支持",
        "tags":["近地铁","流浪猫多"],"applyUserDetail":{"avatar":"","userName":"小王"}}""")

    @Before
    fun showTheBlock() {
        // Starts the pay part before the feed is built, since the first test's pay tap goes on to
        // the cashier's pre-order call.
        startPayPart()
        useLiveFeed()
        useSignedInUser()
        // Registers the crowdfunding block service under its register key with the router, so the
        // feed adapter has a service to build this block from.
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetCrowdFundingBlockRegister", PetCrowdFundingBlockService::class.java, false)
        // The detail is answered before the feed shows, so the block's first detail request finds
        // a reply.
        gateway.answer("pet.user.app.getFundingOrderDetail", detail(30))
        // Only the first part of showFeed's result, the activity hosting the pager, is needed
        // here.
        val (activity) = gateway.showFeed("""[{"type":4,"templateKey":"crow","businessId":"fund-1"}]""")
        view = activity.supportFragmentManager.fragments.filterIsInstance<PetCrowdFundingFragment>().first().requireView()
        // The location text stays empty until the detail answer is bound, so this wait keeps every
        // test from reading an unbound view.
        waitUntil { view.findViewById<TextView>(R.id.tv_location).text.isNotEmpty() }
    }

    /**
     * The pay list is a layout included in the block and stays hidden until a support tap opens
     * it.
     */
    private fun payList() = view.findViewById<View>(R.id.include_pay_list)

    /**
     * Sets the applyPay answer to the given options before tapping support, because that tap sends
     * the request, then returns only once the pay list is visible.
     */
    private fun openPayList(options: String) {
        gateway.answer("pet.user.app.order.applyPay", ok("""{"payViewItemList":$options}"""))
        view.findViewById<Button>(R.id.btn_support).performClick()
        waitUntil { payList().visibility == View.VISIBLE }
    }

    @Test
    fun theBlockShowsTheFundingAndPaysTheFirstOptionNotSoldOutThroughTheCashier() {
        assertEquals("梧桐小区猫屋", view.findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals("小王", view.findViewById<TextView>(R.id.tv_apply_name).text.toString())
        // The expected 60 matches the target of 90 minus the 30 supported that detail(30) gives.
        assertEquals("还差60天", view.findViewById<TextView>(R.id.tv_differ_day).text.toString())
        assertEquals("近地铁", view.findViewById<TextView>(R.id.tv_tag1).text.toString())
        // The detail gives only two tags, so the third tag view stays gone.
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.tv_tag3).visibility)

        // k1 has status false and k2 has status true. The order request later carries k2, so
        // status true marks the option that can be paid.
        openPayList("""[{"payKey":"k1","paySkuName":"一天","money":9.9,"status":false},{"payKey":"k2","paySkuName":"一周","money":59,"status":true}]""")
        // Both rows are listed, including the option that cannot be paid.
        assertEquals(2, payList().findViewById<RecyclerView>(R.id.rv_pay_list).adapter?.itemCount)
        // These three answers form the chain the pay tap walks: create gives trade order T-7,
        // toPay turns it into pay number P-7 at price 59, and preOrder is the cashier's channel
        // call.
        gateway.answer("pet.user.app.order.create", ok("""{"tradeOrderId":"T-7"}"""))
        gateway.answer("pet.user.app.order.toPay", ok("""{"tradeOrderId":"T-7","payNo":"P-7","payPrice":"59","businessType":3,"businessScene":1}"""))
        gateway.answer("com.alphapay.facade.preOrder", ok("""{"channel":"1","tradeNo":"P-7","payInfo":"order=P-7"}"""))
        payList().findViewById<Button>(R.id.btn_go_pay).performClick()

        // Unpaid: the funding is asked again, and as it is not reached the channel's answer shows.
        waitUntil { ShadowToast.getTextOfLatestToast() == "not paid" }
        // Each link is asked exactly once: preOrder carries toPay's pay number and price, create
        // carries the block's business id and the chosen pay key, and toPay carries the created
        // trade order id.
        val preOrder = gateway.requests("com.alphapay.facade.preOrder").single()
        assertEquals("P-7", preOrder.getString("tradeNo"))
        assertEquals("59", preOrder.getString("payMoney"))
        val order = gateway.requests("pet.user.app.order.create").single()
        assertEquals("fund-1", order.getString("applyOrderId"))
        assertEquals("k2", order.getString("paymoneykey"))
        assertEquals("T-7", gateway.requests("pet.user.app.order.toPay").single().getString("tradeOrderId"))
    }

    @Test
    fun aFailedOrderOnAReachedTargetShowsTheFundingFinished() {
        // The pay list is opened while the block still holds the 30-supported detail; the reached
        // detail is answered only afterwards.
        openPayList("""[{"payKey":"k1","paySkuName":"一天","money":9.9,"status":true}]""")
        // The block asks for the detail again after the failed order, and this answer has
        // supported equal to the 90 target.
        gateway.answer("pet.user.app.getFundingOrderDetail", detail(90))
        // A raw envelope with code 500 and null data, not built through ok, makes order creation
        // fail.
        gateway.answer("pet.user.app.order.create", """{"code":500,"msg":"已达成","data":null}""")
        payList().findViewById<Button>(R.id.btn_go_pay).performClick()

        // The days text turns into the finished text, and the pay button gives way to the see-more
        // button.
        waitUntil { view.findViewById<TextView>(R.id.tv_differ_day).text.toString() == "已达成" }
        assertEquals(View.GONE, payList().findViewById<Button>(R.id.btn_go_pay).visibility)
        assertEquals(View.VISIBLE, payList().findViewById<Button>(R.id.btn_see_more).visibility)
    }

    @Test
    fun theMarqueeOfANeighbourBlockStopsWhenItsPageCloses() {
        // The detail now carries one marquee line in horseText, and it answers for both blocks
        // shown next.
        gateway.answer("pet.user.app.getFundingOrderDetail", detail(30, """["小李支持了3天"]"""))
        // Two crowdfunding blocks, so one page is current and the other is its neighbour.
        val (activity) = gateway.showFeed("""[{"type":4,"templateKey":"crow","businessId":"fund-2"},{"type":4,"templateKey":"crow","businessId":"fund-3"}]""")
        // Frames come only as the clock goes on, so the marquee runs in step with the clock.
        ShadowChoreographer.setPaused(true)
        // Advances the main looper by 100 ms and reports whether the strip's x changed during that
        // span.
        fun moves(strip: View): Boolean {
            val x = strip.x
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return strip.x != x
        }
        // The feed keeps the next block ready, as the recommend tab does; that block is started but not resumed.
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager2).offscreenPageLimit = 1
        fun blocks() = activity.supportFragmentManager.fragments.filterIsInstance<PetCrowdFundingFragment>()
        // Each check advances the clock by 20 ms so the pager can lay out and attach the offscreen
        // page, and the wait ends once both fragments exist.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); blocks().size == 2 }
        // The neighbour is the only fragment that is not resumed, and its support-days strip holds
        // the marquee.
        val strip = blocks().single { !it.isResumed }.requireView().findViewById<View>(R.id.ll_support_day)
        // The strip slides in from the screen's right edge.
        waitUntil { moves(strip) && strip.x < activity.window.decorView.width }

        // Closing the pages must stop the neighbour's animation even though that block was never
        // resumed.
        closePages()

        // Another 100 ms after closing leaves the strip's x unchanged.
        assertFalse(moves(strip))
    }
}
