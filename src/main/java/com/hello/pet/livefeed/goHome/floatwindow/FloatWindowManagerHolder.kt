/*
 * A lazily made single instance owns at most one push window and one pull window, each with its
 * own pusher or player. Creating a window first removes the old one of its kind. The new view is
 * then added as an overlay at the bottom end. A tap removes the window and opens the matching live
 * page in a new task. streamLink and pullLink outlive the push window, and they change only when a
 * new push window is made or endPushLive runs.
 */
package com.hello.pet.livefeed.goHome.floatwindow

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.hello.pet.livefeed.goHome.GoHomeState
import com.hello.pet.livefeed.goHome.activity.PetGoHomePullLiveActivity
import com.hello.pet.livefeed.goHome.activity.PetGoHomePushLiveActivity
import com.hello.pet.support.service.goHome.IPetGoHomePushLiveService
import com.hello.pet.support.utils.DensityUtils
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 到家直播小窗：直播页退到小窗后，推流（宠物师）或拉流（家长）在悬浮窗里继续；点击小窗回到直播页
 * （source=smallWindow），直播页从这里取回推流和拉流地址。
 */
class FloatWindowManagerHolder : IPetGoHomePushLiveService {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so every caller gets the same holder.
         */
        private val holder by lazy { FloatWindowManagerHolder() }

        @JvmStatic
        fun getInstance(): FloatWindowManagerHolder = holder
    }

    /** The sitter's push link, kept for the push page's return. */
    var streamLink: String? = null
        private set

    /** The parent's stream that the sitter's page mixes in, kept for the push page's return. */
    var pullLink: String? = null
        private set

    /**
     * Each window field is non-null exactly while its view is attached, and the two isShow checks
     * read only this.
     */
    private var pushWindow: View? = null
    private var pushWindowPusher: V2TXLivePusher? = null
    private var pullWindow: View? = null
    private var pullWindowPlayer: PetLiveVideoPlayer? = null
    private var pullWindowPusher: V2TXLivePusher? = null

    /** 宠物师端：小窗里继续推流 */
    fun createPushFloatWindow(context: Context, liveId: String?, params: HashMap<String, String>?) {
        // Removing first keeps at most one push window, and its pusher, alive.
        removePushFloatWindow()
        streamLink = liveId
        pullLink = params?.get(GoHomeState.PULL_LINK_KEY)
        // The application context lets the window and pusher outlive the activity that opened
        // them.
        val appContext = context.applicationContext
        val view = TXCloudVideoView(appContext)
        // The pusher runs in RTC mode with the rear camera, since startCamera(false) does not
        // select the front one. It only pushes when liveId is non-null and otherwise just shows
        // the camera.
        pushWindowPusher = V2TXLivePusherImpl(appContext, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC).apply {
            setRenderView(view)
            startCamera(false)
            startMicrophone()
            liveId?.let { startPush(it) }
        }
        pushWindow = view
        // The window is removed before the page opens, so the page can take over the camera and
        // the push.
        showWindow(appContext, view) {
            removePushFloatWindow()
            openPage(appContext, PetGoHomePushLiveActivity::class.java, params)
        }
    }

    /** 家长端：小窗里继续拉流，开着麦时继续推麦克风 */
    fun createPullFloatWindow(context: Context, liveId: String?, params: HashMap<String, String>?) {
        removePullFloatWindow()
        val appContext = context.applicationContext
        val view = PetLiveVideoView(appContext)
        pullWindowPlayer = PetLiveVideoPlayer(appContext).apply {
            setRenderView(view)
            startPlayback(liveId, 1)
        }
        val pushLink = params?.get(GoHomeState.PUSH_LINK_KEY)
        // The microphone is pushed only when GoHomeState.pullWindowShown holds and a push link is
        // given. This pusher has no camera or render view.
        if (GoHomeState.pullWindowShown && !pushLink.isNullOrEmpty()) {
            pullWindowPusher = V2TXLivePusherImpl(appContext, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC).apply {
                startMicrophone()
                startPush(pushLink)
            }
        }
        pullWindow = view
        showWindow(appContext, view) {
            removePullFloatWindow()
            openPage(appContext, PetGoHomePullLiveActivity::class.java, params)
        }
    }

    fun isPushFloatWindowShow(): Boolean = pushWindow != null

    fun isPullFloatWindowShow(): Boolean = pullWindow != null

    /** Takes the push window away; the links stay for the page that takes the push over. */
    fun removePushFloatWindow() {
        // Camera, microphone and push are stopped before the pusher is released.
        pushWindowPusher?.run {
            stopCamera()
            stopMicrophone()
            stopPush()
            release()
        }
        pushWindowPusher = null
        // hideWindow always returns null, so this assignment also clears the field.
        pushWindow = hideWindow(pushWindow)
    }

    fun removePullFloatWindow() {
        pullWindowPlayer?.onDestroy()
        pullWindowPlayer = null
        pullWindowPusher?.run {
            stopMicrophone()
            stopPush()
            release()
        }
        pullWindowPusher = null
        pullWindow = hideWindow(pullWindow)
    }

    /** 结束推流：小窗和它的推流都结束，地址不再保留 */
    override fun endPushLive() {
        // This acts on the shared instance, whichever instance receives the call.
        val holder = getInstance()
        holder.removePushFloatWindow()
        holder.streamLink = null
        holder.pullLink = null
    }

    private fun showWindow(context: Context, view: View, onClick: () -> Unit) {
        view.setOnClickListener { onClick() }
        // The window is 90 by 160 dp and uses the overlay type from Android O on, or TYPE_PHONE
        // below it. Both types need the draw-over-apps permission for addView. FLAG_NOT_FOCUSABLE
        // keeps key input on the windows behind.
        val params = WindowManager.LayoutParams(
            DensityUtils.dpToPx(90), DensityUtils.dpToPx(160),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM
        }
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, params)
    }

    private fun hideWindow(view: View?): View? {
        // The view is removed through the window manager of its own context, which is the
        // application context it was created with.
        view?.let {
            (it.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it)
        }
        return null
    }

    private fun openPage(context: Context, page: Class<*>, params: HashMap<String, String>?) {
        // The target page gets the business, user and anchor ids copied from params, plus the
        // source key set to GoHomeState.SMALL_WINDOW_KEY.
        val data = Uri.Builder().apply {
            listOf(GoHomeState.BUSINESS_ID_KEY, GoHomeState.USER_ID_KEY, GoHomeState.ANCHOR_ID_KEY).forEach {
                appendQueryParameter(it, params?.get(it))
            }
            appendQueryParameter(GoHomeState.SOURCE_KEY, GoHomeState.SMALL_WINDOW_KEY)
        }.build()
        // FLAG_ACTIVITY_NEW_TASK is required because the context here is not an activity.
        context.startActivity(Intent(context, page).setData(data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
