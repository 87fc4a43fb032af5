package com.cytavel.allpay.agentpay.payali

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes

/**
 * Pays the order string of the pre-order answer with the Alipay SDK, off the main thread, and
 * tells its answer on the main thread: "9000" paid, "6001" cancelled, anything else failed.
 */
class AliPayModule(activity: Activity) : BasePayModule(activity) {

    override fun start() {
        val orderInfo = preOrderData()?.payInfo
        if (orderInfo.isNullOrEmpty()) {
            notifyFail(PayErrorTypes.PAY_FAIL.errorCode, PayErrorTypes.PAY_FAIL.errorMsg)
            return
        }
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            handler.post { onPayResult(result) }
        }.start()
    }

    private fun onPayResult(result: Map<String, String>) {
        val status = result["resultStatus"]
        channelResult(status)
        when (status) {
            "9000" -> notifySuccess()
            "6001" -> notifyFail(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
            else -> notifyFail(
                PayErrorTypes.PAY_FAIL.errorCode,
                result["memo"].takeUnless { it.isNullOrEmpty() } ?: PayErrorTypes.PAY_FAIL.errorMsg
            )
        }
    }
}
