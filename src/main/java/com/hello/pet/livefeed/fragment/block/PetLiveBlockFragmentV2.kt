/*
 * Hosts one live-stream page of a paged feed: it builds a set of view modules inside its layout
 * and drives them by pushing string-tagged PetModuleData messages through onUpdateData.
 * onViewCreated sends the first data. onResume does nothing unless this block is the current page.
 * Otherwise it wires the data service, enters the block with a callback that sorts incoming
 * payloads by PetRoomSubDataType, and then hands every payload to each module. onStop leaves the
 * block again. Scroll callbacks preload the stream once per gesture and pause playback off-page,
 * while fetchUserType picks the normal or guard behaviour for anchors and tracking.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.DataServiceLogger
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.MonthRepayDialog
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.fragment.block.live.module.PetBottomKuaKuaViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveVideoViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBackgroundViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBigFeedTextViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveCatBubbleViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveChatViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveFeedGuidViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveFeedLandingPromptViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveGroupChatViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveIntimacyGiftAnimViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveMomentEntryViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveRewardGiftAnimViewModuleV2
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveRewardViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveSubscribeBoardViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveSubscribeViewModule
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.fragment.model.PetBlockDataManager
import com.hello.pet.livefeed.utils.PetFindMapDialogManager
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.livefeed.widget.PetBlockModalAlertWidget
import com.hello.pet.support.manager.youngMode.YoungModeManager
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig
import java.text.SimpleDateFormat
import java.util.GregorianCalendar

/**
 * Open so subclasses can swap modules through the create* factories and change the user type
 * through fetchUserType. It also serves as the play-control source and as the young-mode listener.
 */
open class PetLiveBlockFragmentV2 : PetBaseBlockFragment(),IPetPlayControl,YoungModeManager.YoungModeListener{



    /**
     * Set true in onResume and cleared the first time enter tracking fires, either offline or on
     * the first BlockRoomData, so enterPageVIew runs at most once per resume.
     */
    private var isOnResume = false
    var petLiveBackgroundViewModule :PetLiveBackgroundViewModule?=null
    private var petLiveVideoViewModule: PetLiveVideoViewModule? = null
    private var petLiveBottomViewModule:PetLiveBottomViewModule?=null
    /**
     * Set when a preload message is sent and reset only when the scroll state returns to 0, so one
     * scroll gesture sends at most one preload.
     */
    private var hasPreloadLive = false//预加载直播
    /**
     * Reported by fetchIsDestroyView. It goes true in onDestroyView and back to false in onResume,
     * not in onViewCreated.
     */
    private var isDestroyView = false
    var dialogManager: MonthRepayDialog? = null

    /** 处理ViewModule直播页面消息刷新 **/
    override fun onUpdateData(petModuleData: PetModuleData) {
        // Super runs first, then this override also reacts to three message types itself. Any
        // message sent from inside this class passes through here too.
        super.onUpdateData(petModuleData)
        if ("subscribe_refresh_block_data" == petModuleData.dataType){
            // Re-fetches the room from the data service rather than reusing the cached
            // blockRoomData.
            refreshBlockData()
        }else if ("firstLoadPageFinish" == petModuleData.dataType){
            // Three checks must all pass: this block is the current one, its tab is the hub's
            // current tab, and it sits at feed position 0. For example, the first live page of the
            // visible tab passes, but the same page on a background tab does not.
            if (isCurrentBlockPosition() && currentTabPosition == PetLiveFeedHub.currentTabPosition  && position == 0){
                firstLoadPageFinish()
            }
        }else if ("show_gift_reward_board" == petModuleData.dataType){
            // Uses a safe call on the lookup, so a layout without the modal widget simply skips
            // the hide. requireView still throws if there is no view.
            requireView().findViewById<PetBlockModalAlertWidget>(R.id.pet_block_modal_widget)?.hideModal()
        }
    }

    /**
     * Does the same hide as the show_gift_reward_board branch, for subclasses. It must only be
     * called while the view exists.
     */
    protected fun hideBlockModalWidget(){
        requireView().findViewById<PetBlockModalAlertWidget>(R.id.pet_block_modal_widget)?.hideModal()
    }

