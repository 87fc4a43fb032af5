/*
 * Builds the live room's cat house bar and bottom bar on a minimal block fragment and drives them
 * with loaded data. setUp registers a block data service and starts it, then loads one room from a
 * canned subscribe preload list. It hands that room, its position and the service key to
 * LiveBarsHost through mData, then adds the host to a page. LiveBarsHost adds both modules in
 * addPageModule from containers in the live block's layout, and it is also the play control that
 * the bottom bar binds to. Each test taps a bar and checks what it sent to the gateway.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A block page with the live room's cat-house bar and bottom bar in the live block's layout. */
class LiveBarsHost : PetBaseBlockFragment(), IPetPlayControl {
    /**
     * Set in addPageModule and kept so the test can reach the bottom bar's send-message dialog.
     */
    lateinit var bottom: PetLiveBottomViewModule

    override fun getContentViewId(): Int = R.layout.pet_live_fragment_layout_v2

    override fun refreshData(block: BlockRoomData?) {}

    /**
     * No player is given to the bottom bar; the tests use only its message path.
     */
    override fun fetchPlayControl(): PetLiveVideoPlayer? = null

    /**
     * Finds the containers with requireView, so the fragment's view must exist when this runs.
     */
    override fun addPageModule() {
        addViewModule(PetLiveSubscribeViewModule(requireView().findViewById(R.id.cl_subscribe_view_group), this))
        // The bottom module is bound to this host as its play control before it is added.
        bottom = PetLiveBottomViewModule(requireView().findViewById(R.id.ll_comment_view_group), this).bindPlayControl(this)
        addViewModule(bottom)
    }
}

@RunWith(RobolectricTestRunner::class)
class LiveRoomBarsTest {

    @get:Rule
    val gateway = GatewayRule()

    private lateinit var host: LiveBarsHost

    @Before
    fun setUp() {
        useLiveFeed()
        // The key returned here is used for the data service calls below and is handed to the host
        // as BLOCK_DATA_KEY.
        val key = BlockDataServiceRegistry.registerService(BlockBuildConfig(1))
        // As the feed's tab does, the data service starts with the app.
        BlockDataServiceRegistry.getService(key).initEntry(RuntimeEnvironment.getApplication())
        // A single house, h1, in the preload list; it becomes the room both tests use.
        gateway.answer("pet.user.app.getSubscribePreloadList", ok("""[{"catHouseId":"h1","catHouseName":"一号猫屋","type":1,"onlineNum":3}]"""))
        var loaded: List<BlockRoomData>? = null
        // The list arrives in a callback, so the test waits until it is set.
        BlockDataServiceRegistry.getService(key).loadBlockData(RuntimeEnvironment.getApplication()) { _, list -> loaded = list }
        waitUntil { loaded != null }
        host = LiveBarsHost().apply {
            // mData carries the keys a feed hands a block: the single loaded room, position 0 on
            // tab 1, the service key, the single-activity flag and an ad source. It is set before
            // the fragment is added.
            mData = mapOf(
                PetBaseBlockFragment.DATA_KEY to loaded!!.single(),
                PetBaseBlockFragment.POSITION_KEY to 0,
                PetBaseBlockFragment.TAB_INDEX_KEY to 1,
                PetBaseBlockFragment.BLOCK_DATA_KEY to key,
                PetBaseBlockFragment.IS_IN_SINGLE_ACTIVITY_KEY to true,
                PetBaseBlockFragment.KEY_AD_SOURCE to "homepage_recfeeds"
            )
        }
        // commitNow adds the host at once, so its view and modules exist when each test starts.
        openPage().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
    }

    @After
    fun closeThePages() = closePages()

    @Test
    fun theBottomBarSendsTheTypedMessageToTheRoomsChat() {
        gateway.answer("pet.user.app.chat.sendMessage", ok("{}"))

        // Tapping the comment text opens the send-message dialog, which the test reaches through
        // bottom.
        host.requireView().findViewById<TextView>(R.id.tv_comment).performClick()
        val input = host.bottom.sendMsgDialog!!.dialog.findViewById<EditText>(R.id.et_send_message)
        input.setText("猫猫好可爱")
        // An Enter key press in the input sends the typed text.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))

        waitUntil { gateway.requests("pet.user.app.chat.sendMessage").isNotEmpty() }
        val sent = gateway.requests("pet.user.app.chat.sendMessage").single()
        assertEquals("猫猫好可爱", sent.getString("message"))
        assertEquals("h1", sent.getString("catHouseId"))
        // The message goes to house h1 with type 2.
        assertEquals(2, sent.getInt("type"))
    }

    @Test
    fun theCatHouseBarShowsTheHouseAndSubscribesOnTap() {
        gateway.answer("pet.user.app.subscribeCatHouse", ok("1"))
        val view = host.requireView()
        assertEquals("一号猫屋", view.findViewById<TextView>(R.id.tv_cat_house_name).text.toString())
        val subscribe = view.findViewById<TextView>(R.id.tv_cat_house_subscribe)
        assertEquals("订阅", subscribe.text.toString())

        subscribe.performClick()

        // The label changes only after the reply comes back, so the test waits on the text.
        waitUntil { subscribe.text.toString() == "已订阅" }
        // The house id is sent under the lower-case key cathouseid.
        assertEquals("h1", gateway.requests("pet.user.app.subscribeCatHouse").single().getString("cathouseid"))
    }
}
