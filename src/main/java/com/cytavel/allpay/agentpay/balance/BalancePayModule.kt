package com.cytavel.allpay.agentpay.balance

import android.app.Activity
import com.cytavel.allpay.agentpay.base.BasePayModule

/**
 * Balance payment: the pay server takes the balance when it places the order, so the module
 * only asks it whether the order is paid.
 */
class BalancePayModule(activity: Activity) : BasePayModule(activity) {

    override fun start() {
        queryOrder()
    }
}