    /**
     * Delegates to the video module, so this returns null until addPageModule has created it.
     */
    override fun fetchPlayControl(): PetLiveVideoPlayer? {
        return petLiveVideoViewModule?.fetchPlayControl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EasyBikeLog.debug("信息流", "生命周期---onCreate----" + fetchCurrentBlockData()?.catHouseName)
    }

    /**
     * Formats the current time with DateTime_FORMAT as a 14-digit yyyyMMddHHmmss string.
     */
    private fun getDateTimeString(): String {
        val gc = GregorianCalendar()
        return DateTime_FORMAT.format(gc.time)
    }


    override fun onFragmentShow() {
        super.onFragmentShow()
        // Re-announces the show event as a module message so modules can react without overriding
        // fragment callbacks.
        val data = PetModuleData()
        data.dataType = "onFragmentShow"
        onUpdateData(data)

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        EasyBikeLog.debug("信息流", "生命周期---onCreateView--" + fetchCurrentBlockData()?.catHouseName)
    }

    override fun onBlockPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onBlockPageScrolled(position, positionOffset, positionOffsetPixels)

        // Preloading is only considered while nothing is playing and no preload has been sent in
        // this gesture.
        if (fetchPlayControl()?.isPlaying() != true){
            //未在播放
            if (!hasPreloadLive){
                //判断是上滑还是下滑来预加载直播时机
                if (this.position == position + 1 && positionOffset > 0.001){
                    //下一页
                    hasPreloadLive = true
                    // Covers the case where the scroll reports the page above this one (for
                    // example position 4 for this.position 5) with any visible offset, so this
                    // page is sliding into view.
                    val data = PetModuleData()
                    data.dataType = "live_video_pre_load_live"
                    onUpdateData(data)
                }else if (position == this.position && positionOffset < 0.98){
                    //上一页
                    hasPreloadLive = true
                    // Covers the case where the scroll reports this page itself (for example
                    // position 5 with offset 0.5), so this page is still partly visible; offsets
                    // of 0.98 and above are ignored.
                    val data = PetModuleData()
                    data.dataType = "live_video_pre_load_live"
                    onUpdateData(data)
                }
            }
        }

    }

    /**
     * Overridable factory; the module takes this fragment as its host and goes into the video
     * frame.
     */
    protected open fun createCatLiveViewModule(): PetLiveVideoViewModule = PetLiveVideoViewModule(
        requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group),this)
    /**
     * Overridable factory for the bottom comment bar. addPageModule binds it to this fragment as
     * play control before it is registered.
     */
    protected open fun createPetLiveBottomViewModule(): PetLiveBottomViewModule = PetLiveBottomViewModule(
        requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group),this)

    /**
     * Public, non-overridable factory for the background module; the result is kept in
     * petLiveBackgroundViewModule.
     */
    fun createPetLiveBackgroundModule() = PetLiveBackgroundViewModule(
        requireView().findViewById<ConstraintLayout>(R.id.cl_live_background),this)


    /**
     * Registers every module against views of pet_live_fragment_layout_v2, so it needs the
     * inflated view and must run after onCreateView. Each module gets this fragment as its host.
     */
    override fun addPageModule() {
        super.addPageModule()
        addViewModule(PetLiveChatViewModule(
            requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container),this))
        addViewModule(PetLiveRewardGiftAnimViewModuleV2(
            requireView().findViewById<ConstraintLayout>(R.id.ll_floating_container),this))
        addViewModule(PetLiveIntimacyGiftAnimViewModule(requireView().findViewById<ConstraintLayout>(R.id.ll_intimacy_container),this)
        )
        addViewModule(PetLiveBigFeedTextViewModule(
            requireView().findViewById<ConstraintLayout>(R.id.cl_big_feed_text_container),this)
                .apply {
                // The big-text module also gets a handle to the subscribe view, so it can act on a
                // view owned by another module.
                this.setSubscribeView(requireView().findViewById<ConstraintLayout>(R.id.ctl_subscribe))
            })
        addViewModule(PetLiveSubscribeViewModule(requireView().findViewById<ConstraintLayout>(R.id.cl_subscribe_view_group),this))
        addViewModule(PetLiveSubscribeBoardViewModule(requireView().findViewById<ConstraintLayout>(R.id.cl_subscribe_board_view_group),this))
        addViewModule(PetLiveGroupChatViewModule(requireView().findViewById<FrameLayout>(R.id.group_chat_view_group),this))
        // The bottom module is bound to this fragment first; the !! that follows relies on the
        // factory returning non-null.
        petLiveBottomViewModule = createPetLiveBottomViewModule().bindPlayControl(this)
        addViewModule(petLiveBottomViewModule!!)
        petLiveVideoViewModule = createCatLiveViewModule()
        petLiveVideoViewModule?.let {
            addViewModule(it)
        }
        // The guide module and the landing-prompt module share the same container view.
        addViewModule(PetLiveFeedGuidViewModule(requireView().findViewById<FrameLayout>(R.id.pet_tou_wei_view_group),this))
        addViewModule(PetLiveFeedLandingPromptViewModule(requireView().findViewById<FrameLayout>(R.id.pet_tou_wei_view_group),this))
        addViewModule(PetLiveRewardViewModule(requireView().findViewById<ConstraintLayout>(R.id.fl_live_reward_view_group),this))
        addViewModule(PetLiveMomentEntryViewModule(requireView().findViewById<ConstraintLayout>(R.id.cl_moment_entry),this))
        addViewModule(PetLiveCatBubbleViewModule(requireView().findViewById<ConstraintLayout>(R.id.cl_cat_bubble_view),this))
        addViewModule(PetBottomKuaKuaViewModule(requireView().findViewById<FrameLayout>(R.id.fl_bottom_kua_kua),this))
        // The background module is registered last and also kept in a public field so callers can
        // reach it directly.
        petLiveBackgroundViewModule = createPetLiveBackgroundModule()
        petLiveBackgroundViewModule?.let {
            addViewModule(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EasyBikeLog.debug("信息流", "生命周期---onViewCreated--" + fetchCurrentBlockData()?.catHouseName)
        // Pushes the current block data to the modules as soon as the view exists, before any
        // network refresh.
        refreshData(fetchCurrentBlockData())
        // Gives the shared pending-message singleton this fragment's context; every live page
        // calls this.
        PendingMessageManager.instance.initContext(context)

    }

    private fun refreshBlockData(){//刷新数据
        // The 0 passed to refreshRoom is fixed here. Only a SUCCESS state replaces the cached
        // data; any other state leaves the old room data on screen.
        blockDataService?.refreshRoom(fetchCurrentBlockData(),0){ state,data ->
            if (state == PetLoadingState.SUCCESS){
                blockRoomData = data
                refreshData(blockRoomData)
            }
        }
    }

    override fun enterPageUbt() {
    }

    /**
     * Only a switch to tab 0 makes the modules re-evaluate their tip dialogs.
     */
    override fun onTopTabChangePageSelect(tabPosition: Int) {
        super.onTopTabChangePageSelect(tabPosition)
        EasyBikeLog.debug("信息流", "直播里监听tab的切换-" + currentTabPosition + "--" + fetchCurrentBlockData()?.catHouseName)
        if (tabPosition == 0){
            val data = PetModuleData()
            data.dataType = "handleAllTipDialog"
            onUpdateData(data)
        }
    }

    override fun onBlockPageScrollStateChanged(state: Int) {
        // Each state change hides the subscribe tip, whatever the new state.
        super.onBlockPageScrollStateChanged(state)
        val data = PetModuleData()
        data.dataType = "hide_subscribe_tip_dialog"
        onUpdateData(data)
        // At state 0 the gesture is over: preloading is allowed again, and playback is paused if
        // this block stopped being the current page.
        if (state == 0){
            hasPreloadLive = false
            val isPlaying = fetchPlayControl()?.let {
                it.isPlaying() }
            if (isPlaying == true){
                if (isCurrentBlockPosition().not()){
                    EasyBikeLog.debug("滑动播放","停止播放--" + fetchCurrentBlockData()?.catHouseName)
                    fetchPlayControl()?.pause()
                }
            }
        }

        // State 2 tells modules to clear the feed-light data that arrived over the socket.
        if (state == 2){
            val data = PetModuleData()
            data.dataType = "cleanFeedLightTCPData"
            onUpdateData(data)
        }
    }

    /**
     * Non-resume refreshes always mark the data with isOnResume false.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        refreshData(blockRoomData, false)
    }

    /**
     * The isOnResume parameter shadows the field and only travels to the modules in extraData. A
     * tip-dialog pass always follows the data message.
     */
    fun refreshData(blockRoomData: BlockRoomData?, isOnResume: Boolean) {
        EasyBikeLog.debug("media", "like count = " + blockRoomData?.feedDynamicData?.preferCount)
        val data = PetModuleData()
        data.dataType = "refresh_subscribe_view_data"
        data.data = blockRoomData
        val map = HashMap<String, Any>()
        map["isOnResume"] = isOnResume
        data.extraData = map
        onUpdateData(data)
        val tipData = PetModuleData()
        tipData.dataType = "handleAllTipDialog"
        onUpdateData(tipData)
    }

    override fun levelPageUbt() {//离开页面埋点
        // The elvis runs before the equality check, so a null streamLinkType becomes 1 and gives
        // 0. Only a value of 2 gives 1.
        val type = if (fetchCurrentBlockData()?.streamLinkType ?: 1 == 2) 1 else 0
        fetchCurrentBlockData()?.let {
            PetRecTraceManager.getRecTraceManager(mAdSource)?.apply {
                this.liveTrackOutView(
                    it.type.toString(),
                    position ?: 0,
                    it.catHouseDetail?.cat.toString(),
                    it.catHouseDetail?.plateWeight.toString(),
                    it.onlineNum,
                    businessId = it.businessId,

                    type,

                        PetRouterConfig.getShareEarnCoin() ?: "分享赚币",
                    extraInfo = hashMapOf<String, Any?>().apply {

                        // The identity is 2 for a normal user and 1 for anything else, such as a
                        // guard.
                        this["identity"] = if(fetchUserType() == PERSON_TYPE_NORMAL_USER)"2" else "1"
                        this["state"] = fetchCurrentBlockData()?.tcpAnchorData?.status?.toString()?:""
                        this["rec_info"] = fetchCurrentBlockData()?.rec_info?:""
                        // issupport is 1 only when the cat house has sponsor info; brandname is
                        // then its sponsor name, otherwise empty.
                        this["issupport"] = if(it.catHouseDetail?.sponsorInfo ==null) {"0"}else{ "1"}
                        this["brandname"] = it.catHouseDetail?.sponsorInfo?.sponsorName?:""
                    })
            }
        }
    }

    override fun onTopTagShowStatusChange(show: Boolean) {
        super.onTopTagShowStatusChange(show)
    }

    override fun onResume() {
        super.onResume()
        // A page that is resumed but not the current feed page skips all binding, tracking and
        // dialogs.
        if (isCurrentBlockPosition() == false) return
        // Posting with zero delay runs the anchor-window message after the rest of onResume, once
        // enterBlock and the other setup have been issued. A missing subscribe view means the
        // message is never sent.
        requireView().findViewById<ConstraintLayout>(R.id.ctl_subscribe)?.postDelayed({

            PetModuleData().also {
                // A normal user with no stored anchor type gets the small full-window type, which
                // is written back on the block data; later resumes then reuse whatever type is
                // stored there. A guard always gets the big full-window type. Any other user type
                // sends the message with its default dataType.
                if (fetchUserType() == PERSON_TYPE_NORMAL_USER){
                    //一般用户进来
                    if(fetchCurrentBlockData()?.anchorType == null) {
                        it.dataType = "change_anchor_live_small_full_window"
                        fetchCurrentBlockData()?.anchorType =
                            "change_anchor_live_small_full_window"
                    }else {
                        it.dataType = fetchCurrentBlockData()?.anchorType
                        //优先根据之前的锚点类型进行响应的处理
                    }
                }else if (fetchUserType() == PERSON_TYPE_GUARD){
                    //颜代进来
                    it.dataType = "change_anchor_live_big_full_window"
                }
                onUpdateData(it)
            }

        },0)


        isDestroyView = false
        isOnResume = true
        // The pending-message singleton follows whichever block resumed last.
        PendingMessageManager.instance.dataService = blockDataService
        blockDataService?.apply {
            setRecTrace(PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId, mAdSource)
        }
        EasyBikeLog.debug("traceid一致性", "block中设置值---页码：" + blockDataService?.getCurrentPageIndex() + "--猫屋名称：" + fetchCurrentBlockData()?.catHouseName + "--adsource:" + mAdSource + "---" +PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId)

        // With no network the enter callback may never deliver room data, so enter tracking fires
        // right away from the cached block data.
        if (!NetworkUtils.isNetworkAvailable(context?.applicationContext)) {
            if (isOnResume) {
                isOnResume = false
            }
            enterPageVIew(fetchCurrentBlockData())
        }

        //绑定数据

        LiveFeedPresenter.getInstance().bindUser(context,fetchUserId())

        // The !! requires current block data here; null throws. The callback may fire many times
        // with different subtypes while the block is entered.
        blockDataService?.enterBlock(fetchCurrentBlockData()!!){
                type,data ->
            context?: return@enterBlock
            if (data is BlockRoomData){
                // The first BlockRoomData after a resume fires the enter tracking and consumes the
                // flag, so later updates don't report again.
                if (isOnResume){
                    isOnResume = false
                    enterPageVIew(data)
                }
                PetModuleData().also {
                    it.dataType = "showGroupInfo"
                    it.data = data
                    onUpdateData(it)
                }
                // Every BlockRoomData is also written to the shared data manager, whatever its
                // subtype.
                PetBlockDataManager.getInstance().refreshRoomData(data)
            }
            if (type == PetRoomSubDataType.DATA_CHANGE) {
                //刷新数据
                if (data is BlockRoomData) {
                    blockRoomData = data
                    EasyBikeLog.debug("getCatHouseLiteInfoData. subscribe",data.catHouseDetail?.liteInfo?.isSubscribe.toString())
                    // Data-change refreshes mark isOnResume true, unlike refreshBlockData, and
                    // then restart the location animator with the cat house detail.
                    refreshData(blockRoomData,true)
                    val moduleData = PetModuleData()
                    moduleData.dataType = "refresh_lbs_animator"
                    moduleData.data = fetchCurrentBlockData()?.catHouseDetail
                    onUpdateData(moduleData)
                    EasyBikeLog.debug("信息流", "刷新数据" + fetchCurrentBlockData()?.catHouseName  + "--data-change--" + fetchCurrentBlockData()?.getSubscribe())
                } else if (data is BlockChatMessageItemData) {
                }
            } else if (type == PetRoomSubDataType.DATA_CHANGE_SUBSCRIBE_CATHOUSE_TIP) {
                EasyBikeLog.debug("pet","subscribeCatHouseTip = ")
                if (data is BlockChatMessageItemData){
                    // Sends onFragmentShow first, then the image tip message carrying the payload.
                    var petFragmentModuleData = PetModuleData()
                    petFragmentModuleData.dataType = "onFragmentShow"
                    onUpdateData(petFragmentModuleData)

                    petFragmentModuleData = PetModuleData()
                    petFragmentModuleData.dataType = "showSubTipsWithImage_showSubTipsWithImage"
                    petFragmentModuleData.data = data
                    onUpdateData(petFragmentModuleData)
                }
            } else if (type == PetRoomSubDataType.NEAR_HAS_CAT_HOUSE_TIP_TYPE) {
                if (data is BlockChatMessageItemData){
                    PetLiveFeedHub.dispatchNearCatBubble(true, (data as BlockChatMessageItemData?)!!.desc)
                }
            }else if (type == PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL) {
                if (data is BlockChatMessageItemData) {
                    // Group chat guidance goes to the group chat module, feed_lamp_sign is
                    // ignored, and any other modal name goes to the modal widget. Any exception
                    // from finding or showing the modal is caught and dropped.
                    if (data.modalName == "create_group_chat_guidance"){
                        PetModuleData().run {
                            dataType = "show_group_chat_create"
                            this.data = data
                            onUpdateData(this)
                        }
                    } else if (data.modalName != "feed_lamp_sign"){
                        try {
                            requireView().findViewById<PetBlockModalAlertWidget>(R.id.pet_block_modal_widget)
                                ?.let {
                                    it.showModal(requireActivity(), data)
                                }
                        } catch (ex: java.lang.Exception) {
                    }
                    }
                }
            }else if (type == PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE){
                if(data is BlockChatMessageItemData){//颜代消息
                    // The guard message is stored on the block data before loading. Tracking later
                    // reads its status as the state field.
                    fetchCurrentBlockData()?.tcpAnchorData = data
                    PetModuleData().also {
                        it.data = data
                        it.targetViewModuleFlag = "anchor_type"
                        it.dataType = "load_guard_live_video"
                        onUpdateData(it)
                    }
                }
            }

            // After the subtype handling, each module also gets the raw payload and type,
            // including types matched nowhere above.
            for (module in fetchViewModule()){
                module.resumeRefreshBlockData(data,type)
            }
        }
        // Sent on each current-page resume, right after enterBlock is issued, not in its callback.
        PetModuleData().also {
            it.dataType = "changeShareIcon"
            onUpdateData(it)
        }

        //订阅提醒
        showSubscribeGuideDialog()

        setYoungModeDialog()
    }

    /**
     * Registers this page as the listener. An alert that was deferred earlier (paused) is shown
     * now, provided the tab checks pass, and the paused mark is cleared first.
     */
    private fun setYoungModeDialog(){
        YoungModeManager.getInstanceLazy().setListener(this)
        if (YoungModeManager.getInstanceLazy().isPaused() && isCheckShowYoungModeDialog()){
            YoungModeManager.getInstanceLazy().setPaused(false)
            YoungModeManager.getInstanceLazy().showYoungModeAlert(getActivity())
        }
    }

    /**
     * In single-activity mode the alert always shows. Otherwise it shows only when
     * isCheckShowYoungModeDialog passes, else it is marked paused for the next resume.
     */
    override fun onShowYoungModeDialog() {
        val single = isSingleActivity()
        if (single == true) {
            YoungModeManager.getInstanceLazy().showYoungModeAlert(getActivity())
        }else{
            if (isCheckShowYoungModeDialog()) {
                YoungModeManager.getInstanceLazy().showYoungModeAlert(getActivity())
            } else {
                YoungModeManager.getInstanceLazy().setPaused(true)
            }
        }
    }

    /**
     * Requires the bottom tab at index 0 to be selected and this page's tab to be either the hub's
     * current tab or its previous one.
     */
    private fun isCheckShowYoungModeDialog():Boolean{
        return TabRegisterManager.getInstance().isSelectedIndex(0) &&
                (((currentTabPosition == PetLiveFeedHub.currentTabPosition) || (currentTabPosition == PetLiveFeedHub.lastTabPosition)))
    }

    /**
     * Returns at once for null data. This is reached from resume when offline or when the first
     * room data arrives.
     */
    protected open fun enterPageVIew(enterData:BlockRoomData?){//进入页面的埋点
        enterData ?: return
        // Passes streamIndex minus one, so a stream index of 3 is reported as 2.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.liveViewExpose(enterData.streamIndex - 1)
        val type = if (enterData.streamLinkType == 2) 1 else 0
        // TextUtils.isEmpty is true for both null and empty strings, so tag 2 means no distance to
        // show and 1 means a distance exists.
        val distance_show_tag =
            if (TextUtils.isEmpty(fetchCurrentBlockData()?.catHouseDetail?.distance)) "2" else {

                "1"
            }//距离展示标签
        PetRecTraceManager.getRecTraceManager(mAdSource)?.apply {
            this.liveTrackInOutInfo(
                enterData.type.toString(),
                position ?: 0,
                enterData.catHouseDetail?.cat.toString(),
                enterData.catHouseDetail?.plateWeight.toString(),
                enterData.onlineNum + 1,
                businessId = enterData.businessId,
                type,
                PetRouterConfig.getShareEarnCoin() ?: "分享赚币",
                distance_show_tag,

                     extraInfo = hashMapOf<String, Any?>().apply {
                         this["extra_info"] = enterData.extra_info ?: ""
                         this["identity"] = if(fetchUserType() == PERSON_TYPE_NORMAL_USER)"2" else "1"
                         this["state"] = fetchCurrentBlockData()?.tcpAnchorData?.status?.toString()?:""
                this["rec_info"] = fetchCurrentBlockData()?.rec_info?:""
                this["issupport"] = if(enterData.catHouseDetail?.sponsorInfo ==null) {"0"}else{ "1" }
                this["brandname"] = enterData.catHouseDetail?.sponsorInfo?.sponsorName?:""
            })
        }
        EasyBikeLog.debug("traceid一致性", "页码：" + blockDataService?.getCurrentPageIndex() + "--猫屋名称：" + fetchCurrentBlockData()?.catHouseName + "--adsource:" + mAdSource + "---" + PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId)

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Leaves the block on every stop, even when no data exists: the ids become null and the
        // type falls back to 0.
        fetchCurrentBlockData().let {
            blockDataService?.leaveBlock(it?.localBlockId,it?.catHouseId,it?.type?:0,false)
        }

        DataServiceLogger.log("stop")
        val petModuleData = PetModuleData()
        // Tells modules to stop any manual media recording when the page stops.
        petModuleData.dataType = "media.record.stop.manual"
        onUpdateData(petModuleData)
    }

    override fun getContentViewId(): Int = R.layout.pet_live_fragment_layout_v2

    override fun onDestroyView() {
        super.onDestroyView()
        isDestroyView = true
        // The young-mode listener is cleared only in single-activity mode; otherwise the
        // registration stays until another page sets itself.
        if (isSingleActivity() == true) {
            YoungModeManager.getInstanceLazy().setListener(null)
        }
        EasyBikeLog.debug("信息流", "生命周期---onDestroyView--" + fetchCurrentBlockData()?.catHouseName)
        EasyBikeLog.debug("block信息流", "PetLiveFragment---onDestroyView")
    }

    override fun fetchIsDestroyView(): Boolean {
        return isDestroyView
    }

    override fun onDestroy() {
        super.onDestroy()
        EasyBikeLog.debug("信息流", "生命周期---onDestroy" + fetchCurrentBlockData()?.catHouseName)
    }

    /**
     * newUserLanding acts as a one-shot flag. When it is 1, a not-logged-in user with a context
     * sees the subscribe dialog and an expose event, and the flag is then reset to 0 whether or
     * not the dialog was shown.
     */
    private fun showSubscribeGuideDialog(){

        if(SharedPrefs.getInstance(context).getString("newUserLanding","0") == "1") {
            if (PetNavigator.isLogin() != true) {
                context?.let {
                   PetFindMapDialogManager(requireContext()).showSubscribeDialog()
                   subDialogExposeEvent()
                }
            }
            // 缓存置空
            SharedPrefs.getInstance(context).putString2("newUserLanding", "0");
        }
    }

    private fun subDialogExposeEvent() {
        val exposeEvent = ExposeEvent("miaowa", "miaowa_homepage", "miaowa_hompage_push", "miaowa_hompage_push", 1)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * Defaults to a normal user; subclasses override this to turn a page into the guard variant,
     * which changes anchor type, tracking identity and isGuardLivePage.
     */
    protected open fun fetchUserType(): String = PERSON_TYPE_NORMAL_USER

    override fun isGuardLivePage(): Boolean? = fetchUserType() == PERSON_TYPE_GUARD

    companion object {
        /**
         * Compared against fetchUserType; any other string counts as neither type.
         */
        const val PERSON_TYPE_NORMAL_USER = "person_type_normal_user"
        const val PERSON_TYPE_GUARD = "guard_person_type"

        /**
         * The concrete class comes from BlockFragmentFactory. This method only attaches the
         * argument map as mData.
         */
        fun createBlockFragment(data: Map<String, Any?>): PetBaseBlockFragment {
            return BlockFragmentFactory.createBlockFragment().also {
                it.mData = data
            }
        }
    }

    /**
     * Its pattern yields a 14-digit timestamp, and each fragment instance keeps its own formatter.
     */
    private val DateTime_FORMAT = SimpleDateFormat("yyyyMMddHHmmss")
}
