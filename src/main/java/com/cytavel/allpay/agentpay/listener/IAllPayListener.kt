package com.cytavel.allpay.agentpay.listener

/**
 * What a pay module tells the controller: paid through channel [type], or failed.
 */
interface IAllPayListener {
    fun onPaySuccess(type: String)

    fun onPayFail(code: Int, msg: String)
}
