/*
 * Builds the landing live block directly with newInstance and adds it to an opened page, after
 * setting up the live feed, the generated service loader and a signed-in user. One test waits for
 * the player to become ready without error, then taps the front-camera switch and waits the same
 * way again. The other test removes the block right after adding it, then runs the clock for two
 * seconds so any work the block scheduled runs after removal.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Looper
import android.widget.LinearLayout
import com.cytavel.networking.GatewayRule
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.presenter.MockChatMessages
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.pet.circle.signIn
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The landing guide, as the recommend tab shows it, plays its bundled top-camera clip, then its front-camera clip on the switch. */
@RunWith(RobolectricTestRunner::class)
class LandingVideosTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun closeThePages() = closePages()

    @Test
    fun theLandingPlaysItsPlaceholderVideos() {
        useLiveFeed()
        ServiceLoaderInit.init()
        signIn("u1")
        // Room data with a name and mock chat messages; the second test passes an empty room
        // instead.
        val room = BlockRoomData().apply {
            catHouseName = "云投喂1号直播间"
            messageList = MockChatMessages.createMockMessages()
        }
        val fragment = PetLandLiveBlockFragment.newInstance(mapOf("data" to room, "position" to 0, "onlyShowFeed" to false))
        openPage().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val land = fragment.requireView()
        // The player view must already hold a player once the view exists; !! fails the test
        // otherwise.
        val player = land.findViewById<PlayerView>(R.id.pet_player_view).player!!
        // Either a ready state or an error ends the wait, and the next line fails the test on an
        // error.
        waitUntil { player.playbackState == Player.STATE_READY || player.playerError != null }
        assertNull(player.playerError)

        land.findViewById<LinearLayout>(R.id.ll_fore_switch).performClick()
        // The switch tap loads the other clip, so the same ready-or-error wait is repeated.
        waitUntil { player.playbackState == Player.STATE_READY || player.playerError != null }
        assertNull(player.playerError)
    }

    @Test
    fun theLandingLeftBeforeItsGuideIsDueClosesQuietly() {
        useLiveFeed()
        ServiceLoaderInit.init()
        signIn("u1")
        val fragment = PetLandLiveBlockFragment.newInstance(mapOf("data" to BlockRoomData(), "position" to 0, "onlyShowFeed" to false))
        val page = openPage()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Removal comes straight after the add, before the clock has moved.
        page.supportFragmentManager.beginTransaction().remove(fragment).commitNow()

        // Runs two seconds of clock after removal; the test fails if anything the block scheduled
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
