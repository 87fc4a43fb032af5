/*
 * Shows live cat house blocks through the gateway's feed after registering the generated live
 * registry, so the adapter finds each block's service. One test checks that the block plays the
 * stream link it asks for by cat house id. One pushes modal notices straight into the TCP receiver
 * and checks the modal's visibility and which modal names are reported. One opens the e-commerce
 * goods list from the bottom bar and follows a product to its promote URL.
 */
package com.hello.pet.livefeed.fragment.block

import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.showFeed
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.sankuai.waimai.router.generated.registry.PetLiveRegistry
import android.content.Intent
import android.os.Looper
import android.view.View
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.hello.pet.support.settle
import java.time.Duration
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.mall.PetECNormalLiveBlockFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RobolectricTestRunner

/** The live cat house block (type 0) and its e-commerce form (type 6), as the feed shows them through their registered services. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomBlockTest {
    /**
     * Fake back end whose answers and recorded requests each test uses.
     */
    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        useLiveFeed()
        // Registers the generated live registry's services, so the adapter can build blocks for
        // these items.
        PetLiveRegistry.register()
    }

    @After
    fun closeThePages() = closePages()

    @Test
    fun theLiveCatHouseBlockShowsItsRoomAndPlaysTheBackEndsStreamLink() {
        gateway.answer("pet.user.app.getCatHouseStreamLinkV2", ok("""{"streamLink":"http://stream.example/h1.flv","streamLinkType":1,"available":true}"""))
        // Only the activity is kept from the three parts showFeed returns.
        val (activity, _, _) = gateway.showFeed("""[{"catHouseId":"h1","catHouseName":"一号猫屋","type":1,"onlineNum":3}]""")
        val block = activity.supportFragmentManager.fragments.filterIsInstance<PetLiveBlockFragmentV2>().single()
        // The player control may be null until the player is set up; the safe call keeps the wait
        // going until then.
        waitUntil { block.fetchPlayControl()?.url == "http://stream.example/h1.flv" }
        // The stream link request carries the item's catHouseId.
        assertEquals("h1", gateway.requests("pet.user.app.getCatHouseStreamLinkV2").first().getString("catHouseId"))
    }

    @Test
    fun aModalThatIsRejectedOrReplacedNeitherHidesTheShownModalNorReportsAShowItNeverHad() {
        gateway.answer("pet.user.app.generalReport", ok("null"))
        val (activity, _, _) = gateway.showFeed("""[{"catHouseId":"h1","catHouseName":"一号猫屋","type":1,"onlineNum":3}]""")
        val block = activity.supportFragmentManager.fragments.filterIsInstance<PetLiveBlockFragmentV2>().single()
        // The block is waited on until it is resumed, before any modal is pushed.
        waitUntil { block.isResumed }
        val modal = block.requireView().findViewById<View>(R.id.pet_block_modal_widget)
        // Feeds a modal notice into the receiver as the socket broadcast would. The intent carries
        // the medal notify code and a JSON body with the cat house id, modal name, level and show
        // time in seconds.
        fun push(name: String, level: Int, seconds: Int) = CatHouseTCPReceiver().onReceive(activity, Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", CatHouseTCPReceiver.CODE_MEDAL)
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody",
                """{"sockettype":"modal","catHouseId":"h1","modalName":"$name","level":$level,"showTime":$seconds}"""))
        val looper = shadowOf(Looper.getMainLooper())

        // m1 is level 1 and is set to show for 5 seconds.
        push("m1", 1, 5)
        waitUntil { modal.visibility == View.VISIBLE }
        // A lower level is turned away while m1 shows, and a modal of m1's level then takes its place.
        push("m2", 0, 2)
        // m2 is level 0 with 2 seconds, and 3 seconds later the modal is still visible.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, modal.visibility)
        // m3 is level 1 with 30 seconds. After a further 3 seconds, about 6 seconds since m1, past
        // its 5, the modal is still visible.
        push("m3", 1, 30)
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, modal.visibility)

        // Waits for the first report, then settle(500) gives any later report time to arrive
        // before the list is checked.
        waitUntil { gateway.requests("pet.user.app.generalReport").isNotEmpty() }
        settle(500)
        // Of the three pushes, only m1's name is reported.
        assertEquals(listOf("m1"), gateway.requests("pet.user.app.generalReport").map { it.getString("modalName") })
        // After 30 more seconds, past m3's 30-second show time, the modal is gone.
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals(View.GONE, modal.visibility)
    }

    @Test
    fun theECommerceLiveBlockOpensItsGoodsListFromTheBottomBarAndATapOpensTheProduct() {
        // The product list holds one product whose itemId, jd-7, is what the promote URL request
        // must carry.
        gateway.answer("pet.ecommerce.live.productList", ok("""{"products":[{"id":"p1","itemId":"jd-7","title":"猫粮","origin":2}]}"""))
        gateway.answer("pet.ecom.mall.promoteUrl", ok("""{"url":"https://item.jd.example/7.html"}"""))
        // The eCommercialLive template key, with block data holding a room id and the cat house
        // id, selects the e-commerce block.
        val (activity, _, _) = gateway.showFeed("""[{"catHouseId":"h2","templateKey":"eCommercialLive",
            "blockData":{"id":"r2","catHouseId":"h2"}}]""")
        val block = activity.supportFragmentManager.fragments.filterIsInstance<PetECNormalLiveBlockFragment>().single()
        // Tapping the bottom bar's goods entry opens a dialog, and the wait ends when its recycler
        // shows the one product row.
        block.requireView().findViewById<View>(R.id.ll_ec_live_gods_list).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.ec_goods_recycler_view)?.childCount == 1 }
        assertEquals("h2", gateway.requests("pet.ecommerce.live.productList").first().getString("catHouseId"))
        val row = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.ec_goods_recycler_view).getChildAt(0)
        // The return-coin view stays gone for this product.
        assertEquals(View.GONE, row.findViewById<View>(R.id.ec_item_product_return_coin).visibility)

        // Tapping the row asks promoteUrl with the product's itemId, then starts an activity whose
        // data is the returned URL.
        row.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("jd-7", gateway.requests("pet.ecom.mall.promoteUrl").single().getString("itemId"))
        assertEquals("https://item.jd.example/7.html", shadowOf(activity).nextStartedActivity.dataString)
    }
}
