/*
 * Shows one video post as a feed page: it takes block room data from the base fragment or from
 * blockDataService, binds the author, counters, text, location, promotion card and topic row, and
 * plays the first video through a lazily created IPlayer. onViewCreated registers a login observer
 * and calls initView, which binds cached data. onResume re-enters the block and rebinds from its
 * callback, and onPause pauses playback and may report playback stats. onDestroyView releases the
 * player and resets per-view state. The like, comment and share flags record actions that were
 * blocked by login, and continueHandle replays them after login succeeds or on the next resume.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.activity.PetSingleLiveActivity
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.BlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.fragment.model.PetVideoProgressEntity
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.response.PetBlockVideoEntity
import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.hello.pet.livefeed.utils.MediaSaveHelper
import com.hello.pet.livefeed.utils.PetBlockEvent
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.PetFeedTrackingHelper
import com.hello.pet.livefeed.widget.PetBlockActivityView
import com.hello.pet.livefeed.widget.PetBlockBottomCommentView
import com.hello.pet.livefeed.widget.PetBlockFollowView
import com.hello.pet.livefeed.widget.PetVideoBlockInterceptTouchListener
import com.hello.pet.livefeed.widget.PetVideoScreenShotView
import com.hello.pet.support.alert.wukong.DynamicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetCommonUbt
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.PagHelper
import com.hello.pet.support.utils.PetPageLauncher
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.manager.youngMode.YoungModeManager
import com.hello.pet.support.widget.SupportExpandTextView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.playback.PlaybackStats
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.pet.support.utils.DensityUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig
import com.cytavel.gateway.GatewayEnvironment
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.mall.baichuang.PetMallProductNavi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGImageView

/**
 * Builds on PetBaseBlockFragment and uses its mRootView, blockDataService, accountService,
 * position, mAdSource and fetchCurrentBlockData throughout. As the comment sheet's
 * DialogCommentListener, it receives onShow and onDismiss, which shrink the player and restore it.
 */
open class PetVideoBlockFragment : PetBaseBlockFragment(), MediaPlayer.OnBufferingUpdateListener, PetCircleCommentAndLikeTabFragment.DialogCommentListener {

    /**
     * The like, comment and share flags are set before an action that may require login. The
     * action clears its own flag once it actually runs. Login cancel or failure clears all three
     * flags, so nothing is replayed later.
     */
    var isLikeClick: Boolean = false
    var isShareClick: Boolean = false
    //拉起登录弹层前点击评论按钮
    var isCommentClick: Boolean = false
    /**
     * Holds the last data given to initRefreshData. refreshPageData passes it back to refreshRoom.
     */
    var mBlockRoomData: BlockRoomData? = null
    /**
     * Set from each feed detail in refreshDataHandle and cleared in recycle. Click handlers read
     * the post id and author id from it.
     */
    var mDetailData: PetUserFeedDetail? = null
    /**
     * A local copy of the like and comment counts. Successful like, unlike and comment calls
     * change it in place and then redraw the labels, with no reload.
     */
    var mFeedDynamicData: UserFeedDynamicData? = null
    private var isLongClick = false
    /**
     * While true, the progress ticker stops writing the player position into the seek bar, so a
     * drag in progress is not overwritten.
     */
    private var isTouchProgressBar = false
    /**
     * A 50 ms animator that repeats forever and serves as a playback-position tick. It is paused
     * and resumed along with the video.
     */
    var mAnimator: ValueAnimator? = null
    /**
     * The last seek bar progress. It changes during a drag and also on every programmatic update,
     * and onStopTrackingTouch seeks to it.
     */
    private var currentProgress: Int? = null
    private var startX: Float = 0f
    internal val viewModel: PetBlockDynamicViewModel by lazy {
        ViewModelProvider(this).get(PetBlockDynamicViewModel::class.java)
    }
    var currentActivity: Activity? = null
    private var rlRebateVideo: RelativeLayout? = null
    var petVideoBlockRebateDialog: PetVideoBlockRebateDialog? = null

    /**
     * Wall-clock milliseconds when playback last started or became ready. A user pause subtracts
     * the whole seconds elapsed since then from rebateCountDownTime.
     */
    private var rebateTime = 0L
    private var rebateCountDownTime = 0L
    /**
     * The newbie task duration in seconds, copied from feedDetail.newbieVideoTask in
     * initPlayVideo. invokeRebateTask compares it with the playback position.
     */
    private var rebateCountDownTimeFormNet = 0L
    private var rebateNumber = 0
    /**
     * Becomes true once the countdown reaches zero. After that the banner stays hidden and the
     * rebate report is not sent again.
     */
    private var isShowGuide = false
    /**
     * Set when the user pauses, either by tap or through the close button. onPause resets it.
     */
    private var isUserActionPauePlay = false
    /**
     * Created once in initPlayVideo and reused when the page is rebound. recycle releases it and
     * sets it to null.
     */
    private var player: IPlayer? = null
    private var mTouchListener: PetVideoBlockInterceptTouchListener? = null

    private var videoProgressEntity: PetVideoProgressEntity? = null
    /**
     * The player height used while the comment sheet is open, taken from
     * PetUiUtils.getDynamicHeight. It also feeds the sheet height in commentClickHandle.
     */
    private var mDynamicHeight: Int = 0
    /**
     * Records the player height before the comment sheet shrinks it, so animationScaleInOut can
     * animate back to it.
     */
    private var mSrcVideoHeight: Int = 0    //原始视频高度
    private lateinit var loginObserver: IAccountService.Observer
    /**
     * Makes setDataSource and prepare run once per player, so a rebind does not restart the video.
     * recycle resets it.
     */
    private var hasSetUrl = false

    /**
     * Playback statistics that stay alive across the lifecycle. The player config receives it, and
     * onPause reports it.
     */
    private var videoUbtInfo = PlaybackStats.PetVideoUbtInfo()
    /**
     * Becomes true once the player is ready and playing, or has failed. While it stays false,
     * onPause fills in the durations and reports the stats itself.
     */
    private var hasBuryUbt = false
    private var isBuryApplyCatHouseExposeUbt = false
    /**
     * Starts true, so a video prepared before onFragmentShow is paused instead of playing.
     */
    var isHide: Boolean = true
    /**
     * Rebuilt from each feed detail in refreshDataHandle. The type value falls back to the text
     * "null".
     */
    private var blockIdPair: Pair<String, String> = Pair("blockId", "")
    private var blockTypePair: Pair<String, String> = Pair("blockType", "3")
    private var eventCollection: PetBlockEvent.ListenerManager = PetBlockEvent.ListenerManager()
    /**
     * The id from System.nanoTime keys the follow-status listener, so recycle removes only this
     * fragment's registration.
     */
    private var mActionId: String = System.nanoTime().toString()
    /**
     * A queue of sharer user ids from share messages, one entry per pending share animation. Each
     * finished animation removes the head, and onPause clears the queue.
     */
    private var runAnimatorCount: ArrayList<String> = ArrayList()
    /**
     * A one-shot flag. Each resume reports liveTrackInOutInfo from the enterBlock callback once,
     * although the callback may fire many times.
     */
    private var isOnResume: Boolean = false
    /**
     * Set when playback becomes ready while playWhenReady is true. levelPageUbt measures the
     * viewing duration from it.
     */
    private var mStartPlayTime: Long = 0

    companion object {
        /**
         * Returns the fragment with an empty arguments Bundle. The raw params go into the base
         * class's mData, which fetchCurrentBlockData presumably reads.
         */
        fun newInstance(params: Map<String, Any>?): PetBaseBlockFragment {
            return PetVideoBlockFragment().also {
                val args = Bundle()
                it.arguments = args
                it.mData = params
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_block_video_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both countdowns start from the last task duration stored by initPlayVideo. On a fresh
        // instance that value is still 0, because initView binds data only after this line.
        rebateCountDownTime = rebateCountDownTimeFormNet
        viewCountDownTime = rebateCountDownTimeFormNet
        var activity: Activity? = null
        // requireActivity throws when the fragment is not attached. The exception is swallowed, so
        // currentActivity stays null and later activity-based calls are skipped.
        try {
            activity = requireActivity()
        } catch (e: Exception) {
        }
        currentActivity = activity
        rlRebateVideo = view.findViewById(R.id.rl_rebate_pet_block_video)
        // This is the fragment's own close button. While the rebate banner is visible, it pauses
        // the video and shows a dialog with the remaining seconds and coin count. Dismissing the
        // dialog resets playStartTime and resumes playback. Without the banner, the button
        // finishes the host activity.
        view.findViewById<ImageView>(R.id.pet_live_top_bar_fragment)?.setOnClickListener {
            //点击关闭直播间
            if (this.requireView().findViewById<RelativeLayout>(R.id.rl_rebate_pet_block_video).visibility == View.VISIBLE) {
                this.pauseVideo()
                isUserActionPauePlay = true
                this.rebateCountDownTime = this.viewCountDownTime
                val dialog =
                        PetVideoBlockRebateInterdictionDialogFragment.newInstance(this.viewCountDownTime.toString(), this.rebateNumber.toString())
                dialog.show(this@PetVideoBlockFragment.childFragmentManager, "")
                dialog.setDismissListener(object : PetVideoBlockRebateInterdictionDialogFragment.DialogDismissListener {
                    override fun onDismiss() {
                        this@PetVideoBlockFragment.videoUbtInfo.playStartTime = System.currentTimeMillis()
                        this@PetVideoBlockFragment.playVideo()
                    }

                })
            } else {
                currentActivity?.finish()
            }
        }

        // Created after the view exists because its callbacks use requireContext. Login success
        // starts a new session and replays pending actions. Logout only starts a new session.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginCancel() {
                isLikeClick = false
                isCommentClick = false
                isShareClick = false
            }

            override fun onLoginFailure() {
                isLikeClick = false
                isCommentClick = false
                isShareClick = false
            }

            override fun onLoginSuccess() {
                blockDataService?.initSession(requireContext())
                continueHandle()
            }

            override fun onLogout() {
                blockDataService?.initSession(requireContext())
            }
        }

        // recycle unregisters it, so the observer lives only as long as this view.
        accountService?.registerObserver(loginObserver)
        initView()
    }

