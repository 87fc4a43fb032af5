/*
 * Adapts the live chat module to a TV screening room: it loads chat history when the view is
 * created and again on each resume, and appends welcome messages that arrive as block data
 * updates. Every loaded or handled message gets the current block's localBlockId and tvDetail
 * name. The refreshType flag links realOnResume to the history callback. The flag decides whether
 * the adapter's list is replaced or prepended to. Results are applied on the UI thread through
 * activity.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveChatViewModule
import com.cytavel.publicbundle.logger.EasyBikeLog

class PetTVLiveChatViewModule constructor(
    container: ViewGroup,
    iPetFlowView: IPetFlowContext
) : PetLiveChatViewModule(container, iPetFlowView) {


    /**
     * Set only by realOnResume; the next successful history load then replaces the adapter's
     * messages instead of prepending them, and resets the flag to false.
     */
    private var refreshType = false
    override fun initView() {
        super.initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadHistoryMsgMore()
    }

    override fun realOnResume() {
        super.realOnResume()
        EasyBikeLog.debug("刷新历史消息", "realOnResume")
        // The block's messageList is cleared and refreshType is set before the reload, so that the
        // callback sees the flag and swaps in a fresh list.
        fetchCurrentBlockData()?.run {
            this.messageList?.clear()
        }
        refreshType = true
        loadHistoryMsgMore()
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        when (petModuleData.dataType) {
            "change_screen_orientation" -> {
                // Rebinds every row 500 ms after an orientation change; this applies to no other
                // notify type.
                rvChat?.postDelayed(
                    {
                        petLiveChatAdapter.notifyDataSetChanged()
                    }, 500
                )
            }
        }
    }

    /**
     * Only a SUCCESS state changes anything; other states are ignored. If activity is null,
     * runOnUiThread is skipped and the result is dropped.
     */
    override fun loadHistoryMsgMore() {
        fetchDataService()?.loadChatMessages(
            fetchCurrentBlockData()
        ) { state: PetLoadingState, datas: List<BlockChatMessageItemData>? ->
            activity?.runOnUiThread {
                if (state == PetLoadingState.SUCCESS) {
                    datas?.run {
                        forEach {
                            // catHouseId always gets overwritten, falling back to an empty string.
                            // liveRoomId is filled only when it is empty, so an id sent by the
                            // server is kept.
                            it.catHouseId = fetchCurrentBlockData()?.localBlockId ?: ""
                            if (TextUtils.isEmpty(it.liveRoomId)) {
                                it.liveRoomId = fetchCurrentBlockData()?.localBlockId ?: ""
                            }
                            // Falls back to an empty string when the block, its tvDetail or the
                            // name is null.
                            it.catHouseName = fetchCurrentBlockData()?.run {
                                this.tvDetail?.name ?: ""
                            } ?: ""
                            EasyBikeLog.debug("刷新历史消息", it.message)
                        }
                    }
                    if (refreshType) {
                        petLiveChatAdapter.replaceMessages(
                            filterChatMsgList(
                                datas
                            )
                        )
                        refreshType = false
                    } else {
                        petLiveChatAdapter.prependMessages(
                            filterChatMsgList(
                                datas
                            )
                        )
                    }
                }
            }

        }
    }

    /**
     * An empty override suppresses the parent's room-entry animation.
     */
    override fun runEnterLiveAnim() {
        //屏蔽进房动画
    }

    override fun fetchModuleName(): String {
        return PetTVLiveChatViewModule::class.java.simpleName
    }

    override fun resumeRefreshBlockData(
        data: Any?,
        type: PetRoomSubDataType
    ) {
        super.resumeRefreshBlockData(data, type)
        EasyBikeLog.debug(
            "放映厅消息",
            "${JSON.toJSONString(data)}---$type"
        )
        when (type) {
            PetRoomSubDataType.DATA_CHANGE_TV_WELCOME -> {
                //放映厅欢迎消息
                val rawData = data as? BlockChatMessageItemData
                rawData?.run {
                    // Read before appending. A value of false means the list is already at the
                    // bottom, so it scrolls to the new last item. For example, with 10 rows it
                    // would scroll to index 10. If the user has scrolled up, or rvChat is null, no
                    // scroll happens.
                    val canScrollDown = rvChat?.canScrollVertically(1)
                    petLiveChatAdapter.appendMessages(filterChatMsgList(arrayListOf(this)), false)
                    if (petLiveChatAdapter.itemCount - 1 >= 0 && canScrollDown == false
                    ) {
                        rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
                    }
                }
            }
            else -> {}
        }
    }

    override fun fetchModuleType(): String {
        return "TV_live_chat_type"
    }


    /**
     * Stamps a live message the same way as history items. liveRoomId here takes localBlockId
     * without the empty-string fallback.
     */
    override fun handlerMsg(data: BlockChatMessageItemData?) {
        super.handlerMsg(data)
        data?.run {
            this.catHouseName =
                fetchCurrentBlockData()?.tvDetail?.name ?: ""
        }
        if (TextUtils.isEmpty(data?.liveRoomId)) {
            data?.liveRoomId = fetchCurrentBlockData()?.localBlockId
        }
        data?.catHouseId = fetchCurrentBlockData()?.localBlockId ?: ""
    }

}
