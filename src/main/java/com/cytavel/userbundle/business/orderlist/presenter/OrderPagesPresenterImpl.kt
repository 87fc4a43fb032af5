/*
 * Drives the order pages screen. On construction it records a page view and starts two coroutine
 * requests: one for the order tabs of the current city and ad code, and one for the invoice
 * configuration. Tab results go straight to the view, and tabs cached in shared preferences are
 * used instead when the API reports a failure. The invoice URL from the config is kept in a field
 * for showInvoiceHelp, which does nothing until that response arrives. The wallet balance is
 * fetched only when loadWalletBalance is called.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountInfoCache
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.orderlist.datasource.OrderListService
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfigRequest
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import kotlinx.coroutines.launch

class OrderPagesPresenterImpl(context: Context, val view: OrderPagesPresenter.View) :
    LoginRedirectPresenter(context, view), OrderPagesPresenter {

    private var invoiceUrl: String? = ""

    init {
        UbtUtil.addPlatformPageView("APP_我的行程页", null)
        loadOrderTabs()
        loadInvoiceConfig()
    }

    override fun openRideHistory() {
        HelloRouter.openUri(context, "/ride_history_service")
    }

    private fun loadInvoiceConfig() {
        coroutine.launch {
            val response = ServiceLocator.createPlatformService(OrderListService::class.java)
                    .getInvoiceConfig(InvoiceConfigRequest()).awaitHiResponse()
            if (response.isSuccess()) {
                response.data?.run {
                    // Inside run, the unqualified invoiceUrl and helpFlag resolve to the response
                    // data, so visibility follows the fetched URL. The qualified assignment below
                    // then copies that URL into the presenter's field.
                    view.setInvoiceVisible(!invoiceUrl.isNullOrEmpty())
                    this@OrderPagesPresenterImpl.invoiceUrl = invoiceUrl
                    view.setHelpVisible(helpFlag)
                }
            }
        }
    }

    override fun showInvoiceHelp() {
        if (!invoiceUrl.isNullOrEmpty()) {
            // The non-null assertion is needed because a mutable property cannot be smart cast
            // after the check.
            RouterBuilder.from(context).url(invoiceUrl!!).start()
        }
    }

    override fun loadWalletBalance() {
        coroutine.launch {
            val response = WalletAccountInfoCache.fetchData(context)
            response.data?.let {
                // The first argument flags a negative balance, so -5 gives true and 0 gives false.
                view.setWalletBalance(it.accountBalance < 0, it.accountBalance)
            }
        }
    }

    private fun loadOrderTabs() {
        val orderTabsRequest = OrderTabsRequest(LocationManager.getInstance().curCityCode,
                LocationManager.getInstance().curAdCode)
        val orderTabsCall = ServiceLocator.createPlatformService(OrderListService::class.java)
                .getOrderTabs(orderTabsRequest)
        coroutine.launch {
            val response = orderTabsCall.awaitHiResponse()
            // There is no else branch, so a failure that is not an API failure, or a success with
            // null data, leaves the tabs unchanged.
            when {
                response.isSuccess() -> response.data?.run {
                    view.setOrderTabs(this)
                }
                // Fall back to the last cached tabs when the API reports a failure
                response.isApiFailed() -> readCachedTabs()?.run {
                    view.setOrderTabs(this)
                }
            }
        }
    }


    private fun readCachedTabs(): List<OrderTabInfo>? {
        val tabsContent = SharedPrefs.getInstance(context, "sp_last_tab").getString("last_tab_items", null)
        return JsonParser.fromJsonList(tabsContent, OrderTabInfo::class.java)
    }
}
