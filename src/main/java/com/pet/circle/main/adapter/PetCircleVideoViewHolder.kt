/*
 * Binds one video post in the pet circle feed and drives its playback. bind() shows or hides the
 * text and video card, sizes the video box, loads a snapshot cover, and takes a player from
 * PlayerCache or creates and caches one. It then attaches a listener that swaps the cover for the
 * video once playback is ready and reports load timings. startPlay() and stopPlay() are called
 * from outside after bind(), and the companion's curPlayer pauses and rewinds the previous player
 * whenever the current one changes. release() detaches the listener and cancels the cover load
 * when the row is recycled.
 */
package com.pet.circle.main.adapter

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.TrackParamsBuilder
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.PetUbtCircleUtil
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.petplayer.IPlayer
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.manager.PlayerCache
import com.hello.petplayer.playback.PlaybackStats
import com.hello.petplayer.PlayerConfig
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetVideoConfig
import com.cytavel.library.lego.utils.DisplayUtils as DensityUtils
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.hello.pet.support.widget.SupportExpandTextView as ExpandTextView
import java.util.HashMap
import kotlin.math.min

/**
 * Row holder for video posts. itemType 1 sends clicks to the local friends-page tracking methods
 * at the end of the class; any other value goes to PetRecTraceManager.
 */
class PetCircleVideoViewHolder(itemView: View, itemType: Int = 0) : PetCircleViewHolder(itemView, itemType) {


    /**
     * Player for the current bind, shared through PlayerCache with any other bind that builds the
     * same key.
     */
    private var player: IPlayer? = null
    private var playerCacheKey: String = ""
    /**
     * Listener added in the latest bind; older listeners compare themselves to it and ignore their
     * own callbacks.
     */
    private var playListener: PetPlayListener? = null
    /**
     * Glide target for the cover, kept so release() can cancel a load still in flight.
     */
    private var coverIamge: SimpleTarget<Bitmap>? = null

    /**
     * Shared by all video rows, so at most one player at a time is tracked as current.
     */
    companion object {
        var curPlayer: IPlayer? = null
            private set

        // Pauses and rewinds the previously playing player before replacing it
        private fun setCurrentPlayer(iPlayer: IPlayer?) {
            curPlayer?.pause()
            curPlayer?.seekTo(0L)
            curPlayer = iPlayer
        }
    }

    /**
     * With a non-empty payloads list only the base class updates the row, and the player, cover
     * and listeners stay as they are.
     */
    override fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
        super.bind(position, entity, uiCommentListener, payloads)
        if (payloads.isNotEmpty()) {
            return
        }

        val info = PlaybackStats.PetVideoUbtInfo()
        // Only the first video of the post is used; a null or empty list gives "" and hides the
        // card.
        val videoUrl = when {
            entity.videos.isNullOrEmpty() -> ""
            else -> entity.videos?.get(0)?.url ?: ""
        }
        if (videoUrl.isEmpty()) {
            itemView.findViewById<CardView>(R.id.cv_layout_video).visibility = View.GONE
        } else {
            itemView.findViewById<CardView>(R.id.cv_layout_video).visibility = View.VISIBLE
        }
        info.videoUrl = videoUrl
        info.nickname = entity.nickname
        info.id = entity.id
        info.exposed = false
        info.sourceTag = "猫友圈"
        info.exposed = true

