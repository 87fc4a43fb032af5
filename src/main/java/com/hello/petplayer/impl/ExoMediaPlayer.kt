/*
 * Adapts an ExoPlayer instance to the BasePlayer contract, building that player once, during
 * construction, from a PlayerConfig. The config decides whether an OkHttp or default HTTP source
 * is wrapped in a cache, and it supplies the load-control buffer values. Playback calls forward to
 * ExoPlayer, and many also call the matching BasePlayer method. prepare() and start() stamp timing
 * fields on the shared video tracking record. A private listener, attached on the first prepare(),
 * turns player state and error callbacks into BasePlayer notifications and sends that record for
 * reporting at most once. release() detaches every listener added through this class before
 * releasing the player.
 */
package com.hello.petplayer.impl

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.PlayerLog
import com.hello.petplayer.network.EventListenerFactory
import com.hello.petplayer.datasource.okhttp.factory.OkHttpDataSourceFactory
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.playback.PlaybackStats
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo
import com.cytavel.publicbundle.logger.EasyBikeLog
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * ExoPlayer 媒体播放器
 * 基于 BasePlayer 实现的基于 ExoPlayer 的播放器
 * 提供媒体播放功能
 **/
class ExoMediaPlayer(context: Context, params: PlayerConfig): BasePlayer(context, params) {
    /**
     * Used only to build the user agent string in createOkHttpDataSourceFactory.
     */
    private var appContext: Context = context.applicationContext

    // 是否循环播放
    private var looping = false

    // 是否使用OkHttp
    private var useOkHttp = false

    // 是否开启缓存
    private var cacheAllowed = false

    // 是否启用缓存
    private var cacheEnabled = true

    // 播放器状态
    private var playState = STATE_IDLE
    /**
     * These sets let release() remove exactly what was added, and they make the add methods
     * idempotent, so a listener passed twice is registered with ExoPlayer once.
     */
    private val playerListeners = mutableSetOf<Player.Listener>()
    private val analyticsListeners = mutableSetOf<QoeEventListener>()
    /**
     * Set by attachListeners, so repeated prepare() calls do not add a second default listener
     * pair.
     */
    private var listenersAttached = false

    // 播放器参数
    private var playerParams: PlayerConfig? = null
    /**
     * Set only when the cache branch succeeds; otherwise the builder keeps ExoPlayer's default
     * media source factory.
     */
    private var mediaSourceFactory : DefaultMediaSourceFactory? = null
    // The data source factory under mediaSourceFactory; null without the cache, where the player
    // keeps its default one.
    private var dataSourceFactory : DataSource.Factory? = null

    // 加载控制器，保存已配置的加载控制器
    private var loadControl : LoadControl? = null

    /**
     * The fields above must stay declared before this property. Kotlin runs initializers in
     * declaration order, so applyParams here writes into fields that already hold their defaults.
     * If those fields were moved below, their initializers would run afterwards and undo the
     * config.
     */
    override val player: ExoPlayer = run {
        // 应用播放器参数
        applyParams(params)
        playerParams = params

        val builder = ExoPlayer.Builder(context)

        // 基于缓存配置构建媒体源工厂
        if(cacheEnabled && cacheAllowed) { // 只有同时开启和许可的时候才会设置缓存
            // Any exception here is reported with code "100000" and swallowed, which leaves the
            // builder on its default media source factory. dataSourceFactory stays null unless the
            // failure came after its assignment.
            try {
                // 1.构建基础的数据源工厂
               val innerFactory = if(useOkHttp) {
                   EasyBikeLog.debug("短视频埋点", "使用缓存的播放okhttp---")
                   createOkHttpDataSourceFactory()
               // 2.这是ExoPlayer内置的普通HTTP数据源
               }else{
                   EasyBikeLog.debug("短视频埋点", "使用缓存的播放不用okhttp---")
                   DefaultHttpDataSource.Factory()
               }

                // 3.通过CacheManager在基础数据源上包装缓存功能
                val cacheFactory = com.hello.petplayer.impl.CacheManager.createCacheFactory(context, innerFactory, 
                    getPetVideoUbt())
                // A null cache factory falls back to an uncached DefaultHttpDataSource. That
                // fallback still becomes dataSourceFactory, so requests made with headers later
                // also go over plain HTTP.
                val finalDataSourceFactory = cacheFactory ?: DefaultHttpDataSource.Factory()
                dataSourceFactory = finalDataSourceFactory

                // 4.创建媒体源工厂 ---- 决定如何处理不同格式的媒体文件，给播放器多种模式进行使用
                mediaSourceFactory = DefaultMediaSourceFactory(
                    finalDataSourceFactory
                )
                // 5.配置ExoPlayer
                builder.setMediaSourceFactory(mediaSourceFactory!!)
                EasyBikeLog.debug("短视频埋点", "使用缓存的播放---")

            }catch (e : java.lang.Exception){
                val errorMsg = "缓存能力初始化错误--${e.message}"
                PlaybackStats.reportError(getPetVideoUbt(),
                    "100000", errorMsg)
            }
        }else{
            EasyBikeLog.debug("短视频埋点", "不使用缓存的播放---")
        }

        // 根据参数配置播放器的渲染器
        playerParams?.let { params ->
            if (params.preloadEnabled) {
                // 启用解码器回退
                builder.setRenderersFactory(
                    DefaultRenderersFactory(context).setEnableDecoderFallback(true)
                )
            }
        }

        // 尚未配置加载控制器时，按参数创建默认的加载控制器
        if(loadControl == null){
            val loadBuilder = DefaultLoadControl.Builder()
            // The positional values are ExoPlayer's minimum buffer, maximum buffer, buffer before
            // playback starts and buffer after a rebuffer, all in ms. They default to 50000,
            // 50000, 2500 and 5000 when no config is stored. The library checks that the minimum
            // is not above the maximum and that neither start threshold is above the minimum; a
            // config that breaks this throws here.
            loadControl = loadBuilder.setBufferDurationsMs(playerParams?.bufferTimeoutMs ?: 50000,
                playerParams?.connectTimeoutMs ?: 50000,
                playerParams?.stallThresholdMs ?: 2500,
                playerParams?.seekTimeoutMs ?: 5000
            ).build()
            builder.setLoadControl(loadControl!!)
        }
        // 最终构建ExoPlayer
        builder.build().also { if (params.muted) it.volume = 0f }

    }

