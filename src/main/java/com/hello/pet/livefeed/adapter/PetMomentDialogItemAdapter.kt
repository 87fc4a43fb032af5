/*
 * Shows a list of time-node records as rows, each with a formatted node name and a two-column grid
 * of that node's resources, handled by a nested child adapter. Grid cell size is measured once
 * from a divider view after layout and cached on this adapter, so each row waits for that size
 * before building its child adapter. A "more" footer stays visible while the node has unloaded
 * resources or another page. Tapping it fetches the next page on IO through `scope` and appends
 * the results on the main thread, while tapping a child item opens a detail route and logs a click
 * event.
 */
package com.hello.pet.livefeed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PeMomentNodeDetailsRequest
import com.hello.pet.livefeed.repo.response.NodeRecords
import com.hello.pet.livefeed.repo.response.NodeResources
import com.hello.pet.livefeed.repo.response.Page
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.TimeFormatUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The caller's `records` list is mutated in place by `replaceRecords` and `appendRecords`, so the
 * caller's reference sees every change.
 */
class PetMomentDialogItemAdapter(var records: MutableList<NodeRecords>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These four values are set by the caller before binding and are read at bind and click time,
     * with null sent as an empty string in route and tracking params.
     */
    var adSource: String? = null
    var labelType: Int? = null
    var catHouseId: String? = null
    var tagName: String? = null

    /**
     * The size stays null until `computeItemSize` runs once, and after that it is never reset, so
     * every later bind reuses the first measured size.
     */
    private var itemWidth: Int? = null
    private var itemHeight: Int? = null

    private val service: PetLiveFeedService = PetLiveFeedServiceProvider.getService()

    /**
     * Every "more" request is launched in this scope.
     */
    private val scope = ComponentScope()

    fun replaceRecords(list: List<NodeRecords>) {
        records.clear()
        records.addAll(list)
        notifyDataSetChanged()
    }


    /**
     * `start` is read before `addAll` so the inserted range begins at the old size; 5 records plus
     * 3 new ones gives `notifyItemRangeInserted(5, 3)`.
     */
    fun appendRecords(list: List<NodeRecords>) {
        val start = records.size
        records.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_moment_dialog_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = records.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = records[position]
        val nodeName = item.nodeName
        // The raw node name is shown first, and it is swapped for the formatted time only when it
        // contains a space and the text before the first "-" equals the current year; "2024-05-01
        // 10:00" is formatted only during 2024.
        if (nodeName != null){
            holder.itemView.findViewById<TextView>(R.id.tv_time)?.text = nodeName
            val parts = nodeName.split(" ")
            if (parts.size > 1) {
                val startParts = parts[0].split("-")
                if (startParts.isNotEmpty()) {
                    val year = startParts[0]
                    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                    if (currentYear.toString() == year) {
                        val timeName = TimeFormatUtils.formatTime(nodeName)
                        holder.itemView.findViewById<TextView>(R.id.tv_time)?.text = timeName
                    }
                }
            }
        } else {
            // The text is cleared so a recycled holder does not keep the previous row's time.
            holder.itemView.findViewById<TextView>(R.id.tv_time)?.text = ""
        }
        // The child adapter is captured by the closures below and stays null when `resources` is
        // null, which makes the footer check count 0 loaded items and the listeners no-ops.
        var childItemAdapter:PetMomentDialogChildItemAdapter? = null
        runWhenSized(holder) {
            item.resources?.let {
                holder.itemView.findViewById<RecyclerView>(R.id.rv_moment_child)
                    ?.layoutManager = GridLayoutManager(holder.itemView.context, 2)
                childItemAdapter = PetMomentDialogChildItemAdapter(it)
                childItemAdapter?.width = itemWidth
                childItemAdapter?.height = itemHeight
                childItemAdapter?.cathouseId = catHouseId
                childItemAdapter?.tagName = tagName
                holder.itemView.findViewById<RecyclerView>(R.id.rv_moment_child)?.adapter = childItemAdapter
            }
            // The adapter is cleared so a recycled row does not show the previous record's
            // children.
            if (item.resources == null) {
                holder.itemView.findViewById<RecyclerView>(R.id.rv_moment_child)?.adapter = null
            }
            // The footer hides only when the loaded count reaches `resourceCount` and `hasNext` is
            // not 1; with a count of 6 and 4 items it shows, and with a count of 4, 4 items and
            // `hasNext` 0 it hides, with a null count treated as 0.
            if ((item.resourceCount ?: 0) <= (childItemAdapter?.items?.size
                    ?: 0) && item.hasNext != 1) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_collapse)?.visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.view_bottom)?.visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_collapse)?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_collapse)?.text = "点击更多"
                holder.itemView.findViewById<View>(R.id.view_bottom)?.visibility = View.GONE
            }
            // `position` indexes the child adapter's items, and that item's `businessId` becomes
            // `last_id` for the detail route.
            childItemAdapter?.setClickListener { view: View, position: Int ->
                val nodeResources = childItemAdapter?.items?.get(position)
                val params = HashMap<String, String>()
                params["ad_source"] = adSource?:""
                //标签
                params["label_id"] = item.labelId ?: ""
                //业务id
                params["last_id"] = nodeResources?.businessId?:""
                //标签类型
                params["label_type"] = labelType?.toString() ?:""
                //猫屋id
                params["cat_house_id"] = catHouseId ?:""
                //跳转来源
                params["jump_source"] = "1"
                val routerUrl = PetRoutes.buildUrl("/pet/momentDetail", params)
                RouterBuilder.with(view.context).url(routerUrl).start()

                val clickEvent = PetClickEvent("miaowa_homepage_shot_popup_item_cli", "miaowa_homepage")
                val ubtParams = HashMap<String, String>()
                ubtParams["cathouseId"] = catHouseId?:""
                ubtParams["tagname"] = tagName?:""
                ubtParams["itemid"] = nodeResources?.id?:""
                PetUbt.trackClickHash(clickEvent, ubtParams)
            }

            // The child adapter's `spanCount` is passed as the page size, or 0 when there is no
            // child adapter.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_collapse)?.setDebouncedClickListener {
                loadMoreData(
                    item,
                    childItemAdapter?.spanCount ?: 0,
                    { page, records ->
                        records?.let {
                            childItemAdapter?.appendItems(it)
                        }
                        // By the time the response arrives the holder may be bound to another
                        // record or to no position (-1, where `getOrNull` gives null), so the
                        // footer changes only if the holder still shows this exact record.
                        val bound = this@PetMomentDialogItemAdapter.records.getOrNull(holder.adapterPosition) === item
                        if (bound && page?.hasNext == 1) {
                            //有下一页，显示点击更多
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_collapse)?.visibility = View.VISIBLE
                            holder.itemView.findViewById<View>(R.id.view_bottom)?.visibility = View.GONE
                        } else if (bound) {
                            //隐藏点击更多
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_collapse)?.visibility = View.GONE
                            holder.itemView.findViewById<View>(R.id.view_bottom)?.visibility = View.VISIBLE
                        }
                        // The latest `hasNext` is stored on the record so the next bind's footer
                        // check uses it.
                        item.hasNext = page?.hasNext
                    },
                    {

                    }
                )
                val clickEvent = PetClickEvent("miaowa_homepage_shot_popup_viewall_cli", "miaowa_homepage")
                val ubtParams = HashMap<String, String>()
                PetUbt.trackClickHash(clickEvent, ubtParams)
            }
        }
    }
    
    /**
     * When the size is unknown, the work is posted to `view_line` so it runs after layout has
     * given that view a width.
     */
    private fun runWhenSized(holder: RecyclerView.ViewHolder, callback: () -> Unit) {
        if (itemWidth != null && itemHeight != null) {
            callback()
        } else {
            holder.itemView.findViewById<View>(R.id.view_line)?.post {
                computeItemSize(holder, this@PetMomentDialogItemAdapter, callback)
            }
        }
    }
    /**
     * The width is the divider width minus 16dp, halved, and the height is width / 1.733; a 700px
     * line with 16dp = 48px gives (700 - 48) / 2 = 326 and 326 / 1.733 ≈ 188.
     */
    private fun computeItemSize(holder: RecyclerView.ViewHolder, adapter: PetMomentDialogItemAdapter, callback: () -> Unit) {
        val itemWidthAll = holder.itemView.findViewById<View>(R.id.view_line)?.width ?: 0
        val itemWidth = (itemWidthAll - DpUtils.dp2px(16f)) / 2
        adapter.itemWidth = itemWidth
        adapter.itemHeight = (itemWidth / 1.733).toInt()
        callback()
    }

    /**
     * The request pages by cursor, using the `businessId` of the last entry in
     * `nodeRecords.resources` as `lastId`, and a null or empty list leaves `lastId` unset.
     */
    private fun loadMoreData(
        nodeRecords: NodeRecords,
        pageSize:Int,
        onSuccess: (page: Page?, data: List<NodeResources>?) -> Unit,
        onError: () -> Unit) {
        scope.launch(Dispatchers.IO) {
            val request = PeMomentNodeDetailsRequest()
            request.labelId = nodeRecords.labelId
            request.nodeName = nodeRecords.nodeName
            request.catHouseId = catHouseId
            request.pageSize = pageSize
            nodeRecords.resources?.let {
                if (it.size > 0) {
                    request.lastId = it[it.size - 1].businessId
                }
            }
            val responseCall = service.fetchPeMomentNodeDetails(request)
            val response = responseCall.awaitHiResponse()
            // Both callbacks run on Main because they touch views and the child adapter.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    onSuccess.invoke(response.data?.page, response.data?.records)
                } else {
                    // The shown caller passes an empty error callback, so a failed request leaves
                    // the footer as it was.
                    onError.invoke()
                }
            }
        }
    }
}
