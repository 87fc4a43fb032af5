/*
 * Turns one card into an ordered list of LayoutViewAdapter objects (an optional exposure-tracking
 * header, the card's own item adapter, then one adapter per sub binder) and decides how data
 * changes reach them. createAdapters builds the list, getAdapters builds it on first access, and
 * each build marks the final adapter as last and binds every adapter to the page key. refresh,
 * show and afterDataRefresh share lastItemCount, lastCountWhenRefresh and showInvoked. These
 * choose between notifying every adapter and a narrower range-changed notify on the card's own
 * adapter. Header and sub binders must be added before createAdapters runs to get adapters.
 */
package com.cytavel.library.lego

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.util.DebugConfig
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.BaseLayoutBinder
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ILoadMore
import com.cytavel.library.lego.core.ItemViewAdapter
import com.cytavel.library.lego.core.LayoutExtra
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.ExposureItemAdapter
import com.cytavel.library.lego.support.expose.ExposeCalculator

/**
 * 简单卡片
 */
abstract class SimpleCard : Card(), ILayoutBinder {
    /**
     * Built by createAdapters in the order header, card, sub binders, and replaced as a whole on
     * each build; an empty list makes getAdapters build it.
     */
    var cardAdapters: List<LayoutViewAdapter> = ArrayList()

    protected var headerBinder: AbstractLayoutBinder? = null
    protected var subBinders: MutableList<BaseLayoutBinder>? = null

    private var headerAdapter: ExposureItemAdapter? = null
    /**
     * Count recorded at onCreate and at each showV1 that notifies; set to -1 on page detach so the
     * next comparison differs from any real count.
     */
    private var lastItemCount: Int = 0//依赖于刷新流程的更新逻辑
    /**
     * Count captured in refresh; refreshPoorNotifyShow compares it with the count at show time to
     * decide whether a range-changed notify is enough.
     */
    private var lastCountWhenRefresh: Int = 0//依赖于刷新流程的更新逻辑
    var viewAdapter: LayoutViewAdapter? = null

    /**
     * Cleared by onCreate and refresh; while true, isCountChangeNotShow returns false, so
     * afterDataRefresh does not call show again.
     */
    private var showInvoked: Boolean = false //是否调动过show方法

    override fun getMultiViewType(position: Int): Int {
        return super<ILayoutBinder>.getMultiViewType(position)
    }

    override fun onCreate() {
        super.onCreate()
        // Sets the baseline for later count comparisons, and gives the header the count that
        // leaves out its own exposure adapter.
        lastItemCount = itemCount
        headerAdapter?.setExposed(getItemCountExcludePatchItems())
        showInvoked = false
    }

    /**
     * Sums item counts of every adapter that is not an ExposureItemAdapter; e.g. header 1, card 5,
     * sub 3 gives 8.
     */
    protected fun getItemCountExcludePatchItems(): Int {
        var count = 0
        for (adapter in cardAdapters) {
            if (adapter !is ExposureItemAdapter) {
                count += adapter.itemCount
            }
        }
        return count
    }

    override fun refresh() {
        super.refresh()
        showInvoked = false
        headerBinder?.run { startRefresh() }
        // Taken after the header starts refreshing but before the sub binders do; show mode 2
        // compares this value with the count when show runs.
        lastCountWhenRefresh = itemCount
        subBinders?.forEach { it.startRefresh() }
    }

    /**
     * 设置页卡头
     *
     * @param headerBinder 头itemDataBinder
     */
    fun setHeader(headerBinder: AbstractLayoutBinder) {
        this.headerBinder = headerBinder
    }


    /**
     * 添加卡片内子控件
     *
     * @param subBinder 子控件binder
     */
    fun addSubBinder(subBinder: BaseLayoutBinder?) {
        // Null is ignored, the list is created on first add, and duplicates are kept; a binder
        // added after createAdapters gets no adapter until createAdapters runs again.
        if (subBinder != null) {
            if (subBinders == null) {
                subBinders = ArrayList()
            }
            subBinders!!.add(subBinder)
        }
    }

    fun addSubBinders(binders: List<BaseLayoutBinder>?) {
        // A null or empty list leaves subBinders untouched, so it can stay null.
        if (binders != null && binders.isNotEmpty()) {
            if (subBinders == null) {
                subBinders = ArrayList()
            }
            subBinders!!.addAll(binders)
        }
    }

