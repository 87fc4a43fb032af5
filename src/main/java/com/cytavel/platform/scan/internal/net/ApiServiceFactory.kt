/*
 * Builds Retrofit service implementations for any interface from the gateway's Retrofit instance
 * for the platform business type.
 */
package com.cytavel.platform.scan.internal.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

internal object ApiServiceFactory {
    fun <T> getService(serviceClass: Class<T>): T {
        return ApiGateway.getInstance()
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }
}
