/*
 * Runs the streaming host's side of a live push screen. It reads ids and a source from the
 * arguments and shows the pre-live controls. The start button reports the session, runs a
 * three-second countdown and then starts pushing through PetGoHomePushLiveView. While live, it
 * updates a network badge, saves snapshots to the gallery with a short tip, and keeps a chat
 * unread dot current. It hands off to a floating window when leaving through chat, the service
 * clock button or back. With source smallWindow, it resumes push and pull straight from the
 * floating window's stored links.
 */
package com.hello.pet.livefeed.goHome.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.goHome.activity.PetGoHomePushLiveActivity
import com.hello.pet.livefeed.goHome.floatwindow.FloatWindowManagerHolder
import com.hello.pet.livefeed.goHome.utils.PetGoHomeRequestHelper
import com.hello.pet.livefeed.goHome.view.PetGoHomePushLiveView
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGetUserInfoRequest
import com.hello.pet.livefeed.repo.response.PetGetUserInfoResponse
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.alert.wukong.GoHomeLiveTipsAlert
import com.hello.pet.support.manager.ActivityStack
import com.hello.pet.support.service.goHome.IPetGoHomeChatService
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
import com.cytavel.publicbundle.utils.FileUtils2
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.ui.widget.HMUIToast
import com.luck.picture.lib.utils.DownloadFileUtils
import com.makeramen.roundedimageview.RoundedImageView
import io.rong.imkit.conversation.RongConversationActivity
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Also implements IPetGoHomeChatService, so unread counts can arrive through onChatUnReadCount as
 * well as through the one-time fetch in loadInitView.
 */
class PetGoHomePushLiveFragment : BaseFragment(), IPetGoHomeChatService {

    /**
     * Sent with the start-live report and set on the push view; passed to the floating window as
     * an empty string when null.
     */
    private var mBusinessId: String? = null

    /**
     * Used as the id for the user info request, so the name and avatar shown are the anchor's.
     */
    private var mAnchorId: String? = null
    /**
     * Target id of the private conversation that the chat button closes and reopens.
     */
    var mUserId: String? = null

    /**
     * Only the value smallWindow changes behaviour: it skips the start button and the take-photo
     * tip.
     */
    private var mSource: String? = null

    /**
     * Kept so the mask click and the three-second timer can dismiss the screenshot tip they did
     * not create.
     */
    private var mScreenShotTipView: HighlightPro? = null

    private var mTakePhotoTipView: HighlightPro? = null

    /**
     * True while the screenshot tip is showing; the take-photo button does nothing until it turns
     * false again.
     */
    private var isShowShotTips = false

    private val TAG = "PetGoHomePushLiveFragment"

    /**
     * Set only by loadPushView after a non-empty URL, and handed to the floating window by
     * goToFloatWindow.
     */
    private var mStreamLink : String? = null
    /**
     * Preference key recording that the first-time tips alert has already been shown.
     */
    private val SP_PUSH_SHOW_TIPS_DIALOG = "SP_PUSH_SHOW_TIPS_DIALOG"

    override fun getContentViewId(): Int {
        return R.layout.fragment_go_home_push_live
    }

