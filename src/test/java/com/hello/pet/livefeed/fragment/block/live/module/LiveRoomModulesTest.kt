/*
 * Tests single live room modules, each on its own page, and provides the host used for that.
 * showModules gives a ModuleHostFragment the data a feed hands a live block and commits it. The
 * host then calls the test's factory in addPageModule, which makes the modules in one full-size
 * ConstraintLayout and adds them. The host records every PetModuleData that reaches onUpdateData
 * before passing it on, so tests can assert on events as well as views. ModulePage is a fixed
 * IPetFlowContext for modules built without a fragment.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.CenterBanner
import com.hello.pet.livefeed.dialog.PetMomentDialog
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A live room page holding the modules a test gives it, each in its own container, as the live
 * block adds its modules; it keeps the events the modules send.
 */
class ModuleHostFragment(
    private val modules: (ViewGroup, ModuleHostFragment) -> List<PetBaseViewModule>
) : PetBaseBlockFragment() {
    /**
     * Every event that reaches onUpdateData, in arrival order; tests search it with any or last.
     */
    val events = mutableListOf<PetModuleData>()
    /**
     * The modules the factory made, in its order, set in addPageModule; tests destructure it.
     */
    lateinit var added: List<PetBaseViewModule>

    override fun getContentViewId(): Int = R.layout.pet_live_backgroud_layout

    override fun addPageModule() {
        // One ConstraintLayout holds all of a test's modules and fills the root view (-1 is
        // MATCH_PARENT on both sides).
        val container = ConstraintLayout(requireContext())
        mRootView.addView(container, FrameLayout.LayoutParams(-1, -1))
        // The factory gets the container and this host, the same pair the module constructors
        // take.
        added = modules(container, this)
        added.forEach { addViewModule(it) }
    }

    /**
     * Records each event before the base class handles it, so the event appears ahead of any that
     * its handling sends on.
     */
    override fun onUpdateData(petModuleData: PetModuleData) {
        events += petModuleData
        super.onUpdateData(petModuleData)
    }

    /**
     * Nothing to refresh; the tests push data into the modules directly.
     */
    override fun refreshData(block: BlockRoomData?) {}
}

/**
 * Adds to [page] a live room page showing [room] at the first position of tab [tabIndex], with the
 * modules [modules] makes, as the feed hands a live block its room and data service.
 */
fun showModules(
    room: BlockRoomData,
    page: FragmentActivity = openPage(),
    tabIndex: Int = 1,
    modules: (ViewGroup, ModuleHostFragment) -> List<PetBaseViewModule>
): ModuleHostFragment {
    // The factory is not called here but later, when the fragment adds its modules.
    val host = ModuleHostFragment(modules)
    // Registers a block data service with BlockBuildConfig(1) and hands over the returned key,
    // with the room at position 0 on the given tab.
    host.mData = mapOf(
        PetBaseBlockFragment.DATA_KEY to room,
        PetBaseBlockFragment.POSITION_KEY to 0,
        PetBaseBlockFragment.TAB_INDEX_KEY to tabIndex,
        PetBaseBlockFragment.BLOCK_DATA_KEY to BlockDataServiceRegistry.registerService(BlockBuildConfig(1)),
        PetBaseBlockFragment.IS_IN_SINGLE_ACTIVITY_KEY to true
    )
    // commitNow adds the host at once, so the modules exist when this returns.
    page.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
    return host
}

/** A live block page as the modules made on it directly see it, showing [room]. */
class ModulePage(private val activity: Activity, private val room: BlockRoomData) : IPetFlowContext {
    /**
     * The root view that modules see through fetchRootView: a plain FrameLayout on the activity.
     */
    val root = FrameLayout(activity)
    override fun fetchIsDestroyView() = false
    override fun fetchBaseUbtMap() = HashMap<String, String>()
    override fun fetchCurrentBlockPosition(): Int? = 0
    override fun fetchAdSource(): String? = "homepage_recfeeds"
    override fun fetchActivity(): Activity? = activity
    override fun fetchContext(): Context? = activity
    /**
     * No data service is given, so modules made on this page get null for it.
     */
    override fun fetchBlockDataService(): IBlockDataService? = null
    override fun fetchTabIndex(): Int? = 0
    override fun fetchBlockPosition() = 0
    override fun fetchRootView() = root
    override fun fetchCurrentBlockData(): BlockRoomData? = room
    override fun isSingleActivity(): Boolean? = false
    override fun isCurrentBlockPosition() = true
}

