/*
 * Drives the chat home tab from start to finish. The gateway answers the user-info and
 * recommended-group calls, an IM session is connected as u1 and seeded with local messages, and
 * the chat fragment, picked from the router's tab services, is added to a bare activity. The test
 * then waits for the names that the gateway supplies and checks the listed conversations, last
 * messages, unread counts and the recommended group.
 */
package com.pet.chat

import androidx.fragment.app.FragmentActivity
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.sankuai.waimai.router.generated.registry.PetChatHomepageRegistry
import io.rong.business.im.IMInfoProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import io.rong.pet.awaitMain
import io.rong.pet.connectIm
import io.rong.pet.ok
import io.rong.pet.shownTexts
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatTabTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun chatTabShowsConversationsWithLastMessagesUnreadCountsAndRecommendedGroups() {
        gateway.answer("pet.social.app.im.user.info", ok("""{"userId":"u5","name":"小橘"}"""))
        gateway.answer("pet.social.app.im.group.recommend", ok("""{"list":[{"groupId":"g5","groupName":"同城猫友群","groupMemberCount":42}]}"""))
        // Logs out of any earlier IM session before connecting as u1.
        RongIMClient.getInstance().logout()
        connectIm("u1")
        // The name "小橘" expected for u5 exists only in the user-info answer above, so the provider
        // has to fetch it from the gateway.
        IMInfoProvider().init(RuntimeEnvironment.getApplication())
        val client = RongIMClient.getInstance()
        // u5 sends two private messages, at times 1000 and 2000, so the later "一起晒猫" is expected
        // as the last message with "2" as its count. The single system message from sys1 is
        // expected with "1".
        client.insertIncomingMessage(Conversation.ConversationType.PRIVATE, "u5", "u5", TextMessage.obtain("在吗"), 1000, null)
        client.insertIncomingMessage(Conversation.ConversationType.PRIVATE, "u5", "u5", TextMessage.obtain("一起晒猫"), 2000, null)
        client.insertIncomingMessage(Conversation.ConversationType.SYSTEM, "sys1", "sys1", TextMessage.obtain("欢迎来到喵星"), 3000, null)
        PetChatHomepageRegistry.register()
        // single throws unless exactly one registered tab service is the chat fragment.
        val tab = HelloRouter.getServices(IHomePageRegisterTabService::class.java).single { it is PetChatHomepageFragment } as PetChatHomepageFragment
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // commitNow attaches the fragment synchronously under the activity's content view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // Waits for both names that come from the gateway, not only for the local IM data, before
        // reading the texts.
        awaitMain { shownTexts(activity.window.decorView).containsAll(listOf("小橘", "同城猫友群")) }

        val texts = shownTexts(activity.window.decorView)
        // texts.toString() is the failure message, so a failing run prints every text that was
        // shown.
        assertTrue(texts.toString(), texts.containsAll(listOf("小橘", "一起晒猫", "2", "sys1", "欢迎来到喵星", "1", "推荐群聊", "同城猫友群", "42人")))
    }
}
