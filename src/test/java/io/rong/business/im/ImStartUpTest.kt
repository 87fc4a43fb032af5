/*
 * Tests the IM start-up. ChatTask fetches an IM token from the gateway and connects with it, and
 * IMManager's autologinResult records whether that worked. Before each test, the IM client is
 * logged out and autologinResult is reset to null, so awaitMain can wait for it to turn non-null.
 * registerToken tells the test IM client which token belongs to which user, so a token that was
 * never registered makes the connect fail. Other tests check that the info providers fill the
 * user-info manager from gateway answers, and that the IM service answers the unread count through
 * the service manager.
 */
package io.rong.business.im

import com.cytavel.atlas.application.task.ChatTask
import com.cytavel.networking.GatewayRule
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.ServiceManager2
import io.rong.imkit.IMManager
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import io.rong.pet.awaitMain
import io.rong.pet.ok
import io.rong.pet.service.PetImService
import io.rong.pet.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImStartUpTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * This is a getter, so the application is read at each use rather than once when the test
     * instance is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedOut() {
        RongIMClient.getInstance().logout()
        IMManager.getInstance().autologinResult.value = null
    }

    @Test
    fun chatTaskConnectsWithTheTokenFromTheServer() {
        signIn("u1")
        // The token the gateway returns must also be registered with the IM client for the connect
        // to succeed.
        RongIMClient.registerToken("tok-u1", "u1")
        gateway.answer("pet.social.app.im.token.get", ok("""{"imToken":"tok-u1"}"""))

        ChatTask("pro", app).run()
        awaitMain { IMManager.getInstance().autologinResult.value != null }

        assertEquals(true, IMManager.getInstance().autologinResult.value)
        assertEquals("u1", RongIMClient.getInstance().currentUserId)
        // The token request carries the signed-in userId and a rongIMVersion field.
        val request = gateway.server.requests.single { it.optString("action") == "pet.social.app.im.token.get" }
        assertEquals("u1", request.optString("userId"))
        assertTrue(request.has("rongIMVersion"))
    }

    @Test
    fun aTokenTheImServerDidNotIssueLeavesTheImDisconnected() {
        signIn("u2")
        // "forged" is never registered, so the connect fails, autologinResult becomes false and no
        // current user is set.
        gateway.answer("pet.social.app.im.token.get", ok("""{"imToken":"forged"}"""))

        ChatTask("pro", app).run()
        awaitMain { IMManager.getInstance().autologinResult.value != null }

        assertEquals(false, IMManager.getInstance().autologinResult.value)
        assertNull(RongIMClient.getInstance().currentUserId)
    }

    @Test
    fun providersGiveTheImUsersGroupsAndMembersFromTheServer() {
        gateway.answer("pet.social.app.im.user.info", ok("""{"userId":"u7","name":"小橘","portraitUri":"https://img.example/u7.png"}"""))
        gateway.answer("pet.social.app.im.group.list", ok("""{"list":[{"groupId":"g7","groupName":"橘猫群","avatar":"https://img.example/g7.png"}]}"""))
        gateway.answer("pet.social.app.im.group.user.list", ok("""{"list":[{"userId":"u8","nickName":"阿花","roleType":1}]}"""))
        // Before any lookup, every lookup returns null; the values appear only once the gateway
        // answers have been fetched and stored.
        IMInfoProvider().init(app)
        val users = RongUserInfoManager.getInstance()

        assertNull(users.getUserInfo("u7"))
        assertNull(users.getGroupInfo("g7"))
        assertNull(users.getGroupUserInfo("g7", "u8"))
        // Members are fetched in one batch 300 ms after the last ask, so the wait asks no more until it has gone out.
        awaitMain { users.getUserInfo("u7") != null && users.getGroupInfo("g7") != null &&
            gateway.server.requests.any { it.optString("action") == "pet.social.app.im.group.user.list" } }
        // The member lookup is waited on separately, after the batched member request has gone
        // out.
        awaitMain { users.getGroupUserInfo("g7", "u8") != null }

        assertEquals("小橘", users.getUserInfo("u7")!!.name)
        assertEquals("橘猫群", users.getGroupInfo("g7")!!.name)
        assertEquals("阿花", users.getGroupUserInfo("g7", "u8")!!.nickname)
        // No gateway answer is registered for "__group_apply__", yet it resolves to a named user.
        assertEquals("群通知", users.getUserInfo("__group_apply__")!!.name)
    }

    @Test
    fun petImServiceRegistersTheImManagerThatAnswersTheUnreadCount() {
        // Connects as u3 and inserts one private message from u4, so the expected unread total is
        // 1.
        RongIMClient.registerToken("tok-u3", "u3")
        RongIMClient.getInstance().connect("tok-u3", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {}
            override fun onError(code: RongIMClient.ConnectionErrorCode) {}
        })
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "u4", "u4",
            TextMessage.obtain("喵"), 0, null)
        var answer: Pair<PetServiceResult, Any?>? = null

        PetImService.init()
        // The answer is asserted right after this call with no looper wait, so the callback must
        // run before routerInService returns.
        ServiceManager2.getService("PET_IM_SERVICE")!!.routerInService(IMManager.ACTION_TOTAL_UNREAD_COUNT, null,
            IPetRequestCallback { _, result, data -> answer = result to data })

        assertEquals(PetServiceResult.SUCCESS to 1, answer)
    }
}
