/*
 * Supplies a PetConventionService built from the ApiGateway Retrofit instance for the PET business
 * type; each call goes through Retrofit create, which returns a new proxy.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 宠物基础服务 Holder
 * 提供 PetConventionService 实例
 */
object PetConventionServiceHolder {

    /**
     * Reified T lets T::class.java name the interface Retrofit implements.
     */
    private inline fun <reified T : Any> createService(url: String): T {
        return ApiGateway.getInstance().getRetrofit(url).create(T::class.java)
    }

    /**
     * 获取 宠物基础服务 实例
     * 通过 BizTypeEnum.PET.bizType 获取服务地址
     */
    fun getPetConventionService(): PetConventionService {
        val serviceUrl = BizTypeEnum.PET.bizType
        return createService(serviceUrl)
    }
}
