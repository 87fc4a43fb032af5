/*
 * Runs a scripted landing walkthrough in a block page: it plays bundled mock videos through an
 * IPlayer, overlays animated guide views and chains alerts until it asks to be removed.
 * onViewCreated calls initPlayer, which either opens the feeding alert at once when the router
 * data sets onlyShowFeed, or plays the top video, shows a camera-switch guide and, on a tap, swaps
 * to the front video and its feeding guide. Login and the subscribe activity are round trips
 * resumed in onResume through two boolean flags. Every exit goes through hideLandFragment, and
 * onDestroyView reverses the tab, registry and player setup done in onViewCreated.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.activity.BlockSubscribeTextureActivity
import com.hello.pet.livefeed.adapter.PetLiveChatAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.presenter.PetLandViewModel
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.LandingFeedAlert
import com.hello.pet.support.alert.wukong.LandingFeedCompleteAlert
import com.hello.pet.support.alert.wukong.OpenNotificationAlert
import com.hello.pet.support.service.land.IPetLandService
import com.hello.pet.support.service.land.LandServiceRegistry
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.atlas.utils.NotificationUtils
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.playback.LiveStats
import com.hello.pet.support.utils.DensityUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig
import com.makeramen.roundedimageview.RoundedImageView
import com.superluo.textbannerlibrary.TextBannerView

class PetLandLiveBlockFragment : PetBaseBlockFragment(), IPetLandService {
    private var isDestoryView = false
    private lateinit var petLiveChatAdapter: PetLiveChatAdapter
    private var isRunningEnterAnim = false
    private val viewModel by lazy {
        return@lazy ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PetLandViewModel(requireContext()) as T
            }
        }).get(PetLandViewModel::class.java)
    }
    /**
     * The three alerts form a chain: the feeding alert leads to the completion alert, which leads
     * to the subscribe activity or straight to removal, and the notification alert is the last
     * step; each one dismisses its predecessor before it is shown.
     */
    private var petLandFeedingAlert: LandingFeedAlert? = null
    private var petLandCompleteAlert: LandingFeedCompleteAlert? = null
    private var petLandNotificationAlert: OpenNotificationAlert? = null
    /**
     * Only ever dismissed here, on every block scroll state change; nothing in this class assigns
     * it.
     */
    private var subscribeTipDialog: HighlightPro? = null
    private lateinit var loginObserver: IAccountService.Observer
    private var isAfterLoginAction = false// 记录用户是否在登录后还有下一步动作
    /**
     * Created once in initPlayer and shared by both mock videos; it is stopped and released in
     * onDestroyView, so no player call may run after the view is destroyed.
     */
    private lateinit var player : IPlayer
    private var isPlaying : Boolean = false


    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // mAdSource is handed to the chat adapter later, in initChatAdapter.
        mAdSource = "miaowa_app_index_rec_top"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts creations across all instances because the counter lives in the companion object;
        // other code reads or resets it through getLandingShowCount and setLandingShowCount.
        landingShowCount++
        Handler().postDelayed({
            try {
                (LocalBroadcastManager.getInstance(requireContext())).sendBroadcast(Intent("com.hello.pet.landing.start"))
            } catch (e: Exception) {

            }
        }, 1000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the flag that onResume checks after a login round trip, so a later login only
        // reopens the feeding alert if other code sets this flag back to true.
        SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putBoolean2("key_is_need_mock_video_land", false)
        // Bottom tab clicks stay disabled for as long as this view exists; onDestroyView sends the
        // matching enable event.
        HelloRouter.getService(IBottomTabService::class.java)?.notifyEvent("disableTabViewClick", HashMap())
        setLandFragmentRunning(true)
        PetLiveFeedHub.isLiveFeedVisible = true
        // Only a Boolean true in the router map enables the feed-only path; a missing key, null or
        // a non-Boolean value all give false. It must be read before initPlayer, which branches on
        // it.
        onlyShowFeed = mData?.get("onlyShowFeed") == true
        initPlayer()
        // 默认是隐藏状态
        hideFeedGuidView()
        // Lifts the forbid status half a second after the view is created; onDestroyView
        // dispatches true to restore it.
        requireView().findViewById<LinearLayout>(R.id.ll_fore_feed)!!.postDelayed({
            LandServiceRegistry.dispatchForbidStatus(false)
        }, 500)
        LandServiceRegistry.addLandService(this)
        // refreshData is handed the current block data but fills the header from fixed values, see
        // refreshData.
        refreshData(fetchCurrentBlockData())
        // Both feeding guide targets share one rule: a logged-out user is sent to login with
        // isAfterLoginAction set, so onResume can continue the flow on return, and a logged-in
        // user gets the feeding alert at once.
        requireView().findViewById<LinearLayout>(R.id.ll_fore_feed)?.clickWithTrigger {
            PetUbt.trackClick(PetClickEvent(eventButton = "app_landing_touwei", sourceTag = "app_landing"))
            if (HelloRouter.getService(IAccountService::class.java)?.isLogin() != true) {
                isAfterLoginAction = true
                HelloRouter.openUri(context, "/user/login")
            } else {
                showFeedLoadingAlert()
            }

        }
        requireView().findViewById<LinearLayout>(R.id.iv_land_feed_guid_icon)?.clickWithTrigger {
            PetUbt.trackClick(PetClickEvent(eventButton = "app_landing_pic", sourceTag = "app_landing"))
            if (HelloRouter.getService(IAccountService::class.java)?.isLogin() != true) {
                isAfterLoginAction = true
                HelloRouter.openUri(context, "/user/login")
            } else {
                showFeedLoadingAlert()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.ll_feed)?.clickWithTrigger { }
        initChatAdapter()
        loginObserver = LoginObserver()
        // Registered here and unregistered in onDestroyView, so each created view registers
        // exactly one observer.
        accountService?.registerObserver(loginObserver)
    }

    /**
     * Entry to the feeding step: it stores a display flag, hides the guide overlay, resumes the
     * paused video and opens a new LandingFeedAlert each call, replacing any earlier reference.
     * Only the action "landing_feed" moves on to the completion alert; any other action is logged
     * and consumed.
     */
    private fun showFeedLoadingAlert() {
        SharedPrefs.getInstance(context, "pet_land_sp")
            .putBoolean2("pet_land_is_display_key", true)
        hideFeedGuidView()
        player.start()
        petLandFeedingAlert = LandingFeedAlert(activity)
        petLandFeedingAlert?.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                EasyBikeLog.debug("land街猫", "loading alert ---$action")
                if (action == "landing_feed") {
                    PetUbt.trackPageOutHash(PetPageOutEvent("app_landingchuliang"), hashMapOf())
                    showLandFeedCompleteAlert()
                }
                return true
            }
        })
        PetUbt.trackPage(PetPageEvent("app_landingchuliang"))
        petLandFeedingAlert?.show()
    }

    /**
     * Pauses the video and sets isAfterShowSubsribeActivity before launching, so the next onResume
     * of this fragment, after the activity closes, decides between the notification alert and
     * removal. A failed launch is swallowed and the flag may stay set.
     */
    private fun showSubScribeRecommendActivity()  {
        try {
            player.pause()
            isAfterShowSubsribeActivity = true
            BlockSubscribeTextureActivity.launch(requireContext())
        } catch (e:Exception) {

        }
    }

    /**
     * Dismisses the feeding alert before showing completion. Both the completion action and the
     * alert's own dismiss action end the step; only the completion action records a click. In
     * feed-only mode the fragment is removed without the finish broadcast, otherwise the subscribe
     * activity is opened.
     */
    private fun showLandFeedCompleteAlert() {
        petLandFeedingAlert?.dismiss()
        EasyBikeLog.debug("land街猫", "登录成功true----showLandFeedCompleteAlert")

        petLandCompleteAlert = LandingFeedCompleteAlert(activity)
        petLandCompleteAlert?.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                EasyBikeLog.debug("land街猫", "action loading feed alert¬----$action")
                if (action == "landing_feed_complate" || action == "wukong.dismiss") {
                    petLandCompleteAlert?.dismiss()
                    if (action == "landing_feed_complate") {
                        PetUbt.trackClick(
                            PetClickEvent(
                                eventButton = "app_landingsuccess_wancheng",
                                sourceTag = "app_landingsuccess"
                            )
                        )
                    }
                    PetUbt.trackPageOutHash(PetPageOutEvent("app_landingsuccess"), hashMapOf())
                   if (onlyShowFeed) {
                       hideLandFragment(false)
                   } else {
                       showSubScribeRecommendActivity()
                   }
                }
                return true
            }
        })
        PetUbt.trackPage(PetPageEvent("app_landingsuccess"))
        petLandCompleteAlert?.show()
    }

    /**
     * Guarded so that only one notification alert is ever built per fragment instance; a second
     * call still dismisses the completion alert but returns before showing anything. Both handled
     * actions remove the fragment with the finish broadcast, and the video is stopped before the
     * alert appears.
     */
    private fun showNotificationAlert() {
        petLandCompleteAlert?.dismiss()
        if (petLandNotificationAlert != null) {
            return
        }
        petLandNotificationAlert = OpenNotificationAlert(activity)
        petLandNotificationAlert?.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                EasyBikeLog.debug("land街猫", "通知弹窗----$action")
                if (action == "landing_open_notification" || action == "wukong.dismiss") {
                    EasyBikeLog.debug("land街猫", "点击我知道了")
                    PetUbt.trackPageOutHash(PetPageOutEvent("app_landingxiaoxi"), hashMapOf())
                    petLandNotificationAlert?.dismiss()
                    hideLandFragment()
                }
                return true
            }
        })
        player.stop()
        PetUbt.trackPage(PetPageEvent("app_landingxiaoxi"))
        petLandNotificationAlert?.show()
    }

    /**
     * The player is built only on the first call, with caching disabled, and then bound to the
     * PlayerView; the PlayerView's controls are all switched off so the video plays without
     * on-screen controls.
     */
    fun initPlayer() {
        if (!::player.isInitialized) {
            val config = PlayerConfig()
            config.cacheEnabled = false
            player = ExoMediaPlayer(requireContext(), config)
        }
        requireView().findViewById<PlayerView>(R.id.pet_player_view)?.player = player.player as Player
        requireView().findViewById<PlayerView>(R.id.pet_player_view)?.apply {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            setControllerAutoShow(false)
            hideController()
            useController = false
            setControllerHideOnTouch(true)
            setControllerAutoShow(false)
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
        }

        // The feed-only path prepares the front video without starting it here;
        // showFeedLoadingAlert starts it. The other path begins with the top video.
        if (onlyShowFeed) {
            player.reset()
            player.setDataSource("asset:///mock_video_front_mini.mp4")
            player.prepare()
            showFeedLoadingAlert()
        } else {
            startPlayTopCameraVideo()
        }
    }

    /**
     * The player is fresh at this point, so no reset is needed before setting the source. The
     * guide is scheduled two seconds later only if it has not been shown, and the null-view check
     * skips it when the view was destroyed in the meantime.
     */
    private fun startPlayTopCameraVideo() {
        player.setDataSource("asset:///mock_video_top_mini.mp4")
        player.prepare()
        player.start()
        if (!hasShowFeedGuidView) {
            requireView().findViewById<PlayerView>(R.id.pet_player_view)?.postDelayed({
                if (view == null) return@postDelayed
                showTopGuidView()
                hasShowFeedGuidView = true
            }, 2000)
        }
    }

    /**
     * Unlike the top video, this path resets the player first because the top video is already
     * loaded. gotoNextFeedStep clears hasShowFeedGuidView just before calling this, so the feeding
     * guide is scheduled two seconds after the switch.
     */
    private fun startPlayFeedCameraVideo() {
        player.reset()
        player.setDataSource("asset:///mock_video_front_mini.mp4")
        player.prepare()
        player.start()
        if (!hasShowFeedGuidView) {
            requireView().findViewById<PlayerView>(R.id.pet_player_view)?.postDelayed({
                if (view == null) return@postDelayed
                showFeedGuidView()
                hasShowFeedGuidView = true
            }, 2000)
        }
    }

    override fun onTopTabChangePageSelect(position: Int) {
        super.onTopTabChangePageSelect(position)
    }

    override fun onBlockPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Any change of scroll state closes the subscribe tip. The stock-food dialog is closed only
     * when its type is 3, through the data service with the block's catHouseId or an empty id when
     * there is none; the dialog is dismissed and the type reset inside that callback.
     */
    override fun onBlockPageScrollStateChanged(state: Int) {
        super.onBlockPageScrollStateChanged(state)
        subscribeTipDialog?.dismiss()
        if (feedDialogType == 3) {
            blockDataService?.closeStockFood(fetchCurrentBlockData()?.catHouseId ?: "") {
                EasyBikeLog.debug("信息流", "关闭屯粮提示====$it")
                feedDialog?.dismiss()
                feedDialogType = 0
            }
        }
        // isPlaying is cleared when scrolling settles on a block other than this one.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            hasPreloadLive = false
            if (isPlaying && !isCurrentBlockPosition()) {
                isPlaying = false
            }
        }
    }

    private var hasPreloadLive = false

    /**
     * Hides the icon, mask and overlay of the feeding guide and shows the feed area; it also
     * records the page-out event for the landing page on each call.
     */
    private fun hideFeedGuidView() {
        requireView().findViewById<LinearLayout>(R.id.iv_land_feed_guid_icon)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.pet_land_masker)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_fore_feed)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout?>(R.id.ll_feed)?.visibility = View.VISIBLE
        PetUbt.trackPageOutHash(PetPageOutEvent("app_landing"), hashMapOf())

    }

    /**
     * Pauses the top video behind a mask, then fades the switch overlay in over 200 ms; when the
     * fade ends, the switch icon swings from -60 degrees to 0 over 400 ms around a pivot at 0.5779
     * of its width on its bottom edge. Both the overlay and the icon lead to gotoNextFeedStep.
     */
    private fun showTopGuidView() {
        PetUbt.trackExposeHash(PetExposeEvent("app_landing", "miaowa_app_mock_qiehuan_show"), hashMapOf())
        player.pause()
        requireView().findViewById<View?>(R.id.pet_land_masker)?.visibility = View.VISIBLE
        // INVISIBLE keeps the camera-switch area's space in the layout while the guide covers it;
        // gotoNextFeedStep makes it visible again.
        requireView().findViewById<RelativeLayout?>(R.id.ll_change_camera)?.visibility = View.INVISIBLE
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // 设置动画持续时间
        alphaAnimation.duration = 200
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<LinearLayout>(R.id.ll_fore_switch)?.visibility = View.VISIBLE
                val rotateAnimation = RotateAnimation(
                    -60f,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5779f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f
                )
                rotateAnimation.duration = 400
                rotateAnimation.setAnimationListener(SwitchGuidIconListener(this@PetLandLiveBlockFragment))
                requireView().findViewById<LinearLayout?>(R.id.iv_land_switch_guid_icon)?.startAnimation(rotateAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        requireView().findViewById<LinearLayout?>(R.id.ll_fore_switch)?.startAnimation(alphaAnimation)
        requireView().findViewById<LinearLayout?>(R.id.ll_fore_switch)?.setOnClickListener {
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_mock_qiehuan_min_cli", "app_landing"), hashMapOf())
            gotoNextFeedStep()
        }
        requireView().findViewById<LinearLayout?>(R.id.iv_land_switch_guid_icon)?.setOnClickListener {
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_mock_qiehuan_cli", "app_landing"), hashMapOf())
            gotoNextFeedStep()
        }
    }

    /**
     * Tears down the switch guide, shows the camera-switch area and resets hasShowFeedGuidView so
     * startPlayFeedCameraVideo schedules the feeding guide; without the reset the second guide
     * would never be shown after the top guide set the flag.
     */
    private fun gotoNextFeedStep() {
        requireView().findViewById<LinearLayout?>(R.id.ll_fore_switch)?.invisible()
        requireView().findViewById<LinearLayout?>(R.id.iv_land_switch_guid_icon)?.gone()
        requireView().findViewById<LinearLayout?>(R.id.iv_land_feed_guid_icon)?.invisible()
        requireView().findViewById<LinearLayout?>(R.id.ll_fore_feed)?.invisible()
        requireView().findViewById<View?>(R.id.pet_land_masker)?.invisible()
        requireView().findViewById<RelativeLayout?>(R.id.ll_change_camera)!!.visible()
        hasShowFeedGuidView = false
        startPlayFeedCameraVideo()
    }

    /**
     * Shared by both guides: set when a guide is shown, so each video shows its guide at most once
     * until gotoNextFeedStep clears it.
     */
    private var hasShowFeedGuidView = false

    /**
     * Makes the switch icon visible once its rotation ends; it reads the view through the
     * fragment, so it must not outlive the fragment's view.
     */
    class SwitchGuidIconListener(val fragment: PetLandLiveBlockFragment) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            fragment.requireView().findViewById<LinearLayout>(R.id.iv_land_switch_guid_icon)?.visible()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

    }


    /**
     * When the stored flag "pet_show_land_guid" is true the guide is skipped and only the
     * notification check runs: with notifications disabled the notification alert is shown,
     * otherwise nothing changes. Without the flag it pauses the video, masks it and hides the feed
     * area.
     */
    private fun showFeedGuidView() {
        Log.d("pet",  "showFeedGuidView")
        if (SharedPrefs.getInstance(
                context,
                "pet_land_sp"
            ).getBooleanDefault("pet_show_land_guid")
        ) {
            if (!NotificationUtils.isNotificationEnabled(requireContext())) {
                showNotificationAlert()
            }
            return
        }
        PetUbt.trackPage(PetPageEvent("app_landing"))
        player.pause()
        requireView().findViewById<View>(R.id.pet_land_masker)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout?>(R.id.ll_feed)?.visibility = View.INVISIBLE
        // Same two-stage entry as the switch guide: a 200 ms fade of the feeding overlay, then a
        // 400 ms swing of the feeding icon from -60 degrees, here pivoting at 0.7476 of the icon's
        // width on its bottom edge.
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // 设置动画持续时间
        alphaAnimation.duration = 200
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<LinearLayout>(R.id.ll_fore_feed)?.visibility = View.VISIBLE
                val rotateAnimation = RotateAnimation(
                    -60f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.7476f,
                    Animation.RELATIVE_TO_SELF, 1.0f
                )
                rotateAnimation.duration = 400
                rotateAnimation.setAnimationListener(
                    FeedGuidIconListener(
                        this@PetLandLiveBlockFragment
                    )
                )
                requireView().findViewById<LinearLayout>(R.id.iv_land_feed_guid_icon)?.startAnimation(rotateAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        requireView().findViewById<LinearLayout>(R.id.ll_fore_feed)?.startAnimation(alphaAnimation)
    }

    /**
     * Makes the feeding icon visible once its rotation ends, through the fragment's view.
     */
    class FeedGuidIconListener(val fragment: PetLandLiveBlockFragment) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            fragment.requireView().findViewById<LinearLayout>(R.id.iv_land_feed_guid_icon)?.visible()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

    }

    private var hasBuryLiveUbt = false

    /**
     * Only the value 3 has an effect, in onBlockPageScrollStateChanged; 0 means no stock-food
     * dialog is pending.
     */
    private var feedDialogType = 0
    private var feedDialog: HighlightPro? = null


    /**
     * Builds the chat list from the block's message list, with the block's house name as source
     * tag, and scrolls to the last item. Paging is driven by the scroll listener: when scrolling
     * stops and the list can no longer scroll up, older messages are requested. Only the sign of
     * -50 matters to canScrollVertically, so it checks the top edge.
     */
    private fun initChatAdapter() {
        petLiveChatAdapter = PetLiveChatAdapter(activity, blockRoomData?.messageList)
        petLiveChatAdapter.setSourceTag(blockRoomData?.catHouseName)
        petLiveChatAdapter.setAdSource(mAdSource)
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)?.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)?.adapter = petLiveChatAdapter
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)?.adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)?.setPositionInBlockList(position?:0)
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)?.scrollToPosition(petLiveChatAdapter.itemCount -1)
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!requireView().findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)!!.canScrollVertically(-50)) {
                        loadHistoryMsgMore()
                    }
                }
            }
        })
    }

    /**
     * 加载更多历史消息
     */
    private fun loadHistoryMsgMore() {
        // The result is posted to the UI thread before touching the adapter, and it is dropped
        // when the fragment has no activity; only a SUCCESS state prepends messages, with a null
        // list passed through as null.
        blockDataService?.loadChatMessages(
            fetchCurrentBlockData()
        ) { state: PetLoadingState, list: List<BlockChatMessageItemData>? ->
            activity?.runOnUiThread {
                if (state == PetLoadingState.SUCCESS) {
                    petLiveChatAdapter.prependMessages(list?.toMutableList())
                }
            }
        }
    }

    class LoginObserver : IAccountService.Observer {
        override fun onLoginCancel() {
        }

        override fun onLoginFailure() {
        }

        override fun onLoginSuccess() {
        }

        override fun onLogout() {
        }
    }

    private val enterNameList: MutableList<BlockChatMessageItemData> = mutableListOf()

    private fun runEnterLiveAnim() {
        if ((requireView().findViewById<LinearLayout>(R.id.ll_enter_live) == null || requireView().findViewById<TextView>(R.id.tv_enter_name) == null)) {
            return
        }
        val enterMessageItemData = enterNameList[0]
        val userName = enterMessageItemData.nickname
        val userId = enterMessageItemData.userId
        val loginUserId =
            SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
                ?.getString("key_miaowa_id") ?: ""
        if (PetRouterConfig.isIsHideEnterMessage && userId == loginUserId) {
            enterNameList.removeAt(0)
            return
        }
        if (enterMessageItemData.catMedal == null) {
            requireView().findViewById<RelativeLayout>(R.id.ll_enter_live_left)?.setVisibility(
                View.GONE
            )
            requireView().findViewById<LinearLayout>(R.id.ll_enter_live)
                ?.setBackgroundResource(
                    R.drawable.pet_live_message_enter_live_bg
                )
        } else {
            requireView().findViewById<RelativeLayout?>(R.id.ll_enter_live_left)?.setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<LinearLayout>(R.id.ll_enter_live)
                ?.setBackgroundResource(
                    R.drawable.pet_live_room_nameplate_bg
                )
            requireView().findViewById<TextView>(R.id.petNameTxt)
                ?.setText(enterMessageItemData.catMedal?.catName)
            Glide.with(requireContext()).load(enterMessageItemData.catMedal?.medalImage)
                .into(
                    requireView().findViewById<ImageView?>(R.id.pet_grade_live_l)!!
                )
            Glide.with(requireContext()).load(enterMessageItemData.catMedal?.medalLevelImage)
                .into(
                    requireView().findViewById<ImageView?>(R.id.pet_grade_live_r)!!
                )
        }
        isRunningEnterAnim = true
        val tvEnterName = requireView().findViewById<TextView?>(R.id.tv_enter_name)
        tvEnterName?.text = userName
        requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.visibility = View.VISIBLE
        val width = (requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.width ?: 0)
        var totalMoveDis = width.toFloat() + 40f
        if ((requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.width ?: 0) == 0) {
            requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.measure(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            totalMoveDis =
                ((requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.measuredWidth
                    ?: 0)).toFloat() + 40f
        }
        requireView().findViewById<View?>(R.id.pet_enter_bg)?.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(
            requireView().findViewById<LinearLayout?>(R.id.ll_enter_live),
            "translationX",
            -totalMoveDis,
            0f
        ).setDuration(800).start()
        PetRouterConfig.setIsHideEnterMessage(true)
        requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.postDelayed({
            val view = requireView().findViewById<LinearLayout>(R.id.ll_enter_live) ?: return@postDelayed
            ObjectAnimator.ofFloat(
                view,
                "translationX", 0f,
                -ScreenUtils.getScreenWidth(context).toFloat()
            ).setDuration(500)
                .start()

            requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.postDelayed({
                requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.visibility = View.GONE
                requireView().findViewById<View?>(R.id.pet_enter_bg)?.visibility = View.GONE
                isRunningEnterAnim = false
                enterNameList.removeAt(0)
                if (enterNameList.size > 0) {
                    runEnterLiveAnim()
                }
            }, 500)
        }, 2500)
    }

    /**
     * Always reports that operations are forbidden while this fragment is a land service.
     */
    override fun fetchIsForbidOperate(): Boolean? {
        return true
    }

    private var onlyShowFeed = false




    /**
     * Fills the room header with fixed text and hides the watch count, viewer layout, subscribe
     * button and audio control. The banner gets two fixed lines, and its animation runs between
     * onResume and onStop. The avatar row is built from a fixed list of three image URLs through
     * applyStarPhotos.
     */
    override fun refreshData(
        blockRoomData: BlockRoomData?
    ) {
        requireView().findViewById<TextView?>(R.id.tv_cat_house_name)?.text = "云投喂1号直播间"
        requireView().findViewById<TextView?>(R.id.tv_current_watch_count)?.text = "9人在看"
        requireView().findViewById<TextView?>(R.id.tv_current_watch_count)?.visibility = View.GONE
        requireView().findViewById<LinearLayout?>(R.id.ll_see_layout)?.visibility = View.GONE
        requireView().findViewById<LinearLayout?>(R.id.tv_live_subscribe)?.visibility = View.GONE
        requireView().findViewById<ImageView?>(R.id.iv_audio_control)?.visibility = View.GONE
        requireView().findViewById<TextBannerView?>(R.id.tv_subscribe_count)?.visibility = View.VISIBLE
        requireView().findViewById<TextBannerView?>(R.id.tv_subscribe_count)?.setDatas(
            arrayListOf<String>(
                "多机位·沉浸式吃播·聚众看猫片",
                "邀你一起关爱流浪猫"
            )
        )
        val urlList = arrayListOf<String>("https://video.example/moments_covers/dbd8692f-df10-47a4-9dab-ffcf5e2abeed",
            "https://images.example//1676476195665-a0f0afed-8d0f-4b3b.jpg",
            "https://images.example//1662442588398-f72449af-eb4d-45b6.jpg"
        )
        applyStarPhotos(urlList)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only resumeTime is written here, on every resume.
     */
    private val petUbtLiveInfo = LiveStats.LivePlayParams()


    /**
     * Starts the banner animation, paired with the stop in onStop, then handles the two pending
     * round trips. A login return is handled once: the flag is cleared first, and only a logged-in
     * user continues, to the feeding alert if the shared flag is set, otherwise to removal; a
     * cancelled login leaves the walkthrough where it was.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextBannerView?>(R.id.tv_subscribe_count)?.startViewAnimator()
        petUbtLiveInfo.resumeTime = System.currentTimeMillis()
        isDestoryView = false
        // The enter background is hidden whenever the enter banner is already gone, so it does not
        // remain alone on screen.
        if (requireView().findViewById<LinearLayout?>(R.id.ll_enter_live)?.visibility == View.GONE) {
            requireView().findViewById<View?>(R.id.pet_enter_bg)?.visibility = View.GONE
        }
        val blockRoomData = fetchCurrentBlockData()
        EasyBikeLog.debug("生命周期", "执行代码enterblock---${blockRoomData?.catHouseName}")
        if (isAfterLoginAction) {
            isAfterLoginAction = false
            if (accountService?.isLogin() == true) {
                EasyBikeLog.debug("land街猫", "登录成功true")
                if (SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getBooleanDefault("key_is_need_mock_video_land")) {
                    EasyBikeLog.debug("land街猫", "登录成功true---showFeedLoadingAlert")
                    showFeedLoadingAlert()
                } else {
                    hideLandFragment()
                }
            }
        }

        // The share reward text is replaced only when the router config holds a non-empty value;
        // otherwise the layout's text stays.
        if (!TextUtils.isEmpty(PetRouterConfig.getShareEarnCoin())) {
            requireView().findViewById<TextView?>(R.id.tv_share_earn_coin)
                ?.setText(PetRouterConfig.getShareEarnCoin())
        }
        firstLoadPageFinish()
        // After the subscribe activity returns, disabled notifications lead to the notification
        // alert, whose actions remove the fragment; enabled notifications remove it at once.
        if (isAfterShowSubsribeActivity) {
            isAfterShowSubsribeActivity = false
            if (!NotificationUtils.isNotificationEnabled(requireContext())) {
                showNotificationAlert()
            } else {
                hideLandFragment()
            }
        }
    }

    private var isAfterShowSubsribeActivity = false

    /**
     * Clears the shared running flag, sends the finish broadcast unless told not to, and asks the
     * recommend fragment service to remove this fragment; when that service is null nothing is
     * removed. Any exception, such as requireContext on a detached fragment, is swallowed, so the
     * running flag is cleared before anything that can throw.
     */
    fun hideLandFragment(withBroadcast:Boolean = true) {
        try {

            setLandFragmentRunning(false)
            if (withBroadcast) {
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent("com.hello.pet.landing.finish"))
            }
            LandServiceRegistry.recommendFragmentService?.removeLandFragment()
        } catch (e: Exception) {

        }
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextBannerView?>(R.id.tv_subscribe_count)?.stopViewAnimator()
    }

    /**
     * Rebuilds the avatar row from scratch: it clears the old views first, so an empty list leaves
     * the row empty, and a null list adds nothing. At most four avatars are drawn, indices 0 to 3;
     * null entries are skipped but still use up an index.
     */
    private fun applyStarPhotos(entity: List<String?>?) {
        if (context == null) return
        requireView().findViewById<View>(R.id.land_in_subscribe_layout)?.findViewById<LinearLayout>(R.id.ll_head_layout)
            ?.removeAllViews()
        if (entity?.isEmpty() == true) {
            return
        }
        // With 28 dp avatars and a 14 dp corner radius each image is a circle; every avatar after
        // the first is pulled 4 dp left, so neighbours overlap.
        val headImageWidth = DensityUtils.dpToPx(28f)
        val puddingSize = DensityUtils.dpToPx(4.0f)
        entity?.forEachIndexed { index, avatarUrl ->
            if (index > 3) return@forEachIndexed
            avatarUrl?.let { url ->
                val hellRoundImageView = RoundedImageView(context)
                val lp = LinearLayout.LayoutParams(headImageWidth, headImageWidth)
                if (index != 0) {
                    lp.leftMargin = -puddingSize
                }
                hellRoundImageView.layoutParams = lp
                // The first avatar gets a 1.5 dp border in its own colour, the rest a 1 dp border
                // in a second colour.
                if (index == 0) {
                    hellRoundImageView.borderWidth = DpUtils.dp2px(1.5f).toFloat()
                    hellRoundImageView.borderColor = Color.parseColor("#FFFFE42C")
                } else {
                    hellRoundImageView.borderWidth = DpUtils.dp2px(1f).toFloat()
                    hellRoundImageView.borderColor = Color.parseColor("#FFCCCCCC")
                }
                hellRoundImageView.cornerRadius = DpUtils.dp2px(14f).toFloat()
                // Negative Z by index keeps earlier avatars above later ones where they overlap:
                // index 0 sits at 0, index 3 at -3.
                hellRoundImageView.translationZ = (-index).toFloat()
                // An empty URL loads the default photo directly instead of requesting an empty
                // address.
                if (TextUtils.isEmpty(url)) {
                    Glide.with(
                        requireContext()
                    ).load(R.drawable.pet_live_default_photo).dontAnimate().centerCrop()
                        .placeholder(R.drawable.pet_live_default_photo)
                        .error(R.drawable.pet_live_default_photo)
                        .into(hellRoundImageView)
                } else {
                    Glide.with(requireContext()).load(url).dontAnimate().centerCrop()
                        .placeholder(R.drawable.pet_live_default_photo)
                        .error(R.drawable.pet_live_default_photo)
                        .into(hellRoundImageView)
                }
                requireView().findViewById<View>(R.id.land_in_subscribe_layout)
                    ?.findViewById<LinearLayout>(R.id.ll_head_layout)?.addView(hellRoundImageView)
            }
        }
    }

    /**
     * Undoes onViewCreated in order: unregisters the login observer, stops and releases the
     * player, restores the forbid status, leaves the land service registry and re-enables bottom
     * tab clicks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(loginObserver)
        player.stop()
        player.release()

        LandServiceRegistry.dispatchForbidStatus(true)
        LandServiceRegistry.removeLandService(this)
        HelloRouter.getService(IBottomTabService::class.java)?.notifyEvent("enableTabViewClick", HashMap())
        isDestoryView = true
        EasyBikeLog.debug("信息流", "生命周期-${this}----onDestroyView--${fetchCurrentBlockData()?.catHouseName}")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The layout that supplies every view id looked up in this class.
     */
    override fun getContentViewId(): Int {
        return R.layout.pet_land_live_fragment_layout
    }

    companion object {
        /**
         * Static across all instances: set true in onViewCreated and false only in
         * hideLandFragment.
         */
        private var isLandFragmentRunning = false
        fun setLandFragmentRunning(running: Boolean) {
            isLandFragmentRunning = running

        }

        fun setLandingShowCount(value:Int) {
            landingShowCount = value
        }

        fun getLandingShowCount() : Int {
            return landingShowCount
        }

        private var landingShowCount : Int = 0

        fun isLandFragmentRunning() = isLandFragmentRunning
        /**
         * mData is set before the fragment is attached, so onViewCreated can read onlyShowFeed
         * from the router map.
         */
        fun newInstance(routerMap: Map<String, Any?>): PetBaseBlockFragment {
            return PetLandLiveBlockFragment().apply {
                this.mData = routerMap
            }
        }
    }
}
