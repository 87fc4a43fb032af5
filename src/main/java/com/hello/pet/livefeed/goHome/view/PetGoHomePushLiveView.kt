/*
 * A camera view that publishes the host's live stream and, when a parent joins, plays the parent's
 * stream and mixes both streams into one output. Setup runs in the constructor: the layout is
 * inflated, an RTC pusher renders the camera into the layout's video view, the camera and
 * microphone start, a player is created, a status observer is attached and the saved beauty
 * settings are applied. Chat messages of socket type "sitterLive" then drive the joint session,
 * and GoHomeState holds the parent's ids between those messages and the mixing code. Callers set
 * businessId and the callbacks, call startPush, and must call onRelease to stop the camera and
 * unregister.
 */
package com.hello.pet.livefeed.goHome.view

import android.content.DialogInterface
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetLiveBeautyFragment
import com.hello.pet.livefeed.goHome.GoHomeState
import com.hello.pet.livefeed.goHome.utils.PetGoHomeRequestHelper
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Both constructor parameters are required, so the view is meant to be inflated from XML, and the
 * camera starts as soon as the view is built.
 */
class PetGoHomePushLiveView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet), ICatHouseChatMessage {

    private val logTag = "PetGoHomePushLiveView"

    /**
     * Every later call goes through ?., so once onRelease sets this to null, any pusher call
     * becomes a no-op.
     */
    private var pusher: V2TXLivePusher? = null
    private var cloudVideoView: TXCloudVideoView? = null
    private var livePlay: V2TXLivePlayer? = null

    /**
     * Starts as false, so the first startCamera call opens the rear camera.
     */
    private var frontCamera = false

    /**
     * Receives an event key and a data map: "network_user_live_state" with a "code" entry, or
     * "live_push_status_connect_success" with an empty map.
     */
    private var livePushStateChangeListener: ((String, HashMap<String, Any>) -> Unit)? = null
    private var snapShotComplete: ((Bitmap?) -> Unit)? = null
    /**
     * Passed as the first argument of each requestLiveInfo call; it stays null until setBusinessId
     * is called.
     */
    private var businessId: String? = null

    /**
     * Filled asynchronously by the requestLiveInfo success callbacks, so it may still be null when
     * a type 3 message arrives.
     */
    var pullUrl: String? = null
        private set

