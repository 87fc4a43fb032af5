/*
 * Runs a live TV room page as a fragment, routing nearly all of its work through onUpdateData,
 * where each PetModuleData message is first handed to the base class and then handled here by its
 * dataType. addPageModule builds the view modules, and the video module among them supplies the
 * player that fetchPlayControl and the stream recorder depend on. onViewCreated wires the
 * landscape audio, song and screen buttons and a hidden feed panel. A land_feed_click message
 * opens that panel, a panel click runs realFeedFlow, and FeedController progress codes come back
 * through handleFeedInfo to the feed text view. onResume enters the block through blockDataService
 * and fans its callbacks out to the modules, onPause leaves the block, and onDestroyView releases
 * the recorder.
 */
package com.hello.pet.livefeed.fragment.block

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.BlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.MonthRepayDialog
import com.hello.pet.livefeed.feed.FeedController
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveRewardGiftAnimViewModuleV2
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveVideoViewModule
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.fragment.block.livetv.module.PetLiveTVVideoViewModule
import com.hello.pet.livefeed.fragment.block.livetv.module.PetLiveTvRoomInfoModule
import com.hello.pet.livefeed.fragment.block.livetv.module.PetLiveTvRoomTopViewModule
import com.hello.pet.livefeed.fragment.block.livetv.module.PetTVLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.livetv.module.PetTVLiveChatViewModule
import com.hello.pet.livefeed.fragment.block.msg.IMsgDataChange
import com.hello.pet.livefeed.fragment.block.msg.PendingMessage
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.fragment.model.PetBlockDataManager
import com.hello.pet.livefeed.utils.PetFeedTracker
import com.hello.pet.livefeed.widget.PetLandTVFeedWidget
import com.hello.pet.media.logger.ReportRecorder
import com.hello.pet.media.PetMediaManager
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.publicbundle.logger.EasyBikeLog as DebugLog
import com.pet.virtual.main.toast
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig

/**
 * TV直播详情
 */
open class PetLiveTVBlockFragment : PetBaseBlockFragment(), IPetPlayControl {

    /**
     * Reports the flag that onDestroyView sets and that onResume clears, though onResume clears it
     * only when this block is the current one.
     */
    override fun fetchIsDestroyView(): Boolean {
        return isDestroyView
    }

    /**
     * Created in onViewCreated and added to landFeedLayout, so it is null before the view exists;
     * the getter exposes it to subclasses.
     */
    @JvmField protected var petLandTVFeedWidget: PetLandTVFeedWidget? = null
    protected fun getPetLandTVFeedWidget(): PetLandTVFeedWidget? = petLandTVFeedWidget
    private var landFeedLayout: FrameLayout? = null
    /**
     * Created lazily by initMediaRecorder, then destroyed and set back to null in onDestroyView,
     * so each new fragment view gets its own recorder.
     */
    private var mediaRecorder: PetMediaRecorder? = null

    /**
     * Creates the recorder at most once per fragment view, and only once a player exists. It is then
     * published to the modules as "translate_media_recorder" so they use the same instance.
     */
    private fun initMediaRecorder() {
        /**
         * 直播流录制器
         */
        if (fetchPlayControl() != null && this.mediaRecorder == null) {
            this.mediaRecorder = PetMediaRecorder("tv_record")
            // fetchPlayControl is looked up again here, and the null check above ensures a player
            // exists at this point.
            this.mediaRecorder?.initRecorder(fetchPlayControl()?.getMediaPlayer())
            this.mediaRecorder?.autoStopWhileNetWorkDisable()
            val moduleData = PetModuleData()
            moduleData.dataType = "translate_media_recorder"
            moduleData.data = mediaRecorder
            onUpdateData(moduleData)
        }
    }

