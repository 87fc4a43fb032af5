/*
 * Plays a single pet-circle video full screen, opened through start, which puts the URL, post id,
 * a numeric source, the ad source and extra info into the intent. onCreate maps the source to a
 * tracking label, finishes at once when the URL is empty, then builds an ExoMediaPlayer, attaches
 * a state listener and prepares the source. Fields shared across lifecycle callbacks drive
 * tracking: the listener stamps when playback becomes ready, onPause turns that into a play
 * duration, the ended state sends an end exposure, and onResume logs a page view. The player is
 * paused in onPause and released in onDestroy.
 */
package com.pet.circle.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.PlaybackStates
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.routerprotocol.service.pet.config.PetVideoConfig

class PetCircleVideoActivity : AppCompatActivity() {
    companion object {
        private const val KEY_URL = "key_url"
        private const val POST_ID = "post_id"
        fun start(context: Context, url: String, postId: String, from: Int, adSource: String, extraInfo: String) {
            val intent = Intent(context, PetCircleVideoActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(POST_ID, postId)
            intent.putExtra("from", from)
            intent.putExtra(PetRecTraceManager.KEY_AD_SOURCE, adSource)
            intent.putExtra("extra_info", extraInfo)
            context.startActivity(intent)
        }
    }

    private var mPostId: String? = null
    private var player: IPlayer? = null
    /**
     * Stays 0 until the player is ready with playWhenReady, and onPause reports 0 play time in
     * that case.
     */
    private var mStarPlayTime = 0L
    /**
     * Passed both in the player config and through setVideoInfo; its startTime is restamped on
     * prepare and on every resume.
     */
    private val videoUbt: PetVideoUbtInfo = PetVideoUbtInfo()
    private var mFrom = ""
    private var mAdSource: String = ""
    private var mExtraInfo: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_circle_video_activity)
        val url = intent.getStringExtra(KEY_URL)
        mPostId = intent.getStringExtra(POST_ID)
        mAdSource = intent.getStringExtra(PetRecTraceManager.KEY_AD_SOURCE) ?: ""
        mExtraInfo = intent.getStringExtra("extra_info") ?: ""
        val fromType = intent.getIntExtra("from", 0)

        // 1, 2 and 3 map to tracking labels; any other value, including the default 0 when the
        // extra is missing, leaves mFrom empty.
        when (fromType) {
            1 -> {
                mFrom = "miaowa_app_friends"
            }
            2 -> {
                mFrom = "app_miaowa_mine"
            }
            3 -> {
                mFrom = "miaowa_topic"
            }
        }
        // Checked after the extras are read but before any view or player is set up, so an empty
        // or missing URL never creates a player.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            onBackPressed()
        }
        videoUbt.pageType = 1
        videoUbt.videoUrl = url
        videoUbt.isFullScreen = true
        videoUbt.playerName = "全屏播放器"

        // Buffer timeout is 15000 ms and stall threshold 1000 ms; mute follows the shared
        // PetVideoConfig setting.
        player = ExoMediaPlayer(
            this, PlayerConfig().apply {
                firstFrameShown = false
                autoReconnect = true
                muted = PetVideoConfig.isMuted()
                cacheEnabled = true
                videoInfo = videoUbt
                preloadEnabled = true
                bufferTimeoutMs = 15000
                stallThresholdMs = 1000
            }
        )
        player?.addPlayListener(object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if (playbackState == PlaybackStates.stateIdle()) {

                } else if (playbackState == PlaybackStates.stateReady()) {
                    if (playWhenReady) {
                        // Restamped on each ready-while-playing state, e.g. after a buffering
                        // stall, so the duration in onPause counts from the latest one.
                        mStarPlayTime = System.currentTimeMillis()
                        EasyBikeLog.debug("直播埋点", "猫友圈视频-播放器状态-STATE_READY--- mStarPlayTime = $mStarPlayTime")
                    }

                } else if (playbackState == PlaybackStates.stateBuffering()) {
                    EasyBikeLog.debug("直播埋点", "猫友圈视频-播放器状态-缓冲中---")

                } else if (playbackState == PlaybackStates.stateEnded()) {
                    EasyBikeLog.debug("直播埋点", "猫友圈视频-播放器状态释放播放器---")
                    // Sent only when getRecTraceManager returns a manager for this ad source; a
                    // missing post id is sent as an empty string.
                    PetRecTraceManager.getRecTraceManager(mAdSource)?.circleVideoPlayerEndExpose(
                        mPostId ?: "",
                        mExtraInfo
                    )
                }
            }
        })

        player?.setVideoInfo(videoUbt)
        // The view is bound to the underlying player before setDataSource and prepare run.
        findViewById<PlayerView>(R.id.playerView).setPlayer(this.player?.player)
        this.player?.apply {
            setDataSource(url)
            videoUbt.startTime = System.currentTimeMillis()
            prepare()
        }

    }

    override fun onResume() {
        super.onResume()
        // Restamped so the video tracking start time follows each return to the foreground, not
        // only the first prepare.
        videoUbt.startTime = System.currentTimeMillis()
        val pageEvent = PetPageEvent("miaowa_postvideo")
        val map = hashMapOf<String, String>()
        map["business_id"] = "$mPostId"
        map["from"] = mFrom
        PetUbt.trackPageHash(pageEvent, map)
    }

    override fun onPause() {
        super.onPause()
        if (player?.isPlaying() == true){
            player?.pause()
        }
        // E.g. ready at 1000 ms and paused at 6000 ms reports 5000; this exposure is sent on every
        // pause, not only when the page closes.
        val playDuration = if (mStarPlayTime > 0L) System.currentTimeMillis() - mStarPlayTime else 0L
        PetRecTraceManager.getRecTraceManager(mAdSource)?.circleVideoPreviewPageOutExpose(
            mPostId.toString(),
            mFrom,
            mExtraInfo,
            playDuration
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is null here if onCreate finished early on an empty URL.
        player?.release()
    }
}
