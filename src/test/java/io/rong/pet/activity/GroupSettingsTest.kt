package io.rong.pet.activity

import com.cytavel.networking.GatewayRule
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import io.rong.pet.awaitMain
import io.rong.pet.connectIm
import io.rong.pet.net.entity.response.IMCanBindListResponse
import io.rong.pet.net.entity.response.IMDoBindHouseResponse
import io.rong.pet.ok
import io.rong.pet.task.PetChatTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GroupSettingsTest {

    @get:Rule
    val gateway = GatewayRule()

    private val task get() = PetChatTask(RuntimeEnvironment.getApplication())

    @Test
    fun ownerBindsOneOfTheCatHousesHeMayBind() {
        gateway.answer("pet.social.app.im.group.catHouse.canBindList", ok("""{"list":[{"catHouseId":"c1","catHouseName":"橘子猫舍"}]}"""))
        gateway.answer("pet.social.app.im.group.catHouse.bind", ok("""{"success":true}"""))
        var houses: IMCanBindListResponse? = null
        var bound: IMDoBindHouseResponse? = null

        task.canBindHouseList("u1", "g1", { houses = it }, {})
        awaitMain { houses != null }
        task.doBindHouse("u1", "g1", houses!!.list!!.single().catHouseId!!, { bound = it }, {})
        awaitMain { bound != null }

        assertEquals(true, bound!!.success)
        val bind = gateway.server.requests.single { it.optString("action") == "pet.social.app.im.group.catHouse.bind" }
        assertEquals("c1", bind.optString("catHouseId"))
        assertEquals("g1", bind.optString("groupId"))
    }

    @Test
    fun leavingTheGroupRemovesItsConversation() {
        gateway.answer("pet.social.app.im.group.quit", ok("""{"success":true}"""))
        RongIMClient.getInstance().logout()
        connectIm("u1")
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "g2", "u9", TextMessage.obtain("hi"), 0, null)
        var left: Boolean? = null

        task.quitGroup("g2", "u1") { left = it }
        awaitMain { left != null }

        assertEquals(true, left)
        var conversations: List<Conversation>? = null
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(t: List<Conversation>) { conversations = t }
            override fun onError(code: RongIMClient.ErrorCode) {}
        })
        assertTrue(conversations!!.none { it.targetId == "g2" })
    }
}
