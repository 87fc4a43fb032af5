/*
 * Robolectric tests of a group's settings: the owner opens the group page by its route and
 * dissolves the group, a failed dissolve is retried, a cat house is bound, and a group is left.
 * Each test scripts the gateway's answer per action name, drives the page or a PetChatTask, and
 * waits with awaitMain until a view or callback shows the result. It then checks the requests the
 * gateway recorded. ClickThrottle's static throttle is shared by all tests, so it is cleared
 * before each one.
 */
package io.rong.pet.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.atlas.application.task.HLRouterTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.library.lego.click.ClickThrottle
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import io.rong.pet.awaitMain
import io.rong.pet.connectIm
import io.rong.pet.net.entity.response.IMCanBindListResponse
import io.rong.pet.net.entity.response.IMDoBindHouseResponse
import io.rong.pet.ok
import io.rong.pet.shownTexts
import io.rong.pet.signIn
import io.rong.pet.task.PetChatTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GroupSettingsTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * This is a getter, not a stored value, so each read builds a new PetChatTask; the two calls
     * in the bind test go through two instances.
     */
    private val task get() = PetChatTask(RuntimeEnvironment.getApplication())

    /** Each test is a fresh start: no tap of an earlier test (on a clock that restarts) holds the throttle. */
    @Before
    fun freshStart() {
        // setLong with a null receiver works because lastRun is static, and isAccessible lets the
        // field be written even if it is not public.
        ClickThrottle::class.java.getDeclaredField("lastRun").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** The owner u1 opens the settings of the group g1 by its route, as the chat page does. */
    private fun openSettingsAsOwner(): GroupConversationDetailActivity {
        signIn("u1")
        // Both answers must be in place before the page starts, because the page is awaited below
        // until the group name and both nicknames appear.
        gateway.answer("pet.social.app.im.group.homePage", ok("""{"groupId":"g1","groupName":"橘猫群","ownerId":"u1","ownerName":"猫主",
            "groupMemberCount":2,"inGroup":1}"""))
        gateway.answer("pet.social.app.im.group.user.detailList", ok("""{"list":[{"userId":"u1","nickName":"猫主","roleType":1},
            {"userId":"u2","nickName":"波波"}]}"""))
        UriRouterTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
        HLRouterTask(RuntimeEnvironment.getApplication()).run()
        // Robolectric records the intent this activity starts instead of launching it, so the page
        // is built from that intent below.
        val chat = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        HelloRouter.buildPathRequest(chat, "/pet/chat/detail").putExtra("groupId", "g1").putExtra("GROUP_IS_OWNER", true).start()
        // The route may start the page after the call returns, so this waits until an intent is
        // recorded; peek leaves the intent for nextStartedActivity to take with its groupId and
        // GROUP_IS_OWNER extras.
        awaitMain { shadowOf(chat).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(GroupConversationDetailActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        awaitMain { shownTexts(page.window.decorView).containsAll(listOf("橘猫群", "猫主", "波波")) }
        return page
    }

    @Test
    fun ownerOpensTheSettingsByRouteSeesTheMembersAndDissolvesTheGroup() {
        gateway.answer("pet.social.app.im.group.dissolve", ok("""{"success":true}"""))
        val page = openSettingsAsOwner()

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_group_dissolve).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_quit_group).visibility)
        page.findViewById<View>(R.id.ll_group_dissolve).performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_bottom_sheet_confirm).performClick()
        awaitMain { page.isFinishing }

        // Dissolving also closes the page with RESULT_QUIT_GROUP_OK, and single fails if the
        // dissolve request was sent more than once.
        assertEquals(GroupConversationDetailActivity.RESULT_QUIT_GROUP_OK, shadowOf(page).resultCode)
        val dissolve = gateway.server.requests.single { it.optString("action") == "pet.social.app.im.group.dissolve" }
        assertEquals("g1", dissolve.optString("groupId"))
        assertEquals("1", dissolve.optString("operatorType"))
    }

    @Test
    fun aDissolveRetriedAfterAFailedOneShowsNoSecondFailureAndClosesThePage() {
        gateway.answer("pet.social.app.im.group.dissolve", ok("""{"success":false}"""))
        val page = openSettingsAsOwner()
        page.findViewById<View>(R.id.ll_group_dissolve).performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val confirm = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_bottom_sheet_confirm)
        confirm.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "解散失败" }
        // The toasts are counted after the failure, so the final check sees whether the retry
        // added any.
        val toasts = ShadowToast.shownToastCount()

        // The test relies on this answer replacing the earlier one, so the retry through the same
        // confirm button succeeds.
        gateway.answer("pet.social.app.im.group.dissolve", ok("""{"success":true}"""))
        confirm.performClick()
        awaitMain { page.isFinishing }
        // Equal counts mean the successful retry showed no toast at all: neither the failure text
        // again nor any other.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun ownerBindsOneOfTheCatHousesHeMayBind() {
        gateway.answer("pet.social.app.im.group.catHouse.canBindList", ok("""{"list":[{"catHouseId":"c1","catHouseName":"橘子猫舍"}]}"""))
        gateway.answer("pet.social.app.im.group.catHouse.bind", ok("""{"success":true}"""))
        var houses: IMCanBindListResponse? = null
        var bound: IMDoBindHouseResponse? = null

        // The failure callbacks do nothing, so a failed request shows only as the wait below never
        // being met.
        task.canBindHouseList("u1", "g1", { houses = it }, {})
        awaitMain { houses != null }
        // The house id taken from the list answer, "c1", must reach the bind request unchanged.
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
        // An incoming message from u9 in group g2 creates the conversation that leaving must
        // remove.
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
        // conversations!! throws if getConversationList has not called back by this point, so this
        // check expects the callback to have run already.
        assertTrue(conversations!!.none { it.targetId == "g2" })
    }
}
