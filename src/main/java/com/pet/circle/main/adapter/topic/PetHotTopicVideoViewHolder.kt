/*
 * Binds a hot-topic card that shows a muted, looping video preview over a snapshot cover image.
 * bind loads the cover from the first URL in showUrlList. It then gets a player from PlayerCache
 * under a key built from layout position, URL and circleType, or builds and caches a new one, and
 * attaches it to the PlayerView. Attaching to the window starts playback, while detaching or
 * onPause pauses it and cancels the rewind timer. Recycling clears the cover and removes the
 * cached player.
 */
package com.pet.circle.main.adapter.topic

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.manager.PlayerCache
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.routerprotocol.service.pet.routes.PetPlayerRoutes
import com.pet.circle.main.entity.PetHotTopicInfoV2
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.view.RoundImageView

/**
 * 视频卡片样式类型
 */
class PetHotTopicVideoViewHolder constructor(itemView: View) : PetHotTopicViewHolder(itemView) {
    /**
     * Set by initPlayer on every bind and read by onViewRecycled to remove the player from
     * PlayerCache; stays null until the first bind.
     */
    private var playerCacheKey: String? = null
    private var player: IPlayer? = null
    /**
     * Created lazily by initTimer and kept after cancel, so later calls restart the same animator
     * instead of building a new one.
     */
    private var animationTimer: ValueAnimator? = null
    private var playListener: PetPlayListener? = null


    override val headerView: View
        get() = itemView.findViewById(R.id.view_header)

    override val footerView: View
        get() = itemView.findViewById(R.id.view_footer)

    override val hotTopicBgStroke: ImageView
        get() = itemView.findViewById(R.id.iv_topic_bg)

    override val contentBgView: ImageView
        get() = itemView.findViewById(R.id.iv_content_bg)

    override fun bind(item: PetHotTopicInfoV2, lastPosition: Int) {
        super.bind(item, lastPosition)
        val headerImageInfo = itemView.findViewById<RoundImageView>(R.id.iv_topic_img_stroke)
        setImgBorder(headerImageInfo)
        // With 76 wide and 100 high, width is not greater than height, so setVideoCover takes the
        // height branch and the URL ends in h_100,ar_auto.
        setVideoCover(getVideoUrl(item), 76, 100)
        initPlayer(item)
        itemView.findViewById<RelativeLayout>(R.id.topicLayoutPlayerController)
            .setNoDoubleClickListener {
                goToTopicDetailPage(item)
                itemTrackClick(item)
            }
    }

    /**
     * Builds an OSS video snapshot URL from one frame at the t_1000 offset, passing only the
     * larger dimension with ar_auto; if width equals height, the height branch is used.
     */
    private fun setVideoCover(videoUrl: String, width: Int, height: Int) {
        val snapCoverUrl = if (width > height) {
            "$videoUrl?x-oss-process=video/snapshot,t_1000,f_jpg,w_$width,ar_auto"
        } else {
            "$videoUrl?x-oss-process=video/snapshot,t_1000,f_jpg,h_$height,ar_auto"
        }
        Glide.with(itemView.context)
            .load(snapCoverUrl)
            .dontAnimate()
            .into(itemView.findViewById<RoundImageView>(R.id.iv_topic_img))
    }

    /**
     * Returns the first URL, or an empty string when the list is null, empty or starts with null;
     * that empty string still reaches setVideoCover and initPlayer.
     */
    private fun getVideoUrl(entity: PetHotTopicInfoV2): String {
        entity.showUrlList?.run {
            return if (isEmpty()) {
                ""
            } else {
                this[0] ?: ""
            }
        }
        return ""
    }

