package com.hello.pet.livefeed.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.IPetTabReselectListener
import com.hello.pet.livefeed.PetHomeBaseFragment
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.activity.BlockSubscribeTextureActivity
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.MonthRepayDialog
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.feed.PetFeedStatusManager
import com.hello.pet.livefeed.feed.model.NewUserRewardResponse
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.fragment.presenter.HomeTagReporter
import com.hello.pet.livefeed.fragment.presenter.MockChatMessages
import com.hello.pet.livefeed.fragment.presenter.PetLandViewModel
import com.hello.pet.livefeed.fragment.refresh.RefreshConfig
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.fragment.settings.SharedState
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver
import com.hello.pet.livefeed.receiver.IPetGlobalTCPMessage
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.utils.InfoFlowTagCache
import com.hello.pet.livefeed.utils.PetTabHelper
import com.hello.pet.livefeed.utils.PetUiUtils
import com.cytavel.find.card.petcircle.PetChannelClassicHead
import com.hello.pet.livefeed.widget.PetFlowTagWidget
import com.hello.pet.livefeed.widget.PetTagGestureGuidWidget
import com.hello.pet.livefeed.widget.PetTagInterceptorLinearLayout
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.util.LocationStarter
import com.hello.pet.location.util.PermissionHelper
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.LandEarnCoinAlert
import com.hello.pet.support.alert.wukong.NavigationMonthCardAlert
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.service.land.IPetRecommendFragmentService
import com.hello.pet.support.service.land.LandServiceRegistry
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.JsonMapUtils
import com.hello.pet.support.utils.PetCardPayHelper
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.hello.pet.livefeed.utils.PetNavigator
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.cytavel.support.ui.view.ViewAnimUtil
import com.pet.business.utils.ViewCompleteTrace
import com.pet.virtual.main.medal.PetMedalDialogManager
import com.pet.virtual.main.petgrade.PetGradeDialogManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.pet.virtual.main.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * A tab fragment that also serves as a PetRefreshService and IPetTabService. The register*
 * overrides near the end give the tab's name, its index (20 when the ad source is a video source,
 * otherwise 1) and the fragment itself.
 */
class PetRecommendFragment: PetBaseTabFragment(),PetRefreshService, IPetTabService {

    /**
     * Resolved through the router on first use and may be null. The code treats a null service
     * like a logged-out user: onCreate opens the login page, and isInLandingMode returns true.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    /**
     * The last ViewPager2 position reported by onViewpage2PageScrolled. It gates the renew-card
     * dialog (position must be above 0) and the tag guide (idle at position 1), and it picks the
     * block template in fetchBlockOffsetValue.
     */
    private var currentScrollPosition = 0
    /**
     * The last page offset in pixels. loadMoreNetData scrolls the list back by this amount 800 ms
     * after new blocks are appended.
     */
    private var positionOffsetPixels = 0

    /**
     * False while the subscribe guide dialog is up, as signalled by broadcast. It blocks the
     * delayed month-card enqueue in the chat listener until the close broadcast sets it back to
     * true.
     */
    private var navigationMonthCardNormalShow = true
    /**
     * The parameters of the month-card alert, built from a live_room_vip_floating_window message.
     * A non-null value tells the guide-close broadcast that an alert is waiting to be queued.
     */
    internal var navigationMonthCardMap: HashMap<String, Any?>? = null

    /**
     * Replaced with a new alert on each floating-window message; addRegisterDialogManager hands
     * this instance to PetDialogManager.
     */
    internal var alertMonthCard: NavigationMonthCardAlert? = null

    /**
     * The ConstraintLayout whose guide-area height the slide-guide animators rewrite every frame.
     */
    private var baseContainer: ConstraintLayout? = null

    /**
     * Created on the first renew_vip_card message and reused after that, so later messages show
     * the instance built from the first message.
     */
    private var dialogManager: MonthRepayDialog? = null

    /**
     * Assigned in onViewCreated. removeLandFragment and onDestroyView both read it, so both depend
     * on onViewCreated having run first.
     */
    private lateinit var onBackStackChangedListener: FragmentManager.OnBackStackChangedListener

    /**
     * Set when the nearby tag is chosen without a usable location. onFragmentShow clears it once
     * location access is granted and refreshes with tempNearTag.
     */
    internal var isNeedRefreshTagNear = false

    /**
     * Shared by every instance for the life of the process. Once autoShowTagHead sets isShowTag to
     * true, later automatic shows of the tag overlay are skipped.
     */
    companion object {
        var isShowTag: Boolean? = false
        var isShowMedalDialog: Boolean? = true
    }


    /**
     * Registered with LocalBroadcastManager in onCreate for five actions and unregistered in
     * onDestroy. It dispatches on the action string.
     */
    private val broadcatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.hello.pet.landing.finish" == intent.action) {
                Log.d("pet1","reload recommend list = ")
                // The old landing path only shows the land fragment; it skips the list refresh and
                // the subscribe activity below.
                if (intent.getBooleanExtra("showOldLanding", false)){
                    showLandFragment()
                    return
                }
                //启动新版落地页
                val isShowNewLanding = intent.getBooleanExtra("showNewLanding", false)
                // These extras are copied into landMap only for the new landing. A missing
                // blockType falls back to "1", and missing ids fall back to empty strings.
                val cardType = intent.getStringExtra("cardType")
                val businessId = intent.getStringExtra("businessId")
                val blockType = intent.getStringExtra("blockType")
                val landMap = hashMapOf<String, String>("landingFlag" to "true")
                // The new landing also stores a flag in KeyValueStore and marks the user as new,
                // which later lets showGestureGuidView run.
                if (isShowNewLanding) {
                    landMap["cardType"] = cardType ?: ""
                    landMap["businessId"] = businessId ?: ""
                    landMap["blockType"] = blockType ?: "1"
                    landMap["newLandingFlag"] = "true"
                    KeyValueStore.INSTANCE.put("PET_SHOW_LANDING_FEED_KEY", "true")
                    isNewUser = true
                }
                // fetchDefaultTagId may set currentInfoTag as a side effect when none is selected
                // yet.
                val tagId = currentInfoTag?.recommendTagId?: fetchDefaultTagId()
                landMap["recommendTagId"] = tagId

                // Turns off the landing mode that initView enables when the splash was shown,
                // before the refresh below runs.
                blockDataService?.setLandingMode(false)

