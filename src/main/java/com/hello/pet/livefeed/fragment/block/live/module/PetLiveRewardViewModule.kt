/*
 * Runs the live-room reward (gift) overlay. Reward modal data pushed into resumeRefreshBlockData
 * is parsed into currentGiftData and copied into the header, the top-avatar row and the gift
 * adapter. showGiftViewWithType then opens the board at once, defers an entrance animation until
 * the live video reports success, or queues the animation through FloatingViewManager. Several
 * fields link these paths: currentGiftData, giftBoardShow, isLiveVideoLoadSuccess and
 * isNeedPlayVideoPag, so a later "live_video_load_success" notification replays a deferred
 * animation. The open and close PAG animations flip giftBoardShow and the outside-tap listener in
 * their callbacks, and a PetDialogItem stays registered with PetDialogManager from opening until
 * close, pause or view destruction.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.hello.pet.livefeed.dataservice.model.LiveRondaGiftDTOS
import com.hello.pet.livefeed.fragment.block.live.adapter.PetLiveGiftAdapter
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveGiftModuleUbt
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockModalTriggerRequest
import com.hello.pet.livefeed.repo.request.LiveGift
import com.hello.pet.livefeed.repo.request.PetLiveGiftSendMsgRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiveGiftRequest
import com.hello.pet.livefeed.widget.RecyclerviewAtFunding
import com.hello.pet.support.alert.wukong.LiveFeedRepetitionPayAlert
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.floatdialog.FloatingViewManager
import com.hello.pet.support.floatdialog.PetFloatingItem
import com.hello.pet.support.floatdialog.PetFloatingViewDefaultDelegate
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.utils.PagHelper
import com.cytavel.ads.utils.DpUtils as DimenUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.libpag.PAGImageView

/**
 * Open so subclasses can replace the board animation URLs, the layout manager, the list-height
 * hook and fetchLiveRewardType. The base returns null from fetchLiveRewardType, which selects the
 * default reward view.
 */
