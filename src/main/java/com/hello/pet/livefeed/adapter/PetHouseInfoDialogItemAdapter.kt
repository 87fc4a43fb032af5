/*
 * Adapts a list of ConditonModules into three card kinds, chosen by each entry's sectionType, with
 * unknown types falling back to an empty layout and holder. getItemViewType, layoutForType and
 * createViewHolder must agree on the same type constants so each inflated layout reaches the
 * holder that expects it. Task and info cards get their untyped content converted into
 * ConditonContent during binding, while the last-status card receives the raw map plus its dslKey.
 * The setters store context that binding and the paged request read later, so they should run
 * before items are bound or more data is loaded.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PeMomentNodeDetailsRequest
import com.hello.pet.livefeed.repo.response.ConditonContent
import com.hello.pet.livefeed.repo.response.ConditonModules
import com.hello.pet.livefeed.repo.response.NodeRecords
import com.hello.pet.livefeed.repo.response.NodeResources
import com.hello.pet.livefeed.repo.response.Page
import com.hello.pet.support.scope.ComponentScope
import com.cytavel.ads.utils.DpUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.json.JsonParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * dataList is mutated in place by replaceData and appendData, so the list object the caller passed
 * in changes as well.
 */
class PetHouseInfoDialogItemAdapter(var dataList: MutableList<ConditonModules>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val service = PetLiveFeedServiceProvider.getService()
    private val scope = ComponentScope()

    private var sourcePage: String? = null
    private var activity: Activity? = null
    private var marginPx: Int? = null
    private var catHouseId: String? = null
    private var labelId: String? = null
    /**
     * Cached item size in pixels, filled once by ensureItemSize and null until then.
     */
    private var itemWidth: Int? = null
    private var itemHeight: Int? = null

    /**
     * 替换数据并刷新
     */
    fun replaceData(list: List<ConditonModules>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 追加数据，避免全量刷新
     */
    fun appendData(list: List<ConditonModules>) {
        // Captured before adding, so with 5 existing items and 3 new ones the range reported is
        // positions 5 to 7.
        val startPosition = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(startPosition, list.size)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutId = layoutForType(viewType)
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return createViewHolder(viewType, itemView)
    }

    override fun getItemViewType(position: Int): Int {
        // A missing sectionType is treated as a task card.
        return dataList[position].sectionType ?: TYPE_TASK_CARD
    }

    /**
     * 按类型创建 ViewHolder
     */
    private fun createViewHolder(viewType: Int, itemView: View): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TASK_CARD -> PetHouseTaskCardHolder(itemView)
            TYPE_LAST_STATUS_CARD -> PetHouseLastStatusCardHolder(itemView)
            TYPE_INFO -> PetHouseInfoViewHolder(itemView)
            else -> PeEmptyItemHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val data = dataList[position]
        when (holder) {
            is PetHouseTaskCardHolder -> {
                // Pushed on every bind, so a recycled holder sees the current values, which are
                // null until the setters are called.
                holder.setActivity(activity)
                holder.setAdSource(sourcePage)
                // Round-trips the content through a fastjson string to turn the loosely typed map
                // into a ConditonContent model.
                val nodeDetail = JsonParser.fromJson(
                    JSON.toJSONString(data.content),
                    ConditonContent::class.java
                )
                holder.bind(nodeDetail)
            }

            is PetHouseLastStatusCardHolder -> {
                // This card takes the content map unconverted.
                holder.bind(data.dslKey, data.content)
            }

            is PetHouseInfoViewHolder -> {
                val nodeDetail = JsonParser.fromJson(
                    JSON.toJSONString(data.content),
                    ConditonContent::class.java
                )
                holder.bind(nodeDetail)
            }
        }
    }

    /**
     * 确保条目尺寸已初始化，如果未初始化则先触发初始化
     * @param holder 用于测量尺寸的 ViewHolder
     * @param callback 尺寸初始化完成后的回调
     */
    private fun ensureItemSize(holder: RecyclerView.ViewHolder, callback: () -> Unit) {
        // Once both sizes are cached the callback runs synchronously; otherwise it runs later, or
        // not at all if the view_line view is absent.
        if (itemWidth != null && itemHeight != null) {
            callback()
            return
        }

        // 尝试触发尺寸初始化
        holder.itemView.findViewById<View>(R.id.view_line)?.let { measureLine ->
            measureLine.post {
                val lineWidth = holder.itemView.findViewById<View>(R.id.view_line)?.width ?: 0
                // For a 700px line and dp2px(16f) of 48px, itemW is (700 - 48) / 2 = 326 and
                // itemHeight is (326 / 1.733).toInt() = 188.
                val itemW = (lineWidth - DpUtils.dp2px(16f)) / 2
                itemWidth = itemW
                itemHeight = (itemW / 1.733).toInt()
                callback()
            }
        }
    }

    /**
     * 加载更多数据
     * @param nodeRecords 节点记录
     * @param pageSize 页面大小
     * @param success 成功回调，传递分页信息和加载到的数据
     * @param error 失败回调
     */
    private fun loadMoreData(
        nodeRecords: NodeRecords,
        pageSize: Int,
        success: (page: Page?, records: List<NodeResources>?) -> Unit,
        error: () -> Unit
    ) {
        // The request runs on the IO dispatcher; the result callbacks are switched back to Main
        // below.
        scope.launch(Dispatchers.IO) {
            val params = PeMomentNodeDetailsRequest().apply {
                this.labelId = nodeRecords.labelId
                this.nodeName = nodeRecords.nodeName
                this.catHouseId = this@PetHouseInfoDialogItemAdapter.catHouseId
                this.pageSize = pageSize
                // The businessId of the last already-loaded resource becomes the lastId paging
                // cursor; a null or empty list leaves lastId unset.
                nodeRecords.resources?.let {
                    if (it.isNotEmpty()) {
                        lastId = it[it.size - 1].businessId
                    }
                }
            }
            val hiCall = service.fetchPeMomentNodeDetails(params)
            val res = hiCall.awaitHiResponse()

            withContext(Dispatchers.Main) {
                // On success either the page or the records may still be null, and the callback
                // receives them as they are.
                if (res.isSuccess) {
                    val page = res.data?.page
                    val newLoadedData = res.data?.records
                    success(page, newLoadedData)
                } else {
                    error()
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is PetHouseTaskCardHolder -> {
            }
        }
    }

    fun setSourcePage(sourcePage: String?) {
        this.sourcePage = sourcePage
    }

    fun setMarginPx(marginPx: Int?) {
        this.marginPx = marginPx
    }

    fun setCatHouseId(catHouseId: String?) {
        this.catHouseId = catHouseId
    }

    fun setLabelId(labelId: String?) {
        this.labelId = labelId
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    companion object {
        const val TYPE_TASK_CARD = 0
        const val TYPE_LAST_STATUS_CARD = 1
        const val TYPE_INFO = 2
    }

    /**
     * 根据类型获取对应的布局资源ID
     */
    private fun layoutForType(viewType: Int): Int = when (viewType) {
        TYPE_TASK_CARD -> R.layout.pet_house_task_card_layout
        TYPE_LAST_STATUS_CARD -> R.layout.pet_house_last_status_card_layout
        TYPE_INFO -> R.layout.pet_house_info_dialog_item_layout
        else -> R.layout.pet_empty_item_layout
    }
}
