package com.cytavel.userbundle.api

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 接口定位器
 */
object ServiceLocator {
    /**
     * <p>用于 PLATFORM 业务网关的接口请求</p>
     *
     * @param serviceClass 接口类
     * @param <T>          接口类泛型
     * @return 接口实例
     */
    fun <T> createPlatformService(serviceClass: Class<T>): T {
        // Each business type selects its own Retrofit, so an interface must be created through the
        // method for its gateway.
        return ApiGateway.getInstance()
            .getRetrofit(BizTypeEnum.PLATFORM.getBizType())
            .create(serviceClass)
    }

    /**
     * <p>用于 MARKETING 业务网关的接口请求</p>
     *
     * @param serviceClass 接口类
     * @param <T>          接口类泛型
     * @return 接口实例
     */
    fun <T> createMarketingService(serviceClass: Class<T>): T {
        // MARKETING requests never share the PLATFORM Retrofit.
        return ApiGateway.getInstance()
            .getRetrofit(BizTypeEnum.MARKETING.getBizType())
            .create(serviceClass)
    }

    /**
     * <p>用于 HICTHREGISTERGW 业务网关的接口请求</p>
     *
     * @param serviceClass 接口类
     * @param <T>          接口类泛型
     * @return 接口实例
     */
    fun <T> createRegisterService(serviceClass: Class<T>): T {
        return ApiGateway.getInstance()
            .getRetrofit(BizTypeEnum.HICTHREGISTERGW.getBizType())
            .create(serviceClass)
    }
}
