/*
 * Builds Retrofit-backed API clients from the shared ApiGateway. It exposes the pet live-feed
 * service through the gateway's Retrofit for the pet business type.
 */
package com.hello.pet.livefeed.model

import com.hello.pet.livefeed.model.api.PetLiveService
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetLiveClient {
    private inline fun <reified T> service(bizType: String): T {
        return ApiGateway.getInstance().getRetrofit(bizType)
            .create(T::class.java)
    }

    fun fetchPetLiveService(): PetLiveService = service(BizTypeEnum.PET.bizType)
}
