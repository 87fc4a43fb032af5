package com.cytavel.userbundle.business.orderlist

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.hello.pet.R

/**
 * The user's orders, a page at a time: the next page loads from the button under the list; an
 * order opens its detail page.
 */
class OrderListActivity : BaseBackActivity(), OrderListPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OrderListActivity::class.java))
        }
    }

    private lateinit var presenter: OrderListPresenter
    private lateinit var list: LinearLayout
    private val orders = ArrayList<Order>()

    override fun getContentView(): Int = R.layout.user_activity_order_list

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        list = findViewById(R.id.ll_orders)
        findViewById<View>(R.id.tv_load_more).setOnClickListener { presenter.onLoadMoreRequested() }
        findViewById<View>(R.id.tv_reload).setOnClickListener { presenter.reload() }
        findViewById<View>(R.id.tv_go_home).setOnClickListener { presenter.openHome() }
        presenter = OrderListPresenterImpl(this, this)
        setPresenter(presenter)
    }

    override fun initOrderList(orders: List<Order>) {
        this.orders.clear()
        list.removeAllViews()
        insertOrderList(orders)
    }

    override fun insertOrderList(orders: List<Order>) {
        orders.forEach { order ->
            val position = this.orders.size
            this.orders += order
            val row = LayoutInflater.from(this).inflate(R.layout.user_item_order, list, false)
            row.findViewById<TextView>(R.id.tv_business).text = order.businessText
            row.findViewById<TextView>(R.id.tv_status).text = order.statusText
            row.setOnClickListener { presenter.onOrderItemClick(order, position) }
            list.addView(row)
        }
    }

    override fun updateOrderList(orders: List<Order>) {
        initOrderList(orders)
    }

    override fun showEmptyView() {
        findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        findViewById<View>(R.id.ll_empty).visibility = View.GONE
    }

    override fun showErrorView(show: Boolean) {
        findViewById<View>(R.id.tv_reload).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showNoMoreDataView(show: Boolean) {
        findViewById<NoDataFooterView>(R.id.tv_no_more).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_load_more).visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun stopRefresh(success: Boolean) {
        hideLoading()
    }

    override fun stopLoadMore(success: Boolean) {
        hideLoading()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
