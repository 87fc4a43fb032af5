/*
 * Drives the live room chat panel: it inflates the chat layout into the container, binds a
 * PetLiveChatAdapter to the chat RecyclerView, and feeds it messages from the data service and
 * from room sub-data pushes. Batches bound for the adapter pass through filterChatMsgList, so a
 * filter set with setChatMsgFilter applies to the initial list, history pages, pushed messages and
 * full replacements, though the intro message and business messages are added directly. A second
 * path queues user-enter events in enterNameList and plays them one at a time as a slide-in
 * banner, with isRunningEnterAnim marking whether a banner is on screen. initView must run before
 * any data callback, because the lateinit adapter is created there. Subclasses adjust behaviour
 * through fetchModuleType, handlerMsg and loadHistoryMsgMore.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.ObjectAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetLiveChatAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.msg.PendingMessage
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.cytavel.publicbundle.logger.EasyBikeLog as AppLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig
import com.cytavel.support.view.anim.ViewAnimUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//聊天模块
open class PetLiveChatViewModule(
    container: ViewGroup,
    iPetFlowView: IPetFlowContext
) : PetBaseViewModule(container, iPetFlowView) {

    // 聊天列表
    protected var rvChat: RecyclerviewAtViewPager2? = null
    /**
     * Created in initChatAdapter during initView; touching it before then throws because it is
     * lateinit.
     */
    protected lateinit var petLiveChatAdapter: PetLiveChatAdapter
    private var anchorSystemMsg: BlockChatMessageItemData? = null
    private var petEnterBg: View? = null

    private var llEnterLive: LinearLayout? = null
    private var llEnterLiveLeft: RelativeLayout? = null
    private var petGradeLiveL: ImageView? = null
    private var petGradeLiveR: ImageView? = null
    private var tEnterName: TextView? = null
    private var petNameTxt: TextView? = null
    /**
     * FIFO queue of enter events waiting for the banner; the head entry is the one being shown and
     * is removed only when its animation ends or it is skipped.
     */
    private val enterNameList by lazy { mutableListOf<BlockChatMessageItemData>() }
    /**
     * Set from the moment a banner starts until its exit completes; while it is set, new enter
     * events are only queued.
     */
    private var isRunningEnterAnim = false
    /**
     * Keeps the intro message to one per visible session; realOnPause clears it so the intro can
     * be posted again after the page returns.
     */
    private var hasSendWelcomeMsg = false
    /**
     * Optional filter applied to message lists before they reach the adapter; null means lists
     * pass through unchanged.
     */
    private var filterCallback: ((list: List<BlockChatMessageItemData>?) -> List<BlockChatMessageItemData>?)? = null

    /**
     * Returns the filter's result when one is set, otherwise the input list as is, including null.
     */
    protected fun filterChatMsgList(list: List<BlockChatMessageItemData>?): List<BlockChatMessageItemData>? {
        filterCallback?.let {
            return it(list)
        }
        return list
    }

    /**
     * Replaces any earlier filter; it only affects lists processed afterwards, so setting it after
     * initView leaves the initial list unfiltered.
     */
    fun setChatMsgFilter(callback: (list: List<BlockChatMessageItemData>?) -> List<BlockChatMessageItemData>?) {
        filterCallback = callback
    }


    override fun initView() {
        val inflate = LayoutInflater.from(context)
            .inflate(
                fetchContentViewLayoutId(),
                null
            )
        view = inflate
        // Inflating without a parent drops the root's layout params, so match-parent
        // ConstraintLayout params are set before the view is added.
        this.view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(view)
        rvChat = inflate.findViewById(R.id.rv_chat)
        llEnterLive = inflate.findViewById(R.id.ll_enter_live)
        tEnterName = inflate.findViewById(R.id.tv_enter_name)
        petEnterBg = inflate.findViewById(R.id.pet_enter_bg)
        petNameTxt = inflate.findViewById(R.id.petNameTxt)
        llEnterLiveLeft = inflate.findViewById(R.id.ll_enter_live_left)
        petGradeLiveL = inflate.findViewById(R.id.pet_grade_live_l)
        petGradeLiveR = inflate.findViewById(R.id.pet_grade_live_r)
        // Runs last because the adapter setup needs rvChat already looked up.
        initChatAdapter()
    }

    override fun fetchModuleName(): String {
        return PetLiveChatViewModule::class.java.simpleName
    }

    protected open fun fetchModuleType(): String? {
        return null
    }

    /**
     * 初始化聊天列表
     */
    private fun initChatAdapter() {
        // The adapter is seeded with the current block's message list, passed through the filter.
        petLiveChatAdapter = PetLiveChatAdapter(
            activity,
            filterChatMsgList(fetchCurrentBlockData()?.messageList)
        )
        petLiveChatAdapter.setSourceTag(fetchCurrentBlockData()?.catHouseName)
        petLiveChatAdapter.setAdSource(iPetFlowView.fetchAdSource())
        petLiveChatAdapter.setDataService(fetchDataService())
        petLiveChatAdapter.setRecyclerView(rvChat)
        petLiveChatAdapter.setChatType(fetchModuleType())
        petLiveChatAdapter.setTvMode(fetchCurrentBlockData()?.isTVLiveRoom)
        val layoutManager = LinearLayoutManager(activity)
        // TV rooms stack items from the bottom so a short list sits at the lower edge.
        if (fetchCurrentBlockData()?.isTVLiveRoom == true) {
            // 从底部开始
            layoutManager.stackFromEnd = true
        }
        rvChat?.layoutManager = layoutManager
        rvChat?.adapter = petLiveChatAdapter
        rvChat?.adapter?.notifyDataSetChanged()
        rvChat?.setFadingEdgeLength(300)
        rvChat?.setPositionInBlockList(iPetFlowView.fetchBlockPosition())
        // Block count from the data service, 0 when unavailable; e.g. 5 blocks makes the last
        // index 4.
        var index = fetchDataService()?.getBlockRoomDataList()?.size ?: 0
        rvChat?.setLastPositionInBlockList(index - 1)
        // Opens at the newest message, which is the last adapter item.
        rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
        rvChat?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A negative direction tests upward scrolling; once the list settles and
                    // cannot move further up, the user is at the oldest loaded message and an
                    // older page is requested.
                    if (!rvChat!!.canScrollVertically(-50)) {
                        loadHistoryMsgMore()
                    }
                }
            }
        })
    }


    /**
     * The result is switched to the UI thread before touching the adapter; only a SUCCESS state
     * prepends the filtered page above existing messages, and other states are ignored.
     */
    open fun loadHistoryMsgMore() {
        fetchDataService()?.loadChatMessages(
            fetchCurrentBlockData()
        ) { loadingState: PetLoadingState, list: List<BlockChatMessageItemData>? ->
            activity?.runOnUiThread {
                if (loadingState == PetLoadingState.SUCCESS) {
                    petLiveChatAdapter.prependMessages(filterChatMsgList(list))
                }
            }
        }
    }

    /**
     * 加载进入房间动画
     */
    protected open fun runEnterLiveAnim() {
        // Returns before touching the queue when the banner views are absent, so the queued
        // entries stay.
        if (llEnterLive == null || tEnterName == null) {
            return
        }
        // Callers only reach this with a non-empty queue; the head entry stays queued until its
        // banner leaves.
        val data = enterNameList[0]
        val enterName = data.nickname
        val userOpenId = data.userId
        // The current user's id is read from shared preferences, falling back to an empty string.
        val userShare = context.let { SharedPrefs.getInstance(context, "sp_miaowa_shareinfo") }
        val currentMiaowaId = userShare?.getString("key_miaowa_id") ?: ""

        // 当前用户自己进入且没有勋章等级时跳过
        if (PetRouterConfig.isIsHideEnterMessage && userOpenId == currentMiaowaId) {
            // A missing medal counts as level 0; such an entry is dropped and the next queued one
            // is tried at once, with no animation.
            if (data.catMedal?.medalLevel ?: 0 == 0) {
                enterNameList.removeAt(0)
                if (enterNameList.size > 0) {
                    runEnterLiveAnim()
                }
                return
            }
        }
        val catMedal = data.catMedal
        // Without a medal the side badge is hidden and the plain background used; with one, the
        // nameplate background is drawn at alpha 150 of 255.
        if (catMedal == null) {
            llEnterLiveLeft?.visibility = View.GONE
            llEnterLive?.setBackgroundResource(R.drawable.pet_live_message_enter_live_bg)
        } else {
            llEnterLiveLeft?.visibility = View.VISIBLE
            llEnterLive?.setBackgroundResource(R.drawable.pet_live_room_nameplate_bg)
            llEnterLive?.background?.alpha = 150
            var name = catMedal.catName
            // Names longer than four characters are cut to four plus an ellipsis, e.g. a
            // six-character name shows its first four characters then "...".
            if (name != null && name.length > 4) {
                name = name.subSequence(0, 4).toString() + "..."
                petNameTxt!!.text = name
            } else {
                petNameTxt!!.text = name
            }
            Glide.with(context).load(catMedal.medalImage).into(petGradeLiveL!!)
            Glide.with(context).load(catMedal.medalLevelImage).into(petGradeLiveR!!)
        }
        this.isRunningEnterAnim = true
        tEnterName?.text = enterName
        llEnterLive?.visibility = View.VISIBLE
        // Before the first layout the width is 0, so the view is measured unconstrained to get its
        // natural width; the extra 40 puts it fully off the left edge, e.g. a width of 300 gives a
        // start offset of -340.
        var width = (llEnterLive!!.width + 40).toFloat() // 组件本身的宽度 + 左侧剩余的宽度
        if (llEnterLive!!.width == 0) {
            llEnterLive!!.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            width = (llEnterLive!!.measuredWidth + 40).toFloat()
        }

        // Slides the banner from -width to its resting position over 800 ms.
        val showAnim = ObjectAnimator.ofFloat(llEnterLive, "translationX", -width, 0f)
        showAnim.duration = 800
        showAnim.start()
        // Sets the global hide flag once a banner has played, so later enter events of the current
        // user without a medal are skipped by the check above.
        PetRouterConfig.setIsHideEnterMessage(true)

        // Timeline: 2500 ms after the slide-in starts, a 500 ms slide-out to the left by the full
        // screen width begins, and 500 ms after that the banner is hidden and the queue advances.
        llEnterLive?.postDelayed(
            {
                llEnterLive?.let {
                    ObjectAnimator.ofFloat(
                        it,
                        "translationX",
                        0f,
                        (-ScreenUtils.getScreenWidth(context)).toFloat()
                    )
                        .setDuration(500)
                        .start()

                    llEnterLive?.postDelayed(
                        {
                            // If the page's view was destroyed in the meantime, nothing is reset,
                            // so the queue and running flag keep their values.
                            if (iPetFlowView.fetchIsDestroyView()) {
                                return@postDelayed
                            }
                            llEnterLive?.visibility = View.GONE
                            petEnterBg?.visibility = View.GONE
                            this.isRunningEnterAnim = false
                            // Removing the head only here keeps the shown entry at index 0 for the
                            // whole animation.
                            enterNameList.removeAt(0)

                            if (enterNameList.size > 0) {
                                runEnterLiveAnim()
                            }
                        },
                        500
                    )
                }
            },
            2500
        )
    }

    /**
     * Dispatches on the notification's string dataType; types not listed have no effect beyond the
     * base handling.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        val moduleDataType = petModuleData.dataType
        if (moduleDataType == "onMsgMediaInfoChanged" && petModuleData.data is PendingMessage) {
            petLiveChatAdapter.applyMediaUpdate(petModuleData.data as PendingMessage)
        } else if (moduleDataType == "current_page_is_guard_live") { // 守护直播间
            petLiveChatAdapter.setGiftMode(true)
        } else if (moduleDataType == "user_enter_anchor_room_message") {
            // Once the welcome step ran in this visit, further notifications of this type are
            // ignored.
            if (hasSendWelcomeMsg) {
                return
            }

            val map = petModuleData.extraData
            val isLoadMsg = map?.get("loadMsg")

            // An extra loadMsg equal to "true" loads a history page instead of posting the intro;
            // this branch leaves hasSendWelcomeMsg unchanged, so a later notification can still
            // post the intro.
            if (isLoadMsg == "true") {
                fetchDataService()?.loadChatMessages(
                    fetchCurrentBlockData()
                ) { loadingState: PetLoadingState, list: List<BlockChatMessageItemData>? ->
                    activity?.runOnUiThread {
                        if (loadingState == PetLoadingState.SUCCESS) {
                            petLiveChatAdapter.prependMessages(filterChatMsgList(list))
                        }
                    }
                }
            } else {
                appendLiveIntroduceMsg()
            }
        } else if (moduleDataType == "change_anchor_live_small_full_window") {
            petLiveChatAdapter.removeAnchorEnterMessages()
        } else if (moduleDataType == "pet.ec.live.finish.notify") {
            ViewAnimUtil.hideView(view)
        } else if (moduleDataType == "PET_LIVE_CHAT_MARGIN_FROM_CLAW_MARK") {
            // Posted to the container so the margin is applied after pending layout work; a
            // non-Int payload becomes a right margin of 0, and the cast throws if the container's
            // params are not ConstraintLayout params.
            container.post {
                val layoutParams = (container.layoutParams as ConstraintLayout.LayoutParams)
                val margin = petModuleData.data as? Int
                AppLog.debug("margin","margin = $margin")
                layoutParams.setMargins(0, 0, margin ?: 0, 0)
                container.layoutParams = layoutParams
            }
        }
    }

    private fun appendLiveIntroduceMsg() {
        if (hasSendWelcomeMsg) {
            return
        }
        // The flag is checked again inside the coroutine because several launches can be queued on
        // the main dispatcher before the first runs; only the first sets the flag and posts.
        GlobalScope.launch(Dispatchers.Main) {
            if (hasSendWelcomeMsg) {
                return@launch
            }
            hasSendWelcomeMsg = true
            val data = fetchCurrentBlockData()
            val introduceMessage = data?.tcpAnchorData?.introduceMessage
            // Builds a local intro message from the anchor's introduce data, with empty strings
            // for any missing field.
            val anchorEnterMessage = BlockChatMessageItemData()
            anchorEnterMessage.message = introduceMessage?.message ?: ""
            anchorEnterMessage.type = 101
            anchorEnterMessage.avatar = introduceMessage?.avatar ?: ""
            anchorEnterMessage.nickname = introduceMessage?.nickname ?: ""
            anchorEnterMessage.id = introduceMessage?.id ?: ""
            anchorEnterMessage.messageType = 17
            anchorEnterMessage.isAnchorEnterMsg = true
            val messageItemList = arrayListOf<BlockChatMessageItemData>()
            messageItemList.add(anchorEnterMessage)
            petLiveChatAdapter.appendMessages(
                messageItemList, null
            )
            // canScrollVertically(1) is false when the list is at the bottom, and null when rvChat
            // is null, in which case nothing scrolls; only the false case follows the new message,
            // so a user reading older messages is not pulled down.
            val scrollToEnd = rvChat?.canScrollVertically(1)
            if (petLiveChatAdapter.itemCount - 1 >= 0 && scrollToEnd == false) {
                rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
            }
        }
    }

    override fun onDestroyView() {
    }

    override fun realOnResume() {
        // If no banner is showing when the page resumes, its backdrop is hidden as well.
        if (llEnterLive?.visibility == View.GONE) {
            petEnterBg?.visibility = View.GONE
        }
    }

    override fun realOnPause() {
        // Clearing the flag lets the intro be posted again on the next visit.
        hasSendWelcomeMsg = false
    }

    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {

        if (type === PetRoomSubDataType.USER_CHAT_DATA) {
            // A null payload passes this type check but is skipped by the null check below.
            if (data == null || data is BlockChatMessageItemData) {
                val chatMsgItemDataData = data as BlockChatMessageItemData?
                if (chatMsgItemDataData?.messageType == 15) {
                    AppLog.debug("礼物动画", "追加消息信息" + JSON.toJSONString(data))
                }
                if (chatMsgItemDataData != null) {
                    // Measured before appending: false means the list was at the bottom, so it
                    // scrolls to the new last item afterwards.
                    val scrollToEnd = rvChat?.canScrollVertically(1)
                    // Subclass hook that sees each pushed message before filtering.
                    handlerMsg(chatMsgItemDataData)
                    petLiveChatAdapter.appendMessages(filterChatMsgList(arrayListOf(chatMsgItemDataData)), false)
                    if (petLiveChatAdapter.itemCount - 1 >= 0 && scrollToEnd == false) {
                        rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
                    }
                }

            }
        } else if (type === PetRoomSubDataType.USER_CHAT_DATA_COMBINE) {
            if (data == null || data is BlockChatMessageItemData) {
                AppLog.debug("信息流", "合并消息信息" + JSON.toJSONString(data))
                val chatMsgItemDataData = data as BlockChatMessageItemData?
                if (chatMsgItemDataData != null) {
                    val scrollToEnd = rvChat?.canScrollVertically(1)
                    handlerMsg(chatMsgItemDataData)
                    // Same path as USER_CHAT_DATA, except the adapter receives true as its second
                    // argument.
                    petLiveChatAdapter.appendMessages(filterChatMsgList(arrayListOf(chatMsgItemDataData)), true)
                    if (petLiveChatAdapter.itemCount - 1 >= 0 && scrollToEnd == false) {
                        rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
                    }
                }
            }
        } else if (type === PetRoomSubDataType.DATA_CHANGE) {
            // Guard live pages keep their current list on data changes.
            if (isGuardLivePage() == true) {
                return
            }
            if (data is BlockRoomData) {
                petLiveChatAdapter.replaceMessages(
                    filterChatMsgList(fetchCurrentBlockData()?.messageList)
                )
                if (null != rvChat) {
                    // The scroll target uses the block's unfiltered message count, or 1 when the
                    // list is missing, so e.g. 20 messages scroll to index 19.
                    val size = fetchCurrentBlockData()?.messageList?.size ?: 1
                    rvChat?.scrollToPosition(size - 1)
                }
                AppLog.debug(
                    "信息流",
                    "刷新数据" + fetchCurrentBlockData()?.catHouseName + "--data-change--" + fetchCurrentBlockData()?.getSubscribe()
                )
            } else if (data is BlockChatMessageItemData) {

            }
        } else if (type === PetRoomSubDataType.USER_ONOPEN) {
            // Enter events are queued; a banner starts only when none is running, otherwise the
            // running chain reaches this one later.
            if (data is BlockChatMessageItemData) {
                enterNameList.add(data)
                if (!isRunningEnterAnim) {
                    runEnterLiveAnim()
                }
            }
        } else if (type === PetRoomSubDataType.DATA_CHANGE_DATA_BUSINESS_MESSAGE) {
            if (data is BlockChatMessageItemData) {
                Log.d("pet1", "insert business message, type = ${data.businessType}, message = ${data.message}")
                // Business messages bypass the filter and go to the top of the list.
                petLiveChatAdapter.addMessageAtTop(data)
            }
        }
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_block_live_chat_module_layout
    }

    /**
     * Empty hook for subclasses, called with each pushed chat message before it is filtered and
     * appended.
     */
    protected open fun handlerMsg(chatMsgItemDataData: BlockChatMessageItemData?) {

    }

    companion object {
        const val TV_LIVE_CHAT_TYPE = "TV_live_chat_type"
    }
}
