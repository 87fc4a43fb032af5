/*
 * Checks the delayed lottery dialog for a chat message. After postShow, the dialog is still absent
 * at 2000 ms of main-looper time and present at 2600 ms. Its bottom button closes it and sends
 * makeFriend for the message's cat archive and house.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.os.Looper
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class YearActiveDialogHelperTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theLotteryDialogShowsAfterAPauseAndItsButtonMakesFriendsWithTheCat() {
        useLiveFeed()
        // makeFriend answers with null data.
        gateway.answer("pet.user.app.map.makeFriend", ok("null"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val message = BlockChatMessageItemData().apply {
            modalName = "live_room_spring_festival_lottery"
            catHouseId = "h7"
            // catArchiveId is an Int in the modal data, but the request carries it as the string
            // 123.
            modalDetailData = hashMapOf("catArchiveId" to 123)
        }

        YearActiveDialogHelper(activity, message).postShow()
        // Advancing the looper clock by 2000 ms is not enough for the dialog to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(null, ShadowDialog.getLatestDialog())
        // A further 600 ms, 2600 ms in total, brings the dialog up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(R.id.bottomBtn).performClick()

        // The click closes the dialog at once, before the gateway request is seen.
        assertFalse(dialog.isShowing)
        waitUntil { gateway.requests("pet.user.app.map.makeFriend").isNotEmpty() }
        val request = gateway.requests("pet.user.app.map.makeFriend").single()
        assertEquals("123", request.getString("catArchiveId"))
        assertEquals("h7", request.getString("catHouseId"))
    }
}