open class PetLiveRewardViewModule(
    container: ViewGroup, iPetFlowView: IPetFlowContext
) : PetBaseViewModule(container, iPetFlowView) {

    companion object {
        /**
         * When a subclass returns this from fetchLiveRewardType, resumeRefreshBlockData ignores
         * "live_feed_brother_reward_new" modals entirely.
         */
        const val ANCHOR_REWARD_TYPE = "anchor_reward_type"
    }

    /**
     * Plays the fixed entrance animation in loadPagAnim. It is made invisible when that animation
     * reports state 0 and on pause.
     */
    private var pagView: PAGImageView? = null

    protected var ivRewardClose: ImageView? = null

    private var textPagView: PAGImageView? = null

    protected var giftRecyclerView: RecyclerviewAtFunding? = null

    protected var contentPagView: PAGImageView? = null

    protected var hideContentPagView: PAGImageView? = null

    private var ivReward: ImageView? = null

    protected var ivRewardStatic: ImageView? = null

    private var clGiftAllView: ConstraintLayout? = null

    private var llRewardHeads: LinearLayout? = null

    private var payAlert: LiveFeedRepetitionPayAlert? = null

    protected var cltUserInfo: ConstraintLayout? = null

    //rtc视频是否播放成功
    private var isLiveVideoLoadSuccess: Boolean? = false

    //是否需要播放视频
    private var isNeedPlayVideoPag: Boolean = false

    /**
     * Receives an outside-tap listener that closes the board once the open animation reports state
     * 0. The listener is cleared again on hide and on pause.
     */
    private var liveRewardParent: ConstraintLayout? = null

    /**
     * Holds the last reward payload parsed in resumeRefreshBlockData. While it is null, icon taps
     * do nothing and show/hide notifications are ignored.
     */
    protected var currentGiftData: LiveGiftTcpData? = null

    var petLiveGiftAdapter: PetLiveGiftAdapter? = null

    /**
     * Becomes true only in the open animation's state-0 callback. It is reset by the close
     * animation and by realOnPause, and it is nullable, so every check compares it with == true.
     */
    protected var giftBoardShow: Boolean? = false

    private var giftModuleUbt = PetLiveGiftModuleUbt()

    /**
     * A fresh item is registered with addNoShow each time the board opens. It is passed to
     * removeNoShow on close, pause and onDestroyView.
     */
    private var rewardDialogItem: PetDialogItem? = null

    /**
     * Set by giveGift results, where 3001 sets it and 0 clears it. While it is true, the send
     * listener skips both its tracking event and the chat message.
     */
    private var isCoinLess: Boolean = false //是否金币不足

    override fun fetchModuleName(): String {
        return PetLiveRewardViewModule::class.java.simpleName
    }

    override fun initView() {
        // Inflated without a parent, so match-parent params (-1, -1) are set by hand before the
        // view is attached to container.
        view = LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), null)
        view.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        container.addView(view)

        cltUserInfo = view.findViewById(R.id.cl_reward_user_area)
        ivRewardClose = view.findViewById(R.id.iv_reward_close)
        pagView = view.findViewById(R.id.pag_view)
        ivRewardStatic = view.findViewById(R.id.iv_reward_static_icon)
        liveRewardParent = view.findViewById(R.id.live_reward_parent)
        textPagView = view.findViewById(R.id.text_pag)
        giftRecyclerView = view.findViewById(R.id.rcv_gift)
        contentPagView = view.findViewById(R.id.content_pag)
        hideContentPagView = view.findViewById(R.id.content_hide_pag)
        ivReward = view.findViewById(R.id.iv_reward_icon)
        llRewardHeads = view.findViewById(R.id.ll_reward_user_heads)
        clGiftAllView = view.findViewById(R.id.cl_gift_all_view)

        // Must follow the findViewById calls, because initAdapter loads into ivReward with !! and
        // the listeners capture these views.
        initAdapter()
        initListener()

        //根据打赏类型调整礼物列表上边距
        val layoutParams = giftRecyclerView?.layoutParams as ConstraintLayout.LayoutParams?
        layoutParams?.topMargin =
            if (fetchLiveRewardType() != null) 0 else DimenUtils.dip2px(7f)
        // Reassigning layoutParams applies the new margin. The default type (null) gets 7dp at the
        // top, and any subclass type gets 0.
        giftRecyclerView?.layoutParams = layoutParams

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Wires the icon toggle, the static-icon forwarding, the close button, and a no-op listener
     * that stops taps on the panel from reaching liveRewardParent.
     */
    private fun initListener() {
        ivReward?.clickWithTrigger {
            // Taps before any payload has arrived are dropped.
            if (currentGiftData == null) {
                return@clickWithTrigger
            }
            // An open board is closed. Otherwise the tap is logged, the server is asked to trigger
            // the reward modal with openType 1, and the static icon is shown meanwhile.
            if (this.giftBoardShow == true) {
                hideGiftBoard()
            } else {
                giftModuleUbt.giftClickUbt("miaowa_app_homepage_appreciate_icon_cli")
                //请求打赏数据，数据返回之前show static icon
                val request = BlockModalTriggerRequest()
                request.openType = 1
                request.catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
                // Matches the modalName that resumeRefreshBlockData handles, so the board content
                // is filled only when that modal comes back through it.
                request.modelName = "live_feed_brother_reward_new"
                //请求打赏新数据
                GlobalScope.launch {
                    // Launched without waiting; the awaited response is not read here.
                    PetLiveFeedServiceProvider.getService()
                        .blockModalTrigger(request).awaitHiResponse()
                }
                // Besides showing the icon with a bounce, this posts "show_gift_reward_board" and
                // hides ivReward.
                showStaticRewardIcon()

            }
        }

        ivRewardStatic?.clickWithTrigger {
            // Forwards to ivReward's handler so both icons share the same null check and toggle
            // logic.
            ivReward?.performClick()
        }

        ivRewardClose?.clickWithTrigger {
            if (this.giftBoardShow == true) {
                // Close taps are ignored while the hide animation is playing, so it is not
                // restarted halfway.
                if (hideContentPagView?.isPlaying == true) return@clickWithTrigger
                hideGiftBoard()
            }
        }
        //拦截面板区域的点击
        clGiftAllView?.setOnClickListener { }
    }

    /**
     * Hook posted 100ms after the board fades in; it is empty in this class.
     */
    protected open fun resetRecycleViewHeight() {

    }

    /**
     * Loads the reward icon and creates the adapter. It routes the adapter's give, select and send
     * callbacks into giveGift and tracking, then attaches the adapter to a non-scrolling list.
     */
    protected fun initAdapter() {
        context?.let { context ->
            Glide.with(context)
                .load(
                    "https://static.example/resource/cloud/08210/_O_6j_live_reward_icon.png?x-oss-process=image/quality,q_80"
                ).into(ivReward!!)

            // Built only when context is non-null; without a context the list keeps no adapter.
            this.petLiveGiftAdapter = PetLiveGiftAdapter(context)
            //卡片埋点
            petLiveGiftAdapter?.setGiftModuleUbt(giftModuleUbt)
            //设置监听
            petLiveGiftAdapter?.setOnGiveGiftListener { giftData, position ->
                giveGift(giftData, position)
            }
            //选择礼物埋点
            petLiveGiftAdapter?.setOnGiftSelectListener { gift, position ->
                giftModuleUbt.giftClickUbt(
                    "miaowa_app_homepage_appreciate_gift_select_cli",
                    hashMapOf(
                        "giftIndex" to "$position",
                        "giftId" to gift.id.orEmpty(),
                        "trigger" to currentGiftData?.openType.orEmpty(),
                    )
                )
            }
            //发送礼物埋点
            petLiveGiftAdapter?.setOnSendGiftListener { tempData, times, position ->
                if (isCoinLess == false && times != 0) {
                    // Runs only when the last giveGift result was not a shortage and times is
                    // non-zero. giveGift invokes this listener before it sets isCoinLess, so a
                    // 3001 with sendNumber 4 still reports times 3 here when the previous result
                    // was 0.
                    giftModuleUbt.giftClickUbt(
                        "miaowa_app_homepage_appreciate_gift_sent_cli",
                        hashMapOf(
                            "times" to "$times",
                            "giftIndex" to position.toString(),
                            "giftId" to tempData.id.orEmpty(),
                            "trigger" to currentGiftData?.openType.orEmpty(),
                        )
                    )

                    // Announces the sent gift, its count and the receiving user as a chat message
                    // in the current room.
                    val request = PetLiveGiftSendMsgRequest()
                    request.giftId = tempData.id
                    request.giftNum = times
                    request.rewardUserId = this.currentGiftData?.rewardUserId
                    request.liveRoomId = fetchCurrentBlockData()?.catHouseId
                    // The small-window style adds the anchor id as businessId and messageType 2;
                    // otherwise both fields stay unset.
                    if (isCatSmallWindowStyle() == true) {
                        request.businessId = fetchCurrentBlockData()?.tcpAnchorData?.id ?: ""
                        request.messageType = 2
                    }
                    // The result callback is empty, so a failed message leaves no trace here.
                    fetchDataService()?.sendGiftMessage(request) { }
                }
            }
            setRecycleViewLayoutManager()
            giftRecyclerView?.adapter = petLiveGiftAdapter
            // Disabling the list and nested scrolling, together with the layout manager that
            // refuses vertical scrolling, keeps the gift list fixed in place.
            giftRecyclerView?.isEnabled = false
            giftRecyclerView?.isNestedScrollingEnabled = false
            petLiveGiftAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Installs a vertical LinearLayoutManager that never scrolls vertically. Subclasses may supply
     * a different manager.
     */
    protected open fun setRecycleViewLayoutManager() {
        //礼物列表不滚动
        val tempLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        giftRecyclerView?.layoutManager = tempLayoutManager
    }

    /**
     * Sends exactly one unit of the chosen gift per call and reacts only to codes 0 and 3001. Any
     * other code leaves isCoinLess and the UI unchanged.
     */
    private fun giveGift(giftData: LiveRondaGiftDTOS, position: Int?) {
        fetchDataService()?.let {
            val request = PetLiveGiveGiftRequest()
            request.liveRondaId = this.currentGiftData?.liveRondaId
            request.source = "msg-alert"
            // The current millisecond time becomes the businessKey, so two sends in the same
            // millisecond share a key.
            request.businessKey = "${System.currentTimeMillis()}"
            request.gifts = mutableListOf<LiveGift>().apply {
                add(LiveGift().apply {
                    this.id = giftData.id
                    this.coinNum = giftData.coinNum
                    // Quantity is always 1; repeated sends are counted through giftData.sendNumber
                    // instead.
                    this.num = 1
                })
            }
            it.giveGift(request) { code ->
                when (code) {
                    0 -> {
                        isCoinLess = false
                        // On success the shortage flag is cleared and recharge listeners are
                        // notified with 3.
                        PetLiveFeedHub.notifyRechargeListeners(3)
                    }

                    //3001 表示金币不足
                    3001 -> {
                        // Example: sendNumber 5 gives times 4 and reports those sends to the send
                        // listener, while sendNumber 1 gives 0 and reports nothing.
                        val times: Int = giftData.sendNumber - 1
                        if (times > 0) {
                            petLiveGiftAdapter?.getOnSendGiftListener()?.invoke(giftData, times, position ?: 0)
                        }
                        isCoinLess = true
                        // Dispatched on Dispatchers.Main so the toast runs on the UI thread
                        // whichever thread delivers the result.
                        PetScope.launch(Dispatchers.Main) {
                            coinLessGiftGuide()
                        }
                        // Opens the recharge flow right after the toast is scheduled, with false
                        // as the second argument.
                        LiveFeedPresenter.getInstance().openRecharge(activity, false)

                    }
                }

            }
        }
    }

    /** 爱心币不足、礼物送不出时提示用户 */
    private fun coinLessGiftGuide() {
        // Only a short toast; the board stays open.
        toast("爱心币不足")
    }

    /**
     * Handles three sibling notifications. Video success may replay a deferred animation, and
     * hide/show toggle the whole module.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "live_video_load_success") {
            this.isLiveVideoLoadSuccess = true
            // Replays showGiftViewWithType only if it earlier deferred the animation because the
            // video was not ready.
            if (isNeedPlayVideoPag) {
                showGiftViewWithType()
            }

        } else if (petModuleData.dataType == "hide_cat_reward") {
            // Hide and show apply only to the default type (null), and only after a payload
            // exists.
            if (fetchLiveRewardType() == null) {
                if (currentGiftData != null) {
                    hide()
                }
            }
        } else if (petModuleData.dataType == "show_cat_reward") {
            if (fetchLiveRewardType() == null) {
                if (currentGiftData != null) {
                    show()
                }
            }
        }
    }

    /**
     * Accepts only data-man modal changes whose data is null or a chat message item. A null value
     * casts to null, so neither modalName branch matches it.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        if (dataType == PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL && (data == null || data is BlockChatMessageItemData)) {

            data as BlockChatMessageItemData?
            if (data?.modalName == "live_feed_brother_reward_new") {
                // Anchor-type subclasses ignore this modal, so currentGiftData is not replaced.
                if (fetchLiveRewardType() == ANCHOR_REWARD_TYPE)
                    return
                // Logs the whole incoming modal as JSON for debugging.
                EasyBikeLog.debug(
                    "礼物动画", "面版消息--" + JSON.toJSONString(data)
                )
                //处理打赏新数据
                currentGiftData = JSON.parseObject(
                    JSON.toJSONString(data?.modalDetailData), LiveGiftTcpData::class.java
                )

                // openType "2" marks a message-triggered opening and logs its own event; icon taps
                // request openType 1.
                if (currentGiftData?.openType == "2") {
                    //消息触发埋点
                    giftModuleUbt.giftClickUbt("miaowa_app_homepage_appreciate_message_cli")
                }
                // Re-renders from the freshly parsed payload.
                handleTcpGiftData()
            } else if (data?.modalName == "live_room_cat_online_status") {

            }
        }
    }


    /**
     * Copies payload fields into the tracker first, so later tracking events carry the current
     * room, scene and streamer. It then fills the panel's text, avatars and gifts before choosing
     * how to show the board.
     */
    protected fun handleTcpGiftData() {
        giftModuleUbt.catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
        giftModuleUbt.extraInfo = fetchCurrentBlockData()?.extra_info ?: ""
        giftModuleUbt.appreciateType = currentGiftData?.sceneType ?: ""
        giftModuleUbt.livestreamerID = currentGiftData?.rewardUserId ?: ""
        giftModuleUbt.appreciateState = currentGiftData?.taskStatus ?: ""
        clGiftAllView?.let {
            Glide.with(it.context).load(currentGiftData?.avatar ?: "")
                .into(it.findViewById(R.id.iv_gift_user_head))
            it.findViewById<TextView>(R.id.tv_user_name)?.text = currentGiftData?.nickName ?: ""
            it.findViewById<TextView>(R.id.tv_clean_title)?.text = currentGiftData?.title ?: ""
            it.findViewById<TextView>(R.id.tv_clean_sub_title)?.text = currentGiftData?.subTitle
                ?: ""
            // Rebuilds the top-avatar row, clearing earlier avatars first.
            applyStarPhotos(currentGiftData?.topAvatars)
            (if (currentGiftData?.rewardNumber != null) currentGiftData?.rewardNumber else 0)?.let { rewardUserNumber ->
                if (rewardUserNumber > 0) {
                    // The row's visibility depends on rewardNumber, with null treated as 0, while
                    // its text comes from rewardNum.
                    it.findViewById<LinearLayout>(R.id.ll_head_reward_layout)?.visible()
                    it.findViewById<TextView>(R.id.tv_reward_user_count)?.text =
                        (currentGiftData?.rewardNum ?: "").toString()
                } else {
                    it.findViewById<LinearLayout>(R.id.ll_head_reward_layout)?.gone()
                }
            }
            // A null gift list becomes an empty list, so the adapter is cleared rather than
            // keeping old gifts.
            petLiveGiftAdapter?.setGiftList(currentGiftData?.liveRondaGiftDTOS ?: arrayListOf())
        }
        // The icon is shown without a bounce before the open/close decision below.
        showStaticRewardIcon(runAnim = false)
        showGiftViewWithType()
    }

    /**
     * Branches on openStatus. 0 announces the board and opens it or animates toward it; 1 closes
     * an open board and may play the animation without opening; any other value does nothing.
     */
    private fun showGiftViewWithType() {

        if (currentGiftData?.openStatus == 0) {
            val model = PetModuleData()
            model.dataType = "show_gift_reward_board"
            notifyData(model)
            giftModuleUbt.giftExposeUbt(
                "miaowa_app_homepage_appreciate_icon_show", hashMapOf(
                    "taskId" to (currentGiftData?.businessId ?: "")
                )
            )

            // Without a picUrl there is no entrance animation, so the board opens immediately.
            if (TextUtils.isEmpty(currentGiftData?.picUrl)) {
                showRewardContentBoard(isAutoClose = false)
            } else {
                //直播视频未加载成功时先展示静态图标，加载成功后再播放动画
                if (isLiveVideoLoadSuccess != true) {
                    // Sets the flag that onReceiveNotifyData checks when the video later succeeds,
                    // and bounces the static icon meanwhile.
                    isNeedPlayVideoPag = true
                    showStaticRewardIcon(runAnim = true)
                } else {
                    isNeedPlayVideoPag = false
                    var item = PetFloatingItem()
                    // The animation is queued as a floating item, and loadPagAnim runs only when
                    // FloatingViewManager calls verifySuccess on its delegate.
                    item.level = 89999
                    item.frame = Rect(16, 381, 359, 670)
                    item.name = "直播间礼物打赏"
                    item.delegate = object : PetFloatingViewDefaultDelegate {
                        override fun verifySuccess(item: PetFloatingItem) {
                            loadPagAnim()
                        }

                    }
                    FloatingViewManager.getInstance().addItem(item)
                }
            }
        } else if (currentGiftData?.openStatus == 1) {
            // Status 1 closes any open board first.
            if (giftBoardShow == true) {
                hideGiftBoard()
            }
            if (!TextUtils.isEmpty(currentGiftData?.picUrl)) {
                if (isLiveVideoLoadSuccess != true) {
                    isNeedPlayVideoPag = true
                } else {
                    isNeedPlayVideoPag = false
                    // Passing false plays the animations but does not open the board afterwards.
                    loadPagAnim(false)
                }
            }
        }
    }

    /**
     * Resets the overlay to a closed state. Clearing isLiveVideoLoadSuccess means that after
     * resume an animation waits for a fresh video-success notification, and the static icon stays
     * visible whenever a payload exists.
     */
    override fun realOnPause() {
        isLiveVideoLoadSuccess = false
        giftBoardShow = false
        pagView?.pause()
        textPagView?.pause()
        ivRewardClose?.gone()
        contentPagView?.pause()
        hideContentPagView?.pause()
        pagView?.invisible()
        textPagView?.gone()
        contentPagView?.gone()
        hideContentPagView?.gone()
        clGiftAllView?.gone()
        liveRewardParent?.setOnClickListener(null)
        liveRewardParent?.isClickable = false
        ivReward?.gone()
        if (currentGiftData != null) {
            ivRewardStatic?.visible()
        }
        // Releases the dialog slot so a paused board does not keep it registered.
        rewardDialogItem?.let { PetDialogManager.removeNoShow(it) }
    }

    override fun realOnResume() {
    }

    /**
     * Only the dialog slot is released here; views and animations are left to the base class.
     */
    override fun onDestroyView() {
        rewardDialogItem?.let { PetDialogManager.removeNoShow(it) }
    }

    /**
     * Plays the fixed entrance animation and the payload animation side by side. When the payload
     * animation reports state 0, it returns to the static icon and, if needOpenGift, opens the
     * board.
     */
    private fun loadPagAnim(needOpenGift: Boolean = true) {
        showStaticRewardIcon(runAnim = false)
        PagHelper.loadPagAnimation(
            "https://static.example/resource/cloud/08210/6lHHj_cleaning_anime.pag",
            pagView,
        ) { state ->
            if (state == 0) {
                pagView?.invisible()
            }
        }

        // A null picUrl falls back to a built-in asset. Callers in showGiftViewWithType reach here
        // only after checking that picUrl is not empty.
        PagHelper.loadPagAnimation(currentGiftData?.picUrl
            ?: "https://static.example/resource/cloud/08210/a2DLk_clear_anim_no_last_time.pag",
            textPagView
        ) { state ->
            if (state == 0) {
                textPagView?.gone()
                showStaticRewardIcon(runAnim = true)
                if (needOpenGift == true) {
                    // The static icon is removed 300ms later, while the board's open animation
                    // starts.
                    ivRewardStatic?.postDelayed({
                        ivRewardStatic?.gone()
                    }, 300)
                    showRewardContentBoard(isAutoClose = false)
                }
            }
        }
    }

    /**
     *@param isAutoClose 是否在面板展开后隐藏打赏图标
     */
    protected fun showRewardContentBoard(isAutoClose: Boolean? = true) {
        // A new item is created on every opening and replaces the reference held in
        // rewardDialogItem.
        this.rewardDialogItem = PetDialogItem()
        rewardDialogItem?.name = "直播间打赏面板浮框"
        PetDialogManager.addNoShow(rewardDialogItem!!)

        //展开面板
        var giftId = ""
        // Builds a comma list with a trailing comma; ids "a" and "b" give "a,b,".
        currentGiftData?.liveRondaGiftDTOS?.forEach {
            giftId += it.id + ","
        }
        //礼物面板曝光
        giftModuleUbt.giftExposeUbt(
            "miaowa_app_homepage_appreciate_giftboard_show", hashMapOf(
                "giftId" to giftId, "trigger" to (currentGiftData?.openType ?: "")
            )
        )
        // Plays the open animation. State 0 shows the panel and arms the outside-tap close; state
        // 1 hides the static icon after 200ms.
        PagHelper.loadPagAnimation(
            fetchShowBoardPagUrl(),
            contentPagView,
        ) { state ->
            if (state == 0) {
                ivRewardClose?.visible()
                giftBoardShow = true
                clGiftAllView?.visible()
                // Fades the panel in over 100ms, and the list-height hook is posted after the same
                // 100ms.
                ObjectAnimator.ofFloat(clGiftAllView!!, "alpha", 0f, 1f).setDuration(100).start()
                clGiftAllView?.postDelayed({
                    resetRecycleViewHeight()
                }, 100)
                context?.let {
                    // The context check only confirms the module is attached; the colour is
                    // applied to container.
                    container.setBackgroundColor(Color.parseColor("#01000000"))
                }
                // Tapping outside the panel closes the board while it is open.
                liveRewardParent?.setOnClickListener {
                    if (giftBoardShow == true) {
                        hideGiftBoard()
                    }
                }
            } else if (state == 1) {
                //否则需要关闭其他的icon
                ivRewardStatic?.postDelayed({
                    ivRewardStatic?.gone()
                }, 200)
                // Callers in this class pass false, leaving ivReward untouched.
                if (isAutoClose == true) {
                    ivReward?.invisible()
                }
            }
        }
    }


    /**
     * URL of the board-open animation; subclasses may replace it.
     */
    protected open fun fetchShowBoardPagUrl():String{
        return "https://static.example/resource/cloud/08210/9A04P_reward_mian_ban_no_front_time.pag"
    }
    /**
     * 打赏类型，为空时为默认打赏视图
     */
    protected open fun fetchLiveRewardType(): String? {
        // Null selects the default view. A non-null type removes the 7dp list margin and makes
        // show/hide notifications ignored, and ANCHOR_REWARD_TYPE also blocks the reward modal.
        return null
    }

    /**
     * Closes the board through a hide animation. A second call while that animation is playing is
     * ignored.
     */
    protected fun hideGiftBoard() {
        if (hideContentPagView?.isPlaying == true) return
        // The dialog slot is released as soon as closing starts, not when it finishes.
        rewardDialogItem?.let { PetDialogManager.removeNoShow(it) }
        //关闭面板
        PagHelper.loadPagAnimation(
            fetchHideBoardPagUrl(),
            hideContentPagView,
        ) { state ->
            if (state == 0) {
                // State 0 resets the open flag, the close button, the outside-tap listener and the
                // container background.
                giftBoardShow = false
                ivRewardClose?.gone()
                hideContentPagView?.gone()
                liveRewardParent?.setOnClickListener(null)
                liveRewardParent?.isClickable = false
                context?.let {
                    container.setBackgroundResource(R.color.transparent)
                    container.isClickable = false
                }
            } else if (state == 1) {
                // State 1 runs staged timers: the open animation view goes after 200ms, the panel
                // fades over 300ms and is gone after 400ms, and the static icon returns at 600ms.
                contentPagView?.postDelayed({
                    contentPagView?.gone()
                }, 200)
                ivReward?.invisible()
                //需要关闭其他的icon
                ObjectAnimator.ofFloat(clGiftAllView!!, "alpha", 1f, 0f).setDuration(300).start()
                ivReward?.postDelayed({
                    clGiftAllView?.gone()
                    ivReward?.invisible()
                }, 400)
                ivReward?.postDelayed({
                    showStaticRewardIcon()
                }, 600)
            }
        }
    }

    /**
     * URL of the board-close animation; subclasses may replace it.
     */
    protected open fun fetchHideBoardPagUrl():String{
        return "https://static.example/resource/cloud/08210/DiIdg_hide_gift_borad_with_icon.pag"
    }

    /**
     * Shows the static icon in place of ivReward and posts "show_gift_reward_board" on every call.
     * With runAnim it also plays a short bounce.
     */
    private fun showStaticRewardIcon(runAnim: Boolean? = true) {
        // Skipped after the activity is destroyed, so Glide is not started for a dead context.
        if (isActivityDestroy()) {
            return
        }
        context?.let {
            if (ivRewardStatic == null) return
            Glide.with(it).load(
                "https://static.example/resource/cloud/08210/Or7Du_reward_static_icon.png?x-oss-process=image/quality,q_80"
            ).into(ivRewardStatic!!)
            ivRewardStatic?.visible()

            val model = PetModuleData()
            model.dataType = "show_gift_reward_board"
            notifyData(model)
            if (runAnim == true) {
                // Scales 1 to 1.2 and back to 1 on both axes over 300ms.
                val animX = ObjectAnimator.ofFloat(ivRewardStatic!!, "scaleX", 1f, 1.2f, 1f)
                animX.duration = 300
                animX.start()
                val animY = ObjectAnimator.ofFloat(ivRewardStatic!!, "scaleY", 1f, 1.2f, 1f)
                animY.duration = 300
                animY.start()
            }
            // Hides the animated icon so that only one reward icon is visible.
            ivReward?.invisible()
        }
    }

    /**
     * Rebuilds the overlapping avatar row from at most the first three URLs.
     */
    private fun applyStarPhotos(entity: List<String>?) {
        if (context == null) return
        llRewardHeads?.removeAllViews()
        // An empty list leaves the row cleared. A null list also adds nothing, because photoCount
        // is then 0.
        if (entity != null && entity.isEmpty()) return
        val width = DimenUtils.dip2px(12f)
        val margin = DimenUtils.dip2px(4f)
        val photoCount = entity?.size ?: 0
        for (index in 0 until photoCount) {
            // Only indices 0 to 2 are used, so five URLs give three heads.
            if (index > 2) break
            val photoUrl = if (entity?.get(index) != null) entity[index] else null
            photoUrl?.let {
                val hasRemoteUrl = !TextUtils.isEmpty(photoUrl)
                val userHead = RoundedImageView(context)
                val params = LinearLayout.LayoutParams(width, width)
                if (index != 0)
                    // The negative left margin overlaps each later head by 4dp.
                    params.leftMargin = -margin
                userHead.layoutParams = params
                if (index == 0) {
                    userHead.borderWidth = DpUtils.dp2px(0f).toFloat()
                    userHead.borderColor = Color.parseColor("#FFFFE42C")
                } else {
                    userHead.borderWidth = DpUtils.dp2px(0f).toFloat()
                    userHead.borderColor = Color.parseColor("#FFCCCCCC")
                }
                userHead.cornerRadius = DpUtils.dp2px(6F).toFloat()
                // translationZ of -index keeps the first head drawn above the ones after it.
                userHead.translationZ = (-index).toFloat()
                // An empty URL loads the default drawable directly, while a failing remote URL
                // falls back to the same drawable through error().
                if (hasRemoteUrl) {
                    com.bumptech.glide.Glide.with(context).load(photoUrl).dontAnimate().centerCrop().placeholder(
                        R.drawable.pet_live_default_photo
                    ).error(R.drawable.pet_live_default_photo).into(userHead)
                } else {
                    com.bumptech.glide.Glide.with(context)
                        .load(R.drawable.pet_live_default_photo)
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.pet_live_default_photo)
                        .error(R.drawable.pet_live_default_photo)
                        .into(userHead)
                }
                llRewardHeads?.addView(userHead)
            }
        }
    }

    /**
     * Layout inflated by initView; it must contain every view id looked up there.
     */
    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_reward_view_module_layout
    }
}
