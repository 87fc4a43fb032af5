/*
 * Turns service interfaces into Retrofit proxies, using the gateway's Retrofit instance for the
 * MARKETING business type.
 */
package com.cytavel.taskcenter.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 任务中心服务工厂
 */

object TaskServiceFactory {

    /**
     * The gateway is first asked on the first createService call, and that instance is reused
     * after that.
     */
    private val retrofit by lazy {
        ApiGateway.getInstance().getRetrofit(BizTypeEnum.MARKETING.bizType)
    }

    fun <T> createService(serviceClass: Class<T>): T = retrofit.create(serviceClass)

}
