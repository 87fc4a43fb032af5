/*
 * Supplies a PetFindWithMapService from the ApiGateway Retrofit instance for the PET business
 * type, the same base that PetConventionServiceHolder uses, built anew on each call.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetFindWithMapServiceHolder {
    /**
     * 创建泛型服务实例
     */
    private inline fun <reified T : Any> createService(url: String): T {
        return ApiGateway.getInstance().getRetrofit(url).create(T::class.java)
    }

    /**
     * 获取 宠事找（地图版）服务实例
     */
    fun getPetFindWithMapService(): PetFindWithMapService {
        val serviceUrl = BizTypeEnum.PET.bizType
        return createService(serviceUrl)
    }
}
