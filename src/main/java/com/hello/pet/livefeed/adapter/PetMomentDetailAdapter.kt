/*
 * Feeds a RecyclerView of moment detail rows, each inflated from pet_moment_detail_item and driven
 * by one PetFeedMomentDetailItemView. Callers change the items list through prependItems,
 * appendItems or replaceItems, and each of these also sends the matching change notification. The
 * adapter-level settings fields are pushed into the item view on every bind, so a changed setting
 * reaches a row only when that row is bound again. When a row leaves the window its playback is
 * stopped, and when it is recycled its resources are released.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetFeedMomentDetailItemView
import com.cytavel.publicbundle.utils.ScreenUtils
import java.lang.ref.WeakReference

class PetMomentDetailAdapter(dataList: MutableList<BlockChatMessageItemData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The constructor list is assigned, not copied, so callers holding the same list see every
     * insertion and clear made here.
     */
    var items: MutableList<BlockChatMessageItemData> = dataList

    /**
     * 从头部追加
     */
    fun prependItems(list: List<BlockChatMessageItemData>) {
        // Inserting at index 0 shifts the existing rows down, and the range notification lets
        // RecyclerView keep those rows rather than rebind them all.
        items.addAll(0, list)
        notifyItemRangeInserted(0, list.size)
    }

    /**
     * 替换全部数据
     */
    fun replaceItems(list: List<BlockChatMessageItemData>) {
        // This is a full refresh: every visible row is rebound because no per-range change is
        // reported.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 追加到尾部
     */
    fun appendItems(list: List<BlockChatMessageItemData>) {
        // The size is read before adding so that start is the index of the first new row; for
        // example, 5 existing items plus 3 new ones notifies the range 5..7.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    fun getFirstItem(): BlockChatMessageItemData? {
        return if (items.isNotEmpty()) items[0] else null
    }

    fun getLastItem(): BlockChatMessageItemData? {
        return if (items.isNotEmpty()) items[items.size - 1] else null
    }

    /**
     * Computed once, on the first bind, and then shared by every later row.
     */
    private var videoHeight: Int? = null

    var viewType: Int? = null
    var adSource: String? = null
    /**
     * Held weakly so the adapter does not keep the activity alive.
     */
    var activity: WeakReference<Activity>? = null
    var tagName: String? = null
    var catHouseId: String? = null
    var jumpSource: String? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_moment_detail_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (videoHeight == null) {
            // The screen width is divided by 1.744 and truncated; for example, a 1080 px wide
            // screen gives 619.
            videoHeight = (ScreenUtils.getScreenWidth(holder.itemView.context) / 1.744).toInt()
        }

        val item = items[position]

        // Each setter repeats the findViewById lookup, and all of them run before setData; if
        // item_view is missing, the safe calls skip everything.
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setAdSource(adSource)
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setActivity(activity)
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setViewType(viewType)
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setTagName(tagName)
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setCatHouseId(catHouseId)
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setJumpSource(jumpSource)
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setVideoHeight(videoHeight)
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setData(item)
    }

    // 离开窗口时停止播放
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.stopPlay()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Recycling releases the item view, whereas a row that is only detached has just been
        // stopped.
        holder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.onRelease()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun clearActivity() {
        /**
         * Only the adapter's field becomes null; item views already bound keep the reference they
         * were given.
         */
        activity = null
    }
}