    /**
     * 创建OkHttp数据源工厂
     * 创建并配置支持连接池管理的 OkHttpClient 实例
     * 该客户端用于网络数据源的HTTP请求，提供高效的连接复用和管理能力
     **/
    private fun createOkHttpDataSourceFactory(): DataSource.Factory {
        val userAgent = Util.getUserAgent(appContext, "ExamplePlayerSDK")
        // 创建自定义的OkHttp客户端，配置合适的连接池参数
        val client = OkHttpClient.Builder()
            // 设置连接池：最多5个空闲连接，保持2分钟，优化连接复用
            .connectionPool(ConnectionPool(5, 2, TimeUnit.MINUTES))
            .eventListenerFactory(EventListenerFactory)
            .build()
        // 创建支持OkHttpClient的DataSource.Factory
        return OkHttpDataSourceFactory(client)
    }

    /**
     * 应用播放器参数配置
     * 根据提供的 PlayerConfig 配置数据源与缓存相关设置
     * @param params 播放器配置参数实体
     **/
    private fun applyParams(params: PlayerConfig?) {
        // A null config leaves cacheAllowed false, so the cache branch in the player initializer
        // is skipped and OkHttp stays off.
        if (params == null) {
            return
        }
        // 根据参数设置是否使用 OkHttp 与缓存开关
        useOkHttp = params.firstFrameShown
        cacheEnabled = params.cacheEnabled
        // Set to true unconditionally whenever a config is present, so cacheEnabled alone decides
        // the cache branch.
        cacheAllowed = true
        
        // 设置埋点信息
        setPetVideoUbt(params.videoInfo)
    }

