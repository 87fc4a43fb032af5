/*
 * Shows two block dialogs on a bare FragmentActivity and taps their buttons. It checks the rebate
 * interdiction dialog's texts and its continue and give-up choices, and the answer the DuoDuo auth
 * dialog gives on confirm.
 */
package com.hello.pet.livefeed.fragment.block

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
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BlockDialogsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own page.
     */
    private val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun rebateInterdictionTellsTheRewardAndContinueKeepsThePageWhileGiveUpClosesIt() {
        var continued = 0
        // create takes the seconds left and the coin reward as strings: 15 goes into the content
        // text and 20 into "+20".
        val dialog = PetVideoBlockRebateInterdictionDialogFragment.create("15", "20").apply {
            setDismissListener(object : PetVideoBlockRebateInterdictionDialogFragment.DialogDismissListener {
                override fun onDismiss() { continued++ }
            })
        }
        dialog.showNow(page.supportFragmentManager, "rebate")
        val view = dialog.requireView()
        assertEquals("再观看15秒\n即可获得爱心币", view.findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_content).text.toString())
        assertEquals("+20", view.findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_coin).text.toString())

        view.findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Continue calls the dismiss listener once and leaves the page open.
        assertEquals(1, continued)
        assertFalse(page.isFinishing)

        // The second dialog has no listener, so giving up finishes the page and the count stays at
        // 1.
        val again = PetVideoBlockRebateInterdictionDialogFragment.create("15", "20")
        again.showNow(page.supportFragmentManager, "rebate2")
        again.requireView().findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_give_up).performClick()
        assertTrue(page.isFinishing)
        assertEquals(1, continued)
    }

    @Test
    fun duoDuoAuthConfirmAnswersSuccessAndCloses() {
        val results = mutableListOf<Boolean>()
        val dialog = DuoDuoAuthDialog.newInstance(object : DuoDuoAuthDialog.CallBack {
            override fun onResult(isSuccess: Boolean) { results += isSuccess }
        })
        dialog.showNow(page.supportFragmentManager, "duoduo")

        dialog.requireView().findViewById<android.view.View>(R.id.rl_auth_duoduo_confirm).performClick()
        // Idling runs work posted by the click before the callback and the dismissal are checked.
        shadowOf(Looper.getMainLooper()).idle()

        // Confirm answers true exactly once and removes the dialog.
        assertEquals(listOf(true), results)
        assertFalse(dialog.isAdded)
    }
}
