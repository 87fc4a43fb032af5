/*
 * Plays one video full screen from a URL carried in the launching intent's data URI, with
 * tap-to-toggle play and pause, a seek bar, a speed picker and page-trace calls around each
 * lifecycle step. onCreate reads the query parameters and finishes at once if the URL is empty.
 * Otherwise it builds an ExoMediaPlayer, binds its inner player to playerView and starts playback.
 * When the player reports the ready state, setupSeekBar sizes the bar to the duration and starts a
 * repeating ValueAnimator that copies the position into the bar each tick; the seeking flag holds
 * that copy off while the user drags.
 */
package com.hello.pet.livefeed.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.efs.sdk.launch.LaunchManager
import com.google.android.exoplayer2.PlaybackParameters
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.dialog.PetVideoFullTripleSpeedDialog
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.livefeed.widget.PetVideoBlockInterceptTouchListener
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates

import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.config.PetVideoConfig
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pet_video_full_activity.*

class PetVideoFullActivity : AppCompatActivity() {

    // Null until onCreate builds it, and every use goes through ?., so calls before that, or after
    // an early finish, do nothing.
    private var player: ExoMediaPlayer? = null
    private var videoUrl: String? = null
    private var videoWidth: String? = null
    private var videoHeight: String? = null
    private var progressAnimator: ValueAnimator? = null
    private var blockInterceptListener: PetVideoBlockInterceptTouchListener? = null
    // True only between onStartTrackingTouch and onStopTrackingTouch; the animator tick skips
    // writing progress while it is set, so the thumb is not pulled back under the user's finger.
    private var seeking: Boolean = false
    // The same object is handed to PlayerConfig.videoInfo and to setVideoInfo; its playStartTime
    // is stamped when playback starts and again on every onResume.
    private var playInfo: PetVideoUbtInfo = PetVideoUbtInfo()
    // Current multiplier; it is passed to the speed dialog as the starting selection and updated
    // from the dialog's result.
    private var playbackSpeed = 1f

