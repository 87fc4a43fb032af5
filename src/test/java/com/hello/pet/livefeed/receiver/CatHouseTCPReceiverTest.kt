/*
 * Feeds CatHouseTCPReceiver intents shaped like a socket notify broadcast, with a notify code and
 * a text body, and checks where each code leads. A CODE_BUBBLE body is parsed into
 * BlockChatMessageItemData, handed to the listeners of ChatMessageCenter and kept as its
 * lastMessage. A CODE_ONLINE_CONFIRM body is sent unchanged as the data field of
 * pet.user.app.onlineConfirm.
 */
package com.hello.pet.livefeed.receiver

import android.content.Intent
import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatHouseTCPReceiverTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Calls onReceive directly with a new receiver, so no broadcast has to be sent or registered.
     */
    private fun push(code: String, body: String) = CatHouseTCPReceiver().onReceive(
        RuntimeEnvironment.getApplication(),
        Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", code)
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody", body)
    )

    @Test
    fun aChatPushReachesTheListenersOfTheMessageCentre() {
        val got = mutableListOf<BlockChatMessageItemData>()
        val listener = object : ICatHouseChatMessage {
            override fun onNewMessage(msg: BlockChatMessageItemData) {
                got.add(msg)
            }
        }
        ChatMessageCenter.getInstance().addListener(listener)
        // The listener is removed in finally, so it does not stay on the shared centre even if
        // push throws; got is checked after removal, so delivery has to happen inside onReceive.
        try {
            push(CatHouseTCPReceiver.CODE_BUBBLE, """{"sockettype":"bigFeed","message":"投喂了猫粮"}""")
        } finally {
            ChatMessageCenter.getInstance().removeListener(listener)
        }

        assertEquals(listOf("投喂了猫粮"), got.map { it.message })
        assertEquals("投喂了猫粮", ChatMessageCenter.getInstance().lastMessage?.message)
    }

    @Test
    fun anOnlineCheckIsConfirmedToTheServer() {
        useLiveFeed()
        // An ok answer of null; only the request that was sent is checked.
        gateway.answer("pet.user.app.onlineConfirm", ok("null"))

        push(CatHouseTCPReceiver.CODE_ONLINE_CONFIRM, "check-42")

        waitUntil { gateway.requests("pet.user.app.onlineConfirm").isNotEmpty() }
        assertEquals("check-42", gateway.requests("pet.user.app.onlineConfirm").single().getString("data"))
    }
}