    override fun createAdapters(layoutConfig: LayoutConfig?) {
        val layoutModel = layout()
        // The card's own model is set up first, because its width and height info are copied onto
        // the header and sub binder models below.
        layoutModel.setup(layoutModel, layoutConfig)
        setLayoutTypeValue(layoutModel.layoutType)
        //设置树结构
        val cardAdapters = ArrayList<LayoutViewAdapter>()
        // Adapters are numbered in creation order: the header takes 0 when present, then the card
        // adapter, then each sub adapter; with a header and two sub binders this gives 0, 1, 2, 3.
        var index = 0
        headerBinder?.let {
            it.layoutConfig = layoutConfig
            it.perf = performance
            // Only the header is wrapped in an ExposureItemAdapter, which is how
            // getItemCountExcludePatchItems and notifyV1 tell it apart from the other adapters.
            val headerAdapter = ExposureItemAdapter(it, id, 0, false, layoutConfig?.engine, it.getLayoutModel().apply {
                this.widthInfo = layoutModel.widthInfo
                this.heightInfo = layoutModel.heightInfo
            }, key)
            it.adapter = headerAdapter

            this.headerAdapter = headerAdapter
            index++
            cardAdapters.add(headerAdapter)
        }

        val adapter = ItemViewAdapter(id, index++, this, layoutModel, layoutConfig?.engine, key)
        viewAdapter = adapter
        cardAdapters.add(adapter)

        val subList = ArrayList<LayoutViewAdapter>()
        subBinders?.forEach {
            val subAdapter = ItemViewAdapter(id, index++, it, it.getLayoutModel().apply {
                this.widthInfo = layoutModel.widthInfo
                this.heightInfo = layoutModel.heightInfo
            }, layoutConfig?.engine, key)
            it.adapter = subAdapter

            it.layoutConfig = layoutConfig
            it.perf = performance

            subList.add(subAdapter)
        }
        if (subList.isNotEmpty()) {
            cardAdapters.addAll(subList)
        }

        val pageKey = pageKey
        // The final adapter is flagged last, then each position is set to its list index and bound
        // to the page key; the field is assigned only after this loop, so it never holds a
        // half-built list.
        val last = cardAdapters.lastOrNull()
        last?.setLast(true)
        for ((idx,value) in cardAdapters.withIndex()) {
            value.position = idx
            value.bindCache(pageKey)
        }
        this.cardAdapters = cardAdapters
    }

    override fun getAdapters(): List<LayoutViewAdapter> {
        // createAdapters always adds the card's own adapter, so one build leaves the list
        // non-empty and later calls reuse it.
        if(cardAdapters.isEmpty()){
            createAdapters()
        }
        return cardAdapters
    }

    override fun show() {
        super.show()
        showInvoked = true
        // Show mode 2 tries the cheaper range-changed path first; every other mode goes straight
        // to showV1.
        if (layoutConfig?.showMode == 2) {
            refreshPoorNotifyShow()
            return
        }
        showV1()
    }

    private fun refreshPoorNotifyShow() {
        // Returns without notifying when there is no context or the Activity is finishing.
        val activity = context ?: return
        if (activity is Activity && activity.isFinishing) {
            return
        }
        // Cards implementing ILoadMore always take the full showV1 path.
        if (this is ILoadMore) {
            showV1()
            return
        }
        // A snapshot of zero or less, or a count that changed since refresh, runs showV1; only an
        // unchanged positive count gets a range notify, e.g. 6 at refresh and 6 now notifies start
        // 0, count 6, and if that throws showV1 runs instead.
        if (lastCountWhenRefresh <= 0) {
            showV1()
        } else {
            val nowCount = itemCount
            if (nowCount == lastCountWhenRefresh) {
                DebugConfig.log("legotest", id, key, "refreshPoorNotifyShow 0-", nowCount, viewAdapter?.position)
                try {
                    viewAdapter?.notifyRangeChanged(0, nowCount)
                } catch (ex: Exception) {
                    showV1()
                }
            } else {
                showV1()
            }
        }
    }


    private fun showV1() {
        // Returns without notifying when there is no context or the Activity is finishing.
        val activity = context ?: return
        if (activity is Activity && activity.isFinishing) {
            return
        }
        val itemCount = itemCount
        // The header's exposure is updated before the early return, so it is refreshed even when
        // nothing is notified.
        headerAdapter?.updateExposure(getItemCountExcludePatchItems())
        // Skips only when the count is zero now and was zero last time; after page detach
        // lastItemCount is -1, so a zero count still notifies.
        if (itemCount == 0 && lastItemCount == 0) {
            return
        }
        lastItemCount = itemCount
        notifyDataChange()
    }

    /**
     * 直接提交数据
     */
    fun notifyDataChange() {
        DebugConfig.log("legotest", id, key, "[notifyDataChange]")

        notifyV1()
    }

    private fun notifyV1() {
        for (adapter in cardAdapters) {
            // Every adapter gets notifyDataChanged except the header adapter, whose binder is
            // skipped while it reports isValid.
            if (adapter is ExposureItemAdapter) {
                //头部binder已有效时不刷新
                val binder = adapter.layoutBinder as? AbstractLayoutBinder
                if (binder?.isValid == true) {
                    continue
                }
            }
            adapter.notifyDataChanged()
        }
    }

