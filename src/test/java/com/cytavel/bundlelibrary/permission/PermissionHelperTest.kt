/*
 * Checks PermissionHelper.requestLocationPermission when the permission is not granted. The
 * listener records answers in a list. The test presses the negative button of the prompt it shows
 * and expects exactly one denial.
 */
package com.cytavel.bundlelibrary.permission

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {

    @Test
    fun locationPermissionIsAskedForWhenNotHeld() {
        // The activity is built without granting any permission, so the request has to prompt.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<String>()

        PermissionHelper.requestLocationPermission(activity, object : OnPermissionListener {
            override fun onPermissionGranted() { answers += "granted" }
            override fun onPermissionDenied() { answers += "denied" }
        })

        // The prompt is up and nothing is answered yet; cancelling it is a denial.
        assertTrue(answers.isEmpty())
        // The prompt is taken as the latest AlertDialog shown, and its negative button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The looper is idled so that any answer posted to the main looper is delivered before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("denied"), answers)
    }
}
