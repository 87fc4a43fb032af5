/*
 * Tests card-based alerts and the picture-save dialog on a started page. The alert tests point an
 * alert at a style served by the gateway, show it, and read the rendered texts. A shared callback
 * records every action the alert reports, in order. The save test follows the storage permission
 * flow by checking the content resolver's insert records before and after the permission is
 * granted.
 */
package com.hello.pet.support.alert

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.magiccube.texts
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.support.alert.save.SupportPicSaveDialog
import com.hello.pet.support.alert.wukong.ForbidSendMsgAlert
import com.hello.pet.support.alert.wukong.PlainInsertAlert
import com.hello.pet.support.awaitMain
import com.hello.pet.support.idleMain
import com.hello.pet.support.page
import com.hello.pet.support.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WuKongAlertTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Thread-safe for appends while the test reads, in case actions arrive off the main thread.
     */
    private val actions = CopyOnWriteArrayList<String>()

    private val callback = object : IPetAlertCallback {
        override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
            actions += action
            // Returns false for every action, so the test only records actions and changes no
            // handling.
            return false
        }
    }

    @Before
    fun setUp() = startCardEngine()

    @Test
    fun alertLoadsItsStyleWithTheCallersDataShowsAndReportsItsButton() {
        // The style pairs a layout, whose OK text fires onOk, with a script in which onOk calls
        // native code with close_forbid_window.
        AlertPreloader.getInstance().urlMap["forbid_send_msg_alert"] = gateway.server.serveStyle(
            """{"type":"view","children":[{"type":"text","text":"${'$'}{reason}"},{"type":"text","text":"OK","event":"onOk"}]}""",
            """({ onOk: function() { this.wk.callNative({action: 'close_forbid_window'}); } })"""
        )
        val alert = ForbidSendMsgAlert(page(), hashMapOf("reason" to "Muted for 1 hour"))
        alert.onAlertClickCallback(callback)

        alert.show()
        awaitMain { alert.isShowing() }
        val card = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("Muted for 1 hour", "OK"), card.texts())

        card.findText("OK")!!.performClick()
        awaitMain { !alert.isShowing() }

        // The action the script reported sits between the alert's own showing and dismiss reports.
        assertEquals(listOf("wukong.showing", "close_forbid_window", "wukong.dismiss"), actions)
    }

    @Test
    fun alertWhoseStyleFailsToLoadDoesNotShow() {
        // An error body is served instead of a style, so the style fails to load.
        gateway.server.serve("/styles/missing.json", """{"code":404,"msg":"gone"}""".toByteArray())
        val alert = PlainInsertAlert(page(), hashMapOf("title" to "Mimi"), "https://cards.gateway.example/styles/missing.json")
        alert.onAlertClickCallback(callback)

        alert.show()
        // settle runs for a fixed time instead of waiting on a condition, since there is nothing
        // to wait for.
        settle()

        assertFalse(alert.isShowing())
        // Not even wukong.showing is reported when the style fails to load.
        assertEquals(emptyList<String>(), actions)
    }

    @Test
    fun picSaveAsksForStorageFirstAndSavesOnceItIsGranted() {
        val app = RuntimeEnvironment.getApplication()
        val dialog = SupportPicSaveDialog(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        dialog.show(page().supportFragmentManager, "save")
        idleMain()
        // Lists the URIs of every insert made so far, so each call shows all saves up to that
        // point.
        val saves = { shadowOf(app.contentResolver).insertStatements.map { it.uri } }

        dialog.requireView().findViewById<Button>(R.id.btn_save).performClick()
        // Without storage permission, the first click shows a permission notice and saves nothing.
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.findText("为您提供下载图片/视频功能，保存到本地"))
        assertEquals(emptyList<Uri>(), saves())

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog.requireView().findViewById<Button>(R.id.btn_save).performClick()
        // After the grant, a second click saves exactly once, into external images.
        assertEquals(listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI), saves())
    }
}
