/*
 * Opens PetGoHomePushLiveActivity from a pureStartLive deep link and checks the side that goes
 * live with the camera. Tapping start runs a count down, which the test drives by advancing the
 * main looper in 500 ms steps until include_living is visible. The page then connects to the local
 * push socket, and its url request carries eventType 1. A sitterLive chat message of type 3,
 * dispatched through ChatMessageCenter, makes the page ask for urls again with eventType 3 and
 * fill GoHomeState's links. The beauty test opens the beauty dialog and reads back what it stored
 * in SPUtils.
 */
package com.hello.pet.livefeed.goHome

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetLiveBeautyFragment
import com.hello.pet.livefeed.goHome.activity.PetGoHomePushLiveActivity
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

/** The sitter's side of the home visit: goes live with the camera and mixes in the parent's microphone. */
@RunWith(RobolectricTestRunner::class)
class PetGoHomePushLiveActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    private val pushServer = ServerSocket(0)

    @After
    fun tearDown() {
        GoHomeState.pushWindowShown = false
        pushServer.close()
    }

    /** Opens the page as /pet/pureStartLive gives it (PushLiveLauncher's query). */
    private fun openPage(): PetGoHomePushLiveActivity {
        useLiveFeed()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        gateway.answer(
            "pet.home.live.getLiveBroadcastlUrl",
            ok("""{"pushUrl":"rtmp://127.0.0.1:${pushServer.localPort}/live/sitter","pullUrl":"https://live.pet.example/parent.flv","streamId":"s2"}""")
        )
        gateway.answer("pet.social.app.im.user.brief.get", ok("""{"name":"阿花宠物师","portraitUri":""}"""))
        val intent = Intent(RuntimeEnvironment.getApplication(), PetGoHomePushLiveActivity::class.java)
            .setData(Uri.parse("mainapp://pet/pet/pureStartLive?businessId=b2&anchorId=a2&userId=u2"))
        return Robolectric.buildActivity(PetGoHomePushLiveActivity::class.java, intent).setup().get()
    }

    @Test
    fun goesLiveAfterTheCountDownAndPlaysTheParentWhenTheMicOpens() {
        val page = openPage()

        page.findViewById<View>(R.id.tv_start_push).performClick()
        // Each pass moves the main looper clock on by 500 ms, so the count-down steps posted there
        // run without real waiting.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            page.findViewById<View>(R.id.include_living).visibility == View.VISIBLE
        }

        pushServer.soTimeout = 10_000
        // The page must connect to the push url within 10 s, otherwise accept throws.
        pushServer.accept().close()
        assertEquals(1, gateway.requests("pet.home.live.getLiveBroadcastlUrl")[0].optInt("eventType"))
        waitUntil { page.findViewById<TextView>(R.id.tv_nick_name).text == "阿花宠物师" }

        // Delivered as if it came from the socket: type 3 with userId u2 and streamId s9.
        ChatMessageCenter.getInstance().dispatch(BlockChatMessageItemData().apply {
            sockettype = "sitterLive"
            type = 3
            userId = "u2"
            streamId = "s9"
        })

        waitUntil { gateway.requests("pet.home.live.getLiveBroadcastlUrl").size == 2 }
        // The second url request is sent with eventType 3.
        assertEquals(3, gateway.requests("pet.home.live.getLiveBroadcastlUrl")[1].optInt("eventType"))
        // pushLink takes the message's userId and pullLink its streamId.
        assertEquals(listOf("u2", "s9"), listOf(GoHomeState.pushLink, GoHomeState.pullLink))
    }

    @Test
    fun theBeautyDialogSetsTheStyleAndKeepsItsLevels() {
        val page = openPage()

        page.findViewById<View>(R.id.ll_beauty).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog fragment is the first added fragment that has child fragments; the single
        // PetLiveBeautyFragment is looked up among those children.
        val dialog = page.supportFragmentManager.fragments.first { it.isAdded && it.childFragmentManager.fragments.isNotEmpty() }
            .childFragmentManager.fragments.filterIsInstance<PetLiveBeautyFragment>().single()
        // Choosing the nature skin stores style 2.
        dialog.requireView().findViewById<View>(R.id.rv_skin_parent_nature).performClick()
        dialog.requireView().findViewById<SeekBar>(R.id.sb_beauty_level).progress = 7

        assertEquals(2, SPUtils.getInstance().getInt(PetLiveBeautyFragment.SKIN_STYLE))
        // The seek bar sets level a to 7, while b and c keep 4 and 6 in the stored JSON.
        assertEquals("""{"a":7,"b":4,"c":6}""", SPUtils.getInstance().getString(PetLiveBeautyFragment.SKIN_NATURE_LEVEL))
        // The progress label follows the seek bar.
        assertEquals("7", dialog.requireView().findViewById<TextView>(R.id.tv_beauty_progress).text)
        assertTrue(dialog.isVisible)
    }
}
