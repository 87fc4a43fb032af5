/*
 * Shows moment resources as cover cards inside a dialog, each row inflated from
 * pet_moment_dialog_child_item_layout. Binding can force the card size from width and height. It
 * then defers cover loading until the cover view has been laid out, picks an image URL or a video
 * snapshot URL by item type, and shows a play badge for non-image types. It also wires the click
 * callback and reports an exposure event with the item id, cathouseId and tagName. Recycling
 * clears both Glide targets so that a reused row does not keep an old image, and clicks do nothing
 * until setClickListener has been called.
 */
package com.hello.pet.livefeed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.NodeResources
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ImageUrls
import com.makeramen.roundedimageview.RoundedImageView

class PetMomentDialogChildItemAdapter(dataList: MutableList<NodeResources>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableList<NodeResources> = dataList

    var spanCount: Int = 10

    fun replaceItems(list: List<NodeResources>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun appendItems(list: List<NodeResources>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    private var clickListener: ((View, Int) -> Unit)? = null

    /**
     * Both must be non-null for the card size to be overridden; if either is null, the layout's
     * own size is kept.
     */
    var width: Int? = null
    var height: Int? = null

    var cathouseId: String? = null
    var tagName: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_moment_dialog_child_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (width != null && height != null) {
            val clMoment = holder.itemView.findViewById<ConstraintLayout>(R.id.cl_moment)
            val layoutParams = clMoment?.layoutParams

            // The null check above makes the !! safe here, and assigning layoutParams back makes
            // the view request a new layout.
            layoutParams?.width = width!!
            layoutParams?.height = height!!
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_moment)?.layoutParams = layoutParams
        }

        val item = items[position]

        // Posting delays loadCover until after layout, so the cover's width and height are
        // measured values rather than 0 on a freshly inflated view.
        holder.itemView.findViewById<RoundedImageView>(R.id.riv_cover)?.post {
            loadCover(holder, item)
        }

        // Type 1 is handled as an image; every other type value gets the play badge.
        if (item.type != 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_play_icon_bg)?.visibility = View.VISIBLE
            Glide.with(holder.itemView.context)
                .load("https://static.example/resource/gallery/104/2ynX6n1wG8.png")
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_play_icon_bg))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_play_icon_bg)?.visibility = View.GONE
        }

        // The click reports the position captured at bind time.
        holder.itemView.setDebouncedClickListener { view ->
            clickListener?.invoke(view, position)
        }

        // Sent on every bind, so a row scrolled back into view reports again; missing ids and tags
        // are sent as empty strings.
        PetUbt.trackExposeHash(
            PetExposeEvent("miaowa_homepage", "miaowa_homepage_shot_popup_item_show"),
            hashMapOf(
                "itemid" to (item.id ?: ""),
                "cathouseId" to (cathouseId ?: ""),
                "tagname" to (tagName ?: "")
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setClickListener(click: (View, Int) -> Unit) {
        clickListener = click
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Glide's clear cancels any pending load on the reused view and releases what it holds.
        holder.itemView.findViewById<RoundedImageView>(R.id.riv_cover)?.let {
            Glide.with(it).clear(it)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_play_icon_bg)?.let {
            Glide.with(it).clear(it)
        }
    }

    private fun loadCover(holder: RecyclerView.ViewHolder, item: NodeResources) {
        // Falls back to 0 when the view is missing; otherwise these are the laid-out pixel sizes.
        val width = holder.itemView.findViewById<RoundedImageView>(R.id.riv_cover)?.width ?: 0
        val height = holder.itemView.findViewById<RoundedImageView>(R.id.riv_cover)?.height ?: 0
        // Images use cover, then url, then an empty string, sized to the view. For other types the
        // snapshot is sized by the longer side times 0.75: a 400x300 view requests w_300 and a
        // 300x400 view requests h_300, while equal sides take the height branch.
        val coverUrl = when (item.type) {
            1 -> ImageUrls.buildImageUrl(item.cover ?: item.url ?: "", width, height)
            else -> {
                // 视频取截帧作为封面
                if (width > height) {
                    "${item.url}?x-oss-process=video/snapshot,t_1000,f_jpg,w_${(width * 0.75).toInt()},ar_auto"
                } else {
                    "${item.url}?x-oss-process=video/snapshot,t_1000,f_jpg,h_${(height * 0.75).toInt()},ar_auto"
                }
            }
        }
        // dontAnimate skips Glide's fade, so the cover appears at once.
        Glide.with(holder.itemView.context)
            .load(coverUrl)
            .dontAnimate()
            .into(holder.itemView.findViewById<ImageView>(R.id.riv_cover))
    }
}
