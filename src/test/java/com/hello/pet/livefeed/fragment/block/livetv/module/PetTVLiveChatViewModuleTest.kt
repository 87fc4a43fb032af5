/*
 * Checks that the TV room chat module appends a welcome message pushed as DATA_CHANGE_TV_WELCOME
 * to its chat list. The module is built on a ConstraintLayout content view of a page from
 * openPage, and its view is created by hand. The row count is taken before the push, so the test
 * does not depend on how many rows an empty room starts with.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.module.ModulePage
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.useLiveFeed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetTVLiveChatViewModuleTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun tearDown() = closePages()

    @Test
    fun theTVRoomsWelcomeJoinsTheChatList() {
        useLiveFeed()
        val activity = openPage()
        val container = ConstraintLayout(activity)
        activity.setContentView(container)
        val module = PetTVLiveChatViewModule(container, ModulePage(activity, BlockRoomData()))
        module.onViewCreated(container, null)
        val list = module.getView().findViewById<RecyclerView>(R.id.rv_chat)
        val before = list.adapter!!.itemCount

        val welcome = BlockChatMessageItemData().apply { messageType = 2; nickname = "放映厅"; message = "欢迎来到放映厅" }
        // The welcome is delivered like any other block data, with its own sub data type.
        module.resumeRefreshBlockData(welcome, PetRoomSubDataType.DATA_CHANGE_TV_WELCOME)
        // The welcome adds exactly one row.
        assertEquals(before + 1, list.adapter!!.itemCount)
    }
}
