/*
 * Binds one cat item to its row: name, description text, and an avatar that is either a video (its
 * URL contains ".mp4", ignoring case) or an image. For a video, a Glide first-frame cover is shown
 * until the owner calls attachPlayListener, which builds a muted player in the icon container.
 * releasePlayer shows the cover again and pauses playback. The listener set by attachPlayListener
 * is asked for the next item when the video ends or fails, or at once when the item has no video.
 * Clicks open the item's actionUrl and send a click event, and the owner calls trackExpose for
 * exposure events.
 */
package com.cytavel.find.card.ipcat

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.find.bean.IpCatItem
import com.cytavel.find.card.BaseCardViewHolder
import com.cytavel.pet.AniHolder
import com.cytavel.pet.PetAniVideoCallBack
import com.cytavel.pet.model.AniCommandBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class IpCatViewHolder(item: View) : BaseCardViewHolder(item), View.OnClickListener {

    private var item: IpCatItem? = null
    private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.cl_base_item)
    private val iconLayout: FrameLayout = itemView.findViewById(R.id.ip_cat_icon)
    private val nameView: TextView = itemView.findViewById(R.id.ip_cat_name)
    private val fansTipsView: TextView = itemView.findViewById(R.id.ip_cat_fans_tips)
    private val coverView: ImageView = itemView.findViewById(R.id.video_cover)
    /**
     * Set on each bind. It decides whether attachPlayListener plays a video or passes straight to
     * the next item.
     */
    private var hasVideo = false
    /**
     * The only player this holder keeps. loadImage destroys it before replacing it.
     */
    private var player: AniHolder? = null

    init {
        itemLayout.setOnClickListener(this)
        iconLayout.setOnClickListener(this)
    }

    /**
     * Non-null only between attachPlayListener and releasePlayer, so player callbacks outside that
     * window do not move the owner on.
     */
    @Volatile
    private var playEventListener: PlayEventListener? = null

    override fun bind(data: Any?, position: Int) {
        if (data !is IpCatItem) return
        this.item = data
        nameView.text = item?.catArchiveName ?: ""
        fansTipsView.text = item?.catInfoDesc ?: ""
        // For example, "a.MP4" and "a.mp4?t=1" both count as video, because the check is a
        // case-insensitive substring match.
        hasVideo = item?.catArchiveAvatar.orEmpty().contains(".mp4", true)
        if (hasVideo) {
            coverView.visibility = View.VISIBLE
            loadCover(item?.catArchiveAvatar, coverView)
        } else {
            coverView.visibility = View.GONE
            loadImage(iconLayout, item?.catArchiveAvatar, ImageView.ScaleType.CENTER_CROP, null, -1, -1)
        }
    }

    /**
     * Does nothing for a null layout or an empty URL. The context must be an Activity. Each call
     * releases and replaces the held player.
     */
    private fun loadImage(
        layout: FrameLayout?, url: String?, scaleType: ImageView.ScaleType?, isAdjustViewBounds: Boolean?, width: Int?, height: Int?
    ) {
        if (layout == null || url.isNullOrEmpty()) return
        AniCommandBuilder().uri(url).viewContainer(layout)
            .build(itemView.context as Activity).also {
                it.imageScaleType = scaleType
                it.imageAdjustViewBounds = isAdjustViewBounds
                it.requirementAssemblyWidth = width
                it.requirementAssemblyHeight = height
                it.callBack = callback
                it.videoReplayMode = 0
                it.volume = 0f
                // The held player is stopped and released before the new one replaces it.
                player?.pause()
                player?.destroy()
                player = AniHolder(it)
                player?.resume()
            }
    }

    /**
     * For an image item this asks for the next item at once, so the owner skips past it. It runs
     * while the owner already holds this holder as current.
     */
    fun attachPlayListener(listener: PlayEventListener) {
        coverView.visibility = View.GONE
        playEventListener = listener
        if (hasVideo) {
            loadImage(iconLayout, item?.catArchiveAvatar, ImageView.ScaleType.CENTER_CROP, null, -1, -1)
        } else {
            playEventListener?.reqPlayNext(bindingAdapterPosition)
        }
    }

    /**
     * The listener is cleared first, so a later end or error callback from this player cannot
     * advance playback.
     */
    fun releasePlayer() {
        playEventListener = null
        if (hasVideo) {
            coverView.visibility = View.VISIBLE
            player?.resumeAt(1L)
            player?.pause()
        }
    }

    /**
     * Glide's frame(1) asks for the video frame at 1 microsecond, which is shown as a still cover
     * image.
     */
    private fun loadCover(url: String?, view: ImageView) {
        Glide
            .with(itemView.context)
            .load(url)
            .apply(RequestOptions().frame(1).centerCrop())
            .into(view)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_base_item, R.id.ip_cat_icon -> {
                // When item is null, an empty URL is passed.
                RouterBuilder.with(itemView.context).url(item?.actionUrl ?: "").start()
                trackClick()
            }
        }
    }


    /**
     * Only onEnd and onError do anything, and both hand playback to the next position. The other
     * callbacks are empty.
     */
    private val callback = object : PetAniVideoCallBack() {
        override fun onStart() {
        }

        override fun onEnd() {
            playEventListener?.reqPlayNext(bindingAdapterPosition)
        }

        override fun onConnected(petMediaLivePlayer: PetMediaLivePlayer?, bundle: Bundle?) {
        }

        override fun onPause() {
        }

        override fun onResume() {
        }

        override fun onStop() {
        }

        override fun onError(name: PetMediaLivePlayer?, code: Int, message: String?, extra: Bundle?) {
            playEventListener?.reqPlayNext(bindingAdapterPosition)
        }
    }


    fun interface PlayEventListener {
        fun reqPlayNext(position: Int)
    }

    private fun trackClick() {
        val event = PetClickEvent(
            "miaowa_app_discover_card_cli_item", "miaowa_app_discover_card_cli"
        )
        // An empty map is sent when item or its businessInfo is null.
        PetUbt.trackClickHash(event, item?.businessInfo ?: hashMapOf())
    }

    /**
     * Each call sends a new event, so repeated refreshes of the visible range report this item
     * again.
     */
    fun trackExpose() {
        val event = PetExposeEvent("miaowa_app_discover", "miaowa_app_discover_card_show_item")
        PetUbt.trackExposeHash(event, item?.businessInfo ?: hashMapOf())
    }
    companion object {
        private const val TAG = "IpCatViewHolder"
    }
}
