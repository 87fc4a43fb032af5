/*
 * Binds task-completion entries for a pet house dialog: task icon and tag, the finishing user's
 * avatar, nickname and role icon, the finish time, a tip with highlighted phrases, optional
 * content text and a row of photo thumbnails. Items live in a shared mutable list that
 * replaceItems and appendItems change in place. Thumbnails are built in a posted step, because
 * their size depends on the measured width of the image row. The tag on the row lets that step
 * skip itself when the holder has been rebound meanwhile. petId and ownerName are passed on to the
 * image preview screen when a thumbnail is tapped.
 */
package com.hello.pet.livefeed.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.ConditonTaskInfo
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCirclePreImageActivity
import com.pet.circle.main.entity.PetCircleFeedPictureEntity

class PetHouseInfoDialogChildItemAdapter(
    dataList: MutableList<ConditonTaskInfo>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from outside; a null value reaches the preview screen as an empty string.
     */
    var petId: String? = null
    var petName: String? = null
    var ownerName: String? = null

    /**
     * Same list object as the constructor argument, so edits here also change the caller's list.
     */
    var items: MutableList<ConditonTaskInfo> = dataList

    fun replaceItems(list: List<ConditonTaskInfo>) {
        val adapterList = items
        // Snapshot taken before clearing, so a call with items itself keeps its contents.
        val newItems = ArrayList(list)
        adapterList.clear()
        adapterList.addAll(newItems)
        notifyDataSetChanged()
    }

    fun appendItems(list: List<ConditonTaskInfo>) {
        // Captured before adding, so the inserted range starts just after the old last row.
        val startPosition = items.size
        items.addAll(list)
        notifyItemRangeInserted(startPosition, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pet_house_info_child_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        holder.itemView.findViewById<ImageView>(R.id.iv_task_icon)?.let {
            // A null icon is loaded as an empty string instead of being skipped.
            Glide.with(it.context).load(item.taskIcon ?: "").into(it)
        }


        holder.itemView.findViewById<TextView>(R.id.tv_task_name)?.text = item.taskTag ?: ""

        holder.itemView.findViewById<RoundedImageView>(R.id.user_head)?.let { imageView ->
            Glide.with(imageView.context)
                .load(item.avatar ?: "")
                .centerCrop()
                .into(imageView)
        }
        holder.itemView.findViewById<TextView>(R.id.user_nickname)?.text = item.nickname

        holder.itemView.findViewById<ImageView>(R.id.iv_role_icon)?.let {
            Glide.with(it.context).load(item.roleIcon ?: "").into(it)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_finish_time)?.text =
            item.finishTime

        holder.itemView.findViewById<TextView>(R.id.tv_sub_desc)?.let { tv ->
            val spannable =
                SpannableStringBuilder()
            spannable.append(item.tips ?: "")

            item.highLightText?.forEach {
                // Only the first occurrence is styled: with tips "Feed the cat" and highlight
                // "cat", the span covers 9 to 12. A null tips gives -1, so every highlight is
                // dropped.
                val start = item.tips?.indexOf(it) ?: -1
                // Highlight text that does not occur in the tips is skipped
                if (start < 0) return@forEach
                val end = start + it.length
                spannable.setSpan(
                    ForegroundColorSpan(-0x1),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Freezes the built text into an immutable copy before it is shown.
            tv.text = SpannedString(spannable)
        }
        // Both branches set visibility, because a recycled holder may still show the state from
        // its previous item.
        if (item.content.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_content)?.visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_content)?.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_content)?.text = item.content
        }

        // Clears thumbnails left over from the previous bind until the posted step refills the
        // row.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_images)?.removeAllViews()
        // Marks the row with this exact item object, which bindImageGrid compares by identity.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_images)?.tag = item

        // Posted so the container has been measured before the thumbnails are sized
        holder.itemView.findViewById<LinearLayout>(R.id.ll_images)?.post { bindImageGrid(holder, item, this) }
    }

    private fun bindImageGrid(holder: RecyclerView.ViewHolder, item: ConditonTaskInfo, adapter: PetHouseInfoDialogChildItemAdapter) {
        // The posted step may run after the screen has gone, so nothing is loaded then.
        if (ActivityUtils.isActivityDestroyed(holder.itemView.context)) return
        val container = holder.itemView.findViewById<LinearLayout>(R.id.ll_images)
        // Only the latest bind for this holder fills the row, starting from an empty container.
        if (container?.tag !== item) return
        container?.removeAllViews()
        // Zero when the row is missing; the size of each cell then comes out negative.
        val totalWidth = container?.width ?: 0
        val spacing = DensityUtils.dp2px(8)
        // Three thumbnails per row
        val itemSize = (totalWidth - spacing * 2) / 3

        // Filled as the loop runs. Every click handler shares this list, so a tap opens the
        // preview with all pictures of the item and starts at that thumbnail's index.
        val picList: ArrayList<PetCircleFeedPictureEntity> = arrayListOf()
        item.imageList?.forEachIndexed { index, pic ->
            val cell = LayoutInflater.from(holder.itemView.context).inflate(
                R.layout.pet_house_task_finish_item_layout,
                null
            )
            // The image keeps the layout params from its place inside the inflated cell, so its
            // width and height can be set directly.
            val imageView = cell.findViewById<ImageView>(R.id.iv_finish_pic)
            imageView.layoutParams.apply {
                width = itemSize
                height = itemSize
            }

            Glide.with(holder.itemView.context)
                .load(pic)
                .centerCrop()
                .into(imageView)

            PetCircleFeedPictureEntity().apply {
                url = pic
                picList.add(this)
            }

            imageView.clickWithTrigger {
                PetCirclePreImageActivity.start(
                    holder.itemView.context,
                    index,
                    picList,
                    adapter.ownerName ?: "",
                    adapter.petId ?: "",
                    ""
                )
            }

            // Each cell goes into the row in list order, so the index passed to the preview
            // matches the thumbnail's position.
            container?.addView(cell)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
