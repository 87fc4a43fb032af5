/*
 * Tests the four-box password input by typing one digit at a time into whichever box has focus.
 * The finished listener fires with the joined digits once the fourth box is filled. A backspace in
 * the next empty box removes the previous digit and moves focus back to that box.
 */
package com.hello.pet.support.manager.youngMode

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetPasswordEditTextGroupTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val group = PetPasswordEditTextGroup(activity).also { activity.setContentView(it) }

    /** Types into the one box that takes input now, as the keyboard would. */
    private fun type(digit: String) = (group.findFocus() as EditText).setText(digit)

    @Test
    fun fourDigitsMakeThePassword() {
        val finished = mutableListOf<String>()
        group.setOnInputFinishedListener { finished += it }

        listOf("1", "2", "3", "4").forEach { type(it) }

        // A single call arrives, carrying all four digits joined.
        assertEquals(listOf("1234"), finished)
        assertEquals("1234", group.text)
    }

    @Test
    fun deleteTakesBackTheLastDigitAndItsBox() {
        type("7")
        type("8")
        // The keyboard's backspace in the third box.
        group.findFocus().onCreateInputConnection(EditorInfo()).deleteSurroundingText(1, 0)
        type("9")

        // The sequence is 7 typed, 8 typed, 8 taken back, 9 typed, which gives 79.
        assertEquals("79", group.text)
    }
}
