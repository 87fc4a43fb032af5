/*
 * Shows a centered dialog with a muted introduction video, an apply button that routes to an order
 * page, and an auto-scrolling list of apply records. bindData wires the click handlers, fills the
 * records list and ends by calling initPlayer, which binds an ExoMediaPlayer to the PlayerView,
 * prepares it paused at position 0 and starts it after animDuration. Pausing, either through
 * pausePlayback or a tap on the video, copies the current frame into the cover ImageView and shows
 * the play button, and tapping that button resumes playback and hides both. When the video ends,
 * the listener shows the play button and prepares it again without playing. onDialogDismiss stops
 * and releases the stats scope, the player and the scroller.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.ui.animation.Animations
import com.hello.pet.ui.widget.PetTextListAutoScrollView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.livevideo.snapshot.VideoSnapshot
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * Dialog data is a PetBlockApplyCatHeroDetail, and every field is read null-safely through
 * introduceInfo.
 */
class ApplyCatHeroVideoDialog(context: Context, data: PetBlockApplyCatHeroDetail?) :
    PetLiveDialog<PetBlockApplyCatHeroDetail>(context, data) {
    private var playerView: PlayerView? = null
    /**
     * Created in initPlayer and released in onDialogDismiss; every call goes through ?., so calls
     * made before initPlayer do nothing.
     */
    private var player: IPlayer? = null
    private var pageSource: Long = 0
    /**
     * Passed to PlayerConfig.videoInfo, and initPlayer recreates it if it has been set to null.
     */
    private var playerSource: PetVideoUbtInfo? = PetVideoUbtInfo()

    /**
     * Hold the last size reported by onVideoSizeChanged.
     */
    private var videoWidth: Int? = 0
    private var videoHeight: Int? = 0
    /**
     * Used both as the bounce length in show and as the delay before playback starts in
     * initPlayer.
     */
    private var animDuration: Long = 500

    /**
     * Last frame taken from a TextureView. It is only replaced while the player is playing, so a
     * capture taken while paused shows the previous frame again, or nothing if none was taken.
     */
    private var captureBitmap: Bitmap? = null

    private var introduceVideoUrl: String? = null

    /**
     * Set by the caller and copied into the click-tracking info of the apply button.
     */
    var adSource: String? = null
    private var shareData: DynamicShareData? = null
    private var statsHelper: AppScope? = AppScope()

    override fun bindData(data: PetBlockApplyCatHeroDetail?) {
        // Kept for reference; initPlayer reads the URL from data again instead of from this field.
        introduceVideoUrl = data?.introduceInfo?.introduceVideoUrl

        playerView = contentView.findViewById(R.id.house_video)

        val view_placeholder = contentView.findViewById<View>(R.id.view_placeholder)

        // The placeholder and the outer layout both dismiss, so a tap outside the info window
        // closes the dialog.
        view_placeholder?.setOnClickListener {
            dialog.dismiss()
        }
        contentView?.findViewById<LinearLayout>(R.id.ll_out_window)?.setOnClickListener {
            dialog.dismiss()
        }

        contentView.findViewById<TextView>(R.id.tv_apply_house)?.apply {
            // The outline shadow color setters exist only from API 28, so older devices keep the
            // default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = ColorParser.parseColor("#FFC933")
                outlineSpotShadowColor = ColorParser.parseColor("#FFC933")
            }
        }

        contentView.findViewById<TextView>(R.id.tv_apply_house)?.setOnClickListener {
            // Tracking runs before the URL check, so the click is counted even when no page is
            // opened.
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_homepage_applycathouse_adv_cli", "miaowa_homepage"),
                hashMapOf(), PetBaseUbtInfo().apply {
                    this.adSource = this@ApplyCatHeroVideoDialog.adSource
                })

            // TextUtils.isEmpty is true for both null and "", so routing only happens for a
            // non-empty URL.
            if (!TextUtils.isEmpty(data?.introduceInfo?.applyOrderPageUrl)) {
                RouterBuilder.create(context)
                    .url(data?.introduceInfo?.applyOrderPageUrl ?: "")
                    .start()
            }
        }

        contentView.findViewById<ImageView>(R.id.iv_video_pause)?.setOnClickListener {
            // Resumes playback, then hides the play button and the captured cover so the live
            // video shows again.
            player?.start()
            //隐藏播放按钮
            contentView?.findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.GONE
            //隐藏封面图
            contentView?.findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.GONE
        }

        // A null list leaves the scroller hidden; an empty list is still shown and started.
        showApplyRecords(data?.introduceInfo?.revolvingDoor)


        initPlayer()
    }

    private fun showApplyRecords(records: ArrayList<String>?) {
        if (records != null) {
            contentView?.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.visible()
            contentView?.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.initView(
                2,
                R.drawable.pet_block_text_tag_scroll_bg_yellow,
                ColorParser.parseColor("#333333"),
                DensityUtils.dpToPx(10),
                DensityUtils.dpToPx(4),
                false
            )
            // The same view is looked up again, so initView must run before start for the styling
            // to apply to these records.
            contentView?.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.start(records)
        }
    }

    fun pausePlayback() {
        // The capture must come before pause, because the TextureView branch only takes a new
        // frame while isPlaying is true.
        captureVideoCover()
        player?.pause()
        //显示播放图标
        contentView?.findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
    }

    private fun captureVideoCover() {
        // Below API 24 no cover is captured and only the pause and the play button take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            contentView?.findViewById<PlayerView>(R.id.house_video)?.let { playerView ->
                if (playerView.videoSurfaceView is SurfaceView) {
                    // The SurfaceView frame arrives in a callback, which then shows the cover;
                    // note that height is passed before width.
                    VideoSnapshot.captureSurface(
                        playerView.videoSurfaceView as SurfaceView,
                        playerView.height,
                        playerView.width
                    ) {

                        contentView?.findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
                        contentView?.findViewById<ImageView>(R.id.iv_video_cover)?.setImageBitmap(it)
                    }
                } else if (playerView.videoSurfaceView is TextureView) {
                    // TextureView.bitmap copies the frame shown at that moment.
                    if (player != null && player?.isPlaying() == true) {
                        captureBitmap = (playerView.videoSurfaceView as TextureView).bitmap
                    }
                    EasyBikeLog.debug("获取的截图", "${captureBitmap != null}j截图是否为空")

                    contentView?.findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
                    contentView?.findViewById<ImageView>(R.id.iv_video_cover)?.setImageBitmap(captureBitmap)
                }
            }
        }
    }

    fun stopPlayback() {
        player?.start()
        player?.pause()

        //显示封面图
        contentView?.findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
    }

    override fun show() {
        // Gravity is set before super.show so the window opens centered.
        dialog.window?.setGravity(Gravity.CENTER)

        super.show()

        Animations.createBounce(contentView.findViewById(R.id.ll_info_window), animDuration, false)

        // Restarts the scroller with the same records each time the dialog is shown.
        showApplyRecords(data?.introduceInfo?.revolvingDoor)

    }

    private fun initPlayer() {
        if (playerSource == null) {
            playerSource = PetVideoUbtInfo()
        }
        playerSource?.sourceType = 6
        // The same fallback URL is used for the stats info and for setDataSource when the detail
        // has no video URL.
        playerSource?.videoUrl = data?.introduceInfo?.introduceVideoUrl
            ?: "https://media.example/resource/video/intro.mp4"

        // Muted, cached and with no reconnect; all limits are in milliseconds: a 1000 ms stall
        // threshold and 15000 ms buffer and connect timeouts.
        val config = PlayerConfig().apply {
            autoReconnect = false
            cacheEnabled = true
            muted = true
            videoInfo = playerSource
            stallThresholdMs = 1000
            bufferTimeoutMs = 15000
            connectTimeoutMs = 15000
        }

        //创建Player
        player = ExoMediaPlayer(context, config)
        //绑定渲染器
        playerView?.player = player?.player

        player?.apply {
            setDataSource(data?.introduceInfo?.introduceVideoUrl ?: "https://media.example/resource/video/intro.mp4")
            setPlayWhenReady(false)
        }


        // With repeat off the player reaches the ended state, which the listener below depends on.
        player?.player?.repeatMode = Player.REPEAT_MODE_OFF


        player?.addPlayListener(object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // Only a ready state with playWhenReady set reveals the PlayerView and hides the
                // default cover, so the prepared but paused state keeps the placeholder visible.
                if (playWhenReady && playbackState == PlaybackStates.stateReady()) {
                    EasyBikeLog.debug("mock视频", "--1-视频流准备完成播放")
                    contentView?.findViewById<PlayerView>(R.id.house_video)?.visibility = View.VISIBLE
                    contentView?.findViewById<ImageView>(R.id.iv_video_default_cover)?.visibility = View.GONE
                }

                //缓冲
                if (playbackState == PlaybackStates.stateBuffering()) {
                    EasyBikeLog.debug(tag, "正在缓存视频----1--playWhenReady:-" + playWhenReady)

                }

                //视频播放完毕触发
                if (playbackState == PlaybackStates.stateEnded()) {
                    EasyBikeLog.debug(tag, "视频播放完成----1--playWhenReady:-" + playWhenReady)

                    contentView?.findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE

                    // Seeks to 1 ms, turns auto-play off and prepares again, so the player sits
                    // ready and paused until the play button calls start.
                    player?.seekTo(1)
                    player?.setPlayWhenReady(false)
                    player?.prepare()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                EasyBikeLog.debug("mock视频", "--1-video 错误--" + error.message + "---" + error.errorCodeName)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                EasyBikeLog.debug("分享视频", "视频的宽高---" + videoSize.width + "---" + videoSize.height)
                videoWidth = videoSize.width
                videoHeight = videoSize.height
            }
        })

        playerView?.apply {
            // ZOOM fills the view and crops whatever does not match its aspect ratio.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

            setControllerAutoShow(false)
            hideController()
            // useController is false, so no playback controls are shown for any tap.
            useController = false

            setControllerHideOnTouch(true)

            setControllerAutoShow(false)

            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
            // Keeps the last frame on reset and uses a transparent shutter in place of an opaque
            // one while no frame is drawn.
            setKeepContentOnPlayerReset(true)
            setShutterBackgroundColor(Color.TRANSPARENT)

        }

        // A tap on the video shows the play button, captures the frame and then pauses, in the
        // same order as pausePlayback.
        playerView?.setOnClickListener {
            contentView?.findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
            captureVideoCover()
            player?.pause()
        }

        // Prepares paused at position 0, so the video buffers but does not play yet.
        player?.setPlayWhenReady(false)
        player?.prepare()
        player?.seekTo(0)

        // Starts playback after animDuration, 500 ms by default, counted from initPlayer and not
        // from show.
        playerView?.postDelayed({
            player?.start()

        }, animDuration)
    }

    override fun onDialogDismiss() {
        super.onDialogDismiss()
        EasyBikeLog.debug("分享优化", "视频消失")
        // The stats scope is cancelled first and then released.
        statsHelper?.cancel()
        statsHelper?.release()

        // The player is stopped before it is released, and it is not set to null.
        player?.stop()
        player?.release()

        // Stops the records scroller that show and bindData started.
        contentView?.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.stop()
    }

    override fun isMatchWidth(): Boolean {
        return true
    }

    override fun isNeedSetHeight(): Boolean {
        return true
    }

    /**
     * Returns false, so the base dialog's enter animator is not requested; show plays its own
     * bounce on the info window.
     */
    override fun isUserEnterAnimator(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.pet_apply_cat_hero_map_info_window_video_layout
    }

    /**
     * Log tag for the buffering and ended messages; the other log calls use literal tags.
     */
    val tag = "PetApplyCatHeroVideoDialog"

}
