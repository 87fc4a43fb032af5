/*
 * Shows a live video stream for a home-visit session and can push the user's microphone audio
 * back. It also offers controls to close, shrink to a floating window, open a chat, or toggle the
 * mic. onViewCreated runs setup in a fixed order: read arguments, request stream info, load the
 * user card, the unread dot, the icons, the click handlers and the one-time tips.
 * GoHomeState.pullWindowShown is shared with other screens. It decides which mic icon shows and
 * whether the sound meter starts on load, and the mic toggle and close button rewrite it. Sound
 * meter readings drive a pulsing background behind the mic, which is hidden after a one-second
 * delay. onDestroy releases the player, stops the meter and cancels the animations.
 */
package com.hello.pet.livefeed.goHome.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.goHome.GoHomeState
import com.hello.pet.livefeed.goHome.activity.PetGoHomePullLiveActivity
import com.hello.pet.livefeed.goHome.utils.PetGoHomeRequestHelper
import com.hello.pet.livefeed.goHome.utils.SoundLevelMeter
import com.hello.pet.livefeed.goHome.view.PetGoHomePullLiveView
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGetUserInfoRequest
import com.hello.pet.livefeed.repo.request.PetGoHomeLivePullRequest
import com.hello.pet.livefeed.repo.response.PetGetUserInfoResponse
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.alert.wukong.GoHomeLiveTipsAlert
import com.hello.pet.support.manager.ActivityStack
import com.hello.pet.support.service.goHome.IPetGoHomeChatService
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.UnreadCountHelper
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.ui.widget.HMUIToast
import com.makeramen.roundedimageview.RoundedImageView

