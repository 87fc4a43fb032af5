/*
 * Binds PetLiveChatAdapter to a RecyclerView in a page opened by openPage and checks which view
 * holder and text each message type gets. message() builds chat items from a type, a nickname and
 * a text, plus an optional block for extra fields such as feed count, gift number, action or
 * business type. The list is measured and laid out at a fixed size so that every row is bound
 * before it is read.
 */
package com.hello.pet.livefeed.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockChatMsgAction
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.useLiveFeed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetLiveChatAdapterTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun tearDown() = closePages()

    /**
     * The trailing block runs last, so it can add fields or override the three set before it.
     */
    private fun message(type: Int, name: String, text: String, more: BlockChatMessageItemData.() -> Unit = {}) =
        BlockChatMessageItemData().apply {
            messageType = type
            nickname = name
            message = text
            more()
        }

    @Test
    fun eachMessageTypeIsShownByItsRow() {
        useLiveFeed()
        val activity = openPage()
        // The list becomes the page's content view, which gives it an attached parent for layout.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = PetLiveChatAdapter(activity, listOf(
            message(1, "Tom", "hello") { feedCount = 1500 },
            message(15, "Ann", "送出小鱼干") { giftNum = 3 },
            message(17, "Host", "欢迎来到直播间"),
            message(13, "系统", "猫猫吃饱了") { action = BlockChatMsgAction().apply { buttonText = "去看看" } },
            message(2, "Mia", "房间公告") { businessType = 10; liveRoomId = "room9" }
        ))
        // Measuring and laying out at 1080×1920 binds all five rows without waiting for a frame.
        // findViewHolderForAdapterPosition returns null for rows that were not laid out, hence the
        // !! in row().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!

        // Text: its feed count as a tag ("1.5K"), then "nickname: message".
        val text = row(0)
        assertTrue(text is ChatViewHolder && text.isBlockType())
        // A feed count of 1500 becomes the tag 1.5K ahead of "Tom: hello", and the expected text
        // ends with two spaces.
        assertEquals("1.5KTom: hello  ", text.itemView.findViewById<TextView>(R.id.tv_msg).text.toString())
        // Gift: the sender, the message, the gift and its count.
        val gift = row(1) as LiveChatGiftViewHolder
        // giftNum 3 appears as "x3" after the word gift.
        assertEquals("Ann: 送出小鱼干 gift x3", gift.giftMsgView!!.text.toString())
        // Anchor entering: the anchor's name tag before the welcome line.
        val anchor = row(2) as LiveChatAnchorEnterMsgViewHolder
        assertEquals("Host欢迎来到直播间", anchor.itemView.findViewById<TextView>(R.id.tv_msg).text.toString())
        // Notice with an action: the broadcast row with its button, the plain text hidden.
        val notice = row(3) as ChatViewHolder
        // With an action set, the type-13 row hides the plain text and fills the broadcast views
        // with the nickname plus a colon, the message and the action's button text.
        assertEquals(View.GONE, notice.itemView.findViewById<View>(R.id.tv_msg).visibility)
        assertEquals(View.VISIBLE, notice.itemView.findViewById<View>(R.id.tv_msg_action).visibility)
        assertEquals("系统: ", notice.itemView.findViewById<TextView>(R.id.iv_msg_broadcast_type_text).text.toString())
        assertEquals("猫猫吃饱了", notice.itemView.findViewById<TextView>(R.id.iv_msg_broadcast_content0).text.toString())
        assertEquals("去看看", notice.itemView.findViewById<Button>(R.id.iv_msg_broadcast_action_btn).text.toString())
        // A live room's business message shows as an anchor line.
        val business = row(4) as LiveChatAnchorEnterMsgViewHolder
        // Type 2 with businessType 10 and a liveRoomId gets the anchor holder, which joins
        // nickname and message with no separator.
        assertEquals("Mia房间公告", business.itemView.findViewById<TextView>(R.id.tv_msg).text.toString())
    }
}
