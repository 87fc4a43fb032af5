/*
 * Shows a TV room holding only the video module and checks the click_audio notice. After it, the
 * module answers through the notice's callback, stores the mute flag in shared preferences, sends
 * the host a tv_audio_init_status event and sends the mute request. The gateway answer is set
 * before the module is shown, so the request gets a reply whenever it is sent.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import android.view.View
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.module.ModuleHostFragment
import com.hello.pet.livefeed.fragment.block.live.module.showModules
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.repo.response.BlockTVLiveDetailResponse
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The TV room's video module: the live audio switch of its overlay. */
@RunWith(RobolectricTestRunner::class)
class PetLiveTVVideoViewModuleTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() = useLiveFeed()

    @After
    fun closeThePages() = closePages()

    /** A TV room page holding only the TV video module. */
    private fun showModule(): Pair<ModuleHostFragment, PetLiveTVVideoViewModule> {
        // The room has type 7 and a TV detail holding the live room id tv1; for this room the test
        // expects the audio layout visible.
        val room = BlockRoomData(type = 7, tvDetail = BlockTVLiveDetailResponse().apply { liveRoomId = "tv1" })
        val host = showModules(room) { c, h -> listOf(PetLiveTVVideoViewModule(c, h)) }
        return host to host.added.single() as PetLiveTVVideoViewModule
    }

    @Test
    fun aRemoteAudioClickMutesTheRoomRemembersItReportsItAndAnswersOff() {
        gateway.answer("pet.user.facade.liveRoom.muteAudio", ok("null"))
        val (host, module) = showModule()
        assertEquals(View.VISIBLE, module.getView().findViewById<View>(R.id.cl_tv_audio_layout).visibility)
        var answer: Any? = null
        // The callback has run by the time onReceiveNotifyData returns, so it is checked right
        // after without idling.
        module.onReceiveNotifyData(PetModuleData().apply { dataType = "click_audio"; callBack = { answer = it } })

        assertEquals(1, answer)
        // The mute choice is stored under this preference key, where it outlasts the module.
        assertTrue(SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).getBooleanDefault("pet_live_tv_audio_mute_key"))
        // last picks the newest tv_audio_init_status event, whose data is true after the click.
        assertEquals(true, host.events.last { it.dataType == "tv_audio_init_status" }.data)
        // The request may be recorded after the notice returns, so the test polls before reading
        // it.
        waitUntil { gateway.requests("pet.user.facade.liveRoom.muteAudio").isNotEmpty() }
        val report = gateway.requests("pet.user.facade.liveRoom.muteAudio").single()
        // The mute request carries type 2 and switchState 1.
        assertEquals(2, report.getInt("type"))
        assertEquals(1, report.getInt("switchState"))
    }
}
