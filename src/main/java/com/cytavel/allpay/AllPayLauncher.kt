package com.cytavel.allpay

import android.app.Activity
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel

/** Starts an aggregate payment through the cashier. */
object AllPayLauncher {

    /** Starts the aggregate payment of the model; the listener hears on the main thread. */
    @JvmStatic
    fun startPay(activity: Activity, model: AllPayCoreModel, listener: PayResultDetailCallback) {
        AllPayManager.pay(activity, model, listener)
    }
}
