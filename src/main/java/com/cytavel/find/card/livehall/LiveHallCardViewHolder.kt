/*
 * Shows one LiveHallItem as a card with images loaded through AniHolder, a muted-area live preview
 * and click and exposure tracking. bind stores the item, and every other method reads that stored
 * item. The owner drives playback through refreshPlayback, replayIfChanged and stopPlayer. The
 * player's callbacks move state between STATE_NONE, STATE_PLAYING and STATE_COVER and switch the
 * loading, cover, tip and live-icon views to match. Taps on the root or the cover open the theater
 * detail route and log a click.
 */
package com.cytavel.find.card.livehall

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.cytavel.find.bean.LiveHallItem
import com.cytavel.find.card.BaseCardViewHolder
import com.cytavel.find.card.LiveHallPlayer
import com.cytavel.find.card.LiveHallPlayerListener
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.router.HelloRouter

/**
 * context is only needed to create the player. Without it, startPlayer throws, and refreshPlayback
 * catches that and shows the cover.
 */
class LiveHallCardViewHolder(item: View, private val context: Context? = null) : BaseCardViewHolder(item), View.OnClickListener {
    private var item: LiveHallItem? = null
    private var player: LiveHallPlayer? = null

    /**
     * playingUrl holds the stream URL given to the current player; replayIfChanged compares
     * against it and stopPlayer clears it.
     */
    @Volatile
    private var playingUrl: String? = null
    private var state = STATE_NONE

    private val rootView = itemView.findViewById<ConstraintLayout>(R.id.root_view).apply { setOnClickListener(this@LiveHallCardViewHolder) }
    private val tipView = itemView.findViewById<TextView>(R.id.tv_live_tip)
    private val entryTitleView = itemView.findViewById<TextView>(R.id.tv_entry_title)
    private val tipLayout = itemView.findViewById<LinearLayout>(R.id.ll_live_tip)
    private val loadingView = itemView.findViewById<FrameLayout>(R.id.iv_loading)
    private val liveView = itemView.findViewById<FrameLayout>(R.id.iv_live)
    private val coverView = itemView.findViewById<FrameLayout>(R.id.iv_entrance_cover).apply { setOnClickListener(this@LiveHallCardViewHolder) }
    private val entryView = itemView.findViewById<FrameLayout>(R.id.iv_entry)
    private val videoView = itemView.findViewById<PetLiveVideoView>(R.id.video_view)
    private val entryEndIconView = itemView.findViewById<ImageView>(R.id.tv_entry_title_end_icon)

    /**
     * Data that is not a LiveHallItem is ignored and the previous item is kept. Binding loads
     * images and the title but does not start playback.
     */
    override fun bind(data: Any?, position: Int) {
        val liveItem = data as? LiveHallItem ?: return
        item = liveItem
        loadImage(loadingView, "https://resource.example/pet_live_loading_icon.gif", imageAdjustViewBounds = true)
        loadImage(entryView, liveItem.iconUrl, imageAdjustViewBounds = true)
        loadImage(liveView, liveItem.desIconUrl, imageAdjustViewBounds = true)
        // The cover is loaded after layout so its measured width and height can be passed as the
        // requested image size.
        coverView.post {
            loadImage(coverView, liveItem.coverImage, ImageView.ScaleType.FIT_XY, requirementAssemblyWidth = coverView.width, requirementAssemblyHeight = coverView.height)
        }

        // The title is set only in the visible branch, and the end icon copies the title's
        // visibility.
        entryTitleView.visibility = if (liveItem.playRoomName.isNullOrEmpty()) View.GONE else View.VISIBLE.also { entryTitleView.text = liveItem.playRoomName }
        entryEndIconView.visibility = entryTitleView.visibility
    }

    /**
     * A null container or a null or empty URL is skipped silently. itemView's context must be an
     * Activity for the build call's cast.
     */
    private fun loadImage(layout: FrameLayout?, imageUrl: String?, imageScaleType: ImageView.ScaleType? = null, imageAdjustViewBounds: Boolean? = null, requirementAssemblyWidth: Int? = null, requirementAssemblyHeight: Int? = null) {
        layout ?: return
        if (imageUrl.isNullOrEmpty()) return

        AniCommandBuilder()
            .uri(imageUrl)
            .viewContainer(layout)
            .build((itemView.context as Activity))
            .apply {
                this.imageScaleType = imageScaleType
                this.imageAdjustViewBounds = imageAdjustViewBounds
                this.requirementAssemblyWidth = requirementAssemblyWidth
                this.requirementAssemblyHeight = requirementAssemblyHeight
            }
            .let { AniHolder(it).resume() }
    }

