package com.cytavel.popup

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cytavel.popup.dialog.attribute.DialogConfig
import com.cytavel.popup.dialog.attribute.DialogContainer
import com.cytavel.popup.dialog.attribute.DialogMask
import com.cytavel.popup.dialog.attribute.PositionAttribute
import com.cytavel.popup.dialog.attribute.StyleAttribute
import com.cytavel.popup.dialog.attribute.SubtitleAttribute
import com.cytavel.popup.dialog.custom.CustomBeanDialog
import com.cytavel.popup.dialog.template.BottomTipsDialog
import com.cytavel.popup.dialog.template.TemplateMiddleDialog
import com.cytavel.popup.dialog.template.model.ButtonInfo
import com.cytavel.popup.dialog.template.model.TemplateMiddleBean
import com.hello.pet.R
import com.hello.pet.media.startMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PopupDialogsTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        startMedia()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun View.views(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).views() } } ?: emptyList())

    @Test
    fun bottomTipsShowItsTipAndReportCancelAndBack() {
        val actions = ArrayList<Int>()
        val tips = BottomTipsDialog(activity) { actions.add(it) }
        tips.show()
        tips.setTips("Saving the video")
        assertEquals("Saving the video", tips.findViewById<TextView>(R.id.tv_tips).text.toString())

        tips.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(tips.isShowing)
        tips.show()
        tips.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(listOf(BottomTipsDialog.getCancelAction(), BottomTipsDialog.getBackAction()), actions)
    }

    @Test
    fun templateMiddleDialogShowsWhatItsDataHas() {
        val dialog = TemplateMiddleDialog(activity, TemplateMiddleBean().apply {
            cancelable = true
            title = "A new medal"
            content = "Your cat earned it"
            confirmButton = ButtonInfo().apply { text = "Look" }
        })
        dialog.show()

        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_cancel).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.fl_header).visibility)
        assertEquals("A new medal", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Your cat earned it", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.bt_cancel).visibility)
        val confirm = dialog.findViewById<Button>(R.id.bt_confirm)
        assertEquals("Look", confirm.text.toString())
        confirm.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun customBeanDialogBuildsItsViewsFromTheConfig() {
        val place = PositionAttribute().apply { x = 600; y = 400; position = PositionAttribute.POS_CENTER }
        val container = DialogContainer(1, place).apply {
            text = "#FFFFFF"
            items = arrayListOf(
                SubtitleAttribute(PositionAttribute().apply { x = 400; y = 80; position = PositionAttribute.POS_TOP_CENTER; offsetY = 20 })
                    .apply { text = "Daily gift"; color = "#FF7A2E" },
                StyleAttribute(PositionAttribute().apply { x = 300; y = 100; position = PositionAttribute.POS_BOTTOM_CENTER })
                    .apply { text = "Take it" })
        }
        val dialog = CustomBeanDialog(activity, DialogConfig(DialogMask("#99000000", true), container))
        dialog.show()

        val views = dialog.findViewById<View>(R.id.dialog_root).views()
        val subtitle = views.filterIsInstance<TextView>().first { it.text.toString() == "Daily gift" }
        assertEquals(0xFFFF7A2E.toInt(), subtitle.currentTextColor)
        val button = views.filterIsInstance<Button>().single()
        assertEquals("Take it", button.text.toString())
        button.performClick()
        assertFalse(dialog.isShowing)

        dialog.show()
        dialog.findViewById<View>(R.id.dialog_root).performClick()
        assertFalse(dialog.isShowing)
    }
}
