/*
 * Builds three dialog kinds on a bare activity and checks what each shows and how its buttons act:
 * the helper builder's dialog, the v2 image dialog and the v2 input dialog. Content views are
 * found by tag, and buttons by text through a search of the window's view tree.
 */
package com.cytavel.ui.app.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider11
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider6_7
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertDialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun helperDialogShowsTitleTextAndButtonsThatReachTheirListeners() {
        val clicks = mutableListOf<String>()
        val dialog = HMUIDialogHelper.Builder01(activity).setTitle("Update").setMessage("A new version is out")
            .addButton(button("Later", 1) { clicks += "later" })
            .addButton(button("Update now", 0) { clicks += "now"; HMUIDialogHelper.dismissDialog(it) })
            .build()
        dialog.show()

        assertEquals("Update", (dialog.findViewByTag("tag_title_text_view") as TextView).text.toString())
        assertEquals("A new version is out", (dialog.findViewByTag("tag_content_text_view") as TextView).text.toString())
        // Later's listener only records the click, so the dialog stays open. Update now dismisses
        // through HMUIDialogHelper in its own listener, so isShowing turns false after that click.
        textView(dialog, "Later").performClick()
        assertTrue(dialog.isShowing)
        textView(dialog, "Update now").performClick()
        assertEquals(listOf("later", "now"), clicks)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun v2ImageDialogShowsImageTitleTextAndClosesThroughItsButton() {
        val image = ColorDrawable(Color.RED)
        var clicked: View? = null
        val dialog = AlertDialogProvider6_7.Builder(activity).setImage(image).setUseImageOnly(true).setContent("Fed three times today")
            .setTitle("Well done")
            .addButton(button("OK", 0) { clicked = it }.apply { setAutoDismiss(true) })
            .build()
        dialog.show()

        // The image sits under the tag tag_content_edit_text_view, the same tag the input dialog's
        // field uses below.
        assertSame(image, (dialog.findViewByTag("tag_content_edit_text_view") as ImageView).drawable)
        assertEquals("Well done", (dialog.findViewByTag("tag_title_text_view") as TextView).text.toString())
        assertEquals("Fed three times today", (dialog.findViewByTag("tag_content_text_view") as TextView).text.toString())
        val ok = textView(dialog, "OK")
        // The click hands the button's own view to the listener. With auto dismiss set on OK, the
        // click also closes the dialog even though the listener does not.
        ok.performClick()
        assertSame(ok, clicked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun v2InputDialogHidesATypedPasswordInItsSingleLineField() {
        val dialog = AlertDialogProvider11.Builder(activity).setHint("Password")
            .setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            .build()
        dialog.show()

        val field = dialog.findViewByTag("tag_content_edit_text_view") as EditText
        field.setText("secret")
        // The password variation in the input type makes the field mask its text, which shows as
        // this transformation method.
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
    }

    private fun button(text: String, type: Int, onClick: (View) -> Unit) =
        IDialogContentProvider.DialogContentProvider().apply {
            setText(text)
            setType(type)
            setOnClickListener(onClick)
        }

    private fun textView(dialog: AlertDialog2, text: String): TextView {
        // Depth-first search that returns the first TextView whose text equals the given string
        // exactly, checking a view before its children. With no match, the !! below throws and
        // fails the test.
        fun find(view: View): TextView? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }
}
