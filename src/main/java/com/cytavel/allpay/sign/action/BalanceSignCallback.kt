/*
 * Adapts the signing helper's callback to an OnSignResultListener by forwarding success and
 * failure unchanged. A null listener turns both calls into no-ops.
 */
package com.cytavel.allpay.sign.action

import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.activity.SignHelperActivity

class BalanceSignCallback(private val listener: OnSignResultListener?) : SignHelperActivity.CallBack {

    override fun onSuccess() {
        listener?.onSuccess()
    }

    override fun onFail(code: Int, msg: String) {
        listener?.onFail(code, msg)
    }
}
