/*
 * Builds Retrofit service proxies for one of three business gateways, each taken from the shared
 * ApiGateway instance by its BizTypeEnum bizType.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object SecurityApiServices {

    /**
     * Reified T lets callers name only the interface type.
     */
    inline fun <reified T> ecotaxiService(): T {
        return ApiGateway.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType).create(T::class.java)
    }

    inline fun <reified T> hitchService(): T {
        return ApiGateway.getInstance().getRetrofit(BizTypeEnum.HITCH.bizType).create(T::class.java)
    }

    inline fun <reified T> platformService(): T {
        return ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(T::class.java)
    }

}
