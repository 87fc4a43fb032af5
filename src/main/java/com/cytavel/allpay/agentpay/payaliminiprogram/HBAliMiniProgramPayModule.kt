package com.cytavel.allpay.agentpay.payaliminiprogram

import android.app.Activity
import android.net.Uri
import com.cytavel.allpay.agentpay.base.BasePayModule

/**
 * Pays in an Alipay mini program ([indirectAppId][com.cytavel.allpay.paycomponent.model.entity.PayTypeBean.indirectAppId]),
 * handed the order as its query; the order is asked of the pay server once the user is back.
 */
class HBAliMiniProgramPayModule(activity: Activity) : BasePayModule(activity) {

    override fun start() {
        val appId = payType()?.indirectAppId
        val url = Uri.Builder().scheme("alipays").authority("platformapi").path("startapp")
            .appendQueryParameter("appId", appId)
            .appendQueryParameter("page", payType()?.path ?: "")
            .appendQueryParameter("query", "preOrderInfo=" + Uri.encode(preOrderJson() ?: ""))
            .build().toString()
        if (appId.isNullOrEmpty() || !openUrl(url)) {
            notifyNotInstalled()
            return
        }
        queryOrderWhenBack()
    }
}
