/*
 * Renders a ListTemplate as a RecyclerView. The widget keeps one LinearLayoutManager and one
 * RecyclerViewAdapter, attaches both to the view, then pushes the template's item-type map, card
 * events, whole data and data list into the adapter. Nothing happens until the template reports
 * isReady().
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.template.ListTemplate
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderRecyclerView

class ListViewWidget(context: Context) : ContainerWidget(context) {
    private val adapter = RecyclerViewAdapter()
    private var layoutManager:LinearLayoutManager? = null

    override fun initView(): ViewGroup {
        return BorderRecyclerView(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        if (baseViewModel !is LayoutViewModel || template !is ListTemplate || !template.isReady()) {
            return
        }
        val orientation = baseViewModel.orientation
        // The manager is created on the first ready render and reused afterwards, so orientation
        // is read only then: "column" gives VERTICAL, and any other value gives HORIZONTAL.
        val layoutManager: LinearLayoutManager = this.layoutManager ?: if (orientation == "column") {
            WKLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            WKLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        this.layoutManager = layoutManager
        val recyclerView: RecyclerView = (view as RecyclerView)

        if (view is BorderRecyclerView) {
            (view as BorderRecyclerView).setEnableCustomTouchEvent(baseViewModel.nestedScrolling)
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        var adapter = recyclerView.adapter
        // For any version other than "1", the widget's adapter is attached only if a different one
        // is set. For "1", an adapter that is already attached is set again only when
        // cardEvents.status() returns 0.
        if (baseViewModel.version != "1"){
            if (recyclerView.adapter != this.adapter){
                recyclerView.adapter = this.adapter
            }
        }else if (adapter == null || adapter !is RecyclerViewAdapter || adapter != this.adapter) {
            recyclerView.adapter = this.adapter
        } else {
            val cardEvents = template.cardEvents
            if (cardEvents != null && cardEvents.status() == 0) {
                recyclerView.adapter = this.adapter
            }
        }
        adapter = this.adapter
        adapter.bindItemTypeVMMap(template.itemTypeVMMap)
        adapter.bindCardContext(template.cardEvents)
        adapter.bindWholeData(template.wholeData)
        adapter.resetDataList(template.dataList)

        // Only an explicit true scrolls to the first item with zero offset; null or false keep the
        // current position.
        if (baseViewModel.scrollTop == true){
            layoutManager?.scrollToPositionWithOffset(0,0)
        }
    }

}
