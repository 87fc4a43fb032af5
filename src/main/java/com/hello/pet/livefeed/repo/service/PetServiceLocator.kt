/*
 * Builds Retrofit service proxies for any interface from the gateway's Retrofit for the PET
 * business type.
 */
package com.hello.pet.livefeed.repo.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetServiceLocator {
    fun <T> getService(clazz: Class<T>): T {
        return ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(clazz)
    }
}
