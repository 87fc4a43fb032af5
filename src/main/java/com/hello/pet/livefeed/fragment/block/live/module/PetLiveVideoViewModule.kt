/*
 * Plays a live camera stream inside a draggable floating container and covers it with a loading
 * layer and a placeholder image (a cover or the last captured frame) until the player reports that
 * it is playing. Callbacks from the player's state, progress and observer listeners hide or show
 * that layer, swap the audio and battery icons, and switch cameras on errors.
 * errorChangeCameraCount caps these error-driven switches at four and is reset when playback
 * succeeds. Messages from sibling modules arrive through onReceiveNotifyData, and socket data
 * arrives through resumeRefreshBlockData; both can change the stream, toggle overlays or open
 * dialogs. realOnResume, realOnPause and onDestroyView start, pause and release the player, and
 * fetchViewModuleType (null here) selects the branch taken throughout.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetFeedBackCoinActivity
import com.hello.pet.livefeed.activity.PetSingleLiveActivity
import com.hello.pet.livefeed.activity.SpringFestivalEffectHelper
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.MonthRepayDialog
import com.hello.pet.livefeed.dialog.YearActiveDialogHelper
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.fragment.block.live.LivePlayerHolder
import com.hello.pet.livefeed.fragment.block.live.constants.PetLivePlayType
import com.hello.pet.livefeed.fragment.block.live.utils.PetLiveViewUtils
import com.hello.pet.livefeed.fragment.block.presenter.LiveBlockPresenter
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.widget.FloatLayout
import com.hello.pet.media.live.PetMediaLiveDef
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.alert.wukong.UrlAlert
import com.hello.pet.support.floatdialog.FloatingViewManager
import com.hello.pet.support.floatdialog.PetFloatingItem
import com.hello.pet.support.floatdialog.PetFloatingViewDefaultDelegate
import com.hello.pet.support.manager.DslAlertLauncher
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.petplayer.playback.LiveStats
import com.hello.petplayer.playback.LiveTracker
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.ext.isVisible
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.superluo.textbannerlibrary.PetLiveTextBannerView
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.libpag.PAGImageView

/**
 * Open base module. A subclass changes its behaviour through fetchViewModuleType, createDrawView,
 * createLivePlayer and the protected open view and playback hooks, so any override must keep the
 * same flag and visibility rules these methods rely on.
 */