        // toString() turns a null content into "null", but the isEmpty check below keeps that from
        // being shown.
        val content = entity.content.toString()
        if (!TextUtils.isEmpty(entity.content)) {
            itemView.findViewById<ExpandTextView>(R.id.tvContent).setContent(
                    content,
                    entity.topicList,
                    PetCircleUtils.getCliSource(circleType),
                    entity.isExpand,
                    entity.extra_info ?: "",
                    adSource
            )
            // Content made only of a single line break hides the view, so no blank line is laid
            // out.
            itemView.findViewById<View>(R.id.tvContent).visibility = if (content.isNotEmpty() && content != "\n") {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            itemView.findViewById<View>(R.id.tvContent).visibility = View.GONE
        }

        // Both cat house fields are copied only together, so the stats never carry one without the
        // other.
        if (entity.catHouseName != null && entity.catHouseId != null) {
            info.catHouseName = entity.catHouseName
            info.catHouseId = entity.catHouseId
        }
        // The orientation string picks one of two fixed box sizes; without it the raw width and
        // height decide the size in setVideoViewSize2.
        if ((entity.videos?.size ?: 0) > 0) {
            val width = entity.videos!![0]?.width
            val height = entity.videos!![0]?.height
            EasyBikeLog.debug("video--> ${entity.content} $width : $height")
            val orientation = entity.videos!![0]?.orientation
            if (orientation != null) {
                resetVideoSize(orientation == "vertical", videoUrl)
            } else {
                setVideoViewSize2(width?.toInt() ?: 0, height?.toInt() ?: 0, videoUrl)
            }
        }

        // For example position 3, url "a.mp4" and circleType 2 give "3_a.mp4_circleType=2", so the
        // same video in another slot or circle type gets its own player.
        playerCacheKey = createPlayerKey(videoUrl) + "_circleType=${circleType}"
        // playFlag is 1 when the video config says muted, else 0.
        info.playFlag = if (PetVideoConfig.isMuted()) {
            1
        } else {
            0
        }
        info.autoStart = false
        // The listener of this row's previous bind leaves the player it was added to.
        playListener?.let { this.player?.player?.removeListener(it) }
        // A cached player already has its source set, so only a new one gets setDataSource and
        // goes into the cache.
        player = PlayerCache[playerCacheKey]
        if (player == null) {
            player = ExoMediaPlayer(itemView.context, PlayerConfig().apply {
                this.muted = PetVideoConfig.isMuted()
                this.firstFrameShown = false
                this.autoReconnect = false
                this.cacheEnabled = true
                this.videoInfo = info
                this.stallThresholdMs = 1000
                this.bufferTimeoutMs = 15000
                this.connectTimeoutMs = 15000
            })
            this.player?.setDataSource(videoUrl)
            this.player?.let {
                PlayerCache.put(playerCacheKey, it)
            }
        } else {
            this.player?.setVideoInfo(info)
        }
        itemView.findViewById<PlayerView>(R.id.playerView).player = this.player?.player
        // Binding never starts playback; only startPlay() sets playWhenReady to true.
        this.player?.setPlayWhenReady(false)
        // The volume follows the shared mute flag of the UI helper, which the volume button also
        // writes.
        this.player?.player?.volume= if (PetCircleUIHelper.videoIsMute.get()){
            0f
        }else{
            1f
        }
        this.player?.setVideoInfo(info)
        playListener = object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                EasyBikeLog.debug("直播埋点", "猫友圈视频-播放器状态-${playbackState}")
                // A player reused across binds can still call a listener from an earlier bind;
                // only the newest one acts.
                if (playListener !== this) {
                    EasyBikeLog.debug("直播埋点", "不是当前 回调--" + entity.nickname)
                    return
                }
                // Idle shows the cover again, so the card never shows an empty player surface.
                if (playbackState == PlaybackStates.stateIdle()) {
                    itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility = View.VISIBLE
                } else if (playbackState == PlaybackStates.stateReady()) {
                    // Ready alone is not enough: the cover is hidden and stats reported only while
                    // playWhenReady is true, which is after startPlay().
                    if (playWhenReady) {
                        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility = View.INVISIBLE
                        setAlphaAnimator()
                        EasyBikeLog.debug("直播埋点", "猫友圈视频-播放器状态-准备完成可以播放---" + entity.id)
                        val videoUbtInfo = info
                        val currentPlayer = curPlayer
                        if (currentPlayer != null) {
                            // The timings go into curPlayer's video info: for example createdAtMs
                            // 1000 and a ready time of 1800 give loadCostMs 800. A buffer or play
                            // start time of 0 or less gives a cost of 0.
                            currentPlayer.getVideoInfo().let {
                                it.loadCostMs = System.currentTimeMillis() - it.createdAtMs
                                if (it.preloadStartMs > 0) {
                                    it.bufferCostMs = System.currentTimeMillis() - it.preloadStartMs
                                } else {
                                    it.bufferCostMs = 0
                                }
                                if (it.playStartMs > 0) {
                                    it.playCostMs = System.currentTimeMillis() - it.playStartMs
                                } else {
                                    it.playCostMs = 0
                                }
                                it.reportType = "0"
                                // The reported flag sends one report per play; startPlay() clears
                                // it again.
                                if (!it.reported) {
                                    it.reported = true
                                    PlaybackStats.report(videoUbtInfo)
                                }
                            }
                        }
                    }
                } else if (playbackState == PlaybackStates.stateBuffering()) {
                    EasyBikeLog.debug("直播埋点", "猫友圈视频-播放器状态-缓冲中---" + entity.id)
                } else if (playbackState == PlaybackStates.stateEnded()) {
                    // The end of playback sends an end-exposure event through the trace manager
                    // for the ad source.
                    EasyBikeLog.debug("直播埋点", "猫友圈视频-播放器状态释放播放器---" + entity.id)
                    PetRecTraceManager.getRecTraceManager(adSource)?.circleVideoPlayerEndExpose(entity.id ?: "", entity.extra_info
                            ?: "")
                }
            }
        }
        // The listener is added before prepare(), so state changes caused by preparing reach it.
        this.player?.addPlayListener(playListener!!)
        this.player?.prepare()
        EasyBikeLog.debug("直播埋点", "设置到原始预加载时间--" + info.preloadStartMs + "---" + entity.id)
        // The cover stays visible until the ready callback hides it.
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility = View.VISIBLE

        itemView.findViewById<RelativeLayout>(R.id.layoutPlayerController).setNoDoubleClickListener {
            // Tracking and navigation run only after the login check lets them through.
            PetCircleUIHelper.checkUserLogin(it.context) {
                // circleType 8 and 9 are tracked as topic-page clicks with the topic id; other
                // types use the content-click events.
                if (circleType != 8 && circleType != 9) {
                    when (itemType) {
                        1 -> {
                            findCircleContentTrackClick(entity.id.toString(), entity.extra_info ?: "")
                        }
                        else -> {
                            PetRecTraceManager.getRecTraceManager(adSource)?.circleContentTrackClick(entity.id.toString(), entity.extra_info ?: "")
                        }
                    }
                } else {
                    PetRecTraceManager.getRecTraceManager(adSource)?.apply {
                        clickTopicTypeTrack("miaowa_app_topicpage_content_videoplay",
                                entity.id, mBelongTopIdId, circleType)
                    }
                }
                // Opens the second-level flow for this post, with a fixed ad source and block type
                // "3".
                HelloRouter.buildPathRequest(it.context, "/pet/secondflow")
                        .putExtra("businessId", entity.id)
                        .putExtra(PetRecTraceManager.KEY_AD_SOURCE, "miaowa_app_more_video")
                        .putExtra("blockType", "3")
                        .start()
            }
        }

        // Selected means sound on, so it is the reverse of the mute flag.
        itemView.findViewById<ImageView>(R.id.imageVolume).isSelected= !PetCircleUIHelper.videoIsMute.get()
        itemView.findViewById<ImageView>(R.id.imageVolume).setNoDoubleClickListener {
            // The mute flag is shared, but only this row's player changes volume now; other rows
            // read the flag on their next bind.
            it.isSelected = !it.isSelected
            PetCircleUIHelper.videoIsMute.set(!it.isSelected)
            this.player?.player?.volume= if (PetCircleUIHelper.videoIsMute.get()){
                0f
            }else{
                1f
            }
        }
        itemView.findViewById<ExpandTextView>(R.id.tvContent).setOnLongClickListener {
            EasyBikeLog.warn("PetCircleVideoHolder ---> bind --->")
            // The track params carry the poster, type "2" and the post id for the copy event.
            val trackParams = TrackParamsBuilder.buildTrackParams(entity.sendUserId, "2", entity.id)
            PetCircleUtils.copyToClipBoard(itemView.context, itemView.findViewById<ExpandTextView>(R.id.tvContent).text.toString(), trackParams)
            // Returning true consumes the long click, so no click follows the copy.
            return@setOnLongClickListener true
        }
        // isExpand is written back to the entity, and setContent reads it on the next bind, so the
        // expanded state survives recycling.
        itemView.findViewById<ExpandTextView>(R.id.tvContent).setClickOptionListener(object : ExpandTextView.ClickOptionListener {
            override fun onExpandClick() {
                entity.isExpand = true
                when (itemType) {
                    1 -> {
                        contentMoreClickEvent(entity.id ?: "", entity.extra_info ?: "")
                    }
                    else -> {
                        PetRecTraceManager.getRecTraceManager(adSource)?.readMoreClickTrack(entity.id ?: "", entity.extra_info
                                ?: "")
                    }
                }
            }

            override fun onCollapseClick() {
                entity.isExpand = false
                when (itemType) {
                    1 -> {
                        contentBackClickEvent(entity.id ?: "", entity.extra_info ?: "")
                    }
                    else -> {
                        PetUbtCircleUtil.clickReadBackTrack(entity.id ?: "", entity.extra_info ?: "")
                    }
                }
            }

        })
    }

    /**
     * Width comes from the shape. For 1080x1920, ratio 0.5625 is above 0.2478, so the width is
     * 1080 or imgMaxWidth, whichever is smaller. Landscape takes imgMaxWidth, and a square takes
     * 226dp.
     */
    private fun setVideoViewSize(width: Int, height: Int, videoUrl: String) {
        val ratio = width * 1.0f / height
        var realWidth: Int
        if (width > height) {
            realWidth = imgMaxWidth
        } else if (width < height) {
            realWidth = if (ratio <= 0.2478f) {
                DensityUtils.dp2px(56)
            } else {
                if (width > imgMaxWidth) imgMaxWidth else width
            }
        } else {
            realWidth = DensityUtils.dp2px(226)
        }
        itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = realWidth
        // The height comes from the chosen width through PetCircleUtils.getDstHeight and is then
        // capped at 226dp.
        val dstHeight = PetCircleUtils.getDstHeight(width, realWidth, height)
        EasyBikeLog.debug("video--> 转换后 $realWidth : $dstHeight")
        EasyBikeLog.debug("video--> 最大高度 ${DensityUtils.dp2px(226)}")

        // Above the cap, the height is fixed at 226dp and the width is computed again from it,
        // except for very narrow videos, which keep the 56dp width.
        if (dstHeight > DensityUtils.dp2px(226)) {
            if (ratio <= 0.2478f) {
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = DensityUtils.dp2px(56)
                EasyBikeLog.debug("video--> 转换后2 ${DensityUtils.dp2px(56)}")
            } else {
                realWidth = PetCircleUtils.getDstWidth(height, DensityUtils.dp2px(226), width)
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = realWidth
                EasyBikeLog.debug("video--> 转换后3 $realWidth : $dstHeight")
            }
            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height = DensityUtils.dp2px(226)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height = dstHeight
        }
        setVideoCover(videoUrl, realWidth, dstHeight)
    }

    /**
     * The work is posted, so view_max_width has been measured; before layout its width reads 0.
     * Landscape and square get the full width by 190dp, and portrait gets 220x310dp. Missing sizes
     * (0 and 0) count as square.
     */
    private fun setVideoViewSize2(width: Int, height: Int, videoUrl: String) {
        itemView.findViewById<View>(R.id.view_max_width)?.let {
            it.post {
                val maxWidth = itemView.findViewById<View>(R.id.view_max_width)?.width ?: 0
                val result = if (width == height) {
                    Pair(maxWidth, DensityUtils.dp2px(190))
                } else if (width > height) {
                    Pair(maxWidth, DensityUtils.dp2px(190))
                } else{
                    Pair(DensityUtils.dp2px(220), DensityUtils.dp2px(310))
                }
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = result.first
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height = result.second
                setVideoCover(videoUrl, result.first, result.second)
            }
        }
    }

    /**
     * Same box sizes as setVideoViewSize2, chosen from the orientation flag. It replaces the
     * layout params with new FrameLayout params instead of editing the old ones.
     */
    private fun resetVideoSize(videoVertical: Boolean, videoUrl: String) {
        itemView.findViewById<View>(R.id.view_max_width)?.let {
            it.post {
                val maxWidth = itemView.findViewById<View>(R.id.view_max_width)?.width ?: 0
                val realWidth = if (videoVertical) DensityUtils.dp2px(220) else maxWidth
                val realHeight = if (videoVertical) DensityUtils.dp2px(310) else DensityUtils.dp2px(190)
                itemView.findViewById<View>(R.id.layoutVideo).layoutParams = FrameLayout.LayoutParams(realWidth, realHeight)
                setVideoCover(videoUrl, realWidth, realHeight)
            }
        }
    }

    /**
     * Uses a 226dp base. At 3x density the base is 678px, so a vertical video gets 678 wide by 904
     * high, and a horizontal one the reverse.
     */
    private fun resetVideoSize34(videoVertical: Boolean, videoUrl: String) {
        val baseHeight = DensityUtils.dp2px(226f)
        val realWidth: Int
        val realHeight: Int

        if (videoVertical) {
            EasyBikeLog.debug("video--> 是竖版视频，按3:4居中展示")
            realHeight = (baseHeight * 4.0 / 3.0).toInt()
            realWidth = baseHeight
        } else {
            EasyBikeLog.debug("video--> 是横版视频，按4:3居中展示")
            realHeight = baseHeight
            realWidth = (baseHeight * 4.0 / 3.0).toInt()
        }
        itemView.findViewById<View>(R.id.layoutVideo).layoutParams = FrameLayout.LayoutParams(realWidth, realHeight)
        setVideoCover(videoUrl, realWidth, realHeight)
    }

    private fun setVideoCover(videoUrl: String, dstWidth: Int, dstHeight: Int) {
        // Asks the storage service for a jpg snapshot whose larger box side is scaled by 0.75. For
        // example a 660x570 box gives w_495 and a 400x600 box gives h_450.
        val imageUrl = if (dstWidth > dstHeight) {
            "${videoUrl}?x-oss-process=video/snapshot,t_1000,f_jpg,w_${(0.75 * dstWidth).toInt()},ar_auto"
        } else {
            "${videoUrl}?x-oss-process=video/snapshot,t_1000,f_jpg,h_${(0.75 * dstHeight).toInt()},ar_auto"
        }
        EasyBikeLog.debug("video----> url=$imageUrl")
        // The card starts fully transparent and fades in through setAlphaAnimator() when playback
        // is ready.
        itemView.findViewById<CardView>(R.id.cv_layout_video).alpha = 0f
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).scaleType = ImageView.ScaleType.CENTER_CROP
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).layoutParams.width = dstWidth
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).layoutParams.height = dstHeight
        // Clears the bitmap so a recycled row does not show the previous post's cover while the
        // new one loads.
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).setImageBitmap(null)
        coverIamge = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                // The bitmap is scaled to match the box along its longer side, the same side the
                // snapshot request sized.
                val cover = if (dstWidth > dstHeight) {
                    imageScaleWithWidth(resource, dstWidth)
                } else {
                    imageScaleWithHeight(resource, dstHeight)
                }
                itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).setImageBitmap(cover)
            }
        }
        val context = itemView.context
        if (context != null) {
            // Glide refuses to start a load for a destroyed activity, so the cover is skipped
            // then.
            if (context is AppCompatActivity && context.isDestroyed) {
                return
            }
            // Any exception from starting the load is swallowed, and the cover stays empty.
            try {
                Glide.with(context).asBitmap().load(imageUrl).into(coverIamge!!)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Fades only from exactly 0 alpha, so later ready callbacks do not restart the 300 ms fade.
     */
    internal fun setAlphaAnimator() {
        if (itemView.findViewById<CardView>(R.id.cv_layout_video).getAlpha() == 0f) {
            ObjectAnimator.ofFloat(itemView.findViewById<CardView>(R.id.cv_layout_video), "alpha", 0f, 1f).setDuration(300).start()
        }
    }


    /**
     * Scales both axes by the same factor: a 400x300 bitmap with dstWidth 800 gets factor 2 and
     * becomes 800x600. A size of zero or less returns the input unchanged.
     */
    fun imageScaleWithWidth(bitmap: Bitmap, dstWidth: Int): Bitmap {
        val w = bitmap.getWidth()
        val h = bitmap.getHeight()
        return if (w > 0 && h > 0 && dstWidth > 0) {
            val scale = dstWidth / w.toFloat()
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
        } else bitmap
    }

    /**
     * Same as imageScaleWithWidth with the factor taken from the height: a 300x600 bitmap with
     * dstHeight 300 becomes 150x300.
     */
    fun imageScaleWithHeight(bitmap: Bitmap, dstHeight: Int): Bitmap {
        val w = bitmap.getWidth()
        val h = bitmap.getHeight()
        return if (w > 0 && h > 0 && dstHeight > 0) {
            val scale = dstHeight / h.toFloat()
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
        } else bitmap
    }

    private fun createPlayerKey(videoUrl: String): String {
        return "${position}_$videoUrl"
    }

    /**
     * setCurrentPlayer(null) pauses and rewinds whatever curPlayer is, which is another row's
     * player if this one was not current.
     */
    fun stopPlay() {
        EasyBikeLog.debug("直播埋点", "猫友圈短视频stop----")
        this.player?.stop()
        setCurrentPlayer(null)
    }

    /**
     * Fraction of the player's height that shows below a 55dp top inset, capped at 1. At screen
     * height 2000, inset 165, height 600 and top 1700, it gives 135/600 = 0.225. At top 0 it gives
     * (600-165)/600 = 0.725. A view outside that band gives a negative value, and a failure gives
     * 0.
     */
    fun calcPlayerViewVisibleRatio(): Double {
        try {
            val local = IntArray(2)
            itemView.findViewById<PlayerView>(R.id.playerView).getLocationOnScreen(local)
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val top = DensityUtils.dp2px(55f)
            val height = itemView.findViewById<PlayerView>(R.id.playerView).height
            return min(if (local[1] - top < 0) {
                (height + local[1] - top).toDouble()
            } else {
                (screenHeight - top - local[1]).toDouble()
            } / height, 1.0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0
    }


    /**
     * Works out to (0.75*screen - top)/height and (0.25*screen - top)/height: how far the view's
     * top lies above the 75% and 25% screen lines, measured in view heights. At screen 2000, top
     * 1000 and height 500 it gives 1.0 and -1.0.
     */
    fun calcPlayerViewVisibleRatio2(): DoubleArray {
        try {
            val local = IntArray(2)
            itemView.findViewById<PlayerView>(R.id.playerView).getLocationOnScreen(local)
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels.toDouble()
            val height = itemView.findViewById<PlayerView>(R.id.playerView).height.toDouble()
            val visibleHeight1 = (screenHeight - (screenHeight - 0.75 * screenHeight) - local[1]) / height
            val visibleHeight2 = (screenHeight - (screenHeight - 0.25 * screenHeight) - local[1]) / height
            return doubleArrayOf(visibleHeight1, visibleHeight2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return doubleArrayOf(0.0, 0.0)
    }


    /**
     * Registering first pauses and rewinds the previous player before this one starts. The seek
     * makes every start begin from 0.
     */
    fun startPlay() {
        setCurrentPlayer(this.player)
        this.player?.seekTo(0)
        EasyBikeLog.debug("直播埋点", "猫友圈短视频start-play---")
        this.player?.setPlayWhenReady(true)
        if (this.player is ExoMediaPlayer) {
            val exoMediaPlayer = this.player as ExoMediaPlayer
            // A new playStartMs and a cleared reported flag let the ready callback measure and
            // report this play.
            exoMediaPlayer.getVideoInfo().apply {
                this.playStartMs = System.currentTimeMillis()
                this.reported = false
            }
        }
        this.player?.start()
    }


    fun isPlaying(): Boolean {
        return player?.isPlaying() == true
    }

    override fun release(holder: PetCircleViewHolder) {
        super.release(holder)
        EasyBikeLog.debug("直播埋点", "猫友圈短视频释放")
        // A recycled row no longer follows its player, which another row may take up.
        playListener?.let { this.player?.player?.removeListener(it) }
        // Cancels a pending cover load, so it cannot put a bitmap into a view that is now bound to
        // another post.
        coverIamge?.let {
            Glide.with(itemView.context).clear(it)
        }
    }

    /**
     * Friends-page read-more event; view_type "7" marks a video post in this and the next two
     * events.
     */
    internal fun contentMoreClickEvent(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_readmore", "miaowa_app_friends"),
                HashMap<String, String>().apply {
                    put("businessId", businessId)
                    put("extra_info", extraInfo)
                    put("view_type", "7")
                })
    }

    /**
     * Friends-page collapse event, used instead of PetUbtCircleUtil when itemType is 1.
     */
    internal fun contentBackClickEvent(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_readback", "miaowa_app_friends"),
                HashMap<String, String>().apply {
                    put("businessId", businessId)
                    put("extra_info", extraInfo)
                    put("view_type", "7")
                })
    }

    /**
     * Friends-page content click, sending the post id under the friends_content_expose key.
     */
    internal fun findCircleContentTrackClick(dynamicId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_click_content", "miaowa_app_friends"),
                HashMap<String, String>().apply {
                    put("friends_content_expose", dynamicId)
                    put("extra_info", extraInfo)
                    put("view_type", "7")
                })
    }

}
