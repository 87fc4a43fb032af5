/*
 * Copies an order's fields into a pre-order request and adds the envelope: the fixed pre-order
 * operation, the host's token and ticket, the SDK version and "Android". Without a pay config or
 * auth info, the token and ticket are sent as empty strings.
 */
package com.cytavel.allpay.agentpay.request

import android.app.Activity
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.init.SdkVersion
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData

/**
 * Builds the pre-order request of an order, with the signed-in user's token and ticket from the
 * pay config.
 */
object PayRequestBuilder {

    private const val PRE_ORDER_ACTION = "com.alphapay.facade.preOrder"

    @JvmStatic
    fun build(activity: Activity, data: AggregateData): CCbPayConfigRequest {
        val authInfo = AllPayConfigHolder.config?.authInfo
        return CCbPayConfigRequest().apply {
            action = PRE_ORDER_ACTION
            // No config, no auth info or a null token all give "".
            token = authInfo?.getToken() ?: ""
            ticket = authInfo?.getTicket() ?: ""
            version = SdkVersion.VERSION
            currentSdkOS = "Android"
            actionOrigin = data.actionOrigin ?: ""
            channel = data.channel
            tradeNo = data.tradeNo
            bizType = data.bizType
            payMoney = data.payMoney
            // The extension is copied into a new HashMap because the request field is typed as
            // one; a null extension stays null.
            extension = data.extension?.let { HashMap(it) }
        }
    }
}