                // Posting to the refresh layout defers the refresh to the main looper after the
                // current frame. If the broadcast arrives with no view, nothing is posted.
                view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.post {
                    refreshListData(landMap,extMap)
                }
                // Launched only while the fragment still has a context.
                this@PetRecommendFragment.context?.let { BlockSubscribeTextureActivity.launch(it) }
            } else if ("com.hello.pet.landing.showlanding" == intent.action){
                val onlyShowFeed = intent.getBooleanExtra("onlyShowFeed",false)
                // A feed-only landing request that arrives after onStop and before the next
                // onResume is dropped rather than queued.
                if (onlyShowFeed && isOnStoped){
                    return
                }
                showLandFragment(onlyShowFeed)
            } else if ("FEED_BACK_COIN_RESULT" == intent.action) {
                // 解析出领取虚拟币的数据
                val result = intent.getIntExtra("DATA_RESULT_IS_VIP", -1)
                // DATA_RESULT_IS_VIP defaults to -1 when absent. Only a value of 0 opens the
                // pay-card dialog, with source "14".
                if (result == 0) {
                    activity?.let {
                        val hashMap = hashMapOf<String, String?>("source" to "14")
                        PetCardPayHelper.showPayCardDialog(
                            it,
                            hashMap,
                            PetRecommendPayCardListener()
                        )
                    }
                }
            } else if ("Subscribe_Guide_Dialog_show" == intent.action) {
                // Suppresses the month-card queueing while the subscribe guide covers the screen.
                navigationMonthCardNormalShow = false
            } else if ("Subscribe_Guide_Dialog_close" == intent.action) {
                navigationMonthCardNormalShow = true
                // On close, a prepared alert is dismissed and, if it is then not showing, queued
                // at once. Unlike the chat path, there is no 15-second delay here.
                if (navigationMonthCardMap != null) {
                    alertMonthCard?.dismiss()
                    if (alertMonthCard != null && !alertMonthCard!!.isShowing()) {
                        // requireParentFragment throws if the fragment has no parent, and the cast
                        // assumes the parent is a PetHomeBaseFragment.
                        val parentFragment = requireParentFragment()
                        if ((parentFragment as PetHomeBaseFragment).getFragmentIsShow()) {
                            addRegisterDialogManager()
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered with ChatMessageCenter in onViewCreated and removed in onDestroy. Only the two
     * modal names below are handled; every other message is ignored.
     */
    private var mCatHouseChatMessageListener: ICatHouseChatMessage =
        object : ICatHouseChatMessage {
            override fun onNewMessage(msg: BlockChatMessageItemData) {
                if (msg.modalName == "renew_vip_card") {
                    try {
                        // The renew dialog is skipped when the activity is gone or the user is
                        // still on the first page. Any exception while showing it is swallowed.
                        if (this@PetRecommendFragment.activity == null || ActivityUtils.isActivityDestroyed(this@PetRecommendFragment.activity)) {
                            return
                        }
                        if (currentScrollPosition <= 0) {
                            return
                        }
                        if (this@PetRecommendFragment.dialogManager == null) {
                            this@PetRecommendFragment.dialogManager = MonthRepayDialog(
                                this@PetRecommendFragment.activity!!, msg
                            )
                        }
                        this@PetRecommendFragment.dialogManager?.show()
                    } catch (ignore: Exception) {
                    }
                } else if (msg.modalName == "live_room_vip_floating_window") {
                    // Any previously shown month-card alert is hidden before a new one is built
                    // from this message's body.
                    val notifyBody = msg.notifyBody
                    // 隐藏导航月卡弹窗
                    alertMonthCard?.dismiss()

                    try {
                        // notifyBody must be a JSON object string; a parse failure lands in the
                        // catch below, which only logs it, so no alert is built.
                        val notifyJson = JSONObject(notifyBody)
                        notifyJson.put("payType", 1)
                        // 放入 userId
                        val cachedUserId = context?.let { PetUiUtils.getCachedMiaowaId(it) }
                        cachedUserId?.let { notifyJson.put("userId", it) }
                        // The map holds the message fields plus payType 1 and, when cached, the
                        // userId. The unchecked cast on the next statements relies on this map.
                        navigationMonthCardMap = JsonMapUtils.toMap(notifyJson)
                        // 弹出月卡弹窗
                        alertMonthCard = NavigationMonthCardAlert(
                            requireParentFragment().requireActivity(),
                            navigationMonthCardMap!! as HashMap<String, Any>
                        )
                        // Alert clicks go to PetRecommendAlertCallback, which receives this
                        // fragment.
                        alertMonthCard?.onAlertClickCallback(PetRecommendAlertCallback(this@PetRecommendFragment))

                        // The visibility and guide flags are checked when the message arrives.
                        // After the 15000 ms delay, only addRegisterDialogManager's own checks run
                        // again.
                        if (alertMonthCard != null && !alertMonthCard!!.isShowing() && navigationMonthCardNormalShow) {
                            val parentFragment = requireParentFragment()
                            if ((parentFragment as PetHomeBaseFragment).getFragmentIsShow()) {
                                // Runs on the main dispatcher of the lazily created AppScope.
                                coroutine.launch(Dispatchers.Main) {
                                    delay(15000L)
                                    addRegisterDialogManager()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        EasyBikeLog.debug(e.message ?: "异常了")
                    }
                }
            }
        }

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Created on first use; it launches the delayed month-card enqueue, and its isActive state
     * gates the back-stack callback.
     */
    private val coroutine by lazy { AppScope() }

    /**
     * The nearby tag kept while location permission or a location fix is pending; onFragmentShow
     * reads it.
     */
    private var tempNearTag: InfoFlowTag? = null

    /**
     * The guide area and the guide view animated by videoSlideStartAni and videoSlideOverAni.
     */
    private var videoSlideGuideArea: FrameLayout? = null
    private var videoSlideGuide: LinearLayout? = null
    private var petBlockAdapter: PetBlockAdapter? = null

    private var petTabReselectListener : IPetTabReselectListener? = null

    /**
     * True between onStop and the next onResume.
     */
    private var isOnStoped = false

    /**
     * Set only by the new-landing broadcast; showGestureGuidView does nothing while it is false.
     */
    private var isNewUser = false

    /**
     * Reports tag clicks and tag exposure.
     */
    private var petRecommendPresenter: HomeTagReporter? = HomeTagReporter()

    /**
     * Passed to the refreshes triggered by the landing broadcast and by login success. Other
     * refreshes pass null instead.
     */
    private var extMap : HashMap<String, Any> = hashMapOf("recCreator" to 0)

    private lateinit var loginObserver: IAccountService.Observer

    /**
     * Loaded per user from SharedPrefs, with a default of true.
     */
    private var videoSlideGuideEnable = false
        set(value) {
            // Repeating the same value is a no-op, so the write below happens only on a real
            // true-to-false change.
            if (field == value){
                return
            }
            field = value
            // Turning the guide off is persisted under "videoSlideGuide_" plus the user id, so
            // fetchVideoSlideGuideStatus returns false from then on. With an empty user id nothing
            // is stored.
            if (!value){
                if (fetchUserId().isNotEmpty()){
                    SharedPrefs.getInstance(context).putBoolean2(
                        "videoSlideGuide_"+fetchUserId(), false)
                }
            }
        }

    /**
     * Set to true when the start animation ends on its own, and cleared by any page scroll or
     * drag. videoSlideOverAni uses it to decide whether to run.
     */
    @Volatile
    private var waitSlideGuideHide = false

    /**
     * Once true, removeLandFragment pops the child back stack.
     */
    private var hasShowLandFragment = false
    /**
     * Remembers a feed-only landing; the back-stack listener skips the gesture guide when it is
     * true.
     */
    private var hasShowSimpleLandFragment = false

    /**
     * Set before the land fragment transaction and reset if that transaction throws.
     */
    private var isAfterShowLandingView = false

    /**
     * Created on resume if absent; the medal path of the feed-dialog dismiss listener uses it.
     */
    private var medalDialogManager:PetMedalDialogManager? = null

    /**
     * Built through a factory that passes requireContext(), so it must first be read while the
     * fragment is attached.
     */
    val viewModel: PetLandViewModel by lazy {
        ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return PetLandViewModel(requireContext()) as T
                }
            }
        ).get(PetLandViewModel::class.java)
    }

    /**
     * Created lazily by the grade listener and on resume; shows grade level dialogs with argument
     * 2.
     */
    private var gradeDialogManager: PetGradeDialogManager? = null

    /** Times the home list's first layout for the start-up report (the home's page only). */
    private var viewCompleteTrace: ViewCompleteTrace? = null

    /**
     * Built in onCreate. Outside single-activity mode it is published to LandServiceRegistry in
     * onResume and cleared in onDestroyView.
     */
    private var recommendFragmentService:IPetRecommendFragmentService? = null

    //控制 ViewPager2 是否允许滑动
    override fun allowViewpage2Scroll(tabIndex : Int,allow : Boolean){
        //只对当前 tab 生效
        if(tabIndex == PetLiveFeedHub.currentTabPosition){
            // Only the visible tab obeys the caller's allow value.
            viewPager2?.isUserInputEnabled = allow
        }
        // The activity's prohibit_scroll extra wins over allow for any tab and forces input off.
        // requireActivity throws if the fragment is detached.
        val intent = requireActivity().intent
        if (intent?.getBooleanExtra("prohibit_scroll",false) == true){
            viewPager2?.isUserInputEnabled = false
        }
    }


    /**
     * Posted 3000 ms after a page is selected when the video guide is due. It cancels any running
     * guide animator, shows the guide, and after layout animates from 0 to the guide's height over
     * 500 ms. Each frame scrolls the list up by the frame's delta and shrinks the guide area by
     * the same amount. For example, with a 300 px area and a 120 px guide, at a value of 60 the
     * list has moved up 60 px and the area is constrained to 240 px.
     */
    private val videoSlideStartAni = Runnable {
        videoSlideValueAnimator?.cancel()
        videoSlideGuideArea?.visibility = View.VISIBLE
        videoSlideGuide?.visibility = View.VISIBLE
        videoSlideGuide?.let {
            videoSlideGuide?.post {

                // Heights are read inside post so they reflect the layout after the views were
                // made visible.
                val maxHeight = videoSlideGuideArea?.height ?: 0
                val step = videoSlideGuide?.height?: 0
                // ViewPager2's first child is its internal RecyclerView. The hard cast assumes
                // viewPager2 and that child both exist.
                val recyclerView = viewPager2?.getChildAt(0) as RecyclerView

                // step is the guide's own height, so the list moves exactly one guide height in
                // total.
                val animator: ValueAnimator? = ValueAnimator.ofFloat(0.0f, step.toFloat())
                // A one-element array lets the listener lambda keep the previous value, so
                // scrollBy receives only the per-frame delta.
                val lastValue = floatArrayOf(0.0f)
                // A ConstraintSet cloned from baseContainer each frame keeps every other
                // constraint and changes only the guide area's height.
                val animatorConstraintSet = ConstraintSet()
                animator?.addUpdateListener { animation ->
                    val value = animation.animatedValue as? Float
                    value?.let {
                        val value = it.toFloat()

                        // Each delta is truncated to an int, so the total scrolled can fall a few
                        // pixels short of step.
                        val scrollBy = it - (lastValue[0])
                        recyclerView.scrollBy(0, scrollBy.toInt())
                        lastValue[0] = value

                        // 动画中，改变引导区域高度
                        animatorConstraintSet.clone(this.baseContainer)
                        animatorConstraintSet.constrainHeight(
                            R.id.video_slide_guide_area,
                            maxHeight - (value.toInt())
                        )
                        animatorConstraintSet.applyTo(this.baseContainer)
                    }
                }
                animator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // Android calls onAnimationEnd after onAnimationCancel as well. This flag
                    // stops a cancelled run from scheduling the hide animation.
                    private var cancelled = false

                    override fun onAnimationEnd(animation: Animator) {
                        if (cancelled) {
                            return
                        }
                        // A natural end arms the over animation, which newUserSlideGuideOver posts
                        // 3000 ms later.
                        waitSlideGuideHide = true
                        newUserSlideGuideOver()
                    }

                    // On cancel the guide is hidden but its area stays visible, at whatever height
                    // the last frame set.
                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                        videoSlideGuide?.visibility = View.GONE
                        videoSlideGuideArea?.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                })
                animator?.interpolator = LinearInterpolator()
                animator?.duration = 500
                animator?.start()

                videoSlideValueAnimator = animator
            }
        }
    }
    /**
     * The reverse of videoSlideStartAni: it scrolls the list back down by the guide's height and
     * grows the area by the same amount, then hides both views when it ends or is cancelled.
     */
    private val videoSlideOverAni = Runnable {
        videoSlideValueAnimator?.cancel()
        videoSlideGuideArea?.visibility = View.VISIBLE
        videoSlideGuide?.visibility = View.VISIBLE
        videoSlideGuide?.let {
            videoSlideGuide?.post {

                // It proceeds only if the start animation ended naturally, or the room list size
                // is exactly 0, or the ad source is a video source; otherwise it returns without
                // animating.
                if (!waitSlideGuideHide && blockDataService?.getBlockRoomDataList()?.size != 0) {
                    if (!PetRecTraceManager.VIDEO_SOURCE_LIST.contains(getAdSource())) {
                        return@post
                    }
                }
                // Consumed here so a second post cannot replay the animation unless the start
                // animation ends again.
                waitSlideGuideHide = false

                val maxHeight = videoSlideGuideArea?.height ?: 0
                val step = videoSlideGuide?.height?: 0
                val recyclerView = viewPager2?.getChildAt(0) as RecyclerView

                val animator: ValueAnimator? = ValueAnimator.ofFloat(0.0f, step.toFloat())
                val lastValue = floatArrayOf(0.0f)
                val animatorConstraintSet = ConstraintSet()
                animator?.addUpdateListener { animation ->
                    val value = animation.animatedValue as? Float
                    value?.let {
                        val value = it.toFloat()

                        // The delta is negated relative to the start animation, so the list
                        // scrolls back toward where it began.
                        val scrollBy = (lastValue[0]) - it
                        recyclerView.scrollBy(0, scrollBy.toInt())
                        lastValue[0] = value

                        // 动画中，改变引导区域高度
                        animatorConstraintSet.clone(this.baseContainer)
                        // The area grows from its current height by up to step pixels while the
                        // list moves down.
                        animatorConstraintSet.constrainHeight(
                            R.id.video_slide_guide_area,
                            maxHeight + (value.toInt())
                        )
                        animatorConstraintSet.applyTo(this.baseContainer)
                    }
                }
                animator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // Both views end up GONE after a normal end, unlike the start animation's
                    // cancel path.
                    override fun onAnimationEnd(animation: Animator) {
                        videoSlideGuide?.visibility = View.GONE
                        videoSlideGuideArea?.visibility = View.GONE

                    }

                    override fun onAnimationCancel(animation: Animator) {
                        videoSlideGuide?.visibility = View.GONE
                        videoSlideGuideArea?.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                })
                animator?.interpolator = LinearInterpolator()
                animator?.duration = 500
                animator?.start()

                videoSlideValueAnimator = animator
            }
        }
    }


    /**
     * Marks the fragment as stopped so the broadcast receiver can drop feed-only landing requests.
     */
    override fun onStop() {
        super.onStop()
        isOnStoped = true
    }

    /**
     * The loading view's top margin follows the tag head: 0 when the head is gone or missing,
     * otherwise its measured height.
     */
    override fun marginTopLoadingViewValue(): Int {
        val tagHead = this.view?.findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)
        return if (tagHead != null && ViewAnimUtil.isGone(tagHead)) 0
        else tagHead?.height ?: 0
    }


    /**
     * Binds the container, the pager and the guide views, and registers the page callback before
     * initData attaches the adapter.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        baseContainer = rootView?.findViewById(R.id.base_container)
        viewPager2 = rootView?.findViewById(R.id.pet_view_page)
        // The completion trace is set up only for the home page, not in single-activity mode.
        if (isInSingleActivity != true) {
            // The trace reads the item count through a lambda, so it sees the adapter that
            // initData creates afterwards.
            viewCompleteTrace = (viewPager2?.getChildAt(0) as? RecyclerView)?.let {
                ViewCompleteTrace(it, this) { petBlockAdapter?.itemCount ?: 0 }
            }
        }
        // The tag parent doubles as the group that receives the fill or no-data views.
        fillNoDataViewGroup = rootView?.findViewById(R.id.tag_parent)

        videoSlideGuideArea = rootView?.findViewById(R.id.video_slide_guide_area)
        videoSlideGuide = rootView?.findViewById(R.id.video_slide_guide)
        videoSlideGuide?.visibility = View.GONE

        // The page callback drives slide guides, tag guides and the scroll-position fields.
        initListener()
        // Landing mode turned on here stays on until the landing-finish broadcast clears it.
        if (SplashADFragment.isSplashShown()) {
            EasyBikeLog.debug("细分tag", "是landing 模式吗?--" + isInLandingMode())
            blockDataService?.setLandingMode(true)
        }
        // Creates the adapter and loads the slide-guide flag.
        initData()
    }

    /**
     * Undoes what onCreate and onViewCreated registered outside the view lifecycle: the broadcast
     * receiver, the grade and medal listeners and the chat listener. It then clears and drops the
     * adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(broadcatReceiver)
        removePetPetGradeListener()
        ChatMessageCenter.getInstance().removeListener(mCatHouseChatMessageListener)

        // Reads this.view, which is null after onDestroyView, in which case the listener reset is
        // skipped.
        val tagParentLinearLayout = this.view?.findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)
        tagParentLinearLayout?.setCustomOnClickListener(null)
        petBlockAdapter?.clear()
        petBlockAdapter = null

    }

    /**
     * Prompts for login, registers the local broadcast receiver and builds the land service that
     * onResume publishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // 未登录弹出登录弹框
        if(accountService != null && accountService!!.isLogin){
            // do nothing
        } else {
            // Opens the login route whenever the account service is missing or reports no login.
            HelloRouter.openUri(context, "/user/login")
        }
        // 1. 创建 IntentFilter
        val landingFinishFilter = IntentFilter("com.hello.pet.landing.finish").apply {
            // The same receiver handles landing, coin-result and subscribe-guide actions.
            addAction("com.hello.pet.landing.showlanding")
            addAction("FEED_BACK_COIN_RESULT")
            addAction("Subscribe_Guide_Dialog_show")
            addAction("Subscribe_Guide_Dialog_close")
        }
        // 2. 注册广播接收器
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcatReceiver, landingFinishFilter)
        // The subscribe activity is launched on every creation of this fragment, and again after
        // each landing-finish broadcast.
        BlockSubscribeTextureActivity.launch(context)

        // The land fragment calls into these two methods through LandServiceRegistry.
        recommendFragmentService = object : IPetRecommendFragmentService {

            // Hides the land container and, if a land fragment was shown, pops it. It then adds
            // the back-stack listener, so the change from this pop re-enables recommend and shows
            // the gesture guide 500 ms later.
            override  fun removeLandFragment() {
                val flLandLayout = requireView().findViewById<FrameLayout>(R.id.fl_land_layout)
                flLandLayout?.visibility = View.GONE
                try {
                    // The pop and the listener registration sit inside try, so an uninitialized
                    // listener or a fragment-manager error is swallowed.
                    if (hasShowLandFragment){
                        childFragmentManager.popBackStack()
                        childFragmentManager.addOnBackStackChangedListener(onBackStackChangedListener)
                    }
                }catch (ignore:Exception){

                }
            }

            override fun showGestureGuide() {
                showGestureGuidView()
            }

        }
    }


    /**
     * Wires the tag callbacks, the back-stack listener, the login observer and the hub
     * registrations; onDestroyView removes most of them.
     */
    override  fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fixes the pager height against the bottom bar once that bar has been laid out.
        calcViewPage2Height()

        // 标签回调
        val tagHeadView = requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)
        // A tag click is reported and the overlay collapses before the feed is switched.
        tagHeadView?.callBack = { tag ->
            petRecommendPresenter?.trackTagClick(this@PetRecommendFragment.context, tag)
            hideFlowTag()
            EasyBikeLog.debug("细分tag", "点击回调tag:"+JSON.toJSONString(tag)+"--"+(requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)==null))
            if(tag.recommendTagId == "home_nearby_list"
                && (!PermissionHelper.hasLocationAccess(context)
                    || PetLocationCache.cacheKey == "" || PetLocationCache.cacheKey == "0.0")){
                // 权限不全，存上标签，去获取权限
                if (!PermissionHelper.isLocationServiceEnabled(requireContext()) || PetLocationCache.cacheKey == "" || PetLocationCache.cacheKey =="0.0") {
                    // The nearby tag is kept for a later refresh only when location services are
                    // off or there is no cached location ("" or "0.0"). Permission alone being
                    // missing does not store it.
                    isNeedRefreshTagNear = true
                    tempNearTag = tag
                }

                // The location listener receives this fragment and the tag and is expected to
                // finish the refresh; the feed is not refreshed here.
                LocationStarter.startLocation("tag_nearby_click", activity, PetRecommendLocationListener(this, tag))
            } else {
                // A normal tag, or nearby with permission and a cached location, refreshes right
                // away.
                clickTagRefresh(tag)
            }
        }

        val tagParentLinearLayout = this.view?.findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)
        // Tapping the tag parent while the overlay is visible collapses it, flips the arrow by 180
        // degrees and lets the list take touches again.
        tagParentLinearLayout?.setCustomOnClickListener(View.OnClickListener {

            if ((requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head))?.visibility == View.VISIBLE) {
                hideFlowTag()
                // The arrow is written on the activity's view but its rotation is read from this
                // fragment's view. With a start of 0 the result is 180, and the next tap gives
                // 360.
                val ivArrow = activity?.findViewById<ImageView>(R.id.iv_tag_arrow)
                EasyBikeLog.debug("细分tag", "获取箭头不为空--"+(ivArrow!=null))
                ivArrow?.let { arrowImageView ->
                    // 当前旋转角度
                    val currentRotation = requireView().findViewById<ImageView>(R.id.iv_tag_arrow)?.rotation ?: 0f
                    // 加 180 度
                    val newRotation = currentRotation + 180f
                    // 应用新的旋转角度
                    arrowImageView.rotation = newRotation
                }
                requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)?.setInterceptor(false)
            }
        })
        // Fires on any change to the child back stack. After 500 ms it re-enables recommend and,
        // unless the landing was feed-only, shows the gesture guide.
        onBackStackChangedListener = FragmentManager.OnBackStackChangedListener {
            val flLandLayout = requireView().findViewById<FrameLayout>(R.id.fl_land_layout)
            flLandLayout?.postDelayed(
                {
                    // The check on the lazy AppScope keeps the delayed work from running once the
                    // scope is no longer active.
                    if (coroutine.isActive) {
                        LandServiceRegistry.recommendEnabled = true
                    if (!hasShowSimpleLandFragment){
                        showGestureGuidView()
                    }
                    }
                },500
            )
            
        }
        // Registered below and unregistered in onDestroyView. Only logout and login success act.
        loginObserver = object : IAccountService.Observer{
            override fun onLoginFailure() {
            }

            // Logout resets the session, clears the cached and displayed tags, selects the "推荐"
            // label and refreshes with no tag id and no extMap.
            override fun onLogout() {
                blockDataService?.let {
                    it.initSession(requireContext())
                }
                // 退出登录，刷新列表不带 tagId
                 EasyBikeLog.debug("信息流","退出登录--推荐")

                InfoFlowTagCache.clearInfoFlowTags(context)
                (requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head))?.clearData()
                hideFlowTag()

                PetLiveFeedHub.notifyTagSelected("推荐")
                currentInfoTag = null
                // An empty tag id on the data service together with a null currentInfoTag means
                // the next fetchDefaultTagId call rebuilds the default tag.
                blockDataService?.setRecommendTagId("")
                // This map carries only visitPort, so the refresh callback sets the adapter's tag
                // id to null.
                val hashMap = hashMapOf<String, String>("visitPort" to "")
                refreshListData(hashMap,null)
            }

            // Login success resets the session, tries the tag guide, refreshes with extMap and
            // reloads the slide-guide flag for the new user id.
            override fun onLoginSuccess() {
                blockDataService?.let {
                    it.initSession(requireContext())
                }
                runTagGuidAnim()
                 EasyBikeLog.debug("信息流","登录成功--推荐")
                 val hashMap = hashMapOf<String, String>("visitPort" to "")
                 refreshListData(hashMap, extMap)
                // Assigning a stored true after a false runs no persistence, since the setter
                // writes only when the value becomes false.
                videoSlideGuideEnable = fetchVideoSlideGuideStatus()
             }

            override fun onLoginCancel() {
            }

        }
        // Without the onDestroyView unregister, the observer would keep calling requireView on a
        // destroyed view.
        accountService?.registerObserver(loginObserver)

        // Lets the hub trigger refreshCatList and the other refresh hooks; removed in
        // onDestroyView.
        PetLiveFeedHub.addRefreshService(this)
        petTabReselectListener = object : IPetTabReselectListener {
            override fun onTabReselected(tabIndex: Int) {
                showTagWithTabReselected(tabIndex)
            }
        }
        // Tab reselection toggles the tag overlay through showTagWithTabReselected.
        PetLiveFeedHub.addTabReselectListener(petTabReselectListener!!)
        // Paired with removeListener in onDestroy, not onDestroyView, so messages can arrive while
        // there is no view.
        ChatMessageCenter.getInstance().addListener(mCatHouseChatMessageListener)
    }


    /**
     * 根据底部 tab 的位置计算 ViewPager2 高度
     */
    private fun calcViewPage2Height(){
        // Polls every 10 ms until the activity's ll_home_page bottom is below two thirds of the
        // screen height, then sets the pager height to that bottom minus 55 dp. For example, on a
        // 2400 px screen with the bottom at 2300 px, which is past 1600, and 55 dp equal to 165
        // px, the height becomes 2135.
        viewPager2?.postDelayed({
            val bottomBarHeight = activity?.findViewById<View>(R.id.ll_home_page)?.bottom ?: 0
            // A bottom at or above two thirds of the screen counts as not laid out yet and
            // triggers another 10 ms wait.
            if (bottomBarHeight>0 && bottomBarHeight > (ScreenUtils.getScreenHeight(context)*2/3)){
                //合理值
                var layoutParams: ViewGroup.LayoutParams? = null
                viewPager2?.let {
                    layoutParams = it.layoutParams
                }
                layoutParams?.run {
                    // layoutParams stays null when viewPager2 is null, so the resize is then
                    // skipped.
                    height = bottomBarHeight- DpUtils.dip2px(55f)
                }
                viewPager2?.layoutParams = layoutParams
                viewPager2?.requestLayout()
                EasyBikeLog.debug("细分tag","设置高度--"+(bottomBarHeight - DpUtils.dip2px(55f)))
            } else {
                EasyBikeLog.debug("细分tag","设置高度--"+"未设置")
                // If the activity or ll_home_page is gone, the safe call posts nothing and the
                // polling stops.
                activity?.findViewById<View>(R.id.ll_home_page)?.postDelayed({
                    calcViewPage2Height()
                },10)
            }
        },10)


    }


    /**
     * Exposes the chat listener; a replacement set through the setter is not re-registered with
     * ChatMessageCenter by the shown code.
     */
    fun getMCatHouseChatMessageListener() : ICatHouseChatMessage{
        return mCatHouseChatMessageListener
    }

    /**
     * onDestroy removes whatever listener this field holds at that time.
     */
    fun setMCatHouseChatMessageListener(mCatHouseChatMessageListener: ICatHouseChatMessage) {
        this.mCatHouseChatMessageListener = mCatHouseChatMessageListener
    }

    /**
     * Queues the month-card alert with PetDialogManager instead of showing it directly; the
     * manager calls showSuccess when the alert may appear.
     */
    internal fun addRegisterDialogManager() {
        // Nothing is queued for a destroyed activity.
        if (ActivityUtils.isActivityDestroyed(this.activity)) return
        // An empty or missing room list also skips the queue; this check runs after the chat
        // path's 15-second delay too.
        if ((blockDataService?.getBlockRoomDataList()?.size ?: 0) < 1) {
            return
        }
        // The click report fires on each enqueue attempt that passes the checks above.
        PetRechargeCoreUbt.rechargeStarClickUbt("3")

        // 放入队列
        val dialogItem = PetDialogItem().apply {
            name = "新用户月卡首购弹框提醒"
            // Priority 6000 with the DISCARD policy, as interpreted by PetDialogManager.
            level = 6000
            policy = PetDialogPolicy.DISCARD
            dialogObj = alertMonthCard
            modeType = PetDialogModeType.ASYNC
            // The activity is held weakly so the queued item does not keep it alive.
            acty = WeakReference(this@PetRecommendFragment.activity)
            dialogCallBack = object : PetDialogCallBack {
                override fun showSuccess(petDialogItem: PetDialogItem) {
                    // 通知 mDialogObj 进行显示
                    alertMonthCard?.show()
                }

                override fun dismissDialog(item: PetDialogItem?) {
                    alertMonthCard?.dismiss()
                }

                override fun showFail(petDialogItem: PetDialogItem) {
                    // do nothing
                }
            }
        }
        // Display is deferred to the manager, which drives the show and dismiss callbacks above.
        PetDialogManager.enqueue(dialogItem)
    }


    /**
     * The empty state depends on the tag: for the "附近" tag its button jumps back to the recommend
     * tag, and for any other tag it retries the refresh.
     */
    override fun showNoContentView() {
        super.showNoContentView()
        // The match is on the tag's display name, not its recommendTagId.
        if (currentInfoTag?.name == "附近") {
            tvNoContentDesc?.setText("暂无内容")
            tvReTryButton?.setText("去推荐看看")
            tvReTryButton?.setOnClickListener {
                requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.clickRecommendTag()
            }
        } else {
            tvNoContentDesc?.setText("没有内容")
            tvReTryButton?.setText("点击重试")
            tvReTryButton?.setOnClickListener { noNetRetry() }
        }
    }

    /**
     * Returns true at most once per 14-day window and stamps the time when it does, so each true
     * result uses up the window. 2*7*24*60*60*1000 is 1,209,600,000 ms. Each false result also
     * tells the hub the tag is hidden.
     */
    private fun showTagHeadChecked() : Boolean{
        // Users flagged new in sp_miaowa_shareinfo never get the tag prompt.
        if("true" == SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_is_new_user")){
            PetLiveFeedHub.notifyTagShowChanged(false)
            return false
        }
        val lastShowTime = SharedPrefs.getInstance(context).getLong("showTagHeadChecked")

        // A stored time of 0 or less, meaning never shown, always passes.
        if (lastShowTime>0 && System.currentTimeMillis() - lastShowTime < 2*7*24*60*60*1000L){
            //两周提示一次
            PetLiveFeedHub.notifyTagShowChanged(false)
            return false
        }
        // Stamped before the caller shows anything, so a caller that later bails out still uses up
        // the window.
        SharedPrefs.getInstance(context).putLong2("showTagHeadChecked",System.currentTimeMillis())
        return true
    }

    /**
     * Called after the first load. It shows the overlay automatically only for users who have
     * already seen the hand guide (hasShowTagGuid), and only when the 14-day window allows it.
     */
    private fun autoShowTagHead() {
        // The window check comes first, so it is stamped even when the single-activity or guide
        // checks then return.
        if(!showTagHeadChecked())return
        if(isInSingleActivity == true){
            return
        }
        if(SharedPrefs.getInstance(context).getBoolean("hasShowTagGuid",false)){
            // The 500 ms delay lets the first page settle; the state is checked again after it.
            requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.postDelayed({
                if (context != null && !isDetached) {
                    EasyBikeLog.debug(
                        "tag渗透率提升",
                        "" + (isShowTag != true) + "--" + (isInSingleActivity != true) + "---" + (PetNavigator.isLogin() == true) +
                            "----" + ((InfoFlowTagCache.getInfoFlowTags(context)?.size ?: 0) > 0) +
                            "---" + ((fetchAdapter()?.itemCount ?: 0) > 0)
                    )
                    // isShowTag makes this automatic show happen at most once per process.
                    if (isShowTag != true
                        && isInSingleActivity != true
                        && (PetNavigator.isLogin() == true)
                    ) {
                        // Cached tags are needed, because showTagWithTabReselected returns when
                        // the widget is empty and the cache is empty.
                        if ((InfoFlowTagCache.getInfoFlowTags(context)?.size ?: 0) > 0) {
                            isShowTag = true
                            showTagWithTabReselected(PetLiveFeedHub.currentTabPosition)
                        }
                    }
                }
            }, 500)
        }
    }



    /**
     * Takes the alert's click payload as a map and starts a card purchase from it.
     */
    internal fun toBuyMonthCard(data : Any?){
        // The cast accepts null, and a null payload does nothing.
        val payParams = data as HashMap<*, *>?
        payParams?.let {
            val mActivity = activity
            // Fields missing from the payload become null strings; actionOrigin is fixed.
            val param = PetCardPayHelper.PayParams().apply {
                price = payParams["realityPrice"]?.toString()
                payKey = payParams["payKey"]?.toString()
                type = payParams["type"]?.toString()
                actionOrigin = "miaowa_app_feedcard_detail"
                sourceType = payParams["sourceType"]?.toString()
            }
            // A stateCode of 0 means the purchase succeeded, so the alert is dismissed; any other
            // result, null included, shows stateMsg or the default failure text.
            PetCardPayHelper.purchaseCard(
                mActivity,
                param,
                { stateCode: Int?, stateMsg: String? ->
                    if (stateCode != null && stateCode.toInt() == 0) {
                        //月卡支付成功
                        alertMonthCard?.dismiss()

                        toast("购卡成功")
                    } else {
                        toast(stateMsg?:"支付失败")
                    }
                }
            )
        }

    }




    /**
     * Exposes the renew dialog kept across renew_vip_card messages.
     */
    fun getDialogManager(): MonthRepayDialog? {
        return dialogManager
    }

    /**
     * A non-null replacement set here is reused by the next renew_vip_card message instead of
     * building a new one.
     */
    fun setDialogManager(dialogManager: MonthRepayDialog?) {
        this.dialogManager = dialogManager
    }



    //标签点击之后 刷新列表
    internal fun clickTagRefresh(tag: InfoFlowTag){
        // The selected tag is recorded in the fragment, the presenter, the data service and the
        // hub label before the list is emptied and reloaded.
        currentInfoTag = tag
        LiveFeedPresenter.getInstance().updateTag(tag.recommendTagId)

        blockDataService?.setRecommendTagId(tag.recommendTagId)
        PetLiveFeedHub.notifyTagSelected(tag.name ?: "推荐")
        showLoadingView()
        // The adapter gets the tag id immediately, before the refresh completes.
        fetchAdapter()?.recommendTagId = tag.recommendTagId
        // 清空老的数据
        fetchAdapter()?.replaceBlocks(java.util.ArrayList())
        // The old blocks are replaced with an empty list just before this, so the loading view
        // stays up until data arrives.
        val hashMap = hashMapOf<String, String>("recommendTagId" to (tag.recommendTagId ?: fetchDefaultTagId()))
        refreshListData(hashMap,null)

    }


    /**
     * 相同 tab 再次点击时，展示或隐藏标签浮层
     */
    private fun showTagWithTabReselected(tabIndex: Int) {

        // Ignored when detached, in single-activity mode, or for a tab other than the current one.
        if (context == null || isDetached || isInSingleActivity == true || tabIndex != PetLiveFeedHub.currentTabPosition) {
            return
        }
        // A second reselect while the overlay is visible collapses it instead.
        if ((requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head))?.visibility == View.VISIBLE) {
            //标签已经展示，则隐藏
            hideFlowTag()
            return
        }
        //标签数据为空 取缓存
        if ((requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head))?.isEmptyTag() == true) {
            //获取缓存  数据为空不展示浮层
            val list = InfoFlowTagCache.getInfoFlowTags(context)
            // With no cached tags and an empty widget the overlay is not opened.
            if (list.isNullOrEmpty()) {
                return
            } else {
                requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.setData(list.toMutableList())
            }
        }
        // The overlay is shown, then its height grows from 0 to 100 dp over 300 ms while
        // tag_parent's top margin grows by the same value times the template factor.
        requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.let { ViewAnimUtil.show(it) }
        petRecommendPresenter?.trackTagExpose(context)
        // The factor is read once at the start. With a catHouse block and a factor of 0.8, the top
        // margin ends at 80 dp.
        val lastPosition = floatArrayOf(fetchBlockOffsetValue())
        // Both dip2px and dp2px convert the animated value on each frame.
        val animator = ValueAnimator.ofFloat(0f, 100f).setDuration(300)
        animator.addUpdateListener { animation ->
            requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.layoutParams?.let {
                it.height = DpUtils.dip2px(animation.animatedValue as Float)
            }
            requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.requestLayout()

            // tag_parent's params must be FrameLayout params for the cast; a missing view yields
            // null and skips the update.
            val tagParentParams = requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)
                ?.layoutParams as FrameLayout.LayoutParams?
            tagParentParams?.topMargin = DpUtils.dp2px((animation.animatedValue as Float * lastPosition[0]))
            requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)?.layoutParams = tagParentParams
            requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)?.requestLayout()
        }
        // PetRecommendAnimatorListener handles the end of the open animation.
        animator.addListener(PetRecommendAnimatorListener())
        animator.start()
        // 标签展示打开，禁止滑动
        requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)?.setInterceptor(true)
    }

    /**
     * 标签浮层位置的偏移系数，按当前模板取值
     */
    private fun fetchBlockOffsetValue(): Float {
        // Looks up the template of the block at currentScrollPosition, so the factor follows the
        // page in view.
        val blockTemplateKey = fetchAdapter()?.getBlockAt(currentScrollPosition)?.templateKey
        // Templates other than those listed, or no block at all, keep a factor of 1.
        var lastPositionValue = 1f
        // The widget's divider is hidden on every call and shown again only for catHouse when
        // feedSource is 0.
        requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.showLineView(false)
        blockTemplateKey?.let {
            when (blockTemplateKey) {
                "crow" -> {
                    lastPositionValue = 0.1f
                }

                "applyCatHouse", "recommendOfSubCatHouse" -> {
                    lastPositionValue = 0.3f
                }

                "catHouse" -> {
                    lastPositionValue = 0.8f
                    val feedSource = PetLiveFeedHub.feedSource
                    // Called from both open and close, so closing can also switch the divider.
                    requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.showLineView(feedSource == 0)

                    // feedSource 1 lowers the catHouse factor from 0.8 to 0.7.
                    if (feedSource == 1) {
                        lastPositionValue = 0.7f
                    }
                }
            }
        }
        return lastPositionValue
    }

    /**
     * 隐藏标签浮层
     */
    private fun hideFlowTag() {
        // requireView throws if the view is gone, so the null check covers only a missing widget.
        if (requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head) == null || context == null) {
            return
        }
        //隐藏
        val animator = ValueAnimator.ofFloat(100f, 0f).setDuration(300)
        // The same factor as the open animation, so the top margin shrinks back along the same
        // path.
        val lastPositionValue = fetchBlockOffsetValue()
        animator.addUpdateListener { animation -> // 获取当前动画的值
            val value = animation.animatedValue as Float
            requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.layoutParams?.let {
                it.height = DpUtils.dip2px(value)
            }

            val tagParentParams = requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)
                ?.layoutParams as FrameLayout.LayoutParams?
            tagParentParams?.topMargin = DpUtils.dp2px((animation.animatedValue as Float) * lastPositionValue)
            requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)?.layoutParams = tagParentParams

            requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.requestLayout()
            fetchAdapter()
        }
        // Only at the end is the widget hidden and the hub told that the tag is no longer shown.
        animator.addListener(object : PetAnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                //自动隐藏标签
                requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.let { ViewAnimUtil.hide(it) }
                PetLiveFeedHub.notifyTagShowChanged(false)
            }
        })
        // The interceptor is released right after start, so the list accepts touches while the
        // overlay is still collapsing.
        animator.start()
        // 动画中，打开图文滑动
        requireView().findViewById<PetTagInterceptorLinearLayout>(R.id.tag_parent)?.setInterceptor(false)
    }




    /**
     * 是否处于落地页模式
     */
    private fun isInLandingMode(): Boolean {
        // Single-activity mode never uses the landing.
        if(isInSingleActivity == true) return false

        // A missing account service or a logged-out user always counts as landing mode.
        if(accountService == null || !accountService!!.isLogin){
            // 未登录，显示落地页
            return true;
        }else{
            // For a logged-in user the stored key_is_need_mock_video_land flag decides, and it
            // defaults to false.
            return if(accountService!!.isLogin){
                SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getBooleanDefault("key_is_need_mock_video_land")
            } else {
                !SharedPrefs.getInstance(context, "pet_land_sp").getBooleanDefault("pet_land_is_display_key")
            }
        }
    }

    /***
     * 处于落地页模式时展示落地页
     */
    private fun loadLandFeedGuid() {
        // Shows the land fragment only when isInLandingMode reports landing mode.
        if (isInLandingMode()) {
            showLandFragment()
        }
    }

    /**
     * onlyShowFeed 为 true 时只展示落地页视频流
     */
    private fun showLandFragment(onlyShowFeed: Boolean = false) {


        // A positive show count means the land fragment has already run, so the call does
        // nothing.
        val duration = PetLandLiveBlockFragment.getLandingShowCount()
        if (duration > 0) return

        // Disables recommend handling and clears forbidStatus in LandServiceRegistry, then adds a
        // PetLandLiveBlockFragment built from a mock room to the child back stack.
        LandServiceRegistry.recommendEnabled = false
        hideLoadingView()
        LandServiceRegistry.forbidStatus = false

        //准备数据
        val room = BlockRoomData()
        // The room is built locally with a fixed name and mock chat messages, not loaded from the
        // server.
        room.catHouseName = "云投喂1号直播间"
        room.messageList = MockChatMessages.createMockMessages()

        // The land fragment reads these keys; position 0 and the current tab index describe where
        // the room sits.
        val args = mutableMapOf<String, Any?>().apply {
            put("data", room)//直播间数据
            put("position", 0)//当前点击的直播间数据在直播间列表中的位置
            put("tabIndex", PetLiveFeedHub.currentTabPosition)//当前处于第几个tab
            // The land fragment receives the key of this fragment's data service.
            put("blockDataKey", blockDataServiceKey)
            put("isInSingleActivity", isInSingleActivity)
            put("key_ad_source", mAdSource)
            put("onlyShowFeed", onlyShowFeed)
        }

        // Remembered so the back-stack listener can skip the gesture guide after a feed-only
        // landing.
        hasShowSimpleLandFragment = onlyShowFeed

        // Set before the transaction, so removeLandFragment pops the back stack even if the commit
        // below throws.
        hasShowLandFragment = true
        try {
            isAfterShowLandingView = true
            PetSubscribeFragment.setAfterShowLandingView(true)
            // Because of addToBackStack, removeLandFragment's popBackStack removes this fragment
            // again.
            childFragmentManager?.apply {
                beginTransaction().apply {
                    add(
                        R.id.fl_land_layout,
                        PetLandLiveBlockFragment.newInstance(args)
                    )
                    // commitAllowingStateLoss lets the landing be added even after state would
                    // normally be saved, for example when the broadcast arrives late.
                    addToBackStack(PetLandLiveBlockFragment::class.java.canonicalName)
                    commitAllowingStateLoss()
                }
            }
        }catch (e:Throwable){
            // A failed transaction resets only the local flag; PetSubscribeFragment keeps the
            // value set above.
            isAfterShowLandingView = false
        }
    }


    /**
     * 获取新用户签到数据，按需签到或展示领币弹框
     */
    private fun fetchIsNeedShowEarnCoinAlert() {
        // Skipped in single-activity mode and while recommend is disabled by an active landing.
        if (isInSingleActivity == true) return
        if (!LandServiceRegistry.recommendEnabled) {
            return
        }
        EasyBikeLog.debug("land街猫", "获取签到数据")
        // The user detail request decides between marking the reward as handled, showing the day-3
        // alert or signing in.
        viewModel.fetchUserDetail { userGlobalInfo ->
            EasyBikeLog.debug(
                "land街猫", "获取签到数据---" + JSON.toJSONString(userGlobalInfo)
            )
            // The day count is the length of continuousRewardDays, with 0 when it is missing.
            val earnCoinDays = (userGlobalInfo?.newUserRewardResponse?.continuousRewardDays?.size
                ?: 0)
            // Already signed today, or more than 3 days, marks the reward as handled with no UI.
            if (userGlobalInfo?.newUserRewardResponse?.signInToday == true || earnCoinDays > 3) {
                LandServiceRegistry.earnCoinHandled = true
                return@fetchUserDetail
            }
            //新用户：第三天展示领币弹框，否则签到
            if (userGlobalInfo?.newUserRewardResponse?.newUserFlag == true) {
                // A new user on exactly day 3 sees the coin alert; on day 0, 1 or 2 the app signs
                // in for them. A user who is not new is marked handled.
                if (earnCoinDays == 3) {
                    showEarnCoinAlert(userGlobalInfo?.newUserRewardResponse)
                } else {
                    signEarnCoin(userGlobalInfo?.newUserRewardResponse)
                }
                return@fetchUserDetail
            }
            LandServiceRegistry.earnCoinHandled = true
        }


    }


    /**
     * 签到领取猫粮
     */
    private fun signEarnCoin(newUserRewardResponse: NewUserRewardResponse?) {
        // Sign-in type 2; SignEarnCoinCallback gets the reward data and this fragment to continue.
        viewModel.fetchSignData(2, SignEarnCoinCallback(newUserRewardResponse, this))
    }

    /**
     * 展示地猫奖励
     */
    private var landEarnCoinAlert: LandEarnCoinAlert? = null
    /**
     * Builds the per-day coin labels and shows a LandEarnCoinAlert; a land_earn_coin click closes
     * it and starts the gesture guide.
     */
    internal fun showEarnCoinAlert(newUserRewardResponse: NewUserRewardResponse?) {
        val earnAlertDatas = HashMap<String, Any>()
        // dps counts down from the number of reward entries, and days keeps the original count.
        var dps = newUserRewardResponse?.rewardCoinNumList?.size ?: 0
        val days = dps
        earnAlertDatas["buttonText"] = "OK! 明天继续领"
        // Post-decrement makes days - dps run 1, 2, 3 and so on. With 3 entries, dps goes 2, 1, 0
        // and the labels become firstDayCount, secondDayCount and thirdDayCount.
        while (dps-- > 0) {

            // Steps above 3 match no branch, so entries after the third are not shown.
            when (days - dps) {
                1 -> {
                    val coin = newUserRewardResponse?.rewardCoinNumList?.get(0)
                    earnAlertDatas["firstDayCount"] = "x" + coin.toString()
                }

                2 -> {
                    val coin = newUserRewardResponse?.rewardCoinNumList?.get(1)
                    earnAlertDatas["secondDayCount"] = "x" + coin.toString()
                }

                3 -> {
                    val coin = newUserRewardResponse?.rewardCoinNumList?.get(2)
                    earnAlertDatas["thirdDayCount"] = "x" + coin.toString()
                    // The button text changes only when a third entry exists.
                    earnAlertDatas["buttonText"] = "我知道了"
                }


            }
        }
        // The earlier alert is dismissed before it is replaced.
        landEarnCoinAlert?.dismiss()
        // earnDays carries the total entry count, even when it is above 3.
        landEarnCoinAlert =
            LandEarnCoinAlert(this.activity,
                earnAlertDatas.apply { put("earnDays", days) })
        landEarnCoinAlert?.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(
                action: String,
                data: Map<String, Any?>?
            ): Boolean {
                EasyBikeLog.debug("land街猫", "领取金币---" + action)
                // Every action returns true; only land_earn_coin dismisses the alert.
                if (action == "land_earn_coin") {
                    landEarnCoinAlert?.dismiss()
                    showGestureGuidView()
                }
                return true
            }
        })
        // Marked as handled before showing, so a failed show still counts as handled.
        LandServiceRegistry.earnCoinHandled = true
        landEarnCoinAlert?.show()
    }

    /**
     * 初始化数据
     */
    override  fun onActivityCreated(savedInstanceState: Bundle?) {
        // Sets up the refresh layout and sends the current or default tag id to the presenter
        // before attaching the pull listeners.
        super.onActivityCreated(savedInstanceState)
        // The header comes from fetchRefreshHead.
        initRefreshView(requireView().findViewById(R.id.smart_refresh_layout))
        // fetchDefaultTagId here may create the default currentInfoTag on first use.
        LiveFeedPresenter.getInstance().updateTag(currentInfoTag?.recommendTagId?: fetchDefaultTagId())

        // A pull-to-refresh reloads the current tag, or the default tag when none is set.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnRefreshListener {
            val hashMap = hashMapOf<String, String>("recommendTagId" to (currentInfoTag?.recommendTagId ?: fetchDefaultTagId()))
            refreshListData(hashMap,null)
        }
        // Pull-up loads the next page through loadMoreNetData.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnLoadMoreListener {
            loadMoreNetData()
        }
        // The single-activity screen never allows pull-to-refresh; enableRefreshPull keeps this
        // rule.
        if(isInSingleActivity == true){
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableRefresh(false)
        }

    }

    /**
     * autoRefresh starts the refresh animation and then calls the refresh listener set in
     * onActivityCreated.
     */
    fun startRefresh(){
        EasyBikeLog.debug("刷新","双击刷新")
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()
    }

    /**
     * The hook for the first load, which runs the automatic tag prompt.
     */
    override fun firstLoadDataComplete() {
        super.firstLoadDataComplete()
        //第一次加载完成后触发，可以展示标签提醒
        autoShowTagHead()

    }

    /**
     * The pull-to-refresh header shown by the refresh layout.
     */
    override fun fetchRefreshHead(): RefreshHeader {
        return PetChannelClassicHead(activity)
    }

    /**
     * Shows the gesture overlay only for users marked new by the new-landing broadcast, and
     * records in prefs that the guide was shown.
     */
    private fun showGestureGuidView() {
        // The stored flag is only logged here; the decision rests on isNewUser.
        val showGuide = SharedPrefs.getInstance(context?.applicationContext).getBooleanDefault("pet_live_gesture_scroll_guide_key")
        EasyBikeLog.debug("landing", "showGestureGuidView = ${isNewUser} isShow = ${showGuide}")
        if (isNewUser) {
            SharedPrefs.getInstance(context?.applicationContext).putBoolean2("pet_live_gesture_scroll_guide_key",true)
            requireView().findViewById<View>(R.id.in_gesture_guid)?.visibility = View.VISIBLE
            runGestureGuid()
        }
    }

    /**
     * Runs the hand and list bounce once per showing, guarded by the isShowGestureGuid flag
     * inherited from the base class, and dismisses the guide after 2000 ms.
     */
    private fun runGestureGuid() {
        //没有展示过就展示
        if (isShowGestureGuid != true && requireView().findViewById<View>(R.id.in_gesture_guid) != null) {

            // Set before the animators start, so a second call does nothing until
            // dismissGestureGuid clears it.
            isShowGestureGuid = true
            // The hand icon moves 30 dp up and back every 1000 ms with no end until it is
            // cancelled.
            gestureAnimator = (
                ObjectAnimator.ofFloat(
                    this@PetRecommendFragment.requireView().findViewById<View>(R.id.in_gesture_guid)
                        .findViewById<ImageView>(R.id.iv_gesture), "translationY", 0f, DpUtils.dip2px(-30f).toFloat()
                ).setDuration(1000)
            )
            gestureAnimator?.repeatMode = ValueAnimator.REVERSE
            gestureAnimator?.repeatCount = ValueAnimator.INFINITE //设置动画重复次数
            gestureAnimator?.start()

            // The list nudge uses the pager's internal RecyclerView, as the slide guide does.
            val recyclerView = viewPager2?.getChildAt(0) as RecyclerView
            // The animated value is not read. Each frame scrolls 1 dp, so one 500 ms leg moves
            // about 30 dp at 60 frames per second.
            val animator = ValueAnimator.ofFloat(0f, DpUtils.dip2px(30f).toFloat())
            animator.addUpdateListener { animation ->
                if (isUp){
                    recyclerView.scrollBy(0, DpUtils.dip2px(1f))
                } else {
                    recyclerView.scrollBy(0, - DpUtils.dip2px(1f))
                }

            }
            animator.addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                // Each repeat flips the direction, so the list rocks up and down around its start.
                override fun onAnimationRepeat(animation: Animator) {
                    isUp = !isUp
                }

            })
            animator.interpolator = LinearInterpolator()
            animator.duration = 500
            animator.repeatMode = ValueAnimator.REVERSE
            animator.repeatCount = ValueAnimator.INFINITE
            animator?.start()
            valueAnimator = animator
            // Stored in inherited fields so dismissGestureGuid can cancel the animators.
            this@PetRecommendFragment.requireView().findViewById<View>(R.id.in_gesture_guid)
                ?.postDelayed({
                    dismissGestureGuid()
                }, 2000)
        }
    }

    /**
     * Cancels every guide animator, hides the overlay and resets the pager's scrollY to 0. Nothing
     * happens when no guide is showing.
     */
    override fun dismissGestureGuid(){
        if (isShowGestureGuid == true) {
            isShowGestureGuid = false
            viewPageAnimator?.cancel()
            gestureAnimator?.cancel()
            valueAnimator?.cancel()
            requireView().findViewById<View>(R.id.in_gesture_guid)?.visibility = View.GONE
            // scrollY is reset on the pager; the RecyclerView offset scrolled by the nudge is not
            // undone here.
            viewPager2?.scrollY = 0
        }
    }

    /**
     * Runs on each resume: applies prohibit_scroll, clears the stopped flag, publishes the land
     * service and registers the grade and medal listeners again.
     */
    override  fun onResume() {
        super.onResume()
        EasyBikeLog.info("---------> 推荐  onReusme ")
        val intent = requireActivity().intent

        // The scroll ban from the intent is applied again here, since other code may turn input
        // back on.
        if (intent != null) {
            if (intent.getBooleanExtra("prohibit_scroll", false)) {
                viewPager2?.isUserInputEnabled = false
            }
        }
        isOnStoped = false
        // Only the home instance publishes itself to LandServiceRegistry; onDestroyView clears the
        // entry.
        if(isInSingleActivity != true){
            LandServiceRegistry.recommendFragmentService = recommendFragmentService
        }

        // Re-registering on each resume replaces the receiver's grade and medal listeners with
        // this fragment's.
        registerPetGradeListener()
        registerMedalListener()
    }

    /**
     * Retries with the current tag, or the default one when none is selected.
     */
    override fun noNetRetry() {
        val hashMap = hashMapOf<String, String>("recommendTagId" to (currentInfoTag?.recommendTagId?: fetchDefaultTagId()))
        refreshListData(hashMap, null)
    }

    /**
     * 刷新列表数据
     */
    private fun refreshListData(
        hashMap: HashMap<String, String>?,
        extMap: HashMap<String, Any>?
    ) {
        // While a load is in flight, a new request only hides the loading and no-net views and
        // returns; the request is not queued.
        if (blockDataService?.getLoadingState() == PetLoadingState.LOADING) {
            //如果正在加载页面 则不刷新
            hideLoadingView()
            hideNoNetView()
            return
        }
        // The loading view appears only when the list is empty, so a refresh over existing content
        // keeps the old blocks visible.
        if (fetchAdapter()?.itemCount == 0) {
            //数据为空 打开进度条
            showLoadingView()
        }
        // Only blockType "6" is forwarded, and it is written into the caller's map.
        if (blockType == "6") {
            hashMap?.put("blockType", (blockType ?: ""))
        }
        if (!TextUtils.isEmpty(businessType)) {
            hashMap?.put("businessType", (businessType ?: ""))
        }

        // The trace manager for this ad source is released and fetched again, so each refresh
        // sends a new traceId.
        var recTraceManager: PetRecTraceManager?
        recTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
        recTraceManager?.release(mAdSource)
        recTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
        val traceId = recTraceManager?.traceId
        blockDataService?.setRecTrace(traceId, mAdSource)
        // The refresh config cache and the data service session are reset before every full
        // refresh.
        RefreshConfig.clearCache()
        blockDataService?.let {
            it.initSession(requireContext())
        }
        // The callback reports a loading state and the new blocks.
        blockDataService?.refreshAll(hashMap, extMap) { sourceType, datas ->
            EasyBikeLog.debug("细分tag","刷新数据返回--"+sourceType+"--"+datas?.size)
            hideLoadingView()
            when (sourceType) {
                // On success the overlay is collapsed if open, the adapter takes the tag id and
                // the blocks, and the pager jumps to the first page without animation.
                PetLoadingState.SUCCESS -> {
                    if((requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head))?.let { ViewAnimUtil.isShown(it) } == true){
                        hideFlowTag()
                    }
                    hideNoNetView()
                    // A map without recommendTagId, such as the login refreshes, sets the
                    // adapter's tag id to null.
                    petBlockAdapter?.recommendTagId = hashMap?.get("recommendTagId")
                    petBlockAdapter?.replaceBlocks(datas?.toMutableList() ?: arrayListOf())
                    activity?.window?.decorView?.requestLayout()
                    // The jump to page 0 resets the position that currentScrollPosition-based
                    // features rely on.
                    viewPager2?.setCurrentItem(0, false)

                    // An empty result shows the tag-specific empty view.
                    if ((petBlockAdapter?.itemCount ?: 0) == 0) {
                        showNoContentView()
                    } else {
                        hideNoNetView()
                    }
                }
                else -> {
                    // On failure, a toast is shown, then the load-failed view if the network is up
                    // or the no-network view if it is not.
                    showMessage("网络开小差，请稍后再试")
                    context?.let {
                        if (NetworkUtils.isNetworkAvailable(it.getApplicationContext())) {
                            showLoadFailView()
                        } else {
                            showNoNetView()
                        }
                    }
                }
            }
            // The refresh animation is finished for both success and failure.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
            // With cachedFlag set and a RegisterTabActivity host, the lottie on tab 0 is hidden
            // after each refresh.
            if(SharedState.cachedFlag && mActivity is RegisterTabActivity){
                PetTabHelper.hideLottieTab(mActivity as RegisterTabActivity,0)
            }
        }
    }

    /**
     * Loads the next page for the current tag and appends it, with businessType added when set.
     */
    override fun loadMoreNetData() {
        // A null tag id is passed through when no tag is selected.
        blockDataService?.setRecommendTagId(currentInfoTag?.recommendTagId)
        blockDataService?.loadNextPage(hashMapOf<String, String>().apply {
            if (!TextUtils.isEmpty(businessType)) {
                put("businessType", (businessType ?: ""))
            }
        }) { sourceType, datas ->
            when (sourceType) {
                PetLoadingState.SUCCESS -> {
                    // Only a successful page is appended; failures leave the list unchanged.
                    petBlockAdapter?.appendBlocks(datas?.toMutableList() ?: arrayListOf())
                }
                else -> {}
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
            // After 800 ms the list scrolls back by the last page offset, so a page that was half
            // dragged when load-more fired settles back.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                ?.postDelayed({

                    // A zero offset means the page was aligned and needs no correction.
                    if (positionOffsetPixels != 0) {
                        val recyclerView = viewPager2?.getChildAt(0) as RecyclerView
                        recyclerView.scrollBy(0, -positionOffsetPixels)
                    }
                }, 800)
        }
    }


    /**
     * Each page selection may start the video slide guide.
     */
    override fun onViewpage2PageSelected(position: Int) {
        super.onViewpage2PageSelected(position)
        // The guide runs only for video sources while the per-user flag is still on.
        if (newUserSlideGuideJudgment()) {
            newUserSlideGuideStart()
        }
    }

    /**
     * Keeps the last position and offset for load-more correction, dialog gating and the tag
     * offset factor.
     */
    override fun onViewpage2PageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        super.onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)

        this.positionOffsetPixels = positionOffsetPixels
        this.currentScrollPosition = position
        // Any scroll cancels the pending hide animation's precondition.
        waitSlideGuideHide = false
    }

    /**
     * Reacts to idle and dragging; other states do nothing.
     */
    override fun onViewpage2ScrollStateChanged(state: Int) {
        super.onViewpage2ScrollStateChanged(state)
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Settling on the second page (index 1) tries the first-time tag guide.
                if (currentScrollPosition == 1) {
                    runTagGuidAnim()
                }
            }

            // For video sources, a user drag ends the slide guide for good: the flag is persisted
            // as false, pending runnables are removed and the guide views are hidden.
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                if (PetRecTraceManager.VIDEO_SOURCE_LIST.contains(getAdSource())) {
                    // Setting false persists videoSlideGuide_<userId> = false through the setter.
                    videoSlideGuideEnable = false
                    viewPager2?.removeCallbacks(videoSlideStartAni)
                    viewPager2?.removeCallbacks(videoSlideOverAni)
                    waitSlideGuideHide = false
                    videoSlideGuide?.visibility = View.GONE
                    videoSlideGuideArea?.visibility = View.GONE
                    videoSlideValueAnimator?.cancel()
                }
            }
        }
    }

    /**
     * Shows the empty view only when no blocks are loaded.
     */
    override fun handleNoLogin() {
        super.handleNoLogin()
        if (fetchAdapter()?.itemCount == 0) {
            showNoContentView()
        }
    }

    /**
     * Returns null when the pager is missing or has no adapter; other adapter types would fail the
     * cast.
     */
    override fun fetchAdapter(): PetBlockAdapter? {
        return viewPager2?.adapter as PetBlockAdapter?
    }

    /**
     * Each show tries the tag guide and finishes a nearby-tag refresh left pending while location
     * access was missing.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        runTagGuidAnim()
        // A nearby-tag refresh still waiting on location is completed only once location access
        // exists.
        if(isNeedRefreshTagNear && tempNearTag!=null && PermissionHelper.hasLocationAccess(context)){
            // 权限获取回调了，重新刷新列表
            EasyBikeLog.debug("细分tag","定位权限获取成功重新根据tag刷新--isNeedRefreshTagNear--"+tempNearTag?.name)
            // The pending nearby tag is applied and then marked selected in the tag widget.
            clickTagRefresh(tempNearTag!!)
            (requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head))?.selectNearTag()
            // tempNearTag is kept, but the flag prevents a second refresh.
            isNeedRefreshTagNear = false
        }



    }

    /**
     * 执行TAG触发动画
     */
    private fun runTagGuidAnim() {
        // No tag guide while the land fragment is running or in single-activity mode.
        if(PetLandLiveBlockFragment.isLandFragmentRunning()){
            return
        }
        if(isInSingleActivity == true){
            return
        }
        // 如果落地页处于展示状态，不显示tag引导动画和隐藏动画
        if(PetLiveFeedHub.isLiveFeedVisible && currentScrollPosition == 0){
            return
        }

        // hasShowTagGuid is set only after the hand guide has shown for 3000 ms, which also lets
        // autoShowTagHead run.
        val shareInfo = SharedPrefs.getInstance(context)
        val hasShowTagGuid = shareInfo.getBoolean("hasShowTagGuid", false)
        EasyBikeLog.debug("细分tag","展示引导动画tag----hasShowTagGuid:"+hasShowTagGuid+"--login--"+(PetNavigator.isLogin() == true)+"--"+(requireView().findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.isEmptyTag() == true))
        // Only logged-in users who have not yet seen the hand guide get it.
        if (!hasShowTagGuid && (PetNavigator.isLogin() == true)) {
            //1.取缓存  数据为空不展示浮层
            val list = InfoFlowTagCache.getInfoFlowTags(context)
            // The guide needs cached tags and a non-empty list; either missing returns before the
            // 14-day window is used up.
            if ((list?.size ?: 0) == 0) {
                return
            }
            //取实际的数据列表  如果为空则不展示
            if ((fetchAdapter()?.itemCount ?: 0) == 0) {
                return
            }
            // The 14-day window is checked and stamped last, just before showing.
            if(!showTagHeadChecked())return
            // The guide opens the overlay as if the tab had been reselected, then shows the hand
            // hint on top.
            showTagWithTabReselected(PetLiveFeedHub.currentTabPosition)
            requireView().findViewById<PetTagGestureGuidWidget>(R.id.tag_hand_guid)?.let { ViewAnimUtil.show(it) }
            // The hint is hidden after 3000 ms; if the context is gone by then, the flag is not
            // stored and the guide can run again later.
            requireView().findViewById<PetTagGestureGuidWidget>(R.id.tag_hand_guid)?.postDelayed({
                if (context == null) return@postDelayed
                requireView().findViewById<PetTagGestureGuidWidget>(R.id.tag_hand_guid)?.let { ViewAnimUtil.hide(it) }
                // Persisted, so this guide never runs again for the app install.
                SharedPrefs.getInstance(context).putBoolean2("hasShowTagGuid", true)
            }, 3000)
        }
    }

    /**
     * Only logs; the overlay and guides are left as they are.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        EasyBikeLog.debug("信息流","PetRecommendFragment---onFragmentHide")
    }

    private fun initData() {
        // A missing ad source falls back to miaowa_app_index_rec_top, which registerIndex and the
        // slide guide then check.
        val value = mAdSource
        if(value.isNullOrEmpty()){
            mAdSource = "miaowa_app_index_rec_top"
        }
        // A trace manager is registered for the ad source and its traceId passed to the data
        // service before any load.
        PetRecTraceManager.setRecTraceManagerMap(mAdSource)
        val recTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
        val traceId = recTraceManager?.traceId
        blockDataService?.setRecTrace(traceId, mAdSource)
        // 初始化adapter
        petBlockAdapter = activity?.let {
            // The adapter shares the child fragment manager, the lifecycle and the data-service
            // key, and is created only while an activity is attached.
            PetBlockAdapter(
                childFragmentManager,
                lifecycle,
                blockDataServiceKey,
                isInSingleActivity,
                PetLiveFeedHub.currentTabPosition
            )
        }
        // Block services come from every IPetBlockService the router returns.
        petBlockAdapter?.registerServices(HelloRouter.getServices(IPetBlockService::class.java))
        petBlockAdapter?.adSource = mAdSource
        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        viewPager2?.apply {
            // One page on each side is kept, so neighbouring blocks are already built when swiped
            // to.
            offscreenPageLimit = 1
            adapter = petBlockAdapter
        }
        // Loaded after the adapter exists so the first page selection can start the guide.
        videoSlideGuideEnable = fetchVideoSlideGuideStatus()
    }

    /**
     * 注册 ViewPager2 翻页监听
     */
    fun initListener() {
        // Called from initView; onDestroyView unregisters the same callback.
        viewPager2?.registerOnPageChangeCallback(currentViewPageListener)
    }

    /**
     * Reverses the view-scoped registrations from onViewCreated, initListener and initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Reads the lateinit listener, so it requires that onViewCreated ran.
        childFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)
        if(isInSingleActivity != true){
            LandServiceRegistry.recommendFragmentService = null
        }
        // The observer registered in onViewCreated is removed here.
        accountService?.unregisterObserver(loginObserver)
        viewPager2?.unregisterOnPageChangeCallback(currentViewPageListener)
        PetLiveFeedHub.removeRefreshService(this)
        PetLiveFeedHub.removeTabReselectListener(petTabReselectListener)
        // The completion trace is stopped and dropped together with the view.
        viewCompleteTrace?.onDestroy()
        viewCompleteTrace = null
    }


    /**
     * The layout holds the pager, refresh layout, tag widgets, guide overlays and land container
     * looked up above.
     */
    override fun getContentViewId(): Int {
        return R.layout.pet_home_recommend_viewpage_layout
    }

    override fun onSaveInstanceState(outState : Bundle): Unit {
        // 不调用 super，跳过状态保存
    }


    override fun registerTabName(): String {
        return "推荐"
    }

    /**
     * Video ad sources register at index 20, every other source at 1.
     */
    override fun registerIndex(): Int {
        return if(PetRecTraceManager.VIDEO_SOURCE_LIST.contains(getAdSource())){
            20
        } else {
            1
        }
    }

    /**
     * The tab registers this fragment itself.
     */
    override fun registerFragment(): BaseFragment {
        return this
    }

    /**
     * Only type 2 triggers a refresh; the hashMap argument is shadowed and not used.
     */
    override fun refreshCatList(type: Int, hashMap :HashMap<String, String>?) {
        when (type) {
            2 -> {
                // The refresh uses the current or default tag.
                val hashMap =
                    hashMapOf<String, String>("recommendTagId" to (currentInfoTag?.recommendTagId?: fetchDefaultTagId()))
                refreshListData(hashMap,null)
            }
        }
    }

    /**
     * Single-activity mode ignores allow and keeps pull-to-refresh off.
     */
    override fun enableRefreshPull(allow : Boolean) {
        if(isInSingleActivity == true){
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableRefresh(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableRefresh(allow)
        }
    }

    /**
     * Load-more follows the caller's allow value in every mode.
     */
    override fun enableLoadMorePull(allow: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(allow)
    }

    /**
     * Removes a block by id and key, and for ad blocks moves the pager to the removed position.
     */
    override  fun removeSingleBlock(id: String, key: String) {
        // The adapter returns the removed position; a missing adapter counts as -1.
        val position = petBlockAdapter?.removeBlock(id, key) ?: -1
        // Only ad blocks past the first page move the pager, which then shows the block that moved
        // into that slot.
        if (key == "commercialAdvertisement" && position > 0) {
            viewPager2?.setCurrentItem(position,true)
            viewPager2?.requestLayout()
        }

    }


    /**
     * Registered for GRADE_TYPE on each resume.
     */
    private var petGradeListener: IPetGlobalTCPMessage = IPetGlobalTCPMessage {
        // A grade message opens a dialog only when the feed status is -2 (the feed dialog closed).
        if (PetFeedStatusManager.getInstance().getStatus() == -2) {
            // The dialog manager is created on first need when onResume has not created it.
            if (gradeDialogManager == null) {
                gradeDialogManager = PetGradeDialogManager(context)
            }
            gradeDialogManager?.showDialog(2)
        }
    }

    /**
     * Exposes the medal manager created on resume; the dismiss listener uses it.
     */
    fun getMedalDialogManager(): PetMedalDialogManager?{
        return this.medalDialogManager
    }

    fun setMedalDialogManager(medalDialogManager: PetMedalDialogManager?) {
        this.medalDialogManager = medalDialogManager
    }

    /**
     * Registers the grade listener, removes any MEDAL_TYPE listener and makes sure a grade manager
     * exists.
     */
    private fun registerPetGradeListener() {
        BlockChatMessageReceiver.getInstance().registerListener(BlockChatMessageReceiver.GRADE_TYPE, petGradeListener)
        // registerMedalListener, which runs right after, installs the medal listener separately
        // through setMedalListener.
        BlockChatMessageReceiver.getInstance().unregisterListener(BlockChatMessageReceiver.MEDAL_TYPE)
        if (gradeDialogManager == null) {
            gradeDialogManager = PetGradeDialogManager(context)
        }
    }

    /**
     * Installs a medal listener and the feed-dialog dismiss hook.
     */
    private fun registerMedalListener() {
        val medalListener = IPetGlobalTCPMessage { message ->
            if (PetFeedStatusManager.getInstance().getStatus() == -2) {
                // Each medal message builds its own manager rather than reusing
                // medalDialogManager.
                val dialogManager = PetMedalDialogManager(context)
                dialogManager.showDialog()
            }
        }
        // Medal messages show a dialog only when the feed status is -2.
        BlockChatMessageReceiver.getInstance().setMedalListener(medalListener)
        // The field manager serves the dismiss listener below.
        if (medalDialogManager == null) {
            medalDialogManager = PetMedalDialogManager(context)
        }

        // Once the feed dialog closes, the grade dialog shows, then the medal dialog, the latter
        // only when the receiver reports itself unregistered.
        PetFeedStatusManager.getInstance().setDismissListener {
            gradeDialogManager?.showDialog(2)
            if(!BlockChatMessageReceiver.getInstance().isRegistered()) {
                medalDialogManager?.showDialog()
            }
        }
    }
    /**
     * Drops the grade listener and then all listeners on the shared receiver, including those
     * other screens registered.
     */
    private fun removePetPetGradeListener() {
        BlockChatMessageReceiver.getInstance().unregisterListener(BlockChatMessageReceiver.GRADE_TYPE)
        BlockChatMessageReceiver.getInstance().removeAllListeners()
    }

    /**
    * 默认的推荐 tagId，未选择标签时设置默认的推荐标签
    */
    override fun fetchDefaultTagId(): String{
        // Single-activity mode requests with an empty tag id; the home feed uses home_rec_list.
        val tagId = if(isInSingleActivity == true) "" else "home_rec_list" //默认请求推荐tagId
        // The first call without a selected tag creates and selects the default "推荐" tag, so later
        // callers reading currentInfoTag get it directly.
        if(isInSingleActivity != true && currentInfoTag == null){
            // 如果是推荐源，currentInfoTag 设置为 "home_rec_list"
            val infoFlowTag = InfoFlowTag()
            infoFlowTag.recommendTagId = "home_rec_list"
            infoFlowTag.name = "推荐"
            infoFlowTag.icon = ""

            // The data service and the hub label are kept in step with the new default.
            currentInfoTag = infoFlowTag
            blockDataService?.setRecommendTagId(currentInfoTag?.recommendTagId)
            PetLiveFeedHub.notifyTagSelected(currentInfoTag?.name ?: "推荐")
        }
        // The returned id does not depend on whether a tag was just created.
        return tagId
    }

    /**
     * Exposes the grade manager shared by the listener and the dismiss hook.
     */
    fun getGradeDialogManager() : PetGradeDialogManager? {
        return this.gradeDialogManager
    }

    fun setGradeDialogManager(gradeDialogManager: PetGradeDialogManager?){
        this.gradeDialogManager = gradeDialogManager
    }

    /**
     * Exposes the grade listener; a replacement takes effect at the next registration in onResume.
     */
    fun getPetGradeListener() : IPetGlobalTCPMessage{
        return this.petGradeListener
    }

    fun setPetGradeListener(listener: IPetGlobalTCPMessage){
        this.petGradeListener = listener
    }


    /**
     * Reads the per-user guide flag, which defaults to true for a user who has not dismissed it.
     */
    private fun fetchVideoSlideGuideStatus(): Boolean {
        val userId = fetchUserId()
        // Without a user id the guide is off.
        if (userId.isEmpty()){
            return false
        }
        // 判断是否需要展示新用户指引视频tab时，需要展示指引，关闭后不再展示
        return SharedPrefs.getInstance(context).getBoolean("videoSlideGuide_"+userId,true)
    }


    /**
     * True only while the per-user flag is on and the ad source is a video source.
     */
    private fun newUserSlideGuideJudgment(): Boolean {

        // 判断是否需要展示新用户指引视频tab时，需要展示指引，关闭后不再展示
        if (videoSlideGuideEnable) {
            // VIDEO_SOURCE_LIST decides which sources are video tabs, the same check used for
            // registerIndex.
            if (PetRecTraceManager.VIDEO_SOURCE_LIST.contains(getAdSource())) {
                return true
            }
        }
        return false
    }
    /**
     * Schedules the start animation and switches the flag off at once, so the guide runs at most
     * once per user.
     */
    private fun newUserSlideGuideStart() {

        // Turning the flag off persists it before the animation has even run.
        videoSlideGuideEnable = false
        // A pending start is removed first, so rapid page changes leave only one scheduled run.
        viewPager2?.removeCallbacks(videoSlideStartAni)
        // The 3000 ms wait gives the user time to act first; a drag in that time removes the
        // callback.
        viewPager2?.postDelayed(videoSlideStartAni, 3000)
    }
    /**
     * Schedules the reverse animation 3000 ms after the start animation ends.
     */
    private fun newUserSlideGuideOver() {

        // A pending hide is removed before a new one is posted.
        viewPager2?.removeCallbacks(videoSlideOverAni)
        viewPager2?.postDelayed(videoSlideOverAni, 3000)
    }

}
