package com.hello.pet.livefeed.fragment.block.livetv.module

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.IBlockDataService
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
class PetTVLiveChatViewModuleTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun tearDown() = closePages()

    /** The TV room page as its modules see it, showing [room]. */
    private class Page(private val activity: Activity, private val room: BlockRoomData) : IPetFlowContext {
        val root = FrameLayout(activity)
        override fun fetchIsDestroyView() = false
        override fun fetchBaseUbtMap() = HashMap<String, String>()
        override fun fetchCurrentBlockPosition(): Int? = 0
        override fun fetchAdSource(): String? = "homepage_recfeeds"
        override fun fetchActivity(): Activity? = activity
        override fun fetchContext(): Context? = activity
        override fun fetchBlockDataService(): IBlockDataService? = null
        override fun fetchTabIndex(): Int? = 0
        override fun fetchBlockPosition() = 0
        override fun fetchRootView() = root
        override fun fetchCurrentBlockData(): BlockRoomData? = room
        override fun isSingleActivity(): Boolean? = false
        override fun isCurrentBlockPosition() = true
    }

    @Test
    fun theTVRoomsWelcomeJoinsTheChatList() {
        useLiveFeed()
        val activity = openPage()
        val container = ConstraintLayout(activity)
        activity.setContentView(container)
        val module = PetTVLiveChatViewModule(container, Page(activity, BlockRoomData()))
        module.onViewCreated(container, null)
        val list = module.getView().findViewById<RecyclerView>(R.id.rv_chat)
        val before = list.adapter!!.itemCount

        val welcome = BlockChatMessageItemData().apply { messageType = 2; nickname = "放映厅"; message = "欢迎来到放映厅" }
        module.resumeRefreshBlockData(welcome, PetRoomSubDataType.DATA_CHANGE_TV_WELCOME)
        assertEquals(before + 1, list.adapter!!.itemCount)
    }
}
