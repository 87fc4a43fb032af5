package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.support.IModulePerformance

/**
 * 布局加载接口
 */
interface ILayoutBinder {

    companion object {
        /**
         * Binder view types must fall in 0 to 90, which ItemViewAdapter enforces. 91 and 92 are
         * reserved. 99 marks an empty item that is never created or bound.
         */
        const val MIN_VIEW_TYPE = 0

        const val MAX_VIEW_TYPE = 90

        const val RESERVED_VIEW_TYPE_1 = 91

        const val RESERVED_VIEW_TYPE_2 = 92
        /**
         * 空view 在list adapter中标示空view，不会初始化及绑定
         */
        const val EMPTY_VIEW_TYPE = 99
    }

    val perf: IModulePerformance?

    /**
     * 是否是有效曝光
     *
     * @param itemView
     * @param itemLocInWindow
     * @param recyclerView
     * @param rvLocInWindow
     * @param startOffset
     * @param endOffset
     * @return 是否是有效曝光
     */
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean?


    fun isAttached(): Boolean

    fun setAttachedState(isAttached: Boolean)

    /**
     * 设置布局是有效的曝光
     *
     * @param position
     */
    fun onValidExpose(position: Int)

    /**
     * 绑定ViewHolder
     *
     * @param holder   viewHolder
     * @param position position
     * @param viewType viewType
     */
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int)

    /**
     * 创建ViewHolder
     *
     * @param viewType viewType
     * @return ViewHolder
     */
    fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder

    /**
     * 获取条目数量
     *
     * @return 条目数量
     */
    fun getItemCount(): Int

    /**
     * 返回一个布局监听接口
     *
     * @return 布局监听接口
     */
    fun getLayoutExtra(): LayoutExtra?

    /**
     * 当viewHolder从window detach
     */
    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)

    /**
     * 当viewHolder attach 到window
     */
    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)

    /**
     * 当viewHolder被回收了
     */
    fun onViewRecycled(holder: RecyclerView.ViewHolder)

    /**
     * viewHolder被绑定了
     */
    fun onBindLayoutView(layoutView: View)

    /**
     * viewHolder被解除绑定了
     */
    fun onUnBindLayoutView(layoutView: View)

    /**
     * 获取view type
     */
    fun getMultiViewType(position: Int = 0): Int {
        // A single-type binder uses type 0 at every position.
        return MIN_VIEW_TYPE
    }
}
