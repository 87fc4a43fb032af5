/*
 * Checks that pressing Enter in the send-message dialog passes the typed text to its ISendMessage
 * callback exactly once. The callback turns that text into a single chat send request through a
 * registered block data service. The test registers the service with a BlockBuildConfig,
 * initialises it with the application, and opens the dialog on a page from openPage. The pages are
 * closed after the test.
 */
package com.hello.pet.livefeed.dialog

import android.view.KeyEvent
import android.widget.EditText
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PetSendMessageDialogTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun tearDown() = closePages()

    @Test
    fun enterSendsTheTypedTextOnceAsTheRoomsChatMessage() {
        useLiveFeed()
        gateway.answer("pet.user.app.chat.sendMessage", ok("{}"))
        val app = RuntimeEnvironment.getApplication()
        // registerService returns a key that getService resolves to the service; initEntry is
        // called before any message is sent.
        val service = BlockDataServiceRegistry.getService(BlockDataServiceRegistry.registerService(BlockBuildConfig(1)))
        service.initEntry(app)
        var calls = 0
        var sent = 0
        // The callback counts its calls and builds a text request for house3 with the typed text;
        // sent counts only sends that the service reports as ok.
        val dialog = PetSendMessageDialog(openPage(), "", null, object : PetSendMessageDialog.Companion.ISendMessage {
            override fun sendMessage(recordId: String, text: String, isSendBitmap: Boolean) {
                calls++
                val request = CatHouseSendMessageRequest().apply {
                    type = CatHouseSendMessageRequest.TYPE_TEXT
                    catHouseId = "house3"
                    message = text
                    mediaInfo = MsgMediaInfo()
                }
                service.sendCatHouseMessage(request) { ok, _ -> if (ok) sent++ }
            }
        })
        dialog.show()
        val input = dialog.dialog.findViewById<EditText>(R.id.et_send_message)
        input.setText("喵喵好可爱")

        // A full key press, down then up, is dispatched; calls staying at 1 shows that the pair
        // triggers one send, not two.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        waitUntil { sent == 1 }

        assertEquals(1, calls)
        val request = gateway.requests("pet.user.app.chat.sendMessage").single()
        assertEquals("喵喵好可爱", request.getString("message"))
        assertEquals("house3", request.getString("catHouseId"))
        assertTrue(dialog.isSent())
        // After sending, the dialog reports isSent and the input is cleared.
        assertEquals("", input.text.toString())
    }
}
