/*
 * Shows the video block's rebate dialog on a bare activity and checks its two taps. A tap on the
 * reward image calls the dismiss listener but leaves the dialog showing. The close button
 * dismisses the dialog without calling the listener, so followed stays at 1 through both taps.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoRebateDialogTest {

    /**
     * A plain FragmentActivity, built and set up for each test instance, that hosts the dialog.
     */
    private val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun rebateShowsTheCoinsAndATapOnTheRewardGoesOnWhileCloseOnlyCloses() {
        var followed = 0
        val dialog = PetVideoBlockRebateDialog.newInstance("https://images.example/rebate.png", "+30").apply {
            setDismissListener(object : PetVideoBlockRebateDialog.DialogDismissListener {
                override fun onDismiss() { followed++ }
            })
        }
        // showNow adds the dialog at once, so its view exists on the next line.
        dialog.showNow(page.supportFragmentManager, "rebate")
        val view = dialog.requireView()
        assertEquals("+30", view.findViewById<TextView>(R.id.tv_pet_video_block_rebate_number).text.toString())

        view.findViewById<ImageView>(R.id.iv_pet_video_block_rebate_dialog_anim2).performClick()
        assertEquals(1, followed)
        assertTrue(dialog.dialog!!.isShowing)

        view.findViewById<ImageView>(R.id.iv_pet_block_video_rebate_close).performClick()
        // The dismissal runs through the main looper, so the looper is idled before the test
        // checks that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.dialog?.isShowing ?: false)
        assertEquals(1, followed)
    }
}
