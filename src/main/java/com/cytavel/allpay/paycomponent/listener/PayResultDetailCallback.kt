package com.cytavel.allpay.paycomponent.listener

/** The caller's answer of a payment, with the result's detail when paid. */
abstract class PayResultDetailCallback {
    open fun onSuccess(data: Map<String, Any>) {}

    open fun onFail(errorCode: Int, errorMsg: String) {}
}
