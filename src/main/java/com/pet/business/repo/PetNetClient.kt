package com.pet.business.repo

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The pet module's gateway service.
 */
object PetNetClient {

    fun fetchPetService(): PetService {
        return ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(PetService::class.java)
    }
}
