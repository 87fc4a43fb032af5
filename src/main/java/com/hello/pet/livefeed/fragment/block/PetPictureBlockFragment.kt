/*
 * Shows one picture post inside the block feed: a horizontally paged gallery that advances on its
 * own, with a segmented progress bar, plus the author, text, location, cat tags, topic challenge
 * and the like, comment, share and follow actions. Block data comes in through initRefreshData,
 * from the current block when the view is created or from the block data service on resume and
 * refresh, and refreshData and detailDataHandle then pass it to one handler per widget. A single
 * repeating ValueAnimator counts from 0 to maxProgress for each picture, and every repeat moves
 * currIndex, scrolls the list and updates the progress bars; taps, slides and the comment dialog
 * cancel or pause it. Like, comment and share set a pending flag before a login-gated handler
 * runs, and the registered account observer replays any flagged action once login succeeds.
 * recycle, called from onDestroyView, tears down the observer, animator, views and cached helpers
 * so the next view starts clean.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.Target
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.activity.PetBlockImageActivity
import com.hello.pet.livefeed.adapter.PetPictureBlockAdapter
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.BlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.fragment.model.PetPictureBlockProgressEntity
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedCatLabelEntity
import com.hello.pet.livefeed.utils.PetBlockEvent
import com.hello.pet.livefeed.utils.PetFeedTrackingHelper
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.livefeed.widget.PetBlockActivityView
import com.hello.pet.livefeed.widget.PetBlockBottomCommentView
import com.hello.pet.livefeed.widget.PetBlockFollowView
import com.hello.pet.livefeed.widget.PetPicBlockInterceptTouchListener
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.DynamicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetCommonUbt
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.PagHelper
import com.hello.pet.support.widget.SupportExpandTextView
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog as Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig
import com.hello.pet.support.utils.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.libpag.PAGImageView

/**
 * 图文动态
 */
