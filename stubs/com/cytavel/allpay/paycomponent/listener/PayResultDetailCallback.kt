// Stand-in for the AllPay SDK's detailed payment result (com.cytavel.allpay), not in the project;
// see AllPayManager.
package com.cytavel.allpay.paycomponent.listener

abstract class PayResultDetailCallback {
    open fun onSuccess(data: Map<String, Any>) {}

    open fun onFail(errorCode: Int, errorMsg: String) {}
}
