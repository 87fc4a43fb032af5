/*
 * Covers the live goods dialog. It asks the product list endpoint for the room and cat house it
 * was given and binds each product's title, price, coin return, shop origin and reward group. A
 * tapped product is handed to the dialog's callback. The second test opens the dialog through the
 * mall bottom module's goods icon and checks that a failed first request does not stop a later tap
 * from loading and showing the list.
 */
package com.hello.pet.livefeed.fragment.block.mall.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.fragment.block.live.module.showModules
import com.hello.pet.livefeed.fragment.block.mall.module.PetECLiveBottomViewModule
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LiveGoodsDialogTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun closeThePages() = closePages()

    @Test
    fun theRoomsGoodsAreListedAndATappedOneIsHandedOn() {
        useLiveFeed()
        gateway.answer(
            "pet.ecommerce.live.productList",
            ok("""{"products":[{"id":"p1","title":"冻干猫粮","finalPromotionPrice":19.0,"loveCoin":5,"origin":2,"shopTitle":"猫粮店","couponAmount":"3","explainStatus":1},{"id":"p2","title":"逗猫棒","finalPromotionPrice":9.5,"loveCoin":1,"origin":9,"shopTitle":"玩具店"}]}""")
        )
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tapped = mutableListOf<String?>()

        // The constructor takes the page, the live room id, the cat house id and a tap callback
        // that here records ids; show gets an empty lambda.
        LiveGoodsDialog(page, "room1", "house1") { tapped += it.id }.show {}

        // The dialog shows only after the product list answer is handled, so the test polls
        // Robolectric's latest dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.ec_goods_recycler_view)
        // Measure and layout make the RecyclerView bind its rows; a measure spec of 0 means
        // unspecified.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("冻干猫粮", first.findViewById<TextView>(R.id.ec_item_title).text.toString())
        // The price 19.0 shows as 19, while 9.5 below keeps its decimal, so whole prices drop the
        // trailing .0.
        assertEquals("19", first.findViewById<TextView>(R.id.ec_item_product_money).text.toString())
        assertEquals("返5币", first.findViewById<TextView>(R.id.ec_item_product_return_coin).text.toString())
        // The first product's origin 2 gives this shop label; the second product's label is not
        // checked.
        assertEquals("京东·", first.findViewById<TextView>(R.id.ec_item_shop_from).text.toString())
        // The first product has a coupon amount and an explain status and shows the reward group;
        // the second has neither and hides it.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ec_item_product_reward_group).visibility)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("9.5", second.findViewById<TextView>(R.id.ec_item_product_money).text.toString())
        assertEquals(View.GONE, second.findViewById<View>(R.id.ec_item_product_reward_group).visibility)

        second.performClick()
        // Only the tapped product's id reaches the callback, and the first product is never
        // tapped.
        assertEquals(listOf("p2"), tapped)
        val asked = gateway.requests("pet.ecommerce.live.productList").single()
        // The request carries the ids the dialog was built with.
        assertEquals("room1", asked.getString("liveRoomId"))
        assertEquals("house1", asked.getString("catHouseId"))
    }

    @Test
    fun theGoodsIconOpensTheListAfterARequestThatFailed() {
        useLiveFeed()
        // The first answer is a failure body with code 500, so the first tap gives no list.
        gateway.answer("pet.ecommerce.live.productList", """{"code":500,"msg":"系统繁忙"}""")
        val host = showModules(BlockRoomData(catHouseId = "h1")) { c, h -> listOf(PetECLiveBottomViewModule(c, h)) }
        val icon = host.requireView().findViewById<View>(R.id.ll_ec_live_gods_list)
        icon.performClick()
        waitUntil { gateway.requests("pet.ecommerce.live.productList").size == 1 }

        // A successful answer is set before the second tap.
        gateway.answer("pet.ecommerce.live.productList", ok("""{"products":[{"id":"p1","title":"冻干猫粮","origin":2}]}"""))
        // The icon takes one tap per 600 ms.
        Thread.sleep(700)
        icon.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Two requests show that the second tap asked again instead of keeping the failed result.
        assertEquals(2, gateway.requests("pet.ecommerce.live.productList").size)
    }
}