    /**
     * The animator runs 100 ms per cycle and repeats forever, so onAnimationRepeat polls the
     * position about ten times a second. Any position past 6000 ms seeks back to 0, so long videos
     * loop over their first six seconds.
     */
    private fun initTimer() {
        if (null == animationTimer) {
            animationTimer = ValueAnimator.ofFloat(0f, 1f).apply {
                this.duration = 100
                this.repeatMode = ValueAnimator.RESTART
                this.repeatCount = ValueAnimator.INFINITE
                this.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {
                        val position = player?.getCurrentPosition() ?: 0L
                        if (position > 6 * 1000L) {
                            player?.seekTo(0L)
                            EasyBikeLog.debug("topic", "猫友圈视频-定时器-大于6秒了 seekTo 0 ")
                        }
                    }
                })
            }
        }
        animationTimer?.start()
    }

    /**
     * On a cache hit, configuration, listener registration and prepare are skipped, and the
     * existing player is only attached to the view. For example, position 3, URL U and circleType
     * X give the key "3_U_hotTopic_circleType=X".
     */
    private fun initPlayer(entity: PetHotTopicInfoV2) {
        val playUrl = getVideoUrl(entity)
        playerCacheKey = "${createPlayerKey(playUrl)}_hotTopic_circleType=$circleType"
        player = PlayerCache.get(playerCacheKey)
        if (player == null) {
            val playerConfig = PlayerConfig()
            playerConfig.stallThresholdMs = PetPlayerRoutes.stallThresholdMs
            playerConfig.firstFrameShown = false
            playerConfig.autoReconnect = false
            playerConfig.cacheEnabled = true
            playerConfig.bufferTimeoutMs = 15 * 1000
            playerConfig.connectTimeoutMs = 15 * 1000
            player = ExoMediaPlayer(itemView.context, playerConfig)
            player?.setDataSource(playUrl)
            player?.let { PlayerCache.put(playerCacheKey, it) }
            player?.setLooping(true)
            // prepare can buffer without playing; onViewAttachedToWindow later sets
            // play-when-ready to true and starts playback.
            player?.setPlayWhenReady(false)
            player?.player?.volume = 0f
            playListener = object : PetPlayListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    super.onPlayerStateChanged(playWhenReady, playbackState)
                    EasyBikeLog.debug("topic", "猫友圈视频-播放器状态-$playbackState")
                    // The cover stays visible while the player is idle and is hidden only once it
                    // is ready and playing, so no blank frame shows before the first frame.
                    if (playbackState == PlaybackStates.stateIdle()) {
                        itemView.findViewById<RoundImageView>(R.id.iv_topic_img).visibility = View.VISIBLE
                        EasyBikeLog.debug("topic", "猫友圈视频-播放器状态-STATE_IDLE")
                    } else if (playbackState == PlaybackStates.stateReady()) {
                        if (playWhenReady) {
                            EasyBikeLog.debug("topic", "猫友圈视频-播放器状态-playWhenReady")
                            itemView.findViewById<RoundImageView>(R.id.iv_topic_img).visibility = View.INVISIBLE
                            val duration = player?.getDuration() ?: 0L
                            // Only videos longer than 6 s get the rewind timer; shorter ones loop
                            // through setLooping alone.
                            if (duration > 6 * 1000L) {
                                initTimer()
                                EasyBikeLog.debug("topic", "猫友圈视频-播放器状态-大于6秒，启动定时器")
                            }
                        }
                    } else if (playbackState == PlaybackStates.stateBuffering()) {
                        EasyBikeLog.debug("topic", "猫友圈视频-播放器状态-缓冲中---")
                    } else if (playbackState == PlaybackStates.stateEnded()) {
                        EasyBikeLog.debug("topic", "猫友圈视频-播放器状态释放播放器---")
                    }
                }
            }
            playListener?.let { player?.addPlayListener(it) }
            player?.prepare()
        }
        // Runs on cache hits too, so a rebound holder always shows whichever player its key
        // resolves to.
        itemView.findViewById<PlayerView>(R.id.playerView).player = player?.player
    }

    override fun onStart() {
        player?.start()
        EasyBikeLog.debug("topic", "话题-视频-播放-开始")
    }

    override fun onPause() {
        player?.pause()
        animationTimer?.cancel()
        EasyBikeLog.debug("topic", "话题-视频-播放-暂停")
    }

    /**
     * Including layoutPosition means the same URL at two positions gets two separate cached
     * players.
     */
    private fun createPlayerKey(videoUrl: String): String {
        return "${layoutPosition}_$videoUrl"
    }

    override fun onViewRecycled(holder: PetHotTopicViewHolder) {
        super.onViewRecycled(holder)
        Glide.with(itemView.context).clear(itemView.findViewById<RoundImageView>(R.id.iv_topic_img))
        // Only the cache entry is removed; the player and playerCacheKey fields keep their values
        // until the next bind replaces them.
        PlayerCache.removePlayer(playerCacheKey)
    }

    override fun onViewAttachedToWindow(holder: PetHotTopicViewHolder) {
        super.onViewAttachedToWindow(holder)
        player?.setPlayWhenReady(true)
        player?.start()
    }

    override fun onViewDetachedFromWindow(holder: PetHotTopicViewHolder) {
        super.onViewDetachedFromWindow(holder)
        player?.pause()
        animationTimer?.cancel()
    }
}
