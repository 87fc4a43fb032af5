/*
 * Tests the live and mine guides and reminders that show as DialogFragments, each limited by a
 * flag or a time stored in the CytaVel shared preferences. setUp empties the dialog queue and
 * turns notifications off, the state in which the push reminder may show. shown() runs the main
 * looper and checks that a dialog was returned and added. closed() dismisses the dialog and runs
 * the looper again, so the next call sees the stored state. The last test serves a card style with
 * a script and checks that its dismiss action reaches the listener and closes the guide.
 */
package com.hello.pet.ui.guide

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.hello.pet.support.awaitMain
import com.hello.pet.support.resetDialogQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetGuidesTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The activity is created with window focus when the test instance is built, before setUp
     * runs.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().windowFocusChanged(true).get()

    @Before
    fun setUp() {
        resetDialogQueue()
        notifications(false)
    }

    private fun notifications(enabled: Boolean) =
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(enabled)

    private fun <T : DialogFragment> shown(dialog: T?): T {
        // Runs pending fragment transactions so that isAdded reflects the show.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(dialog)
        assertTrue(dialog!!.isAdded)
        return dialog
    }

    private fun closed(dialog: DialogFragment) {
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushReminderShowsOnceInTwoDaysWhileNotificationsAreOff() {
        // The first call within the window shows the reminder.
        closed(shown(PetClawMarkCollectPushRemind.showScheduled(activity, hashMapOf())))
        // A second call inside the two days returns null.
        assertNull(PetClawMarkCollectPushRemind.showScheduled(activity, hashMapOf()))

        // Two days and a second later it may show again.
        app.getSharedPreferences("CytaVel", Context.MODE_PRIVATE).edit()
            .putLong(PetClawMarkCollectPushRemind.PET_LIVE_CLAW_MARK_COLLECT_PUSH_REMIND,
                System.currentTimeMillis() - 172_801_000L).commit()
        // The stored time was set to now minus 172,801,000 ms, which is two days of 172,800,000 ms
        // plus 1,000 ms, so this call falls outside the window.
        closed(shown(PetClawMarkCollectPushRemind.showScheduled(activity, hashMapOf())))
    }

    @Test
    fun pushReminderStaysAwayWhileNotificationsAreOn() {
        notifications(true)

        // With notifications on, both the scheduled path and the immediate path return null.
        assertNull(PetClawMarkCollectPushRemind.showScheduled(activity, hashMapOf()))
        assertNull(PetClawMarkCollectPushRemind.showNow(activity, hashMapOf()))
    }

    @Test
    fun exchangeGiftsReminderShowsOnlyOnce() {
        // With false passed, nothing shows and no flag is stored, so the next call can still show.
        assertNull(PetLiveClawMarkExchangeGiftsRemind.showIfEligible(activity, false))

        closed(shown(PetLiveClawMarkExchangeGiftsRemind.showIfEligible(activity, true)))

        assertNull(PetLiveClawMarkExchangeGiftsRemind.showIfEligible(activity, true))
        // Showing the reminder stores this flag, and the flag is what keeps the reminder away
        // afterwards.
        assertEquals(true, app.getSharedPreferences("CytaVel", Context.MODE_PRIVATE)
            .getBoolean(PetLiveClawMarkExchangeGiftsRemind.PET_LIVE_FIRST_EXCHANGE_GIFTS_REMIND, false))
    }

    @Test
    fun exchangeGuidesShowOnceAndTheMineGuideKeepsTheReminderAway() {
        closed(shown(PetLiveFirstExchangeGiftsGuide.create(activity, hashMapOf())))
        // The live guide shows once. A second create returns null.
        assertNull(PetLiveFirstExchangeGiftsGuide.create(activity, hashMapOf()))

        closed(shown(PetMineFirstExchangeClawMarkGiftsGuide.createIfEligible(activity)))
        assertNull(PetMineFirstExchangeClawMarkGiftsGuide.createIfEligible(activity))
        // The reminder had not shown in this test, so its null here comes from the mine guide
        // having shown.
        assertNull(PetLiveClawMarkExchangeGiftsRemind.showIfEligible(activity, true))
    }

    @Test
    fun freeFeedGuideShowsItsCardAndClosesOnItsDismissAction() {
        startCardEngine()
        WkLoaderManager.putUrl("free_feed_guide", gateway.server.serveStyle(
            """{"type":"view","children":[{"type":"text","text":"Feed ${'$'}{cat} for free"},{"type":"text","text":"Got it","event":"onOk"}]}""",
            """({ onOk: function() { this.wk.callNative({action: 'dismiss'}); } })"""))
        val actions = mutableListOf<Any?>()
        val guide = PetLiveFirstFreeFeedGuide.create(activity, "free_feed_guide", hashMapOf("cat" to "Mimi"))!!
        // Records the action field of every message the card sends to native code.
        guide.magicInfoListener { actions += it["action"] }

        guide.show(activity.supportFragmentManager)
        // Waits until the card has rendered with cat replaced by Mimi.
        awaitMain { guide.view?.findText("Feed Mimi for free") != null }
        guide.view!!.findText("Got it")!!.performClick()
        // The dismiss action removes the fragment, so isAdded turns false.
        awaitMain { !guide.isAdded }

        assertEquals(listOf<Any?>("dismiss"), actions)
    }
}
