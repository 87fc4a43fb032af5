/*
 * Plays a camera feed through either a live-stream player from the base class or an
 * ExoPlayer-backed video player, and shows whichever one starts producing frames. startPlayback
 * sends each URL through checkPlayable: video URLs go to setUrl and videoPlayer, and all others go
 * to startLivePlay. Each player's listener then sets playerCode, currentPlayType and playType,
 * stops the other player and notifies startCallback and playStateCallback. Both paths share one
 * hasBuried flag, so the first of first frame, error, resume or destroy sends the session's
 * analytics report; setBufferSize, resume and the error path decide when it resets. setRenderView
 * must get a PetLiveVideoView and must run before any call that touches videoPlayer or the
 * lateinit views.
 */
package com.hello.petplayer.livevideo

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import com.alibaba.fastjson.JSON
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.media.live.PetLivePlayerConfig
import com.hello.pet.media.live.PetMediaLiveDef
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerType
import com.hello.pet.media.live.widget.PetMediaLiveVideoView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.livevideo.service.IPetVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.snapshot.VideoSnapshot
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.hello.petplayer.playback.LiveBlockUbt
import com.hello.petplayer.playback.LiveStats
import com.hello.petplayer.playback.LiveTracker
import com.hello.petplayer.playback.PlaybackStats
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * 直播图传播放引擎组件
 */
open class PetLiveVideoPlayer(context: Context) : BaseLivePlayer(context), IPetVideoPlayer {
    /**
     * Supplies the identity name and id used in every log and report, and gates most reports
     * through isAllowBuryUbt. onDestroy sets it to null, after which reports carry empty strings.
     */
    private var extraInfo: IRegisterExtraInfo? = null//外部注册的信息
    private var context: Context = context
    private var tag = ""

    /**
     * When set, receives the live report in place of LiveStats.report. The ?: fallback fires only
     * when this is null, because invoke returns Unit otherwise.
     */
    private var ubtCallback: ((info: LiveStats.LivePlayParams) -> Unit)? = null
    /**
     * Live-stream report record. setBufferSize stamps its start and stall times, and the live
     * callbacks compute delays from them in milliseconds, stored as strings. setListener can
     * replace it.
     */
    private var ubtLiveInfo = LiveStats.LivePlayParams()
    /**
     * When set, receives the video report in place of PlaybackStats.report, with the same
     * null-only fallback as ubtCallback.
     */
    private var playerInfoCallback: ((info: PlaybackStats.PetVideoUbtInfo) -> Unit)? = null
    /**
     * Video report record. The same instance is handed to ExoMediaPlayer as
     * PlayerConfig.videoInfo, so both sides write into it.
     */
    private var ubtPlayInfo = PlaybackStats.PetVideoUbtInfo()
    /**
     * Accumulates live playback and stall time across statistics updates; destroy reports it and
     * zeroes the totals.
     */
    private var playStats = LiveBlockUbt()
    /**
     * Holds -2 until a first frame or a video-ready event sets it from currentPlayType. It is
     * passed as the second argument to startCallback and playStateCallback.
     */
    private var playerCode: Int? = -2
    /**
     * Shared by the live and video paths: true once this session's report has gone out, so later
     * events skip reporting.
     */
    private var hasBuried = false

    /**
     * Outer listener; each live callback does its own bookkeeping first and then forwards to it.
     */
    private var observer: PetMediaLiveListener? = null
    /**
     * Assigned only in setRenderView, and only when the render view is a PetLiveVideoView.
     */
    private lateinit var videoPlayView: PlayerView
    private lateinit var liveVideoView: PetLiveVideoView
    private lateinit var livePlayView: PetMediaLiveVideoView

    //当前播放类型：0视频 1直播
    private var currentPlayType: Int? = -1
    /**
     * Uses the companion PLAY_TYPE_* values (1 live, 2 video) and stays null until a player
     * succeeds, whereas currentPlayType uses 0 for video and 1 for live. It drives getProgress and
     * the checkPlayable calls in resume, destroy and snapshot.
     */
    private var playType: Int? = null


    /**
     * Builder-style setter; returns this for chaining.
     */
    public  fun setUbtCallback(callback: ((info: LiveStats.LivePlayParams)->Unit)?):PetLiveVideoPlayer{
        this.ubtCallback = callback
        return this
    }
    public  fun setPlayerInfoCallback(callback: ((info: PlaybackStats.PetVideoUbtInfo)->Unit)?):PetLiveVideoPlayer{
        this.playerInfoCallback = callback
        return this
    }


    public fun setPlayerCode(code: Int?) {
        this.playerCode = code
    }

    public fun getPlayerCode(): Int? {
        return this.playerCode
    }

    /**
     * 当前播放地址
     */
    private var playUrl: String? = null

    /**
     * Reflects the last URL accepted by startPlayback; stop clears it.
     */
    override val url: String?
        get() = playUrl

    override fun getMediaPlayer(): PetMediaLivePlayer {
        return super.mediaPlayer
    }

    override fun withExtraInfo(extra: IRegisterExtraInfo): PetLiveVideoPlayer {
        this.extraInfo = extra
        return this
    }

