package com.cytavel.alipayauth.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * Alipay authorisation: runs Alipay's AuthTask off the main thread and answers on it; resultStatus
 * "9000" with result_code 200 passes with the auth code, anything else fails with the status.
 */
class AliPayPlatform {

    fun startAuth(context: Context, info: AliPayAuthInfo, listener: AuthListener<Any>) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = AuthTask(context as Activity).authV2(info.orderInfo, true)
            val status = result["resultStatus"]
            val fields = result["result"].orEmpty().split("&").mapNotNull {
                val pair = it.split("=", limit = 2)
                if (pair.size == 2) pair[0] to pair[1] else null
            }.toMap()
            val model = AliAuthResultModel(status, fields["auth_code"], result["memo"])
            main.post {
                if (status == "9000" && fields["result_code"] == "200") {
                    listener.onSuccess(model)
                } else {
                    listener.onFailed(status.orEmpty(), model.memo.orEmpty())
                }
            }
        }.start()
    }
}
