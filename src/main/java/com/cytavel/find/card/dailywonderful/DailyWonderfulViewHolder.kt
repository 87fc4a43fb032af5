/*
 * Shows one DailyWonderfulItem as text with bold hashtags over a muted inline video, whose cover
 * is a frame taken from the same coverUrl. A caller drives playback through play and stop. play
 * stores the listener, lazily builds an ExoPlayer and prepares coverUrl; the player callbacks then
 * hide the cover once it is ready and report playOver to that listener when the video ends.
 * Detaching from the window releases the player, and re-attaching restarts playback only if play
 * was called without a later stop. Taps on the player view open feedActionUrl and send a click
 * event.
 */
package com.cytavel.find.card.dailywonderful

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.find.bean.DailyWonderfulItem
import com.cytavel.find.card.BaseCardViewHolder
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.util.regex.Pattern

class DailyWonderfulViewHolder(item : View) : BaseCardViewHolder(item), View.OnClickListener, Player.Listener{

    private var item: DailyWonderfulItem? = null

    private val playerView: PlayerView = itemView.findViewById(R.id.video_view)
    private var player: SimpleExoPlayer? = null
    private val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
    private val contentView:  TextView = itemView.findViewById(R.id.tv_wonderful_context)
    private val playButton: ImageView = itemView.findViewById(R.id.iv_click_to_play)
    /**
     * URL the current player was prepared with; empty means nothing is prepared, which forces
     * startPlay to build a new media source.
     */
    private var currentUrl = ""

    init {
        val itemContent = itemView.findViewById<ConstraintLayout>(R.id.cl_base_item)
        itemContent.setOnClickListener(this)
        playerView.setOnClickListener(this)
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // A card that was still playing when it was detached plays again.
                if (playListener != null) startPlay()
            }
            override fun onViewDetachedFromWindow(v: View) {
                releasePlayer()
            }
        })
    }

    override fun bind(data: Any?, position: Int) {
        // Data of any other type is ignored and the previously bound item stays in place.
        if(data is DailyWonderfulItem){
            item = data
            contentView.text = highlightHashtags(data.content ?: "")
            loadCover()
        }
    }



    private fun highlightHashtags(text: String): SpannableString {
        // 创建一个SpannableString对象，用于样式处理
        val spannableString = SpannableString(text)
        // 正则表达式匹配以#开头的连续非空格字符
        val pattern = Pattern.compile("#[^ ]+")
        val matcher = pattern.matcher(text)

        // 遍历匹配到的每一个话题
        while (matcher.find()) {
            // 将每个匹配到的话题加粗
            spannableString.setSpan(
                StyleSpan( Typeface.BOLD),
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }


    fun play(listener: PlayEventListener? = null){
        EasyBikeLog.debug("${TAG} --> play(),url = ${item?.coverUrl}")
        // The listener also marks the holder as meant to be playing: stop clears it, and the
        // attach callback checks it before restarting.
        playListener = listener
        playButton.visibility = View.GONE
        startPlay()
        reportExposure()
    }

    fun stop(){
        EasyBikeLog.debug("${TAG} --> stop(),url = ${item?.coverUrl}")
        playListener = null
        showCover()
        player?.playWhenReady = false
        // Rewinding to 1 ms means a later play of the same URL starts again near the beginning.
        player?.seekTo(1)
        player?.pause()
    }

    private fun showCover(){
        coverView.visibility = View.VISIBLE
        playButton.visibility = View.VISIBLE
    }

    private fun hideCover(){
        coverView.visibility = View.GONE
        playButton.visibility = View.GONE
    }

    private fun releasePlayer(){
        playerView.player = null
        player?.removeListener(this)
        player?.release()
        player = null
        // Clearing currentUrl is required because a rebuilt player has no media, and a stale URL
        // would send startPlay down the resume branch, which never prepares it.
        currentUrl = ""
        showCover()
    }

    private fun startPlay() {
        EasyBikeLog.debug("${TAG} --> startPlay")
        // One player per holder, created on play and reused until the view is detached. The
        // listener is added only here, so it is registered once.
        if(player == null){
            //构建ExoPlayer。
            val builder = SimpleExoPlayer.Builder(itemView.context)
            player = builder.build()
            //给播放器注册回调监听。
            player?.addListener(this)
        }
        try {
            // 播放地址未变时直接继续播放
            if (currentUrl.isNotEmpty() && currentUrl == item?.coverUrl) {
                player?.playWhenReady = true
                player?.seekTo(1)
                return
            }
            // A null item or coverUrl yields an empty string that is still parsed and prepared;
            // the catch only covers exceptions thrown synchronously in this block.
            currentUrl = item?.coverUrl ?: ""
            val uri: Uri = Uri.parse(currentUrl)
            //设置播放源。
            val factory: DataSource.Factory = DefaultDataSourceFactory(itemView.context)
            val mediaSource: MediaSource =
                ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri))
            //设置音量为0，静音播放。
            player?.volume = 0f
            //是否自动播放
            player?.playWhenReady = true
            //设置播放view。
            playerView.player = player
            //加载数据源。
            player?.prepare(mediaSource)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Only the player view's id is acted on; the router receives an empty path when
            // feedActionUrl is missing.
            R.id.video_view -> {
                HelloRouter.openPath(
                    v.context,
                    item?.feedActionUrl ?: "")
                reportClick(item?.feedId ?: "")
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadCover(){
        val requestOptions: RequestOptions = RequestOptions()
            .frame(1)
            .centerCrop()

        Glide.with(itemView.getContext())
            .load(item?.coverUrl)
            .apply(requestOptions)
            .into(coverView)
    }

    /**
     * 点击上报
     */
    private fun reportClick(id : String) {
        // The event carries the item's businessInfo map, or an empty map when the item or its map
        // is null.
        PetUbt.trackClickHash(
            PetClickEvent(
                eventButton =  "miaowa_app_discover_selected_cli_item",
                sourceTag = "miaowa_app_discover"
            ),
            item?.businessInfo ?: hashMapOf()
        )
    }

    fun reportExposure() {
        PetUbt.trackExposeHash(
            PetExposeEvent(
                pageId = "miaowa_app_discover",
                eventId = "miaowa_app_discover_selected_show_item"
            ),
            item?.businessInfo ?: hashMapOf()
        )
    }

    /**
     * Written by play and stop and read in the player and attach callbacks. Null means no playback
     * is wanted and nobody is told when a video ends.
     */
    @Volatile
    private var playListener: PlayEventListener? = null

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_READY -> {
                // READY also follows the seek in stop, where playWhenReady is false, so the cover
                // stays up; it comes down only when playback is meant to run.
                if(player?.playWhenReady == true){
                    hideCover()
                }
            }
            Player.STATE_ENDED -> {
                // The listener gets the holder's current adapter position, not the position passed
                // to bind.
                playListener?.playOver(bindingAdapterPosition)
            }
        }
    }

    interface PlayEventListener{
        fun playOver(position : Int)
        fun requestPlay(position : Int)
    }

    companion object{
        private const val TAG = "DailyWonderfulItem"
    }

}
