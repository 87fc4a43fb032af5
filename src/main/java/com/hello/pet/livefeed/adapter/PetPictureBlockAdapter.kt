/*
 * Shows a list of feed pictures, loading each one through Glide as a full-size bitmap into a
 * per-row LoadTarget rather than straight into the ImageView. onBindViewHolder puts the row into
 * its loading state and calls bindPicture with attempt 0. The LoadTarget then either shows the
 * bitmap and fires the adapter's callback, or, on a first failure, asks bindPicture to load again
 * with attempt 1. Only a second failure shows the error views. Each ViewHolder keeps its current
 * target so onViewRecycled can clear it through Glide, which blanks the picture before the row is
 * reused.
 */
package com.hello.pet.livefeed.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.support.utils.ImageUrls
import com.cytavel.publicbundle.utils.ScreenUtils

class PetPictureBlockAdapter(private val mContext: Context,
                             private val dataList: ArrayList<PetBlockFeedPictureEntity>) :
        RecyclerView.Adapter<PetPictureBlockAdapter.ViewHolder>() {

    /**
     * Invoked after every picture that is actually shown; when it is null the call is skipped.
     */
    private var callback: (() -> Unit)? = null

    fun setCallback(call: (() -> Unit)?) {
        callback = call
    }

    /**
     * A null list leaves the current items untouched. Otherwise the list passed to the constructor
     * is cleared and refilled in place, so the caller's ArrayList changes too, and then every row
     * is rebound.
     */
    fun updateItems(items: ArrayList<PetBlockFeedPictureEntity>?) {
        if (items != null) {
            this.dataList.clear()
            this.dataList.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pet_block_picture_child_fragment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Resets a reused row to its loading look: the spinner and placeholder are shown and the error
     * views are hidden. Without this, a row that failed earlier would keep its error state. The
     * spinner drawable itself is also loaded with Glide.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = dataList[position]
        holder.loadingIcon?.visibility = View.VISIBLE
        holder.placeholderView?.visibility = View.VISIBLE
        holder.errorIcon?.visibility = View.GONE
        holder.errorText?.visibility = View.GONE
        holder.picFrame?.visibility = View.VISIBLE
        holder.loadingIcon?.let { Glide.with(mContext).load(R.drawable.pet_live_loading_icon).into(it) }
        bindPicture(holder, entity, 0)
    }

    /**
     * attempt counts the loads already tried for this row: 0 when the row is bound, and 1 for the
     * retry made by LoadTarget.onLoadFailed.
     */
    private fun bindPicture(holder: ViewHolder, entity: PetBlockFeedPictureEntity, attempt: Int) {
        // Blanks the old bitmap so a recycled row does not show another item's picture while this
        // one loads.
        holder.picView?.setImageBitmap(null)
        val target = LoadTarget(attempt, holder, this, entity)
        // Stored so onViewRecycled can cancel exactly this request; a retry overwrites it with the
        // new target.
        holder.target = target
        // The request URL is built from the entity's url and the screen width in pixels.
        val url = ImageUrls.buildImageUrl(entity.url.toString(), ScreenUtils.getScreenWidth(mContext))
        Glide
                .with(mContext)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.target?.let { Glide.with(mContext).clear(it) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var picFrame: FrameLayout? = null
        var placeholderView: ImageView? = null
        var picView: ImageView? = null
        var errorText: TextView? = null
        var errorIcon: ImageView? = null
        var loadingIcon: ImageView? = null
        var target: SimpleTarget<Bitmap>? = null

        init {
            picFrame = itemView.findViewById(R.id.fl_pic)
            placeholderView = itemView.findViewById(R.id.iv_place_holder)
            picView = itemView.findViewById(R.id.iv_pic)
            errorText = itemView.findViewById(R.id.tv_error)
            errorIcon = itemView.findViewById(R.id.iv_error)
            loadingIcon = itemView.findViewById(R.id.iv_loading)
        }
    }

    /**
     * A Glide target tied to one row and one try. The Int.MIN_VALUE sizes are Glide's
     * original-size value, so the bitmap is not scaled to the view.
     */
    class LoadTarget(private val attempt: Int,
                     private val holder: ViewHolder,
                     private val adapter: PetPictureBlockAdapter,
                     private val entity: PetBlockFeedPictureEntity)
        : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            showBitmap(resource, glideAnimation)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // Example: the first load fails with attempt 0, so bindPicture runs again with attempt
            // 1. If that load fails too, attempt is 1 here, and the error views replace the
            // picture frame, spinner and placeholder.
            if (attempt > 0) {
                holder.errorIcon?.visibility = View.VISIBLE
                holder.errorText?.visibility = View.VISIBLE
                holder.picFrame?.visibility = View.GONE
                holder.loadingIcon?.visibility = View.GONE
                holder.placeholderView?.visibility = View.GONE
            } else {
                // retry the load once before showing the error state
                adapter.bindPicture(holder, entity, attempt + 1)
            }
        }

        fun showBitmap(resource: Bitmap?, glideAnimation: Transition<in Bitmap>?) {
            try {
                // A bitmap that is already recycled is skipped, and the row stays in its loading
                // state. A null resource still goes on and clears the picture.
                if (resource != null && resource.isRecycled) {
                    return
                }
                holder.errorIcon?.visibility = View.GONE
                holder.errorText?.visibility = View.GONE
                holder.loadingIcon?.visibility = View.GONE
                holder.placeholderView?.visibility = View.GONE

                holder.picFrame?.visibility = View.VISIBLE
                holder.picView?.setImageBitmap(resource)
                adapter.callback?.invoke()
            } catch (e: Exception) {
            }
        }


        /**
         * Called when Glide clears this target, for example from onViewRecycled; dropping the
         * bitmap here keeps the view from drawing a bitmap Glide has taken back.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            holder.picView?.setImageBitmap(null)
        }
    }
}
