/*
 * Tests the group pages reached from chat. One test opens the group home from a group
 * conversation, checks what it shows and joins the group, which finishes the page and starts the
 * chat for that group. Another checks that GroupHomePageViewModel sends no request while location
 * is disabled. The member picker, GroupUserSelectFragment, is tested with the shared four-member
 * answer in mode 0, where the owner comes first and members are listed under letter headers, and
 * in mode 1, where the owner is left out and rows can be picked. showPicker attaches the fragment
 * and returns its list, and rowTexts lays the list out so every row exists before reading it.
 */
package io.rong.pet.activity

import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import android.content.Intent
import com.cytavel.atlas.application.task.ChatTask
import com.cytavel.atlas.application.task.HLRouterTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.magiccube.findText
import com.hello.pet.R
import com.pet.chat.PetConversationActivity
import io.rong.imlib.RongIMClient
import io.rong.pet.awaitMain
import io.rong.pet.shownTexts
import io.rong.pet.signIn
import org.robolectric.RuntimeEnvironment
import io.rong.pet.ok
import io.rong.pet.net.entity.response.UserInfo
import io.rong.pet.vm.GroupHomePageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupHomeAndMemberPickTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Four members; u1 is the owner, marked by roleType 1.
     */
    private val members = ok("""{"list":[{"userId":"u2","nickName":"波波"},{"userId":"u1","nickName":"猫主","roleType":1},
        {"userId":"u3","nickName":"Ann"},{"userId":"u4","nickName":"3号"}]}""")

    @Test
    fun theConversationsGroupHomeShowsTheGroupAndJoinsIt() {
        val app = RuntimeEnvironment.getApplication()
        signIn("u1")
        RongIMClient.getInstance().logout()
        RongIMClient.registerToken("tok-u1", "u1")
        gateway.answer("pet.social.app.im.token.get", ok("""{"imToken":"tok-u1"}"""))
        gateway.answer("pet.social.app.im.group.homePage", ok("""{"groupId":"g1","groupName":"猫友群","desc":"一起养猫","ownerName":"猫主",
            "groupMemberCount":8,"inGroup":0}"""))
        gateway.answer("pet.social.app.im.group.join", ok("""{"success":true}"""))
        // ChatTask connects the IM client, and the two router tasks set up the routing that the
        // "群主页" tap and the join use to start their activities.
        ChatTask("pro", app).run()
        UriRouterTask(false, "pro").apply { setContext(app) }.run()
        HLRouterTask(app).run()
        awaitMain { RongIMClient.getInstance().currentUserId == "u1" }
        val chat = Robolectric.buildActivity(PetConversationActivity::class.java, Intent(app, PetConversationActivity::class.java)
            .putExtra("targetId", "g1").putExtra("ConversationType", "group")).setup().get()

        chat.window.decorView.findText("群主页")!!.performClick()
        awaitMain { shadowOf(chat).peekNextStartedActivity() != null }
        // The started intent is turned into a GroupHomeActivity by hand, because Robolectric
        // records started activities but does not launch them.
        val home = Robolectric.buildActivity(GroupHomeActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        // Every expected text comes from the homePage answer: name, member count 8, owner name and
        // description. The join button is shown because inGroup is 0.
        awaitMain { shownTexts(home.window.decorView).containsAll(listOf("猫友群", "8名成员", "群主：猫主", "一起养猫", "加入群聊")) }
        home.findViewById<View>(R.id.tv_group_home_join).performClick()
        awaitMain { home.isFinishing }

        val join = gateway.server.requests.single { it.optString("action") == "pet.social.app.im.group.join" }
        // The join request pairs the group with the signed-in user, and after it the home page
        // starts the conversation for g1.
        assertEquals("g1" to "u1", join.optString("groupId") to join.optString("userId"))
        assertEquals("g1", shadowOf(home).nextStartedActivity.getStringExtra("targetId"))
    }

    @Test
    fun groupHomeNeedingLocationWaitsWhileLocationIsOff() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val model = GroupHomePageViewModel()

        model.getHomePageInfo(activity, "g2", "u1")

        // With location disabled, curLatLngLiveData becomes true and no request reaches the
        // gateway.
        assertEquals(true, model.curLatLngLiveData.value)
        assertTrue(gateway.server.requests.isEmpty())
    }

    @Test
    fun memberListPutsTheOwnerFirstThenMembersByLetter() {
        gateway.answer("pet.social.app.im.group.user.detailList", members)
        val list = showPicker(GroupUserSelectFragment("g3", "u1", 0))

        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }

        // Mode 0 puts the owner's header and name first, then one letter header before each group
        // of names: Ann under A, 波波 under B, and 3号 under #.
        assertEquals(listOf("群主", "猫主", "A", "Ann", "B", "波波", "#", "3号"), rowTexts(list))
    }

    @Test
    fun pickingMembersLeavesTheOwnerOutAndReportsTheTickedOnes() {
        gateway.answer("pet.social.app.im.group.user.detailList", members)
        // Mode 1 lists only the three non-owner names, with no headers, so row 0 is Ann (u3).
        val fragment = GroupUserSelectFragment("g4", "u1", 1)
        var picked: List<UserInfo> = emptyList()
        val list = showPicker(fragment)
        // The listener is set after the fragment is shown but before the rows load, and tapping
        // row 0 reports only u3.
        fragment.setOnSelectUserInfosChange { picked = it }

        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        val rows = rowTexts(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(listOf("Ann", "波波", "3号"), rows)
        assertEquals(listOf("u3"), picked.map { it.userId })
    }

    @Test
    fun theMemberPickerComesBackForItsGroupWhenTheActivityIsRecreated() {
        gateway.answer("pet.social.app.im.group.user.detailList", members)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, GroupUserSelectFragment("g5", "u1", 1)).commitNow()

        // Recreating the activity brings the fragment back through the fragment manager; it
        // fetches again for the same group, so two requests are recorded, both for g5.
        controller.recreate()
        val fragment = controller.get().supportFragmentManager.fragments.single() as GroupUserSelectFragment
        val list = (fragment.view as android.view.ViewGroup).getChildAt(0) as RecyclerView
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals(listOf("Ann", "波波", "3号"), rowTexts(list))
        assertEquals(listOf("g5", "g5"), gateway.server.requests.map { it.optString("groupId") })
    }

    private fun showPicker(fragment: GroupUserSelectFragment): RecyclerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The list is expected to be the first child of the fragment's root view.
        val list = fragment.view!!.let { root -> (root as android.view.ViewGroup).getChildAt(0) as RecyclerView }
        return list
    }

    private fun rowTexts(list: RecyclerView): List<String> {
        // An exact 1080×4000 layout makes RecyclerView bind enough rows that every item in these
        // lists becomes a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Each row reads its header title view if it has one, and otherwise its name view.
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(com.hello.pet.R.id.tv_contact_title) ?: row.findViewById(com.hello.pet.R.id.tv_contact_name)).text.toString()
        }
    }
}
