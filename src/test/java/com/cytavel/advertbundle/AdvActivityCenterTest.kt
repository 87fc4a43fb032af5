/*
 * Tests that a page subscribed by id gets a pushed red-packet dialog only for its own page id, and
 * gets none after it unsubscribes. Pushes are sent as broadcasts to the receiver. The callback
 * records each event and keeps the dialog that was shown.
 */
package com.cytavel.advertbundle

import android.content.Intent
import com.cytavel.ads.AdsTestSupport
import com.cytavel.ads.AdsTestSupport.withText
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdvActivityCenterTest {

    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private var shown: FallRedPacketDialog? = null

    /**
     * Sends code 6000 with a body naming the target page and a falling red-packet dialog, then
     * idles the looper so the dialog can show.
     */
    private fun push(pageId: String) {
        app.sendBroadcast(Intent(AdvTCPReciever.ACTION_TCP_NOTIFY).setPackage(app.packageName)
            .putExtra(AdvTCPReciever.EXTRA_CODE, "6000")
            .putExtra(AdvTCPReciever.EXTRA_BODY, """{"type":"0","pageId":"$pageId","version":1,"ejectType":1,
                "dialogType":2,"code":"fall-1","extra":{"title":"Red packet rain"}}"""))
        AdsTestSupport.idle()
    }

    @Test
    fun subscribedPageShowsThePushedRedPacketUntilItUnsubscribes() {
        val page = AdsTestSupport.activity()
        AdvActivityCenter.subscribeWithPageId("home", page, object : AdvActivityCenter.ActivityCenterCallback {
            override fun onDismissed(userClick: Boolean) {
                events += "dismissed"
            }

            override fun onDialogShown(operationDialog: OperationDialog) {
                events += "shown ${operationDialog.getActionDialog().javaClass.simpleName}"
                shown = operationDialog.getActionDialog() as FallRedPacketDialog
            }

            override fun onReceived() {
                events += "received"
            }

            override fun onNotReceived() {
                events += "not received"
            }
        })
        AdsTestSupport.idle()

        // A push for another page must show nothing, so only the home push produces events.
        push("mine")
        push("home")
        // Tapping receive reports received, and the assertion expects no dismissed event.
        shown!!.window!!.decorView.withText("receive")!!.performClick()
        assertEquals(listOf("shown FallRedPacketDialog", "received"), events)

        AdvActivityCenter.unsubscribeWithPageId("home", page)
        push("home")
        // After unsubscribing, a further home push must add no event.
        assertEquals(2, events.size)
    }
}
