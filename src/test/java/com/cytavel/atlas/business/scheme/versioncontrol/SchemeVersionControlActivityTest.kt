/*
 * Checks SchemeVersionControlActivity, which shows an AlertDialog2 while it is set up. The dialog
 * is captured as the latest dialog right after the activity is built. Pressing update starts a
 * market view intent for this package and closes the dialog. Pressing cancel finishes the activity
 * and closes the dialog.
 */
package com.cytavel.atlas.business.scheme.versioncontrol

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.ui.app.dialog.AlertDialog2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SchemeVersionControlActivityTest {

    /**
     * Setup happens in the field initialiser, so every test starts with a freshly created activity
     * and its dialog.
     */
    private val activity = Robolectric.buildActivity(SchemeVersionControlActivity::class.java).setup().get()
    /**
     * The cast fails the test if the activity showed no AlertDialog2.
     */
    private val dialog = ShadowDialog.getLatestDialog() as AlertDialog2

    /** Lets the dialog's dismiss listener hand the queue on. */
    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun updatingOpensTheAppInTheMarket() {
        assertTrue(dialog.isShowing)
        // The title is found through its view tag rather than by searching for the text.
        assertEquals("当前版本过低", (dialog.findViewByTag("tag_title_text_view") as TextView).text.toString())

        textView("立即更新").performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The market URI is built from the running package's own name.
        assertEquals("market://details?id=${activity.packageName}", intent.dataString)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancellingClosesThePage() {
        textView("取消").performClick()

        assertTrue(activity.isFinishing)
        assertFalse(dialog.isShowing)
    }

    /**
     * A depth-first search of the decor view returns the first TextView with exactly this text,
     * and the !! fails the test when it is missing.
     */
    private fun textView(text: String): TextView {
        fun find(view: View): TextView? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }
}