    init {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.pet_go_home_push_live_view, this, true)
        initView(inflate)
    }

    private fun initView(inflate: View) {
        // The listener stays registered until onRelease removes it; a view that is never released
        // keeps receiving messages.
        ChatMessageCenter.getInstance().addListener(this)
        pusher = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC)
        cloudVideoView = inflate.findViewById(R.id.go_home_push_view)
        pusher?.setRenderView(cloudVideoView)
        pusher?.startCamera(frontCamera)
        pusher?.startMicrophone()
        createPlayer()
        setPuseherObserver()
        // This has to run after the pusher exists, because every beauty setting goes through
        // pusher.beautyManager.
        restoreSkinStyle()
    }

    private fun createPlayer() {
        livePlay = V2TXLivePlayerImpl(context)
    }

    override fun onNewMessage(msg: BlockChatMessageItemData) {
        if (msg.sockettype == "sitterLive") {
            when (msg.type) {
                // Type 1 only caches the pull URL for later use; playback starts on a type 3
                // message.
                1 -> {
                    PetGoHomeRequestHelper.requestLiveInfo(
                        businessId,
                        3,
                        {
                            pullUrl = it?.pullUrl
                        },
                        {})
                }
                // Types 2 and 4 remove the mix, stop playback and clear the shared state, so later
                // startLivePlay calls return early until another type 3 message arrives.
                2, 4 -> {
                    pusher?.setMixTranscodingConfig(null)
                    livePlay?.stopPlay()
                    GoHomeState.pushWindowShown = false
                    GoHomeState.pushLink = null
                    GoHomeState.pullLink = null
                }
                // The shared state is set before startLivePlay because that method checks
                // pushWindowShown, and configureMixTranscoding reads pushLink and pullLink. An
                // empty cached pullUrl makes startLivePlay fetch the URL first.
                3 -> {
                    GoHomeState.pushWindowShown = true
                    GoHomeState.pushLink = msg.userId
                    GoHomeState.pullLink = msg.streamId
                    startLivePlay(pullUrl.orEmpty())
                }
            }
        }
    }

    private fun restoreSkinStyle() {
        // When the key is missing the default 1 selects SMOOTH. Any stored value outside 0 to 2
        // falls to NONE, which then overwrites the stored value with 0.
        when (SPUtils.getInstance().getInt("skin_style", 1)) {
            0 -> {
                setSkinSeekbarLevel(SkinStyle.NONE)
            }
            1 -> {
                setSkinSeekbarLevel(SkinStyle.SMOOTH)
            }
            2 -> {
                setSkinSeekbarLevel(SkinStyle.NATURE)
            }
            else -> {
                setSkinSeekbarLevel(SkinStyle.NONE)
            }
        }
    }

    enum class SkinStyle {
        NONE, SMOOTH, NATURE
    }

    /**
     * Each branch writes its style number back, so restoring at startup rewrites the same value.
     * The styles map to setBeautyStyle arguments as NONE 2, SMOOTH 0 and NATURE 1. SMOOTH and
     * NATURE also reapply levels saved under their own keys, while NONE leaves the levels
     * unchanged.
     */
    private fun setSkinSeekbarLevel(skinStyle: SkinStyle) {
        when (skinStyle) {
            SkinStyle.NONE -> {
                pusher?.beautyManager?.setBeautyStyle(2)
                SPUtils.getInstance().put("skin_style", 0)
            }
            SkinStyle.SMOOTH -> {
                pusher?.beautyManager?.setBeautyStyle(0)
                setSkinSeekbarLevel(SPUtils.getInstance().getString("skin_smooth_level", ""))
                SPUtils.getInstance().put("skin_style", 1)
            }
            SkinStyle.NATURE -> {
                pusher?.beautyManager?.setBeautyStyle(1)
                setSkinSeekbarLevel(SPUtils.getInstance().getString("skin_nature_level", ""))
                SPUtils.getInstance().put("skin_style", 2)
            }
        }
    }

    /**
     * An empty string, which is what a missing key gives, skips everything. Any field absent from
     * the parsed config becomes 0f; for example, a config with only beautyLevel 5 sets beauty to
     * 5f and whiteness and ruddy to 0f.
     */
    private fun setSkinSeekbarLevel(json: String) {
        if (!TextUtils.isEmpty(json)) {
            val gson = Gson()
            val skinConfig: PetLiveBeautyFragment.SkinLevelConfig? =
                gson.fromJson(json, PetLiveBeautyFragment.SkinLevelConfig::class.java)
            pusher?.beautyManager?.setBeautyLevel(skinConfig?.beautyLevel?.toFloat() ?: 0f)
            pusher?.beautyManager?.setWhitenessLevel(skinConfig?.whitenessLevel?.toFloat() ?: 0f)
            pusher?.beautyManager?.setRuddyLevel(skinConfig?.ruddyLevel?.toFloat() ?: 0f)
        }
    }

    private fun setPuseherObserver() {
        pusher?.setObserver(object : V2TXLivePusherObserver() {

            // Each SDK warning is forwarded under the same key that connection states use,
            // carrying the SDK's own code.
            override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
                super.onWarning(code, msg, extraInfo)
                EasyBikeLog.debug(logTag, "onWarning  code = $code")
                livePushStateChangeListener?.invoke("network_user_live_state", HashMap<String, Any>().apply {
                    put("code", code)
                })
            }

            override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
                super.onError(code, msg, extraInfo)
                EasyBikeLog.debug(logTag, "onError  code = $code")
            }

            override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics?) {
                super.onStatisticsUpdate(statistics)
                EasyBikeLog.debug(
                    logTag,
                    "onStatisticsUpdate  videoBitrate = ${statistics?.videoBitrate}"
                )

            }

            override fun onPushStatusUpdate(
                status: V2TXLiveDef.V2TXLivePushStatus?,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onPushStatusUpdate(status, msg, extraInfo)
                // Connecting and Reconnecting are both reported as code 1122 under the warning
                // key, so the listener tells them apart from real warnings only by that code.
                if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting
                    || status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusReconnecting
                ) {
                    livePushStateChangeListener?.invoke(
                        "network_user_live_state",
                        HashMap<String, Any>().apply {
                            put("code", 1122)
                        })
                }
                // Connection success uses a separate key with an empty map.
                if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess) {
                    livePushStateChangeListener?.invoke(
                        "live_push_status_connect_success",
                        HashMap<String, Any>())
                }
                EasyBikeLog.debug(logTag, "onPushStatusUpdate  status = $status msg = $msg")


            }

            // No method in this view requests a snapshot, so a snapshot has to be started on the
            // pusher from getLivePusher. The result then reaches the callback here.
            override fun onSnapshotComplete(image: Bitmap?) {
                super.onSnapshotComplete(image)
                snapShotComplete?.invoke(image)
            }

        })
    }

    fun setNetworkStatusChangeListener(listener: (String, HashMap<String, Any>) -> Unit) {
        this.livePushStateChangeListener = listener
    }

    fun setSnapShotComplete(snapShotComplete: (Bitmap?) -> Unit) {
        this.snapShotComplete = snapShotComplete
    }

    /**
     * The flag is flipped after startCamera, so the call receives the new direction: false opens
     * the rear camera and true opens the front camera.
     */
    fun switchCameraDirection() {
        if (frontCamera) {
            pusher?.startCamera(false)
        } else {
            pusher?.startCamera(true)
        }
        frontCamera = !frontCamera
    }

    /**
     * Does nothing after onRelease, because the pusher is null by then.
     */
    fun openBeautyDialog(fragment: Fragment) {
        pusher?.let {
            PetLiveBeautyFragment.create(fragment.childFragmentManager, it,
                object : PetLiveBeautyFragment.DialogBeautyListener {
                    override fun onShow() {

                    }

                    override fun onDismiss(dialog: DialogInterface) {

                    }
                })
        }
    }

    /**
     * The microphone was already started in initView; starting it here again means it is on
     * whenever a push begins.
     */
    fun startPush(streamLink: String) {
        pusher?.startPush(streamLink)
        pusher?.startMicrophone()
    }

    fun startLivePlay(streamLink: String) {
        // Returns early unless a type 3 message has set pushWindowShown.
        if (!GoHomeState.pushWindowShown) {
            EasyBikeLog.debug(logTag, "主播：家长端未开麦")
            return
        }
        // With no link, the pull URL is fetched first, then it is cached, played and mixed inside
        // the success callback. On failure nothing happens.
        if (TextUtils.isEmpty(streamLink)) {
            PetGoHomeRequestHelper.requestLiveInfo(
                businessId, 3, {
                    pullUrl = it?.pullUrl
                    livePlay?.startLivePlay(pullUrl)
                    configureMixTranscoding()
                }, {})
        } else {
            livePlay?.startLivePlay(streamLink)
            configureMixTranscoding()
        }
    }

    private fun configureMixTranscoding() {
        // The guard matters because this can run from the asynchronous request callback after the
        // hosting activity has gone.
        if (ActivityUtils.isActivityDestroyed(context)) {
            return
        }
        val transcodingConfig = V2TXLiveDef.V2TXLiveTranscodingConfig()
        // The output canvas is 720 by 1280 at 20 fps. The host's stream fills the whole canvas at
        // zOrder 0, and the parent's stream sits above it at zOrder 1.
        transcodingConfig.videoWidth = 720
        transcodingConfig.videoHeight = 1280
        transcodingConfig.videoBitrate = 1500
        transcodingConfig.videoFramerate = 20
        transcodingConfig.videoGOP = 2
        transcodingConfig.audioSampleRate = 48000
        transcodingConfig.audioBitrate = 64
        transcodingConfig.audioChannels = 2
        // 设置合流输出流ID
        transcodingConfig.outputStreamId = null
        transcodingConfig.mixStreams = ArrayList()
        //猫屋主播
        val mixStream1 = V2TXLiveDef.V2TXLiveMixStream()
        // The host is identified only by the cached user id, with no stream id.
        mixStream1.userId = PetUiUtils.getCachedMiaowaId(context)
        mixStream1.streamId = null
        mixStream1.x = 0
        mixStream1.y = 0
        mixStream1.width = 720
        mixStream1.height = 1280
        mixStream1.zOrder = 0
        transcodingConfig.mixStreams.add(mixStream1)
        //家长
        val mixStream2 = V2TXLiveDef.V2TXLiveMixStream()
        // The parent's ids come from the fields a type 3 message stored in GoHomeState.
        mixStream2.userId = GoHomeState.pushLink
        mixStream2.streamId = GoHomeState.pullLink
        mixStream2.x = 0
        mixStream2.y = 0
        mixStream2.width = 0
        mixStream2.height = 0
        mixStream2.zOrder = 1
        transcodingConfig.mixStreams.add(mixStream2)
        val result = pusher?.setMixTranscodingConfig(transcodingConfig)
        EasyBikeLog.debug(logTag, "result = $result")
    }

    fun getLivePusher(): V2TXLivePusher? {
        return pusher
    }

    fun onRelease() {
        // Camera, microphone and push are stopped before release, and the field is then set to
        // null so later calls do nothing.
        pusher?.let {
            pusher?.stopCamera()
            pusher?.stopMicrophone()
            pusher?.stopPush()
            pusher?.release()
            pusher = null
        }
        // The video view is destroyed after the pusher that renders into it has been released.
        cloudVideoView?.onDestroy()
        cloudVideoView = null
        pusher?.setMixTranscodingConfig(null)
        livePlay?.stopPlay()
        ChatMessageCenter.getInstance().removeListener(this)
        // Clearing the callbacks stops late SDK events from reaching the caller after release.
        livePushStateChangeListener = null
        snapShotComplete = null
    }

    /**
     * Must be called before any chat message or startLivePlay call that requests live info;
     * otherwise those requests send null.
     */
    fun setBusinessId(value: String?) {
        businessId = value
    }
}
