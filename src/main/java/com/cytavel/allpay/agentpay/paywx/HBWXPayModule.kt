package com.cytavel.allpay.agentpay.paywx

import android.app.Activity
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.utils.JsonUtils2
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Pays with WeChat: the pre-order answer's pay parameters go to WeChat, and the order is asked of
 * the pay server once the user is back.
 */
class HBWXPayModule(activity: Activity) : BasePayModule(activity) {

    override fun start() {
        val req = JsonUtils2.fromJson(preOrderData()?.payInfo, PayReq::class.java)
        val api = WXAPIFactory.createWXAPI(activity, AllPayConfigHolder.config?.wxAppId)
        if (req == null || !api.sendReq(req)) {
            notifyNotInstalled()
            return
        }
        queryOrderWhenBack()
    }
}