open class PetLiveVideoViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(
    container, iPetFlowView
) {
    /**
     * Values compared against fetchViewModuleType() and against
     * petModuleData.targetViewModuleFlag; a null module type takes the default cat-house branches
     * instead of either of these.
     */
    companion object {
        //主播类型
        const val ANCHOR_TYPE: String = "anchor_type"
        //视频类型
        const val LIVE_TV_TYPE: String = "live_tv_type"
    }

    /**
     * Evaluated once during construction, so it holds whatever fetchViewModuleType() returns at
     * that moment; most debug logs in this class use it as their tag.
     */
    var logTag: String = "${fetchViewModuleType()}--mock视频"

    /**
     * Set by saveLightTCP. Its modalDetailData "lampText" entry replaces the web animation URL in
     * startWebViewAnim, and its showTime is forwarded by showLightModal.
     */
    var payWithLightModalData: BlockChatMessageItemData? = null
    private var ivBatter: ImageView? = null
    private var doNotSpeakLottie: WebView? = null
    private var tbvBannerCountDistance: PetLiveTextBannerView? = null

    private var tvBatterHint: TextView? = null
    /**
     * Besides the hint fade, showLiveLoading checks this to decide whether a loading animation is
     * already running and should not be restarted.
     */
    private var tvBatterHintAnimator: AnimatorSet? = null
    /**
     * Used when the module switches to a small or full window through a notification: it hides
     * every overlay so only the video remains.
     */
    protected open fun changeStyleHideView() {
        ivBatter?.gone()
        ivAudioControl?.gone()
        ivLiveLoading?.gone()
        llMaintainLayout?.gone()
        tbvBannerCountDistance?.gone()
    }

    /**
     * Restores the half-window overlays. The audio icon appears when getDuration() returns 1,
     * otherwise the battery icon. The banner appears only when showBigRFeed is exactly false, so a
     * null value keeps it hidden.
     */
    protected open fun changeHalfShowView() {

        var isVideo = fetchPlayControl()?.getDuration() == 1
        if (isVideo) {
            ivAudioControl?.visible()
        } else {
            ivBatter?.visible()
        }

        if (showBigRFeed == false) {
            tbvBannerCountDistance?.visible()
        }
    }

    protected var playerView: PetLiveVideoView? = null
    protected var ivLiveLoading: ImageView? = null
    protected var ivAudioControl: ImageView? = null
    protected var llLiveLoading: LinearLayout? = null
    /**
     * True from onDestroyView until the next realOnResume; animator end listeners check it so they
     * do not touch views after destruction.
     */
    protected var isDestroyView = false
    /**
     * Shows either a JPEG of the last rendered frame (setLastFrameBitmap) or a cover or avatar
     * image over the player while a stream loads or switches.
     */
    protected var placeImageView: ImageView? = null
    private var placeImageAnimator: Animator? = null

    protected var playerControl: PetLiveVideoPlayer? = null
    /**
     * Supplied by the "translate_media_recorder" notification; the observer in initPlayListener
     * forwards every rendered video frame, audio frame and snapshot to it while it is non-null.
     */
    protected var mediaRecorder: PetMediaRecorder? = null
    /**
     * Supplied by "translate_media_manualrecorder"; it receives video and audio frames like
     * mediaRecorder but not snapshot results.
     */
    protected var manualMediaRecorder: PetMediaRecorder? = null
    /**
     * Null until a window-change notification arrives. SMALL_FULL_WINDOW_TYPE makes
     * showLiveLoading, showAudioOrBatterView, startWebViewAnim and showBatterTextViewAnimator skip
     * most overlay work.
     */
    protected var petViewPlayType: PetLivePlayType? = null
    //每次播放的异常错误次数
    private var errorChangeCameraCount: Int = 0

    /**
     * Set by realOnResume and realOnPause. Stream-link requests pass fromSource 0 while visible
     * and 1 otherwise, and a mock switch only starts playback while this is true.
     */
    protected var isVisibleToUser: Boolean = false
    //是否放音频
    protected var isAudioOpen: Boolean = true

    private var isPause: Boolean = false
    private var stopPlayWhenPause: Boolean = true

    /**
     * Reassigned just before each setFrameCallback plus snapshot pair, so the latest caller
     * decides what happens with the captured frame; it is only read after it has been assigned.
     */
    protected lateinit var snapshotCallBack: (Bitmap?) -> Unit

    //判断是否隐藏了llLiveLoadingAnimator的动画
    protected var isHideLoading: Boolean = false

    // 是否展示动画效果
    protected var isShowLiveLoading: Boolean = true

    protected var llLiveLoadingAnimator: Animator? = null

    /**
     * The type-3 fade of the loading layer and placeholder; showLiveLoading ends it before showing
     * the layer again.
     */
    protected var hideLoadingAnimatorSet: AnimatorSet? = null

    /**
     * Created on first use; it builds the carousel banner and the low-power dialog.
     */
    private val livePresenter by lazy {
        LiveBlockPresenter()
    }

    /**
     * Nullable flags set from notification extras. A missing key makes them null, and the
     * visibility checks compare with == false, so null keeps the distance banner hidden.
     */
    private var showIntimacy: Boolean? = false
    private var showBigRFeed: Boolean? = false

    /**
     * Draggable wrapper returned by createDrawView; when it is null, initView adds the layout
     * straight to the container.
     */
    protected var petDragViewGroup: FloatLayout? = null

    /**
     * Builds the view tree and the player. The inflated layout goes inside the FloatLayout, which
     * is added to the container with side snapping, drag and final offsets enabled; the guard live
     * page uses its own top and bottom offsets. The views are looked up next, then the player is
     * created and its observer attached. Loading is shown unless the block is in operating status.
     */
    override fun initView() {
        view = LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), container, false)
        petDragViewGroup = createDrawView()
        petDragViewGroup?.apply {
            addView(view)
            container.addView(this)
            enableSide(true)
            enableDrag(true)
            setFinalDragOffsets(80, 80, 80, 80)
            setLeftFinalOffset(8)
            setRightFinalOffset(8)
            if(isGuardLivePage() == true){
                setBottomFinalOffset(20)
                setTopFinalOffset(74)
            }else{
                setBottomFinalOffset(8)
                setTopFinalOffset(102)
            }
            requestLayout()
            invalidate()
        }
        // Fallback used when createDrawView returns null, so the layout is still attached.
        if (petDragViewGroup == null) {
            container.addView(view)
        }
        tvBatterHint = view?.findViewById(R.id.tv_batter_hint)
        playerView = view?.findViewById(R.id.pet_txc_player_view)
        ivLiveLoading = view?.findViewById(R.id.iv_pet_live_loading)
        llLiveLoading = view?.findViewById(R.id.ll_pet_live_loading)
        placeImageView = view?.findViewById(R.id.iv_pet_live_snapshot)
        ivBatter = view?.findViewById(R.id.iv_batter)
        ivAudioControl = view?.findViewById(R.id.iv_audio_control)
        doNotSpeakLottie = view?.findViewById(R.id.do_not_speak_lottie)
        tbvBannerCountDistance = view?.findViewById(R.id.tbv_banner_count_distance)
        // Starts hidden; the banner only appears once carousel data arrives through
        // refresh_subscribe_view_data, updateOnline or a flag notification.
        tbvBannerCountDistance?.gone()
        llMaintainLayout = view?.findViewById(R.id.ll_maintain_layout)
        fullPlayView = view?.findViewById(R.id.full_play_view)

        // initPlayControl must run first because initPlayListener attaches its observer to
        // playerControl; with the order reversed, the observer would be set on a null player and
        // frames would never reach the recorders.
        initPlayControl()
        initPlayListener()
        if(fetchCurrentBlockData()?.fetchIsOperateStatus() == true){

        }else{
            showLiveLoading()
        }
    }

    /**
     * Becomes true on the first onVideoPlaying callback; showLightModal does nothing until then.
     */
    private var isVideoPlay: Boolean = false
    /**
     * Created at most once. While it is non-null, later DATA_TYPE_OBTAIN_INVITE_SHARE messages do
     * not open another alert.
     */
    var monthCard2Dialog: UrlAlert? = null

    /**
     * Returns null once onDestroyView has cleared the player.
     */
    fun fetchPlayControl(): PetLiveVideoPlayer?{
        return playerControl
    }

    /**
     * Wires the icon clicks after the base setup. The battery icon opens the low-power dialog. The
     * audio icon flips isAudioOpen, pauses or resumes the player audio, swaps the drawable and
     * stores the mute state through the data service with an empty callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLiveUbtInfo()
        ivBatter?.clickWithTrigger {
            livePresenter.showLowPowerDialog(context)
        }
        ivAudioControl?.clickWithTrigger {
            if (isAudioOpen) {
                isAudioOpen = false
                playerControl?.pauseAudio()
                ivAudioControl?.setImageResource(R.drawable.pet_live_audio_slice_icon)
                fetchDataService()?.setAudioMuted(true) {}
            } else {
                isAudioOpen = true
                playerControl?.resumeAudio()
                ivAudioControl?.setImageResource(R.drawable.pet_live_audio_white_icon)
                fetchDataService()?.setAudioMuted(false) {}
            }
        }
    }

    /**
     * Fills the player's stats parameters for a normal play; nothing is written when there is no
     * block data or the player has no listener.
     */
    protected open fun initLiveUbtInfo() {
        fetchCurrentBlockData()?.let { data ->
            fetchPlayControl()?.getListener()?.let { param : LiveStats.LivePlayParams ->
                param.roomName = data.catHouseName
                param.type = LiveStats.TYPE_NORMAL
                param.catHouseId = data.catHouseId
                param.status = "play"
                param.playType = "1"
                param.productor = playerControl?.getProductor()
            }
        }
    }

    /**
     * Resets isHideLoading, then returns early if the loading fade-in or the battery hint is still
     * animating. Otherwise it ends any fade-out and, if a stream is playing with no placeholder,
     * captures the current frame as the placeholder. Outside the small full window it shows the
     * spinner plus a cover for anchor and TV types. Inside it, a cover appears only while nothing
     * is playing. It finishes with a one-second fade-in of the loading layer.
     */
    protected open fun showLiveLoading(isSnapshot: Boolean? = true) {
        if (context == null) {
            return
        }
        isHideLoading = false
        //防止重复播放动画
        if (llLiveLoadingAnimator?.isRunning == true || tvBatterHintAnimator?.isRunning == true) {
            return
        }

        EasyBikeLog.debug(logTag, "展示加载中动画live")
        EasyBikeLog.debug(logTag, "展示加载中动画live---$isSnapshot-${fetchPlayControl()?.isStreamPlaying() == true}-${placeImageView?.visibility == View.GONE}--")
        // Ending the fade-out runs its end listener, which hides the layer and clears the flags,
        // before this method shows the layer again.
        hideLoadingAnimatorSet?.end()

        // changeLink passes false here because it takes its own snapshot with a different callback
        // right after this call.
        if (isSnapshot == true && fetchPlayControl()?.isStreamPlaying() == true && placeImageView?.visibility == View.GONE) {
            //等待当前状态播放来截图
            snapshotCallBack = { holder ->
                setLastFrameBitmap(holder)
                EasyBikeLog.debug(logTag, "showLiveLoading 截屏${holder != null}")
            }
            fetchPlayControl()?.setFrameCallback(snapshotCallBack)
            playerControl?.snapshot()
        }
        if (petViewPlayType != PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
            llLiveLoading?.visibility = View.VISIBLE
            ivLiveLoading?.visibility = View.VISIBLE
            Glide.with(context)
                .load(R.drawable.pet_live_loading_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivLiveLoading!!)
            // For the anchor type the room avatar stands in for the video; the TV type uses the TV
            // cover. A null URL falls back to an empty string.
            if (fetchViewModuleType() == ANCHOR_TYPE) {
                EasyBikeLog.debug(logTag, " 主播的大窗，封面替代")
                Glide.with(context)
                    .load(this.fetchCurrentBlockData()?.tcpAnchorData?.roomAvatar ?: "")
                    .into(placeImageView!!)
                placeImageView?.visible()
            } else if (fetchViewModuleType() == LIVE_TV_TYPE) {
                Glide.with(context)
                    .load(this.fetchCurrentBlockData()?.tvDetail?.cover ?: "")
                    .into(placeImageView!!)
                placeImageView?.visible()
            }
        } else {
            if (fetchPlayControl()?.isStreamPlaying() == true) {

            } else {
                // Reached only in the small full window while no stream plays: the cat-house (null
                // type) shows its house cover, and any other type shows the anchor room avatar.
                if (fetchViewModuleType() == null) {
                    EasyBikeLog.debug(logTag, "猫屋的直播小窗封面替代")
                    Glide.with(context)
                        .load(this.fetchCurrentBlockData()?.catHouseDetail?.coverImage ?: "")
                        .into(placeImageView!!)
                    placeImageView?.visible()
                } else {
                    EasyBikeLog.debug(logTag, " 主播的小窗，封面替代")
                    Glide.with(context)
                        .load(this.fetchCurrentBlockData()?.tcpAnchorData?.roomAvatar ?: "")
                        .into(placeImageView!!)
                    placeImageView?.visible()
                }
            }


        }
        // Cancels the previous fade-in before creating a new one, so two animators never drive the
        // same alpha property.
        llLiveLoadingAnimator?.cancel()
        llLiveLoadingAnimator = ObjectAnimator.ofFloat(llLiveLoading, "alpha", 0f, 1f)
            .setDuration(1000)
        llLiveLoadingAnimator?.start()

        isShowLiveLoading = true
    }

    /**
     * Records the URL, online count, times and camera index in the stats listener, then chooses an
     * outcome. It returns 2 for a cat-house in operating status, and 2 for a cat-house with an
     * empty link. Anchors prefer tcpAnchorData's link. Otherwise it returns startPlayback's
     * result, or null when the player is gone. The default argument is read from the current block
     * data at call time.
     */
    fun startPlayLive(
        streamLink: String? = fetchCurrentBlockData()?.streamLink
    ): Int? {
        fetchPlayControl()?.getListener()?.let { liveParams ->
            liveParams.url = streamLink
            liveParams.onlineNum = fetchCurrentBlockData()?.onlineNum ?: 0
            liveParams.startTime = System.currentTimeMillis()
            liveParams.switchTime = System.currentTimeMillis()
            liveParams.streamIndex = fetchCurrentBlockData()?.streamIndex?.toString() ?: ""
        }
        Log.d("pet", "start play live = ${streamLink?.replace("http","")}")
        // 猫屋运维中不播放
        if (fetchCurrentBlockData()?.fetchIsOperateStatus() == true && fetchViewModuleType() == null) {
            return 2
        }

        // 直播地址为空
        if (TextUtils.isEmpty(streamLink) && fetchViewModuleType() == null) {
            fetchPlayControl()?.getListener()?.let {
                it.type = LiveStats.TYPE_ERROR
                it.errorMessage = "直播地址空"
                it.roomName = fetchCurrentBlockData()?.catHouseName
                it.catHouseId = fetchCurrentBlockData()?.catHouseId
            }

            // 直播地址是空切换摄像头
            if (errorChangeCameraCount < 4) {
                errorChangeCameraCount += 1
                if (fetchViewModuleType() != ANCHOR_TYPE) {
                    // A successful request restarts this method with the new link; a failure asks
                    // for the next camera instead.
                    fetchDataService()?.fetchStreamLink(fetchCurrentBlockData()?.uniqueKey ?: "", if (!isVisibleToUser) 1 else 0) { sucess, linkData ->
                        val streamLink = linkData?.streamLink
                        if (sucess) {
                            startPlayLive(streamLink)
                        } else {
                            // 不可播则切换摄像头
                            changeLiveCamera(if (!isVisibleToUser) 1 else 0)
                        }
                    }
                    // The error report is sent right after the request is issued, not from inside
                    // its callback.
                    LiveStats.report(fetchPlayControl()?.getListener())
                }
            }
            return 2
        }

       return if (fetchViewModuleType() == ANCHOR_TYPE) {
            val stream = fetchCurrentBlockData()?.tcpAnchorData?.streamLink ?: streamLink
            fetchPlayControl()?.startPlayback(stream, fetchCurrentBlockData()?.tcpAnchorData?.streamLinkType)
        } else {
            fetchPlayControl()?.startPlayback(streamLink, fetchCurrentBlockData()?.streamLinkType)
        }.apply {
            EasyBikeLog.debug(logTag, "${fetchCurrentBlockData()?.catHouseName ?: null}- 摄像头index:${fetchCurrentBlockData()?.streamIndex}-startPlayLive---播放结果-类型--${fetchCurrentBlockData()?.streamLinkType ?: null}")
        }
    }

    /**
     * Called from progress types 1 (playing) and 2 (not playing) for the cat-house type only, and
     * skipped in the small full window. While playing, the audio icon replaces the battery icon;
     * for changeType 3 the swap waits 1400 ms, the length of the type-3 fade in hideLiveLoading.
     */
    private fun showAudioOrBatterView(isPlay: Boolean, changeType: Int?) {
        EasyBikeLog.debug(logTag, "showAudioOrBatterView---是否直播：$isPlay---切换类型:$changeType")
        if (context == null) {
            return
        }
        if (petViewPlayType == PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
            return
        }
        if (isPlay) {
            if (changeType == 3) {
                tvBatterHint?.postDelayed({
                    ivBatter?.visibility = View.GONE
                    ivAudioControl?.visibility = View.VISIBLE
                }, 1400)
            } else {
                ivBatter?.visibility = View.GONE
                ivAudioControl?.visibility = View.VISIBLE
            }

        } else {
            // The pref starts false, so the first call with isPlay false sets it to true. Only
            // that first call shows the hint, and only when changeType is -1. Every later call
            // hides the hint text.
            var isShowTips = SharedPrefs.getInstance(context).getBooleanDefault("sp_pet_batter_mock_hint")
            if (isShowTips) {
                tvBatterHint?.visibility = View.GONE
            } else {
                SharedPrefs.getInstance(context)
                    .putBoolean2("sp_pet_batter_mock_hint", true)
            }


            ivAudioControl?.visibility = View.GONE
            if (petViewPlayType != PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
                EasyBikeLog.debug("电池图标","窗口类型---$petViewPlayType")
                ivBatter?.visibility = View.VISIBLE
            }
            if (!isShowTips && changeType == -1) {
                tvBatterHint?.text = "已进入省电模式"
                showBatterTextViewAnimator(0) {
                }
            }
        }
    }

    /**
     * Asks for the next camera's link. On success with an unavailable camera it asks again with
     * the same fromSource; that retry passes no isCLickBtn, so it is false there. Otherwise it
     * either switches while keeping the last frame or starts the link directly. On a user click to
     * the front view it can also show the light modal.
     */
    protected open fun changeLiveCamera(fromSource: Int? = 1, isCLickBtn: Boolean? = false) {
        fetchDataService()?.fetchNextStreamLink(fetchCurrentBlockData()?.uniqueKey ?: "", fromSource) { success: Boolean, cameraInfo ->
            if (success) {
                if(cameraInfo?.available == false){
                    EasyBikeLog.debug("切换视角","处理切换问题--${cameraInfo?.available}")
                    changeLiveCamera(fromSource)
                    return@fetchNextStreamLink
                }
                // getProgress results 1, 3 and 4, while a stream is playing, go through changeLink
                // so the last frame covers the switch; any other result, or no playing stream,
                // starts the new link directly.
                val oldLinkType = fetchPlayControl()?.getProgress(cameraInfo?.streamLinkType)
                EasyBikeLog.debug(logTag, "切换视角--切换流类型--$oldLinkType")
                // Applied before the switch, using the streamIndex currently stored in the block
                // data.
                fetchPlayControl()?.setBufferSize(fetchCurrentBlockData()?.streamIndex)
                if ((oldLinkType == 1 ||
                            oldLinkType == 3 ||
                            oldLinkType == 4)
                    && fetchPlayControl()?.isStreamPlaying() == true
                ) {
                    EasyBikeLog.debug(logTag, "切换视角回调保留截图功能调用")
                    changeLink(cameraInfo?.streamLink ?: "")
                } else {
                    startPlayLive(cameraInfo?.streamLink ?: "")
                    EasyBikeLog.debug("直播信息", "切换视角回调---不保留直接播放--切换流结果-${fetchCurrentBlockData()?.catHouseName ?: null}---$cameraInfo")
                }
                // The light modal appears only after a feed-light socket message, when the new
                // view is "front", the switch came from a button click, the guide image is not
                // visible and no light payment has succeeded.
                if (cameraInfo?.view == "front" && isCLickBtn == true && isFeedLightTCP) {
                    if ((mRootView.findViewById<ImageView>(R.id.pet_tou_wei_guid_img)?.visibility != View.VISIBLE) && !isPaySuccess) {
                        showLightModal()
                    }
                }


            }
        }
    }

    /**
     * Shows loading without its automatic snapshot, then captures a frame itself. The new link
     * starts only from inside the frame callback, 100 ms after the frame becomes the placeholder,
     * so the old frame stays visible until the new stream renders.
     */
    open fun changeLink(streamLink: String?) {
        showLiveLoading(false)
        snapshotCallBack = { holder ->
            setLastFrameBitmap(holder)
            placeImageView?.postDelayed({
                startPlayLive(streamLink ?: "")
            }, 100)
            EasyBikeLog.debug(logTag, "截图保存成功，启动播放--直播---切换流结果-${fetchCurrentBlockData()?.catHouseName ?: null}---$streamLink")
        }
        fetchPlayControl()?.setFrameCallback(snapshotCallBack)
        playerControl?.snapshot()
    }

    /**
     * Captures the current frame into the placeholder without switching streams; it does nothing
     * when no stream is playing.
     */
    protected fun captureLastBitmap() {
        if (fetchPlayControl()?.isStreamPlaying() != true) {
            return
        }
        snapshotCallBack = { holder ->
            setLastFrameBitmap(holder)
        }
        fetchPlayControl()?.setFrameCallback(snapshotCallBack)
        playerControl?.snapshot()
    }

    /**
     * A non-null frame is compressed to JPEG at quality 80 and loaded through Glide with the
     * memory cache skipped, so each new snapshot is decoded fresh. Glide is not called once the
     * activity is destroyed. In every case the placeholder ends visible at alpha 1, which undoes a
     * type-3 fade.
     */
    protected fun setLastFrameBitmap(bitmap: Bitmap?) {
        EasyBikeLog.debug(logTag, "截图是否不为空---${bitmap != null}")
        bitmap?.let {
            placeImageView?.visibility = View.VISIBLE
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            context?.let {
                if(!isActivityDestroy()){
                    Glide.with(context).load(out.toByteArray()).dontAnimate().skipMemoryCache(true).into(placeImageView!!)
                }
            }
        }
        placeImageView?.visibility = View.VISIBLE
        placeImageView?.alpha = 1F
    }

    //猫屋维护中布局
    private var llMaintainLayout: LinearLayout? = null

    /**
     * In operating status, and outside the cat small-window style, it shows the maintenance layout
     * and the house cover, hides the audio icon and banner, and pauses the player. Otherwise it
     * hides maintenance, restores the half-window icons and banner where the flags allow, and
     * starts playback if the page is visible and nothing is playing.
     */
    protected open fun handleMaintainStatus() {
        EasyBikeLog.debug("运维","猫屋状态---${fetchCurrentBlockData()?.fetchIsOperateStatus()}----${fetchCurrentBlockData()?.catHouseDetail?.operationShow}")
        if (context == null) {
            return
        }
        if (fetchCurrentBlockData()?.fetchIsOperateStatus() == true && isCatSmallWindowStyle() != true) {
            ivLiveLoading?.visibility = View.GONE
            llMaintainLayout?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(fetchCurrentBlockData()?.catHouseDetail?.coverImage)){
                Glide.with(context)
                    .load(this.fetchCurrentBlockData()?.catHouseDetail?.coverImage ?: "")
                    .into(placeImageView!!)
                placeImageView?.visibility = View.VISIBLE
            }
            ivAudioControl?.visibility = View.GONE
            tbvBannerCountDistance?.visibility = View.GONE
            EasyBikeLog.debug(logTag, "运维中停止直播")
            fetchPlayControl()?.pause()
        } else {
            llMaintainLayout?.visibility = View.GONE
            if (petViewPlayType == PetLivePlayType.HALF_WINDOW_TYPE) {
                ivAudioControl?.visibility = View.VISIBLE
                if (showIntimacy == false && isCatSmallWindowStyle() == false && showBigRFeed == false) {
                    tbvBannerCountDistance?.visibility = View.VISIBLE
                }
            }
            if (fetchPlayControl()?.isStreamPlaying() != true && isVisibleToUser) {
                showLiveLoading()
                EasyBikeLog.debug(logTag, "非运维中猫屋播放直播---")
                startPlayLive()
            }
        }
    }

    /**
     * Muted if the house is muted or the local mute pref is set. When unmuted, audio resumes only
     * while the landing guide is not running, on a visible page and outside the small window, but the icon shows audio on in
     * every case.
     */
    protected open fun handleAudioMute(data: BlockRoomData?) {
        // Either flag mutes. The house flag comes from the passed data rather than
        // fetchCurrentBlockData(), and the pref defaults through getBooleanDefault.
        if (data?.catHouseDetail?.liteInfo?.isMuted == true || SharedPrefs.getInstance(context).getBooleanDefault("pet_live_audio_mute_key")) {
            ivAudioControl?.setImageResource(R.drawable.pet_live_audio_slice_icon)
            playerControl?.pauseAudio()
            this.isAudioOpen = false
        } else {
            isAudioOpen = true
            if (!PetLandLiveBlockFragment.isLandFragmentRunning() && isVisibleToUser && isCatSmallWindowStyle() != true) {
                playerControl?.resumeAudio()
            }
            ivAudioControl?.setImageResource(R.drawable.pet_live_audio_white_icon)
        }
    }

    /**
     * Shows the transparent WebView overlay outside the small full window. A "lampText" entry in
     * payWithLightModalData's modalDetailData replaces the default page, and an exposure event is
     * tracked after loading starts.
     */
    private fun startWebViewAnim() {
        if (petViewPlayType == PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
            return
        }
        var webUrl: String = "https://resource.example/lamp_view_do_not_speak.html"
        doNotSpeakLottie?.visibility = View.VISIBLE
        doNotSpeakLottie?.webViewClient = WebViewClient()
        doNotSpeakLottie?.isHorizontalScrollBarEnabled = false//水平不显示
        doNotSpeakLottie?.isVerticalScrollBarEnabled = false //垂直不显示
        doNotSpeakLottie?.settings?.javaScriptEnabled = true
        // A zero background colour and a zero-alpha background drawable let the video show through
        // the web page.
        doNotSpeakLottie?.setBackgroundColor(0)
        doNotSpeakLottie?.rotation = 10F
        doNotSpeakLottie?.background?.setAlpha(0)
        payWithLightModalData?.apply {
            this.modalDetailData?.apply {
                if (containsKey("lampText")) {
                    this["lampText"]?.toString()?.let {
                        webUrl = it
                    }
                }
            }
        }
        doNotSpeakLottie?.loadUrl(webUrl)
        feedLightExposeUbt()
    }

    /**
     * Fades the battery hint in, holds it at full alpha, then fades it out, after startDelay. When
     * the set ends, the hint is hidden and callback runs, unless the view has been destroyed.
     */
    protected open fun showBatterTextViewAnimator(startDelay: Long, callback: () -> Unit) {
        if (petViewPlayType == PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
            return
        }
        // end() jumps a running hint animation to its final state and fires its end listener,
        // hiding the hint and running the previous callback, before the new animation replaces it.
        tvBatterHintAnimator?.end()
        tvBatterHintAnimator?.cancel()
        tvBatterHint?.alpha = 0F
        tvBatterHint?.visibility = View.VISIBLE
        val animation1 = ObjectAnimator.ofFloat(tvBatterHint, "alpha", 0F, 1F).setDuration(300)
        val animation3 = ObjectAnimator.ofFloat(tvBatterHint, "alpha", 1F, 1F).setDuration(2000)
        val animation2 = ObjectAnimator.ofFloat(tvBatterHint, "alpha", 1F, 0F).setDuration(500)
        tvBatterHintAnimator = AnimatorSet()
        tvBatterHintAnimator?.playSequentially(animation1, animation3, animation2)
        tvBatterHintAnimator?.duration = 2800
        tvBatterHintAnimator?.addListener(object : PetAnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                if (isDestroyView) {
                    return
                }
                tvBatterHint?.visibility = View.GONE
                callback()
            }
        })
        tvBatterHintAnimator?.startDelay = startDelay
        tvBatterHintAnimator?.start()
    }

    /**
     * Creates the player, which requires an attached context because of the !!, then sets its
     * properties, render view and cache parameters. Its listeners are added after it. The state
     * listener shows loading when isPrepared is true; otherwise it hides loading with extra and
     * sends "firstLoadPageFinish". The extra-info hooks tie the player's identity to the block,
     * and allow tracking only at the current block position.
     */
    protected open fun initPlayControl() {
        playerControl = createLivePlayer(context!!)
        fetchPlayControl()?.setTag(fetchViewModuleType() + "--mock视频")
        playerControl?.setProperty("kV2ClearLastImage", false)
        playerControl?.setProperty("playerName", fetchCurrentBlockData()?.catHouseName)
        playerView?.let { playerControl?.setRenderView(it) }
        playerControl?.setCacheParams(1F, 1F)
        fetchPlayControl()?.let { player ->
            player.setStateListener { isPrepared, extra ->
                if (isPrepared==true){
                    showLiveLoading()
                }
                else{
                    hideLiveLoading(extra)
                    notifyData(PetModuleData().apply {
                        dataType = "firstLoadPageFinish"
                    })
                }
            }
            player.withExtraInfo(object : IRegisterExtraInfo {
                override fun getIdentityName(): String? {
                    return fetchCurrentBlockData()?.catHouseName
                }

                override fun getIdentityId(): String? {
                    return fetchCurrentBlockData()?.catHouseId
                }

                override fun isAllowBuryUbt(): Boolean? {
                    return iPetFlowView.isCurrentBlockPosition()
                }

            })
            player.start()
            // Progress type 1 means playing and type 2 loaded; type 4 is an error that costs one
            // camera-switch retry.
            player.setProgressListener { type, extra ->
                when (type) {
                    1 -> {
                        if (fetchViewModuleType() == null) {
                            showAudioOrBatterView(true, extra)
                        }
                    }
                    // 播放出错时切换摄像头
                    4 -> {
                        if (errorChangeCameraCount < 4) {
                            errorChangeCameraCount += 1
                            changeLiveCamera(if (!isVisibleToUser) 1 else 0)
                        }
                    }
                    2 -> {
                        // The first position always sends "single_live_activity_load_finish" here,
                        // whereas onVideoPlaying chooses its broadcast by isSingleActivity().
                        if(position == 0 && context != null){
                            LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("single_live_activity_load_finish"))
                        }
                        if (fetchViewModuleType() == null) {
                            showAudioOrBatterView(false, extra)
                        }
                        // A successful load restores the full retry budget for later errors.
                        errorChangeCameraCount = 0
                        notifyData(PetModuleData().apply {
                            dataType = "live_video_load_success"
                        })
                    }
                }
            }
        }

        Log.d("player","media player productor = ${playerControl?.getProductor()}")
    }

    protected fun fetchMediaRecord(): PetMediaRecorder? {
        return mediaRecorder
    }

    protected fun fetchManualMediaRecord(): PetMediaRecorder? {
        return manualMediaRecorder
    }

    /**
     * Wraps a listener in LivePlayerHolder with the current block data and sets that holder's
     * listener as the player observer. Video and audio frames go to both recorders while they are
     * set, and snapshots only to mediaRecorder. Playback start resets the retries and reports the
     * first load. Errors switch cameras within the retry cap.
     */
    protected open fun initPlayListener() {
        playerControl?.setObserver(LivePlayerHolder(fetchCurrentBlockData(), object : PetMediaLiveListener() {
            override fun onRenderVideoFrame(player: PetMediaLivePlayer?, videoFrame: PetMediaLiveDef.PetLiveVideoFrame?) {
                videoFrame?.run {
                    EasyBikeLog.debug("录制对象","onRenderVideoFrame--${fetchMediaRecord()}")
                    fetchMediaRecord()?.onPreviewFrame(4,data, width, height)
                    fetchManualMediaRecord()?.onPreviewFrame(4,data, width, height)
                }
                super.onRenderVideoFrame(player, videoFrame)
            }

            override fun onPlayoutAudioFrame(player: PetMediaLivePlayer?, audioFrame: PetMediaLiveDef.PetLiveAudioFrame?) {
                super.onPlayoutAudioFrame(player, audioFrame)
                audioFrame?.data?.let {
                    EasyBikeLog.debug("录制对象","onPlayoutAudioFrame--${fetchMediaRecord()}")
                    fetchMediaRecord()?.onAudioData(it, it.size, audioFrame.sampleRate, audioFrame.channel, audioFrame.timestamp)
                    fetchManualMediaRecord()?.onAudioData(it, it.size, audioFrame.sampleRate, audioFrame.channel, audioFrame.timestamp)
                }
            }

            override fun onVideoPlaying(player: PetMediaLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
                errorChangeCameraCount = 0
                isVideoPlay = true
                EasyBikeLog.debug(logTag, "直播播放中-----")


                // Only the first frame of a play sends the load-success notification; the
                // broadcast name depends on whether the host is the single live activity.
                if (firstPlay) {
                    notifyData(PetModuleData().apply {
                        dataType = "live_video_load_success"
                    })

                    if(position == 0) {
                        val localIntentName = if (isSingleActivity() == true) {
                            "single_live_activity_load_finish"
                        }else{
                            "home_page_first_live_load"
                        }
                        context?.let {
                            LocalBroadcastManager.getInstance(it)
                                .sendBroadcast(Intent(localIntentName))
                        }
                    }
                }
            }

            override fun onSnapshotComplete(player: PetMediaLivePlayer?, image: Bitmap?) {
                super.onSnapshotComplete(player, image)
                EasyBikeLog.debug("录制对象","onSnapshotComplete--${fetchMediaRecord()}--${image!=null}")
                fetchMediaRecord()?.onSnapshotComplete(image)
            }

            override fun onError(player: PetMediaLivePlayer, code: Int, msg: String?, extrainfo: Bundle?) {
                EasyBikeLog.debug(logTag, "media player error $player, code $code, msg = $msg, extrainfo $extrainfo")
                // The counter is incremented even for the anchor type, which then does not switch
                // cameras, so anchor errors still use up the four retries.
                if (errorChangeCameraCount >= 4) {
                    return
                }
                errorChangeCameraCount += 1
                if (fetchViewModuleType() != ANCHOR_TYPE) {
                    changeLiveCamera(if (!isVisibleToUser) 1 else 0)
                }
            }
        }).listener)
    }

    /**
     * The anchor type hides everything at once and marks the hide done. Other types return when
     * neither the layer nor the placeholder is visible, or a fade is already running. For
     * changeType 3 both fade out over 1400 ms; any other value hides them at once. For example,
     * state-listener extra 3 gives the fade, and the default -1 hides instantly.
     */
    protected open fun hideLiveLoading(changeType: Int? = -1) {
        EasyBikeLog.debug(logTag, "hideLiveLoading--isHideLoading 调用hideLiveLoading-$changeType")
        if (fetchViewModuleType() == ANCHOR_TYPE) {
            hideLoadingAnimatorSet?.end()
            llLiveLoading?.gone()
            placeImageView?.gone()
            ivLiveLoading?.gone()
            isHideLoading = true
            return
        }
        //防止重复关闭动画
        if (llLiveLoading?.visibility != View.VISIBLE && placeImageView?.visibility != View.VISIBLE) {
            return
        }
        if (isHideLoading) {
            //防止重复播放动画
            EasyBikeLog.debug(logTag, "hideLiveLoading--isHideLoading =true-" + fetchCurrentBlockData()?.catHouseName ?: null)
            return
        }
        if (changeType != 3) {
            EasyBikeLog.debug(logTag, "hideLiveLoading-placeImageView 隐藏--" + fetchCurrentBlockData()?.catHouseName ?: null)
            placeImageView?.visibility = View.GONE
            llLiveLoading?.visibility = View.GONE
        } else {
            EasyBikeLog.debug(logTag, "hideLiveLoading--VIDEO_TO_LIVE_TYPE-" + fetchCurrentBlockData()?.catHouseName ?: null)
            //渐隐加载层和占位图
            isHideLoading = true
            llLiveLoadingAnimator?.cancel()
            hideLoadingAnimatorSet?.cancel()
            llLiveLoading?.alpha = 1F
            placeImageView?.alpha = 1F
            val animation = ObjectAnimator.ofFloat(llLiveLoading, "alpha", 1F, 0F).setDuration(1400)
            val animation2 = ObjectAnimator.ofFloat(placeImageView, "alpha", 1F, 0F).setDuration(1400)
            hideLoadingAnimatorSet = AnimatorSet()
            hideLoadingAnimatorSet?.playTogether(animation, animation2)
            hideLoadingAnimatorSet?.addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    if (isDestroyView) {
                        return
                    }
                    EasyBikeLog.debug(logTag, "----动画结束--placeImageView 隐藏")
                    placeImageView?.visibility = View.GONE
                    llLiveLoading?.visibility = View.GONE
                    isShowLiveLoading = false
                    isHideLoading = false
                }
            })
            hideLoadingAnimatorSet?.duration = 1400
            hideLoadingAnimatorSet?.start()
        }

    }

    /**
     * Uses the class literal, so every subclass reports this base class's simple name.
     */
    override fun fetchModuleName(): String {
        return PetLiveVideoViewModule::class.java.simpleName
    }

    /**
     * Empty here; an override can remove what addSmallFullWindowLayout added.
     */
    protected open fun hideSmallFullWindowLayout() { }

    /**
     * The cat-house type gets a rounded black background drawable; other types get their corners
     * rounded through PetLiveViewUtils.
     */
    protected open fun addSmallFullWindowLayout() {
        if (fetchViewModuleType() == null) {
            fullPlayView?.setBackgroundResource(R.drawable.pet_live_small_window_black_all_radiu_bg)
        } else {
            PetLiveViewUtils.setViewRound(fullPlayView, 6f)
        }
    }

    private var fullPlayView: ConstraintLayout? = null
    var mHandler: Handler? = null

    /**
     * Returns at once without a context or with a destroyed activity. The two window-change
     * messages are handled by every module, whatever its target flag. After that, a module with a
     * non-null type handles only messages whose targetViewModuleFlag equals its type, while the
     * null-type module handles all of them. For example, an ANCHOR_TYPE module ignores a refresh
     * flagged LIVE_TV_TYPE.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (context == null || isActivityDestroy()) {
            return
        }
        if (petModuleData.dataType == "subscribe_bottom_value") {
        }
        // On the small-window message the anchor shrinks to the small full window, while the
        // cat-house returns to the half window.
        if (petModuleData.dataType == "change_anchor_live_small_full_window") {
            when {
                fetchViewModuleType() == ANCHOR_TYPE -> {
                    changeStyleHideView()
                    addSmallFullWindowLayout()
                    petViewPlayType = PetLivePlayType.SMALL_FULL_WINDOW_TYPE
                }
                fetchViewModuleType() == null -> {
                    changeHalfShowView()
                    hideSmallFullWindowLayout()
                    petViewPlayType = PetLivePlayType.HALF_WINDOW_TYPE
                }
            }
        }
        // On the big-window message the anchor goes to the full window and the cat-house to the
        // small full window; on the guard page its drag top offset changes to 60.
        if (petModuleData.dataType == "change_anchor_live_big_full_window") {
            when {
                //主播的大窗播放全屏展示
                fetchViewModuleType() == ANCHOR_TYPE -> {
                    changeStyleHideView()
                    hideSmallFullWindowLayout()
                    petViewPlayType = PetLivePlayType.FULL_WINDOW_TYPE
                }
                fetchViewModuleType() == null -> {
                    changeStyleHideView()
                    addSmallFullWindowLayout()
                    petViewPlayType = PetLivePlayType.SMALL_FULL_WINDOW_TYPE
                    if(isGuardLivePage() == true) {
                        petDragViewGroup?.setTopFinalOffset(60)
                        petDragViewGroup?.requestLayout()
                        petDragViewGroup?.invalidate()
                    }
                }
            }
            if (llMaintainLayout?.isVisible() == true) {
                llMaintainLayout?.gone()
            }
        }
        //只处理发给当前模块的数据
        if (fetchViewModuleType() != null &&
            fetchViewModuleType() != petModuleData.targetViewModuleFlag
        ) {
            return
        }
        // data must be a BlockRoomData or null, otherwise the cast throws. The carousel is
        // rebuilt, then hidden again in the small-window style or while the big R feed shows; mute
        // and maintenance state are then reapplied.
        if (petModuleData.dataType == "refresh_subscribe_view_data") {
            EasyBikeLog.debug("轮播","--${fetchCurrentBlockData()?.catHouseName ?: null}--REFRESH_SUBSCRIBE_VIEW_DATA--刷新----")
            livePresenter.showCarouselBanner(context, tbvBannerCountDistance, petModuleData.data as BlockRoomData?, isVisibleToUser)
            if (isCatSmallWindowStyle() == true || showBigRFeed == true) {
                tbvBannerCountDistance?.gone()
            }
            handleAudioMute(petModuleData.data as BlockRoomData?)
            handleMaintainStatus()
        } else if (petModuleData.dataType == "changeLiveCamera") {
            // Missing extras arrive as null and are passed as null, so changeLiveCamera's default
            // fromSource of 1 does not apply here.
            changeLiveCamera(petModuleData.extraData?.get("fromSource") as Int?,petModuleData.extraData?.get("isCLickBtn") as Boolean?)
        } else if (petModuleData.dataType == "hide_light_anim") {
            doNotSpeakLottie?.visibility = View.GONE
        } else if (petModuleData.dataType == "startWebViewAnim") {
            startWebViewAnim()
        } else if (petModuleData.dataType == "live_video_pre_load_live") {
            preLoadLive()
        } else if (petModuleData.dataType == "translate_media_recorder") {
            // A null payload clears the recorder and stops frame forwarding to it.
            mediaRecorder = petModuleData.data as PetMediaRecorder?
            EasyBikeLog.debug("录制对象","设置的对象录制--${fetchMediaRecord()}")
        } else if (petModuleData.dataType == "translate_media_manualrecorder") {
            manualMediaRecorder = petModuleData.data as PetMediaRecorder?
            EasyBikeLog.debug("录制对象","设置的手动对象录制--${fetchMediaRecord()}")
        } else if (petModuleData.dataType == "light_pay_success") {
            // After a successful light payment, camera switches no longer open the light modal.
            isPaySuccess = true
        } else if (petModuleData.dataType == "show_intimacy_status") {
            // The intimacy and big R feed flags hide the distance banner. It reappears only when
            // the other flag is exactly false and the small-window style is off.
            showIntimacy =
                (petModuleData.extraData)?.get("show_intimacy") as Boolean?
            if (showIntimacy == true) {
                tbvBannerCountDistance?.visibility = View.GONE
            } else {
                if (isCatSmallWindowStyle() != true && showBigRFeed == false) {
                    tbvBannerCountDistance?.visibility = View.VISIBLE
                }
            }
        } else if (petModuleData.dataType == "pet_live_big_r_feed_progress_show") {
            showBigRFeed =
                (petModuleData.extraData)?.get("show_big_r_feed_text_progress") as Boolean?
            if (showBigRFeed == true) {
                tbvBannerCountDistance?.visibility = View.GONE
            } else {
                if (isCatSmallWindowStyle() != true && showIntimacy == false) {
                    tbvBannerCountDistance?.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Rewrites every carousel child tagged 1 to show the new count. When the flipper has no
     * children, as after realOnPause clears them, it builds the carousel for the cat-house type
     * outside the small-window style if showBigRFeed is false.
     */
    protected open fun updateOnline(number: Int? = 0){
        if(context == null){
            return
        }
        val childCount = tbvBannerCountDistance?.fetchViewFlipper()?.childCount ?: 0
        (0..childCount).forEach {
            (tbvBannerCountDistance?.fetchViewFlipper()?.getChildAt(it))?.apply {
                if (this.tag == 1) {
                    this.findViewById<TextView>(R.id.tv_item_content)?.apply {
                        this.text = "${number}人在看"
                    }
                }
            }
        }
        //进来第一次轮播
        if (childCount == 0) {
            EasyBikeLog.debug("轮播", "tcp 轮播人数")

            if (fetchViewModuleType() == null && isCatSmallWindowStyle() != true && showBigRFeed == false) {
                livePresenter.showCarouselBanner(context, tbvBannerCountDistance, fetchCurrentBlockData(), isVisibleToUser)
            }
        }
    }
    /**
     * Handles socket data by type: online-count changes, mock stream switches, modal messages, the
     * feed return-coin screen and the invite-share alerts.
     */
    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {

        if (type == PetRoomSubDataType.USER_ONOPEN) {
            // Counts below xuni are raised to it, so an onlineUser of 0 is shown as 1 viewer; the
            // mutation is written back into the message object.
            var xuni = 1
            //模拟在线人数
            if (data is BlockChatMessageItemData) {
                if (data.onlineUser < xuni) {
                    data.onlineUser = xuni
                }
                EasyBikeLog.debug("在线人数", "tcp过来-USER_ONOPEN--${data.onlineUser}")
                updateOnline(data.onlineUser)
            }
        } else if (type == PetRoomSubDataType.USER_OUTHOUSE) {
            if (data is BlockChatMessageItemData) {
                EasyBikeLog.debug("在线人数", "tcp过来-USER_OUTHOUSE--${data.onlineUser}")
                if (data.onlineUser < 1) {
                    data.onlineUser = 1
                }
                updateOnline(data.onlineUser)
            }
        } else if (type == PetRoomSubDataType.DATA_CHANGE_MOCK_VIDEO_MSG) {
            //开始切换直播流
            if (data is BlockChatMessageItemData) {
                EasyBikeLog.debug(logTag, "获取到mock视频通知-摄像头方位:${fetchCurrentBlockData()?.streamIndex}-原地址;${fetchCurrentBlockData()?.streamLink ?: null}对称socketType:${data.sockettype}-url:${data.url}--mockurl:${data.mockUrl}---urlType:${data.urlType}---triggerScene:${data.triggerScene}---播放器地址-${fetchPlayControl()?.url ?: null}")
                LiveTracker.logMockSwitch("接收到mock切换直播消息$position--${data.url}----")
                // Ignored when the current URL ends in .flv or getDuration() returns 1. A
                // non-empty mockUrl must match the player's current URL, so a message meant for
                // another stream is dropped.
                val mUrl = fetchPlayControl()?.url ?: ""
                if(mUrl.endsWith(".flv") || (fetchPlayControl()?.getDuration() == 1)){
                    return
                }
                //防错操作
                if (!TextUtils.isEmpty(data.mockUrl) && data.mockUrl != mUrl) {
                    return
                }

                EasyBikeLog.debug(logTag, "tcp消息过来通过验证")
                // Null fields in the message keep the existing link and type. The new link is
                // stored even when the switch below is skipped, so the next startPlayLive uses it.
                fetchCurrentBlockData()?.apply {
                    this.streamLink = data.url ?: this.streamLink
                    this.streamLinkType = data.urlType ?: this.streamLinkType
                }
                // The tracker records and reports a switch only when the URL differs from the page
                // it last recorded.
                if (LiveTracker.currentPage != data.url ){
                    LiveTracker.lastSwitchTime = System.currentTimeMillis()
                    LiveTracker.currentPage = data.url
                    LiveTracker.reportMockVideo(1, fetchCurrentBlockData()?.catHouseName ?: "", fetchCurrentBlockData()?.catHouseId ?: "", data.url ?: "")
                }
                fetchPlayControl()?.setBufferSize(fetchCurrentBlockData()?.streamIndex)
                val streamType = fetchPlayControl()?.getProgress(data.urlType)
                // A getProgress result of 4 goes through changeLink so the last frame covers the
                // switch. Other results start playback directly, but only while visible; an
                // invisible module just keeps the stored link.
                if (streamType == 4) {
                    //视频切视频
                    changeLink(fetchCurrentBlockData()?.streamLink)
                    EasyBikeLog.debug(logTag, "tcp消息过来通过验证——VIDEO_TO_VIDEO_TYPE")
                } else {
                    //只在屏幕可见时切换
                    if (isVisibleToUser) {
                        EasyBikeLog.debug(logTag, "tcp消息过来通过验证执行切换逻辑")
                        fetchPlayControl()?.startPlayback(data.url, data.urlType)
                    }
                }
            }
        } else if (type == PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL) {
            //消息数据
            if (data is BlockChatMessageItemData) {
                // The feed-lamp bubble is queued on the floating manager; only when the manager
                // calls verifySuccess is the light data saved and the view checked.
                if (data.modalName == "feed_lamp_sign") {
                    val mFloatingManager = FloatingViewManager.getInstance()
                    val newItem = PetFloatingItem().apply {
                        level = 2
                        frame = Rect(0, 381, 359, 741)
                        name = "直播间投喂灯牌气泡"
                        delegate = object : PetFloatingViewDefaultDelegate {
                            override fun verifySuccess(item: PetFloatingItem) {
                                checkFeedLightModal(data)
                            }
                        }
                    }
                    mFloatingManager.addItem(newItem)
                } else if (data.modalName == "live_room_spring_festival_effect") {
                    // Both festival messages are dispatched to BlockChatMessageReceiver first; the
                    // effect message then also plays the local animation.
                    BlockChatMessageReceiver.getInstance().dispatch(data)
                    //春节活动
                    doYearActiveAni(data)
                } else if (data.modalName == "live_room_spring_festival_lottery") {
                    BlockChatMessageReceiver.getInstance().dispatch(data)
                    // The lottery dialog is shown here only while the single live room (which shows it itself) is not resumed.
                    if (!PetSingleLiveActivity.isResumed() && context != null) {
                        YearActiveDialogHelper(context!!,data).postShow()
                    }
                } else if (data.modalName == "renew_vip_card") {

                } else if (data.modalName == "live_user_medal") {

                }
            }
        } else if (type == PetRoomSubDataType.DATA_TYPE_FEED_RETURN_COIN) {
            // Opens the return-coin screen only on a live activity. isShowTransparentActivity is
            // set first so realOnPause skips pausing the player, and realOnResume resets it. Any
            // exception here, including a failed Serializable cast, is swallowed.
            if (data is BlockChatMessageItemData) {
                try {
                    activity?.let {
                        if(it.isDestroyed || it.isFinishing){
                            return
                        }
                        isShowTransparentActivity = true
                        val intentFeedBackCoin = Intent(it, PetFeedBackCoinActivity::class.java)
                        intentFeedBackCoin.putExtra("DATA_FEED_RETURN_ICON", data as Serializable)
                        it.startActivity(intentFeedBackCoin)
                        it.overridePendingTransition(R.anim.feed_back_icon_scale_activity_in, R.anim.feed_back_icon_alpha_activity_out)
                    }
                } catch (e: Exception) {
                }
            }
        }  else if (type == PetRoomSubDataType.DATA_TYPE_INVITE_SHARE) {
            // Non-message data is ignored; otherwise the detail map is passed unchecked as the DSL
            // parameters before the alert is shown.
            if(data == null || data !is BlockChatMessageItemData){
                return
            }
            @Suppress("UNCHECKED_CAST")
            DslAlertLauncher.setDslParams(data.modalDetailData as HashMap<String, Any>?)
            DslAlertLauncher.showDslAlert(activity, null)
        } else if (type == PetRoomSubDataType.DATA_TYPE_OBTAIN_INVITE_SHARE) {
            if (data != null){
                // Posted 100 ms later on the main looper; the activity is checked again inside
                // because it may have finished during the delay.
                Handler(Looper.getMainLooper()).postDelayed({
                    if(data is BlockChatMessageItemData) {
                        val tempActivity = activity
                        if (tempActivity == null || tempActivity.isDestroyed || tempActivity.isFinishing) {
                            return@postDelayed
                        }
                        data.modalDetailData?.let { modalDetailData ->
                            val dslUrl = modalDetailData["dslUrl"] as String?
                            if (monthCard2Dialog == null) {
                                monthCard2Dialog = UrlAlert(tempActivity, modalDetailData, dslUrl)
                                monthCard2Dialog?.callback = MonthCard2DialogCallback(this@PetLiveVideoViewModule)
                                monthCard2Dialog?.show()
                            }
                        }

                    }
                }, 100)
            }
        }
    }

    var dialogManager: MonthRepayDialog? = null

    /**
     * Marks the module visible and refreshes the link with fromSource 0. The callback switches
     * only when a stream is playing and the block's link at callback time differs from the link
     * captured before the request. Playback starts if nothing plays and the house is not in
     * operating status; an already-playing stream just re-sends load success. Mute is reapplied
     * and the player resumed.
     */
    override fun realOnResume() {
        isShowTransparentActivity = false
        isDestroyView = false
        isVisibleToUser = true
        val currentBlockData = fetchCurrentBlockData()
        val temStreamLink = currentBlockData?.streamLink
        fetchDataService()?.fetchStreamLink(currentBlockData?.uniqueKey ?: "", 0) { result: Boolean, linkData ->
            val streamLink = linkData?.streamLink
            if (result && (fetchCurrentBlockData()?.streamLink ?:"") != temStreamLink ){
                if (fetchPlayControl()?.isStreamPlaying() == true ){
                    changeLink(streamLink?:"")
                    LiveTracker.lastSwitchTime = System.currentTimeMillis()
                    LiveTracker.currentPage = streamLink
                    LiveTracker.reportMockVideo(0, fetchCurrentBlockData()?.catHouseName ?: "", fetchCurrentBlockData()?.catHouseId ?: "", streamLink ?: "")
                }
            }
        }

        EasyBikeLog.debug("运维","播放${fetchCurrentBlockData()?.catHouseName ?: null}状态--${fetchPlayControl()?.isStreamPlaying()}---${ fetchCurrentBlockData()?.fetchIsOperateStatus() != true}")
        if ((fetchPlayControl()?.isStreamPlaying() != true) &&(fetchCurrentBlockData()?.fetchIsOperateStatus()!=true)) {
            showLiveLoading()
            startPlayLive()
        } else if(fetchPlayControl()?.isStreamPlaying() == true && (fetchCurrentBlockData()?.fetchIsOperateStatus()!=true)){
            notifyData(PetModuleData().apply { this.dataType = "live_video_load_success" })
        }

        EasyBikeLog.debug("直播信息","onResume-${fetchCurrentBlockData()?.catHouseName ?: null}-播放视频结果-----${fetchCurrentBlockData()?.streamLink ?: null}")

        handleAudioMute(fetchCurrentBlockData())
        fetchPlayControl()?.resume()
        // One second later, if a feed guide type is set, the camera index is forced to 1, the
        // camera is switched and the player's screen rectangle is sent for highlighting.
        playerView?.postDelayed({
            if (fetchCurrentBlockData()?.userFeedGuideType == null && fetchCurrentBlockData()?.tempUserFeedGuideType == null) {
                return@postDelayed
            } else{
                fetchCurrentBlockData()?.streamIndex = 1
                changeLiveCamera(if (!isVisibleToUser) 1 else 0)
                notifyData(PetModuleData().apply {
                    dataType = "PET_LIVE_VIDEO_HIGHTLIGHT"
                    playerView?.let {
                        data = getViewRect(it)
                    }
                })
            }
        }, 1000)
    }


    /**
     * Converts a view to screen coordinates; a 360x240 view at screen position (0, 200) gives
     * RectF(0, 200, 360, 440).
     */
    private fun getViewRect(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            location[0] + view.width.toFloat(),
            location[1] + view.height.toFloat()
        )
    }

    /**
     * Marks the module invisible and stops the banner. Clearing the flipper's children makes the
     * next updateOnline rebuild the carousel. The player is paused unless the return-coin screen
     * set isShowTransparentActivity.
     */
    override fun realOnPause() {
        isVisibleToUser = false
        tbvBannerCountDistance?.stopViewAnimator()
        tbvBannerCountDistance?.fetchViewFlipper()?.removeAllViews()
        tbvBannerCountDistance?.gone()
        EasyBikeLog.debug("pet1", "生命周期---onPause--${fetchCurrentBlockData()?.catHouseName?:null}")

        fetchPlayControl()?.destroy()
        EasyBikeLog.debug(logTag, "realOnPause停止直播")

        if (!isShowTransparentActivity) {
            val pauseResult = fetchPlayControl()?.pause()
            EasyBikeLog.debug("pet1", "暂停猫屋--${fetchCurrentBlockData()?.catHouseName ?: null}---${pauseResult}")

        }

    }

    /**
     * isDestroyView is set first because cancelling the animators below fires their end listeners,
     * which must then return early. A playing player is paused, then destroyed and nulled, so
     * fetchPlayControl() returns null afterwards and player calls become no-ops.
     */
    override fun onDestroyView() {
        isDestroyView = true
        EasyBikeLog.debug("信息流", "生命周期---onDestroyView--${fetchCurrentBlockData()?.catHouseName ?: null}")
        EasyBikeLog.debug("block信息流", "PetLiveFragment---onDestroyView")

        // 销毁时兜底停止并释放播放器
        playerControl?.run {
            if (isPlaying()) {
                EasyBikeLog.debug(logTag, "onDestroyView停止直播")
                fetchPlayControl()?.pause()
            }
            onDestroy()
            playerControl = null
        }
        playerView?.onDestroy()
        tvBatterHintAnimator?.cancel()
        llLiveLoadingAnimator?.cancel()
        placeImageAnimator?.cancel()
        hideLoadingAnimatorSet?.cancel()
        ivBatter?.setOnClickListener(null)
        ivAudioControl?.setOnClickListener(null)
    }

    /**
     * Set by saveLightTCP; changeLiveCamera opens the light modal only after this is true.
     */
    private var isFeedLightTCP: Boolean = false
    private var hasSetDragTop: Boolean = false
    /**
     * Set only by the return-coin path and reset in realOnResume; while it is true, realOnPause
     * does not pause the player.
     */
    private var isShowTransparentActivity: Boolean = false
    /**
     * Stores the light message and forwards it to sibling modules as "saveLightTCP".
     */
    private fun saveLightTCP(data: BlockChatMessageItemData) {
        this.payWithLightModalData = data
        this.isFeedLightTCP = true
        notifyData(PetModuleData().apply {
            dataType = "saveLightTCP"
            this.data = payWithLightModalData
        })
    }
    /**
     * Saves the light message, then requests the current link and shows the modal only when the
     * request succeeds and the camera view is "front".
     */
    private fun checkFeedLightModal(data: BlockChatMessageItemData?) {
        data?.let {
            saveLightTCP(it)
            fetchDataService()?.fetchStreamLink(fetchCurrentBlockData()?.uniqueKey ?: "", if (!isVisibleToUser) 1 else 0) { result: Boolean, linkData ->
                val type = linkData?.view
                if (result && type == "front") {
                    showLightModal()
                }
            }
        }
    }


    //预加载下一个直播
    protected open fun preLoadLive() {
        fetchDataService()?.fetchStreamLink(fetchCurrentBlockData()?.uniqueKey ?: "", 1) { result: Boolean, linkData ->
            EasyBikeLog.debug("预加载", "往上滑，加载下一个")
            startPlayLive()
            playerControl?.pauseAudio()
        }
    }


    private var isPaySuccess = false
    /**
     * Requires that a frame has played. It tells siblings to show the lamp with the message's
     * showTime, then sends the report.
     */
    protected open fun showLightModal() {
        if (this.isVideoPlay) {
            notifyData(PetModuleData().apply {
                dataType = "isPayWithLightModal"
                data = true
            })
            notifyData(PetModuleData().apply {
                dataType = "loadFeedLightImg"
                data = payWithLightModalData?.showTime
            })
            feedLightReport()
        }
    }
    /**
     * Builds the report and hands it to the feedLightReport(request) overload on GlobalScope; the
     * try only covers building and launching, not failures inside the coroutine.
     */
    private fun feedLightReport() {

        try {
            val request = PetGeneralReportRequest()
            request.businessType = 14
            request.modalName = "feed_lamp_sign"
            request.userId = fetchUserId()

            GlobalScope.launch {
                feedLightReport(request)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Tracks a single exposure with empty parameter and info objects; any exception is swallowed.
     */
    private fun feedLightExposeUbt() {
        try {
            PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_lightboard", "miaowa_app_lightboard"), HashMap<String, String>().apply {}, PetBaseUbtInfo().apply {})
        } catch (e: Exception) {

        }
    }

    private var mPetYearActiveManager: SpringFestivalEffectHelper? = null


    private var mYearActiveAniPag: PAGImageView? = null
    /**
     * Looks up the PAG view in the host activity and creates the helper, both once. The view can
     * stay null when the activity has no such id; the effect is shown only while a context exists.
     */
    private fun doYearActiveAni(aniModal: BlockChatMessageItemData) {
        if (mYearActiveAniPag == null) {
            mYearActiveAniPag = iPetFlowView?.fetchActivity()?.findViewById(R.id.pet_year_active_ani)
        }

        if (mPetYearActiveManager == null) {
            mPetYearActiveManager = SpringFestivalEffectHelper()
        }
        if (context != null) {
            mPetYearActiveManager?.show(context!!, mYearActiveAniPag, aniModal)
        }
    }

    /**
     * Null means the default cat-house module; a subclass returns ANCHOR_TYPE or LIVE_TV_TYPE to
     * take the other branches and to filter messages by targetViewModuleFlag.
     */
    open fun fetchViewModuleType(): String? {
        return null
    }

    override fun fetchContentViewLayoutId(): Int = R.layout.pet_live_video_view_module_layout

    /**
     * Needs a context (!!). Returning null from an override makes initView attach the layout
     * without drag support.
     */
    protected open fun createDrawView(): FloatLayout? {
        return FloatLayout(context!!)
    }

    /**
     * Override point for supplying a different player; it is called once from initPlayControl.
     */
    protected open fun createLivePlayer(context: Context): PetLiveVideoPlayer{
        return PetLiveVideoPlayer(context)
    }
}
