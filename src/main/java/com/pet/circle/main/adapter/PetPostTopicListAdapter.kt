/*
 * Shows a list of hot topics for a post. Each row has a "#"-prefixed name, either its first tag or
 * a create label, and a tag image. setData replaces the whole list and redraws it. Tapping a row
 * calls the create listener or the select listener, both set by the caller. Attaching a row to the
 * window sends an exposure event with the topic id.
 */
package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.utils.setDebouncedClickListener
import com.pet.circle.main.ubt.PostCardUBT

class PetPostTopicListAdapter : RecyclerView.Adapter<PetPostTopicListAdapter.ViewHolder>() {

    /**
     * setData copies the caller's items into this list, so changes to the caller's list afterwards
     * do not show until setData is called again.
     */
    private var mDataList: MutableList<HotTopicInfo> = arrayListOf()
    /**
     * The default listeners do nothing, so taps made before the setters are called are ignored.
     */
    private var mCreateClick: (String?) -> Unit = { _ -> }
    private var mSelectClick: (String?, String?) -> Unit = { _, _ -> }

    /**
     * 添加数据源
     *
     */
    fun setData(newList: MutableList<HotTopicInfo>) {
        mDataList.clear()
        mDataList.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pet_post_topic_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var topicInfo: HotTopicInfo? = null
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hotTopicInfo = mDataList[position]
        // The topic is kept on the holder so onViewAttachedToWindow can report its id.
        holder.topicInfo = hotTopicInfo
        holder.itemView.findViewById<TextView>(R.id.tv_topic).text = "#" + hotTopicInfo.topic
        // A null or empty tag list shows an empty label.
        holder.itemView.findViewById<TextView>(R.id.tv_watch).text =
            hotTopicInfo.tags?.firstOrNull() ?: ""
        Glide.with(holder.itemView.context).load(hotTopicInfo.tagImgUrl).dontAnimate()
            .into(holder.itemView.findViewById<ImageView>(R.id.tv_tag))
        // Both views are set in each branch because recycled holders may keep the visibility left
        // by an earlier row.
        if (hotTopicInfo.needCreate) {
            holder.itemView.findViewById<TextView>(R.id.tv_create_topic).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_watch).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_create_topic).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_watch).visibility =
                View.VISIBLE
        }

        // The listener captures this bind's topic. Rebinding the holder replaces it, so a tap
        // always acts on the row shown.
        holder.itemView.setDebouncedClickListener {
            if (hotTopicInfo.needCreate) {
                mCreateClick(hotTopicInfo.topic)
            } else {
                mSelectClick(hotTopicInfo.id, hotTopicInfo.topic)
            }
        }
    }

    /**
     * 创建话题监听
     */
    fun setCreateTopicListener(createClick: (String?) -> Unit) {
        mCreateClick = createClick
    }

    /**
     * 列表条目点击回调
     *
     * @param selectClick String topic id, topic String
     */
    fun setSelectTopicListener(selectClick: (String?, String?) -> Unit) {
        mSelectClick = selectClick
    }


    /**
     * itemView 进入可视区时的回调
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Sends an empty id when the holder has no topic or the topic has no id.
        PostCardUBT.searchTopicItemExpose(holder.topicInfo?.id ?: "")
    }
}
