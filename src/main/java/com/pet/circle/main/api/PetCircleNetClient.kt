/*
 * Creates Retrofit service implementations from the gateway's Retrofit for the PET business type.
 */
package com.pet.circle.main.api

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetCircleNetClient {

    fun <T> service(clazz: Class<T>): T {
        return ApiGateway.getInstance()
            .getRetrofit(BizTypeEnum.PET.bizType)
            .create(clazz)
    }

}
