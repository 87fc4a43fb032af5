/*
 * Keeps its own copy of the given list in [data]. While [isFull] is false, one trailing add cell
 * (TYPE_CAMERA) sits at position data.size. Fullness depends on the first item: a video uses the
 * video limit, anything else uses the picture limit. Clicks, long presses and deletes go out
 * through the three listeners set from outside. Delete changes [data] and sends its own
 * notifications, while [remove] only changes [data] and leaves notifying to the caller.
 */
package com.pet.circle.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.listener.OnItemLongClickListener

/**
 * The pictures (or the video) of a post in a grid, with a cell to add more until the limit: up to
 * [setSelectMaxPic] pictures or [setSelectMaxVideo] videos. Each has a delete button; a long press
 * starts moving it.
 */
class GridImageAdapter(private val context: Context, list: MutableList<LocalMedia?>) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    /** Opens a picture, or the picker from the add cell. */
    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)

        fun openPicture()
    }

    /** Told when the user removed a picture. */
    interface OnItemDeleteListener {
        fun onItemDelete(localMedia: LocalMedia?, position: Int)
    }

    /**
     * A copy of the constructor list; changes made to the caller's list afterwards are not seen
     * here.
     */
    val data: ArrayList<LocalMedia?> = ArrayList(list)
    private var maxPic = 9
    private var maxVideo = 1
    private var clickListener: OnItemClickListener? = null
    private var longClickListener: OnItemLongClickListener? = null
    private var deleteListener: OnItemDeleteListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setSelectMaxPic(max: Int) {
        maxPic = max
    }

    fun setSelectMaxVideo(max: Int) {
        maxVideo = max
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    fun setItemLongClickListener(listener: OnItemLongClickListener) {
        longClickListener = listener
    }

    fun setOnItemDeleteListener(listener: OnItemDeleteListener) {
        deleteListener = listener
    }

    fun remove(position: Int) {
        if (position in data.indices) data.removeAt(position)
    }

    /** Whether the grid holds as many as it may: one video, or the most pictures. */
    private fun isFull(): Boolean {
        val first = data.firstOrNull()
        // Example: with maxPic 9, eight pictures give 9 rows (eight plus the add cell) and nine
        // give 9 rows with no add cell. A single video with maxVideo 1 is already full.
        return if (first != null && PictureMimeType.isHasVideo(first.mimeType)) data.size >= maxVideo else data.size >= maxPic
    }

    override fun getItemCount(): Int = if (isFull()) data.size else data.size + 1

    /**
     * Only the position just past the data can be the add cell; when the grid is full,
     * getItemCount never reaches it.
     */
    override fun getItemViewType(position: Int): Int = if (position == data.size) TYPE_CAMERA else TYPE_PICTURE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == TYPE_CAMERA) R.layout.pet_post_grid_add_item else R.layout.pet_post_grid_item
        return ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener { clickListener?.openPicture() }
            return
        }
        val media = data[position]
        val image = holder.itemView.findViewById<ImageView>(R.id.iv_picture)
        Glide.with(context).load(media?.availablePath).centerCrop()
            .placeholder(R.drawable.pet_circle_pic_placeholder_icon).into(image)
        holder.itemView.findViewById<TextView>(R.id.tv_duration)?.apply {
            val isVideo = PictureMimeType.isHasVideo(media?.mimeType)
            visibility = if (isVideo) View.VISIBLE else View.GONE
            // Milliseconds to whole seconds, then mm:ss: 75500 ms gives 75 s, shown as 01:15.
            val seconds = (media?.duration ?: 0) / 1000
            text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
        holder.itemView.findViewById<View>(R.id.iv_del).setOnClickListener {
            // Read at click time rather than captured at bind, because earlier deletes shift rows
            // without rebinding this one.
            val index = holder.bindingAdapterPosition
            if (index in data.indices) {
                // Checked before removal so an add cell hidden while full comes back once there is
                // room: deleting one of nine pictures leaves eight, and a new add cell row is
                // inserted at position 8.
                val full = isFull()
                val removed = data.removeAt(index)
                notifyItemRemoved(index)
                if (full && !isFull()) notifyItemInserted(data.size)
                // Rebinds the rows from the removed index onward so their content and positions
                // match the shifted data.
                notifyItemRangeChanged(index, data.size + 1)
                deleteListener?.onItemDelete(removed, index)
            }
        }
        holder.itemView.setOnClickListener { clickListener?.onItemClick(it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            longClickListener?.onItemLongClick(holder, holder.bindingAdapterPosition, it)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    companion object {
        const val TYPE_CAMERA = 1
        const val TYPE_PICTURE = 2
    }
}
