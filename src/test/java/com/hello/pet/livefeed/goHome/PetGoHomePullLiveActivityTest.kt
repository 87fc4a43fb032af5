/*
 * Drives PetGoHomePullLiveActivity from a goHomePull deep link that carries businessId, userId,
 * anchorId and source. The gateway answers with stream urls, the socket-message call and a user
 * brief. The push url points at a local ServerSocket on a free port, so a connection accepted
 * there shows that the page started pushing. The tests check the played url, the socket messages
 * sent on entering and on opening the mic, the move into the float window on back, and that a
 * recreated page holds one fragment. tearDown removes the pull float window, resets
 * GoHomeState.pullWindowShown and closes the socket, so no state is left for the next test.
 */
package com.hello.pet.livefeed.goHome

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.goHome.activity.PetGoHomePullLiveActivity
import com.hello.pet.livefeed.goHome.floatwindow.FloatWindowManagerHolder
import com.hello.pet.livefeed.goHome.fragment.PetGoHomePullLiveFragment
import com.hello.pet.livefeed.goHome.view.PetGoHomePullLiveView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.net.ServerSocket

/** The parent's side of the home visit: watches the sitter's stream and talks through the microphone. */
@RunWith(RobolectricTestRunner::class)
class PetGoHomePullLiveActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Port 0 binds any free port, and the test builds the push url from localPort.
     */
    private val pushServer = ServerSocket(0)

    @After
    fun tearDown() {
        FloatWindowManagerHolder.getInstance().removePullFloatWindow()
        GoHomeState.pullWindowShown = false
        pushServer.close()
    }

    /**
     * Returns only the activity; open keeps the controller so that a test can recreate the page.
     */
    private fun openPage(): PetGoHomePullLiveActivity = open().get()

    private fun open(): ActivityController<PetGoHomePullLiveActivity> {
        useLiveFeed()
        // Camera and microphone permissions are granted before the page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        gateway.answer(
            "pet.home.live.getLiveBroadcastlUrl",
            ok("""{"pullUrl":"https://live.pet.example/sitter.flv","pushUrl":"rtmp://127.0.0.1:${pushServer.localPort}/live/parent","streamId":"s1"}""")
        )
        gateway.answer("pet.home.promise.sendSocketMessage", ok("""{"success":true}"""))
        gateway.answer("pet.social.app.im.user.brief.get", ok("""{"name":"阿花宠物师","portraitUri":""}"""))
        val intent = Intent(RuntimeEnvironment.getApplication(), PetGoHomePullLiveActivity::class.java)
            .setData(Uri.parse("mainapp://pet/pet/goHomePull?businessId=b1&userId=u1&anchorId=a1&source=push"))
        return Robolectric.buildActivity(PetGoHomePullLiveActivity::class.java, intent).setup()
    }

    @Test
    fun playsTheSitterAndTalksThroughTheMicrophone() {
        val page = openPage()
        val live = page.findViewById<PetGoHomePullLiveView>(R.id.go_home_pull_live_view)

        waitUntil { gateway.requests("pet.home.promise.sendSocketMessage").isNotEmpty() }
        // The page asks for its urls with eventType 2.
        assertEquals(2, gateway.requests("pet.home.live.getLiveBroadcastlUrl")[0].optInt("eventType"))
        assertEquals("https://live.pet.example/sitter.flv", live.streamLink)
        val entered = gateway.requests("pet.home.promise.sendSocketMessage")[0]
        // The first socket message has type 1, uses businessId b1 as promiseId and takes streamId
        // s1 from the url answer.
        assertEquals(listOf(1, "b1", "s1"), listOf(entered.optInt("type"), entered.optString("promiseId"), entered.optString("streamId")))
        waitUntil { page.findViewById<TextView>(R.id.tv_nick_name).text == "阿花宠物师" }
        // The brief is requested for anchorId a1, and its name fills tv_nick_name.
        assertEquals("a1", gateway.requests("pet.social.app.im.user.brief.get")[0].optString("userId"))

        page.findViewById<View>(R.id.iv_open_mic).performClick()

        // accept waits up to 10 s for the page's push connection; a timeout throws and fails the
        // test.
        pushServer.soTimeout = 10_000
        pushServer.accept().close()
        assertTrue(live.isPushing())
        waitUntil { gateway.requests("pet.home.promise.sendSocketMessage").size == 2 }
        // Opening the mic sends a second socket message, of type 3.
        assertEquals(3, gateway.requests("pet.home.promise.sendSocketMessage")[1].optInt("type"))
    }

    @Test
    fun backMovesTheLiveIntoTheSmallWindow() {
        val page = openPage()
        waitUntil { gateway.requests("pet.home.promise.sendSocketMessage").isNotEmpty() }
        // Back is pressed only after the entry message has gone out and with overlay drawing
        // allowed; the page then finishes and the pull float window reports itself shown.
        ShadowSettings.setCanDrawOverlays(true)

        page.onBackPressed()

        assertTrue(page.isFinishing)
        assertTrue(FloatWindowManagerHolder.getInstance().isPullFloatWindowShow())
    }

    @Test
    fun aRecreatedPageShowsTheSitterOnce() {
        val page = open()
        waitUntil { gateway.requests("pet.home.promise.sendSocketMessage").isNotEmpty() }

        // The main looper is idled after recreate so that fragment transactions posted there run
        // before the count.
        page.recreate()
        shadowOf(page.get().mainLooper).idle()

        assertEquals(1, page.get().supportFragmentManager.fragments.filterIsInstance<PetGoHomePullLiveFragment>().size)
    }
}