    /**
     * Returns true only when the player is playing, its productor is enabled, recording is not
     * disabled for this device, and the ABI is arm64-v8a. With checkRecord also true, no recording
     * may already be in progress. For example, a playing arm64 device with a recording running
     * gives false for checkRecord=true and true for checkRecord=false. Every call logs a summary,
     * adds it to the optional recorder and uploads it, whatever the result.
     */
    private fun isSupportLiveStreamRecord(
        checkRecord: Boolean = true,
        recorder: ReportRecorder?,
    ): Boolean {
        // A missing player counts as not playing, which also makes the whole check false.
        val isFullPlayer = fetchPlayControl()?.isPlaying() ?: false
        val duration = fetchPlayControl()?.getDuration()
        val enablePlayer = PetMediaManager.INSTANCE.isPlayerEnabled(fetchPlayControl()?.getProductor())
        val isInRecording: Boolean = mediaRecorder?.isRecording() ?: false
        val abiInfo = HuskyAPM.getAbiInfo()
        // This is an exact string match, so every other ABI turns recording off.
        val isArm64 = abiInfo == "arm64-v8a"
        val isEnableBySafeMode = PetMediaManager.INSTANCE.isRecordDisabledForDevice().not()
        val msg =
            "isSupportLiveStreamRecord - configenable = ${PetRouterConfig.isConfigEnabled()}, live mode = $isFullPlayer, live type = $duration, isTencent = $enablePlayer, isInRecording = " + isInRecording + " isEnableBySafeMode = $isEnableBySafeMode, isArm64 = $abiInfo"
        Log.d(
            "live",
            msg
        )
        recorder?.addRecord(msg)
        PetMediaManager.INSTANCE.uploadRecordInfo("isopen", msg)
        return if (checkRecord) {
            isFullPlayer && enablePlayer && isEnableBySafeMode && isArm64 && isInRecording.not()
        } else {
            isFullPlayer && enablePlayer && isEnableBySafeMode && isArm64
        }
    }

