package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.Order

/**
 * The user's order list, loaded a page at a time.
 */
interface OrderListPresenter : BasePresenter {

    fun detachView()

    fun onOrderItemClick(item: Order, position: Int)

    fun onRefresh()

    fun onLoadMoreRequested()

    fun openHome()

    fun reload()

    fun refreshSilently()

    interface View : ErrorMessageView {
        fun initOrderList(orders: List<Order>)

        fun insertOrderList(orders: List<Order>)

        fun updateOrderList(orders: List<Order>)

        fun showEmptyView()

        fun hideEmptyView()

        fun showErrorView(show: Boolean)

        fun showNoMoreDataView(show: Boolean)

        fun stopRefresh(success: Boolean)

        fun stopLoadMore(success: Boolean)
    }
}
