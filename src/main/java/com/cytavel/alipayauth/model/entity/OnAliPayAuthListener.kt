/*
 * The Alipay result, on the main thread; failures carry no auth code.
 */
package com.cytavel.alipayauth.model.entity

interface OnAliPayAuthListener {
    fun onAuthSuccess(result: AliAuthResultModel)

    fun onAuthFail(result: AliAuthResultModel)
}