    fun refreshLiveState() {
        // Only a liveStatus of "1" is treated as live; null or any other value shows closeDesc.
        if (item?.liveStatus == "1") {
            showLiveIcon()
            tipView.text = item?.desc ?: ""
        } else {
            liveView.visibility = View.GONE
            tipView.text = item?.closeDesc ?: ""
        }
    }

    private fun showLiveIcon() {
        liveView.visibility = View.VISIBLE
        liveView.post {
            loadImage(liveView, item?.desIconUrl, imageAdjustViewBounds = true)
        }
    }

    fun refreshPlayback() {
        // The loading view stays up and the cover stays hidden until onVideoPlaying or onError
        // fires. An exception while starting falls back to the cover at once.
        if (item?.liveStatus == "1") {
            state = STATE_NONE
            loadingView.visibility = View.VISIBLE
            coverView.visibility = View.GONE
            try {
                startPlayer()
            } catch (e: Exception) {
                e.printStackTrace()
                showCover()
            }
        } else {
            showCover()
        }
    }

    private fun showCover() {
        state = STATE_COVER
        loadingView.visibility = View.INVISIBLE
        coverView.visibility = View.VISIBLE
        tipLayout.visibility = View.VISIBLE
        liveView.visibility = View.GONE
        tipView.text = item?.closeDesc ?: ""
    }

    fun replayIfChanged() {
        // Playback restarts when the cover is showing or the bound stream URL differs from the one
        // playing. After stopPlayer, playingUrl is null, so an item with a non-null streamUrl
        // restarts. While loading, state is NONE with the same URL, so nothing happens.
        if (state == STATE_COVER || playingUrl != item?.streamUrl) {
            stopPlayer()
            refreshPlayback()
        }
    }

    private fun startPlayer() {
        // The old player is stopped before it is replaced, so each holder drives at most one
        // stream.
        player?.stopPlayback()
        player = LiveHallPlayer(videoView, context!!, item)
        // playingUrl is set before playback starts, so replayIfChanged sees the URL while the
        // stream is still loading.
        playingUrl = item?.streamUrl
        player?.startPlay(item?.streamUrl, object : LiveHallPlayerListener {
            override fun onVideoPlaying(player: PetMediaLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
                state = STATE_PLAYING
                loadingView.visibility = View.INVISIBLE
                coverView.visibility = View.GONE
                tipLayout.visibility = View.VISIBLE
                showLiveIcon()
                tipView.text = item?.desc ?: ""
            }

            // Any player error reverts the card to the cover with closeDesc.
            override fun onError(player: PetMediaLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
                showCover()
            }

            override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
            }

            override fun onVideoLoading(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
            }
        })
    }

    /**
     * Resets to STATE_NONE with the cover visible and the tip hidden, dropping the player so the
     * next refreshPlayback builds a new one.
     */
    fun stopPlayer() {
        player?.stopPlayback()
        state = STATE_NONE
        player = null
        playingUrl = null
        loadingView.visibility = View.INVISIBLE
        coverView.visibility = View.VISIBLE
        tipLayout.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The cover and the whole root both open the detail route; a missing liveRoomId is
            // sent as an empty string.
            R.id.iv_entrance_cover, R.id.root_view -> {
                HelloRouter.buildPathRequest(v!!.context, "/pet/theaterDetail")
                    .putExtra("liveRoomId", item?.liveRoomId ?: "")
                    .putExtra("source", "homepage_discover")
                    .start()
                trackClick()
            }
        }
    }

    private fun trackClick() {
        // A missing businessInfo is logged as an empty map, the same as in trackExposure.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_discover_tv_cli", "miaowa_app_discover"), item?.businessInfo ?: hashMapOf())
    }

    fun trackExposure() {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_discover", "miaowa_app_discover_tv_show"), item?.businessInfo ?: hashMapOf())
    }

    /**
     * Returns the constructor context, which can be null.
     */
    fun getHostContext() = context

    /**
     * state starts at STATE_NONE, and STATE_COVER is the value that forces replayIfChanged to
     * restart.
     */
    companion object {
        private const val STATE_NONE = -1
        private const val STATE_PLAYING = 0
        private const val STATE_COVER = 1
    }
}
