package io.rong.pet.task

import com.cytavel.networking.GatewayRule
import io.rong.imkit.conversation.ConversationRequestViewModel
import io.rong.pet.awaitMain
import io.rong.pet.net.entity.response.IMCreateGroupResponse
import io.rong.pet.ok
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GroupCreateAndNoticeTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun checkCreateGroupAnswersWhetherTheUserMay() {
        gateway.answer("pet.social.app.im.group.checkCreate", ok("""{"canCreate":false,"toast":"每人最多建3个群"}"""))
        var answer: IMCreateGroupResponse? = null

        PetChatTask(RuntimeEnvironment.getApplication()).checkCanCreateGroup("u1", { answer = it }, {})
        awaitMain { answer != null }

        assertEquals(false, answer!!.canCreate)
        assertEquals("每人最多建3个群", answer!!.toast)
        assertEquals("u1", gateway.server.requests.single().optString("userId"))
    }

    @Test
    fun aFailedCheckReportsTheServersMessage() {
        gateway.answer("pet.social.app.im.group.checkCreate", """{"code":1001,"msg":"账号异常"}""")
        var error: String? = null

        PetChatTask(RuntimeEnvironment.getApplication()).checkCanCreateGroup("u2", { }, { error = it })
        awaitMain { error != null }

        assertEquals("账号异常", error)
    }

    @Test
    fun groupNoticeStateTellsWhetherTheAnnouncementWasRead() {
        gateway.answer("pet.social.app.im.group.announcement.read", ok("""{"result":true}"""))
        val model = ConversationRequestViewModel()

        model.getGroupNoticeInfo("a1", "u1")
        awaitMain { model.isRead.value != null }

        assertEquals(true, model.isRead.value)
        assertEquals("a1", gateway.server.requests.single().optString("announcementId"))
    }
}
