/*
 * Each startAuth runs a new AliPayPlatform, so the context must be an activity, which
 * AliPayPlatform casts it to. The listener is read when the result arrives on the main thread, so
 * a listener set later still hears it. With no listener set, the result is dropped.
 */
package com.cytavel.alipayauth.provider

import android.content.Context
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * Runs one Alipay authorisation for a page and tells its listener the result.
 */
class AliAuthManager(private val context: Context) {

    private var listener: OnAliPayAuthListener? = null

    fun setIAuthGrantListener(listener: OnAliPayAuthListener) {
        this.listener = listener
    }

    fun startAuth(info: AliPayAuthInfo) {
        AliPayPlatform().startAuth(context, info, object : AuthListener<Any> {
            override fun onSuccess(result: Any?) {
                // AliPayPlatform passes an AliAuthResultModel on success, and this cast depends on
                // that.
                listener?.onAuthSuccess(result as AliAuthResultModel)
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                // The failure model is rebuilt from the status and memo, with no auth code. A
                // "9000" status whose result_code is not 200 also arrives here.
                listener?.onAuthFail(AliAuthResultModel(errorCode, null, errorMessage))
            }
        })
    }
}
