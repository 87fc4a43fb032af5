/*
 * Plays a pulled live stream inside a ConstraintLayout and can push microphone audio back through
 * a Tencent live pusher in RTC mode. Construction inflates the layout, hides the video surface and
 * pause overlay, creates the player, registers its listener, then creates the pusher. Player
 * callbacks drive the rest: statistics with no video bitrate show the pause overlay, error code -8
 * starts a repeating ten-second timer that replays the last stored streamLink, and a successful
 * connection cancels that timer. onRelease tears down the player, view, timer and pusher in that
 * order.
 */
package com.hello.pet.livefeed.goHome.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.live.LivePlayerHolder
import com.hello.pet.livefeed.goHome.GoHomeState
import com.hello.pet.media.live.PetMediaLiveDef
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl

class PetGoHomePullLiveView : ConstraintLayout {

    protected lateinit var snapshotCallBack: (Bitmap) -> Unit

    private val tag: String = "PetGoHomePullLiveView"

    protected var playerView: PetLiveVideoView? = null

    protected var playerControl: PetLiveVideoPlayer? = null

    protected var mediaRecorder: PetMediaRecorder? = null

    private var retryAnimator: ValueAnimator? = null

    private var pusher: V2TXLivePusher? = null

    /**
     * Holds the link last passed to startPlayLive; the retry timer replays this value, and the
     * private setter means only startPlayLive changes it.
     */
    var streamLink: String? = null
        private set

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

