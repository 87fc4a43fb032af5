/*
 * Opens the card page for the balance page key, with one notice module answered by the gateway,
 * and checks that its messages are shown in turn. The platform config, card engine and card
 * registry are set up first. The compose answer is queued before LegoActivity is built. The first
 * message is awaited, then the clock is advanced until a later message shows.
 */
package com.cytavel.platform.balance

import android.content.Intent
import android.net.Uri
import com.cytavel.library.lego.LegoTestSupport
import com.cytavel.library.lego.LegoTestSupport.texts
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.service.page.LegoActivity
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.sankuai.waimai.router.generated.registry.AlphaPayCardRegistry
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The balance page's notice card, as a card page (its registry's key) shows it. */
@RunWith(RobolectricTestRunner::class)
class NoticeCardTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theNoticeCardShowsItsMessagesOneAtATime() {
        LegoTestSupport.platformConfig()
        LegoTestSupport.startCardEngine()
        AlphaPayCardRegistry.register()
        // The module carries three guide messages: one with a link, one with empty text, and a
        // plain one.
        gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[
            {"moduleKey":"LEGO_ALPHAPAY_BALANCE_MESSAGE","moduleType":1,"moduleData":{"guideMessages":[
              {"message":"Withdrawals arrive within two hours","messageUrl":"https://pet.example/help"},{"message":""},{"message":"Top up for a free treat"}]}}]}""")
        // The pageKey query selects which cards the page composes. setClassName sends the view
        // intent to LegoActivity directly.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mainapp://com.hello.pet/lego?pageKey=LEGO_ALPHAPAY_BALANCE"))
            .setClassName("com.hello.pet", LegoActivity::class.java.name)
        val list = Robolectric.buildActivity(LegoActivity::class.java, intent).setup().get().findViewById<LegoRecyclerView>(R.id.legoRecyclerView)

        // The list is laid out on each poll so that its children reflect the data that has
        // arrived.
        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(list)
            list.texts().contains("Withdrawals arrive within two hours")
        }
        // Three seconds of idle time let the card move on from the first message. The list is laid
        // out again before its texts are read.
        LegoTestSupport.idle(3000)
        LegoTestSupport.layout(list)
        assertTrue(list.texts().contains("Top up for a free treat"))
    }
}
