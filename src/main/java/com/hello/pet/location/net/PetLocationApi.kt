/*
 * Exposes the Retrofit service for location requests, built from the gateway's Retrofit instance
 * for the pet business type.
 */
package com.hello.pet.location.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 定位组件网络请求
 */
object PetLocationApi {
    /**
     * 获取定位相关网络请求
     */
    val locationService: PetLocationService
        get() {
            // This is a getter with no backing field, so every read of locationService calls
            // retrofit.create again.
            val retrofit = ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.bizType)
            return retrofit.create(PetLocationService::class.java)
        }

    private inline fun <reified T : Any> createService(baseApiAddress: String): T? {
        val retrofit = ApiGateway.getInstance().getRetrofit(baseApiAddress)
        return retrofit.create(T::class.java)
    }
}