        val view = LayoutInflater.from(context).inflate(R.layout.pet_go_home_pull_live_view, this)
        initViews(view)
    }

    private fun initViews(root: View?) {


        playerView = root?.findViewById(R.id.pet_go_home_pull_live_view)
        val view = playerView?.fetchVideoView()
        // Both the video surface and the pause overlay start hidden; onStatisticsUpdate is the
        // only place that shows the overlay again.
        view?.visibility = View.GONE
        findViewById<View>(R.id.include_pause_live)?.visibility = View.GONE
        findViewById<View>(R.id.include_pause_live)?.findViewById<TextView>(R.id.tv_content)?.text =
            "可电话联系宠物师询问情况"

        // initPlayer must run before initObserver, because initObserver reaches playerControl
        // through a safe call and would silently register nothing if the player did not exist yet.
        initPlayer()
        initObserver()

        createPusher()
    }

    private fun createPusher() {
        // Runs in RTC mode; startPush, stopPush, isPushing and onRelease all act on this one
        // instance.
        pusher = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC)
    }

    private fun initPlayer() {

        playerControl = createLivePlayer(context)
        // fetchViewModuleType returns null here, so the tag becomes "null--mock视频".
        playerControl?.setTag("${this.fetchViewModuleType()}--mock视频")
        playerControl?.setProperty("kV2ClearLastImage", false)
        playerControl?.setProperty("playerName", "到家拉流端")
        playerView?.let { playerControl?.setRenderView(it) }
        playerControl?.setCacheParams(1f, 1f)

        Log.d(tag, "media player productor = ${playerControl?.getProductor()}")

    }

    protected open fun createLivePlayer(context: Context): PetLiveVideoPlayer {
        return PetLiveVideoPlayer(context)
    }

    protected fun fetchMediaRecord(): PetMediaRecorder? {
        return mediaRecorder
    }


    private fun initObserver() {

        // Only the holder's listener is registered; the LivePlayerHolder itself is not kept.
        playerControl?.setObserver(
            LivePlayerHolder(null, object : PetMediaLiveListener() {
                override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
                    super.onConnected(player, extraInfo)
                    // A successful connection cancels the retry timer, so reconnect attempts stop
                    // once the stream is back.
                    cancelRetry()
                }

                override fun onRenderVideoFrame(
                    player: PetMediaLivePlayer?,
                    videoFrame: PetMediaLiveDef.PetLiveVideoFrame?
                ) {
                    EasyBikeLog.debug(
                        tag,
                        "onPlayoutAudioFrame----- sampleRate = ${videoFrame?.buffer}"
                    )
                    super.onRenderVideoFrame(player, videoFrame)
                }

                override fun onPlayoutAudioFrame(
                    player: PetMediaLivePlayer?,
                    audioFrame: PetMediaLiveDef.PetLiveAudioFrame?
                ) {
                    super.onPlayoutAudioFrame(player, audioFrame)

                    EasyBikeLog.debug(
                        tag,
                        "onPlayoutAudioFrame----- sampleRate = ${audioFrame?.sampleRate}"
                    )
                }


                override fun onVideoPlaying(
                    player: PetMediaLivePlayer?,
                    firstPlay: Boolean,
                    extraInfo: Bundle?
                ) {
                    EasyBikeLog.debug(
                        tag,
                        "直播播放中-----"
                    )
                }

                override fun onSnapshotComplete(player: PetMediaLivePlayer?, image: Bitmap?) {
                    super.onSnapshotComplete(player, image)
                    fetchMediaRecord()?.onSnapshotComplete(image)
                }

                override fun onError(
                    player: PetMediaLivePlayer?,
                    code: Int,
                    msg: String?,
                    extraInfo: Bundle?
                ) {

                    EasyBikeLog.debug(
                        tag,
                        "media player error ${player}, code $code, msg = $msg, extrainfo $extraInfo"
                    )

                    // Only this error code starts retrying; every other error is just logged.
                    if (code == -8) {
                        // 启动重试
                        startRetry()
                    }
                }

                override fun onStatisticsUpdate(
                    player: PetMediaLivePlayer?,
                    statis: PetMediaLiveDef.PetLiveStatistics?
                ) {
                    super.onStatisticsUpdate(player, statis)
                    EasyBikeLog.debug(
                        tag,
                        "statistics = ${statis?.videoBitrate}"
                    )

                    // Missing statistics count as a bitrate of 0. For example, a bitrate of 0
                    // shows the pause overlay, while 350 hides it.
                    if ((statis?.videoBitrate ?: 0) <= 0) {
                        findViewById<View>(R.id.include_pause_live)?.visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.include_pause_live)?.visibility = View.GONE
                    }
                }
            }).listener
        )
    }

    private fun startRetry() {
        // Guards against stacking timers, so repeated -8 errors while a timer is already running
        // do nothing.
        if (retryAnimator?.isRunning == true) {
            return
        }

        // The animator serves only as a timer and its values are ignored. Each 10,000 ms cycle
        // fires onAnimationRepeat, so the first reconnect happens ten seconds after the error
        // rather than at once, and the cycles continue until the timer is cancelled.
        retryAnimator = ValueAnimator.ofInt(0, 1)
        retryAnimator?.duration = 10000
        retryAnimator?.repeatCount = ValueAnimator.INFINITE
        retryAnimator?.repeatMode = ValueAnimator.RESTART

        retryAnimator?.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationRepeat(animation: Animator?) {
                super.onAnimationRepeat(animation)
                EasyBikeLog.debug(tag, "尝试重连")
                startPlayLive(streamLink)
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                // Listeners are dropped when the timer ends or is cancelled, so a stopped animator
                // fires no further reconnects; a new timer gets a fresh listener in startRetry.
                retryAnimator?.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                retryAnimator?.removeAllListeners()
            }

        })


        retryAnimator?.start()
    }


    private fun cancelRetry() {

        EasyBikeLog.debug(tag, "取消 尝试重连")
        retryAnimator?.cancel()
    }


    open fun fetchViewModuleType(): String? {
        return null
    }

    /**
     * Stores the link for retries, resets the player listener's session bookkeeping (retry count
     * 0, both timestamps set to now, empty session id), then starts playback. Returns null when
     * there is no player, for example after onRelease.
     */
    fun startPlayLive(streamLink: String? = null): Int? {
        this.streamLink = streamLink
        fetchPlayControl()?.getListener()?.let {
            it.url = streamLink
            it.retryCount = 0
            it.startTime = System.currentTimeMillis()
            it.lastUpdateTime = System.currentTimeMillis()
            it.sessionId = ""
        }


        EasyBikeLog.debug(
            tag, "start play live = ${
                streamLink?.replace(
                    "http",
                    ""
                )
            }"
        )

        return fetchPlayControl()?.startPlayback(streamLink, 1)
    }

    fun startPush(streamLink: String? = null) {

        // Pushing requires the pull window flag in GoHomeState and a non-empty link. If either
        // check fails, the method logs and returns without touching the pusher.
        if (!GoHomeState.pullWindowShown) {
            EasyBikeLog.debug(tag, "家长端未开麦")
            return
        }

        if (TextUtils.isEmpty(streamLink)) {
            EasyBikeLog.debug(tag, "家长端推流 链接为空")
            return
        }

        // The microphone is started before the push begins, and stopPush stops it in the same
        // order.
        pusher?.startMicrophone()
        pusher?.startPush(streamLink)
    }


    fun stopPush() {
        pusher?.stopMicrophone()
        pusher?.stopPush()
    }


    fun isPushing(): Boolean {
        // The pusher reports its state as an Int, and only 1 counts as pushing.
        return pusher?.isPushing() == 1
    }


    fun fetchPlayControl(): PetLiveVideoPlayer? {
        return playerControl
    }

    fun onRelease() {

        // The player is destroyed and nulled before its render view, so later calls such as
        // startPlayLive find no player and return null.
        if (playerControl != null) {
            if (playerControl?.isPlaying() == true) {
                fetchPlayControl()?.getBufferPercent()
            }
            playerControl?.onDestroy()
            playerControl = null
        }

        playerView?.onDestroy()
        playerView = null

        // The timer is cancelled here as well, so no pending reconnect fires after teardown.
        retryAnimator?.cancel()
        retryAnimator = null
        pusher?.stopMicrophone()
        pusher?.stopPush()
        pusher?.release()
    }

}