    /**
     * Messages whose dataType matches none of the branches below are handled only by the base
     * class.
     */
    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        if (petModuleData.dataType == "subscribe_refresh_block_data") {
            refreshBlockData()
        } else if (petModuleData.dataType == "tv_audio_init_status") {
            // Comparing data with true means that null or a non-Boolean payload falls into the
            // else branch. True selects the same icon that the click_audio callback loads for
            // status 1, and the else branch restores the default icon set in onViewCreated.
            if (petModuleData.data == true) {
                context?.let {
                    Glide.with(it)
                        .load("https://static.example/resource/08210/gQxAS_iconcloseaudio.png?x-oss-process=image/quality,q_80")
                        .into(ivAudio!!)
                }
            } else {
                context?.let {
                    Glide.with(it)
                        .load("https://static.example/resource/08210/q_zEn_pet_tv_audio.png?x-oss-process=image/quality,q_80")
                        .into(ivAudio!!)
                }
            }
        } else if (petModuleData.dataType == "tv_song_init_status") {
            // Follows the same rule as the audio branch: true selects the icon that the click_song
            // callback uses for status 1, and anything else selects the default.
            if (petModuleData.data == true) {
                context?.let {
                    Glide.with(it)
                        .load("https://static.example/resource/08210/6Dhrk_pet_tv_song_icon.png?x-oss-process=image/quality,q_80")
                        .into(ivSong!!)
                }
            } else {
                context?.let {
                    Glide.with(it)
                        .load("https://static.example/resource/08210/y7kp4_iconsong.png?x-oss-process=image/quality,q_80")
                        .into(ivSong!!)
                }
            }
        } else if (petModuleData.dataType == "firstLoadPageFinish") {
            // firstLoadPageFinish runs only when three things hold: this block is the current one,
            // the hub's current tab equals this fragment's tab, and this fragment sits at position
            // 0.
            if (isCurrentBlockPosition()) {
                val tabPosition: Int = PetLiveFeedHub.currentTabPosition
                if (currentTabPosition != null && currentTabPosition == tabPosition) {
                    if (position != null && position == 0) {
                        firstLoadPageFinish()
                    }
                }
            }
        } else if (petModuleData.dataType == "land_feed_click") {
            // Works as a toggle: a visible panel is hidden, and 300 ms later the landscape audio
            // layout is asked to show.
            if (petLandTVFeedWidget?.isVisible() == true) {
                petLandTVFeedWidget?.hideWithAnim()
                petLandTVFeedWidget?.postDelayed({
                    showLandAudioLayout(true)
                }, 300)
            } else {
                // The panel opens after a 300 ms delay, and each opening also records an expose
                // event.
                landFeedLayout?.postDelayed({
                    landFeedLayout?.visible()
                    petLandTVFeedWidget?.isSupportFreeze(
                        fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.supportFreezeDryFlag == 1
                    )
                    petLandTVFeedWidget?.showWithAnim()
                    // reserved7 becomes the freeze-dry flag as a string, or "0" when the flag is
                    // missing. The expose parameters below copy that value under "isdonggan".
                    fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved7 =
                        fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.supportFreezeDryFlag?.toString()
                            ?: "0"
                    //曝光
                    val exposeEvent =
                        PetExposeEvent(
                            "miaowa_app_tvdetail",
                            "miaowa_app_tvdetail_feedpanel_show"
                        )
                    val exposeEventParam = hashMapOf<String, String>()
                    exposeEventParam.putAll(
                        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap()
                            ?: hashMapOf()
                    )
                    exposeEventParam["isdonggan"] =
                        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved7 ?: ""
                    PetUbt.trackExposeHash(
                        exposeEvent,
                        exposeEventParam
                    )
                    // The callback is reassigned on every opening. Its type argument goes straight
                    // to realFeedFlow, and the panel then closes the same way as in the toggle
                    // above.
                    petLandTVFeedWidget?.clickCallBack = { type ->
                        realFeedFlow(type)
                        petLandTVFeedWidget?.hideWithAnim()
                        petLandTVFeedWidget?.postDelayed({
                            showLandAudioLayout(true)
                        }, 300)
                    }
                }, 300)
            }
        } else if (petModuleData.dataType == "land_clear_screen") {
        }
    }

    /**
     * Stops with a toast, and starts no feed, when the cat house id is empty or liveStatus is 3;
     * the toast shows liveStatusTip or a default text. Otherwise it sets up the message listener
     * and the recorder. Type 1 feeds in mode 0 with reserved4 "0", and type 2 feeds in mode 1 with
     * reserved4 "1". Any other type starts no feed.
     */
    internal fun realFeedFlow(type: Int) {
        if (TextUtils.isEmpty(fetchCurrentBlockData()?.tvDetail?.fetchCurrentCatHouseId()) ||
            fetchCurrentBlockData()?.tvDetail?.liveStatus == 3
        ) {
            val toast = fetchCurrentBlockData()?.tvDetail?.liveStatusTip ?: "当前不在播放时间"
            toast(toast)
            return
        }
        // FeedController is shared through its instance, so this listener replaces whatever was
        // set before. Media info changes come back into this fragment as "onMsgMediaInfoChanged"
        // messages.
        petFeedNoUIManager?.setMsgListener(object : IMsgDataChange {
            override fun onMsgMediaInfoChanged(
                uuid: String,
                pendingMessage: PendingMessage
            ) {
                val data = PetModuleData()
                data.dataType = "onMsgMediaInfoChanged"
                data.data = pendingMessage
                onUpdateData(data)
            }
        })
        // checkRecord is true here, so a recording that is already running stops a second one from
        // being attached to this feed.
        var isSupportRecord = isSupportLiveStreamRecord(true, null)
        if (isSupportRecord) {
            // Support requires a playing player, so initMediaRecorder finds a player and the
            // recorder handed to switchRecorder is not null.
            initMediaRecorder()
            petFeedNoUIManager?.switchRecorder(
                this.mediaRecorder,
                fetchCurrentBlockData()?.tvDetail?.fetchCurrentCatHouseId()
            )
        }
        when (type) {
            1 -> {
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved4 = "0"
                PetFeedTracker.trackFeedPanelOptionClick(fetchCurrentBlockData()?.tvDetail?.ubtInfo)
                petFeedNoUIManager?.startFeed(
                    this.activity,
                    0,
                    fetchCurrentBlockData(),
                    isSupportRecord
                ) { feedNoUiCode, value ->
                    handleFeedInfo(feedNoUiCode, value)
                }
            }
            2 -> {
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved4 = "1"
                PetFeedTracker.trackFeedPanelOptionClick(fetchCurrentBlockData()?.tvDetail?.ubtInfo)
                petFeedNoUIManager?.startFeed(
                    this.activity,
                    1,
                    fetchCurrentBlockData(),
                    isSupportRecord
                ) { feedNoUiCode, value ->
                    handleFeedInfo(feedNoUiCode, value)
                }
            }
        }
    }

    @JvmField protected var tvFeedTextView: TextView? = null
    protected fun getTvFeedTextView(): TextView? = tvFeedTextView

    /**
     * Showing gives the text a height of 24 dp and a bottom margin of 37 dp. Hiding collapses the
     * height to 0 dp and sets a 25 dp margin before making the view invisible. The view's
     * layoutParams must be ConstraintLayout.LayoutParams for the cast to work.
     */
    protected open fun showFeedText(show: Boolean) {
        if (show) {
            tvFeedTextView?.visible()
            var layoutParams = tvFeedTextView?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = DpUtils.dp2px(24.0f)
            layoutParams.bottomMargin = DpUtils.dp2px(37.0f)
            tvFeedTextView?.layoutParams = layoutParams
        } else {
            var layoutParams = tvFeedTextView?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = DpUtils.dp2px(0.0f)
            layoutParams.bottomMargin = DpUtils.dp2px(25.0f)
            tvFeedTextView?.layoutParams = layoutParams
            tvFeedTextView?.invisible()
        }
    }

    /**
     * The text is always made visible first, so codes 4002 and unknown codes show it and then hide
     * it within the same call. Code -1 shows the failure value or a default message, and codes 2
     * and 3 show the value as it is. Code 4 shows the value or a completion message. Both -1 and 4
     * hide the text 3 s later.
     */
    private fun handleFeedInfo(feedNoUiCode: Int, value: String? = null) {
        showFeedText(true)
        DebugLog.debug("横屏", "展示feed的出粮view")
        when (feedNoUiCode) {
            -1 -> {
                // 出粮 - 失败
                if (TextUtils.isEmpty(value)) {
                    tvFeedTextView?.text = "出粮失败，请稍后重试"
                } else {
                    tvFeedTextView?.text = value
                }
                // Hides the failure text 3 seconds after it appears.
                tvFeedTextView?.postDelayed({
                    showFeedText(false)
                }, 3000L)
            }
            2 -> {
                tvFeedTextView?.text = value
            }
            3 -> {
                tvFeedTextView?.text = value
            }
            4 -> {
                // 出粮 - 完毕
                tvFeedTextView?.text = value ?: "出粮完毕"
                // Hides the completion text 3 seconds after it appears.
                tvFeedTextView?.postDelayed({
                    showFeedText(false)
                }, 3000L)
            }
            4002 -> {
                showFeedText(false)
                // The dialog's callback switches the activity to portrait first, and the recharge
                // page opens 500 ms after that request.
                petFeedNoUIManager?.showInsufficientCoinDialog(context) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    tvFeedTextView?.postDelayed({
                        LiveFeedPresenter.getInstance()
                            .openRecharge(this.activity, false)
                    }, 500L)
                }
            }
            else -> {
                showFeedText(false)
            }
        }
    }

    /**
     * Holds the shared FeedController instance, which is used for the price config, the recorder
     * switch and the feeds.
     */
    private var petFeedNoUIManager: FeedController? = FeedController.instance

    private var isOnResume = false

    /**
     * Portrait hides the landscape feed panel, the feed text and the audio layout, and shows the
     * page background. Landscape shows the audio layout and hides the background, but leaves the
     * feed panel and text hidden until they are triggered.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            petLandTVFeedWidget?.gone()

            tvFeedTextView?.gone()

            landAudioLayout?.gone()

            ivPageBg?.visible()

            DebugLog.debug("横屏", "隐藏横屏音频布局")
        } else {
            landAudioLayout?.visible()

            ivPageBg?.gone()

            DebugLog.debug("横屏", "展示横屏音频布局")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLog.debug("信息流", "生命周期---onCreate----${fetchCurrentBlockData()?.catHouseName}")
    }

    private var isDestroyView: Boolean = false

    /**
     * Passes the show event on as an "onFragmentShow" message so that the modules can react to it.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        val msgData = PetModuleData()
        msgData.dataType = "onFragmentShow"
        onUpdateData(msgData)
    }

    /**
     * Only logs here; the view lookups and wiring happen in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        DebugLog.debug(
            "信息流",
            "生命周期---onCreateView--${fetchCurrentBlockData()?.catHouseName}"
        )
    }

    /**
     * Subclasses may return a different video module. Whatever this returns becomes the source of
     * fetchPlayControl.
     */
    protected open fun createCatLiveViewModule(): PetLiveVideoViewModule {
        return PetLiveTVVideoViewModule(
            requireView().findViewById(R.id.fl_pet_live_video_view_group),
            this
        )
    }

    /**
     * Subclasses may return a different bottom module; addPageModule binds it to this fragment's
     * play control.
     */
    protected open fun createPetLiveBottomViewModule(): PetLiveBottomViewModule {
        return PetTVLiveBottomViewModule(requireView().findViewById(R.id.ll_comment_view_group), this)
    }

    protected fun hideBlockModalWidget() {}

    private var petLiveBottomViewModule: PetLiveBottomViewModule? = null

    /**
     * Uses requireView, so it must run after the view exists. The bottom module is bound to this
     * fragment as play control before it is added. The video module is created last, so
     * fetchPlayControl returns null until this method has run.
     */
    override fun addPageModule() {
        super.addPageModule()
        addViewModule(
            PetLiveTvRoomTopViewModule(requireView().findViewById(R.id.top_tv_layout), this)
        )
        addViewModule(
            PetLiveTvRoomInfoModule(requireView().findViewById(R.id.fl_cat_house_name), this)
        )

        addViewModule(
            PetTVLiveChatViewModule(requireView().findViewById(R.id.ll_chat_container), this)
        )

        addViewModule(
            PetLiveRewardGiftAnimViewModuleV2(
                requireView().findViewById(R.id.ll_floating_container),
                this
            )
        )

        // bindPlayControl returns the module, which lets the result be stored and added in one
        // chain.
        petLiveBottomViewModule = createPetLiveBottomViewModule().bindPlayControl(this)
        addViewModule(petLiveBottomViewModule!!)

        petLiveVideoViewModule = createCatLiveViewModule()
        petLiveVideoViewModule?.let { addViewModule(it) }
    }

    /**
     * Found in onViewCreated; onUpdateData and the click callbacks swap their icons.
     */
    var ivAudio: ImageView? = null
    var ivSong: ImageView? = null
    var ivChangeScreen: ImageView? = null
    /**
     * The getter exposes the landscape audio layout to subclasses; onConfigurationChanged shows
     * and hides it.
     */
    @JvmField protected var landAudioLayout: View? = null
    protected fun getLandAudioLayout(): View? = landAudioLayout

    private var ivPageBg: FrameLayout? = null
    /**
     * Used as the page background whenever tvDetail has no background of its own.
     */
    val PAGE_BG_URL =
        "https://static.example/resource/08210/p2t_O_pet_tv_page_bg.png?x-oss-process=image/quality,q_80"

    /**
     * Does nothing in this class; it is called with true 300 ms after the feed panel closes, so
     * subclasses can override it.
     */
    protected open fun showLandAudioLayout(show: Boolean) {

    }

    /**
     * Finds the views, loads the default icons and wires the click messages. It then creates the
     * hidden feed panel, sets the background and pushes the initial data. Finally it fills the
     * tracking ids, forces portrait and loads the panel prices.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DebugLog.debug(
            "信息流",
            "生命周期---onViewCreated--${fetchCurrentBlockData()?.catHouseName}"
        )
        ivPageBg = view.findViewById(R.id.iv_tv_page_bg)

        landFeedLayout = view.findViewById(R.id.land_feed_widget)
        tvFeedTextView = view.findViewById(R.id.tv_feed_text)
        landAudioLayout = view.findViewById(R.id.in_audio_layout)
        ivAudio = view.findViewById(R.id.land_iv_tv_audio)
        ivSong = view.findViewById(R.id.land_iv_tv_song)
        ivChangeScreen = view.findViewById(R.id.land_iv_tv_change_screen)
        context?.let {
            Glide.with(it)
                .load("https://static.example/resource/08210/q_zEn_pet_tv_audio.png?x-oss-process=image/quality,q_80")
                .into(ivAudio!!)
            Glide.with(it)
                .load("https://static.example/resource/08210/y7kp4_iconsong.png?x-oss-process=image/quality,q_80")
                .into(ivSong!!)
            Glide.with(it)
                .load("https://static.example/resource/gallery/70/kKdhvx6Z_icon_land_kep.png?x-oss-process=image/quality,q_80")
                .into(ivChangeScreen!!)
        }
        // Sends "click_audio" with a callback. A status of 1 loads the alternate icon, and any
        // other value restores the default.
        ivAudio?.clickWithTrigger {
            onUpdateData(PetModuleData().apply {
                dataType = "click_audio"
                callBack = {
                    if (it == 1) {
                        Glide.with(requireContext())
                            .load("https://static.example/resource/08210/gQxAS_iconcloseaudio.png?x-oss-process=image/quality,q_80")
                            .into(ivAudio!!)
                    } else {
                        Glide.with(requireContext())
                            .load("https://static.example/resource/08210/q_zEn_pet_tv_audio.png?x-oss-process=image/quality,q_80")
                            .into(ivAudio!!)
                    }
                }
            })
        }
        // Sends "click_song" with a callback. A status of 1 loads the alternate icon, and any
        // other value restores the default.
        ivSong?.clickWithTrigger {
            onUpdateData(PetModuleData().apply {
                dataType = "click_song"
                callBack = {
                    if (it == 1) {
                        Glide.with(requireContext())
                            .load("https://static.example/resource/08210/6Dhrk_pet_tv_song_icon.png?x-oss-process=image/quality,q_80")
                            .into(ivSong!!)
                    } else {
                        Glide.with(requireContext())
                            .load("https://static.example/resource/08210/y7kp4_iconsong.png?x-oss-process=image/quality,q_80")
                            .into(ivSong!!)
                    }
                }
            })
        }
        // Both branches of this callback load the same icon, so the reported status never changes
        // the screen button.
        ivChangeScreen?.clickWithTrigger {
            onUpdateData(PetModuleData().apply {
                dataType = "click_change_screen"
                callBack = {
                    if (it == 1) {
                        Glide.with(requireContext())
                            .load("https://static.example/resource/gallery/70/kKdhvx6Z_icon_land_kep.png?x-oss-process=image/quality,q_80")
                            .into(ivChangeScreen!!)
                    } else {
                        Glide.with(requireContext())
                            .load("https://static.example/resource/gallery/70/kKdhvx6Z_icon_land_kep.png?x-oss-process=image/quality,q_80")
                            .into(ivChangeScreen!!)
                    }
                }
            })
        }
        // A new panel is built each time the view is created and starts hidden; only a
        // land_feed_click message reveals it.
        petLandTVFeedWidget = PetLandTVFeedWidget(context)
        landFeedLayout?.addView(petLandTVFeedWidget)
        petLandTVFeedWidget?.gone()

        //设置背景图
        if (context != null && ivPageBg != null) {
            // Uses tvDetail.background when it is present and PAGE_BG_URL otherwise,
            // center-cropped to fill the container.
            AniHolder(
                AniCommandBuilder()
                    .uri(fetchCurrentBlockData()?.tvDetail?.background ?: PAGE_BG_URL)
                    .viewContainer(ivPageBg)
                    .build(activity!!)
                    .apply {
                        imageScaleType = ImageView.ScaleType.CENTER_CROP
                        requirementAssemblyWidth = ViewGroup.LayoutParams.MATCH_PARENT
                        requirementAssemblyHeight = ViewGroup.LayoutParams.MATCH_PARENT
                    }
            ).state
        }

        // Pushes the current block data to the modules as the initial refresh.
        refreshData(fetchCurrentBlockData())
        PendingMessageManager.instance.initContext(this.context)
        // The tracking info gets the room id and cat house id copied in, and recInfo becomes ""
        // when rec_info is missing.
        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.let {
            it.tvid = fetchCurrentBlockData()?.tvDetail?.liveRoomId
            it.catHouseId = fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.catHouseId
            it.recInfo = fetchCurrentBlockData()?.tvDetail?.rec_info ?: ""
        }
        // Every view creation starts in portrait, whatever the previous orientation was.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The two config lists returned by the backend set the prices shown in the landscape feed
        // panel.
        petFeedNoUIManager?.loadBackendConfig { normalConfigs, oneConfigs ->
            petLandTVFeedWidget?.setPriceFeed(normalConfigs, oneConfigs)
        }
    }

    private var petLiveVideoViewModule: PetLiveVideoViewModule? = null

    /**
     * Delegates to the video module, so this returns null before addPageModule runs.
     */
    override fun fetchPlayControl(): PetLiveVideoPlayer? {
        return petLiveVideoViewModule?.fetchPlayControl()
    }

    /**
     * Reloads the room with 0 as the second argument. Only the SUCCESS state, checked by identity,
     * stores the data and refreshes the modules; every other state is ignored.
     */
    private fun refreshBlockData() {
        blockDataService?.refreshRoom(fetchCurrentBlockData(), 0) { state, data ->
            if (state === PetLoadingState.SUCCESS) {
                blockRoomData = data
                refreshData(blockRoomData)
            }
        }
    }

    /**
     * Switching to tab 0 asks the modules to deal with all tip dialogs.
     */
    override fun onTopTabChangePageSelect(tabPosition: Int) {
        super.onTopTabChangePageSelect(tabPosition)
        DebugLog.debug(
            "信息流",
            "直播里监听tab的切换-${currentTabPosition}--${fetchCurrentBlockData()?.catHouseName}"
        )
        if (tabPosition == 0) {
            onUpdateData(PetModuleData().apply {
                dataType = "handleAllTipDialog"
            })
        }
    }

    /**
     * Sends two messages in a fixed order: first the subscribe view data, then the tip dialog
     * check.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        DebugLog.debug("media", "like count = ${blockRoomData?.feedDynamicData?.preferCount}")
        onUpdateData(PetModuleData().apply {
            dataType = "refresh_subscribe_view_data"
            data = blockRoomData
        })
        onUpdateData(PetModuleData().apply {
            dataType = "handleAllTipDialog"
        })
    }

    /**
     * Tracks leaving the page with the ubtInfo parameters plus "source", which is "" when
     * mAdSource is null.
     */
    override fun levelPageUbt() {
        PetUbt.trackPageOutHash(
            PetPageOutEvent("miaowa_app_tvdetail"),
            hashMapOf<String, String>().apply {
                putAll(fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: mutableMapOf())
                put("source", mAdSource ?: "")
            }
        )
    }

    override fun enterPageUbt() {

    }

    override fun onTopTagShowStatusChange(show: Boolean) {
        super.onTopTagShowStatusChange(show)
    }

    /**
     * Returns early on null data. The parameters themselves come from fetchCurrentBlockData rather
     * than from the argument.
     */
    protected open fun enterPageVIew(data: BlockRoomData?) {
        if (data == null) {
            return
        }
        PetUbt.trackPageHash(
            PetPageEvent("miaowa_app_tvdetail"),
            hashMapOf<String, String>().apply {
                putAll(fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: mutableMapOf())
                put("source", mAdSource ?: "")
            },
        )
    }

    /**
     * Does nothing unless this block is the current one. Otherwise it clears the destroyed flag
     * and points PendingMessageManager at this data service. It then sets the recommendation
     * trace, tracks page entry and enters the block with a callback that handles room changes.
     */
    override fun onResume() {
        super.onResume()
        if (!isCurrentBlockPosition()) {
            return
        }
        isDestroyView = false
        isOnResume = true
        PendingMessageManager.instance.dataService = blockDataService

        blockDataService?.setRecTrace(
            PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId,
            mAdSource
        )
        DebugLog.debug(
            "traceid一致性",
            "block中设置值---页码：${blockDataService?.getCurrentPageIndex()}--猫屋名称：${fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.catHouseName}--adsource:${mAdSource}---${
                (PetRecTraceManager.getRecTraceManager(
                    mAdSource
                )?.traceId)
            }"
        )
        if (isOnResume) {
            isOnResume = false
        }
        enterPageVIew(fetchCurrentBlockData())
        LiveFeedPresenter.getInstance().autoShowNotifyMissionToast(context, fetchUserId())
        //监听dataService数据变化
        DebugLog.debug("DataService", "goto- enter block---进入tv直播间")
        blockDataService?.enterBlock(fetchCurrentBlockData()) { type, any ->
            //如果fragment无引用，回调也就不处理了
            if (context == null) return@enterBlock
            // A BlockRoomData payload of any type triggers showGroupInfo and updates the shared
            // PetBlockDataManager before the type-specific branches run.
            if (any is BlockRoomData) {
                onUpdateData(PetModuleData().apply {
                    dataType = "showGroupInfo"
                    data = any
                })
                PetBlockDataManager.getInstance().refreshRoomData(any)
            }
            // On a data change, the payload is stored and refreshed. The lbs animator message then
            // takes catHouseDetail from fetchCurrentBlockData rather than from the payload.
            if (type === PetRoomSubDataType.DATA_CHANGE) {
                if (any is BlockRoomData) {
                    blockRoomData = any
                    val isSubscribe: Boolean? =
                        any.catHouseDetail?.liteInfo?.isSubscribe
                    DebugLog.debug(
                        "getCatHouseLiteInfoData. subscribe",
                        isSubscribe.toString()
                    )

                    refreshData(blockRoomData)

                    onUpdateData(PetModuleData().apply {
                        dataType = "refresh_lbs_animator"
                        data = fetchCurrentBlockData()?.catHouseDetail
                    })
                    DebugLog.debug(
                        "信息流",
                        "刷新数据${fetchCurrentBlockData()?.catHouseName}--data-change--${
                            fetchCurrentBlockData()?.getSubscribe()
                        }"
                    )
                } else if (any is BlockChatMessageItemData) {
                }
            } else if (type === PetRoomSubDataType.DATA_CHANGE_SUBSCRIBE_CATHOUSE_TIP) {
                DebugLog.debug("pet", "subscribeCatHouseTip = ")
                // "onFragmentShow" is sent before the subscribe tip message, so the modules get
                // the show event first.
                if (any is BlockChatMessageItemData) {
                    onUpdateData(PetModuleData().apply {
                        dataType = "onFragmentShow"
                    })
                    onUpdateData(PetModuleData().apply {
                        dataType = "showSubTipsWithImage_showSubTipsWithImage"
                        data = any
                    })
                }
            } else if (type === PetRoomSubDataType.NEAR_HAS_CAT_HOUSE_TIP_TYPE) {
                // Near-cat-house tips are sent to the hub as a bubble that carries the payload's
                // desc.
                if (any is BlockChatMessageItemData) {
                    PetLiveFeedHub.dispatchNearCatBubble(true, any.desc)
                }
            } else if (type === PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL) {
            }
            // Every module receives every callback, including types not handled above, after the
            // fragment's own handling.
            fetchViewModule().forEach {
                it.resumeRefreshBlockData(any, type)
            }
        }
    }

    /**
     * Unlike onResume, this always leaves the block. The block type defaults to 0 when it is
     * missing, and a "stop" multi rob mission message follows.
     */
    override fun onPause() {
        super.onPause()
        blockDataService?.leaveBlock(
            fetchCurrentBlockData()?.localBlockId,
            fetchCurrentBlockData()?.catHouseId,
            fetchCurrentBlockData()?.type ?: 0,
            false
        )
        BlockDataService.sendMultiRobMissionMsg("stop")
    }

    /**
     * Asks the modules to stop any recording on stop.
     */
    override fun onStop() {
        super.onStop()
        onUpdateData(PetModuleData().apply {
            dataType = "media.record.stop.manual"
        })
    }

    /**
     * Releasing the recorder here and setting it to null lets initMediaRecorder create a new one
     * for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isDestroyView = true
        mediaRecorder?.destroy()
        mediaRecorder = null
    }

    /**
     * Returns the normal-user constant here; subclasses may return another type.
     */
    protected open fun fetchUserType(): String {
        return PERSON_TYPE_NORMAL_USER
    }

    var dialogManager: MonthRepayDialog? = null


    /**
     * Supplies the layout that holds the view ids looked up in addPageModule and onViewCreated.
     */
    override fun getContentViewId(): Int {
        return R.layout.pet_live_tv_fragment_layout
    }

    override fun initMutilListeners() {}

    companion object {

        const val PERSON_TYPE_NORMAL_USER = "person_type_normal_user"

        const val PERSON_TYPE_GUARD = "guard_person_type"

        /**
         * Returns a PetLiveTVScreenControlFragment instead of this class, with the given map
         * stored as mData.
         */
        fun createFragment(data: Map<String, Any?>): PetBaseBlockFragment {
            return PetLiveTVScreenControlFragment().apply {
                mData = data
            }
        }
    }
}