    /**
     * Acts only when logged in. It waits 800 ms off the main thread, then replays on the main
     * thread each action whose flag is still set. A like is replayed as a single tap, and each
     * handler clears its own flag once it runs.
     */
    private fun continueHandle() {
        if (PetNavigator.isLogin() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800L)
                withContext(Dispatchers.Main) {
                    //登录后继续执行登录前的点击操作
                    if (isLikeClick) {
                        likeClickHandle(false)
                    }
                    if (isCommentClick) {
                        commentClickHandle()
                    }
                    if (isShareClick) {
                        shareClickHandle()
                    }
                }
            }
        }
    }

    /**
     * Hides the cat tag, measures the comment-mode height and pads the status bar view. It shows
     * the loading image and then binds cached data with isOnResume set to false, so missing data
     * keeps the loading state instead of showing the error view.
     */
    private fun initView() {
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
        mDynamicHeight = PetUiUtils.getDynamicHeight(context)

        context?.let {
            val statusHeight = ScreenUtils.getStatusBarHeight(it)
            mRootView?.findViewById<View>(R.id.view_status)?.layoutParams?.height = statusHeight
            Glide.with(it)
                .load(R.drawable.pet_live_loading_icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(mRootView.findViewById<ImageView>(R.id.iv_loading))
        }
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.VISIBLE
        initRefreshData(fetchCurrentBlockData(), false)
        initListener()
        loadPagView()
    }

    /**
     * Loads the running-cat PAG animation into the seek bar thumb view. pauseVideo and playVideo
     * pause and resume it.
     */
    private fun loadPagView() {
        val url = "https://static.example/resource/pet_video_cat_run.pag"
        PagHelper.loadPagAnimation(url, mRootView.findViewById<PAGImageView>(R.id.pag_view_thumb), -1)
    }

    override fun onPause() {
        super.onPause()
        isUserActionPauePlay = false
        // Dismissing can throw when the dialog is not attached. Such failures are ignored so the
        // rest of onPause still runs.
        try {
            petVideoBlockRebateDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {

        }
        EasyBikeLog.debug("video--> onPause isInSingleActivity=" + isInSingleActivity)
        val player = this.player
        player?.pause()
        mRootView.findViewById<PAGImageView>(R.id.pag_view_thumb)?.pause()
        mAnimator?.pause()
        // Reports here only when the player never reached ready-and-playing and never failed. Each
        // duration is measured from its start stamp, or is 0 when that stamp was never set. For
        // example, playStartTime 10,000 and now 14,500 give a playDuration of 4,500 ms.
        if (!hasBuryUbt) {
            if (videoUbtInfo.startTime > 0) {
                videoUbtInfo.stayDuration = System.currentTimeMillis() - videoUbtInfo.startTime
            }
            if (videoUbtInfo.preloadStartMs > 0) {
                videoUbtInfo.preloadCost = System.currentTimeMillis() - videoUbtInfo.preloadStartMs
            } else {
                videoUbtInfo.preloadCost = 0
            }
            if (videoUbtInfo.playStartTime > 0) {
                videoUbtInfo.playDuration = System.currentTimeMillis() - videoUbtInfo.playStartTime
            } else {
                videoUbtInfo.playDuration = 0
            }
            videoUbtInfo.pauseStatus = "19000"
            PlaybackStats.report(videoUbtInfo)
        }
        // Collapses the post text so the page is folded when the user returns.
        if (mRootView.findViewById<View>(R.id.include_video_content).findViewById<SupportExpandTextView>(R.id.tv_content).isExpand()) {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<SupportExpandTextView>(R.id.tv_content).setCollapseText()
        }
        // Emptying the queue also stops the chain, because a finished animation schedules the next
        // one only while entries remain.
        runAnimatorCount.clear()
    }

    override fun onResume() {
        super.onResume()
        rebateTime = System.currentTimeMillis()
        EasyBikeLog.debug("video--> onResume isInSingleActivity=" + isInSingleActivity)

        // Pages that are not the current block neither play nor enter the block on resume.
        if (!isCurrentBlockPosition()) {
            return
        }
        isOnResume = true
        videoUbtInfo.isPaused = false
        videoUbtInfo.playStartTime = System.currentTimeMillis()
        // A visible play icon means the user paused, so playback resumes only when the icon is
        // hidden.
        if (mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility == View.GONE) {
            playVideo()
        }
        continueHandle()
        blockDataService?.apply {
            val recTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
            setRecTrace(recTraceManager?.traceId, mAdSource)
        }
        // The callback may fire many times with different data. BlockRoomData triggers one in/out
        // report per resume and then a rebind. Share messages go into the animation queue. Every
        // callback also either refreshes the page, when the error or loading view is showing, or
        // rebinds room data.
        blockDataService?.enterBlock(roomData = fetchCurrentBlockData(), callback = { type, data ->
            if (data is BlockRoomData && isOnResume) {
                isOnResume = false
                val topicList = arrayListOf<String>()
                val feedDetail = data.feedDetail
                feedDetail?.topicList?.let { hotTopics ->
                    for (hot in hotTopics) {
                        topicList.add(hot.id ?: "")
                    }
                }
                val recTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
                recTraceManager?.liveTrackInOutInfo(data.type.toString(), position
                        ?: 0, businessId = data.businessId, topicIdList = topicList, extraInfo = hashMapOf("extra_info" to (data.extra_info
                        ?: "")))
            }
            if (type == PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE && data is BlockChatMessageItemData) {
                // An empty queue starts an animation at once. Otherwise the id is queued, and an
                // animation starts only when neither share Lottie is running, which restarts a
                // stalled queue. Three messages during one animation give a queue of 3, which then
                // drains one entry per finished animation.
                if (runAnimatorCount.size == 0) {
                    runAnimatorCount.add(data.userId ?: "")
                    runShareAnimator()
                    EasyBikeLog.debug("分享优化", "收到消息---加入队列执行动画")
                } else {
                    runAnimatorCount.add(data.userId ?: "")
                    EasyBikeLog.debug("分享优化", "收到消息---加入队列不执行动画")
                    var isLivePagRun = mRootView.findViewById<View>(R.id.include_video_operation)
                            ?.findViewById<LottieAnimationView>(R.id.lav_share_an_view)
                            ?.isAnimating ?: false
                    val isShOperationLottieRunning = if (isLivePagRun) {
                        true
                    } else {
                        //分享动画是否正在执行
                        mRootView.findViewById<LottieAnimationView>(R.id.lav_share_video_view)?.isAnimating
                                ?: false
                    }
                    if (!isShOperationLottieRunning) {
                        runShareAnimator()
                    }
                }
            }
            if (isVisibleNoNetView() || mRootView.findViewById<ImageView>(R.id.iv_loading).visibility == View.VISIBLE) {
                refreshPageData(true)
            } else {
                if (data is BlockRoomData) {
                    initRefreshData(data, true)
                    // When the apply-house tag ends up visible, each such rebind sends its
                    // exposure event and a flow report.
                    val isApplyHouse = requireView().findViewById<View>(R.id.include_video_content)?.findViewById<View>(R.id.in_apply_house_tag)?.visibility == View.VISIBLE
                    if (isApplyHouse) {
                        exposeUbtApplyCatHouse()
                        blockDataService?.reportFlow(PetGeneralFlowReportRequest().also {
                            it.userId = fetchUserId()
                            it.businessType = 9
                        }) { }
                    }
                }
            }
        })
        LiveFeedPresenter.getInstance().setRecommendTagId(null, fetchCurrentBlockData()?.catHouseId)
        changeShareIcon()
    }

    /**
     * Sends the apply-house exposure event with the current business id and marks it as buried.
     */
    private fun exposeUbtApplyCatHouse() {
        EasyBikeLog.debug("申请埋点", "miaowa_mp_live_adv_applyhouse---埋点")
        isBuryApplyCatHouseExposeUbt = true
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_mp_live", "miaowa_mp_live_adv_applyhouse"),
                hashMapOf("businessId" to (fetchCurrentBlockData()?.businessId ?: "")),
                PetBaseUbtInfo().apply { adSource = mAdSource })
    }

    /**
     * Plays the full-screen share Lottie and the operation-bar Lottie, hiding the share icon
     * meanwhile. When the bar animation reaches fraction 1, the listener removes all update
     * listeners, so the listeners added by each run do not pile up. It then restores the icon,
     * pops the queue head and, if entries remain, runs again after 100 ms.
     */
    private fun runShareAnimator() {
        EasyBikeLog.debug("分享优化", "动画执行--runShareAnimator")
        mRootView?.findViewById<LottieAnimationView>(R.id.lav_share_video_view)?.apply {
            visibility = View.VISIBLE
            progress = 0f
            playAnimation()
        }
        mRootView?.findViewById<View>(R.id.include_video_operation)?.apply {
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.apply {
                progress = 0f
            }
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.addAnimatorUpdateListener {
                if (it.animatedFraction == 1f) {
                    EasyBikeLog.debug("分享优化", "1111执行进度--${it.animatedFraction}")
                    findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.removeAllUpdateListeners()
                    findViewById<ImageView>(R.id.iv_share)?.visibility = View.VISIBLE
                    if (runAnimatorCount.size > 0) {
                        runAnimatorCount.removeAt(0)
                    }
                    EasyBikeLog.debug("分享优化", "动画执行完成，--剩余" + runAnimatorCount.size)
                    if (runAnimatorCount.size > 0) {
                        EasyBikeLog.debug("分享优化", "动画执行完成，--剩余" + runAnimatorCount.size + "--继续执行动画")
                        findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.postDelayed({
                            this@PetVideoBlockFragment.runShareAnimator()
                        }, 100)
                    }
                }
            }
            findViewById<ImageView>(R.id.iv_share)?.visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.apply {
                playAnimation()
            }
        }
    }

    /**
     * Young mode always shows the fixed share icon. Otherwise the icon is the user's cat picture
     * loaded by Glide, or a default drawable when that URL is empty.
     */
    private fun changeShareIcon() {
        mRootView?.findViewById<View>(R.id.include_video_operation)?.apply {
            if (YoungModeManager.getInstance().isYoungModeOpen(context)) {
                findViewById<ImageView>(R.id.iv_share)?.apply {
                    setImageResource(R.drawable.pet_block_share_icon)
                }
            } else {
                if (TextUtils.isEmpty(PetRouterConfig.getUserCatPicUrl())) {
                    findViewById<ImageView>(R.id.iv_share)?.apply {
                        setImageResource(R.drawable.pet_share_square_weixin_icon)
                    }
                } else {
                    findViewById<ImageView>(R.id.iv_share)?.apply {
                        Glide.with(context).load(PetRouterConfig.getUserCatPicUrl()).dontAnimate().into(findViewById<ImageView>(R.id.iv_share))
                    }
                }
            }
        }
    }

    /**
     * Leaves the block on every stop, passing the business id and the type, which defaults to 0.
     */
    override fun onStop() {
        super.onStop()
        blockDataService?.leaveBlock(fetchCurrentBlockData()?.businessId, null,
                fetchCurrentBlockData()?.type ?: 0, false, fetchCurrentBlockData()?.businessId)
        EasyBikeLog.debug(BlockDataService.tag, "stop")
    }

    /**
     * Reports leaving the page with the current topic ids and the time elapsed since
     * mStartPlayTime.
     */
    override fun levelPageUbt() {
        fetchCurrentBlockData()?.let { blockData ->
            val topicList = arrayListOf<String>()
            val feedDetail = blockData.feedDetail
            feedDetail?.topicList?.let { hotTopics ->
                for (hot in hotTopics) {
                    topicList.add(hot.id ?: "")
                }
            }
            val recTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
            recTraceManager?.liveTrackOutView(position = position ?: 0, type = blockData.type.toString(), businessId = blockData.businessId,
                    durationTime = System.currentTimeMillis() - mStartPlayTime, topicIdList = topicList, liveRecommendTag = blockData.extra_info ?: "")
        }
    }

    /**
     * Refreshes mBlockRoomData from page 0 and rebinds on the main thread. When the view lifecycle
     * owner is gone, the result is dropped, so a late response does not touch a destroyed view.
     */
    private fun refreshPageData(isOnResume: Boolean) {
        blockDataService?.refreshRoom(mBlockRoomData, 0) { _, data ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(Dispatchers.Main) {
                initRefreshData(data, isOnResume)
            }
        }
    }

    /**
     * Swaps the no-network view for the loading view, then refetches with isOnResume set, so a
     * second failure shows the error view again.
     */
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData(true)
    }

    /**
     * Binds the feed when a detail is present. The apply-house tag shows when any of its three
     * texts is non-empty, and a missing text falls back to its built-in default. Its button tracks
     * the click and routes only when the link is non-empty.
     */
    override fun refreshData(data: BlockRoomData?) {
        data?.feedDetail?.let { feedDetail ->
            refreshDataHandle(feedDetail, data.feedDynamicData)
        }
        val blockData = data?.blockData

        requireView().findViewById<View>(R.id.include_video_content)?.apply {
            findViewById<View>(R.id.in_apply_house_tag)?.apply {
                if (TextUtils.isEmpty(blockData?.catKeeperTitle) && TextUtils.isEmpty(blockData?.catKeeperSubTitle) && TextUtils.isEmpty(blockData?.catKeeperButtonText)) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE

                    requireView().findViewById<TextView>(R.id.tv_cat_title)?.apply {
                        text = blockData?.catKeeperTitle ?: "街猫"
                    }

                    requireView().findViewById<TextView>(R.id.tv_apply_house_sub_title)?.apply {
                        text = blockData?.catKeeperSubTitle ?: "为猫咪们创建家园"
                    }

                    requireView().findViewById<TextView>(R.id.tv_apply_house)?.apply {
                        text = blockData?.catKeeperButtonText ?: "申请猫屋"
                    }

                    requireView().findViewById<TextView>(R.id.tv_apply_house)?.apply {
                        setOnClickListener {
                            PetUbt.trackClickHash(PetClickEvent("miaowa_mp_live_adv_applyhouse", "miaowa_mp_live"),
                                    hashMapOf("businessId" to (fetchCurrentBlockData()?.businessId ?: "")),
                                    PetBaseUbtInfo().apply { adSource = mAdSource })
                            if (blockData?.catKeeperButtonLink?.isNotEmpty() == true) {
                                RouterBuilder.with(it.context).url(blockData?.catKeeperButtonLink
                                        ?: "").start()
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Stores the data even when it is null or incomplete. With a feed detail present, page 0
     * broadcasts a load-finish event before binding. Without one, the error view appears only when
     * isOnResume is true. For example, initView passes false, so incomplete cached data keeps the
     * loading image until the resume callback settles it.
     */
    fun initRefreshData(data: BlockRoomData?, isOnResume: Boolean) {
        mBlockRoomData = data
        var hasInit = false

        data?.feedDetail?.let { feedDetail ->
            if (getContext() != null && position == 0) {
                LocalBroadcastManager.getInstance(getContext()!!).sendBroadcast(Intent("single_live_activity_load_finish"))
            }
            refreshData(data)
            hasInit = true
        }
        if (!hasInit) {
            if (isOnResume) {
                errorHandle()
            }
        }
    }

    /**
     * Records a like exposure and stores the detail, then shows the content and operation bars and
     * clears the loading and error views before binding.
     */
    private fun refreshDataHandle(feedDetail: PetUserFeedDetail, feedDynamic: UserFeedDynamicData?) {
        PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageLikeExpose(feedDetail.id.toString())
        mDetailData = feedDetail
        mFeedDynamicData = feedDynamic
        blockIdPair = Pair("blockId", feedDetail.id ?: "")
        blockTypePair = Pair("blockType", mBlockRoomData?.type?.toString() ?: "null")

        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.VISIBLE
        hideLoadingView()
        hideNoNetView()

        // Changing the back buttons is dispatched as a separate main-thread task. In the
        // single-live host, a newbie task hides the activity's back button and shows the
        // fragment's own close button, which can stop the user when leaving. Without a task, the
        // activity's button is shown instead.
        lifecycleScope.launch(Dispatchers.Main) {
            currentActivity?.let {
                //在PetSingleLiveActivity里面返回按钮显示隐藏
                if (it is PetSingleLiveActivity) {
                    if (feedDetail?.newbieVideoTask != null) {
                        it.findViewById<ImageView>(R.id.pet_live_top_bar)?.visibility = View.GONE
                        this@PetVideoBlockFragment.getView()?.findViewById<ImageView>(R.id.pet_live_top_bar_fragment)?.visibility = View.VISIBLE
                    } else {
                        it.findViewById<ImageView>(R.id.pet_live_top_bar)?.visibility = View.VISIBLE
                        this@PetVideoBlockFragment.getView()?.findViewById<ImageView>(R.id.pet_live_top_bar_fragment)?.visibility = View.GONE
                    }
                }
                //在PortalActivity里隐藏返回按钮并调整返利提示位置
                if ("com.cytavel.atlas.business.portal.PortalActivity" == it.localClassName) {
                    this@PetVideoBlockFragment.getView()?.findViewById<ImageView>(R.id.pet_live_top_bar_fragment)?.visibility = View.GONE
                    if (feedDetail?.newbieVideoTask != null) {
                        var mlp = rlRebateVideo?.layoutParams as ConstraintLayout.LayoutParams
                        mlp.setMargins(0, DensityUtils.dp2px(60f), DensityUtils.dp2px(20f), 0)
                        rlRebateVideo?.layoutParams = mlp
                    }
                }
            }
        }
        detailDataHandle(feedDetail, feedDynamic)
    }

    /**
     * Hides both loading indicators and shows the no-network view, whose retry calls noNetRetry.
     */
    private fun errorHandle() {
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        hideLoadingView()
        showNoNetView()
    }

    /**
     * Wires every control once per view. The touch listener on the player turns taps into like and
     * play/pause actions, the seek bar seeks only on release, and the social buttons go through
     * their login-aware handlers.
     */
    private fun initListener() {
        //创建一个触摸监听器
        context?.let { mTouchListener = PetVideoBlockInterceptTouchListener(it) }
        //设置触摸监听
        mRootView.findViewById<PlayerView>(R.id.playerView).setOnTouchListener(mTouchListener)
        mTouchListener?.setOnViewClickListener(object : PetVideoBlockInterceptTouchListener.OnViewClickListener {
            override fun onViewDoubleClick() {
                // A double tap likes through a throttled click, so rapid double taps do not send
                // several requests.
                PetUiUtils.run { mRootView.findViewById<View>(R.id.playerView).throttleClick { likeHandle(true) } }
            }

            override fun onSingleClick() {
                if (player != null && player!!.isPlaying()) {
                    isUserActionPauePlay = true
                    // Removes the whole seconds played since rebateTime. For example, 17,500 −
                    // 10,000 ms gives 7 seconds off the countdown, and the leftover 500 ms is
                    // dropped.
                    rebateCountDownTime -= (System.currentTimeMillis() - rebateTime) / 1000
                    pauseVideo()
                } else {
                    videoUbtInfo.playStartTime = System.currentTimeMillis()
                    playVideo()
                }
            }
        })

        //进度条监听
        mRootView.findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This also fires for the ticker's programmatic updates, so currentProgress and
                // the thumb follow playback as well as drags.
                currentProgress = progress
                updateVideoTimeView(progress)
                calculateThumbPosition(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTouchProgressBar = true
                showTime()
            }

            // Seeking happens only when the finger lifts, with 0 when no progress was ever
            // recorded, so a drag does not seek on every step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTouchProgressBar = false
                isLongClick = false
                hideTime()
                //以下逻辑只在松手的时候使用
                setProgress(currentProgress?.toLong() ?: 0)
            }
        })
        // Forwards touches on the wider strip to the seek bar, which makes the bar easier to grab.
        mRootView.findViewById<View>(R.id.view_progress).setOnTouchListener { _, event ->
            return@setOnTouchListener mRootView.findViewById<SeekBar>(R.id.seek_bar).onTouchEvent(event)
        }
        //点击头像
        PetUiUtils.bindClickListeners(arrayOf(mRootView.findViewById<RoundedImageView>(R.id.iv_avatar), mRootView.findViewById<TextView>(R.id.tv_nick_name))) {
            // Tracks the avatar or nickname click, then opens the author's page, using an empty id
            // when the detail is missing.
            PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageVideoBlockAvatarClickTrack(mDetailData?.id
                    ?: "", mBlockRoomData?.type?.toString() ?: "null", mBlockRoomData?.extra_info ?: "")
            PetNavigator.openMinePage(it.context, mDetailData?.sendUserId ?: "")
        }

        //点击点赞
        PetUiUtils.bindClickListeners(arrayOf(mRootView.findViewById<View>(R.id.include_video_operation).findViewById<LinearLayout>(R.id.ll_like),
                mRootView.findViewById<View>(R.id.include_video_operation).findViewById<LottieAnimationView>(R.id.lav_like))) {
            likeHandle(isDoubleClick = false)
        }
        //点击评论
        mRootView.findViewById<View>(R.id.include_video_operation).findViewById<LinearLayout>(R.id.ll_comment)?.clickWithTrigger {
            clickCommentBtn()
        }
        //点击分享
        PetUiUtils.bindClickListeners(arrayOf(mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_share),
                mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_share_num))) {
            // Collects the topic ids for the share click event. A null id becomes an empty string
            // so the list keeps one entry per topic.
            val topicList = arrayListOf<String>()
            mDetailData?.topicList?.let { hotTopics ->
                for (hot in hotTopics) {
                    topicList.add(hot.id ?: "")
                }
            }
            PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageDynamicBlockShareClickTrack(mDetailData?.id ?: "", "2",
                    mBlockRoomData?.extra_info ?: "", topicList)
            blockDataService?.reportGeneral(PetGeneralReportRequest().also {
                it.businessId = fetchCurrentBlockData()?.businessId
                it.businessType = 5
            }) { }
            // Refreshes the share icon, sets the pending flag and tries to share, so the share can
            // be replayed after login.
            changeShareIcon()
            isShareClick = true
            shareClickHandle()
        }

        //点击地址
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<LinearLayout>(R.id.ll_location)?.clickWithTrigger {
            PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageVideoBlockLocationClickTrack(mDetailData?.id ?: "",
                    mBlockRoomData?.type?.toString() ?: "null", mBlockRoomData?.extra_info ?: "")
            // Opens the second-flow page for the post's cat house. Nothing happens when catHouseId
            // is null.
            mDetailData?.catHouseId?.let {
                val params = java.util.HashMap<String, String>()
                params["cathouseId"] = it
                params["blockType"] = "1"
                val url = PetRoutes.buildUrl("/pet/secondflow", params)
                RouterBuilder.with(requireContext()).url(url).start()
            }
        }

        //展开状态下禁止父布局拦截触摸
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<SupportExpandTextView>(R.id.tv_content)?.setOnTouchListener(object : View.OnTouchListener {
            // Only expanded text changes touch handling. On down it stops the parent from
            // intercepting until up or cancel, so scrolling the text does not turn the page. It
            // returns false, so the text view still gets the events.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val isExpand: Boolean = mRootView.findViewById<View>(R.id.include_video_content).findViewById<SupportExpandTextView>(R.id.tv_content).isExpand()
                if (!isExpand) {
                    return false
                }
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v?.parent?.requestDisallowInterceptTouchEvent(true)
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }
        })

        //点击关注
        mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.setOnFollowClickListener {
            // Follows the author, then sets followFlag locally and redraws the follow view, but
            // only on success.
            PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageDynamicFollowClickTrack(fetchCurrentBlockData()?.localBlockId
                    ?: "", "${mDetailData?.sendUserId}", fetchCurrentBlockData()?.extra_info
                    ?: "", "2")
            context?.let { ctx ->
                viewModel.follow(ActivityUtils.getUserId(ctx) ?: "", mDetailData?.sendUserId ?: "", 1) { isSuccess, _, _ ->
                    if (isSuccess == true) {
                        mDetailData?.followFlag = true
                        mDetailData?.let { detail -> mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.showView(detail) }
                    }
                }
            }
        }

        activity?.let {
            // Follow changes made elsewhere arrive as an event. They update the view only when the
            // event's user id matches this post's author.
            eventCollection.add(PetBlockEvent.registerListener(it, arrayOf("action_refresh_follow_status"),
                    mActionId) { _, eventArgs ->
                val userId = eventArgs?.getString("userId") ?: ""
                val followStatus = eventArgs?.getBoolean("followFlag") ?: false
                if (userId == mDetailData?.sendUserId) {
                    mDetailData?.followFlag = followStatus
                    mDetailData?.let { detail -> mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.showView(detail) }
                }
            })
        }

        mRootView.findViewById<View>(R.id.include_video_content)?.findViewById<SupportExpandTextView>(R.id.tv_content)?.apply {
            setClickOptionListener(object : SupportExpandTextView.ClickOptionListener {
                override fun onExpandClick() {
                    PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageFeedBlockExpandClickTrack("miaowa_pic_open",
                            "miaowa_pic", mDetailData?.id ?: "", mBlockRoomData?.type?.toString()
                            ?: "null", mBlockRoomData?.extra_info ?: "")
                }

                override fun onCollapseClick() {
                }
            })
        }

        // The bottom comment bar opens the same comment flow as the operation bar button.
        mRootView.findViewById<PetBlockBottomCommentView>(R.id.bottom_comment_view)?.setOnClickCommentListener {
            clickCommentBtn()
        }
    }

    /**
     * Returns the snapshot URL of the first video, or an empty string when there is no video or
     * the snapshot is null.
     */
    private fun getCoverUrl(): String {
        return if ((mDetailData?.videos?.size ?: 0) > 0) {
            PetUiUtils.videoSnapshotUrl(mDetailData?.videos?.get(0)?.url.toString()) ?: ""
        } else {
            ""
        }
    }

    /**
     * With an invalid context nothing happens, and isShareClick stays set for a later
     * continueHandle.
     */
    fun shareClickHandle() {
        if (!ActivityUtils.isContextInvalid(context)) {
            realShareClickHandle()
        }
    }

    /**
     * Runs only when logged in, clearing the pending flag first. The title falls back to the
     * default share title and the description to the trimmed post content. miniProgramType is "0"
     * when the gateway environment is "pro" and "2" otherwise. The alert's callback can start a
     * video download.
     */
    private fun realShareClickHandle() {
        PetNavigator.runIfLoggedIn(context) {
            isShareClick = false
            activity?.let {
                val shareData = DynamicShareData()
                context?.let { ctx -> shareData.shareUserId = ActivityUtils.getUserId(ctx).toString() }
                val shareUrl = PetShareConfig.getInstance().getConfig("domainFormat")
                shareData.catHouseName = mDetailData?.catHouseName ?: "街猫APP"
                shareData.shareUrl = shareUrl
                shareData.shareType = "2"
                shareData.blockType = "3"
                shareData.businessId = mDetailData?.id.toString()
                shareData.title = fetchCurrentBlockData()?.feedDetail?.shareTitle
                        ?: PetShareConfig.getInstance().getDefaultShareTitle()
                shareData.desc = fetchCurrentBlockData()?.feedDetail?.shareSubTitle
                        ?: mDetailData?.content.toString().trim()
                val coverUrl = getCoverUrl()
                shareData.imgPath = coverUrl
                val appVersion = AppUtils.getVersionName(it)
                shareData.appVersion = appVersion
                if (GatewayEnvironment.getInstance().environment == "pro") {
                    shareData.miniProgramType = "0"
                } else {
                    shareData.miniProgramType = "2"
                }
                shareData.shareSwitchType = PetShareConfig.getInstance().getShareSwitchType()
                shareData.source = "2"
                shareData.configInvitedFeedFirst = LiveFeedPresenter.getInstance().getConfigInvitedFeedFirst()
                shareData.mainSubtitleSwitch = "0"
                val shareAlert = DynamicShareAlert(it, shareData)
                shareAlert.traceId = PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId
                shareAlert.onAlertClickCallback(ShareAlertCallback(this, mBlockRoomData, shareAlert, "2") { downLoadVideo() })
                shareAlert.show()
            }
        }
    }

    /**
     * Saves the first video and tracks the download click with its URL. Nothing happens when there
     * is no video or no activity.
     */
    private fun downLoadVideo() {
        if (mDetailData?.videos?.isNotEmpty() == true) {
            val detail = mDetailData?.videos!![0]
            activity?.let {
                //下载
                MediaSaveHelper(it, detail?.url ?: "").saveMedia()
                //记录埋点
                clickDownLoadEvent(detail?.url ?: "")
            }
        }
    }

    fun clickDownLoadEvent(url: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_video_share_download", "app_recommendvideo"),
                hashMapOf("video_url" to url))
    }

    /**
     * Sets the pending like flag first, so a like blocked by login can be replayed.
     */
    fun likeHandle(isDoubleClick: Boolean) {
        isLikeClick = true
        likeClickHandle(isDoubleClick)
    }

    /**
     * Sends a like click track with the post's topic ids. isLike is "1" for a like and "0" for an
     * unlike.
     */
    fun clickLikeTrack(isLike: String?) {
        val topicList = arrayListOf<String>()
        mDetailData?.topicList?.let {
            for (hot in it) {
                topicList.add(hot.id ?: "")
            }
        }
        PetRecTraceManager.getRecTraceManager(mAdSource)?.likeTrackClick(mDetailData?.id.toString(), isLike, mBlockRoomData?.extra_info
                ?: "",
                blockType = "2", topicIdList = topicList)
    }

    /**
     * iv_like's activated state decides the action. A double tap on a liked post only shows the
     * big heart and never unlikes. A single tap unlikes or likes. The count changes only after the
     * call succeeds. For example, a liked post with 5 likes drops to 4 on unlike.
     */
    fun likeClickHandle(isDoubleClick: Boolean) {
        context?.let {
            PetNavigator.runIfLoggedIn(context) {
                isLikeClick = false
                if (isDoubleClick && mRootView.findViewById<View>(R.id.include_video_operation)
                                .findViewById<ImageView>(R.id.iv_like).isActivated) {
                    viewModel.showBigLikeLottie(mRootView.findViewById<LottieAnimationView>(R.id.lottie_like_view))
                    return@runIfLoggedIn
                }
                val isLike = mRootView.findViewById<View>(R.id.include_video_operation)
                        .findViewById<ImageView>(R.id.iv_like).isActivated
                if (isLike) {
                    // 点过了, 就取消点赞
                    viewModel.cancelFeedPrefer(mDetailData?.id ?: "", mDetailData?.sendUserId
                            ?: "") { isSuccess, _, _ ->
                        if (isSuccess == true) {
                            mFeedDynamicData?.apply {
                                prefer = 0
                                preferCount = (preferCount ?: 0) - 1
                                likeCountHandle(this)
                            }
                            clickLikeTrack("0")
                        }
                    }
                } else {
                    //没点赞过, 就点赞
                    viewModel.createFeedPrefer(mDetailData?.id ?: "", mDetailData?.sendUserId
                            ?: "") { isSuccess, _, _ ->
                        if (isSuccess == true) {
                            setLikeStatus()
                            if (isDoubleClick) {
                                viewModel.showBigLikeLottie(mRootView.findViewById<LottieAnimationView>(R.id.lottie_like_view))
                            }
                            clickLikeTrack("1")
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays the small like animation. In its callback, prefer is set to 1, the count rises by one
     * and the label is redrawn. The comment sheet's like listener calls this too.
     */
    fun setLikeStatus() {
        viewModel.showLikeLottie(true,
                mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_like),
                mRootView.findViewById<View>(R.id.include_video_operation).findViewById<LottieAnimationView>(R.id.lav_like)
        ) {
            mFeedDynamicData?.apply {
                prefer = 1
                preferCount = (preferCount ?: 0) + 1
                likeCountHandle(this)
            }
        }
    }

    /**
     * Tracks the click with the topic ids, sets the pending flag and opens comments through the
     * login check.
     */
    private fun clickCommentBtn() {
        val topicList = arrayListOf<String>()
        mDetailData?.topicList?.let {
            for (hot in it) {
                topicList.add(hot.id ?: "")
            }
        }

        PetRecTraceManager.getRecTraceManager(mAdSource)?.commentTrackClick(mDetailData?.id.toString(), mBlockRoomData?.extra_info
                ?: "",
                blockType = "2", topicIdList = topicList)
        isCommentClick = true
        commentClickHandle()
    }

    /**
     * The sheet height is the player height minus mDynamicHeight plus 55 dp. For example, 1,600 −
     * 600 + 165 px at 3× density gives 1,165 px. This fragment is passed as the dialog listener,
     * so the sheet's show and dismiss resize the player.
     */
    fun commentClickHandle() {
        PetCircleUIHelper.checkUserLogin(activity) {
            isCommentClick = false
            val dialogLp = mRootView.findViewById<PlayerView>(R.id.playerView).height - mDynamicHeight + DensityUtils.dp2px(55)
            PetCircleCommentAndLikeTabFragment.show(childFragmentManager, mFeedDynamicData?.commentCount?.toLong()
                    ?: 0L, mDetailData?.id ?: "", 11, "", mutableMapOf<String, Any>().apply {
                context?.let {
                    val loginUserId = ActivityUtils.getUserId(it) ?: ""
                    put("key_ad_source", PetCircleUtils.getAdSource(it, 11, loginUserId))
                    put("target_user_id", loginUserId)
                    put("from_source", CircleConstants.FROM_SOURCE_COMMENT)
                    put("postsUserId", mDetailData?.sendUserId ?: "")
                }
                put("dialog_height", dialogLp)
                var topicJsonLists = JSON.toJSONString(PetUiUtils.getTopicIds(mDetailData))
                put("topic_id_json_list", topicJsonLists)
            }, PetCircleCommentListener {
                commentDialogHandle()
            }, PetCircleLikeListener {
                setLikeStatus()
            }, this)
        }
    }


    /**
     * The play icon's visibility doubles as the paused state, which onResume checks before
     * resuming.
     */
    private fun pauseVideo() {
        Log.d("ec", "pause video")
        player?.pause()
        mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility = View.VISIBLE
        mRootView.findViewById<PAGImageView>(R.id.pag_view_thumb)?.pause()
        mAnimator?.pause()
    }

    /**
     * Restarting playback also resets rebateTime, so a later pause deducts only the time since
     * this start.
     */
    private fun playVideo() {
        mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility = View.GONE
        player?.start()
        rebateTime = System.currentTimeMillis()
        mRootView.findViewById<PAGImageView>(R.id.pag_view_thumb)?.play()
        mAnimator?.resume()
    }

    /**
     * Restores the player height and shows the feed tabs again after the comment sheet closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        animationScaleInOut(false)
        PetLiveFeedHub.showAllTabLayouts()
    }

    /**
     * Shrinks the player to mDynamicHeight and hides the feed tabs while the comment sheet is
     * open.
     */
    override fun onShow() {
        animationScaleInOut(true)
        PetLiveFeedHub.hideAllTabLayouts()
    }

    /**
     * Adds one to the local comment count per published comment and redraws the label.
     */
    fun commentDialogHandle() {
        mFeedDynamicData?.apply {
            commentCount = (commentCount ?: 0) + 1
            commentCountHandle(this)
        }
    }

    /**
     * On show, the current height is saved and the player animates to mDynamicHeight over 200 ms.
     * On dismiss, it animates back to the saved height. Each step rewrites the layout height, so
     * onShow must come before onDismiss.
     */
    private fun animationScaleInOut(isScaleIn: Boolean) {
        val srcHeight = mRootView.findViewById<PlayerView>(R.id.playerView).height   //当前视频高度
        var animator: ValueAnimator? = null
        if (isScaleIn) {
            mSrcVideoHeight = srcHeight
            animator = ValueAnimator.ofInt(srcHeight, mDynamicHeight)
        } else {
            animator = ValueAnimator.ofInt(srcHeight, mSrcVideoHeight)
        }
        animator?.addUpdateListener {
            val lp = mRootView.findViewById<PlayerView>(R.id.playerView)?.layoutParams
            lp?.height = it.animatedValue as Int
            mRootView.findViewById<PlayerView>(R.id.playerView)?.layoutParams = lp
        }
        animator?.duration = 200
        animator?.start()
    }

    /**
     * While a drag is in progress, the content and operation bars and the bottom comment bar are
     * hidden. The seek bar grows to 8 dp with its large drawables, and the frame preview appears.
     * hideTime reverses all of this, returning the bar to 3 dp.
     */
    private fun showTime() {
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.GONE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progressDrawable = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_vidoe_big_progress_bg)
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_thumb_big_bg)
        val layoutParams = mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams
        layoutParams.height = DensityUtils.dp2px(8)
        mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams = layoutParams
        mRootView.findViewById<PetVideoScreenShotView>(R.id.ppv_screenshot_view)?.showView()
        mRootView.findViewById<PetBlockBottomCommentView>(R.id.bottom_comment_view)?.hideView()
    }

    private fun hideTime() {
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.VISIBLE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progressDrawable = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_picture_progress_bg)
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_thumb_bg)
        val layoutParams = mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams
        layoutParams.height = DensityUtils.dp2px(3)
        mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams = layoutParams
        mRootView.findViewById<PetVideoScreenShotView>(R.id.ppv_screenshot_view)?.hideView()
        mRootView.findViewById<PetBlockBottomCommentView>(R.id.bottom_comment_view)?.showView()
    }

    /**
     * Binds every part of the page from one detail. initPlayVideo creates and prepares the player
     * only on the first bind, and later binds reuse it.
     */
    private fun detailDataHandle(record: PetUserFeedDetail, feedDynamicData: UserFeedDynamicData?) {
        //关注
        followStatusHandle(record)
        //点赞
        likeCountHandle(feedDynamicData)
        //评论
        commentCountHandle(feedDynamicData)
        //分享
        shareCountHandle(record)
        //内容
        contentHandle(record)
        //昵称
        nickNameHandle(record)
        //小区
        locationHandle(record)
        //投放数据
        promotionHandle(record)
        //播放视频
        initPlayVideo(record)
        //设置活动信息
        setActivityView(record)
        //底部评论窗设置
        loadBottomCommentView(record)
    }

    /**
     * Passes the single-activity state to the bottom comment bar. The extra bottom padding is
     * shown only outside the single-live host, and a null state counts as false.
     */
    private fun loadBottomCommentView(record: PetUserFeedDetail) {
        mRootView.findViewById<PetBlockBottomCommentView>(R.id.bottom_comment_view)?.refreshView(record, this.isInSingleActivity)
        var isSingle = this.isInSingleActivity ?: false
        if (isSingle) {
            mRootView.findViewById<View>(R.id.view_bottom_padding)?.visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.view_bottom_padding)?.visibility = View.VISIBLE
        }
    }

    /**
     * A null promotion leaves the card as it is. Otherwise the card is shown and exposed, its
     * image and title are bound, and the button appears only when displayButton is true.
     */
    private fun promotionHandle(record: PetUserFeedDetail) {
        val petPromotionContent = record.promotionContent
        if (petPromotionContent != null) {
            mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.visibility = View.VISIBLE
            exposePromotion(petPromotionContent?.title)
            if (petPromotionContent?.pic != null) {
                currentActivity?.let {
                    Glide.with(it)
                        .load(petPromotionContent?.pic)
                        .into(mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout).findViewById<ImageView>(R.id.iv_ec_product))
                }
            }
            petPromotionContent?.title?.let {
                mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<TextView>(R.id.tv_title_ec_product)?.text = it
            }

            petPromotionContent?.displayButton?.let {
                if (it) {
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<TextView>(R.id.tv_go_pay_ec_product)?.apply {
                        visibility = View.VISIBLE
                        petPromotionContent?.buttonText?.let {
                            text = it
                        }
                        invokeTargetTask(this, petPromotionContent)
                    }
                }
            }

            // findViewById matches the view itself first, so this returns the card itself and
            // makes the whole card clickable.
            mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.apply {
                invokeTargetTask(this, petPromotionContent)
            }

            petPromotionContent?.subTitle?.let {
                // Text between the first '{' and the first '}' becomes the rebate label, and the
                // text before '{' becomes the price. For example, "12.5{3}" gives price "12.5" and
                // rebate "3". Without both braces, the whole subtitle is the price and the rebate
                // row is hidden.
                val sValue = it.indexOf('{')
                val eValue = it.indexOf('}')
                var redString: String? = null
                if (-1 != sValue && -1 != eValue) {
                    redString = it.substring(sValue + 1, eValue)
                }
                if (redString != null) {
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<RelativeLayout>(R.id.rl_rebates_ec_product)?.visibility = View.VISIBLE
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<TextView>(R.id.tv_rebates_ec_product)?.text = redString

                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<TextView>(R.id.tv_price_ec_product)?.text = it.substring(0, sValue)
                } else {
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<RelativeLayout>(R.id.rl_rebates_ec_product)?.visibility = View.GONE
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.findViewById<TextView>(R.id.tv_price_ec_product)?.text = it
                }
            }

        }
    }

    /**
     * With a view, this sets up a click. With a null view, it acts immediately when the link type
     * and link exist. Link type 2 navigates by product item id. Types 1 and 3 open the link after
     * checkAuth. Any other type opens the link directly. A missing link type or link does nothing.
     */
    fun invokeTargetTask(view: View?, petPromotionContent: PetPromotionContent?) {
        view?.apply {
            this.setOnClickListener {
                if (petPromotionContent?.linkType == null || petPromotionContent?.link == null) {
                    return@setOnClickListener
                }
                clickEventPromotion(petPromotionContent?.title)
                if (2 == petPromotionContent?.linkType) {
                    currentActivity?.let {
                        petPromotionContent?.product?.itemId?.let {
                            PetMallProductNavi.jumpJDDuoDuoByUrl(this@PetVideoBlockFragment.currentActivity!!, petPromotionContent?.linkType!!, petPromotionContent?.product?.itemId!!)
                        }
                    }
                } else if (1 == petPromotionContent?.linkType || 3 == petPromotionContent?.linkType) {
                    PetMallProductNavi.checkAuth(petPromotionContent?.linkType!!) {
                        petPromotionContent?.link?.let { link ->
                            currentActivity?.let { hostActivity ->
                                PetPageLauncher.open(hostActivity, link)
                            }
                        }
                    }
                } else {
                    petPromotionContent?.link?.let {
                        currentActivity?.let { hostActivity ->
                            PetPageLauncher.open(hostActivity, it)
                        }
                    }
                }
            }
        }


        if (view == null && petPromotionContent?.linkType != null && petPromotionContent?.link != null) {
            clickEventPromotion(petPromotionContent?.title)
            if (2 == petPromotionContent?.linkType) {
                currentActivity?.let {
                    petPromotionContent?.product?.itemId?.let {
                        PetMallProductNavi.jumpJDDuoDuoByUrl(this@PetVideoBlockFragment.currentActivity!!, petPromotionContent?.linkType!!, petPromotionContent?.product?.itemId!!)
                    }
                }
            } else if (1 == petPromotionContent?.linkType || 3 == petPromotionContent?.linkType) {
                PetMallProductNavi.checkAuth(petPromotionContent?.linkType!!) {
                    petPromotionContent?.link?.let { link ->
                        currentActivity?.let { hostActivity ->
                            PetPageLauncher.open(hostActivity, link)
                        }
                    }
                }
            } else if (petPromotionContent.link != null) {
                currentActivity?.let {
                    PetPageLauncher.open(it, petPromotionContent.link)
                }
            }
        }
    }

    /**
     * Sends the promotion click event with the card title, using an empty title when it is null.
     */
    private fun clickEventPromotion(title: String?) {
        val event = ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_video_tg")
        event.putBusinessInfo("tg_title", title ?: "")
        UbtTracker.getInstance().track(event)
    }

    /**
     * Sends a promotion exposure event with the card title each time the card is bound.
     */
    private fun exposePromotion(title: String?) {
        val exposeEvent = ExposeEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_video_tg", "miaowa_homepage_video_tg", 1)
        exposeEvent.putBusinessInfo("tg_title", title ?: "")
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * The activity view is refreshed only for posts with an adRelationId. The topic row is bound
     * every time.
     */
    private fun setActivityView(record: PetUserFeedDetail) {
        if (!TextUtils.isEmpty(record.adRelationId)) {
            mRootView?.findViewById<PetBlockActivityView>(R.id.activity_view)?.refreshView(record)
        }

        setTopicBattleView(record)

    }

    /**
     * Hides the row when the post has no challenge topic. Otherwise it shows the avatar and the
     * topic name, cutting names longer than 15 characters to their first 15 plus "...". For
     * example, a 20-character topic shows 15 characters and an ellipsis. A click checks login
     * before publishing and tracks the click, and each bind tracks an exposure.
     */
    private fun setTopicBattleView(record: PetUserFeedDetail) {
        if (null == record.challengeTopic) {
            mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.visibility = View.GONE
            return
        }
        mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.visibility = View.VISIBLE
        context?.let {
            Glide.with(it)
                .load(record.challengeTopic?.avatar ?: "")
                .into(mRootView.findViewById<ImageView>(R.id.iv_topic_avatar))

            var newsString = record.challengeTopic?.topic ?: ""
            if (newsString.length > 15)
                newsString = newsString.substring(0, 15) + "..."

            mRootView?.findViewById<TextView>(R.id.tv_topic_challenge)?.text = "参与话题：${newsString}"
        }
        mRootView.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.clickWithTrigger { _ ->
            context?.let {
                PetUiUtils.checkLoginThenPublish(it, record.challengeTopic)
            }
            PetCommonUbt.trackClickActivity(record.id, "1", record.challengeTopic?.id, "2", record.adRelationId, record.metricInfo?.challengeTopicActivityType?.toString())
        }
        PetFeedTrackingHelper.trackChallengeTopicExpose(record)

    }

    private fun followStatusHandle(record: PetUserFeedDetail) {
        // Posted to the view, so the follow view draws the detail after its pending layout.
        mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.post {
            mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.showView(record)
        }
    }

    /**
     * The like icon is activated only when prefer is 1. A positive count is formatted, and zero or
     * null shows the placeholder text.
     */
    fun likeCountHandle(feedDynamicData: UserFeedDynamicData?) {
        mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById<ImageView>(R.id.iv_like).isActivated = (feedDynamicData?.prefer
                ?: 0) == 1
        if ((feedDynamicData?.preferCount ?: 0) > 0) {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_like_num).text = PetUiUtils.formatCount((feedDynamicData?.preferCount?.toFloat()
                    ?: 0f))
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_like_num).text = "点赞"
        }
    }

    /**
     * A positive comment count is formatted. Zero or null shows the placeholder text.
     */
    fun commentCountHandle(feedDynamicData: UserFeedDynamicData?) {
        if ((feedDynamicData?.commentCount ?: 0) > 0) {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_comment_num).text = PetUiUtils.formatCount(feedDynamicData?.commentCount?.toFloat()
                    ?: 0f)
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_comment_num).text = "评论"
        }
    }

    /**
     * A positive share count is shown as a raw number with no formatting. Zero or null shows the
     * placeholder text.
     */
    private fun shareCountHandle(record: PetUserFeedDetail) {
        if ((record.shareCount ?: 0L) > 0) {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_share_num).text = record?.shareCount.toString()
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_share_num).text = "分享"
        }
    }

    /**
     * Passes the post's topics, extra info and ad source so the expandable text can render and
     * track them. Null content hides the text.
     */
    private fun contentHandle(record: PetUserFeedDetail) {
        if (record.content != null) {
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<SupportExpandTextView>(R.id.tv_content)
                .setContent(record.content, record.topicList ?: arrayListOf(), "4", false, mBlockRoomData?.extra_info
                        ?: "", mAdSource
                        ?: "")
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<SupportExpandTextView>(R.id.tv_content).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<SupportExpandTextView>(R.id.tv_content).visibility = View.GONE
        }
    }

    /**
     * The avatar is loaded only when a nickname exists. The nickname is shown with an "@" prefix,
     * and a null nickname hides the label.
     */
    private fun nickNameHandle(record: PetUserFeedDetail) {
        if (record.nickname != null) {
            context?.let {
                Glide.with(it)
                    .load(PetUiUtils.getThumbnailUrl(record.avatar))
                    .dontAnimate()
                    .into(mRootView.findViewById<View>(R.id.include_video_content).findViewById<RoundedImageView>(R.id.iv_avatar))
            }

            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_nick_name).text = "@" + record.nickname
        } else {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_nick_name).visibility = View.GONE
        }
    }

    private fun locationHandle(record: PetUserFeedDetail) {
        val cathouseName = record.catHouseName
        // target records whether the icon load was started. The row is hidden when there is no cat
        // house name or no context.
        var target: Target<Drawable>? = null
        if (cathouseName != null) {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_location_name).text = cathouseName
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<LinearLayout>(R.id.ll_location).visibility = View.VISIBLE
            context?.let {
                target = Glide.with(it)
                    .load("https://static.example/resource/pet_block_location_icon3.png?x-oss-process=image/quality,q_80")
                    .dontAnimate()
                    .into(mRootView.findViewById<View>(R.id.include_video_content).findViewById<ImageView>(R.id.iv_location))
            }
        }
        if (target == null) {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<LinearLayout>(R.id.ll_location).visibility = View.GONE
        }
    }

    private fun initPlayVideo(feedDetail: PetUserFeedDetail) {
        // A post with no video only hides the loading image and never creates a player.
        if (feedDetail.videos?.isNotEmpty() == true) {
            val firstVideo: PetBlockVideoEntity? = feedDetail.videos?.get(0)
            if (getContext() != null) {
                Glide.with(requireContext())
                    .load(PetUiUtils.videoSnapshotUrl(firstVideo?.url))
                    .into(mRootView.findViewById<ImageView>(R.id.iv_cover))
            }
            // Stores the newbie task's duration and coin count for the rebate banner, with 0 for a
            // missing value.
            feedDetail.newbieVideoTask?.apply {
                rebateCountDownTimeFormNet = taskDuration?.toLong() ?: 0
                rebateNumber = taskAwardCoinNum ?: 0
            }
            videoUbtInfo.videoUrl = firstVideo?.url ?: ""
            videoUbtInfo.catHouseName = feedDetail.catHouseName ?: ""
            videoUbtInfo.catHouseId = feedDetail.catHouseId ?: ""
            videoUbtInfo.sourceTag = "视频block"
            EasyBikeLog.debug("视频缓存", "initplayvideo-" + "获取到-" + firstVideo?.url)
            // The player is built once, with caching and preloading on and auto-reconnect off. It
            // uses a 1 s stall threshold and 15 s connect and buffer timeouts, loops forever, and
            // is attached to the PlayerView with no controller.
            if (player == null) {
                EasyBikeLog.debug("视频缓存", "player创建-" + firstVideo?.url)
                videoUbtInfo.playFlag = 1
                player = ExoMediaPlayer(mActivity, PlayerConfig()
                        .apply {
                            cacheEnabled = true
                            autoReconnect = false
                            preloadEnabled = true
                            videoInfo = videoUbtInfo
                            stallThresholdMs = 1000
                            connectTimeoutMs = 15000
                            bufferTimeoutMs = 15000
                        })
                player?.setLooping(true)
                mRootView.findViewById<PlayerView>(R.id.playerView)?.useController = false
                mRootView.findViewById<PlayerView>(R.id.playerView)?.player = (player as ExoMediaPlayer?)?.player
                player?.addPlayListener(object : PetPlayListener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        Log.d("ec", "playbackState = $playbackState, playWhenReady=$playWhenReady")
                        // Every move into the ready state starts the progress ticker and the
                        // rebate loop through initProgressBar. Only a ready state that is also
                        // playing hides the cover, marks the stats as reported, stamps
                        // mStartPlayTime and, on page 0 of the current tab, signals that the first
                        // page has loaded.
                        if (playbackState == PlaybackStates.stateReady()) {
                            if (playWhenReady) {
                                rebateTime = System.currentTimeMillis()
                                EasyBikeLog.debug("直播埋点", "隐藏loading--" + System.currentTimeMillis())
                                mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
                                mRootView.findViewById<ImageView>(R.id.iv_cover).visibility = View.GONE
                                hasBuryUbt = true
                                if (isCurrentBlockPosition()) {
                                    val tabParentPosition = currentTabPosition
                                    val currentPosition = PetLiveFeedHub.currentTabPosition
                                    if (tabParentPosition == currentPosition && position == 0) {
                                        firstLoadPageFinish()
                                    }
                                }
                                mStartPlayTime = System.currentTimeMillis()

                            }
                            EasyBikeLog.debug("block视频埋点", "视频准备完成--" + System.currentTimeMillis())
                            initProgressBar(feedDetail)
                        } else if (playbackState == PlaybackStates.stateEnded()) {
                            EasyBikeLog.debug("直播埋点", "video-->视频结束了噢")
                        }
                    }

                    // Marking the stats as reported on error keeps onPause from sending its own
                    // report.
                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                        hasBuryUbt = true
                    }
                })
            } else {
                EasyBikeLog.debug("视频缓存", "player 复用-" + firstVideo?.url)
            }
            Log.d("ec", "pause hasSetUrl, $isHide, hasset = $hasSetUrl")
            // The source is set and prepared once per player. preloadStartMs is stamped for the
            // preload cost. A page that is still hidden stays paused, and a visible one starts
            // playing.
            if (!hasSetUrl) {
                hasSetUrl = true
                player?.setVideoInfo(videoUbtInfo)
                player?.setDataSource(firstVideo?.url ?: "")
                videoUbtInfo.preloadStartMs = System.currentTimeMillis()
                player?.prepare()
                EasyBikeLog.debug("block视频埋点", "设置预加载时间信息--" + System.currentTimeMillis())
                if (isHide) {
                    this.player?.pause()
                    Log.d("ec", "pause video111")
                } else {
                    playVideo()
                }
            }

        } else {
            EasyBikeLog.debug("", "video--->没有视频数据")
            mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        }
    }

    /**
     * The seek bar max is the duration in milliseconds, matching the position values the ticker
     * writes. For example, a 30 s video gives max 30,000.
     */
    private fun initProgressBar(record: PetUserFeedDetail?) {
        val duration = player?.getDuration()?.toInt() ?: 0
        mRootView.findViewById<SeekBar>(R.id.seek_bar).max = duration
        startPlayProgress()
        if (record?.newbieVideoTask != null) {
            invokeRebateTask(record)
        }
    }

    /**
     * The last remaining seconds shown on the banner. The close button hands this value to the
     * interdiction dialog.
     */
    private var viewCountDownTime = 0L
    /**
     * Runs the newbie rebate banner while the video plays. The remaining time is the task length
     * in seconds minus the playback position in whole seconds. For example, a 30-second task at
     * position 12,400 ms gives 30 - 12 = 18, so the banner reads "18秒后可获得N爱心币". Each pass acts
     * only while the player is playing. Once the position reaches the task length, or has jumped
     * past it, the report is sent once (isShowGuide guards it) and the banner is hidden.
     */
    private fun invokeRebateTask(record: PetUserFeedDetail) {
        lifecycleScope.launch(Dispatchers.Main) {
            // When the player is not playing, the loop ends without rescheduling. The next ready
            // transition starts it again through initProgressBar.
            if (player != null && player!!.isPlaying()) {

                if (!isShowGuide) {
                    getView()?.findViewById<RelativeLayout>(R.id.rl_rebate_pet_block_video)?.visibility = View.VISIBLE
                } else {
                    getView()?.findViewById<RelativeLayout>(R.id.rl_rebate_pet_block_video)?.visibility = View.GONE
                }
                if (rebateCountDownTimeFormNet - player!!.getCurrentPosition() / 1000 > 0) {
                    getView()?.findViewById<TextView>(R.id.tv_rebate_pet_block_video)?.text = "${rebateCountDownTimeFormNet - player!!.getCurrentPosition() / 1000}" +
                            "秒后可获得" + "${rebateNumber}爱心币"
                    viewCountDownTime = rebateCountDownTimeFormNet - player!!.getCurrentPosition() / 1000
                } else if (rebateCountDownTimeFormNet - player!!.getCurrentPosition() / 1000 <= 0L) {
                    //获取newbieid上报服务器，防止重复上报
                    if (!isShowGuide && !isHide) {
                        // The report goes out only while the page is visible and no report has
                        // been sent yet. The task's idempotent key goes with it.
                        viewModel.blockVideoRebateReport(
                            record.id.toString(),
                            13,
                            record.newbieVideoTask?.taskIdempotent
                        , RebateReportCallback(this@PetVideoBlockFragment, record))
                    }
                    getView()?.findViewById<RelativeLayout>(R.id.rl_rebate_pet_block_video)?.visibility = View.GONE
                    isShowGuide = true
                }
                // Repeats about once a second while the host activity is not finishing. The
                // lifecycleScope also cancels the loop when the fragment is destroyed.
                delay(1000)
                if (currentActivity != null && !currentActivity!!.isFinishing) {
                    invokeRebateTask(record)
                }
            }
        }
    }

    /**
     * Reuses one animator across calls. Each 50 ms repeat copies the player position into the seek
     * bar, except during a drag. For example, position 12,400 ms sets progress 12,400.
     */
    private fun startPlayProgress() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(0, 1)
        }
        mAnimator?.duration = 50
        mAnimator?.repeatCount = ValueAnimator.INFINITE
        mAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                if (player != null && player!!.isPlaying() && !isTouchProgressBar) {
                    val currentPosition: Int = player?.getCurrentPosition()?.toInt() ?: 0
                    mRootView.findViewById<SeekBar>(R.id.seek_bar).progress = currentPosition
                }
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }


            override fun onAnimationStart(animation: Animator) {

            }
        })
        mAnimator?.start()
    }

    /**
     * Does nothing unless the frame preview is showing. It reuses one entity that carries the
     * progress, the player and the first video.
     */
    private fun updateVideoTimeView(progress: Int) {
        val vts = mRootView.findViewById<PetVideoScreenShotView>(R.id.ppv_screenshot_view)
        if (null == vts || !vts.isShowView()) {
            return
        }
        if (null == videoProgressEntity) {
            videoProgressEntity = PetVideoProgressEntity()
        }
        videoProgressEntity?.progress = progress
        videoProgressEntity?.player = player

        if (null != mDetailData?.videos && !mDetailData?.videos!!.isEmpty()) {
            videoProgressEntity?.videoEntity = mDetailData?.videos?.get(0)
        }
        mRootView.findViewById<PetVideoScreenShotView>(R.id.ppv_screenshot_view)?.updateTimeView(videoProgressEntity)
    }

    /**
     * Posted so the seek bar has its measured width. The thumb moves by progress divided by
     * duration, times the width. For example, 15,000 / 30,000 × 600 px gives a translationX of
     * 300.
     */
    private fun calculateThumbPosition(progress: Int) {
        mRootView?.findViewById<SeekBar>(R.id.seek_bar)?.post {
            val itemPer = progress.toFloat() / (player?.getDuration() ?: 0L).toFloat()
            val itemWidth = itemPer * (view?.findViewById<SeekBar>(R.id.seek_bar)?.width ?: 0).toFloat()
            mRootView.findViewById<PAGImageView>(R.id.pag_view_thumb)?.translationX = itemWidth.toInt().toFloat()
        }
    }

    /**
     * The progress is in milliseconds, the same unit as the seek bar max, so it goes straight to
     * seekTo.
     */
    private fun setProgress(progress: Long) {
        player?.seekTo(progress)
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        TODO("Not yet implemented")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // The hidden state is read when the source is first prepared and before the rebate report
        // is sent.
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        isHide = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycle()
    }

    /**
     * Releases the player and resets the URL guard, so a recreated view builds and prepares a new
     * player. It unregisters the login observer and the follow listener, cancels the ticker and
     * releases the preview and activity views.
     */
    private fun recycle() {
        mTouchListener?.onRelease()
        mRootView.findViewById<PlayerView>(R.id.playerView).setOnTouchListener(null)
        accountService?.unregisterObserver(loginObserver)
        this.player?.release()
        mDetailData = null
        this.player = null
        hasSetUrl = false
        isTouchProgressBar = false
        currentProgress = null
        isLongClick = false
        startX = 0f
        mSrcVideoHeight = 0
        eventCollection.removeByActionId(mActionId)
        mRootView.findViewById<PetVideoScreenShotView>(R.id.ppv_screenshot_view)?.onRelease()
        mAnimator?.removeAllListeners()
        mAnimator?.cancel()
        mAnimator = null
        mRootView?.findViewById<PetBlockActivityView>(R.id.activity_view)?.release()

    }

}
