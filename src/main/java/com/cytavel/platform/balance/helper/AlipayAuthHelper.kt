package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * Asks Alipay for the user's authorisation with the server's signed auth string, for binding the
 * user's Alipay account: the auth code, or Alipay's failure status and message.
 */
object AlipayAuthHelper {

    /** The code a failure reports when Alipay's status is not a number. */
    const val CODE_AUTH_FAILED = -1

    fun startAuth(
        activity: Activity,
        authParams: String?,
        onSuccess: (authCode: String) -> Unit,
        onFail: (code: Int, msg: String) -> Unit
    ) {
        val info = AliPayAuthInfo().apply { orderInfo = authParams }
        AliPayPlatform().startAuth(activity, info, object : AuthListener<Any> {
            override fun onSuccess(result: Any?) {
                val authCode = (result as? AliAuthResultModel)?.authCode
                if (authCode.isNullOrEmpty()) onFail(CODE_AUTH_FAILED, "") else onSuccess(authCode)
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                onFail(errorCode.toIntOrNull() ?: CODE_AUTH_FAILED, errorMessage)
            }
        })
    }
}