import io.rong.imkit.conversation.RongConversationActivity

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PetGoHomePullLiveFragment : BaseFragment(), IPetGoHomeChatService {

    /**
     * Preference key for the first-time tips alert; showTipsDialog sets it to true before showing,
     * so the alert appears at most once per stored preferences.
     */
    private val SP_PULL_SHOW_TIPS_DIALOG = "SP_PULL_SHOW_TIPS_DIALOG"
    private val TAG = "PetGoHomePullLiveFragment"
    /**
     * Chat target id from arguments; used to close an already open conversation with the same
     * target, to open a new one, and as an extra for the float window.
     */
    private var mUserId: String? = null
    private var mSource: String? = null
    /**
     * Sent as the user id of the user-info request and passed on to the float window.
     */
    private var mAnchorId: String? = null
    /**
     * Read from arguments; sent with the live-info request, with every socket message and as a
     * float window extra.
     */
    private var businessId: String? = null
    /**
     * Kept from the live-info response so the mic toggle can restart pushing and the float window
     * receives it as KEY_PUSH_LINK.
     */
    private var mPushUrl: String? = null
    /**
     * Set from the live-info response and sent with every socket message; it is null until that
     * response arrives.
     */
    private var mStreamId: String? = null
    /**
     * Mic icon shown while not pushing; openMicUrl is the icon while pushing and is also
     * preloaded.
     */
    private var noOpenMicUrl =
        "https://static.example/resource/gallery/104/UHcgR1uc_taichi_image.png"
    private var openMicUrl = "https://static.example/resource/gallery/104/xfmc1vip_taichi_image.png"
    /**
     * Lets startAnimation build and start the pulse only once while it runs; onAnimationEnd clears
     * it.
     */
    private var isAnimationRunning: Boolean = false
    private var mOpenMicTipView: HighlightPro? = null
    /**
     * True while a delayed hide from cancelSoundAnimation is pending, so repeated quiet readings
     * schedule only one hide.
     */
    private var isPostDelaying =false

    private var mSoundMeter: SoundLevelMeter? = null
    private var mScaleAnimation: ScaleAnimation? = null
    private var mFadeAnimation: AlphaAnimation? = null
    private var mMicAnimation: AnimationSet? = null


    override fun getContentViewId(): Int {
        return R.layout.fragment_go_home_pull_live
    }

    private var mRootView: View? = null
    /**
     * Created on first use; getUserInfo and getPullInfo launch their coroutines in it.
     */
    private val coroutine by lazy { AppScope() }
    /**
     * Uses requireContext, so calling it while detached throws.
     */
    private fun toast(msg: String) = HMUIToast.toast(requireContext(), msg)

    /**
     * Every later view lookup goes through this root with safe calls, so a null root turns them
     * into no-ops.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
    }


    /**
     * initParams must run first: loadView's requests read businessId and mAnchorId, and loadImage
     * may start the sound meter that initParams creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParams()
        loadView(view)
        loadImage()
        listenerEvent()
        showTipsDialog()
        openMicTips(context)
    }

    /**
     * A new sound meter is made on each view creation; missing arguments leave the fields null.
     */
    private fun initParams() {
        mSoundMeter = SoundLevelMeter()
        businessId = arguments?.getString("businessId")
        mAnchorId = arguments?.getString("anchorId")
        mUserId = arguments?.getString("userId")
        mSource = arguments?.getString("source")
    }

    /**
     * Paired with the page-out event in onPause, so each visible period is tracked as one page
     * view.
     */
    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(PetPageEvent("miaowa_mp_pet_sitter_live"), HashMap<String, String>())
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_mp_pet_sitter_live"), HashMap<String, String>())
    }

    /**
     * Stretches the status view to full screen height, then starts three asynchronous loads whose
     * callbacks update their own views in whatever order they return.
     */
    private fun loadView(view: View) {
        val layoutParams = mRootView?.findViewById<View>(R.id.pull_view_status)?.layoutParams
        layoutParams?.height = ScreenUtils.getScreenHeight(view.context)

        PetGoHomeRequestHelper.requestLiveInfo(
            businessId,
            2,
            { response ->
                mRootView?.findViewById<PetGoHomePullLiveView>(
                    R.id.go_home_pull_live_view
                )
                    ?.startPlayLive(response?.pullUrl)

                // Stored before sendSocketMessage below, so that message already carries the new
                // stream id.
                mPushUrl = response?.pushUrl
                mStreamId = response?.streamId

                mRootView?.findViewById<PetGoHomePullLiveView>(R.id.go_home_pull_live_view)
                    ?.startPush(response?.pushUrl)

                PetGoHomeRequestHelper.sendSocketMessage(
                    1, businessId, mStreamId
                )
            },
            {
                toast("获取直播地址失败")
            }
        )
        // User card for the anchor; the error callback does nothing, so the card just stays in its
        // layout default.
        getUserInfo(
            { response ->

                if (ActivityUtils.isDestroyed(context)) return@getUserInfo

                mRootView?.findViewById<View>(R.id.include_pull_user_info_layout)?.visibility =
                    View.VISIBLE
                // Null portrait and name become empty strings; the network icon is hidden and a
                // fixed label replaces the status text.
                Glide.with(view.context)
                    .load(response?.portraitUri ?: "")
                    .into(mRootView?.findViewById<View>(R.id.include_pull_user_info_layout)
                        ?.findViewById<RoundedImageView>(R.id.riv_avatar)!!)
                mRootView?.findViewById<View>(R.id.include_pull_user_info_layout)
                    ?.findViewById<TextView>(R.id.tv_nick_name)?.text = response?.name ?: ""
                mRootView?.findViewById<View>(R.id.include_pull_user_info_layout)
                    ?.findViewById<ImageView>(R.id.iv_net_status)?.visibility = View.GONE
                mRootView?.findViewById<View>(R.id.include_pull_user_info_layout)
                    ?.findViewById<TextView>(R.id.tv_net_status)?.text = "宠爱到家服务直播"
            },
            {}
        )

        // Shows the red dot when the unread result is non-null and non-empty; onChatUnReadCount
        // later updates the same dot from a count.
        UnreadCountHelper.fetchTotalUnread {
            if (it.isNullOrEmpty()) {
                mRootView?.findViewById<View>(R.id.view_pull_red_dot)?.visibility = View.GONE
            } else {
                mRootView?.findViewById<View>(R.id.view_pull_red_dot)?.visibility = View.VISIBLE
            }
        }

        // Exposure events for the voice and chat buttons, logged once per view creation.
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_mp_pet_sitter_live",
            "miaowa_mp_pet_sitter_live_voice"), HashMap<String, String>())
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_mp_pet_sitter_live",
            "miaowa_mp_pet_sitter_live_chat"), HashMap<String, String>())
    }

    /**
     * The flag is written before show is called, so the alert is not retried on later visits.
     */
    private fun showTipsDialog() {
        activity?.let {
            if (!SharedPrefs.getInstance(it).getBoolean(SP_PULL_SHOW_TIPS_DIALOG, false)) {
                SharedPrefs.getInstance(it).putBoolean2(SP_PULL_SHOW_TIPS_DIALOG, true)
                GoHomeLiveTipsAlert(
                    it, hashMapOf<String, Any>("source" to 1)
                ).show()
            }
        }
    }

    /**
     * Loads fixed icons, then chooses the mic icon from GoHomeState.pullWindowShown; when it is
     * true the sound meter also starts. openMicUrl is preloaded so the switch to it on toggle can
     * come from Glide's cache.
     */
    private fun loadImage() {
        mRootView?.findViewById<ImageView>(R.id.iv_small_view)
            ?.let {
                Glide.with(it.context)
                    .load("https://static.example/resource/gallery/104/h8090ynE_taichi_image.png")
                    .into(it)
            }
        mRootView?.findViewById<ImageView>(R.id.iv_chat)?.let {
            Glide.with(it.context)
                .load("https://static.example/resource/gallery/104/6cPxGW4h_taichi_image.png")
                .into(it)
        }
        mRootView?.findViewById<ImageView>(R.id.iv_close_pull)
            ?.let {
                Glide.with(it.context)
                    .load("https://static.example/resource/gallery/104/zK0Xqy3N_taichi_image.png")
                    .into(it)
            }

        if (GoHomeState.pullWindowShown) {
            mRootView?.findViewById<ImageView>(R.id.iv_open_mic)?.let {
                Glide.with(it.context).load(openMicUrl).into(it)
            }
            mSoundMeter?.start()
        } else {
            mRootView?.findViewById<ImageView>(R.id.iv_open_mic)?.let {
                Glide.with(it.context).load(noOpenMicUrl).into(it)
            }
        }
        context?.let {
            Glide.with(it)
                .load(openMicUrl)
                .preload()
        }
    }

    /**
     * Each button is debounced to 1000 ms, so a quick double tap runs its action once.
     */
    private fun listenerEvent() {
        // Close sends socket message 2 with the current ids and clears the shared flag, so the
        // next open shows the mic off, then finishes the activity.
        mRootView?.findViewById<ImageView>(R.id.iv_close_pull)?.setDebouncedClickListener(intervalMillis = 1000) {
            PetGoHomeRequestHelper.sendSocketMessage(
                2, businessId, mStreamId
            )
            GoHomeState.pullWindowShown = false
            activity?.finish()
        }
        mRootView?.findViewById<ImageView>(R.id.iv_small_view)?.setDebouncedClickListener(intervalMillis = 1000) {
            goToFloatWindow(context)
        }
        // The float window is started first; in its callback any open conversation activity for
        // mUserId is finished so routing does not stack a second one. The click is tracked at
        // once, not after the callback.
        mRootView?.findViewById<ImageView>(R.id.iv_chat)?.setDebouncedClickListener(intervalMillis = 1000) {
            goToFloatWindow(context){
                ActivityStack.instance.getActivityStack().forEach {
                    if (it is RongConversationActivity&&it.targetId==mUserId){
                        it.finish()
                    }
                }
                HelloRouter.buildPathRequest(context, "/pet/conversation")
                    .putExtra("targetId", mUserId)
                    .putExtra("ConversationType", "private")
                    .putExtra("sourceFrom", "sitter")
                    .start()
            }
            PetUbt.trackClickHash(PetClickEvent("miaowa_mp_pet_sitter_live_chat", "miaowa_mp_pet_sitter_live"), HashMap<String, String>())
        }
        // The view's isPushing decides the branch, not the flag; each branch updates the flag,
        // icon, push state, socket message and meter together so they stay in step.
        mRootView?.findViewById<ImageView>(R.id.iv_open_mic)
            ?.setDebouncedClickListener(intervalMillis = 1000) {
                //关闭
                if (mRootView?.findViewById<PetGoHomePullLiveView>(R.id.go_home_pull_live_view)?.isPushing() == true) {
                    GoHomeState.pullWindowShown = false
                    mRootView?.findViewById<ImageView>(R.id.iv_open_mic)?.let {
                        Glide.with(it.context).load(noOpenMicUrl).into(it)
                    }
                    mRootView?.findViewById<PetGoHomePullLiveView>(R.id.go_home_pull_live_view)
                        ?.stopPush()
                    PetGoHomeRequestHelper.sendSocketMessage(
                        4, businessId, mStreamId
                    )
                    mSoundMeter?.stop()
                } else {//打开
                    GoHomeState.pullWindowShown = true
                    mRootView?.findViewById<ImageView>(R.id.iv_open_mic)?.let {
                        Glide.with(it.context).load(openMicUrl).into(it)
                    }
                    mRootView?.findViewById<PetGoHomePullLiveView>(R.id.go_home_pull_live_view)
                        ?.startPush(mPushUrl)
                    PetGoHomeRequestHelper.sendSocketMessage(
                        3, businessId, mStreamId
                    )
                    mSoundMeter?.start()
                }
                PetUbt.trackClickHash(PetClickEvent("miaowa_mp_pet_sitter_live_voice", "miaowa_mp_pet_sitter_live"), HashMap<String, String>())
            }

        // Readings above the meter's thresholdDb show the background and start the pulse, which
        // does nothing if it is already running; other readings schedule a hide. With a threshold
        // of -40, a reading of -35 pulses and -50 starts the one-second hide.
        mSoundMeter?.listener = {
            EasyBikeLog.debug(TAG, "sound: $it")
            if (it > mSoundMeter?.thresholdDb ?: -40.0) {
                mRootView?.findViewById<View>(R.id.view_mic_bg)?.visibility = View.VISIBLE
                startAnimation()
            } else {
                cancelSoundAnimation()
            }
        }

    }


    /**
     * Exits when the activity is gone or the open_mic_tips preference reads true; after showing,
     * it writes true so later calls exit early.
     */
    private fun openMicTips(context: Context?) {
        if (ActivityUtils.isDestroyed(context)) return
        if (SharedPrefs.getInstance(context).getBoolean("open_mic_tips", true)) return
        if (context != null) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.pet_go_home_pull_open_mic_tips_view, null, false)
            // A quarter of the screen width: at 1080 px it is 270, so the first offset is -270 px
            // plus 21 dp and the last is 5 dp.
            val marginOffset = ScreenUtils.getScreenWidth(context) / 4
            // The tip's bottom sits on the mic icon's top with matching start edges; no highlight
            // is drawn, back presses pass through and a tap on the mask dismisses it.
            mOpenMicTipView = HighlightPro.with(requireActivity()).setHighlightParameter {
                HighlightParameter.Builder().setHighlightViewId(R.id.iv_open_mic).setTipsView(view)
                    .setConstraints(
                        Constraints.BottomToTopOfHighlight.plus(Constraints.StartToStartOfHighlight)
                    ).setMarginOffset(
                        MarginOffset(
                            -marginOffset + DensityUtils.dpToPx(21), 0, 0, DensityUtils.dpToPx(5)
                        )
                    ).build()
            }.enableHighlight(false).interceptBackPressed(false)
                .setOnMaskViewClickCallback({
                    mOpenMicTipView?.dismiss()
                }, true).setOnDismissCallback {
                }
            mOpenMicTipView?.show()
            SharedPrefs.getInstance(context).putBoolean2("open_mic_tips", true)
        }
    }

    /**
     * Does nothing if the background is already hidden or a hide is pending. Otherwise the hide
     * runs one second after the first quiet reading, even if sound resumes in between; the next
     * loud reading then shows it again.
     */
    private fun cancelSoundAnimation(){
        if (mRootView?.findViewById<View>(R.id.view_mic_bg)?.visibility==View.GONE) return
        if (isPostDelaying) return
        isPostDelaying = true
        Handler(Looper.getMainLooper()).postDelayed({
            if (ActivityUtils.isDestroyed(context)) return@postDelayed
            isPostDelaying = false
            mRootView?.findViewById<View>(R.id.view_mic_bg)?.visibility = View.GONE
            cancelAnimation()
        }, 1000)
    }
    /**
     * Builds a one-second pulse that scales 1x to 2x around the centre while fading from 1 to 0,
     * repeating without end until cancelAnimation. AnimationSet(true) makes both parts share one
     * interpolator.
     */
    private fun startAnimation(){
        if (isAnimationRunning) return
        isAnimationRunning = true
        mScaleAnimation =
            ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        mScaleAnimation?.duration = 1000
        mScaleAnimation?.repeatCount = Animation.INFINITE
        mScaleAnimation?.fillAfter = true

        mFadeAnimation = AlphaAnimation(1f, 0f)
        mFadeAnimation?.duration = 1000
        mFadeAnimation?.repeatCount = Animation.INFINITE
        mFadeAnimation?.fillAfter = true


        mMicAnimation = AnimationSet(true)
        mMicAnimation?.addAnimation(mScaleAnimation)
        mMicAnimation?.addAnimation(mFadeAnimation)

        mMicAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                isAnimationRunning = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                isAnimationRunning = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        mRootView?.findViewById<View>(R.id.view_mic_bg)?.startAnimation(mMicAnimation)
    }

    /**
     * Cancelling ends the set, and its onAnimationEnd clears isAnimationRunning so the next loud
     * reading can start a new pulse.
     */
    private fun cancelAnimation() {
        mScaleAnimation?.cancel()
        mFadeAnimation?.cancel()
        mMicAnimation?.cancel()
    }

    /**
     * Acts only when the host is PetGoHomePullLiveActivity; otherwise nothing happens and callback
     * is not run. Null ids are sent as empty strings. When the float window has started, the
     * player is released and callback runs before finish, while the activity is still usable for
     * routing.
     */
    private fun goToFloatWindow(context: Context?,callback:(()->Unit)?=null) {
        if (context is PetGoHomePullLiveActivity) {
            context.startFloatWindow(mRootView?.findViewById<PetGoHomePullLiveView>(
                R.id.go_home_pull_live_view
            )?.streamLink, hashMapOf<String, String>().apply {
                put("businessId", businessId ?: "")
                put("anchorId", mAnchorId ?: "")
                put("userId", mUserId ?: "")
                put("KEY_PUSH_LINK", mPushUrl ?: "")
            }) {
                mRootView?.findViewById<PetGoHomePullLiveView>(R.id.go_home_pull_live_view)
                    ?.onRelease()
                callback?.invoke()
                context.finish()
            }
        }
    }

    /**
     * Always consumes back, so pressing back moves the stream into the float window instead of
     * closing it.
     */
    fun onFragmentBackPressed(): Boolean {
        goToFloatWindow(context){}
        return true
    }


    /**
     * Requests the pull URL on the IO dispatcher and reports on Main; success may receive a null
     * url.
     */
    private fun getPullInfo(success: (String?) -> Unit, error: () -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            var pullUrlCall = PetLiveFeedServiceProvider.getService().fetchGoHomeLivePull(PetGoHomeLivePullRequest().apply {
                this.businessId = this@PetGoHomePullLiveFragment.businessId
            })
            val pullInfoResult = pullUrlCall.awaitHiResponse()
            launch(Dispatchers.Main) {
                if (pullInfoResult.isSuccess) {
                    success(pullInfoResult.data?.url)
                } else {
                    error()
                }
            }
        }

    }

    /**
     * Same IO-then-Main pattern as getPullInfo, sending mAnchorId as the user id.
     */
    private fun getUserInfo(
        success: (PetGetUserInfoResponse?) -> Unit, error: () -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {
            var call = PetLiveFeedServiceProvider.getService().getUserInfo(PetGetUserInfoRequest().apply {
                if (context!=null)userId = mAnchorId
            })
            val pullInfoResult = call.awaitHiResponse()
            launch(Dispatchers.Main) {
                if (pullInfoResult.isSuccess) {
                    success(pullInfoResult.data)
                } else {
                    error()
                }
            }
        }
    }


    /**
     * Releases the player, stops the meter and cancels animations before the base class tears the
     * fragment down.
     */
    override fun onDestroy() {
        mRootView?.findViewById<PetGoHomePullLiveView>(R.id.go_home_pull_live_view)?.onRelease()
        mSoundMeter?.stop()
        cancelAnimation()
        super.onDestroy()
    }

    /**
     * Chat service callback: a positive count shows the red dot, zero or less hides it.
     */
    override fun onChatUnReadCount(count: Int) {

        if (count > 0) mRootView?.findViewById<View>(R.id.view_pull_red_dot)?.visibility = View.VISIBLE
        else mRootView?.findViewById<View>(R.id.view_pull_red_dot)?.visibility = View.GONE
    }
}
