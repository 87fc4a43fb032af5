package com.hello.pet.livefeed.fragment.block

import android.content.Intent
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.ok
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

/** The landing guide plays its bundled top-camera clip, then its front-camera clip on the switch. */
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
        PetLandLiveBlockFragment.setLandingShowCount(0)
        gateway.answer("pet.user.app.getLiveRoomPreloadList", ok("[]"))
        val tab = HelloRouter.getServiceByName(IPetTabService::class.java, "PetRecommendFragment").registerFragment() as PetRecommendFragment
        openPage().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        LocalBroadcastManager.getInstance(tab.requireContext()).sendBroadcast(Intent("com.hello.pet.landing.showlanding"))
        waitUntil { tab.childFragmentManager.fragments.any { it is PetLandLiveBlockFragment } }
        val fragment = tab.childFragmentManager.fragments.filterIsInstance<PetLandLiveBlockFragment>().single()
        val land = fragment.requireView()
        val player = land.findViewById<PlayerView>(R.id.pet_player_view).player!!
        waitUntil { player.playbackState == Player.STATE_READY || player.playerError != null }
        assertNull(player.playerError)

        land.findViewById<LinearLayout>(R.id.ll_fore_switch).performClick()
        waitUntil { player.playbackState == Player.STATE_READY || player.playerError != null }
        assertNull(player.playerError)

        // The landing is taken off again, as the user leaves it.
        fragment.hideLandFragment(false)
        waitUntil { tab.childFragmentManager.fragments.none { it is PetLandLiveBlockFragment } }
    }
}
