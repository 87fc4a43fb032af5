// Stand-in for the launcher of the maker's AllPay payment SDK (com.cytavel.allpay.AllPayLauncher),
// not in the project: it hands the payment to the AllPayManager stand-in's cashier.
package com.cytavel.allpay

import android.app.Activity
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel

object AllPayLauncher {

    /** Starts the aggregate payment of the model; the listener hears on the main thread. */
    @JvmStatic
    fun startPay(activity: Activity, model: AllPayCoreModel, listener: PayResultDetailCallback) {
        AllPayManager.pay(activity, model, listener)
    }
}