    override fun setListener(info: LiveStats.LivePlayParams?) {
        // A null argument keeps the existing record.
        info?.let { this.ubtLiveInfo = it }
    }

    override fun getListener(): LiveStats.LivePlayParams {
        return ubtLiveInfo
    }

    override fun isPlaying(): Boolean {
        // The flag covers both players; each player's success and error paths set it.
        return isVideoPlaying
    }

    private fun setPlaying(playing: Boolean) {
        isVideoPlaying = playing
    }

    /** Mutes or unmutes both the live stream and the video. */
    override fun setMuted(muted: Boolean) {
        // The live side pauses or resumes audio output. The video volume is changed only once
        // videoPlayer exists, so a call made before setRenderView affects only the live stream.
        if (muted) mediaPlayer.pauseAudio() else mediaPlayer.resumeAudio()
        if (this::videoPlayer.isInitialized) videoPlayer.setVolume(if (muted) 0f else 1f)
    }

    //日志tag
    fun setTag(tag: String) {
        this.tag = tag
    }

    private var isVideoPlaying: Boolean = false
    /**
     * Receives a progress state with the current playerCode: 1 on a live first frame, 2 when video
     * becomes ready, 3 on a live error and 4 on a video error.
     */
    private var playStateCallback: ((state: Int?, code: Int?) -> Unit)? = null//播放状态回调

    override fun setProgressListener(callback: ((state: Int?, code: Int?) -> Unit)?) {
        this.playStateCallback = callback
    }

    //根据播放类型计算状态值
    override fun getProgress(code: Int?): Int {
        // Combines the playType field with the argument. For example, playType LIVE with code 1
        // gives 1; VIDEO with code 5 gives 4; a null playType always gives -1.
        when (this.playType) {
            PLAY_TYPE_LIVE -> {
                return if (code == 1) 1 else 2
            }
            PLAY_TYPE_VIDEO -> {
                return if (code == 1) 3 else 4
            }
        }
        return -1
    }

    /**
     * 初始化渲染View
     */
    override fun setRenderView(renderView: PetMediaLiveVideoView): Int {
        // The render view is initialised for the Tencent player type before its child views are
        // unpacked.
        renderView.initRenderView(context, PetMediaLivePlayerType.Tencent)
        //初始化视频播放器参数
        if (renderView is PetLiveVideoView) {
            liveVideoView = renderView
            videoPlayView = liveVideoView.fetchVideoView()
            livePlayView = liveVideoView.fetchLiveView()
        }
        // Needs videoPlayView, so it cannot run until the PetLiveVideoView branch above has
        // assigned it.
        initVideoPlayer()
        //初始化渲染对象
        super.setRenderView(livePlayView)
        // Wires the live callbacks even if setObserver is never called; setObserver re-registers
        // the same handler.
        observeLivePlayer()
        return 1
    }

    //当前播放类型
    override fun getDuration(): Int? {
        // Returns currentPlayType rather than a time: 0 for video, 1 for live, -1 before either.
        return currentPlayType
    }

