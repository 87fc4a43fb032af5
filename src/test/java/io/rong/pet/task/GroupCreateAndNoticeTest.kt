/*
 * Robolectric tests of PetChatTask's create-group check, of the announcement read state in
 * ConversationRequestViewModel, and of a member refresh repeated soon after the first. Each test
 * scripts the gateway's answer per action and waits with awaitMain until a callback, a LiveData
 * value or a database read shows the result. It then checks the requests the gateway recorded.
 */
package io.rong.pet.task

import android.os.Looper
import com.cytavel.networking.GatewayRule
import io.rong.business.db.DBManager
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.job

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
        // single also asserts that exactly one request was sent.
        assertEquals("u1", gateway.server.requests.single().optString("userId"))
    }

    @Test
    fun aFailedCheckReportsTheServersMessage() {
        // This body is sent without ok(), so it carries an error code, and its msg must reach the
        // failure callback as it stands.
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

    @Test
    fun aMemberRefreshRepeatedWithinASecondKeepsTheGroupsStoredMembers() {
        gateway.answer("pet.social.app.im.group.user.list", ok("""{"list":[{"userId":"u2","nickName":"波波"}]}"""))
        val app = RuntimeEnvironment.getApplication()
        val task = PetChatTask(app)
        // This lambda reads the stored members of g5 afresh from the database on each call.
        val members = { DBManager.getInstance(app).groupMemberDao.getGroupMemberListSync("g5").map { it.userId } }
        task.refreshGroupUserList("g5", "u2")
        awaitMain { members() == listOf("u2") }

        task.refreshGroupUserList("g5", "u2")
        // This moves the main looper's clock on by 300 ms, so any delayed step of the second
        // refresh can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // This waits until the task's coroutine job has no child left, so any request the second
        // refresh might send is counted below.
        awaitMain { task.coroutineContext.job.children.none() }
        assertEquals(1, gateway.server.requests.size)
        assertEquals(listOf("u2"), members())
    }
}
