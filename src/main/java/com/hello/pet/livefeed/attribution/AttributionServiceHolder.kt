package com.hello.pet.livefeed.attribution

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 归因服务 Holder
 * 提供 AttributionService 实例
 */
object AttributionServiceHolder {

    /**
     * 创建泛型服务实例
     * 通过 reified 声明内联函数，可在运行时获取泛型类型
     *
     * @param url 服务地址（BizTypeEnum.bizType）
     * @return 指定类型的服务实例
     */
    private inline fun <reified T : Any> createService(url: String): T {
        // Builds a service for T from the gateway's Retrofit for this URL; the reified T supplies
        // the interface class, so no Class argument is passed.
        return ApiGateway.getInstance().getRetrofit(url).create(T::class.java)
    }

    /**
     * 获取归因服务实例
     *
     * 通过 BizTypeEnum.PLATFORM.bizType 获取服务地址
     */
    fun getAttributionService(): AttributionService {
        val serviceUrl = BizTypeEnum.PLATFORM.bizType
        return createService(serviceUrl)
    }
}
