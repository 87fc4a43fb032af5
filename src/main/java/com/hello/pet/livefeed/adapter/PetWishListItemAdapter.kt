/*
 * Binds a list of wish orders, showing each row in one of two forms chosen by its percent: a
 * helping form with a progress bar and action button, or a success form with an icon and a
 * scrolling banner of helper rows. replaceWishOrders swaps dataList wholesale, while
 * appendWishOrders extends it at the end. Both action buttons open the item's actionUrl through
 * RouterBuilder and record a click event whose status tells which form was tapped. Every banner
 * that gets bound is kept in bannerViews, so stopAllBanners can stop and empty all of them in one
 * call; onViewRecycled does the same for a single row.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.WishOrderInfo
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.makeramen.roundedimageview.RoundedImageView
import com.superluo.textbannerlibrary.TextBannerView

class PetWishListItemAdapter(var dataList: MutableList<WishOrderInfo>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gains an entry on every success bind, including repeat binds of the same view; only
     * stopAllBanners reads it.
     */
    private val bannerViews = mutableListOf<TextBannerView>()
    private var activity: Activity? = null
    private var pageId: String? = null
    private var sourceId: String? = null

    /**
     * Changes the dataList property in place, so a list the caller passed to the constructor
     * changes too.
     */
    fun replaceWishOrders(list: List<WishOrderInfo>) {
        this.dataList.clear()
        this.dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pet_wish_list_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        holder.itemView.findViewById<RoundedImageView>(R.id.iv_wish_pic)?.apply {
            Glide.with(holder.itemView.context)
                    .load(item.imageUrl ?: "")
                    .dontAnimate()
                    .into(this)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_title)?.apply {
            text = item.wishOrderName ?: ""
        }
        // Example: a percent of 100 or 120 picks the success form, while 99 or null (treated as 0)
        // picks the helping form.
        if ((item.percent ?: 0) >= 100) {
            bindSuccess(holder, item)
        } else {
            bindHelping(holder, item)
        }


        // Both branches are needed because rows are reused: a row bound at position 0 and later
        // reused at another position would otherwise keep view_top visible.
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.view_top)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            holder.itemView.findViewById<View>(R.id.view_top)?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Shows the helping layout and hides the success one. Both are set explicitly because the row
     * may last have shown the other form.
     */
    private fun bindHelping(holder: RecyclerView.ViewHolder, item: WishOrderInfo) {
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_helping)?.apply {
            visibility = View.VISIBLE
        }
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_help_success)?.apply {
            visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_helping_title)?.apply {
            text = item.subDesc
        }
        holder.itemView.findViewById<ProgressBar>(R.id.pb_wish_progress)?.apply {
            // A null percent shows as 0 on the bar and as "0%" in the text.
            progress = item.percent ?: 0
        }
        holder.itemView.findViewById<TextView>(R.id.tv_wish_progress_text)?.apply {
            text = "${item.percent ?: 0}%"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_wish_button)?.apply {
            text = item.buttonText
        }

        holder.itemView.findViewById<ImageView>(R.id.iv_wish_icon)?.apply {
            Glide.with(context).load(item.tag).into(this)
        }
        // The listener is set again on each bind so that it captures this row's current item
        // rather than an earlier one.
        holder.itemView.findViewById<TextView>(R.id.tv_wish_button)
                ?.setDebouncedClickListener(1000) {
                    onHelpingClick(item, it)
                }
    }

    private fun bindSuccess(holder: RecyclerView.ViewHolder, item: WishOrderInfo) {
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_helping)?.apply {
            visibility = View.GONE
        }
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_help_success)?.apply {
            visibility = View.VISIBLE
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_success_icon)?.apply {
            Glide.with(context).load(item.subIcon).dontAnimate().into(this)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_success_title)?.apply {
            text = item.subDesc
        }

        bindBanner(holder, item)

        holder.itemView.findViewById<TextView>(R.id.tv_look_detail)?.apply {
            text = item.buttonText
        }
        holder.itemView.findViewById<TextView>(R.id.tv_look_detail)
                ?.setDebouncedClickListener(1000) {
                    onSuccessClick(item, it)
                }
    }

    /**
     * Rebuilds the banner from scratch: old child rows are removed first, then one row per tip is
     * inflated with its avatar and text, and the avatar is also stored as that row's tag.
     */
    private fun bindBanner(holder: RecyclerView.ViewHolder, item: WishOrderInfo) {
        holder.itemView.findViewById<TextBannerView>(R.id.tbv_banner_text)?.apply {
            bannerViews.add(this)
            fetchViewFlipper()?.removeAllViews()
            (item.tips ?: mutableListOf()).forEach {
                val itemView = LayoutInflater.from(this.context).inflate(R.layout.pet_wish_list_help_user_layout,
                        null,
                        false)
                val icon = itemView.findViewById<RoundedImageView>(R.id.iv_help_header)
                val desc = itemView.findViewById<TextView>(R.id.tv_help_desc)
                icon?.apply {
                    Glide.with(holder.itemView.context).load(it.avatar).dontAnimate().into(icon)
                }
                desc?.apply {
                    text = it.desc
                }
                itemView.tag = it.avatar
                fetchViewFlipper()?.addView(itemView)
            }
            // Example: two or more tips start the banner cycling, while one tip or none stops it,
            // so a single line stays still.
            if ((item.tips?.size ?: 0) > 1) {
                startViewAnimator()
            } else {
                stopViewAnimator()
            }
        }
    }

    private fun onHelpingClick(item: WishOrderInfo, view: View) {
        RouterBuilder.with(view.context)
                .url(item.actionUrl)
                .start()
        trackClick("0")
    }

    /**
     * Records a click on the home wishes event with status under the "status" key; a null status
     * sends an empty map. onHelpingClick passes "0" and onSuccessClick passes "1".
     */
    private fun trackClick(status:String?) {
        val clickEvent = PetClickEvent("miaowa_app_home_wishes_cli", "miaowa_homepage")
        val map = hashMapOf<String, String>()
        status?.let {
            map["status"] = it
        }
        PetUbt.trackClickHash(clickEvent, map)
    }

    private fun onSuccessClick(item: WishOrderInfo, view: View) {
        RouterBuilder.with(view.context)
                .url(item.actionUrl)
                .start()
        trackClick("1")
    }

    fun setPageId(pageId: String?) {
        this.pageId = pageId
    }

    fun setSourceId(sourceId: String?) {
        this.sourceId = sourceId
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Stops and empties the banner as the row is recycled, so a reused row starts with an empty
     * banner that is not animating.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.findViewById<TextBannerView>(R.id.tbv_banner_text)?.apply {
            stopViewAnimator()
            fetchViewFlipper()?.removeAllViews()
        }
    }

    /**
     * Notifies only the new range. Example: with 5 items and 3 appended, positions 5 to 7 are
     * reported as inserted and existing rows are not rebound.
     */
    fun appendWishOrders(list: List<WishOrderInfo>) {
        val oldSize = this.dataList.size
        this.dataList.addAll(list)
        notifyItemRangeInserted(oldSize, list.size)
    }


    /**
     * Holds no view references, so onBindViewHolder and the bind helpers look up each view by id
     * on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Acts on every banner recorded by bindBanner, including banners no longer on screen.
     */
    fun stopAllBanners() {
        bannerViews.forEach {
            it.stopViewAnimator()
            it.fetchViewFlipper()?.removeAllViews()
        }
    }
}