class PetPictureBlockFragment : PetBaseBlockFragment(),
    PetCircleCommentAndLikeTabFragment.DialogCommentListener {

    //当前浏览位置index
    var currIndex = 0

    // 当前浏览位置的进度
    private var currProgress = 0

    //当前浏览位置的进度控件
    private var currProgressBar: PetPictureBlockProgressEntity ? = null

    /**
     * Height from PetUiUtils.getDynamicHeight, read once in initView. The current picture shrinks
     * to this height while the comment dialog is open, and the value is subtracted from the list
     * height when that dialog is sized.
     */
    private var mDynamicHeight = 0

    //图片动态播放动画
    var mAnimator: ValueAnimator? = null

    /**
     * True between onShow and onDismiss of the comment dialog. While it is true, onResume leaves
     * the autoplay animator and the cat thumb paused, so returning to the page does not restart
     * playback behind the dialog.
     */
    private var isShowDialog = false

    //recycleView的layoutManager
    private var layoutManager :  LinearLayoutManager? = null

    /**
     * Set when a like starts and cleared only inside the logged-in branch of likeClickHandle. If
     * login has to happen first, the flag is still set when the account observer fires, so the
     * like is replayed after login. Login failure or cancel clears it.
     */
    internal var isLikeClick = false

    //评论点击状态，在login回调中判断后续操作
    internal var isCommentClick = false

    //分享点击状态，在login回调中判断后续操作
    internal var isShareClick = false

    /**
     * Holds one entry per inflated progress segment, in picture order, so entry i belongs to
     * picture i. It stays empty for a post with one picture, because initProgressBar inflates
     * nothing in that case; every index lookup therefore checks the size first.
     */
    var progressBars = arrayListOf<PetPictureBlockProgressEntity>()

    override fun getContentViewId(): Int = R.layout.pet_block_picture_fragment

    //0-3000 0代表宽度为0  3000代表控件的宽度
    private val maxProgress = 3000

    /**
     * Mirrors onFragmentHide and onFragmentShow. Inside this class it is only written, never read.
     */
    internal var isHide = false

    /**
     * Read by the custom layout manager in initRecycle. onShow sets it to false, so the gallery
     * cannot be swiped behind the comment dialog, and onDismiss turns it back on.
     */
    internal var canScrollHorizontally = true

    /**
     * Created on first use and scoped to this fragment. It serves the follow, like, unlike and
     * like-animation calls.
     */
    internal val viewModel by lazy { ViewModelProvider(this).get(PetBlockDynamicViewModel::class.java) }
    private var mSrcItemHeight= 0
    private var mSrcLineHeight = 0

    //feed的运行数据
    internal var mFeedDynamicData : UserFeedDynamicData?= null

    /**
     * The latest block handed to initRefreshData. refreshPageData uses it as input, and many
     * tracking calls read its type and extra_info from it.
     */
    internal var mBlockRoomData : BlockRoomData?= null

    //详情数据
    internal var mDetailData : PetUserFeedDetail ?= null

    /**
     * Built at most once per view by initRecycle and set to null in recycle. A later data refresh
     * therefore reuses the existing adapter instead of creating a new one.
     */
    var picAdapter : PetPictureBlockAdapter? = null

    /**
     * A PagerSnapHelper attached once, so a fling always settles on exactly one picture page.
     */
    var snapHelper :  SnapHelper ? = null

    //如果有情况需要等到login回调中再完成后续操作，需注册一个login回调
    private lateinit var loginObserver : IAccountService.Observer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Receives the result of a login that a click started. On success it reopens the data
        // session and replays pending actions through continueHandle. On failure or cancel it
        // drops all three pending flags. On logout it only reopens the session. It stays
        // registered until recycle.
        loginObserver = object : IAccountService.Observer{
            override fun onLoginSuccess() {
                blockDataService?.initSession(requireContext())
                continueHandle()
            }

            override fun onLoginFailure() {
                isLikeClick = false
                isCommentClick = false
                isShareClick = false
            }

            override fun onLoginCancel() {
                isLikeClick = false
                isCommentClick = false
                isShareClick = false
            }

            override fun onLogout() {
                blockDataService?.initSession(requireContext())
            }
        }
        accountService?.registerObserver(loginObserver)
        // The observer is registered before the views and listeners are set up, so a login
        // prompted by the first click already has a receiver.
        initView(view)
    }

    /**
     * Replays whichever of like, comment and share is still flagged, but only when the user is
     * logged in. It waits 800 ms on the IO dispatcher and then switches to the main thread before
     * touching any views. The like is replayed as a single tap. Each handler clears its own flag
     * once it runs in the logged-in state.
     */
    private fun continueHandle() {
        if (PetNavigator.isLogin() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main){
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
     * Only logs the visibility change; no playback or data state depends on it here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.debug("block信息流", "视频fragment是否可见---$isVisibleToUser")

    }

    /**
     * Fills the status bar spacer, starts the loading GIF, binds whatever block data the fragment
     * already holds and then wires the click and touch listeners.
     */
    private fun initView(rootView: View?) {
        mDynamicHeight = PetUiUtils.getDynamicHeight(context)

        context?.let { context ->
            ScreenUtils.getStatusBarHeight(context).apply {
                // The spacer view takes the exact status bar height, so the content sits below the
                // system bar.
                rootView?.findViewById<View>(R.id.view_status)?.layoutParams?.height = this@apply
            }
            // The loading indicator is an animated GIF resource. DiskCacheStrategy.DATA caches its
            // source bytes on disk.
            Glide.with(context)
                .asGif()
                .load(R.drawable.pet_live_loading_icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(mRootView.findViewById<ImageView>(R.id.iv_loading))
        }

        // isOnResume is false here, so a block with no detail yet keeps the loading state instead
        // of switching to the no-network view. onResume retries the load later.
        initRefreshData(fetchCurrentBlockData(),false)
        initListener()
    }

    /**
     * Sends the leave-page trace for the current block: its type, position (0 when unknown),
     * business id, topic ids with null ids as empty strings, and the time since mStartPlayTime in
     * milliseconds.
     */
    override fun levelPageUbt() {
        fetchCurrentBlockData()?.let { block ->
            val topicList = arrayListOf<String>().apply {
                block.feedDetail?.topicList?.forEach {
                    add(it.id ?: "")
                }
            }
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(block.type.toString(),position ?: 0, businessId = block.businessId, topicIdList = topicList, durationTime = System.currentTimeMillis() - mStartPlayTime, liveRecommendTag = block.extra_info ?: "")
        }
    }


    override fun onPause() {
        super.onPause()
        // Page-out tracking uses the same page name and keys as the page event in
        // refreshDataHandle, so the two events can be paired.
        PetUbt.trackPageOutHash(PetPageOutEvent("app_miaowa_picfeed"), hashMapOf(
            Pair("myqId", fetchCurrentBlockData()?.localBlockId ?: ""),
            Pair("rec_trace_id",
                PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: "")))
        // Pausing keeps both the animator's fraction and the current thumb's frame, so onResume
        // can continue from the same point.
        mAnimator?.pause()
        currProgressBar?.catPagView?.pause()
        // An expanded description is folded back before the page leaves.
        if (mRootView.findViewById<View>(R.id.include_pic_content).findViewById<SupportExpandTextView>(R.id.tv_content).isExpand()) {
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<SupportExpandTextView>(R.id.tv_content).setCollapseText()
        }
        // Clearing the share queue stops a chain of share animations that was still waiting from
        // continuing after the page comes back.
        runAnimatorCount.clear()
    }

    /**
     * Runs only for the block at the current feed position. It replays pending login actions,
     * restarts or resumes autoplay unless the comment dialog is open, enters the block on the data
     * service, and handles that service's callbacks for tracking, share pops and data updates.
     */
    override fun onResume() {
        super.onResume()
        //不是当前模块直接return
        if (!isCurrentBlockPosition()) {
            return
        }
        continueHandle()
        // startPlayPicture builds the animator only if none exists yet; otherwise it just scrolls
        // back to currIndex.
        startPlayPicture("")
        if (!isShowDialog) {
            mAnimator?.resume()
            currProgressBar?.catPagView?.play()
        }
        blockDataService?.setRecTrace(PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId,mAdSource)
        // The callback can run more than once: for room data it tracks the view and rebinds the
        // post, and for share chat messages it queues an animation.
        blockDataService?.enterBlock(
            fetchCurrentBlockData()
        ) { subType, data ->
            if (data is BlockRoomData) {
                val topicList = arrayListOf<String>().apply {
                    data.feedDetail?.topicList?.forEach {
                        add(it.id ?: "")
                    }
                }

                PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(data.type.toString(),position ?: 0, businessId = data.businessId,topicIdList = topicList, extraInfo = hashMapOf(Pair("extra_info" ,data.extra_info ?: "")))
            }

            // runAnimatorCount acts as a queue of user ids from share events. The first event
            // starts the animation right away. Later events are only queued, unless neither share
            // Lottie view is animating, in which case the animation starts again immediately.
            if (subType == PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE && data is BlockChatMessageItemData) {
                if (runAnimatorCount.isEmpty()) {
                    runAnimatorCount.add(data.userId ?: "")
                    runSharePlusAnimator()
                } else {
                    runAnimatorCount.add(data.userId ?: "")
                    if (!(mRootView.findViewById<View>(R.id.include_pic_operation)?.findViewById<LottieAnimationView>(
                            R.id.lav_share_an_view
                        )?.isAnimating == true)) {
                        if (!(mRootView.findViewById<LottieAnimationView>(R.id.lav_share_view)?.isAnimating == true)) {
                            runSharePlusAnimator()
                        }
                    }
                }
            }


            // New data is bound only when the page is in its normal state. If the no-network view
            // or the loading GIF is still showing, the room is fetched again instead.
            if (!isVisibleNoNetView() && mRootView.findViewById<ImageView>(R.id.iv_loading).visibility != View.VISIBLE) {
                //设置数据
                if (data is BlockRoomData) {
                    initRefreshData(data,true)
                    // When the apply-house banner is visible after binding, an exposure event and
                    // a flow report with business type 9 are sent on every such resume callback.
                    if (view!!.findViewById<View>(R.id.include_pic_content)?.findViewById<View>(R.id.in_apply_house_tag)?.visibility == View.VISIBLE) {
                        PetUbt.trackExposeHash(PetExposeEvent("miaowa_mp_live", "miaowa_mp_live_adv_applyhouse"), hashMapOf(Pair("businessId" ,fetchCurrentBlockData()?.businessId ?: "")),PetBaseUbtInfo().apply { adSource = mAdSource })
                        blockDataService?.reportFlow(PetGeneralFlowReportRequest().apply {
                            userId = fetchUserId()
                            businessType = 9
                        }){

                        }
                    }
                }
            } else {
                refreshPageData(true)
            }
        }
        LiveFeedPresenter.getInstance().setMediaRecorder(null, fetchCurrentBlockData()?.catHouseId)
        changeShareIcon()
    }

    /**
     * With the share switch off (false), the share button shows the user's cat picture when a URL
     * is configured and a fixed icon otherwise. With the switch on or null, the block share icon
     * is used.
     */
    private fun changeShareIcon() {
        mRootView?.findViewById<View>(R.id.include_pic_operation)?.apply {
            if(PetRouterConfig.isShareSwitchOn() == false){
                if(TextUtils.isEmpty(PetRouterConfig.getUserCatPicUrl())){
                    findViewById<ImageView>(R.id.iv_share)?.setImageResource(R.drawable.pet_share_square_weixin_icon)
                }else if (findViewById<ImageView>(R.id.iv_share) != null) {
                    Glide.with(context).load(PetRouterConfig.getUserCatPicUrl()).dontAnimate().centerCrop().into(findViewById<ImageView>(R.id.iv_share))
                }
            }else{
                findViewById<ImageView>(R.id.iv_share)?.setImageResource(R.drawable.pet_block_share_icon)
            }
        }
    }


    /**
     * Plays both share Lottie animations from the start and hides the static share icon while they
     * run. An update listener waits for the animated fraction to reach 1, restores the icon,
     * dequeues one entry and, if more remain, runs again 100 ms later. Three queued events
     * therefore play three times in a row.
     */
    private fun runSharePlusAnimator() {
        mRootView?.findViewById<LottieAnimationView>(R.id.lav_share_view)?.apply {
            visibility = View.VISIBLE
            progress = 0f
            playAnimation()
        }
        mRootView?.findViewById<View>(R.id.include_pic_operation)?.apply {
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.progress = 0f
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.addAnimatorUpdateListener { valueAnimator ->
                if (valueAnimator.animatedFraction == 1f) {
                    Logger.debug("分享优化", "1111执行进度--${valueAnimator.animatedFraction}")
                    // The listener removes itself so repeated runs do not add one more completion
                    // handler each time.
                    findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.removeAllUpdateListeners()
                    findViewById<ImageView>(R.id.iv_share)?.visibility = View.VISIBLE

                    if (runAnimatorCount.isNotEmpty()) {
                        runAnimatorCount.removeAt(0)
                    }
                    if (runAnimatorCount.isNotEmpty()) {
                        findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.postDelayed({runSharePlusAnimator()}, 100)
                    }
                }
            }
            findViewById<ImageView>(R.id.iv_share)?.visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.playAnimation()
        }
    }


    //刷新页面数据
    private fun refreshPageData(isOnResume : Boolean){
        blockDataService?.refreshRoom(mBlockRoomData, 0){ loadingState, data ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(Dispatchers.Main) {
                initRefreshData(data, isOnResume)
            }
        }
    }

    /**
     * Shows the loader instead of the no-network view and fetches again; isOnResume is true, so a
     * second failure shows the error state again.
     */
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData(true)
    }

    /**
     * Binds the post when feedDetail exists and broadcasts a local load-finished intent first. It
     * then configures the apply-house banner from blockData, whether or not a detail was present.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        blockRoomData?.feedDetail?.let {
            context?.let { context ->
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("single_live_activity_load_finish"))
            }
            refreshDataHandle(it,blockRoomData.feedDynamicData)
        }
        val blockData = blockRoomData?.blockData
        val operView = view!!.findViewById<View>(R.id.include_pic_content)?.findViewById<View>(R.id.in_apply_house_tag)
        if (operView != null) {
            // The banner is hidden only when title, subtitle and button text are all empty. Any
            // one of them being set shows it, and fallback texts fill the fields that are null.
            if (TextUtils.isEmpty(blockData?.catKeeperTitle) && TextUtils.isEmpty(blockData?.catKeeperSubTitle) && TextUtils.isEmpty(blockData?.catKeeperButtonText)) {
                operView.visibility = View.GONE
            } else {
                operView.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_cat_title)?.text = blockData?.catKeeperTitle ?: "街猫"
                view!!.findViewById<TextView>(R.id.tv_apply_house_sub_title)?.text = blockData?.catKeeperSubTitle ?: "为猫咪们创建家园"
                view!!.findViewById<TextView>(R.id.tv_apply_house)?.text = blockData?.catKeeperButtonText ?: "申请猫屋"
                view!!.findViewById<TextView>(R.id.tv_apply_house)?.setOnClickListener {
                    PetUbt.trackClickHash(PetClickEvent("miaowa_mp_live_adv_applyhouse", "miaowa_mp_live"), hashMapOf(Pair("businessId" ,fetchCurrentBlockData()?.businessId ?: "")),PetBaseUbtInfo().apply { adSource = mAdSource })
                    // The click is always tracked, but navigation happens only when a link is
                    // present.
                    if (!blockData?.catKeeperButtonLink.isNullOrEmpty()) {
                        RouterBuilder.from(operView.context).url(blockData?.catKeeperButtonLink ?: "").start()
                    }
                }
            }
        }
    }

    /**
     * 数据处理
     */
    internal fun initRefreshData(blockRoomData: BlockRoomData?, isOnResume: Boolean) {
        // Stores the block and binds it when it has a detail. Without a detail, the no-network
        // view is shown only for resume and refresh calls, not for the first bind from initView.
        this.mBlockRoomData = blockRoomData
        var isParseSuccess = false
        if (blockRoomData?.feedDetail != null) {
            isParseSuccess = true
            refreshData(blockRoomData)
        }
        if (!isParseSuccess) {
            //有数据加载数据，没数据报错
            if (isOnResume) {
                errorHandle()
            }
        }
    }

    /**
     * Sends the page event, stores the detail and dynamic data, and fills blockIdPair and
     * blockTypePair for later tag clicks. It then makes the content, operation and picture areas
     * visible, hides every loading and error state, and binds the widgets.
     */
    private fun refreshDataHandle(feedDetail: PetUserFeedDetail,feedDynamicData: UserFeedDynamicData?){
        PetUbt.trackPageHash(PetPageEvent("app_miaowa_picfeed"), hashMapOf(
            Pair("myqId", fetchCurrentBlockData()?.localBlockId ?: ""),
            Pair("rec_trace_id",
                PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: "")))
        
        PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageLikeExpose(feedDetail.id.toString())
        Logger.debug("","picture-->有数据")
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        this.mDetailData = feedDetail
        mFeedDynamicData = feedDynamicData
        blockIdPair = Pair("blockId",feedDetail.id ?: "")
        // Without a block the type value becomes the text null, because null.toString() is used.
        if(mBlockRoomData!=null){
            blockTypePair= Pair("blockType",mBlockRoomData!!.type.toString())
        }else
            blockTypePair= Pair("blockType",null.toString())

        mRootView.findViewById<View>(R.id.include_pic_content).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pic_operation).visibility = View.VISIBLE
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
        hideLoadingView()
        hideNoNetView()
        detailDataHandle(feedDetail,feedDynamicData)
    }

    private fun errorHandle(){
        Logger.debug("","picture-->没有数据")
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        hideLoadingView()
        showNoNetView()
    }

    /**
     * 信息处理
     */
    private fun detailDataHandle(record : PetUserFeedDetail,feedDynamicData: UserFeedDynamicData?){
        // Each widget reads only what it needs. tagCatHandle runs before the gallery is built, so
        // its tags reflect currIndex as it stands before initRecycle.
        followStatusHandle(record)
        likeCountHandle(feedDynamicData)
        commentCountHandle(feedDynamicData)
        shareCountHandle(record)
        contentHandle(record)
        nickNameHandle(record)
        locationHandle(record)
        tagCatHandle(record)
        pictureDynamicHandle(record)
        setActivityView(record)
        loadBottomCommentView(record)
    }

    private fun loadBottomCommentView(record: PetUserFeedDetail) {
        // The single-activity flag is passed through so the comment bar can adapt to the hosting
        // screen.
        mRootView.findViewById<PetBlockBottomCommentView>(R.id.bottom_comment_view)?.apply {
            refreshView(record, isInSingleActivity)
        }
    }

    private fun setActivityView(record: PetUserFeedDetail) {
        // The activity view is refreshed only when the post has an ad relation id; the topic
        // challenge row is evaluated in every case.
        if (!TextUtils.isEmpty(record.adRelationId)){
            mRootView?.findViewById<PetBlockActivityView>(R.id.activity_view)?.apply {
                refreshView(record)
            }
        }
        setTopicBattleView(record)
    }

    private fun setTopicBattleView(record: PetUserFeedDetail) {
        // Hides the challenge row when the post has no challenge topic. Otherwise it shows the row
        // with the topic avatar and name, binds a debounced click and sends an exposure event.
        if (record.challengeTopic == null) {
            mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.apply {
                visibility = View.GONE
            }
            return
        }
        mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.apply {
            visibility = View.VISIBLE
        }
        context?.let {
            Glide.with(it).load(record.challengeTopic?.avatar ?: "")
                .into(mRootView?.findViewById<ImageView>(R.id.iv_topic_avatar)!!)

            var topicName = record.challengeTopic?.topic ?: ""
            // Names longer than 15 characters are cut to 15 plus an ellipsis, so a 20-character
            // topic shows its first 15 characters followed by "...".
            if (topicName.length > 15) {
                topicName = topicName.substring(0, 15) + "..."
            }
            mRootView?.findViewById<TextView>(R.id.tv_topic_challenge)?.apply {
                text = "参与话题：" + topicName
            }
        }
        mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.apply {
            this.setDebouncedClickListener {
                setTopicBattleViewClick(record, it)
            }
        }
        PetFeedTrackingHelper.trackChallengeTopicExpose(record)
    }

    /**
     * Asks PetUiUtils to check login and open publishing for the challenge topic, then tracks the
     * click with the post, topic and activity ids.
     */
    private fun setTopicBattleViewClick(record: PetUserFeedDetail, it: View) {
        context?.let {
            PetUiUtils.checkLoginThenPublish(it,record.challengeTopic)
        }
        PetCommonUbt.trackClickActivity(record.id, "1", record.challengeTopic?.id, "2",record.adRelationId,record.metricInfo?.challengeTopicActivityType?.toString())
    }


    /**
     * 首页用户信息显示
     */
    private fun followStatusHandle(record : PetUserFeedDetail){
        // The follow view is updated in a post callback, on a later pass of the UI message loop.
        mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.post {
            mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.showView(record)
        }
    }


    private fun pictureDynamicHandle(record : PetUserFeedDetail){
        // With no pictures the progress row is hidden and the gallery is never set up, so autoplay
        // only scrolls an empty list.
        val picList = record.picture
        if (picList.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
        } else {
            initRecycle(record)
        }
    }

    /**
     * Queue of user ids whose share animations are still to run; runSharePlusAnimator removes the
     * head each time a run completes.
     */
    private var runAnimatorCount = arrayListOf<String>()

    /**
     * Sets up the picture list once per view: adapter and progress bars, scroll listener,
     * horizontal layout manager and page snapping. Each of these is guarded by a null check. The
     * touch interceptor and its tap, double-tap and slide callbacks are created and bound again on
     * every call.
     */
    private fun initRecycle(b : PetUserFeedDetail){
        context?.let {
            if (picAdapter == null) {
                Logger.debug("","picture--> picAdapter")
                picAdapter = b.picture?.run {
                    initProgressBar(b)
                    PetPictureBlockAdapter(it, this).apply {
                        setCallback {
                            // firstLoadPageFinish is signalled only for the block at position 0
                            // that is the current block on the current tab, when the adapter
                            // reports that loading is done.
                            if (this@PetPictureBlockFragment.isCurrentBlockPosition()) {
                                if (this@PetPictureBlockFragment.currentTabPosition == PetLiveFeedHub.currentTabPosition) {
                                    if (this@PetPictureBlockFragment.position == 0) {
                                        this@PetPictureBlockFragment.firstLoadPageFinish()
                                    }
                                }
                            }
                        }
                    }
                }
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
                // Scroll events change progress only when autoplay is not running, for example
                // after a tap or a slide has cancelled it. The first visible page is then marked
                // full, which also moves currIndex, and the cat tags are redrawn for that page.
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (mAnimator?.isRunning == false) {
                            val tmpPos = layoutManager?.findFirstVisibleItemPosition()
                            if (tmpPos != null) {
                                setProgress(tmpPos, maxProgress, false)
                                mDetailData?.let { detail ->
                                    tagCatHandle(detail)
                                }
                            }
                        }
                    }
                })
            }

            if (layoutManager == null) {
                Logger.debug("","picture--> layoutManager")
                // Horizontal scrolling needs both the fragment flag and the base manager to allow
                // it, so onShow can lock the gallery without replacing the layout manager.
                layoutManager = object : LinearLayoutManager(it, RecyclerView.HORIZONTAL, false) {
                    override fun canScrollHorizontally(): Boolean {
                        return this@PetPictureBlockFragment.canScrollHorizontally && super.canScrollHorizontally()
                    }
                }
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).layoutManager = layoutManager
            }

            if (snapHelper == null) {
                Logger.debug("","picture--> snapHelper")
                snapHelper = PagerSnapHelper()
                snapHelper?.attachToRecyclerView(mRootView.findViewById(R.id.rv_pic))
            }
            // The interceptor receives this fragment, so it can work with the fragment's state;
            // taps and slides come back through the listener below.
            val recyInterceptListener = PetPicBlockInterceptTouchListener(this)

            mRootView.findViewById<RecyclerView>(R.id.rv_pic).setOnTouchListener(recyInterceptListener)

            recyInterceptListener.setOnViewClickListener(object : PetPicBlockInterceptTouchListener.OnViewClickListener {
                override fun onViewClick() {
                    // A single tap stops autoplay for good, marks the current segment full and
                    // opens the full-screen viewer at currIndex with the whole picture list.
                    mAnimator?.cancel()
                    setProgress(currIndex, maxProgress, false)
                    val list = b.picture
                    if (list != null) {
                        PetBlockImageActivity.start(
                            this@PetPictureBlockFragment.mActivity, currIndex,
                            list
                        )
                    }
                }

                override fun onViewDoubleClick() {
                    // A double tap goes through the throttled click helper and counts as a
                    // double-click like, which can only add a like or replay the big animation.
                    PetUiUtils.run { mRootView.findViewById<RecyclerView>(R.id.rv_pic).throttleClick {
                        likeHandle(true)
                    } }
                }

                override fun onHorizontalSlide() {
                    // A manual slide stops autoplay and fills the current segment; the scroll
                    // listener then tracks the pages that follow.
                    mAnimator?.cancel()
                    setProgress(currIndex, maxProgress, false)
                }
            })
        }
    }



    /**
     * Scrolls to currIndex and, the first time only, builds and starts a linear animator that
     * repeats forever, counting from 0 to maxProgress. Its update listener fills the current
     * segment; each repeat moves to the next picture. Calls made while mAnimator exists do not
     * restart it.
     */
    private fun startPlayPicture(tag : String) {
        pictureSmootScrollToPosiotion(currIndex)
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(0, maxProgress)
            mAnimator?.addUpdateListener { animation ->
                startPlayPictureUpdate(this, animation)
            }
            mAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                // After the last picture, currIndex becomes -1 and setProgress(0, 0, false) runs.
                // Because -1 differs from 0, the loop path resets every segment to 0 and sets
                // currIndex to 0. With three pictures: index 2 repeats, 3 is at least 3,
                // everything clears and playback restarts at picture 0. A single picture with no
                // segments wraps the same way.
                override fun onAnimationRepeat(animation: Animator) {
                    currIndex += 1
                    if (currIndex >= progressBars.size) {
                        currIndex = -1
                        setProgress(0, 0, false)
                    }
                    pictureSmootScrollToPosiotion(currIndex)
                }
            })
            // The duration in milliseconds equals maxProgress, so each picture lasts 3000 ms and
            // the animated value equals the elapsed milliseconds.
            mAnimator?.duration = maxProgress.toLong()
            mAnimator?.repeatMode = ValueAnimator.RESTART
            mAnimator?.repeatCount = ValueAnimator.INFINITE
            mAnimator?.interpolator = LinearInterpolator()
            if (mAnimator?.isRunning == false) {
                mAnimator?.start()
            }
        }
    }

    /**
     * Passes each animated value to setProgress for the current picture. The guard skips a value
     * of maxProgress while the current bar still reads 0, so a bar that was just reset is not
     * filled by that value.
     */
    private fun startPlayPictureUpdate(
        fragment: PetPictureBlockFragment,
        animation: ValueAnimator,
    ) {
        val currProgress = animation.animatedValue as Int
        if (fragment.getCurrBarProgress(fragment.currIndex) == 0 && currProgress == maxProgress) {
            return
        }
        fragment.setProgress(fragment.currIndex, currProgress, true)
    }

    /**
     * Smooth-scrolls to the page, shows only that page's running-cat thumb and redraws the cat
     * tags for the page.
     */
    private fun pictureSmootScrollToPosiotion(currIndex : Int){
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).smoothScrollToPosition(currIndex)
        showHideCatPagView(currIndex)
        mDetailData?.let {
            tagCatHandle(it)
        }
    }

    /**
     * Inflates one progress segment per picture, but only when there are at least two pictures,
     * and rebuilds progressBars from scratch. A single picture hides the row and leaves the list
     * empty.
     */
    private fun initProgressBar(record : PetUserFeedDetail){
        mRootView.findViewById<LinearLayout>(R.id.ll_progress).removeAllViews()
        progressBars.clear()
        if ((record.picture?.size ?: 0) > 1) {
            record.picture?.forEach {
                mRootView.findViewById<LinearLayout>(R.id.ll_progress).addView(getProgressView())
            }
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
        }

        //显示当前加载到view的小猫拉动图
        showHideCatPagView(currIndex)
    }

    /**
     * 显示当前加载到view的小猫拉动图
     * @param currIndex 当前浏览哪一张图
     */
    private fun showHideCatPagView(currIndex: Int) {
        // Exactly one thumb is visible, the one at currIndex, and it becomes currProgressBar,
        // which onPause and onResume pause and play. Hidden thumbs move back to the left edge. An
        // index outside the list hides all thumbs and keeps the previous currProgressBar.
        for ((index, item) in progressBars.withIndex()) {
            if (index == currIndex) {
                item.catPagView?.visibility = View.VISIBLE
                currProgressBar = item
            } else {
                item.catPagView?.visibility = View.INVISIBLE
                item.catPagView?.translationX = 0F
            }
        }
    }

    /**
     * Supplies the share image: the URL of the first picture, or an empty string when there are no
     * pictures.
     */
    private fun getFirstImageUrl(): String {
        return if ((mDetailData?.picture?.size ?: 0) > 0) {
            mDetailData?.picture?.get(0)?.url.toString()
        } else {
            ""
        }

    }

    /**
     * Key–value pairs attached to cat tag click tracking; refreshDataHandle fills them.
     */
    private var blockIdPair: Pair<String, String> = Pair("blockId","")
    private var blockTypePair: Pair<String, String> =Pair("blockType","")
    /**
     * Collects this fragment's event bus registrations so recycle can remove them together.
     */
    private var eventCollection = PetBlockEvent.ListenerManager()
    /**
     * Unique per instance, so recycle removes only the listeners registered by this fragment.
     */
    private var mActionId =System.nanoTime().toString()
    /**
     * Set when the fragment object is created; levelPageUbt reports the time since then as the
     * viewing time.
     */
    private var mStartPlayTime =System.currentTimeMillis()
    /**
     * Binds every click target once per view. Profile opening and tracking go on avatar and
     * nickname, and likes on both the like area and its Lottie view. Comments, share, location and
     * follow are bound too. The expandable text gets touch handling, and a follow-status event
     * keeps the follow button in sync with other screens.
     */
    private fun initListener() {
        PetUiUtils.bindClickListeners(arrayOf(mRootView.findViewById<RoundedImageView>(R.id.iv_avatar),mRootView.findViewById<TextView>(R.id.tv_nick_name))){
            PetRecTraceManager.getRecTraceManager(mAdSource)?.homePagePicBlockAvatarClickTrack(mDetailData?.id ?: "",mBlockRoomData?.type.toString(),mBlockRoomData?.extra_info ?: "")
            PetNavigator.openMinePage(it.context,mDetailData?.sendUserId ?: "")
        }
        PetUiUtils.bindClickListeners(arrayOf(mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<LinearLayout>(R.id.ll_like),mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<LottieAnimationView>(R.id.lav_like))) {
            likeHandle(false)
        }
        mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<LinearLayout>(R.id.ll_comment).clickWithTrigger {
            clickCommentBtn()
        }

        //分享按钮初始化
        mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<LinearLayout>(R.id.ll_share).apply {
            setDebouncedClickListener {
                initListenerShare(it)
            }
        }

        //位置按钮初始化
        mRootView.findViewById<View>(R.id.include_pic_content).findViewById<LinearLayout>(R.id.ll_location).setOnClickListener {
            initListenerLocation(it)
        }

        //特殊处理tv content触摸事件，当tv展开时，按下时不让父布局拦截，抬起或取消时恢复父布局拦截
        mRootView.findViewById<View>(R.id.include_pic_content).findViewById<SupportExpandTextView>(R.id.tv_content).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // A collapsed text does not change parent interception, and every branch returns
                // false, so the text view itself still handles the touch.
                if (!mRootView.findViewById<View>(R.id.include_pic_content).findViewById<SupportExpandTextView>(R.id.tv_content).isExpand()) return false
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> { //这里设置不让父布局拦截，单独父布局消费后，tc就收不到任何点击事件了
                        v?.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> { //恢复父布局触摸事件
                        v?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }
        })

        mRootView.findViewById<PetBlockFollowView>(R.id.follow_view).setOnFollowClickListener {
            initListenerFollow(it)
        }
        activity?.let {
            // Other screens broadcast follow changes; only a change for this post's author updates
            // followFlag and redraws the follow view, and a missing payload counts as unfollowed.
            eventCollection.add(PetBlockEvent.registerListener(it, arrayOf("action_refresh_follow_status"),mActionId) { type, data ->
                val userId = data?.getString("userId") ?: ""
                val isFollow = data?.getBoolean("followFlag") ?: false
                if(userId == mDetailData?.sendUserId)
                {
                    mDetailData?.followFlag=isFollow
                    mDetailData?.let { detail ->
                        mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.showView(detail)
                    }
                }
            })
        }


        mRootView.findViewById<View>(R.id.include_pic_content)?.findViewById<SupportExpandTextView>(R.id.tv_content)?.apply {
            setClickOptionListener(object : SupportExpandTextView.ClickOptionListener {
                override fun onExpandClick() {
                    PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageFeedBlockExpandClickTrack("miaowa_pic_open", "miaowa_pic", mDetailData?.id ?: "", mBlockRoomData?.type.toString(), mBlockRoomData?.extra_info ?: "")
                }
                override fun onCollapseClick() {
                    // no-op
                }
            })
        }
        mRootView.findViewById<PetBlockBottomCommentView>(R.id.bottom_comment_view)?.apply {
            setOnClickCommentListener {   clickCommentBtn() }
        }

    }

    /**
     * Tracks the share click with topic ids, marks the share as pending so a login can replay it,
     * reports a general event with business type 5, refreshes the share icon and opens the share
     * flow.
     */
    private fun initListenerShare(it: View) {
        val idList = arrayListOf<String>().apply {
            mDetailData?.topicList?.forEach {
                add(it.id ?: "")
            }
        }
        PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageDynamicBlockShareClickTrack(mDetailData?.id ?: "","1",if (mBlockRoomData != null && mBlockRoomData!!.extra_info!= null) mBlockRoomData!!.extra_info!! else "", idList)

        isShareClick = true
        blockDataService?.reportGeneral(
            PetGeneralReportRequest().apply {
                businessId = fetchCurrentBlockData()?.businessId
                businessType = 5
            }){

        }
        changeShareIcon()
        shareClickHandle()
    }

    /**
     * Tracks the click, then opens the second-level flow for the post's cat house with block type
     * 1. Without a cat house id only the tracking happens.
     */
    private fun initListenerLocation(it: View) {
        PetRecTraceManager.getRecTraceManager(mAdSource)?.homePagePicBlockLocationClickTrack(mDetailData?.id ?: "",mBlockRoomData?.type.toString(),mBlockRoomData?.extra_info ?: "")
        mDetailData?.catHouseId?.let { catHouseId ->
            RouterBuilder.from(it.context)
                .url(
                    PetRoutes.buildUrl(
                        "/pet/secondflow",
                        hashMapOf(Pair("cathouseId", catHouseId), Pair("blockType", "1"))
                    )
                )
                .start()
        }
    }

    /**
     * Tracks the follow click, then requests follow type 1 from the current user to the author.
     * Only a successful result sets followFlag and redraws the view; a failure leaves the button
     * unchanged.
     */
    private fun initListenerFollow(it: View) {
        PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageDynamicFollowClickTrack(fetchCurrentBlockData()?.localBlockId ?: "",mDetailData?.sendUserId.toString(),if (fetchCurrentBlockData() != null && fetchCurrentBlockData()!!.extra_info!= null) fetchCurrentBlockData()!!.extra_info!! else "","1")

        context?.let {
            viewModel.follow(ActivityUtils.getUserId(it) ?: "", mDetailData?.sendUserId ?: "", 1) { isSuccess, _, _ ->
                if (isSuccess == true) {
                    mDetailData?.followFlag = true
                    mDetailData?.let { detail ->
                        mRootView.findViewById<PetBlockFollowView>(R.id.follow_view)?.showView(detail)
                    }
                }
            }
        }

    }

    /**
     * Tracks the comment click, marks the comment as pending for a possible login replay, and
     * opens the comment dialog.
     */
    private fun clickCommentBtn() {
        val idList = arrayListOf<String>().apply {
            mDetailData?.topicList?.forEach {
                add(it.id ?: "")
            }
        }
        PetRecTraceManager.getRecTraceManager(mAdSource)?.commentTrackClick(mDetailData?.id.toString(),if (mBlockRoomData != null && mBlockRoomData!!.extra_info!= null) mBlockRoomData!!.extra_info!! else "","1",idList)
        isCommentClick = true
        commentClickHandle()
    }

    /**
     * 分享事件处理
     */
    internal fun shareClickHandle() {
        // The share dialog is built only while the context is still usable by
        // ActivityUtils.isContextInvalid.
        if (!ActivityUtils.isContextInvalid(context)) {
            realShareClickHandle()
        }
    }

    /**
     * 分享
     */
    private fun realShareClickHandle() {
        // Inside the logged-in block the pending flag is cleared first. The share payload is then
        // assembled from the post and share config: title and description come from the feed
        // detail's share texts, falling back to the configured title and the trimmed content.
        PetNavigator.runIfLoggedIn(context) {
            isShareClick = false
            activity?.let {
                val shareData = DynamicShareData()
                context?.let { context->
                    shareData.shareUserId = ActivityUtils.getUserId(context).toString()
                }
                val url = PetShareConfig.getInstance().getConfig("domainFormat")
                shareData.catHouseName = mDetailData?.catHouseName ?: "街猫APP"
                shareData.shareUrl = url
                shareData.shareType = "1"
                shareData.blockType = "2"
                shareData.businessId = mDetailData?.id.toString()
                shareData.title = fetchCurrentBlockData()?.feedDetail?.shareTitle ?: PetShareConfig.getInstance().getShareTitle()
                val shareDesc = fetchCurrentBlockData()?.feedDetail?.shareSubTitle ?: mDetailData?.content.toString().trim()
                shareData.desc = shareDesc
                shareData.imgPath = getFirstImageUrl()
                val appVersion = AppInfoUtils.getVersionName(it)
                shareData.appVersion = appVersion
                // The production gateway environment selects mini program type 0; every other
                // environment uses 2.
                if (GatewayEnvironment.getInstance().environment == "pro") {
                    shareData.miniProgramType = "0"
                } else {
                    shareData.miniProgramType = "2"
                }
                shareData.shareSwitchType = PetShareConfig.getInstance().getShareSwitchType()
                shareData.source = "1"
                shareData.configInvitedFeedFirst = LiveFeedPresenter.getInstance().getConfigInvitedFeedFirst()
                shareData.mainSubtitleSwitch = "0"
                Logger.info("------------> 图文分享：$shareData")
                val shareAlert = DynamicShareAlert(it, shareData)
                shareAlert.traceId = PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: ""
                // The callback receives the fragment, the block and the alert itself, so it can
                // react to the chosen share action.
                shareAlert.onAlertClickCallback(ShareAlertCallback(this@PetPictureBlockFragment, mBlockRoomData, shareAlert))
                shareAlert.show()
            }
        }
    }

    /**
     * 图文或视频首页点击点赞
     * @param isDoubleClick 是否是双击
     */
    internal fun likeHandle(isDoubleClick: Boolean) {
        // Marks the like as pending before the login-gated handler runs, so the account observer
        // can replay it after a login.
        isLikeClick = true
        likeClickHandle(isDoubleClick)
    }

    /**
     * Sends the like trace with the new state as text, 1 for liked and 0 for unliked, together
     * with the post id, extra_info and topic ids.
     */
    internal fun clickLikeTrack(isLike : String){
        val idList = arrayListOf<String>().apply {
            mDetailData?.topicList?.forEach {
                add(it.id ?: "")
            }
        }
        PetRecTraceManager.getRecTraceManager(mAdSource)?.likeTrackClick(mDetailData?.id.toString(),
            isLike,if (mBlockRoomData != null && mBlockRoomData!!.extra_info!= null) mBlockRoomData!!.extra_info!! else "","1",idList)
    }

    /**
     * 图文或视频首页点击点赞事件处理
     * @param isDoubleClick 是否是双击
     */
    internal fun likeClickHandle(isDoubleClick: Boolean){
        //已登录
        if(getContext() != null) {
            // The liked state is read from the like icon's activated flag. A double tap on a liked
            // post only plays the big animation and never unlikes. Otherwise the like is toggled
            // through the view model, and counts change only after the server reports success.
            PetNavigator.runIfLoggedIn(getContext()) {
                isLikeClick = false
                val likeView = mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<ImageView>(R.id.iv_like)

                //如果是双击则点赞后且未取消点赞的情况下为双击显示点赞动画，否则为取消或不显示动画

                if (isDoubleClick && likeView.isActivated) {
                    // 显示点赞动画
                    viewModel.showBigLikeLottie(mRootView.findViewById(R.id.lottie_like_view))
                } else {

                    //已点赞则取消点赞，否则点赞
                    if (mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<ImageView>(R.id.iv_like).isActivated) {
                        viewModel.cancelFeedPrefer(mDetailData?.id ?: "",mDetailData?.sendUserId ?: "") { isSuccess, _, _ ->
                            if (isSuccess == true) {
                                mFeedDynamicData?.apply {
                                    prefer = 0
                                    // The local count is lowered by one after a successful unlike,
                                    // for example 5 becomes 4. A null count becomes -1, and
                                    // likeCountHandle then shows the placeholder label because the
                                    // count is not above zero.
                                    preferCount = (preferCount ?: 0) - 1
                                }
                                likeCountHandle(mFeedDynamicData)
                                clickLikeTrack("0")
                            }
                        }
                    } else {
                        viewModel.createFeedPrefer(mDetailData?.id ?: "",mDetailData?.sendUserId ?: "") { isSuccess, _, _ ->
                            if (isSuccess == true) {
                                setLikeStatus()
                                clickLikeTrack("1")
                                if (isDoubleClick) {
                                    // After a successful double-tap like, the big like animation
                                    // plays as well as the small one.
                                    viewModel.showBigLikeLottie(mRootView.findViewById(R.id.lottie_like_view))
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Plays the small like animation. The completion callback marks the post liked, raises the
     * count by one (for example 4 becomes 5) and redraws the like area.
     */
    internal fun setLikeStatus() {
        // 显示点赞动画
        viewModel.showLikeLottie(
            true,
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById(R.id.iv_like),
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById(R.id.lav_like),{
                mFeedDynamicData?.apply {
                    prefer = 1
                    preferCount = (preferCount ?: 0) + 1
                    likeCountHandle(this)
                }
            })

    }

    /**
     * 点击评论触发
     */

    internal fun commentClickHandle() {
        // Inside the login check the pending flag is cleared and the comment and like tab dialog
        // opens with the post's comment count and id. The callbacks bump the local comment count
        // or redraw likes, and this fragment listens for show and dismiss.
        PetCircleUIHelper.checkUserLogin(getActivity()) {
            isCommentClick = false

            // The dialog height is the picture list height minus mDynamicHeight plus 55 dp. For
            // example, a 2000 px list, a 1200 px dynamic height and 55 dp at density 3 (165 px)
            // give 965 px.
            val dialogHeight = mRootView.findViewById<RecyclerView>(R.id.rv_pic).height - mDynamicHeight + DensityUtils.dp2px(55)

            val extendInfo = mutableMapOf<String, Any>().apply {
                context?.let {
                    val userId = ActivityUtils.getUserId(it) ?: ""
                    put("key_ad_source", PetCircleUtils.getAdSource(it, 12, userId))
                    put("target_user_id", userId)
                    put("from_source", CircleConstants.FROM_SOURCE_COMMENT)
                    put("postsUserId", mDetailData?.sendUserId ?:"")
                }
                put("dialog_height", dialogHeight)

                // Topic ids travel to the dialog as a JSON string in the extra map.
                put("topic_id_json_list",JSON.toJSONString(PetUiUtils.getTopicIds(mDetailData)))
            }

            PetCircleCommentAndLikeTabFragment.show(
                childFragmentManager,
                (mFeedDynamicData?.commentCount ?: 0).toLong(),
                mDetailData?.id ?: "",
                12,
                "",
                extendInfo,
                PetCircleCommentListener {
                    commentDialogHandle()
                },
                PetCircleLikeListener {
                    likeCountHandle(mFeedDynamicData)
                },
                this@PetPictureBlockFragment
            )

        }
    }

    /**
     * Undoes onShow: resumes autoplay, clears the dialog flag, unlocks swiping, grows the current
     * picture back to its saved height and shows the tab bars again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mAnimator?.resume()
        isShowDialog = false
        canScrollHorizontally = true
        animationScaleInOut(false)
        PetLiveFeedHub.showAllTabLayouts()
    }

    /**
     * Called when the comment dialog appears: pauses autoplay, locks horizontal swiping, shrinks
     * the current picture to mDynamicHeight and hides the feed tab bars.
     */
    override fun onShow() {
        mAnimator?.pause()
        isShowDialog = true
        canScrollHorizontally = false
        animationScaleInOut(true)
        PetLiveFeedHub.hideAllTabLayouts()
    }

    /**
     * Raises the local comment count by one after a new comment, for example from null or 0 to 1,
     * and redraws the label.
     */
    internal fun commentDialogHandle() {
        mFeedDynamicData?.apply {
            commentCount = (commentCount ?: 0) + 1
            commentCountHandle(this)
        }

    }


    //dialog pop 缩放动画
    private fun animationScaleInOut(isScaleIn : Boolean){
        // Animates the height of the item at currIndex over 200 ms. Shrinking saves the current
        // height in mSrcItemHeight and animates to mDynamicHeight; growing animates back to the
        // saved value. If that item is not laid out, the start is 0 and the updates change
        // nothing.
        var current: View?
        current = layoutManager?.findViewByPosition(currIndex)
        var startValue = current?.height ?: 0
        val animator : ValueAnimator
        if (isScaleIn) {
            mSrcItemHeight = startValue
            animator = ValueAnimator.ofInt(startValue, mDynamicHeight)
        } else {
            animator = ValueAnimator.ofInt(startValue, mSrcItemHeight)
        }
        animator.addUpdateListener { animation ->
            val layoutParams = current?.layoutParams
            layoutParams?.height = (animation.animatedValue as Int)
            current?.layoutParams = layoutParams
        }
        animator.duration = 200

        animator.start()
    }


    /**
     * Inflates one segment without attaching it (initProgressBar adds it), sets the bar maximum to
     * maxProgress and loads the running-cat PAG animation into a hidden thumb. The entity is
     * appended to progressBars in the same order as the views are added.
     */
    private fun getProgressView(): View {
        val view = layoutInflater.inflate(
            R.layout.pet_block_picture_progress,
            mRootView.findViewById<LinearLayout>(R.id.ll_progress),
            false
        )
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val catPagView = view.findViewById<PAGImageView>(R.id.pag_view_thumb)
        progressBar.max = maxProgress
        PagHelper.loadPagAnimation(
            "https://assets.example/resource/pet_video_cat_run.pag",
            catPagView,
            -1
        )
        catPagView.visibility = View.INVISIBLE
        val entity = PetPictureBlockProgressEntity()
        entity.progressBar = progressBar
        entity.catPagView = catPagView
        progressBars.add(entity)
        return view
    }

    /**
     * When the index stays the same, only that segment moves. When it changes, segments before it
     * are full, segments after it are empty and the segment itself gets the given progress. For
     * example, moving from 1 to 2 with 3000 leaves segments 0 to 2 full and 3 and later empty.
     * currIndex and currProgress are then updated.
     */
    fun setProgress(index : Int, progress : Int, isAnimationRunning : Boolean){
        if (currIndex == index) {
            if (index < progressBars.size) {
                calculateThumbPosition(progressBars[index], progress, isAnimationRunning,index)
            }
        } else {
            progressBars.forEachIndexed { i, item ->
                if (i < index) {
                    calculateThumbPosition(item, maxProgress, isAnimationRunning,index)
                } else if (i > index) {
                    calculateThumbPosition(item, 0, isAnimationRunning,index)
                } else {
                    calculateThumbPosition(item, progress, isAnimationRunning,index)
                }
            }
        }
        currIndex = index
        currProgress = progress
    }

    /**
     * 计算小猫拉动图的位置
     * @param progressEntity 当前加载的view的信息项
     * @param progress 进度
     * @param isAnimationRunning 如果不是正在播放的动画，则需要隐藏小猫拉动图
     */
    private fun calculateThumbPosition(
        progressEntity: PetPictureBlockProgressEntity,
        progress: Int,
        isAnimationRunning: Boolean,
        currIndex: Int
    ) {
        // The bar value is set right away, but the thumb is placed only after both views have been
        // through layout, which is why there are two nested posts: their measured widths are
        // needed.
        progressEntity.progressBar?.progress = progress
        progressEntity.progressBar?.post {
           progressEntity.catPagView?.post {
                val progressRatio = progress / maxProgress.toFloat()
                val totalSpace = progressEntity.progressBar?.width ?: 0 //进度条的长度是进度条view的尺寸，而不是进度的值
                val ivThumbWidth = progressEntity.catPagView?.width ?: 0
                // The thumb moves across the bar width minus its own width, so it stops at the
                // right edge. For example, progress 1500 on a 600 px bar with a 60 px thumb gives
                // 0.5 × 540 = 270 px.
                val endTranslationX = (progressRatio * (totalSpace - ivThumbWidth)).toInt()
                progressEntity.catPagView?.translationX = endTranslationX.toFloat()

                // Calls made outside autoplay also bring the visible thumb back to the index that
                // was passed in.
                if (!isAnimationRunning) {
                    showHideCatPagView(currIndex)
                }
            }
        }
    }

    /**
     * Returns the bar value at the index, or 0 when the index has no segment or the bar is
     * missing.
     */
    private fun getCurrBarProgress(index : Int): Int {
        return if (index < progressBars.size) {
            progressBars[index].progressBar?.progress ?: 0
        } else {
            0
        }
    }

    /**
     * The location row is shown with the cat house name and icon. The run block's result is a
     * Glide target only when a name exists and the context is present; in every other case,
     * including a missing context, the row is hidden.
     */
    private fun locationHandle(record : PetUserFeedDetail){
        val catHouse = record.catHouseName
        val glideDrawable : Target<Drawable> ?= catHouse?.run {
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<TextView>(R.id.tv_location_name).text = this
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<LinearLayout>(R.id.ll_location).visibility = View.VISIBLE
            context?.let {
                Glide.with(it).load("https://assets.example/resource/pet_block_location_icon3.png?x-oss-process=image/quality,q_80").dontAnimate()
                    .into(mRootView.findViewById<View>(R.id.include_pic_content).findViewById<ImageView>(R.id.iv_location))
            }
        }
        if (glideDrawable == null) {
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<LinearLayout>(R.id.ll_location).visibility = View.GONE
        }
    }

    /**
     * Shows cat tags for the picture at currIndex. The tag box is hidden for a post without
     * pictures or a picture without labels. If currIndex is past the last picture, the tags are
     * left as they were.
     */
    private fun tagCatHandle(record : PetUserFeedDetail){
        if (record.picture.isNullOrEmpty()) {
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
        } else if (currIndex >= (record.picture?.size ?: 0)) {
            return
        } else {
            val item = record.picture?.get(currIndex)
            if (item?.catLabels.isNullOrEmpty()) {
                mRootView.findViewById<View>(R.id.include_pic_content).findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
            } else {
                //添加当前动态的精准猫咪头像
                mRootView.findViewById<View>(R.id.include_pic_content).findViewById<View>(R.id.include_cat_tag).visibility = View.VISIBLE
                // At most four labels are drawn, one per fixed slot, in label order.
                item?.catLabels?.take(4)?.forEachIndexed { index, item  ->
                    tagCatViewHandle(index, item)
                }
            }
        }
    }

    /**
     * Every call hides all four slots and then fills slot index, making slots 0 to index visible.
     * Because tagCatHandle calls this in order, the last call decides: three labels leave slots 1
     * to 3 visible and slot 4 hidden. Names longer than three characters are cut, so "ABCDE" shows
     * as "ABC...".
     */
    private fun tagCatViewHandle(index : Int, catTag : PetBlockFeedCatLabelEntity){
        context?.let { context ->
            val tagBox = mRootView.findViewById<View>(R.id.include_pic_content).findViewById<View>(R.id.include_cat_tag)
            tagBox.findViewById<View>(R.id.cat_tag1).visibility = View.GONE
            tagBox.findViewById<View>(R.id.cat_tag2).visibility = View.GONE
            tagBox.findViewById<View>(R.id.cat_tag3).visibility = View.GONE
            tagBox.findViewById<View>(R.id.cat_tag4).visibility = View.GONE
            val catName = if ((catTag.name?.length ?: 0) > 3) {
                catTag.name?.substring(0, 3) + "..."
            } else {
                catTag.name ?: ""
            }
            val thumbnailUrl = PetUiUtils.getThumbnailUrl(catTag.avatar)
            when (index) {
                0 -> {
                    Glide.with(context).load(thumbnailUrl).dontAnimate().into(tagBox.findViewById<View>(R.id.cat_tag1).findViewById<RoundedImageView>(R.id.iv_cat_header))
                    tagBox.findViewById<View>(R.id.cat_tag1).findViewById<TextView>(R.id.tv_cat_name).text = catName
                    tagBox.findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag1).setOnClickListener { jumpToTagCat(catTag) }
                }
                1 -> {
                    Glide.with(context).load(thumbnailUrl).dontAnimate().into(tagBox.findViewById<View>(R.id.cat_tag2).findViewById<RoundedImageView>(R.id.iv_cat_header))
                    tagBox.findViewById<View>(R.id.cat_tag2).findViewById<TextView>(R.id.tv_cat_name).text = catName
                    tagBox.findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag2).setOnClickListener { jumpToTagCat(catTag) }
                }
                2 -> {
                    Glide.with(context).load(thumbnailUrl).dontAnimate().into(tagBox.findViewById<View>(R.id.cat_tag3).findViewById<RoundedImageView>(R.id.iv_cat_header))
                    tagBox.findViewById<View>(R.id.cat_tag3).findViewById<TextView>(R.id.tv_cat_name).text = catName
                    tagBox.findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag3).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag3).setOnClickListener { jumpToTagCat(catTag) }
                }
                3 -> {
                    Glide.with(context).load(thumbnailUrl).dontAnimate().into(tagBox.findViewById<View>(R.id.cat_tag4).findViewById<RoundedImageView>(R.id.iv_cat_header))
                    tagBox.findViewById<View>(R.id.cat_tag4).findViewById<TextView>(R.id.tv_cat_name).text = catName
                    tagBox.findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag3).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag4).visibility = View.VISIBLE
                    tagBox.findViewById<View>(R.id.cat_tag4).setOnClickListener { jumpToTagCat(catTag) }
                }
            }
        }
    }

    /**
     * Tracks the tag click with the stored block id and type pairs and the trace id, then opens
     * the detail for that cat label, passing the post author's nickname and creation time.
     */
    private fun jumpToTagCat(catTag: PetBlockFeedCatLabelEntity) {
        PetUbt.trackClick(
            PetClickEvent("miaowa_pic_catpic", "miaowa_pic"),
            blockIdPair,
            blockTypePair,
            Pair("rec_trace_id",PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: "")
        )
        context?.let {
            PetNavigator.openMarkingDetail(
                it,
                catTag.catLabelId,
                catTag.avatar,
                catTag.name,
                mDetailData?.nickname,
                (mDetailData?.createTime).toString()
            )
        }
    }

    /**
     * Shows the author row with an avatar thumbnail and the name prefixed by @ only when a
     * nickname exists; otherwise the whole row is hidden.
     */
    private fun nickNameHandle(record : PetUserFeedDetail){
        val name = record.nickname
        if (name != null) {
            context?.let {
                Glide.with(it)
                    .load(PetUiUtils.getThumbnailUrl(record.avatar))
                    .dontAnimate()
                    .into(mRootView.findViewById<View>(R.id.include_pic_content).findViewById<RoundedImageView>(R.id.iv_avatar))
            }
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<TextView>(R.id.tv_nick_name).text = "@$name"
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<LinearLayout>(R.id.ll_nick_name_info).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<LinearLayout>(R.id.ll_nick_name_info).visibility = View.GONE
        }
    }

    /**
     * Binds the description together with its topics to the expandable text and passes extra_info
     * and the ad source; a null description hides the text view.
     */
    private fun contentHandle(record : PetUserFeedDetail){
        val desc = record.content
        if (desc != null) {
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<SupportExpandTextView>(R.id.tv_content).setContent(desc, record.topicList ?: arrayListOf(),"4", false, if(mBlockRoomData!=null &&  mBlockRoomData!!.extra_info!= null) mBlockRoomData!!.extra_info!! else "",
                mAdSource ?: "")
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<SupportExpandTextView>(R.id.tv_content).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById<SupportExpandTextView>(R.id.tv_content).visibility = View.GONE
        }
    }

    /**
     * The like icon is activated only when prefer is exactly 1. The label shows the formatted
     * count when it is above zero and a fixed label otherwise.
     */
    internal fun likeCountHandle(feedDynamicData: UserFeedDynamicData?) {
        mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<ImageView>(R.id.iv_like).isActivated = ((feedDynamicData?.prefer ?: 0) == 1)
        if ((feedDynamicData?.preferCount ?: 0) > 0) {
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<TextView>(R.id.tv_like_num).text = PetUiUtils.formatCount((feedDynamicData?.preferCount ?: 0).toFloat())
        }else
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<TextView>(R.id.tv_like_num).text = "点赞"
    }

    /**
     * Shows the formatted comment count when it is above zero; zero, negative or null counts show
     * the fixed comment label.
     */
    internal fun commentCountHandle(feedDynamicData: UserFeedDynamicData?) {
        if ((feedDynamicData?.commentCount ?: 0) > 0) {
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<TextView>(R.id.tv_comment_num).text = PetUiUtils.formatCount((feedDynamicData?.commentCount ?: 0).toFloat())
        }
        else
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<TextView>(R.id.tv_comment_num).text = "评论"
    }

    /**
     * Shows the raw share count without formatting when it is above zero; otherwise the fixed
     * share label.
     */
    private fun shareCountHandle(record : PetUserFeedDetail){
        if ((record.shareCount ?: 0L) > 0L) {
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<TextView>(R.id.tv_share_num).text = record.shareCount.toString()
        }
        else
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<TextView>(R.id.tv_share_num).text = "分享"
    }

    /**
     * Tracks hidden state for the fragment; playback is controlled by the lifecycle callbacks
     * instead.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.debug("block信息流", "picture--> onFragmentHide")
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.debug("block信息流", "picture--> onFragmentShow")
        isHide = false
    }

    /**
     * The base class handles its own teardown first; recycle then releases this fragment's
     * resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug("","picture--> onDestroyView")
        recycle()
    }

    override fun onStop() {
        super.onStop()
        // Leaves the block for the current business id and type (0 when unknown) and tells
        // BlockDataService that the room is about to change.
        blockDataService?.leaveBlock(fetchCurrentBlockData()?.businessId, null,fetchCurrentBlockData()?.type ?: 0,false,fetchCurrentBlockData()?.businessId)
        BlockDataService.notifyBlockRoomWillChange("stop")
    }

    /**
     * Reverses what the view setup created. It unregisters the login observer, clears the list and
     * progress views, cancels and drops the animator, resets the position and dialog state, and
     * drops the cached adapter, layout manager and snap helper. It also empties the progress
     * entries, removes this instance's event listeners and releases the activity view. The next
     * view then goes through initRecycle and startPlayPicture from scratch.
     */
    private fun recycle(){
        accountService?.unregisterObserver(loginObserver)

        mRootView?.findViewById<RecyclerView>(R.id.rv_pic)?.removeAllViews()
        mRootView?.findViewById<LinearLayout>(R.id.ll_progress)?.removeAllViews()
        mAnimator?.cancel()
        mAnimator?.removeAllListeners()
        mAnimator = null
        mDetailData = null
        currIndex = 0
        currProgress = 0
        layoutManager = null
        mSrcItemHeight= 0
        mSrcLineHeight = 0
        isShowDialog = false

        picAdapter = null
        snapHelper =  null


        progressBars.forEach {
            it.progressBar?.setProgress(0)
        }
        progressBars.clear()
        eventCollection.removeByActionId(mActionId)

        mRootView?.findViewById<PetBlockActivityView>(R.id.activity_view)?.apply {
            release()
        }
    }

    /**
     * Left empty because setup runs from onViewCreated through the private initView.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle and places the map straight into the
         * mData field.
         */
        fun newInstance(map: Map<String, Any>?): PetBaseBlockFragment {
            val bundle = Bundle()
            val fragment = PetPictureBlockFragment()
            fragment.arguments = bundle
            fragment.mData = map
            return fragment
        }
    }
}
