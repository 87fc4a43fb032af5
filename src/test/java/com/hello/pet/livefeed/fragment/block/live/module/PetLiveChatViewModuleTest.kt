/*
 * Checks that the live room chat module fills its RecyclerView from the room's message list,
 * appends a message pushed as USER_CHAT_DATA, and rebuilds the list when the room data changes.
 * The module is built directly on a ConstraintLayout set as the page's content, with ModulePage
 * wrapping the activity and room, and onViewCreated is called by hand instead of through a
 * fragment.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.useLiveFeed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetLiveChatViewModuleTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun tearDown() = closePages()

    /**
     * Every message in this test has messageType 2; nickname and message make up the row's text.
     */
    private fun chat(name: String, text: String) = BlockChatMessageItemData().apply {
        messageType = 2
        nickname = name
        message = text
    }

    @Test
    fun theRoomsMessagesAndItsNewOnesFillTheChatList() {
        useLiveFeed()
        val activity = openPage()
        val room = BlockRoomData().apply { messageList = arrayListOf(chat("Tom", "早上好"), chat("Ann", "开饭啦")) }
        val container = ConstraintLayout(activity)
        activity.setContentView(container)
        val module = PetLiveChatViewModule(container, ModulePage(activity, room))
        module.onViewCreated(container, null)
        val list = module.getView().findViewById<RecyclerView>(R.id.rv_chat)
        assertEquals(2, list.adapter!!.itemCount)

        // A pushed chat message is appended to the current rows: two rows become three.
        module.resumeRefreshBlockData(chat("Mia", "来了来了"), PetRoomSubDataType.USER_CHAT_DATA)
        assertEquals(3, list.adapter!!.itemCount)

        // The room's data changed: the list shows the room's messages again.
        room.messageList = arrayListOf(chat("Bob", "晚安"))
        // DATA_CHANGE rereads room.messageList and drops the pushed row as well: three rows become
        // one.
        module.resumeRefreshBlockData(room, PetRoomSubDataType.DATA_CHANGE)
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows; without
        // it findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row joins the nickname and the message with a colon and a space, and ends with two
        // spaces.
        assertEquals("Bob: 晚安  ", row.findViewById<android.widget.TextView>(R.id.tv_msg).text.toString())
    }
}
