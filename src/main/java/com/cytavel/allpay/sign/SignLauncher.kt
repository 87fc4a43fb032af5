package com.cytavel.allpay.sign

import android.app.Activity
import com.cytavel.allpay.sign.action.BalanceSignAction
import com.cytavel.allpay.sign.action.ContractSignAction
import com.cytavel.allpay.sign.model.entity.SignContractBean

/**
 * Starts a sign from [activity]: a deduct contract ([setContract], then [start]) or the balance
 * sign ([start] with the action origin); the result goes to the listener set.
 */
class SignLauncher(private val activity: Activity) {

    private var contract: SignContractBean? = null
    private var listener: OnSignResultListener? = null

    fun setContract(bean: SignContractBean) {
        contract = bean
    }

    fun setResultListener(listener: OnSignResultListener) {
        this.listener = listener
    }

    fun start() {
        ContractSignAction().sign(activity, contract, listener)
    }

    fun start(actionOrigin: String) {
        BalanceSignAction().requestBalanceSign(activity, actionOrigin, listener)
    }
}