@RunWith(RobolectricTestRunner::class)
class LiveRoomModulesTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() = useLiveFeed()

    /**
     * Controllers of the AppCompat pages opened here; they are torn down after each test, after
     * closePages.
     */
    private val appCompatPages = mutableListOf<ActivityController<AppCompatActivity>>()

    @After
    fun closeThePages() {
        closePages()
        // Each controller is paused, stopped and destroyed, in that order.
        appCompatPages.forEach { it.pause().stop().destroy() }
    }

    /** A page of the app's kind (AppCompat), as the live rooms are. */
    private fun appCompatPage(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        // The theme is set before setup creates the activity, because AppCompatActivity needs an
        // AppCompat theme.
        it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        appCompatPages += it
    }.setup().get()

    /**
     * The modal message for the gift board: round ronda7 for user anchor3, with one gift g1 that
     * costs 10 coins.
     */
    private fun giftBoard(): BlockChatMessageItemData = BlockChatMessageItemData().apply {
        modalName = "live_feed_brother_reward_new"
        modalDetailData = hashMapOf(
            "liveRondaId" to "ronda7", "openStatus" to 1, "rewardUserId" to "anchor3", "nickName" to "铲屎官阿花",
            "liveRondaGiftDTOS" to listOf(mapOf("id" to "g1", "giftName" to "小鱼干", "coinNum" to 10, "coinNumStr" to "10枚爱心币"))
        )
    }

    @Test
    fun aGiftIsGivenAndCode3001SaysTheCoinsAreNotEnough() {
        // The reward module needs only a house id; the gift board arrives later as a modal
        // message.
        val host = showModules(BlockRoomData(catHouseId = "h1")) { c, h -> listOf(PetLiveRewardViewModule(c, h)) }
        val reward = host.added.single() as PetLiveRewardViewModule
        // The board is passed in as a DATA_CHANGE_DATA_MAN_MODAL change, and its user name comes
        // from nickName.
        reward.resumeRefreshBlockData(giftBoard(), PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL)
        val board = reward.getView()
        assertEquals("铲屎官阿花", board.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // The board opens when its opening animation ends, which the animation stand-in never plays.
        board.findViewById<View>(R.id.cl_gift_all_view).visibility = View.VISIBLE
        // Idling lets the gift list lay out, so its first child exists.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val gifts = board.findViewById<RecyclerView>(R.id.rcv_gift)
        assertEquals("小鱼干", gifts.getChildAt(0).findViewById<TextView>(R.id.tv_gift_name).text.toString())
        gifts.getChildAt(0).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The row is read again after the click and the idle, since binding may have replaced the
        // view.
        val gift = gifts.getChildAt(0)

        // The first send succeeds, with null data.
        gateway.answer("pet.user.facade.liveRoom.giveGift", ok("null"))
        gift.findViewById<View>(R.id.tv_gift_send).performClick()
        waitUntil { gateway.requests("pet.user.facade.liveRoom.giveGift").size == 1 }
        val given = gateway.requests("pet.user.facade.liveRoom.giveGift").single()
        assertEquals("ronda7", given.getString("liveRondaId"))
        // The request carries the round id and the chosen gift inside a gifts array.
        assertEquals("g1", given.getJSONArray("gifts").getJSONObject(0).getString("id"))

        // The reply is now a raw failure body with code 3001, not an ok body, and its msg is
        // expected as the latest toast.
        gateway.answer("pet.user.facade.liveRoom.giveGift", """{"code":3001,"msg":"爱心币不足"}""")
        gift.findViewById<View>(R.id.tv_gift_send).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "爱心币不足" }
    }

    @Test
    fun theBackgroundBigFeedTextAndSubscribeBoardShowTheirData() {
        // The room has a background image, which the background module reads once the room is
        // pushed in.
        val room = BlockRoomData(catHouseId = "h2", catHouseDetail = CatHouseDetail().apply { background = "file:///bg.png" })
        val host = showModules(room) { c, h ->
            listOf(PetLiveBackgroundViewModule(c, h), PetLiveBigFeedTextViewModule(c, h), PetLiveSubscribeBoardViewModule(c, h))
        }
        // Destructured in the order the factory listed the modules.
        val (background, bigFeed, board) = host.added

        background.onReceiveNotifyData(PetModuleData().apply { dataType = "refresh_subscribe_view_data"; data = room })
        // The background's height is set to the screen's full height in pixels.
        assertEquals(host.resources.displayMetrics.heightPixels, background.getView().findViewById<View>(R.id.iv_background).layoutParams.height)
        // Showing the background sends live_cat_house_background_show to the host.
        assertTrue(host.events.any { it.dataType == "live_cat_house_background_show" })

        // Resumed before the chat message is dispatched and paused again after the checks.
        bigFeed.realOnResume()
        // A bigFeed message for h2 with a progress text, dispatched through ChatMessageCenter's
        // shared instance.
        ChatMessageCenter.getInstance().dispatch(BlockChatMessageItemData().apply {
            sockettype = "bigFeed"; catHouseId = "h2"; text = "大额投喂进行中 3/10"; feedResult = 0; delayTime = 60
        })
        assertEquals("大额投喂进行中 3/10", bigFeed.getView().findViewById<TextView>(R.id.tv_big_feed_text).text.toString())
        // The last progress event carries true under show_big_r_feed_text_progress.
        assertEquals(true, host.events.last { it.dataType == "pet_live_big_r_feed_progress_show" }.extraData?.get("show_big_r_feed_text_progress"))
        bigFeed.realOnPause()

        // An image tip for h2 is sent to the subscribe board as a notice.
        board.onReceiveNotifyData(PetModuleData().apply {
            dataType = "showSubTipsWithImage"; data = BlockChatMessageItemData().apply { catHouseId = "h2"; image = "file:///tip.png" }
        })
        // The board passes the tip on to the subscribe view module, with a delay of 1000L in
        // extraData.
        val handed = host.events.last { it.dataType == "showSubTipsWithImage_to_subscribe_view_module" }
        assertEquals("h2", (handed.data as BlockChatMessageItemData).catHouseId)
        assertEquals(1000L, handed.extraData?.get("delay"))
    }

    @Test
    fun theGiftAnimationQueuePlaysEachReceivedGiftInTurn() {
        val host = showModules(BlockRoomData(catHouseId = "h3")) { c, h -> listOf(PetLiveRewardGiftAnimViewModuleV2(c, h)) }
        val anim = host.added.single()
        // The gifts differ only in user and name; both are gift g1.
        fun gift(user: String, name: String) = BlockChatMessageItemData().apply {
            giftId = "g1"; userId = user; nickname = name; message = "送出 小鱼干"
        }
        // Two gifts arrive back to back; the first shows now.
        anim.resumeRefreshBlockData(gift("u1", "小橘的粉丝"), PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE)
        anim.resumeRefreshBlockData(gift("u2", "三花的粉丝"), PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE)
        val card = anim.getView().findViewById<View>(R.id.cl_reward_user_layout)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("小橘的粉丝", card.findViewById<TextView>(R.id.tv_reward_user_name).text.toString())
        // A single gift shows the count *1.
        assertEquals("*1", card.findViewById<TextView>(R.id.gift_count_tv).text.toString())

        // Enter, stay and exit take 4 s; then the queued gift plays.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4200))
        assertEquals("三花的粉丝", card.findViewById<TextView>(R.id.tv_reward_user_name).text.toString())
    }

    @Test
    fun theIntimacyAnimationShowsTheGainAndItsBonuses() {
        val host = showModules(BlockRoomData(catHouseId = "h4")) { c, h -> listOf(PetLiveIntimacyGiftAnimViewModule(c, h)) }
        val intimacy = host.added.single()
        intimacy.resumeRefreshBlockData(BlockChatMessageItemData().apply {
            intimacyTitle = "亲密度"; intimacyScore = 6
            // One bonus of 2 points, expected as the first child of the bonus container.
            bonusInfos = listOf(BlockChatMessageItemData.Bonusinfo().apply { bonusTitle = "连续投喂"; bonusScore = 2 })
        }, PetRoomSubDataType.DATA_CHANGE_INTIMACY_MESSAGE)
        val view = intimacy.getView()
        assertEquals("+6", view.findViewById<TextView>(R.id.tv_intimacy_score).text.toString())
        val bonus = view.findViewById<ViewGroup>(R.id.ll_intimacy_add_container).getChildAt(0)
        assertEquals("+2", bonus.findViewById<TextView>(R.id.tv_bonus_score).text.toString())
        // The module tells the host that it is showing by sending show_intimacy_status.
        assertTrue(host.events.any { it.dataType == "show_intimacy_status" })

        // A second gain arriving mid-animation waits, then plays with its own numbers.
        intimacy.resumeRefreshBlockData(BlockChatMessageItemData().apply { intimacyTitle = "亲密度"; intimacyScore = 9 }, PetRoomSubDataType.DATA_CHANGE_INTIMACY_MESSAGE)
        assertEquals("+6", view.findViewById<TextView>(R.id.tv_intimacy_score).text.toString())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
        // After 2000 ms the first animation is over, and the score reads +9 instead of +6.
        assertEquals("+9", view.findViewById<TextView>(R.id.tv_intimacy_score).text.toString())
    }

    @Test
    fun theClawMarkBubblesShowTheRoomsClawMarks() {
        // Two claw marks come back for the room.
        gateway.answer("pet.user.claw.mark.query.liveRoom", ok("""{"clawMarkList":[{"id":"c1"},{"id":"c2"}]}"""))
        val host = showModules(BlockRoomData(catHouseId = "h5")) { c, h -> listOf(PetLiveCatBubbleViewModule(c, h)) }
        // The module sends PET_LIVE_CHAT_MARGIN_FROM_CLAW_MARK once the marks load, so the wait
        // ends when they are in.
        waitUntil { host.events.any { it.dataType == "PET_LIVE_CHAT_MARGIN_FROM_CLAW_MARK" } }
        // The query names the room by siteId, exactly once.
        assertEquals("h5", gateway.requests("pet.user.claw.mark.query.liveRoom").single().getString("siteId"))
        val bubbles = host.added.single().getView().findViewById<ViewGroup>(R.id.cl_root_view).getChildAt(0) as ViewGroup
        // For two marks, the first child of the root view holds three children.
        assertEquals(3, bubbles.childCount)
    }

    @Test
    fun theMomentsEntryShowsTheRoomsEntriesAndOpensTheMoments() {
        // Two banner entries: type 1, and type 6 with tag text 3/5.
        val room = BlockRoomData(catHouseId = "h6", catHouseDetail = CatHouseDetail().apply {
            centerBanner = listOf(
                CenterBanner().apply { text = "瞬间"; type = 1 },
                CenterBanner().apply { text = "心愿单"; type = 6; tagText = "3/5" }
            )
        })
        // Shown on an AppCompat page, the kind live rooms run in, instead of the default page.
        val host = showModules(room, appCompatPage()) { c, h -> listOf(PetLiveMomentEntryViewModule(c, h)) }
        val entry = host.added.single()
        entry.onReceiveNotifyData(PetModuleData().apply { dataType = "refresh_subscribe_view_data"; data = room })
        val row = entry.getView().findViewById<ViewGroup>(R.id.ll_entry)
        assertEquals(2, row.childCount)
        // The second entry shows its text as the name and its tagText as the progress.
        assertEquals("心愿单", row.getChildAt(1).findViewById<TextView>(R.id.tv_tag_name).text.toString())
        assertEquals("3/5", row.getChildAt(1).findViewById<TextView>(R.id.tv_progress).text.toString())

        // Tapping the first entry opens PetMomentDialog in the activity's fragment manager, not in
        // the host's child manager.
        row.getChildAt(0).findViewById<View>(R.id.ll_tag_item).performClick()
        waitUntil { host.requireActivity().supportFragmentManager.fragments.any { it is PetMomentDialog } }
    }
}
