package com.cytavel.userbundle.api

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 接口定位器
 */
object ApiServiceLocator {

    /**
     * <p>用于 AUTH 业务网关的接口请求</p>
     *
     * @param serviceClass 接口类
     * @param <T>          接口类泛型
     * @return 接口实例
     */
    fun <T> createService(serviceClass: Class<T>): T {
        // The Retrofit is looked up by the AUTH business type on every call, so keep the returned
        // instance.
        return ApiGateway.getInstance()
            .getRetrofit(BizTypeEnum.AUTH.getBizType())
            .create(serviceClass)
    }
}
