/*
 * Renders InfoFlowTag entries as selectable tags in a RecyclerView, keeping the selection state in
 * each tag's own selected flag. setData replaces the list and, if no incoming tag is already
 * selected, selects the ones whose recommendTagId is "home_rec_list"; addData only appends. Taps
 * and clickRecommendTag both go through clickTag, which reports the tag to callback and then
 * selects every tag sharing its recommendTagId. The exception is the "home_nearby_list" tag
 * without location permission, which is only reported. selectNearTag moves the selection to that
 * tag directly, and every change redraws the whole list.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.location.util.PermissionHelper
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.bumptech.glide.Glide

class PetFlowTagAdapter(context: Context?) : RecyclerView.Adapter<PetFlowTagAdapter.MyHolder>() {

    var context: Context?
    var callback: ((InfoFlowTag) -> Unit)? = null
    var callbackMarginLeft: ((Int) -> Unit)? = null
    /**
     * Holds the very InfoFlowTag objects handed in, so changing selected here also changes them
     * for whoever else holds those objects.
     */
    private val dataList: MutableList<InfoFlowTag> = mutableListOf()

    init {
        this.context = context
    }

    fun fetchDataSize(): Int {
        return dataList.size
    }

    fun addData(data: MutableList<InfoFlowTag>?) {
        dataList.addAll(data ?: mutableListOf())
        notifyDataSetChanged()
    }

    fun clearData() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<InfoFlowTag>?) {
        dataList.clear()
        dataList.addAll(data ?: mutableListOf())
        // The default applies only when nothing arrived selected, and every tag with that id
        // becomes selected, not just the first.
        if (dataList.firstOrNull { it.selected == true } == null) {
            dataList.forEach {
                if (it.recommendTagId == "home_rec_list") {
                    it.selected = true
                }
            }
        }
        notifyDataSetChanged()
        EasyBikeLog.debug("细分tag", "标签数据量--${dataList.size}")
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.pet_flow_tag_item_layout, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val pos = position
        val tag = dataList[pos]
        holder.itemView.findViewById<TextView>(R.id.tv_tag_text)?.text = "${tag.name}"

        if (context != null) {
            Glide.with(context!!)
                    .load(tag.icon)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_tag_image))
        }

        if (tag.selected == true) {
            holder.itemView.setBackgroundResource(R.drawable.pet_tag_select_bg)
            holder.itemView.findViewById<TextView>(R.id.tv_tag_text)?.apply {
                setTextColor(Color.parseColor("#ffffff"))
                typeface = Typeface.DEFAULT_BOLD
            }
        } else {
            holder.itemView.setBackgroundResource(R.drawable.pet_tag_unselect_bg)
            holder.itemView.findViewById<TextView>(R.id.tv_tag_text)?.apply {
                setTextColor(Color.parseColor("#4dffffff"))
                typeface = Typeface.DEFAULT
            }
        }
        // The listener is set again on every bind, so a recycled view always acts on the tag now
        // at its position.
        holder.itemView.clickWithTrigger {
            clickTag(tag)
        }
    }

    //点击“推荐”tag
    fun clickRecommendTag() {
        dataList.find { it.name == "推荐" }?.let { tag ->
            clickTag(tag)
        }
    }

    fun clickTag(data: InfoFlowTag) {
        // Without location permission the nearby tag is reported to callback but the selection
        // stays as it was; selectNearTag can move it there afterwards.
        if (data.recommendTagId == "home_nearby_list" && !PermissionHelper.hasLocationPermission(context!!)) {
            callback?.invoke(data)
            return
        }
        callback?.invoke(data)
        // Tags are matched by recommendTagId rather than by instance, so tags sharing an id are
        // highlighted together.
        dataList.forEach { tag ->
            tag.selected = (tag.recommendTagId == data.recommendTagId)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Changes only the selection and, unlike clickTag, never calls callback.
     */
    fun selectNearTag() {
        dataList.forEach { tag ->
            tag.selected = (tag.recommendTagId == "home_nearby_list")
        }
        notifyDataSetChanged()
    }
}
