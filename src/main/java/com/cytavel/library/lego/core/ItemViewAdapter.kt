/*
 * Turns one ILayoutBinder into a RecyclerView adapter segment. View types are offset by
 * viewTypePre and mapped back to sub-types when holders are created. When the binder has a
 * LayoutExtra, the extra gets the first chance to supply view types, create holders and bind them;
 * otherwise the binder itself handles them. Sub-types outside 0..MAX_VIEW_TYPE become
 * EMPTY_VIEW_TYPE, which yields a blank View that is never bound. Item height comes from the
 * layout model and is reported through itemHeightCallback.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.util.DebugConfig
import com.cytavel.library.lego.utils.LegoLogger

/**
 * 布局中关联item视图类型的的adapter
 *
 *
 * 这个才是真正生成view的类
 */

open class ItemViewAdapter(viewTypePre: Int, adapterId: Int,
                               /**
                                * 每个adapter绑定一个LayoutBinder
                                *
                                * @return LayoutBinder
                                */
                               val layoutBinder: ILayoutBinder,
                               layoutModel: LayoutModel,
                               layoutEngine: LayoutConfig.LayoutEngine?,
                               cardKey: String
) : LayoutViewAdapter(viewTypePre, adapterId, layoutModel, layoutEngine, cardKey) {

    init {
        // Only debug builds reject ids outside 0..9; release builds accept any id.
        if (adapterId !in 0..9 && DebugConfig.isDebug()) {
            throw RuntimeException("adapterId必须是 [0-9]")
        }
    }

    /**
     * 创建holder
     *
     * @param parent  parent
     * @param binder  binder
     * @param viewType viewType
     * @return holder
     */
    protected fun createHolder(parent: ViewGroup, binder: ILayoutBinder, viewType: Int): RecyclerView.ViewHolder {
        //获取子viewType
        val subViewType = getSubViewType(viewType)
        // The extra's holder wins. If it returns null, the empty sub-type gets a bare View and
        // every other sub-type goes to the binder.
        val holder = layoutBinder.getLayoutExtra()?.createViewHolder(parent, subViewType)
        return if (holder != null) {
            holder
        } else {
            if (ILayoutBinder.EMPTY_VIEW_TYPE == subViewType) {
                SimpleViewHolder(View(parent.context))
            } else {
                binder.onCreateViewHolder(subViewType)
            }
        }

    }

    /**
     * Reverses getItemViewType: e.g. viewTypePre 100 and viewType 103 give sub-type 3.
     */
    protected fun getSubViewType(viewType: Int): Int {
        return viewType - viewTypePre
    }

    /**
     * 通过position找到viewType
     *
     *
     * 优先加载布局监听的viewType，若不存在则找LayoutBinder的viewType
     *
     * @param position position
     * @return viewType
     */
    override fun getItemViewType(position: Int): Int {
        //这里使用的是adapter上面的typePre
        return viewTypePre + getViewType(position)
    }

    protected fun getViewType(position: Int): Int {
        //获取布局监听的viewtype
        val extraType: Int? = layoutBinder.getLayoutExtra()?.getItemViewType(position)
        // A type from the extra is returned as is, without the 0..MAX_VIEW_TYPE check below.
        if (extraType != null) {
            return extraType
        }
        var type = ILayoutBinder.EMPTY_VIEW_TYPE
        try {
            val multiViewType = layoutBinder.getMultiViewType(position)
            // Values outside 0..90, e.g. 95 or -1, leave type at EMPTY_VIEW_TYPE (99), so the row
            // renders blank.
            if (multiViewType in 0..ILayoutBinder.MAX_VIEW_TYPE) {
                type = multiViewType
            }
        } catch (e: Exception) {
            // Debug builds rethrow binder errors; release builds log them and fall back to
            // EMPTY_VIEW_TYPE.
            if (DebugConfig.isDebug()) {
                throw e
            } else {
                LegoLogger.error("getViewType", "", e)
            }
        }
        // Here type is either in 0..90 or 99, so in debug this throws exactly when the fallback to
        // the empty type was taken.
        if (DebugConfig.isDebug() && (type !in 0..ILayoutBinder.MAX_VIEW_TYPE)) {
            DebugConfig.log("viewType必须在[0-[", ILayoutBinder.MAX_VIEW_TYPE, "]之间")
            throw RuntimeException("viewType必须在[0-[" + ILayoutBinder.MAX_VIEW_TYPE + "]之间")
        }
        return type
    }

    /**
     * 绑定holder
     *
     * @param holder    holder
     * @param binder binder
     * @param position position
     */
    protected fun bindHolder(holder: RecyclerView.ViewHolder, binder: ILayoutBinder, position: Int) {
        layoutBinder.getLayoutExtra()?.let {
            // Only an explicit true counts as handled; null or false falls through to the binder.
            // Rows the extra handles are still sized.
            if (true == it.bindViewHolder(holder, position)) {
                bindItemHeight(holder, position)
                return
            }
        }
        val viewType = getViewType(position)
        // Empty rows are neither sized nor bound.
        if (ILayoutBinder.EMPTY_VIEW_TYPE == viewType) {
            return
        }
        //设置高度
        bindItemHeight(holder, position)
        binder.onBindViewHolder(holder, position, viewType)
    }


    /**
     * 计算holder的高度
     *
     * @param holder   holder
     * @param position position
     */
    private fun bindItemHeight(holder: RecyclerView.ViewHolder, position: Int) {
        //获取布局参数holder
        val view = holder.itemView
        //获取界面上设置的item高度
        var itemHeight = layoutModel.itemHeight
        // A model height of zero or less means wrap content, e.g. 0 becomes WRAP_CONTENT (-2);
        // positive heights such as 200 pass through unchanged.
        if (itemHeight <= 0) {
            itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        //回调最终的item高度
        applyItemHeight(view, itemHeight, position)
    }

    /**
     * 将计算后的item高度设置给holdeitemView
     *
     * @param view     view
     * @param itemHeight itemHeight
     * @param position   position
     */
    private fun applyItemHeight(view: View, itemHeight: Int, position: Int) {
        //回调最终的item高度
        itemHeightCallback.onItemHeight(view, itemHeight, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, layoutBinder, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder, layoutBinder, position)
    }

    override fun getItemCount(): Int {
        // The segment's size is whatever the binder reports, so the binder owns the item count.
        return layoutBinder.getItemCount()
    }

    override fun onValidExpose(position: Int) {
        layoutBinder.onValidExpose(position)
    }

    override fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View, rvLocInWindow: IntArray, startOffset: Int, endOffset: Int): Boolean? {
        // The binder's answer is passed through; with BaseLayoutBinder, null means no expose ratio
        // is set.
        return layoutBinder.isValidExpose(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset)
    }
}
