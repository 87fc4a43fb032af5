/*
 * Loads live feed items through a block data service registered for build config 1. Each block
 * fragment is then built straight from its block service with a fixed parameter map and added to
 * an opened page. The movies room test checks the bound title and viewer count, the watch report,
 * and the mute request and icon after an audio tap. The recommended live test checks that the
 * player moves to the stream link the back end gives, not the one in the list.
 */
package com.hello.pet.livefeed.fragment.block

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.service.PetMoviesRoomBlockService
import com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockV2Service
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.Assert.assertEquals
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.openPage
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveBlocksTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Key returned when the data service is registered; it is used to look the service up and is
     * also passed to the fragments as their block data key.
     */
    private lateinit var serviceKey: String

    @After
    fun closeThePages() = closePages()

    @Before
    fun setUp() {
        useLiveFeed()
        // The data service is registered before each test, and its key is kept for loadBlocks and
        // params.
        serviceKey = BlockDataServiceRegistry.registerService(BlockBuildConfig(1))
    }

    /** Loads the feed page the back end answers and returns its blocks. */
    private fun loadBlocks(blocks: String): List<BlockRoomData> {
        // The preload list answer must be set before loadBlockData asks for it.
        gateway.answer("pet.user.app.getSubscribePreloadList", ok(blocks))
        var loaded: List<BlockRoomData>? = null
        // The callback's list is captured, and the wait below ends once it arrives, so loaded is
        // non-null by the return.
        BlockDataServiceRegistry.getService(serviceKey).loadBlockData(RuntimeEnvironment.getApplication()) { _, list -> loaded = list }
        waitUntil { loaded != null }
        return loaded!!
    }

    /**
     * Adds the fragment to a new page's content view and commits now, so the fragment's view
     * exists when this returns.
     */
    private fun show(fragment: PetBaseBlockFragment): FragmentActivity {
        val page = openPage()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return page
    }

    /**
     * The parameters the block services read: the block, position 0, tab index 1, the data service
     * key, the single-activity flag and the ad source name.
     */
    private fun params(block: BlockRoomData): Map<String, Any> = mapOf(
        PetBaseBlockFragment.DATA_KEY to block,
        PetBaseBlockFragment.POSITION_KEY to 0,
        PetBaseBlockFragment.TAB_INDEX_KEY to 1,
        PetBaseBlockFragment.BLOCK_DATA_KEY to serviceKey,
        PetBaseBlockFragment.IS_IN_SINGLE_ACTIVITY_KEY to true,
        PetBaseBlockFragment.KEY_AD_SOURCE to "homepage_recfeeds"
    )

    @Test
    fun theMoviesRoomBlockShowsItsRoomReportsTheWatchAndMutesOnTap() {
        // Both answers are set before the fragment is shown, because showing it sends the watch
        // report.
        gateway.answer("pet.user.app.reportWatched", ok("null"))
        gateway.answer("pet.user.app.catHouseMuteAudio", ok("null"))
        val block = loadBlocks("""[{"catHouseId":"t1","type":7,"blockData":{"liveRoomId":"room9","name":"周末放映厅","introduce":"一起看猫片","onlineNum":12,"streamLink":"rtmp://stream/room9"}}]""").single()

        val fragment = PetMoviesRoomBlockService().registerBlockFragment(params(block))
        show(fragment)
        val view = fragment.requireView()

        assertEquals("周末放映厅", view.findViewById<TextView>(R.id.tv_room_title).text.toString())
        // The item's onlineNum of 12 becomes the viewer count text.
        assertEquals("12人在看", view.findViewById<TextView>(R.id.tv_online_num).text.toString())
        waitUntil { gateway.requests("pet.user.app.reportWatched").isNotEmpty() }
        val watched = gateway.requests("pet.user.app.reportWatched").single()
        assertEquals("room9", watched.getString("businessId"))
        // The watch report carries the live room id from blockData, not the item's catHouseId,
        // along with the item's type 7.
        assertEquals(7, watched.getInt("blockType"))

        val audio = view.findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)
        // The first tap from the block's starting audio state sends mute true.
        audio.performClick()
        waitUntil { gateway.requests("pet.user.app.catHouseMuteAudio").isNotEmpty() }
        assertEquals(true, gateway.requests("pet.user.app.catHouseMuteAudio").single().getBoolean("mute"))
        // After the tap, the icon comes from the slice drawable.
        assertEquals(R.drawable.pet_live_audio_slice_icon, shadowOf(audio.drawable).createdFromResId)
    }

    @Test
    fun theRecommendedLiveBlockPlaysTheStreamLinkTheBackEndGivesOnShow() {
        // The list item carries the old link and this answer carries the new one, so the url check
        // below shows which one was applied.
        gateway.answer("pet.user.app.getCatHouseStreamLinkV2", ok("""{"streamLink":"rtmp://stream/new","streamLinkType":1,"available":true}"""))
        val block = loadBlocks("""[{"catHouseId":"h5","catHouseName":"五号猫屋","type":5,"streamLink":"rtmp://stream/old","streamLinkType":1}]""").single()

        val fragment = PetRecommendLiveBlockV2Service().registerBlockFragment(params(block)) as PetRecommendLiveBlockFragmentV2
        show(fragment)

        // The player control's url changes only after the block has asked for the back end's link
        // and applied it.
        waitUntil { fragment.fetchPlayerControl().url == "rtmp://stream/new" }
        val asked = gateway.requests("pet.user.app.getCatHouseStreamLinkV2").single()
        // The stream link request carries the item's cat house id.
        assertEquals("h5", asked.getString("catHouseId"))
    }
}
