// Stand-in for the cashier of the maker's AllPay payment SDK (com.cytavel.allpay.AllPayManager),
// not in the project: a billing service that can't run here, so a payment comes back unpaid
// unless a test set the next result.
package com.cytavel.allpay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2

object AllPayManager {

    /** The code of a payment the user left unpaid. */
    const val CODE_UNPAID = -1003

    private val main = Handler(Looper.getMainLooper())
    private var nextPaid: Map<String, Any>? = null

    /** Test only: the next payment is paid, with this result data. */
    @JvmStatic
    fun setNextPaid(data: Map<String, Any>) {
        nextPaid = data
    }

    /** Pays the orders; the callback hears on the main thread. */
    @JvmStatic
    fun pay(activity: Activity, model: AllPayCoreModel?, callback: PayResultDetailCallback) {
        val paid = nextPaid.also { nextPaid = null }
        main.post {
            if (paid != null) callback.onSuccess(paid) else callback.onFail(CODE_UNPAID, "未支付")
        }
    }

    /** Pays and signs the deduction agreement; the listener hears on the main thread. */
    @JvmStatic
    fun payWithSign(activity: Activity, model: PayWithSignModelV2, listener: AggregateResultListener) {
        val paid = nextPaid.also { nextPaid = null }
        main.post {
            if (paid != null) listener.onSuccess() else listener.onFail(CODE_UNPAID, "未支付")
        }
    }

    /** Pays the orders of the model; the listener hears on the main thread. */
    @JvmStatic
    fun startPay(activity: Activity, model: AllPayCoreModel?, listener: AggregateResultListener) {
        val paid = nextPaid.also { nextPaid = null }
        main.post {
            if (paid != null) listener.onSuccess() else listener.onFail(CODE_UNPAID, "未支付")
        }
    }

    /** Pays a one-time purchase; the listener hears on the main thread. */
    @JvmStatic
    fun singleTimePetBuy(activity: Activity, model: AllPayCoreModel?, listener: AggregateResultListener) {
        val paid = nextPaid.also { nextPaid = null }
        main.post {
            if (paid != null) listener.onSuccess() else listener.onFail(CODE_UNPAID, "未支付")
        }
    }
}
