/*
 * Exercises SystemNoticeDialogHandler as one step of a HomeDialogChainHandler queue, followed by a
 * stub handler registered as "next" that records each run and aborts. runChain enqueues both
 * entries, then pumps the main looper until the prompt's AlertDialog2 is showing or the stub has
 * run. textView then finds a button by its label so the test can click it. Declining hands the
 * chain on, an immediate rerun skips the prompt, and backdating the stored cache time brings the
 * prompt back. Accepting starts the notification settings screen and the chain ends there.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogRegistry
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import com.cytavel.ui.app.dialog.AlertDialog2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SystemNoticeDialogHandlerTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own activity and chain.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The chain is bound to this activity and torn down in destroy after every test.
     */
    private val chain = HomeDialogChainHandler(activity).apply { setPageVisible(true) }
    /**
     * runChain compares this list's size before and after a run to tell that the prompt passed the
     * chain on.
     */
    private val nextRuns = mutableListOf<String>()

    @Before
    fun setUp() {
        // Notifications are switched off through the Robolectric shadow before each test, the
        // state in which both tests expect the prompt.
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // The keys registered here must match the entity names queued in runChain.
        HomeDialogRegistry.registerHandler("msgInform", SystemNoticeDialogHandler())
        HomeDialogRegistry.registerHandler("next", object : IHomeDialogHandler {
            override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
                nextRuns += "next"
                // Aborting means the stub shows no dialog of its own, so any showing AlertDialog2
                // runChain sees is the prompt's.
                callback.onHomeDialogAbort("nothing to show")
            }
        })
    }

    @After
    fun destroy() = chain.destroy()

    @Test
    fun promptsWhileNotificationsAreOffAndThenWaitsItsInterval() {
        // Declining must run the next handler exactly once.
        textView(runChain()!!, "暂不开启").performClick()
        assertEquals(listOf("next"), nextRuns)

        // Rerunning at once must skip the prompt, so null comes back and the stub runs a second
        // time.
        assertNull(runChain())
        assertEquals(listOf("next", "next"), nextRuns)

        // Moving the stored time 90 seconds into the past (90,000 ms) makes the prompt due again,
        // provided its interval is no longer than that.
        SharedPrefs.getInstance(activity, "sp_system_notice_switch")
            .putLong2("key_sp_system_notice_switch_config_cache_time", System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(90))
        assertNotNull(runChain())
    }

    @Test
    fun openingGoesToTheNotificationSettingsAndEndsTheChain() {
        textView(runChain()!!, "去开启").performClick()

        // Accepting must launch an activity with the app notification settings action.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // The stub never ran, so the chain stopped at the prompt.
        assertEquals(emptyList<String>(), nextRuns)
    }

    /** Runs the prompt and the handler after it; the prompt's dialog, or null when it passed. */
    private fun runChain(): AlertDialog2? {
        // Remember how many stub runs there were before this run, to detect a new one.
        val runs = nextRuns.size
        chain.enqueueDialogs(listOf(HomeDialogEntity("msgInform", showIfExist = true), HomeDialogEntity("next", showIfExist = true)))
        // The interval is read off the main thread.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            // getLatestDialog can return a dialog from an earlier run, so only a showing one
            // counts.
            val dialog = ShadowDialog.getLatestDialog() as? AlertDialog2
            if (dialog?.isShowing == true) return dialog
            // The dialog is checked before the stub count, so a showing prompt wins if both
            // happen.
            if (nextRuns.size > runs) return null
            Thread.sleep(10)
        }
        // Neither outcome within the rounds fails the test.
        throw AssertionError("the prompt neither showed nor passed on")
    }

    /**
     * A depth-first search of the dialog's decor view returns the first TextView whose text equals
     * the label, and the !! fails the test when there is none.
     */
    private fun textView(dialog: AlertDialog2, text: String): TextView {
        fun find(view: View): TextView? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }
}
