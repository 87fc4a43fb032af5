/*
 * Drives the claw-mark bubble and its first-time guide on a Robolectric activity, with the gateway
 * rule answering back-end calls. setUp empties the shared dialog queue and starts the card engine
 * before each test, so dialog or engine state from an earlier test cannot leak in. The first test
 * feeds a mark into the bubble, clicks it, and checks the request that was sent and the counts
 * drawn from the server's answer. The second test serves a one-text card style for the guide and
 * checks that the guide shows only the first time.
 */
package com.hello.pet.support.catBubble

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.hello.pet.R
import com.hello.pet.support.awaitMain
import com.hello.pet.support.repo.model.ClawMarkInfo
import com.hello.pet.support.resetDialogQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClawMarkTest {

    @get:Rule
    val gateway = GatewayRule()

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        resetDialogQueue()
        startCardEngine()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // The AppCompat theme is set on the activity before setup() creates it, because
            // AppCompat views need an AppCompat theme when they are inflated.
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().windowFocusChanged(true).get()
    }

    @Test
    fun bubbleShowsTheServersClawMarkAndCollectsIt() {
        // Marks the claw-mark guide as seen before the bubble exists, so only the collect flow
        // runs here.
        SharedPrefs.getInstance(activity).putBoolean2(PetClawMarkGuide.CLAW_MARK_GUIDE_KEY, true)
        gateway.answer("pet.user.facade.clawmark.collectSingle",
            """{"code":0,"msg":"ok","data":{"collectQuantity":2,"residualQuantity":3,"collectedUserType":"1"}}""")
        val bubble = BubbleView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(bubble)
        bubble.setSourceFrom(BubbleView.SOURCE_LIVE)
        // The mark starts with 5 left. The answer registered above says 2 were collected and 3
        // remain.
        bubble.showIn(ClawMarkInfo().apply { id = "mark-7"; status = 2; baseQuantity = 5; residualQuantity = 5 })

        bubble.performClick()
        // Waits until the bubble's count shows the server's residualQuantity of 3 instead of the
        // starting 5.
        awaitMain { bubble.findViewById<TextView>(R.id.tv_bubble_num).text.toString() == "3" }

        // single() also checks that the click sent exactly one request.
        val request = gateway.server.requests.single()
        assertEquals("mark-7", request.getString("clawMarkId"))
        // The channel set by setSourceFrom is posted as a number.
        assertEquals(BubbleView.SOURCE_LIVE, request.getInt("collectChannel"))
        assertEquals("2", bubble.findViewById<TextView>(R.id.tv_num).text.toString())
    }

    @Test
    fun clawMarkGuideShowsOnceAndNotAgain() {
        WkLoaderManager.putUrl("pet_claw_mark_guide",
            gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","text":"Tap a claw mark to collect it"}]}"""))

        val guide = PetClawMarkGuide.showGuide(activity)
        awaitMain { guide?.isShowing == true }

        assertNotNull(guide)
        assertEquals(true, guide!!.isShowing)
        // Once the guide has been shown, a second call returns null.
        assertNull(PetClawMarkGuide.showGuide(activity))
    }
}
