/*
 * Builds each popup dialog on a plain Robolectric activity and checks its views, dismissal and
 * callbacks. setUp calls startMedia and then builds the activity each test uses. A TCP push is
 * simulated by broadcasting the socket notify intent and idling the main looper. DialogRegistry
 * then hands the matching dialog to its registered callback. The views extension flattens a view
 * tree, so tests can look for a view type without knowing the layout.
 */
package com.cytavel.popup

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.popup.dialog.attribute.DialogConfig
import com.cytavel.popup.dialog.attribute.DialogContainer
import com.cytavel.popup.dialog.attribute.DialogMask
import com.cytavel.popup.dialog.attribute.PositionAttribute
import com.cytavel.popup.dialog.attribute.StyleAttribute
import com.cytavel.popup.dialog.attribute.SubtitleAttribute
import com.cytavel.popup.dialog.attribute.TitleAttribute
import com.cytavel.hiubt.UbtTracker
import com.cytavel.popup.dialog.custom.CustomBeanDialog
import com.cytavel.popup.dialog.guideddialog.GuideDialog
import com.cytavel.popup.dialog.tcp.DialogRegistry
import com.cytavel.popup.dialog.template.BottomTipsDialog
import com.cytavel.popup.dialog.template.TemplateMiddleDialog
import com.cytavel.popup.dialog.template.model.ButtonInfo
import com.cytavel.popup.dialog.template.model.TemplateMiddleBean
import com.hello.pet.R
import com.hello.pet.media.startMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    private fun sendTcp(code: String, body: String) {
        // The action and extra keys are the socket kit's notify names; the code and body are
        // passed as strings.
        activity.applicationContext.sendBroadcast(Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", code)
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody", body))
        // Idling the main looper runs the receivers before the helper returns, so results can be
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTcpPushShowsTheRegisteredGuideDialogWithItsHole() {
        val dialogs = ArrayList<Dialog?>()
        // Registers code 6501 for the modal name find_tab_medal. The callback receives the dialog
        // built for a matching push.
        DialogRegistry.register(6501, "find_tab_medal", activity) { dialogs.add(it) }
        val body = """{"modalName":"find_tab_medal","modalDetailData":{"layImage":"local_loading.json"}}"""
        sendTcp("6501", body)
        // 6502 has no registration, so only the 6501 push produces a dialog.
        sendTcp("6502", body)

        val guide = dialogs.single() as GuideDialog
        // The anchor is laid out as 200 by 80 pixels at (100, 300).
        val anchor = View(activity).apply { layout(100, 300, 300, 380) }
        guide.updateHighlight(anchor)
        var looked = false
        guide.onGoLookListener = { looked = true }
        // Tracker events are cleared, so only this dialog's exposure and click are counted.
        UbtTracker.getInstance().clear()
        guide.show()
        val hole = guide.findViewById<View>(R.id.anchor_point)
        // The window's decor view is measured and laid out at 1080 by 1920 by hand, so the hole
        // gets a real size.
        guide.window!!.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // The hole is 40 pixels wider and taller than the 200 by 80 anchor, giving 240 by 120.
        assertEquals(240, hole.width)
        assertEquals(120, hole.height)
        // The go-look click runs onGoLookListener, dismisses the dialog and adds click_btn after
        // the exposure event.
        guide.findViewById<View>(R.id.bt_go_look).performClick()
        assertTrue(looked)
        assertFalse(guide.isShowing)
        assertEquals(listOf("exposure", "click_btn"), UbtTracker.getInstance().events.map { it.eventId })

        // After unregistering, the same push adds no dialog.
        DialogRegistry.unregister(6501, "find_tab_medal")
        sendTcp("6501", body)
        assertEquals(1, dialogs.size)
    }

    @Test
    fun bottomTipsShowItsTipAndReportCancelAndBack() {
        val actions = ArrayList<Int>()
        // The callback collects the action code for each way the tips close.
        val tips = BottomTipsDialog(activity) { actions.add(it) }
        tips.show()
        // setTips is called after show, and the text still reaches tv_tips.
        tips.setTips("Saving the video")
        assertEquals("Saving the video", tips.findViewById<TextView>(R.id.tv_tips).text.toString())

        tips.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(tips.isShowing)
        tips.show()
        // Back is sent while the tips show again. The actions list reads cancel then back, in the
        // order they happened.
        tips.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(listOf(BottomTipsDialog.getCancelAction(), BottomTipsDialog.getBackAction()), actions)
    }

    @Test
    fun templateMiddleDialogShowsWhatItsDataHas() {
        val dialog = TemplateMiddleDialog(activity, TemplateMiddleBean().apply {
            // With cancelable set, the close icon shows. With no uri, the header stays hidden, and
            // with no cancel button info, bt_cancel is hidden.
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
        // The confirm click dismisses the dialog.
        confirm.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun templateMiddleDialogPlaysItsHeaderAnimation() {
        // Setting a uri makes the header visible, with a Lottie view somewhere inside it.
        val dialog = TemplateMiddleDialog(activity, TemplateMiddleBean().apply { uri = "local_loading.json"; title = "A new medal" })
        dialog.show()

        val header = dialog.findViewById<ViewGroup>(R.id.fl_header)
        assertEquals(View.VISIBLE, header.visibility)
        assertTrue(header.views().any { it is LottieAnimationView })
    }

    @Test
    fun customBeanDialogBuildsItsViewsFromTheConfig() {
        // Each position gives a size in x and y and a placement constant; the subtitle also has an
        // offsetY.
        val place = PositionAttribute().apply { x = 600; y = 400; position = PositionAttribute.POS_CENTER }
        val container = DialogContainer(1, place).apply {
            text = "#FFFFFF"
            items = arrayListOf(
                SubtitleAttribute(PositionAttribute().apply { x = 400; y = 80; position = PositionAttribute.POS_TOP_CENTER; offsetY = 20 })
                    .apply { text = "Daily gift"; color = "#FF7A2E" },
                StyleAttribute(PositionAttribute().apply { x = 300; y = 100; position = PositionAttribute.POS_BOTTOM_CENTER })
                    .apply { text = "Take it" },
                TitleAttribute(PositionAttribute().apply { x = 200; y = 200; position = PositionAttribute.POS_CENTER }).apply { text = "local_loading.json" })
        }
        val dialog = CustomBeanDialog(activity, DialogConfig(DialogMask("#99000000", true), container))
        dialog.show()

        val views = dialog.findViewById<View>(R.id.dialog_root).views()
        val subtitle = views.filterIsInstance<TextView>().first { it.text.toString() == "Daily gift" }
        // The color string #FF7A2E has no alpha, yet the text color comes out opaque as
        // 0xFFFF7A2E.
        assertEquals(0xFFFF7A2E.toInt(), subtitle.currentTextColor)
        assertTrue(views.any { it is LottieAnimationView })
        // The style item becomes the dialog's only Button and carries its text.
        val button = views.filterIsInstance<Button>().single()
        assertEquals("Take it", button.text.toString())
        button.performClick()
        assertFalse(dialog.isShowing)

        dialog.show()
        // With this mask, #99000000 with its flag set to true, a click on dialog_root also
        // dismisses the dialog.
        dialog.findViewById<View>(R.id.dialog_root).performClick()
        assertFalse(dialog.isShowing)
    }
}
