package com.cytavel.allpay.agentpay.common

import android.app.Activity
import com.cytavel.allpay.agentpay.base.BasePayModule

/**
 * Pays in a bank's or wallet's app or cashier page: opens the pre-order answer's pay URL, and
 * asks the pay server for the order once the user is back.
 */
open class BankPayModule(activity: Activity) : BasePayModule(activity) {

    override fun start() {
        if (!openUrl(preOrderData()?.payInfo)) {
            notifyNotInstalled()
            return
        }
        queryOrderWhenBack()
    }
}
