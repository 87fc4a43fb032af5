/*
 * Tests the group chat entry module of a live room. The entry shows once the host forwards the
 * room as showGroupInfo data, and a tap sends the group home page request before the conversation
 * activity opens. show opens a page and adds only this module to a host fragment; setUp installs
 * the live feed and the router before each test. A room with no group gets the create prompt when
 * the host forwards show_group_chat_create data.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.useRouter
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.IMGroupInfo
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.pet.chat.PetConversationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetLiveGroupChatViewModuleTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        useLiveFeed()
        useRouter()
    }

    @After
    fun closeThePages() = closePages()

    private fun show(room: BlockRoomData): Pair<androidx.fragment.app.FragmentActivity, ModuleHostFragment> {
        val page = openPage()
        return page to showModules(room, page) { c, h -> listOf(PetLiveGroupChatViewModule(c, h)) }
    }

    @Test
    fun theRoomsGroupIsShownAndAMemberTapsIntoItsConversation() {
        val room = BlockRoomData(catHouseId = "h1", groupInfos = listOf(IMGroupInfo().apply { id = "g9"; groupName = "橘猫小分队" }))
        val (page, host) = show(room)
        // The live block hands every module the room it entered as "showGroupInfo".
        host.onUpdateData(PetModuleData().also { it.dataType = "showGroupInfo"; it.data = room })

        val entry = host.added.single().getView().findViewById<View>(R.id.ll_go_group_chat)
        assertEquals(View.VISIBLE, entry.visibility)
        // The avatar text is the first character of groupName.
        assertEquals("橘", host.added.single().getView().findViewById<TextView>(R.id.tv_group_avatar).text.toString())

        // The answer is set before the tap, since the tap sends the home page request; with
        // inGroup 1 the test expects the conversation to open.
        gateway.answer("pet.social.app.im.group.homePage", ok("""{"inGroup":1}"""))
        entry.performClick()
        var opened: Intent? = null
        // The activity starts only after the home page answer arrives, so the test polls
        // Robolectric's record of started activities; nextStartedActivity also removes the intent
        // it returns.
        waitUntil { opened = shadowOf(page).nextStartedActivity; opened != null }
        // The home page request names the room's group id.
        assertEquals("g9", gateway.requests("pet.social.app.im.group.homePage").single().getString("groupId"))
        assertEquals(PetConversationActivity::class.java.name, opened!!.component?.className)
        // The conversation is opened with the group id as its targetId extra.
        assertEquals("g9", opened!!.getStringExtra("targetId"))
    }

    @Test
    fun aRoomWithoutAGroupIsAskedToCreateOneWithATip() {
        val (_, host) = show(BlockRoomData(catHouseId = "h2"))
        host.onUpdateData(PetModuleData().also {
            it.dataType = "show_group_chat_create"
            it.data = BlockChatMessageItemData().apply { modalName = "group_create" }
        })
        // Runs the work posted on the main looper so the create layout and its tip are set before
        // the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, host.added.single().getView().findViewById<View>(R.id.include_create_group_chat).visibility)
        // The tip is found through the host's root view rather than the module's view.
        assertEquals("来创建你的猫屋专属群聊吧～", host.requireView().findViewById<TextView>(R.id.tv_msg_tip).text.toString())
    }
}