    /**
     * Every view lookup goes through this root. If it is still null, all lookups and updates are
     * skipped without error.
     */
    private var mRootView: View? = null
    /**
     * Created on first use; the IO work for saving snapshots and fetching user info is launched in
     * this scope.
     */
    private val coroutine by lazy { AppScope() }
    private fun toast(msg: String) = HMUIToast.toast(requireContext(), msg)

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
    }

    /**
     * Order matters: getParams must fill mSource before loadInitView checks for smallWindow, and
     * clickEvent binds views that loadInitView has just configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getParams()

        loadInitView(view)

        clickEvent()

        loadImage()

        showTipsDialog()
    }

    /**
     * Shows the tips alert only once per install. The flag is written before show(), so a crash or
     * dismissal still counts as shown.
     */
    private fun showTipsDialog() {
        activity?.let {

            if (SharedPrefs.getInstance(it).getBoolean(SP_PUSH_SHOW_TIPS_DIALOG, false)) {
                return
            }

            SharedPrefs.getInstance(it).putBoolean2(SP_PUSH_SHOW_TIPS_DIALOG, true)

            GoHomeLiveTipsAlert(it, hashMapOf(Pair("source", 0)))
                .show()
        }

    }

    /**
     * Each missing argument stays null; later calls either check for that or substitute an empty
     * string.
     */
    private fun getParams() {
        mBusinessId = arguments?.getString("businessId")
        mAnchorId = arguments?.getString("anchorId")
        mUserId = arguments?.getString("userId")
        mSource = arguments?.getString("source")

        EasyBikeLog.debug(TAG, "mBusinessId:$mBusinessId, mAnchorId:$mAnchorId, mUserId:$mUserId")
    }

    /**
     * Sets the initial layout state: only the open-live controls are visible, and the countdown,
     * user info and living panels are hidden.
     */
    private fun loadInitView(view: View) {
        // Sizes the top spacer to the status bar height so content starts below it.
        mRootView?.findViewById<View>(R.id.view_top)?.layoutParams?.height = ScreenUtils.getStatusBarHeight(view.context)
        mRootView?.findViewById<View>(R.id.include_start_count_layout)?.visibility = View.GONE
        mRootView?.findViewById<View>(R.id.include_open_live_layout)?.visibility = View.VISIBLE
        mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.visibility = View.GONE
        mRootView?.findViewById<View>(R.id.include_living)?.visibility = View.GONE
        //初始化聊天消息未读数量
        UnreadCountHelper.fetchTotalUnread {
            // An empty unread string hides the dot, and any non-empty value shows it, including
            // one that reads as zero.
            val viewRedDot = mRootView?.findViewById<View>(R.id.include_living)?.findViewById<View>(R.id.view_red_dot)
            if (TextUtils.isEmpty(it)) {
                viewRedDot?.visibility = View.GONE
            } else {
                viewRedDot?.visibility = View.VISIBLE
            }
        }

        // Returning from the floating window, it skips the start flow. It pushes to the saved
        // stream link, shows the anchor info and plays the saved pull link. An empty link makes
        // the matching call a no-op.
        if (mSource == "smallWindow") {
            loadPushView(FloatWindowManagerHolder.getInstance().streamLink)
            loadUserInfoView()
            loadPull(FloatWindowManagerHolder.getInstance().pullLink)
        }


    }

    /**
     * Every button uses a 1000 ms debounce, so repeated taps within a second run the action once.
     */
    private fun clickEvent() {
        //翻转摄像头
        mRootView?.findViewById<View>(R.id.include_open_live_layout)?.findViewById<LinearLayout>(R.id.ll_flip)?.setDebouncedClickListener(1000L) {
            mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.switchCameraDirection()
        }
        //美颜
        mRootView?.findViewById<View>(R.id.include_open_live_layout)?.findViewById<LinearLayout>(R.id.ll_beauty)?.setDebouncedClickListener(1000L) {
            mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.openBeautyDialog(this)
        }
        //开始直播
        mRootView?.findViewById<View>(R.id.include_open_live_layout)?.findViewById<TextView>(R.id.tv_start_push)?.setDebouncedClickListener(1000L) {
            //上报开始主播
            PetGoHomeRequestHelper.requestLiveInfo(mBusinessId, 1, {
                // Runs only after the report succeeds. The push URL comes from the response; if it
                // is null or empty, loadPushView returns and the screen stays on the countdown
                // layout.
                startPlayCountDown {
                    loadPushView(it?.pushUrl)
                    loadUserInfoView()
                }
            }, {
                toast("开启直播失败，请重试~")
            })
        }

        //直播中翻转摄像头
        mRootView?.findViewById<View>(R.id.include_living)?.findViewById<LinearLayout>(R.id.ll_living_flip)?.setDebouncedClickListener(1000L) {
            mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.switchCameraDirection()
        }

        //我的会话
        mRootView?.findViewById<View>(R.id.include_living)?.findViewById<LinearLayout>(R.id.ll_chat)?.setDebouncedClickListener(1000L) {
            //先关闭一次主播与用户私聊界面
            for (it in ActivityStack.instance.getActivityStack()) {
                if (it is RongConversationActivity) {
                    if (it.targetId == mUserId) {
                        it.finish()
                    }
                }
            }
            // The route to the conversation runs inside the floating window callback, after the
            // push view has been released and before this activity finishes.
            goToFloatWindow(context) {
                HelloRouter.buildPathRequest(context, "/pet/conversation")
                        .putExtra("targetId", mUserId)
                        .putExtra("ConversationType", "private")
                        .putExtra("sourceFrom", "sitter")
                        .start()
            }

        }
        mRootView?.findViewById<LinearLayout>(R.id.ll_service_clock)?.setDebouncedClickListener(1000L) {
            // Same handoff as chat, but with no follow-up screen: it only moves to the floating
            // window and closes.
            goToFloatWindow(context)
        }
        //拍照
        mRootView?.findViewById<ImageView>(R.id.iv_take_photo)?.setDebouncedClickListener(1000L) {
            // Snapshots are blocked while the screenshot tip is up. The result comes back
            // asynchronously through setSnapShotComplete, which is registered in loadPushView.
            if (!isShowShotTips) {
                mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.getLivePusher()?.snapshot()
            }
        }
    }

    /**
     * 关闭直播界面，跳转到直播悬浮窗页面
     */
    private fun goToFloatWindow(context: Context?, callback: (() -> Unit)? = null) {
        // Does nothing when the host is not PetGoHomePushLiveActivity. In that case the callback
        // never runs and the activity stays open.
        if (context is PetGoHomePushLiveActivity) {
            // Null ids and a missing pull URL are sent as empty strings. The completion block
            // releases the push view, runs the caller's callback and then finishes the activity,
            // in that order.
            context.startFloatWindow(mStreamLink, hashMapOf(
                    Pair("businessId", mBusinessId ?: ""),
                    Pair("anchorId", mAnchorId ?: ""),
                    Pair("userId", mUserId ?: ""),
                    Pair("KEY_PULL_LINK", mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.pullUrl
                            ?: ""),
            )) {
                mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.onRelease()
                callback?.invoke()
                context.finish()
            }
        }
    }

    /**
     * An empty URL only logs and returns, leaving the layout and mStreamLink unchanged. Otherwise
     * it switches to the living panel and starts pushing. It also registers the network listener
     * and snapshot listener again on each call.
     */
    fun loadPushView(streamUrl: String?) {
        if (TextUtils.isEmpty(streamUrl)) {
            EasyBikeLog.verbose(TAG, "主播推流 streamUrl is null")
            return
        }
        mStreamLink = streamUrl
        mRootView?.findViewById<View>(R.id.include_open_live_layout)?.visibility = View.GONE
        mRootView?.findViewById<View>(R.id.include_start_count_layout)?.visibility = View.GONE
        mRootView?.findViewById<View>(R.id.include_living)?.visibility = View.VISIBLE
        mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.setBusinessId(mBusinessId)
        // Calling startPush after setBusinessId means the view already has the id when pushing
        // begins.
        mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.startPush(streamUrl
                ?: "")
        //网络状态变化
        mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.setNetworkStatusChangeListener { dataType, params ->
            if (dataType == "network_user_live_state") {
                onNetworkStateChange(params)
            }
        }

        //截图监听
        mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.setSnapShotComplete {
            saveBitmapToGallery(it)
        }

        // The take-photo tip appears only on a fresh start, not when resuming from the floating
        // window.
        if (mSource != "smallWindow") {
            takePhotoTips(getContext(), "拍摄服务照片")
        }
    }

    /**
     * Plays the pull stream on the same push view; it is used only in the smallWindow resume path.
     */
    private fun loadPull(streamUrl: String?) {
        if (TextUtils.isEmpty(streamUrl)) {
            EasyBikeLog.verbose(TAG, "主播 拉流 streamUrl is null")
            return
        }
        mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.startLivePlay(streamUrl
                ?: "")
    }

    /**
     * 保存bitmap
     */
    private fun saveBitmapToGallery(bitmap: Bitmap?) {
        // Returns early for a null bitmap or a destroyed context, so no file is written in either
        // case.
        if (bitmap == null) {
            return
        }
        if (ActivityUtils.isDestroyed(context)) {
            return
        }
        // A fixed file name inside the external cache folder, so each snapshot overwrites the last
        // temporary file before it is copied out.
        val picturePath = "${getContext()?.externalCacheDir}/pet_msg_dialog_save_media"
        coroutine.launch(Dispatchers.IO) {
            // Writing runs on IO, and the gallery copy and UI updates run on Main. A null path
            // from saveBitmap skips the gallery step and shows no tip.
            var imgPath = ActivityUtils.saveBitmap(bitmap, picturePath, "pet_take_photo.jpg")
            launch(Dispatchers.Main) {
                imgPath?.let {
                    DownloadFileUtils.saveLocalFile(getContext(), it, "image/jpeg") {
                        // The temporary cache file is deleted only after the gallery copy reports
                        // back. A failed delete is ignored, so the tip and thumbnail still appear.
                        try {
                            FileUtils2.deleteFile(File(imgPath))
                        } catch (e: Exception) {
                            //do nothing
                        }
                        screenShotTips(getContext(), "已截屏并保存在相册")
                        // Shows the same bitmap as a thumbnail, without reading back the saved
                        // file.
                        mRootView?.findViewById<RoundedImageView>(R.id.iv_screen_shot)?.setImageBitmap(bitmap)
                    }
                }
            }

        }
    }


    /**
     * Shows the user info panel only after a successful fetch, and only while the context is still
     * alive. A failed fetch leaves the panel hidden.
     */
    fun loadUserInfoView() {
        getUserInfo({
            if (ActivityUtils.isDestroyed(context)) {
                return@getUserInfo
            }
            mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.visibility = View.VISIBLE
            // A null response passes a null URL to Glide and shows an empty nickname.
            mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.findViewById<RoundedImageView>(R.id.riv_avatar)?.let { avatarView ->
                Glide.with(avatarView.context).load(it?.portraitUri).dontAnimate().into(avatarView)
            }
            mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.findViewById<TextView>(R.id.tv_nick_name)?.text = it?.name
                    ?: ""

        }) {

        }
    }


    /**
     * 网络状态(连接状态)
     */
    private fun onNetworkStateChange(params: HashMap<String, Any>) {
        // Only codes 1101 and 1122 change anything. 1101 sets the poor-network text, icon and a
        // toast, 1122 sets the normal-network text and icon, and any other code is ignored.
        when (params["code"]) {
            1101 -> {
                mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.findViewById<TextView>(R.id.tv_net_status)?.text = "网络较差"
                mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.findViewById<ImageView>(R.id.iv_net_status)?.setImageResource(R.drawable.pet_block_user_live_network_poor)
                toast("当前网络情况较差，建议切换到更好的网络哦～")
            }
            1122 -> {
                mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.findViewById<TextView>(R.id.tv_net_status)?.text = "网络良好"
                mRootView?.findViewById<View>(R.id.include_push_user_info_layout)?.findViewById<ImageView>(R.id.iv_net_status)?.setImageResource(R.drawable.pet_block_user_live_network_normal)
            }
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo(success: (PetGetUserInfoResponse?) -> Unit, error: () -> Unit) {
        // Builds and awaits the request on IO, then switches to Main to call success with the
        // response data or to call error.
        coroutine.launch(Dispatchers.IO) {
            val request = PetGetUserInfoRequest()
            // userId is set only while the fragment has a context. When detached, the request goes
            // out with its default userId.
            context?.let {
                request.userId = mAnchorId
            }

            val responseV2 = PetLiveFeedServiceProvider.getService().getUserInfo(request).awaitHiResponse()

            launch(Dispatchers.Main) {
                if (responseV2.isSuccess) {
                    success(responseV2.data)
                } else {
                    error()
                }
            }
        }

    }

    /**
     * 直播开播倒计时
     */

    fun startPlayCountDown(onCountDownEnd:()-> Unit) {
        // Animates from 0 to 1 over 1000 ms, repeated twice, so three runs take about three
        // seconds before onCountDownEnd.
        val valueAnimator = ValueAnimator.ofFloat(0F, 1F)

        valueAnimator.duration = 1000L
        valueAnimator.repeatCount = 2
        valueAnimator.repeatMode = ValueAnimator.RESTART

        // Starts at 3 and drops by one on each repeat. The label therefore reads 2 after one
        // second and 1 after two; the initial 3 comes from the layout.
        var count = 3

        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            // When the countdown starts, the countdown layout appears and the open-live controls
            // become INVISIBLE rather than GONE, so they keep their space.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                mRootView?.findViewById<View>(R.id.include_start_count_layout)?.visibility = View.VISIBLE
                mRootView?.findViewById<View>(R.id.include_open_live_layout)?.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animator?) {
                count -= 1
                mRootView?.findViewById<TextView>(R.id.tv_count)?.text = count.toString()
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                // Removing the listeners here detaches this adapter when the animation is
                // cancelled.
                valueAnimator.removeAllListeners()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The callback runs before the listeners are removed. A callback that changes the
                // layout, such as loadPushView, sees the countdown still on screen until it hides
                // it.
                onCountDownEnd.invoke()

                valueAnimator.removeAllListeners()
            }

        })

        valueAnimator.start()
    }

    /**
     * Loads the five control icons from remote image URLs into their ImageViews. Any view missing
     * from the layout is skipped.
     */
    private fun loadImage() {
        mRootView?.findViewById<ImageView>(R.id.iv_flip)?.let {
            Glide.with(it.context).load("https://m.example/resource/gallery/104/L604lj1N_taichi_image.png").into(it)
        }
        mRootView?.findViewById<ImageView>(R.id.iv_beauty)?.let {
            Glide.with(it.context).load("https://m.example/resource/gallery/104/Uoj43Bwo_taichi_image.png").into(it)
        }
        mRootView?.findViewById<ImageView>(R.id.iv_living_flip)?.let {
            Glide.with(it.context).load("https://m.example/resource/gallery/104/mZCIiSL-_taichi_image.png").into(it)
        }
        mRootView?.findViewById<ImageView>(R.id.iv_service_clock)?.let {
            Glide.with(it.context).load("https://m.example/resource/gallery/104/nKl3wW1E_taichi_image.png").into(it)
        }
        mRootView?.findViewById<ImageView>(R.id.iv_living_chat)?.let {
            Glide.with(it.context).load("https://m.example/resource/gallery/104/EqzylolJ_taichi_image.png").into(it)
        }
    }

    /**
     * 拍照提示
     */
    private fun takePhotoTips(context: Context?, text: String) {
        // Returns early if the context is destroyed or null, because inflating the tip and calling
        // requireActivity need a live host.
        if (ActivityUtils.isDestroyed(context)) {
            return
        }
        context ?: return
        val screenWidth = (ScreenUtils.getScreenWidth(context)) / 2
        val rootView = LayoutInflater.from(context).inflate(R.layout.pet_go_home_push_tips_view, null, false)
        rootView.findViewById<TextView>(R.id.tv_tips_text).text = text
        var highLightPro: HighlightPro? = HighlightPro.with(requireActivity())
                .setHighlightParameter {
                    HighlightParameter.Builder()
                            .setHighlightViewId(R.id.include_living)
                            .setTipsView(rootView)
                            .setConstraints(Constraints.BottomToTopOfHighlight.plus(Constraints.StartToStartOfHighlight))
                            .setMarginOffset(MarginOffset(screenWidth - DensityUtils.dp(20), 0, 0, DensityUtils.dpToPx(-5.5)))
                            .build()
                }
                .enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback({ maskViewClickEvent ->
                    mTakePhotoTipView?.dismiss()
                }, true)
                .setOnDismissCallback {
                }
        mTakePhotoTipView = highLightPro
        highLightPro?.show()
    }

    /**
     * 截屏提示
     */
    fun screenShotTips(context: Context?, text: String) {
        if (ActivityUtils.isDestroyed(context)) {
            return
        }
        context ?: return
        val rootView = LayoutInflater.from(context).inflate(R.layout.pet_go_home_push_tips_view, null, false)
        rootView.findViewById<TextView>(R.id.tv_tips_text).text = text
        val highLightPro: HighlightPro? = HighlightPro.with(requireActivity())
                .setHighlightParameter {
                    HighlightParameter.Builder()
                            .setHighlightViewId(R.id.include_living)
                            .setTipsView(rootView)
                            .setConstraints(Constraints.BottomToTopOfHighlight.plus(Constraints.StartToStartOfHighlight))
                            .setMarginOffset(MarginOffset(DensityUtils.dp(8), 0, 0, DensityUtils.dp(15)))
                            .build()
                }
                .enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback({ maskViewClickEvent ->
                    isShowShotTips = false
                    mScreenShotTipView?.dismiss()

                }, false)
                .setOnDismissCallback {
                }
        mScreenShotTipView = highLightPro
        isShowShotTips = true
        highLightPro?.show()

        ///查看3秒
        Handler(Looper.getMainLooper()).postDelayed({
            isShowShotTips = false
            mScreenShotTipView?.dismiss()
        }, 3000L)
    }

    /**
     * While the pusher reports isPushing() == 1, it hands off to the floating window with an empty
     * callback. It returns true in both branches, so back is always consumed here.
     */
    fun onFragmentBackPressed(): Boolean{
        return if(mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.getLivePusher()?.isPushing()  == 1){
            goToFloatWindow(context){

            }
           true
        }else{
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the push view when the fragment is destroyed. This can also happen after
        // goToFloatWindow has already released it.
        mRootView?.findViewById<PetGoHomePushLiveView>(R.id.go_home_push_live_view)?.onRelease()
    }

    /**
     * Zero or a negative count hides the red dot, and any positive count shows it.
     */
    override fun onChatUnReadCount(unReadCount: Int) {
        val viewRedDot = mRootView?.findViewById<View>(R.id.include_living)?.findViewById<View>(R.id.view_red_dot)
        if (unReadCount > 0) {
            viewRedDot?.visibility = View.VISIBLE
        } else {
            viewRedDot?.visibility = View.GONE
        }
    }
}
