/*
 * Exercises the image verification dialog. It fetches an image code and sends what the player
 * typed to imageProof. While verification fails it stays open; once verification passes it reports
 * an action to the listener and closes.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.widget.EditText
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PetVerificationDialogManagerTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun feedingWaitsForTheImageCodeThePlayerTypesIn() {
        // The first proof answer has verifyStatus 0, which leaves the dialog open.
        gateway.answer("pet.user.app.getImageVerification", ok("""{"imageToBase64":"data:image/png;base64,iVBORw0KGgo="}"""))
        gateway.answer("pet.user.app.imageProof", ok("""{"verifyStatus":"0"}"""))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val actions = mutableListOf<String>()
        PetVerificationDialogManager(activity).show(object : PetVerificationDialogManager.OnActionListener {
            override fun onAction(action: String) {
                actions += action
            }
        })
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Surrounding spaces are typed on purpose; the request below expects the code trimmed to
        // 7k2q.
        dialog.findViewById<EditText>(R.id.verificationEdit).setText(" 7k2q ")

        dialog.findViewById<android.view.View>(R.id.sureBtn).performClick()
        waitUntil { gateway.requests("pet.user.app.imageProof").size == 1 }
        assertEquals("7k2q", gateway.requests("pet.user.app.imageProof").single().getString("imageCode"))
        assertTrue(dialog.isShowing)

        // Answering again replaces the proof result, so the second tap gets verifyStatus 1.
        gateway.answer("pet.user.app.imageProof", ok("""{"verifyStatus":"1"}"""))
        // Real-time pause of 700 ms between the two taps, separate from the main looper's clock.
        Thread.sleep(700)
        dialog.findViewById<android.view.View>(R.id.sureBtn).performClick()
        waitUntil { actions.isNotEmpty() }
        // A passing check reports the action 1 once and dismisses the dialog.
        assertEquals(listOf("1"), actions)
        assertFalse(dialog.isShowing)
    }
}
