/*
 * Forwards the signing helper's result to ContractSignAction's notify methods with tracking turned
 * off, so the listener is informed but no result record is sent from this path.
 */
package com.cytavel.allpay.sign.action

import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.model.entity.SignContractBean

class ContractSignCallBack(private val action: ContractSignAction, private val bean: SignContractBean, private val listener: OnSignResultListener?) : SignHelperActivity.CallBack {

    override fun onSuccess() {
        action.notifySuccess(bean, false, listener)
    }

    override fun onFail(code: Int, msg: String) {
        action.notifyFailure(code, msg, bean, false, listener)
    }

}