    override fun setUrl(url: String?) {
        //启动播放视频
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL returns here without touching the player, which is what keeps
            // the url!! below from throwing.
            EasyBikeLog.debug(tag, "--${extraInfo?.getIdentityName()}-点播地址为空")
            return
        }
        EasyBikeLog.debug(tag, "--${extraInfo?.getIdentityName()}${url}")
        // All three timestamps are set to the same moment; onPlayerStateChanged later measures
        // startDelay, firstPlayDelay and playDuration from them.
        ubtPlayInfo.startTime = System.currentTimeMillis()
        ubtPlayInfo.loadTime = System.currentTimeMillis()
        ubtPlayInfo.playStartTime = System.currentTimeMillis()
        // Order: set the source, prepare, request autoplay, then start.
        videoPlayer.setDataSource(url!!)
        videoPlayer.prepare()
        videoPlayer.setPlayWhenReady(playWhenReady = true)
        videoPlayer.start()

    }

    /**
     * 设置视频播放类型（直播流，视频）
     */
    override fun setDisplayMode(mode: Int) {
        // The value is only a starting hint: the first-frame and ready callbacks overwrite it once
        // a player succeeds.
        currentPlayType = mode
    }

    override fun start() {
        //初始化上报数据源
        ubtPlayInfo.identityName = extraInfo?.getIdentityName()
        ubtPlayInfo.identityId = extraInfo?.getIdentityId()
        ubtPlayInfo.sourceType = 1
        ubtPlayInfo.pageType = 1
        ubtPlayInfo.bizType = "4"
        ubtPlayInfo.hasFirstFrame = false
    }

    /**
     * 初始化视频播放组件
     */
    private fun initVideoPlayer() {
        ubtPlayInfo.isPlayerPrepared = true
        // No auto-reconnect, cache on, and muted until setMuted. A stall counts after 1000 ms, and
        // buffering and connecting time out after 15000 ms. ubtPlayInfo is shared with the player.
        videoPlayer = ExoMediaPlayer(
            context,
            PlayerConfig().apply {
                autoReconnect = false
                cacheEnabled = true
                muted = true
                videoInfo = ubtPlayInfo
                stallThresholdMs = 1000
                bufferTimeoutMs = 15000
                connectTimeoutMs = 15000
            }
        )

        // The view is bound to the ExoPlayer instance before any source is set.
        videoPlayView.setPlayer(videoPlayer.player)
        // An empty source with autoplay off leaves the player idle until setUrl gives it a real
        // URL.
        videoPlayer.setDataSource("")
        videoPlayer.setPlayWhenReady(false)
        // Loops the single clip indefinitely.
        videoPlayer.player?.repeatMode = Player.REPEAT_MODE_ONE
        //注册监听事件状态
        videoPlayer.addPlayListener(object : PetPlayListener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)

                // The tracker event is sent only if nothing was reported yet this session; the UBT
                // report below additionally needs isAllowBuryUbt.
                if (!hasBuried) {
                    LiveTracker.reportMockVideo(6,
                        getIdentityNameOrEmpty(),
                        extraInfo?.getIdentityId() ?: "", playUrl ?: "", error.errorCode.toString(), msg = error.message ?: "")
                }

                //发送埋点
                if (!hasBuried && extraInfo?.isAllowBuryUbt() == true) {
                    playerInfoCallback?.invoke(ubtPlayInfo)?:PlaybackStats.report(ubtPlayInfo)
                }
                // Set even when isAllowBuryUbt is false, so a later ready event will not report
                // for this session.
                hasBuried = true
                // Signals a disconnect (true) to the state listener, then marks playback stopped.
                startCallback?.invoke(true, getPlayerCode())
                setPlaying(false)
                playStateCallback?.invoke(4, getPlayerCode())
                EasyBikeLog.debug(
                    tag,
                    "--${extraInfo?.getIdentityName()}-video 错误--${error.message}---${error.errorCodeName}"
                )
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // Only a ready state with autoplay requested counts as playing; ready while paused
                // is ignored.
                if (playWhenReady && playbackState == PlaybackStates.stateReady()) {
                    // A zero or negative start time yields a playDuration of 0 instead of a time
                    // measured from the epoch.
                    if (ubtPlayInfo.playStartTime > 0) {
                        ubtPlayInfo.playDuration =
                            (System.currentTimeMillis() - ubtPlayInfo.playStartTime)
                    } else {
                        ubtPlayInfo.playDuration = 0
                    }
                    ubtPlayInfo.startDelay =
                        (System.currentTimeMillis() - ubtPlayInfo.startTime)
                    ubtPlayInfo.playStatus = "0"

                    // Kept from the first ready event: for example, a loadTime of 1000 and ready
                    // at 1800 give 800, and later ready events leave it at 800 because it is then
                    // above 0.
                    if (ubtPlayInfo.firstPlayDelay <= 0) {
                        ubtPlayInfo.firstPlayDelay =
                            (System.currentTimeMillis() - ubtPlayInfo.loadTime)
                    }

                    if (!hasBuried) {
                        LiveTracker.reportMockVideo(5,
                            getIdentityNameOrEmpty(),
                            extraInfo?.getIdentityId() ?: "", playUrl ?: "", "")
                    }
                    //发送埋点
                    if (!hasBuried && extraInfo?.isAllowBuryUbt() == true) {
                        playerInfoCallback?.invoke(ubtPlayInfo)?:PlaybackStats.report(ubtPlayInfo)
                    }
                    // Set whether or not the report was allowed, closing the session's reporting.
                    hasBuried = true
                    EasyBikeLog.debug(tag, "--${extraInfo?.getIdentityName()}")
                    //播放成功之后展示exoplayer的view
                    liveVideoView.showVideoPlayer(mediaPlayer)
                    // 视频播放时停止直播流
                    if (checkPlayable(playUrl, null)) {
                        // Chosen from the type before the switch: a live stream (1) gives code 2,
                        // video (0) gives 4, anything else gives -1. currentPlayType becomes 0 a
                        // few lines below.
                        when (currentPlayType) {
                            1 -> setPlayerCode(2)
                            0 -> setPlayerCode(4)
                            else -> {
                                setPlayerCode(-1)
                            }
                        }
                        EasyBikeLog.debug(tag, "${getPlayerCode()}--currentPlayType=${currentPlayType}")
                        startCallback?.invoke(false, getPlayerCode())
                        playStateCallback?.invoke(2, getPlayerCode())
                        // Stops the live stream through the base-class stopPlay, the same call
                        // stopAllPlay uses for live, so only the video keeps running.
                        stopPlay()
                        this@PetLiveVideoPlayer.setPlaying(true)
                        // From here on, checkPlayable(playUrl, playType) treats this session as
                        // video.
                        currentPlayType = 0
                        playType = PLAY_TYPE_VIDEO
                    }

                }
                // Buffering is only logged; it does not change state or reports.
                if (playbackState == PlaybackStates.stateBuffering()) {
                    EasyBikeLog.debug(tag, "正在缓存视频----${playUrl}--playWhenReady:-${playWhenReady}")
                }
            }
        })

        /**
         * 播放组件效果样式展示
         */
        videoPlayView.apply {

            // Zoom fills the view and crops the video instead of letterboxing it.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            setControllerAutoShow(false)
            hideController()
            // With useController false no playback controls appear, which makes the controller
            // flags around it inert.
            useController = false
            controllerHideOnTouch = true
            controllerAutoShow = false
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
        }
    }

    /**
     * Created in initVideoPlayer; every use before setRenderView throws.
     */
    private lateinit var videoPlayer: IPlayer


    /** 配置监听器 */
    override fun setObserver(listener: PetMediaLiveListener?) {
        // Stored first so the handler registered by observeLivePlayer forwards to the new
        // listener.
        this.observer = listener
        //注册直播播放器回调
        observeLivePlayer()
    }

    private fun observeLivePlayer() {
        // The safe call skips registration when the base class has no live player.
        this.mediaPlayer?.setObserver(object : PetMediaLiveListener() {
            override fun onSnapshotComplete(player: PetMediaLivePlayer?, image: Bitmap) {
                EasyBikeLog.debug(
                    tag,
                    "[Player]---${extraInfo?.getIdentityName()} onSnapshotComplete: player-${player} ---${image != null}"
                )
                // The same callback also receives video-mode snapshots from snapshot().
                snapshotCallback?.invoke(image)
                observer?.onSnapshotComplete(player, image)
            }

            /**
             * PetLive Player 连接成功
             */
            override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
                super.onConnected(player, extraInfo)
                //追加UBT上报参数信息
                ubtLiveInfo.also {
                    // For example, a startTime of 10000 and a connection at 10350 give a
                    // connectDuration of "350". startTime comes from setBufferSize.
                    it.connectedTime = System.currentTimeMillis()
                    it.connectDuration = (System.currentTimeMillis() - it.startTime).toString()
                }
                observer?.onConnected(player, extraInfo)
            }

            override fun onVideoLoading(
                player: PetMediaLivePlayer?,
                extraInfo: Bundle?
            ) {
                super.onVideoLoading(player, extraInfo)
                Log.i(
                    tag,
                    "[Player]---- ${this@PetLiveVideoPlayer.extraInfo?.getIdentityName()}--onVideoLoading: player-${player}, extraInfo-${extraInfo}"
                )
                observer?.onVideoLoading(player, extraInfo)
            }

            override fun onVideoPlaying(
                player: PetMediaLivePlayer?,
                firstPlay: Boolean,
                extraInfo: Bundle?
            ) {
                Log.d(
                    tag,
                    "[Player] --${this@PetLiveVideoPlayer.extraInfo?.getIdentityName()}----onVideoPlaying: player-${player} firstPlay-${firstPlay} info-${extraInfo}"
                )

                LiveTracker.logMockSwitch("拉流成功回调")
                //发送UBT埋点
                if (!hasBuried) {
                    ubtLiveInfo.also {
                        // Every delay is measured from the same moment. connectDelay is set only
                        // when onConnected has already run; otherwise it keeps its previous value.
                        it.startDelay = (System.currentTimeMillis() - it.startTime).toString()
                        if (it.connectedTime > 0) it.connectDelay =
                            (System.currentTimeMillis() - it.connectedTime).toString()
                        if (it.stallStartTime > 0) {
                            it.bufferDelay =
                                (System.currentTimeMillis() - it.stallStartTime).toString()
                        } else {
                            it.bufferDelay = "0"
                        }
                        it.totalDuration = (System.currentTimeMillis() - it.startTime).toString()
                        it.stallDuration =
                            (System.currentTimeMillis() - it.stallStartTime).toString()
                    }
                    //发送埋点
                    if (!hasBuried && this@PetLiveVideoPlayer.extraInfo?.isAllowBuryUbt() == true && isResumed) {
                        // Also needs isResumed: a first frame that arrives while the component is
                        // hidden sends no UBT report and leaves hasBuried false, so destroy can
                        // report later.
                        ubtLiveInfo.run {
                            status = "0"
                            EasyBikeLog.debug("", "首帧播放成功埋点")
                            productor = this@PetLiveVideoPlayer.getProductor()
                            brand = player?.getBrand()
                            ubtCallback?.invoke(ubtLiveInfo)?:LiveStats.report(ubtLiveInfo)
                            hasBuried = true
                        }
                    }

                    // Runs whenever hasBuried was false on entry, even if the gated UBT report
                    // above was skipped.
                    LiveTracker.reportMockVideo(3,
                        getIdentityNameOrEmpty(),
                        this@PetLiveVideoPlayer.extraInfo?.getIdentityId() ?: "", playUrl ?: "", "")

                }
                // Clearing the last error code lets onError handle that code again after a
                // recovery.
                playState = 0 //播放回调成功
                // Only the first frame changes the mode: video type 0 gives code 3, live type 1
                // gives 1, anything else gives 0.
                if (firstPlay) {
                    when (currentPlayType) {
                        0 -> setPlayerCode(3)
                        1 -> setPlayerCode(1)
                        else -> {
                            setPlayerCode(0)
                        }
                    }
                    EasyBikeLog.debug(tag, "${getPlayerCode()}--currentPlayType=${currentPlayType}")

                    playStateCallback?.invoke(1, getPlayerCode())
                    this@PetLiveVideoPlayer.setPlaying(true)
                    // checkPlayable with a null type looks only at the ".mp4" suffix. A non-mp4
                    // URL switches fully to live and stops the video player; an mp4 URL only hides
                    // the video view.
                    if (!checkPlayable(playUrl, null)) switchToLive() else liveVideoView.hideVideoPlayer(player)
                    startCallback?.invoke(false, getPlayerCode())
                }
                observer?.onVideoPlaying(player, firstPlay, extraInfo)
            }

            override fun onError(
                player: PetMediaLivePlayer?, code: Int,
                msg: String?, extraInfo: Bundle?
            ) {
                Log.d(
                    tag,
                    this@PetLiveVideoPlayer.extraInfo?.getIdentityName() + "---" + this@PetLiveVideoPlayer.extraInfo?.getIdentityId() + "---media player error $player, code $code, msg = $msg, extrainfo $extraInfo"
                )
                // Repeats of the same code are ignored until onVideoPlaying resets playState. For
                // example, two -8 errors in a row are handled once.
                if (playState == code) return
                playState = code
                // Code -2304 calls PetLivePlayerConfig.createHevcSupportMarker, and code -8 stops
                // the live stream through stopPlay. Every code then fills the report fields below.
                if (code == -2304) {
                    PetLivePlayerConfig.createHevcSupportMarker()
                } else if (code == -8) {
                    this@PetLiveVideoPlayer.stopPlay()
                }

                this@PetLiveVideoPlayer.ubtLiveInfo.also {
                    it.errorMessage = msg
                    it.status = code.toString()
                    // A serialization failure is swallowed and leaves extraJson at its previous
                    // value.
                    try {
                        it.extraJson = JSON.toJSONString(extraInfo)
                    } catch (e: Exception) {
                    }
                }

                // hasBuried is set before reporting, so a nested callback cannot report this
                // session twice.
                if (this@PetLiveVideoPlayer.extraInfo?.isAllowBuryUbt() == true && !hasBuried) {
                    hasBuried = true
                    EasyBikeLog.debug("", "")
                    this@PetLiveVideoPlayer.ubtLiveInfo.also {
                        it.productor = this@PetLiveVideoPlayer.getProductor()
                        it.brand = player?.getBrand()
                        it.totalDuration = (System.currentTimeMillis() - it.startTime).toString()
                        it.stallDuration =
                            (System.currentTimeMillis() - it.stallStartTime).toString()
                        ubtCallback?.invoke(ubtLiveInfo)?:LiveStats.report(ubtLiveInfo)
                    }

                    LiveTracker.reportMockVideo(4,
                        getIdentityNameOrEmpty(),
                        this@PetLiveVideoPlayer.extraInfo?.getIdentityId() ?: "", playUrl ?: "", code.toString(), msg = msg ?: "")

                    // Stops whichever player is active. For -2304 the method returns here, so
                    // neither playStateCallback nor the outer observer hears of the error.
                    this@PetLiveVideoPlayer.stopAllPlay()
                    if (code == -2304) {
                        return
                    }
                }
                // State 3 matches the value getProgress gives for a live code other than 1.
                playStateCallback?.invoke(3, getPlayerCode())
                this@PetLiveVideoPlayer.setPlaying(false)
                observer?.onError(player, code, msg, extraInfo)
            }

            override fun onRenderVideoFrame(
                player: PetMediaLivePlayer?,
                videoFrame: PetMediaLiveDef.PetLiveVideoFrame?
            ) {
                super.onRenderVideoFrame(player, videoFrame)
                observer?.onRenderVideoFrame(player, videoFrame)
            }


            // Forwards unchanged after feeding the blocking statistics below.
            override fun onStatisticsUpdate(
                player: PetMediaLivePlayer?,
                c: PetMediaLiveDef.PetLiveStatistics?
            ) {
                super.onStatisticsUpdate(player, c)
                EasyBikeLog.debug(
                    "",
                    "${extraInfo?.getIdentityName()}${c?.appCpu}--累计卡顿时长:${c?.videoTotalBlockTime}${c?.videoPacketLoss}${c?.videoBlockRate}${
                        JSON.toJSONString(c ?: "")
                    }"
                )

                EasyBikeLog.debug("", "${extraInfo?.getIdentityName()}-")
                //累积总时长
                playStats.playAllTime += 2000
                //累积卡顿时长
                playStats.blockTime += c?.videoTotalBlockTime ?: 0
                //取最大的卡顿率
                if ((c?.videoBlockRate ?: 0) > playStats.videoBlockRate) {
                    playStats.applyMetrics(c)
                }
                observer?.onStatisticsUpdate(player, c)
            }


            override fun onPlayoutAudioFrame(
                player: PetMediaLivePlayer?,
                audioFrame: PetMediaLiveDef.PetLiveAudioFrame?
            ) {
                super.onPlayoutAudioFrame(player, audioFrame)
                observer?.onPlayoutAudioFrame(player, audioFrame)
            }

        })
    }

    //快照回调
    private var snapshotCallback: ((bitmap: Bitmap) -> Unit)? = null
    /**
     * In seconds; snapshot multiplies by 1,000,000, so 2 becomes a frame time of 2,000,000 µs.
     */
    private var snapshotDelay = 2L
    override fun setFrameCallback(callback: ((bitmap: Bitmap) -> Unit)?): PetLiveVideoPlayer {
        this.snapshotCallback = callback
        return this
    }

    private var boolCallback: ((bool: Boolean) -> Unit)? = null
    override fun setReadyCallback(callback: ((bool: Boolean) -> Unit)?): PetLiveVideoPlayer {
        this.boolCallback = callback

        return this
    }

    override fun setStateListener(callback: ((disconnect: Boolean, type: Int?) -> Unit)?): PetLiveVideoPlayer {
        // The callback gets a disconnect flag and a code. On the live path the code is
        // getProgress(playType); on success and error paths it is playerCode.
        this.startCallback = callback
        return this
    }

    private var startCallback: ((disconnect: Boolean, type: Int?) -> Unit)? = null
    /**
     * Decided only by the URL's ".mp4" suffix: other URLs return the live player's producer name,
     * or "" when there is none.
     */
    override fun getProductor(): String {
        if (!checkPlayable(playUrl, null)) {
            return mediaPlayer?.getProductor() ?: ""
        } else {
            return "exoplayer"
        }
    }


    /**
     * Works by currentPlayType: video is captured locally and live goes to the base class. The
     * result arrives through snapshotCallback, not the return value.
     */
    override fun snapshot(): Int {
        when (currentPlayType) {
            0 -> {
                // On API 24 and later the ExoPlayer surface is copied directly. The capture is
                // skipped if the surface is not a SurfaceView, yet 1 is still returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoPlayView.videoSurfaceView?.takeIf { it is SurfaceView }?.let {
                        VideoSnapshot.captureSurface(
                            it as SurfaceView,
                            videoPlayView.width,
                            videoPlayView.height,
                            this.snapshotCallback
                        )
                    }
                    return 1
                } else {
                    // 低版本延迟后从视频地址取帧
                    if (checkPlayable(playUrl, playType) && snapshotDelay > 0) {
                        // On older APIs, after 300 ms, a frame is decoded from the URL at
                        // snapshotDelay seconds. This only happens when checkPlayable accepts the
                        // URL with the current playType.
                        videoPlayView.postDelayed({
                            VideoSnapshot.getFrameAt(playUrl, timeUs = snapshotDelay * 1_000_000).takeIf { it != null }
                                ?.let {
                                    it.also { snapshotCallback?.invoke(it) }
                                }
                        }, 300)
                    }
                    return 1
                }
            }
            1 -> {
                //直播流截图
                return super.snapshot()
            }
        }
        // Any other type, such as -1 before playback, returns 1 without capturing.
        return 1
    }

    /**
     * 隐藏视频播放器并切换为直播
     */
    private fun switchToLive() {
        // Hides the video surface, stops ExoPlayer and marks the session as live, so later checks
        // use the live paths.
        EasyBikeLog.debug(tag, "--${extraInfo?.getIdentityName()}-设置隐藏video ，当前直播类型播放成功")
        liveVideoView.hideVideoPlayer(mediaPlayer)
        videoPlayer.setPlayWhenReady(playWhenReady = false)
        videoPlayer.stop()
        currentPlayType = 1
        playType = PLAY_TYPE_LIVE
        LiveTracker.logMockSwitch("")
    }

    //重置直播埋点数据
    override fun setBufferSize(type: Int?) {
        // Starts a new live reporting session: it clears the error fields, re-arms hasBuried and
        // stamps both start and stall time. A null type is stored as the string "null".
        EasyBikeLog.debug("", "")
        ubtLiveInfo.also {
            it.status = LiveStats.STATE_LOADING
            it.errorMessage = ""
            it.extraJson = ""
            it.playType = type.toString()
        }
        hasBuried = false
        ubtLiveInfo.stallStartTime = System.currentTimeMillis()
        ubtLiveInfo.also {
            it.startTime = System.currentTimeMillis()
        }
    }

    /**
     * Last live error code seen by onError; 0 after a successful first frame.
     */
    private var playState: Int = 0
    /**
     * Set on each resume; destroy uses it to measure the visible time.
     */
    private var resumeTime: Long = 0
    /**
     * Gates the live success and startPlayback failure reports, so a stream that is not shown does
     * not report.
     */
    private var isResumed = false  //组件外部显示
    override fun resume() {
        resumeTime = System.currentTimeMillis()
        // Restarts only when a URL is still known: pause keeps playUrl, stop clears it.
        if (!isPlaying() && playUrl != null) startPlayback(playUrl, playType)

        // 保存数据信息上报UBT
        if (!checkPlayable(playUrl, playType)) {  //图传流播放上报埋点参数
            // Re-arms reporting on every resume, so an already playing live stream sends a fresh
            // report.
            hasBuried = false
            ubtLiveInfo.also {
                it.stallStartTime = System.currentTimeMillis()
            }

            // hasBuried is always false here, so only isPlaying and a live currentPlayType decide.
            // bufferDelay comes out near "0" because stallStartTime was set just above.
            if (!hasBuried && isPlaying()) {
                if (currentPlayType == 1) {
                    EasyBikeLog.debug("", "onResumeBuryUbt")
                    ubtLiveInfo.also {
                        it.bufferDelay = (System.currentTimeMillis() - it.stallStartTime).toString()
                        it.stallDuration = "0"
                        it.totalDuration = "0"
                        it.productor = this@PetLiveVideoPlayer.getProductor()
                        it.brand = mediaPlayer?.getBrand()
                        it.status = "0"
                        ubtCallback?.invoke(ubtLiveInfo)?:LiveStats.report(ubtLiveInfo)
                        hasBuried = true
                    }
                }
            }
        } else {//视频流埋点
            // For video, playStartTime is reset just before playDuration is taken, so the resume
            // report carries a duration near 0.
            hasBuried = false
            ubtPlayInfo.playStartTime = System.currentTimeMillis()
            if (!hasBuried && isPlaying()) {
                if (currentPlayType == 0) {
                    ubtPlayInfo.playDuration =
                        (System.currentTimeMillis() - ubtPlayInfo.playStartTime)
                    ubtPlayInfo.playStatus = "0"
                    playerInfoCallback?.invoke(ubtPlayInfo)?:PlaybackStats.report(ubtPlayInfo)
                    hasBuried = true
                }
            }
        }
        // Set last, so the isResumed check inside a startPlayback triggered above still sees the
        // previous value.
        isResumed = true
    }

    override fun destroy() {
        isResumed = false //组件外部隐藏
        EasyBikeLog.debug("", "onPauseBuryUbt---${extraInfo?.isAllowBuryUbt()}--${!hasBuried}")
        // Sends the pending report for whichever player this session used. It leaves both players
        // running and then flushes the blocking statistics.
        if (!hasBuried) {
            if (!checkPlayable(playUrl, playType)) {

                // Only a playing live status is turned into paused; errors and loading keep their
                // status.
                if (ubtLiveInfo.status == LiveStats.STATE_PLAYING) {
                    ubtLiveInfo.status = LiveStats.STATE_PAUSED
                }

                ubtLiveInfo.also {
                    it.totalDuration = (System.currentTimeMillis() - it.startTime).toString()
                    it.stallDuration =
                        (System.currentTimeMillis() - it.stallStartTime).toString()
                }
                EasyBikeLog.debug("", "onPauseBuryUbt")
                ubtLiveInfo.productor = this@PetLiveVideoPlayer.getProductor()
                ubtLiveInfo.brand = mediaPlayer?.getBrand()
                ubtCallback?.invoke(ubtLiveInfo)?:LiveStats.report(ubtLiveInfo)
                hasBuried = true
            } else {
                ubtPlayInfo.also {
                    it.playStatus = PlaybackStats.PAUSE_FLAG
                    it.pauseStatus = PlaybackStats.PAUSE_FLAG
                    it.startDelay =
                        (System.currentTimeMillis() - ubtPlayInfo.startTime)
                    it.playDuration =
                        (System.currentTimeMillis() - ubtPlayInfo.playStartTime)
                    playerInfoCallback?.invoke(ubtPlayInfo)?:PlaybackStats.report(ubtPlayInfo)
                }
                hasBuried = true
            }
        }

        EasyBikeLog.debug("", "${extraInfo?.getIdentityName()}---onPauseBuryUbt--hasBuryLiveUbt = false")

        // Example: three updates give a playAllTime of 6000, but a resume 10 s ago raises it to
        // 10000. A blockTime of 500 then gives a blockRate of 5.0. A blockTime above the total is
        // zeroed first.
        playStats.also {
            it.producer = this.getProductor()
            it.streamName = extraInfo?.getIdentityName()
            it.catHouseId = extraInfo?.getIdentityId()
            if (it.blockTime > it.playAllTime) it.blockTime = 0
            val time = (System.currentTimeMillis() - resumeTime)
            if (time > it.playAllTime && resumeTime != 0L) it.playAllTime = time.toInt()
            if (it.playAllTime > 0) it.blockRate =
                (it.blockTime * 100.0f / it.playAllTime)
        }
        // The accumulated totals are zeroed after the report, so each resume-to-destroy span is
        // reported on its own.
        playStats.reportBlockUbt(playStats)
        playStats.playAllTime = 0
        playStats.blockTime = 0
        playStats.blockRate = 0f

    }

    /**
     * Returns 1 when the URL is already playing or goes to the video player, and 0 when live
     * playback is started.
     */
    override fun startPlayback(url: String?, playType: Int?): Int {
        EasyBikeLog.debug(
            tag,
            "${extraInfo?.getIdentityName()}-${if (playType == PLAY_TYPE_VIDEO) "" else ""}---url:${url}----${playType}"
        )
        EasyBikeLog.debug("", "${this@PetLiveVideoPlayer.playUrl == url}${isPlaying()}${getProgress(playType) == 1}")
        // The same URL already playing live is left untouched.
        if (this@PetLiveVideoPlayer.playUrl == url && isPlaying() && currentPlayType == 1) {//当前播放的地址是否一致
            return 1
        }

        if (this@PetLiveVideoPlayer.playUrl == url && isPlaying()) {//当前播放的地址是否一致
            if (getProgress(playType) != 2) {
                getProgress(playType)
            }
            return 1
        }

        // Recorded before the route is chosen, so checkPlayable(playUrl, …) in callbacks and
        // getProductor see the new URL.
        this@PetLiveVideoPlayer.playUrl = url
        EasyBikeLog.debug(tag, "开始执行启动播放--${url}")
        LiveTracker.reportMockVideo(2,
            getIdentityNameOrEmpty(),
            extraInfo?.getIdentityId() ?: "", this@PetLiveVideoPlayer.playUrl ?: "")

        if (!checkPlayable(url, playType)) {
            // Announces a connecting state. For example, with the playType field at LIVE and an
            // argument of 1 the code is 1; with the field still null it is -1.
            this.startCallback?.invoke(true, getProgress(playType))
            //开始播放直播流
            val code = this@PetLiveVideoPlayer.startLivePlay(url)
            EasyBikeLog.debug("", "打开直播流返回code：$code")
            // Reports only a nonzero startLivePlay result, and only while visible, allowed and not
            // yet reported.
            if (code != 0 && !hasBuried && extraInfo?.isAllowBuryUbt() == true && isResumed) {
                ubtLiveInfo.status = code.toString()
                hasBuried = true
                ubtCallback?.invoke(ubtLiveInfo)?:LiveStats.report(ubtLiveInfo)
            }
            return 0
        } else {
            // setUrl ignores an empty URL, but 1 is still returned.
            this@PetLiveVideoPlayer.setUrl(url)
            return 1
        }
    }

    /**
     * 判断是否使用视频播放器播放
     */
    override fun checkPlayable(urlOrId: String?, playType: Int?): Boolean {
        // An explicit type wins. Otherwise the suffix check is case-sensitive: "clip.mp4" is
        // video, "clip.MP4" and null are live.
        if (playType != null) {//播放类型
            return playType == PLAY_TYPE_VIDEO
        }
        //按url后缀判断
        return urlOrId != null && urlOrId.endsWith(".mp4")
    }

    override fun reset() {
        EasyBikeLog.debug(tag, "${extraInfo?.getIdentityName()}")
        // Stops only the video player; the live stream is not touched.
        videoPlayer.stop()
    }

    /**
     * 停止当前播放的视频或直播流
     */
    private fun stopAllPlay(): Int {
        EasyBikeLog.debug(
            tag,
            "${extraInfo?.getIdentityName()}--stopAllPlay---${currentPlayType}"
        )
        // Live returns the base stopPlay result, video stops ExoPlayer, and an unknown type stops
        // both.
        setPlaying(false)
        when (currentPlayType) {
            1 -> {
                return super.stopPlay()
            }

            0 -> {
                reset()
            }
            else -> {
                super.stopPlay()
                reset()
            }
        }
        return 1
    }

    /** Stops what plays; [resume] starts the same URL again. */
    override fun pause() {
        stopAllPlay()
    }

    /** Stops what plays and forgets the URL. */
    override fun stop() {
        stopAllPlay()
        playUrl = null
    }

    override fun release() {
        // Same teardown as onDestroy.
        onDestroy()
    }

    /** How much of the video is buffered, in percent; 0 while a live stream plays. */
    override fun getBufferPercent(): Int = if (currentPlayType == 0) videoPlayer.player?.bufferedPercentage ?: 0 else 0

    override fun getIdentityNameOrEmpty(): String {
        return extraInfo?.getIdentityName()?:""
    }

    override fun onDestroy() {
        // Base-class cleanup runs first, then ExoPlayer is released and the live player destroyed.
        // After this videoPlayer must not be used again.
        super.onDestroy()
        videoPlayer.release()
        extraInfo = null
        mediaPlayer.onDestroy()
    }

    /**
     * PLAY_TYPE_* values are what the playType field and checkPlayable compare against;
     * currentPlayType uses the literals 0 and 1 instead.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_STARTED = 1

        //显示切换类型
        const val PLAY_TYPE_LIVE = 1 //直播流
        const val PLAY_TYPE_VIDEO = 2 //视频播放
        const val PLAY_TYPE_UNKNOWN = -1 //未知

        //视频播放code值
        const val CODE_NONE = 0 //无
        const val CODE_LIVE = 1 //直播
        const val CODE_VIDEO = 2 //视频
        const val CODE_SWITCH = 3 //视频切换至直播
        const val CODE_ERROR = 4 //错误码

        //图传播放类型
        const val TYPE_PRIMARY = 1
        const val TYPE_SECONDARY = 2
        const val TYPE_TERTIARY = 3
        const val TYPE_QUATERNARY = 4
    }
}