    override fun notifyChange(position: Int) {
        super.notifyChange(position)
        // An item-level change notifies only the card's own adapter, not the header or sub
        // adapters.
        viewAdapter?.notifyItemChanged(position)
    }

    protected open fun notifyChange() {
        val count = itemCount
        // Notifies the whole card adapter range; a zero or negative count does nothing.
        if (count <= 0) {
            return
        }
        DebugConfig.log("legolego", key, "-notify current only-")
        viewAdapter?.notifyRangeChanged(0, count)
    }

    protected open fun safeNotifyChange(notifyCurrent: Boolean) {
        // With notifyCurrent, tries the range notify and falls back to show if it throws;
        // otherwise calls show directly.
        if (notifyCurrent) {
            try {
                notifyChange()
            } catch (e: Exception) {
                show()
            }
        } else {
            show()
        }
    }

    protected open fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        DebugConfig.log("legotest", id, key, "[notifyItemRangeChanged]", positionStart, itemCount)
        viewAdapter?.notifyRangeChanged(positionStart, itemCount)
    }

    protected open fun notifyItemRangeInsert(positionStart: Int, itemCount: Int) {
        DebugConfig.log("legotest", id, key, "[notifyItemRangeInsert]", positionStart, itemCount)
        // Non-positive counts and negative start positions are dropped before the insert reaches
        // the adapter.
        if (itemCount <= 0) return
        if (positionStart < 0) return
        viewAdapter?.notifyRangeInserted(positionStart, itemCount)
    }

    override val perf: IModulePerformance
        get() = performance

    override fun isAttached(): Boolean {
        return isAttachState
    }

    override fun setAttachedState(isAttached: Boolean) {
        isAttachState = isAttached
    }

    /**
     * 主动刷新一次头部
     */
    fun updateHeader() {
        headerAdapter?.refreshExposure()
    }

    override fun afterDataRefresh() {
        super.afterDataRefresh()
        // Calls show only when show has not run since the last onCreate or refresh and the count
        // has changed: always for the STAGGER_RV engine, otherwise only when isAlwaysShow is set.
        if (isCountChangeNotShow(itemCount)) {
            val config = layoutConfig
            if (LayoutConfig.LayoutEngine.STAGGER_RV == config?.engine) {
                show()
            } else {
                if (config?.isAlwaysShow == true) {
                    show()
                }
            }
        }
    }

    /**
     * @param cur 当前Card ItemCount
     * @return true不展示
     */
    private fun isCountChangeNotShow(cur: Int): Boolean {
        // Returns true only in show mode 0 or 2 with a count different from lastItemCount; e.g.
        // mode 0, lastItemCount 3, cur 5 gives true, while a null config or any other mode gives
        // false.
        if (showInvoked) return false
        val showMode = layoutConfig?.showMode
        return if (showMode == 0) {
            cur != lastItemCount
        } else 2 == showMode && cur != lastItemCount
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onDetachPage() {
        super.onDetachPage()
        // -1 never equals a real count, so after reattaching both showV1 and isCountChangeNotShow
        // see a change.
        lastItemCount = -1
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View, rvLocInWindow: IntArray, startOffset: Int, endOffset: Int): Boolean? {
        // A null rate returns null without calculating; otherwise ExposeCalculator decides using
        // that rate.
        val rate = getValidExposeRate() ?: return null
        return ExposeCalculator.calculate(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, rate)
    }

    /**
     * 卡片内平滑滚动
     *
     * @param position 卡片内item位置
     * @param pxOffset 像素偏移量
     */
    fun smoothScrollToPosition(position: Int, pxOffset: Int = 0) {
        (parent as? LegoRecyclerView)?.smoothScrollToPosition(viewAdapter, position, pxOffset)
    }

    /**
     * 卡片内平滑滚动
     *
     * @param layoutBinder 子item binder
     * @param position     卡片内item位置
     * @param pxOffset     像素偏移量
     */
    fun smoothScrollToPositionBaseBinder(position: Int, pxOffset: Int = 0, layoutBinder: AbstractLayoutBinder) {
        (parent as? LegoRecyclerView)?.smoothScrollToPosition(layoutBinder.adapter, position, pxOffset)
    }

    override fun getLayoutExtra(): LayoutExtra? {
        return null
    }

    /**
     * 自定义卡片曝光有效率
     */
    open fun getValidExposeRate(): Float? {
        // Subclasses return a rate to enable the calculation in isValidExpose; null leaves it
        // returning null.
        return null
    }

    override fun onValidExpose(position: Int) {
    }

    override fun onBindLayoutView(layoutView: View) {

    }

    override fun onUnBindLayoutView(layoutView: View) {

    }

}
