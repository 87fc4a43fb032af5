package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo

/**
 * The trip pages: their tabs, invoices and the wallet balance.
 */
interface OrderPagesPresenter : BasePresenter {

    fun openRideHistory()

    fun showInvoiceHelp()

    fun loadWalletBalance()

    interface View : ErrorMessageView {
        fun setOrderTabs(tabs: List<OrderTabInfo>)

        fun setInvoiceVisible(visible: Boolean)

        fun setHelpVisible(visible: Boolean)

        fun setWalletBalance(inDebt: Boolean, balance: Double)
    }
}
