/*
 * Loads a paged order list for a view and reports list views, clicks and order exposures to the
 * tracker. The first page is fetched on construction, on pull-to-refresh and on reload, and later
 * pages are requested with the last order id the server returned. Each fetch runs as a child of
 * the presenter's coroutine scope, and results reach the view only while it is attached, because
 * every view call is null-safe. Successful non-empty pages also log one exposure per order,
 * numbered by a counter that restarts with each non-empty first page.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.orderlist.datasource.OrderListService
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class OrderListPresenterImpl(
    context: Context,
    var view: OrderListPresenter.View?
) : LoginRedirectPresenter(context, view), OrderListPresenter {

    /**
     * Paging cursor. Empty means no further page is known yet, and each successful non-empty page
     * replaces it with the server's value, which loadMore then sends.
     */
    private var lastOrderId = ""
    /**
     * Running exposure position across pages. For example, a first page of 3 orders logs 0, 1 and
     * 2, and a following page of 2 logs 3 and 4.
     */
    private var orderIndex: Int = 0

    /**
     * Only drops the view reference. Coroutines already launched keep running, and their view
     * calls then do nothing.
     */
    override fun detachView() {
        view = null
    }

    /**
     * Runs after the two fields above are initialised, since Kotlin applies initialisers and init
     * blocks in declaration order. A page view is logged and the first load starts as soon as the
     * presenter is built.
     */
    init {
        UbtUtil.addPlatformPageView("APP_我的_我的订单_全部", null)
        loadFirstPage()
    }

    private fun loadFirstPage() {
        // Clears the cursor and cancels the loads still running before the new launch, so the new
        // first page does not carry the old paging state.
        resetState()
        coroutine.launch {
            val call = ServiceLocator.createPlatformService(OrderListService::class.java).fetchOrderList(OrderListRequest())
            val bubbleArrayResponse = call.awaitHiResponseWithCallback(this@OrderListPresenterImpl)
            when {
                bubbleArrayResponse.isSuccess() -> {
                    view?.showErrorView(false)
                    view?.stopRefresh(true)
                    val orderList = bubbleArrayResponse.data.orderList
                    if (orderList.isNullOrEmpty()) {
                        view?.initOrderList(emptyList())
                        view?.showEmptyView()
                    } else {
                        // Reset before exposeOrders so the new first page numbers its orders from
                        // zero.
                        orderIndex = 0;
                        exposeOrders(orderList)
                        view?.hideEmptyView()
                        view?.initOrderList(orderList)
                        // An empty first page skips this line, leaving the cursor as resetState
                        // set it.
                        lastOrderId = bubbleArrayResponse.data.lastOrderId
                    }
                }
                else -> {
                    view?.showErrorView(true)
                    view?.stopRefresh(false)
                }
            }
        }
    }


    private fun resetState() {
        lastOrderId = ""
        // Also cancels an unfinished loadMore, so a page from the old list can't be appended after
        // the new first page.
        coroutine.coroutineContext.cancelChildren()
        view?.showNoMoreDataView(false)
    }

    private fun loadMore() {
        coroutine.launch {
            val call = ServiceLocator.createPlatformService(OrderListService::class.java).fetchOrderList(OrderListRequest(lastOrderId))
            val bubbleArrayResponse = call.awaitHiResponseWithCallback(this@OrderListPresenterImpl)
            when {
                bubbleArrayResponse.isSuccess() -> {
                    val orderList = bubbleArrayResponse.data.orderList
                    view?.stopLoadMore(true)
                    // An empty page marks the end of the list. The cursor is kept, so a later
                    // load-more sends the same request again.
                    if (orderList.isNullOrEmpty()) {
                        view?.showNoMoreDataView(true)
                    } else {
                        exposeOrders(orderList)
                        view?.insertOrderList(orderList)
                        lastOrderId = bubbleArrayResponse.data.lastOrderId
                    }
                }
                else -> {
                    view?.stopLoadMore(false)
                }
            }
        }
    }

    override fun onOrderItemClick(item: Order, position: Int) {
        trackOrderClick(item, position)
        try {
            // The click is already tracked above, so it is logged even if navigation fails. Orders
            // without params, or without a String "url", open nothing.
            item.businessParams?.let { params ->
                if (params.containsKey("url")) {
                    val url = params["url"]
                    if (url is String) {
                        RouterBuilder.from(context).path(url).start()
                    }
                }
            }
        } catch (e: Exception) {
            // a failed navigation is ignored
        }
    }

    override fun onRefresh() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_下拉刷新", null)
        loadFirstPage()
    }

    override fun onLoadMoreRequested() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_上滑加载", null)
        loadMore()
    }

    override fun openHome() {
        // CLEAR_TOP with NEW_TASK brings the home screen forward and drops activities stacked
        // above it. The extra selects the travel tab.
        HelloRouter.buildPathRequest(context, "/app/home")
            .setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("bottomTab", "travel")
            .start()
    }


    override fun reload() {
        loadFirstPage()
    }

    // reloads the first page in place, without touching paging or the empty view
    override fun refreshSilently() {
        coroutine.launch {
            val call = ServiceLocator.createPlatformService(OrderListService::class.java).fetchOrderList(OrderListRequest())
            val bubbleArrayResponse = call.awaitHiResponseWithCallback(this@OrderListPresenterImpl)
            if (bubbleArrayResponse.isSuccess()) {
                view?.showErrorView(false)
                view?.stopRefresh(true)
                val orderList = bubbleArrayResponse.data.orderList
                // An empty result keeps the current list on screen. A failure changes nothing on
                // the view, not even the refresh indicator. The cursor and exposure counter are
                // never touched here.
                if (!orderList.isNullOrEmpty()) {
                    view?.updateOrderList(orderList)
                }
            }
        }
    }


    fun trackOrderClick(item: Order, position: Int) {
        val clickButtonEvent = ClickButtonEvent(
            "platform", "myorder_minepage_order",
            "clickorderlist_myorder_minepage_order"
        )
        clickButtonEvent.putBusinessInfo("order_id", item.orderId)
        clickButtonEvent.putBusinessInfo("line", item.businessText)
        clickButtonEvent.putBusinessInfo("type", item.statusText)
        // Position is whatever index the caller passes, not the exposure counter.
        clickButtonEvent.putBusinessInfo("order", position)
        clickButtonEvent.putBusinessInfo("bussinesstype", item.businessType)
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * A null list logs nothing.
     */
    private fun exposeOrders(orderList: List<Order>?) {
        orderList?.let {
            for (item in it) {
                val exposeEvent = ExposeEvent(
                    "platform", "myorder_minepage_order",
                    "clickorderlist_myorder_minepage_order", "clickorderlist_myorder_minepage_order", 1
                )
                exposeEvent.putBusinessInfo("order_id", item.orderId)
                // The event takes the current value and the counter then advances by one.
                exposeEvent.putBusinessInfo("order", orderIndex++)
                exposeEvent.putBusinessInfo("type", item.statusText)
                exposeEvent.putBusinessInfo("line", item.businessText)
                UbtTracker.getInstance().track(exposeEvent)
            }
        }
    }
}