    /**
     * 设置是否在准备完成后自动播放
     **/
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        // BasePlayer records the flag first; then ExoPlayer applies it immediately, whether or not
        // media is prepared.
        super.setPlayWhenReady(playWhenReady)
        player.playWhenReady = playWhenReady
    }

    /**
     * 设置播放器音量
     **/
    override fun setVolume(volume: Float) {
        val playbackParameters = PlaybackParameters(
            /* speed = */ player.playbackParameters.speed,
            /* pitch = */ player.playbackParameters.pitch
        )
        player.volume = volume
        // Speed and pitch are set again as they are, so a rate set through setPlaybackSpeed
        // survives a volume change.
        player.playbackParameters = playbackParameters
    }

    /**
     * 设置播放数据源（字符串路径）
     **/
    override fun setDataSource(path: String) {
        super.setDataSource(path)
        // Replaces any current item. The item loads through the builder's media source factory, so
        // the cache applies when it was set up.
        val mediaItem = MediaItem.Builder()
            .setUri(path)
            .build()
        player.setMediaItem(mediaItem)
    }

    /**
     * 设置播放数据源（Uri）
     **/
    override fun setDataSource(context: Context, uri: Uri) {
        super.setDataSource(context, uri)
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .build()
        player.setMediaItem(mediaItem)
    }

    /**
     * 设置播放数据源（Uri + Header）
     **/
    override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>) {
        super.setDataSource(context, uri, headers)
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .build()
        // The headers go with this item's requests alone, through the player's own data sources.
        val headerFactory = ResolvingDataSource.Factory(dataSourceFactory ?: DefaultDataSource.Factory(context)) {
            it.withAdditionalHeaders(headers)
        }
        // setMediaSource bypasses the builder's factory, so only this item uses headerFactory.
        // Without the cache branch, this falls back to DefaultDataSource, which can also read
        // local and content URIs.
        player.setMediaSource(DefaultMediaSourceFactory(headerFactory).createMediaSource(mediaItem))
    }

    /**
     * 设置视频渲染 Surface
     **/
    override fun setVideoSurface(surface: Surface?) {
        // Passing null clears the current video output.
        player.setVideoSurface(surface)
    }

    /**
     * 准备播放器
     **/
    override fun prepare() {
        super.prepare()
        // 确保默认监听器已附加
        if (!listenersAttached) {
            attachListeners()
        }
        // 应用自动播放策略
        player.playWhenReady = playerParams?.autoReconnect ?: true
        // Marked as playing as soon as prepare is issued, before any media has loaded.
        playState = STATE_PLAYING

        // These stamps are written before player.prepare() so that any state callback it triggers
        // measures from them. preloadCost is reset to 0 so the paused READY branch can record a
        // fresh preload time. firstPlayTime is stamped only when auto-play is on and no earlier
        // time is stored.
        getPetVideoUbt()?.apply {
            prepareTime = System.currentTimeMillis()
            preloadCost = 0L
            // 只有当autoReconnect为true时才记录开始播放时间
            if (playerParams?.autoReconnect == true && firstPlayTime <= 0L) {
                firstPlayTime = System.currentTimeMillis()
            }
        }

        // 准备播放
        player.prepare()
    }

    /**
     * 开始播放
     **/
    override fun start() {
        // 记录开始播放时间
        getPetVideoUbt()?.firstPlayTime = System.currentTimeMillis()

        // Both stamps are overwritten on each start(), so the costs at the next READY are measured
        // from this call. For example, start at 5000 ms and READY at 5600 ms gives firstFrameCost
        // 600.
        getPetVideoUbt()?.prepareTime = System.currentTimeMillis()
        player.play()
        super.start()
    }

    /**
     * 暂停播放
     **/
    override fun pause() {
        player.pause()
        super.pause()
    }

    /**
     * 设置播放速度
     * 调整当前播放的倍速播放比例
     * @param speedRation 播放速度倍率，1.0 为正常速度，0.5 为半速，2.0 为2倍速
     **/
    override fun setPlaybackSpeed(speedRation : Float){
        // Pitch defaults to 1, so a pitch set earlier is not kept, although setVolume keeps
        // whatever this call sets. A rate of zero or below fails the library's argument check.
        val playbackParameters = PlaybackParameters(
            /* speed = */ speedRation
        )
        player.setPlaybackParameters(playbackParameters)
    }


    /**
     * 停止播放
     **/
    override fun stop() {
        player.stop()
        super.stop()
    }

    /**
     * 重置播放器
     **/
    override fun reset() {
        // Only stops ExoPlayer; the media item stays set, so a later prepare() loads it again
        // unless a new source is given.
        player.stop()
        super.reset()
    }

    /**
     * 释放播放器资源
     * 释放播放器资源并清理引用
     * 同时调用父类的释放方法以确保完整的资源清理
     **/
    override fun release() {
        // 先移除所有 AnalyticsListener
        if (analyticsListeners.isNotEmpty()) {
            // Listeners are detached and the sets cleared before player.release(), so this object
            // keeps no listener registrations after release.
            analyticsListeners.forEach {
                player.removeAnalyticsListener(it)
            }
        }
        analyticsListeners.clear()

        // 再移除所有 Player.Listener
        if (playerListeners.isNotEmpty()) {
            playerListeners.forEach { player.removeListener(it) }
        }
        playerListeners.clear()

        // ExoPlayer is released before BasePlayer runs its own cleanup.
        player.release()
        super.release()

        EasyBikeLog.debug("内存泄漏","url---${getPath()}---当前对象释放--${analyticsListeners?.size}--${playerListeners?.size}")
    }

    /**
     * 获取当前播放位置
     **/
    override fun getCurrentPosition(): Long = player.currentPosition

    /**
     * 获取视频总时长
     **/
    override fun getDuration(): Long = player.duration

    /**
     * 检查播放器是否正在播放
     **/
    override fun isPlaying(): Boolean = player.isPlaying

    /**
     * 跳转到指定播放位置
     **/
    override fun seekTo(positionMs: Long) {
        // ExoPlayer seeks first, then BasePlayer is told the new position.
        player.seekTo(positionMs)
        super.seekTo(positionMs)
    }

    /**
     * 设置是否循环播放
     **/
    override fun setLooping(isLooping: Boolean) {
        // The repeat mode is pushed to ExoPlayer only on the change from off to on; turning
        // looping off always writes REPEAT_MODE_OFF.
        if (isLooping) {
            if (!looping) {
                player.repeatMode = Player.REPEAT_MODE_ONE
            }
            looping = true
        } else {
            player.repeatMode = Player.REPEAT_MODE_OFF
            looping = false
        }
    }

    /**
     * 检查播放器当前是否处于循环播放模式
     **/
    override fun isLooping(): Boolean = looping

    /**
     * 添加播放监听器
     * 使用自定义的 PetPlayListener 替代标准的 Player.Listener
     * 提供更细粒度的播放事件回调控制
     * @param listener 自定义的播放监听器实例
     **/
    override fun addPlayListener(listener: PetPlayListener) {
        // 使用自定义的PetPlayListener替代Player.Listener
        if(!playerListeners.contains(listener)) {
            // The set check ensures each listener is added to ExoPlayer once and removed once in
            // release().
            playerListeners.add(listener)
            player.addListener(listener)
        }

    }

    /**
     * 添加分析监听器
     * 添加 AnalyticsListener 用于收集播放器的分析数据和质量监控信息
     * 该监听器可以捕获播放过程中的各种事件，如缓冲、解码、渲染等
     * @param analyticsListener 要添加的分析监听器
     **/
    override fun addAnalyticsListener(analyticsListener: QoeEventListener){
        // BasePlayer is told about every call, including duplicates, before the set check filters
        // them for ExoPlayer.
        super.addAnalyticsListener(analyticsListener)
        if(!analyticsListeners.contains(analyticsListener)) {
            analyticsListeners.add(analyticsListener)
            player.addAnalyticsListener(analyticsListener)
        }
    }

    /**
     * 挂载默认的播放监听器与分析监听器
     */
    private fun attachListeners() {
        // 创建监听事件执行类，传入埋点信息
        val playListener = ExoPlayerListener(getPetVideoUbt(),this)
        // 创建一个qoe监听器
        val analyticsListener = QoeEventListener()
        // 注册监听器
        addPlayListener(playListener)
        // Both default listeners go through the public add methods, so they land in the sets and
        // are removed in release().
        addAnalyticsListener(analyticsListener)
        // 标记已挂载
        listenersAttached = true
    }

    /**
     * Captures the tracking record when prepare() first attaches this listener. Replacing the
     * record afterwards does not change which record this listener fills and reports.
     */
    private class ExoPlayerListener(private val playStats: PetVideoUbtInfo?, private val player : ExoMediaPlayer?) : PetPlayListener {

        override fun onTracksChanged(tracks: Tracks) {
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            super.onVideoSizeChanged(videoSize)
            // When ExoPlayer has no video format yet, the frame rate is passed as Format.NO_VALUE,
            // which is -1f.
            player?.notifyVideoSizeChanged(
                videoSize.width,
                videoSize.height,
                videoSize.unappliedRotationDegrees,
                videoSize.pixelWidthHeightRatio,
                player?.player?.videoFormat?.frameRate ?: Format.NO_VALUE.toFloat()
            )
        }
        // 当播放器的播放状态发生改变的时候的状态以及缓冲情况 -- 监听其中的播放状态变化
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            PlayerLog.info("onPlayerStateChanged playWhenReady=$playWhenReady, playbackState=$playbackState")

            // STATE_ENDED has no branch, so reaching the end of playback does nothing here.
            when (playbackState) {
                Player.STATE_IDLE -> {
                    // 播放器空闲：没有媒体可播放
                    EasyBikeLog.debug("短视频埋点","video-->播放器没有可播放的媒体--${playStats?.mediaInfo}")
                }
                Player.STATE_BUFFERING -> {
                    // 播放器正在缓冲数据
                    EasyBikeLog.debug("短视频埋点","video-->正在加载数据")
                }
                // notifyPrepared runs on every READY, including after each rebuffer or seek, not
                // only the first.
                Player.STATE_READY -> {
                    // 播放器准备就绪：可以立即从当前位置开始
                    player?.notifyPrepared()
                    if (playWhenReady) {
                        // 播放状态--隐藏loading
                        EasyBikeLog.debug("短视频埋点","隐藏loading")
                        // The cost fields are recomputed at every READY while playing, but only
                        // the first pass sends a report. For example, firstPlayTime 1000,
                        // prepareTime 1200, bufferStartTime 0 and now 1900 give firstFrameCost
                        // 900, preloadCost 700 and bufferCost 0.
                        playStats?.apply{
                            // 首帧时间--为第一次按下开始播放的时间到第一帧画面展示完毕的时间
                            firstFrameCost = System.currentTimeMillis() - firstPlayTime
                            // prepareTime = 0认为是没有准备
                            if(prepareTime > 0L) {
                                preloadCost = System.currentTimeMillis() - prepareTime
                            }else{
                                preloadCost = 0L
                            }
                            bufferCost = if(bufferStartTime > 0L) {
                                System.currentTimeMillis() - bufferStartTime
                            }else {
                                0L
                            }
                            // "0" marks the record as a successful start.
                            errorCode = "0"
                            // 汇总所有的信息进行上报，只上报一次
                            if (reported) {
                            } else {
                                // The flag is set before sending, and the error path checks the
                                // same flag, so one record yields a single report whichever of
                                // success or error comes first.
                                reported = true
                                // A registered tracking listener takes the report in place of
                                // PlaybackStats.
                                if (player?.getUbtListener() != null) {
                                    player?.getUbtListener()?.onUbtReport(this)
                                }else{
                                    PlaybackStats.report(this)
                                }
                            }
                        }
                    } else {
                        // 播放状态--预缓存--只算预缓存缓冲的部分
                        playStats?.let {
                            // Only the first READY after prepare() while not playing records the
                            // preload time, because prepare() resets preloadCost to 0. For
                            // example, prepareTime 2000 and READY at 2450 give 450.
                            if (it.prepareTime > 0L && it.preloadCost <= 0L) {
                                it.preloadCost = System.currentTimeMillis() - it.prepareTime
                                EasyBikeLog.debug("短视频埋点","预加载时间---${it.preloadCost}")
                            }
                        }
                    }
                    EasyBikeLog.debug("短视频埋点","video-->播放器可以立即从当前位置开始")
                }
            }
        }

        // 错误监听事件
        override fun onPlayerError(error: PlaybackException) {
            // BasePlayer is notified before the record is touched, so the error reaches callers
            // even when no record exists.
            player?.notifyError(error.errorCode, error.message)
            playStats?.apply {
                errorMessage = "${error.errorCodeName}----${error.message}"
                errorCode = "${error.errorCode}"
                firstFrameCost = System.currentTimeMillis() - firstPlayTime
                preloadCost = System.currentTimeMillis() - prepareTime
                // 如果有缓冲开始时间，计算缓冲耗时
                bufferCost = if (bufferStartTime > 0L) {
                    System.currentTimeMillis() - bufferStartTime
                } else {
                    0L
                }
            }
            // 播放异常也要进行上报，只上报一次
            if (playStats?.reported != true) {
                // If the success path has already reported, the error details are written into the
                // record but not sent.
                playStats?.reported = true
                if(player?.getUbtListener() != null) {
                    player?.getUbtListener()?.onUbtReport(playStats)
                }else {
                    PlaybackStats.report(playStats)
                }
            }

            val cause = error.cause
            PlayerLog.error("街猫视频错误--onPlayerError--${error.errorCode}-----${error.errorCodeName}")
            val isIoError = arrayListOf(2000, 2003, 2004, 2005, 2008).contains(error.errorCode)
            if (cause is HttpDataSource.HttpDataSourceException) {
                // An HTTP error occurred.
                // 如果HTTP错误是由于无效的响应代码造成的，响应代码可在HttpDataSource能使用。InvalidResponseCodeException.responseCode
                val isNetworkError = cause is HttpDataSource.InvalidResponseCodeException
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            PlayerLog.info("播放状态改变--onIsPlayingChanged isPlaying========$isPlaying")
        }
    }

    /**
     * Values for playState only; ExoPlayer's Player.STATE_* constants are a separate set.
     */
    companion object {
        // 播放器状态常量

        /** 播放器空闲状态 */
        private const val STATE_IDLE = 0

        /** 播放器播放状态 */
        private const val STATE_PLAYING = 1

        /** 播放器暂停状态 */
        private const val STATE_PAUSED = 2
    }

}
