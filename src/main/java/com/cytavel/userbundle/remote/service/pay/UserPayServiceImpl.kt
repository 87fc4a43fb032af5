package com.cytavel.userbundle.remote.service.pay

import android.content.Context
import com.cytavel.bundlelibrary.util.UrlUtils
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.user.service.services.pay.IPayService

/**
 * Recharging is a web page of the platform gateway.
 */
class UserPayServiceImpl : IPayService {
    override fun recharge(context: Context) {
        val base = ApiGateway.getInstance().getBaseUrl(BizTypeEnum.PLATFORM.bizType)
        UrlUtils.openUrl(context, "$base/$RECHARGE_PATH")
    }

    companion object {
        const val RECHARGE_PATH = "wallet/recharge.html"
    }
}