    companion object {
        /**
         * Query parameter names: a data URI ending in ?url=A&width=W&height=H yields videoUrl A,
         * videoWidth W and videoHeight H.
         */
        private const val URL_KEY = "url"
        private const val WIDTH_KEY = "width"
        private const val HEIGHT_KEY = "height"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_video_full_activity)
        initImmersionBar(this)
        // The view_status height is set to the navigation bar height before the first layout pass,
        // so the change takes effect without a further layout request.
        val layoutParams = view_status?.layoutParams
        layoutParams?.height = ScreenUtils.getNavigationBarHeight(this)
        val data = intent?.data
        data?.let {
            videoUrl = it.getQueryParameter(URL_KEY)
            videoWidth = it.getQueryParameter(WIDTH_KEY)
            videoHeight = it.getQueryParameter(HEIGHT_KEY)
        }
        // isEmpty is true for both null and "", so a missing data URI or a missing url parameter
        // ends the activity; the trace end is still called so the begin/end pair stays matched.
        if (TextUtils.isEmpty(videoUrl)) {
            finish()
            PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }
        iv_close?.let {
            Glide.with(this).load("https://static.example/resource/gallery/104/QfJLxNsn_taichi_image.png").into(it)
            it.setOnClickListener {
                finish()
            }
        }
        tv_speed?.let {
            it.setDebouncedClickListener(1000L) {
                val dialog = PetVideoFullTripleSpeedDialog(playbackSpeed)
                dialog.show(supportFragmentManager)
                // Stores the chosen speed, applies it to the player and relabels the button using
                // Float formatting, so 1.5f shows "1.5x" and 2f shows "2.0x".
                dialog.setSpeedListener {
                    playbackSpeed = it
                    applyPlaybackSpeed(it)
                    tv_speed?.text = "${it}x"
                    dialog.dismiss()
                }
            }
        }
        playInfo.apply {
            sourceType = 1
            this.videoUrl = this@PetVideoFullActivity.videoUrl
            isFullScreen = true
            playerName = "全屏播放器"
        }
        // Caching, preloading and auto-reconnect are on, mute follows PetVideoConfig, and the
        // buffer and connect timeouts are 15000 ms each.
        player = ExoMediaPlayer(
            this,
            PlayerConfig().apply {
                cacheEnabled = true
                muted = PetVideoConfig.isMuted()
                autoReconnect = true
                videoInfo = playInfo
                preloadEnabled = true
                bufferTimeoutMs = 15000
                connectTimeoutMs = 15000
            }
        ).apply {
            // With looping off, playback stops at the end, and the ended branch below leaves the
            // UI as it is.
            setLooping(false)
            addPlayListener(object : PetPlayListener {

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    super.onPlayerStateChanged(playWhenReady, playbackState)
                    when (playbackState) {
                        PlaybackStates.stateIdle() -> {
                        }
                        // The duration is only known once the player is ready, so the seek bar is
                        // set up here, and again on each later entry into the ready state.
                        PlaybackStates.stateReady() -> {
                            setupSeekBar()
                        }

                        PlaybackStates.stateEnded() -> {

                        }
                        PlaybackStates.stateError() -> {
                        }
                    }
                }
            })
            setVideoInfo(playInfo)
        }
        // The built-in controller is off; this activity's own views and touch listener drive play,
        // pause and seeking.
        playerView.useController = false
        playerView.player = player?.player
        player?.let {
            // The isEmpty check above returns early on null, so videoUrl is non-null here.
            it.setDataSource(videoUrl!!)
            playInfo.playStartTime = System.currentTimeMillis()
            it.start()
            // At this point the animator is still null, so this call only hides the big icon and
            // starts the player.
            playVideo()
        }
        blockInterceptListener = PetVideoBlockInterceptTouchListener(this)
        playerView.setOnTouchListener(blockInterceptListener)
        blockInterceptListener?.setOnViewClickListener(object :
            PetVideoBlockInterceptTouchListener.OnViewClickListener {
            // A single tap toggles between pauseVideo and playVideo, based on whether the player
            // is currently playing.
            override fun onSingleClick() {
                if (player?.isPlaying() == true) {
                    pauseVideo()
                } else {
                    playVideo()
                }
            }

            override fun onViewDoubleClick() {

            }
        })
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    // The single-argument PlaybackParameters constructor keeps pitch at 1, so only the speed
    // changes.
    private fun applyPlaybackSpeed(speed: Float) {
        val params = PlaybackParameters(speed)
        player?.player?.playbackParameters = params
    }

    // The progress animator is paused together with the player, so ticks stop until playVideo
    // resumes it.
    private fun pauseVideo() {
        player?.pause()
        iv_big_play_icon?.visibility = View.VISIBLE
        iv_big_play_icon?.let {
            Glide.with(it.context).load("https://static.example/resource/gallery/104/9lBnMWxq_taichi_image.png").into(it)
        }
        progressAnimator?.pause()
        iv_play_icon?.let {
            Glide.with(it.context).load("https://static.example/resource/gallery/104/BegBd_oz_taichi_image.png").into(it)
        }
    }

    private fun playVideo() {
        iv_big_play_icon?.visibility = View.GONE
        player?.start()
        // ValueAnimator.resume only acts on a paused animator, so this does nothing while it is
        // running or null.
        progressAnimator?.resume()
        iv_play_icon?.let {
            Glide.with(it.context).load("https://static.example/resource/gallery/104/pYBMfoNv_taichi_image.png").into(it)
        }
    }

    private fun setupSeekBar() {
        // getDuration is cast to Int for SeekBar.max, and a null player gives 0; progress and max
        // are both in milliseconds.
        val max = player?.getDuration()?.toInt() ?: 0
        seek_bar.max = max
        startProgressAnimator()
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // This fires for both animator writes and user drags, so the time text follows
                // either one.
                updateTimeText(progress, player)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                // The bar works in milliseconds, so its progress is passed directly to seekTo; a
                // null seekBar seeks to 0.
                player?.seekTo(seekBar?.progress?.toLong() ?: 0)
            }
        })
        // Touches on view_progress are forwarded to the seek bar, which widens its touch area, and
        // the seek bar's return value becomes this listener's result.
        view_progress.setOnTouchListener { _, event ->
            seek_bar.onTouchEvent(event)
        }
    }

    /**
     * 更新时间文本显示
     */
    private fun updateTimeText(currentPosition: Int?, player: IPlayer?) {
        // Positions are in milliseconds: 83500 becomes 83500 / 1000L = 83 seconds before
        // formatting.
        val currentProgress = currentPosition?.let {
            PetUiUtils.formatDuration(it / 1000L)
        }
        val duration = player?.getDuration()?.let {
            PetUiUtils.formatDuration(it / 1000L)
        }
        tv_time?.text = "$currentProgress/$duration"
    }

    /**
     * 启动进度动画
     */
    private fun startProgressAnimator() {

        // The animator is created once and then reused.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 1)
        }
        progressAnimator?.apply {
            // A 50 ms repeat makes onAnimationRepeat run about 20 times a second; the 0..1 value
            // is never read, so the animator serves only as a timer.
            duration = 50
            repeatCount = ValueAnimator.INFINITE
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: android.animation.Animator) {
                    player?.let { currentPlayer ->
                        if (currentPlayer.isPlaying() && !seeking) {
                            val currentPosition = currentPlayer.getCurrentPosition()
                            seek_bar.progress = currentPosition?.toInt() ?: 0

                        }
                    }
                }

                override fun onAnimationCancel(animation: android.animation.Animator) {

                }

                override fun onAnimationEnd(animation: android.animation.Animator) {

                }

                override fun onAnimationStart(animation: android.animation.Animator) {
                }
            })
            start()
        }
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // The start time is stamped again on each resume, so the tracked play info measures from
        // the latest return to the page.
        playInfo.playStartTime = System.currentTimeMillis()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // onResume does not restart playback, so after the activity returns the video stays paused
        // until the user taps it.
        if (player?.isPlaying() == true) {
            player?.pause()
        }
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    private fun initImmersionBar(activity: Activity) {
        try {
            // On API 23 and above the immersion bar is also asked for light status-bar text; below
            // that the call is left out. Any exception is only printed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.color_transparent)
                    .statusBarDarkFont(false)
                    .navigationBarColor(R.color.pet_color_black)
                    .fitsSystemWindows(false)
                    .init()
            } else {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.color_transparent)
                    .navigationBarColor(R.color.pet_color_black)
                    .fitsSystemWindows(false)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        // Listeners are removed before cancel, so the cancel and end callbacks that cancel
        // triggers run no listener code after the player is released.
        progressAnimator?.removeAllListeners()
        progressAnimator?.cancel()
        progressAnimator = null
        blockInterceptListener?.onRelease()
        seeking = false
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRestart() {
        // The LaunchManager trace is recorded before the superclass call, matching the order used
        // in onCreate, onStart and onStop.
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
