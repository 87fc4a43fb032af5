/*
 * Tests the conversation page for group and system chats. Before each test, "u1" is signed in and
 * its IM token is registered and answered. The group home page and announcement-read actions are
 * answered, and then ChatTask runs until the IM client reports "u1" as connected. open builds
 * PetConversationActivity with the targetId and ConversationType extras, and the extra lambda can
 * add more. Each test answers the mute check (harmony.get) as it needs: lockDown 0 lets the page
 * be used, and lockDown 1 brings up the forbid-send alert. Results are read from the shown texts
 * after a layout pass, from dialogs and fragments, and from the IM client's stored messages and
 * status.
 */
package io.rong.imkit.conversation

import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.cytavel.atlas.application.task.ChatTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.hiubt.UbtTracker
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import com.hello.pet.support.alert.AlertPreloader
import com.pet.chat.PetConversationActivity
import io.rong.imkit.share.message.ShareLinkMessage
import io.rong.imkit.share.message.SystemOfficialMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import io.rong.pet.awaitMain
import io.rong.pet.ok
import io.rong.pet.shownTexts
import io.rong.pet.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConversationPageTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use reads the current IM client instance.
     */
    private val client get() = RongIMClient.getInstance()

    @Before
    fun startChat() {
        RongIMClient.getInstance().logout()
        signIn("u1")
        RongIMClient.registerToken("tok-u1", "u1")
        gateway.answer("pet.social.app.im.token.get", ok("""{"imToken":"tok-u1"}"""))
        gateway.answer("pet.social.app.im.group.homePage", ok("""{"groupId":"g1","groupName":"橘猫群","ownerId":"u2",
            "groupMemberCount":3,"inGroup":1,"announcementInfo":{"announcementId":"a1","content":"周六聚会"}}"""))
        // The announcement read is answered with result false, and the group test then expects the
        // announcement line on screen.
        gateway.answer("pet.social.app.im.group.announcement.read", ok("""{"result":false}"""))
        ChatTask("pro", app).run()
        awaitMain { client.currentUserId == "u1" }
    }

    /**
     * The extra lambda runs on the intent after the two required extras are set; the system test
     * uses it to add systemFrom.
     */
    private fun open(type: String, targetId: String, extra: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(PetConversationActivity::class.java, Intent(app, PetConversationActivity::class.java)
            .putExtra("targetId", targetId).putExtra("ConversationType", type).apply(extra)).setup().get()

    @Test
    fun groupChatShowsItsMessagesAndAnnouncementAndSendsText() {
        gateway.answer("pet.social.app.user.harmony.get", ok("""{"lockDown":0}"""))
        // Two incoming messages, at times 1000 and 2000, plus one share link sent by u1 before the
        // page opens, so the page must show messages in both directions.
        client.insertIncomingMessage(Conversation.ConversationType.GROUP, "g1", "u2", TextMessage.obtain("大家好"), 1000, null)
        client.insertIncomingMessage(Conversation.ConversationType.GROUP, "g1", "u2",
            ShareLinkMessage.obtain("来看橘子直播", null, null, "喵窝直播", "petapp://app.example/x?cathouseId=c1&blockType=1"), 2000, null)
        client.sendMessage(io.rong.imlib.model.Message.obtain("g1", Conversation.ConversationType.GROUP,
            ShareLinkMessage.obtain("我分享的猫舍", null, null, "猫舍", "petapp://app.example/x?cathouseId=c2&blockType=1")), null, null, null)
        val page = open("group", "g1")
        val root = page.window.decorView

        // The announcement line is a prefix plus the content from the homePage answer, and the
        // member count 3 appears in full-width brackets.
        awaitMain { shownTexts(root).containsAll(listOf("群公告：周六聚会", "（3）")) }
        val input = root.findEditText()
        input.setText("喵")
        root.findText("发送")!!.performClick()
        awaitMain { shownTexts(root).contains("喵") }

        val texts = shownTexts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("大家好", "来看橘子直播", "喵窝直播", "我分享的猫舍", "喵")))
        var last: io.rong.imlib.model.Message? = null
        // The callback's result is read right after this call, so the single message returned is
        // expected to be the text just sent by u1.
        client.getHistoryMessages(Conversation.ConversationType.GROUP, "g1", -1, 1, object : RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
            override fun onSuccess(t: List<io.rong.imlib.model.Message>) { last = t.single() }
            override fun onError(code: RongIMClient.ErrorCode) {}
        })
        assertEquals("u1", last!!.senderUserId)
        assertEquals("喵", (last!!.content as TextMessage).content)
    }

    @Test
    fun systemConversationShowsOfficialNoticesAndTracksTheirTaps() {
        // The URI router is set up here because tapping the notice opens its link.
        UriRouterTask(false, "pro").apply { setContext(app) }.run()
        client.insertIncomingMessage(Conversation.ConversationType.SYSTEM, "sys1", "sys1",
            SystemOfficialMessage.obtain("新功能上线啦", null, "petapp://app.example/pet/notice", null, "n1", "2"), 1000, null)
        val page = open("system", "sys1") { putExtra("systemFrom", "push") }
        val root = page.window.decorView

        awaitMain { shownTexts(root).contains("新功能上线啦") }
        // The tap goes to the text's parent view, not to the text view itself.
        root.findText("新功能上线啦")!!.let { (it.parent as android.view.View).performClick() }

        assertTrue(shownTexts(root).contains("点击详情"))
        assertTrue(UbtTracker.getInstance().events.any { it.toString().contains("App_miaowa_chat_systemmsg_cli") })
        // The system conversation never sends the mute check.
        assertTrue(gateway.server.requests.none { it.optString("action") == "pet.social.app.user.harmony.get" })
    }

    @Test
    fun aMutedUserIsStoppedByTheForbidSendAlert() {
        // The alert's style is served by the gateway server. ${'$'} keeps a literal ${reason}
        // inside the Kotlin raw string, so the template binds reason from the mute answer. Its
        // onOk event calls the native close_forbid_window action.
        startCardEngine()
        AlertPreloader.getInstance().urlMap["forbid_send_msg_alert"] = gateway.server.serveStyle(
            """{"type":"view","children":[{"type":"text","text":"${'$'}{reason}"},{"type":"text","text":"知道了","event":"onOk"}]}""",
            """({ onOk: function() { this.wk.callNative({action: 'close_forbid_window'}); } })""")
        gateway.answer("pet.social.app.user.harmony.get", ok("""{"lockDown":1,"reason":"发布违规内容","releaseTime":"明天"}"""))
        val page = open("group", "g1")

        // The dialog shows the reason from the lockDown 1 answer, and tapping its button finishes
        // the page.
        awaitMain { ShadowDialog.getLatestDialog()?.window?.decorView?.findText("发布违规内容") != null }
        ShadowDialog.getLatestDialog().window!!.decorView.findText("知道了")!!.performClick()
        awaitMain { page.isFinishing }

        // The mute check from the group page carries scene "4".
        assertEquals("4", gateway.server.requests.single { it.optString("action") == "pet.social.app.user.harmony.get" }.optString("scene"))
    }

    @Test
    fun doNotDisturbIsSwitchedOnThroughItsBottomSheet() {
        gateway.answer("pet.social.app.user.harmony.get", ok("""{"lockDown":0}"""))
        val page = open("group", "g1") as RongConversationActivity

        // Asking for do-not-disturb opens the bottom sheet tagged PetChatDisturbBottomDialog; the
        // status changes only after its button is tapped and the sheet is gone.
        page.setConversationNotifyStatus("开启免打扰模式", "开启", Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
        awaitMain { page.supportFragmentManager.findFragmentByTag("PetChatDisturbBottomDialog") != null }
        val sheet = page.supportFragmentManager.findFragmentByTag("PetChatDisturbBottomDialog") as DialogFragment
        sheet.dialog!!.window!!.decorView.findText("开启")!!.performClick()
        awaitMain { page.supportFragmentManager.findFragmentByTag("PetChatDisturbBottomDialog") == null }

        var status: Conversation.ConversationNotificationStatus? = null
        client.getConversationNotificationStatus(Conversation.ConversationType.GROUP, "g1", object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            override fun onSuccess(t: Conversation.ConversationNotificationStatus) { status = t }
            override fun onError(code: RongIMClient.ErrorCode) {}
        })
        // The status is read through a callback and asserted at once, so the IM client is expected
        // to answer synchronously.
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status)
        assertTrue(shownTexts(page.window.decorView).contains("免打扰"))
    }

    /**
     * Depth-first search that returns the first EditText found and throws an IllegalStateException
     * through error() when there is none.
     */
    private fun android.view.View.findEditText(): EditText {
        if (this is EditText) return this
        if (this is android.view.ViewGroup) (0 until childCount).forEach { getChildAt(it).findEditTextOrNull()?.let { e -> return e } }
        error("no input")
    }

    /**
     * Turns that IllegalStateException into null, so a child subtree without an input lets the
     * search go on to the next child.
     */
    private fun android.view.View.findEditTextOrNull(): EditText? = try { findEditText() } catch (e: IllegalStateException) { null }
}
