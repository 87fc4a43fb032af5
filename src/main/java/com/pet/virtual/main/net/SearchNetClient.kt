package com.pet.virtual.main.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object SearchNetClient {
    /**
     * Each call creates a new Retrofit proxy bound to the PET business type's gateway.
     */
    fun fetchSearchService(): SearchNetService {
        return service(BizTypeEnum.PET.bizType)
    }

    // Creates a gateway-backed Retrofit service of type T for the given business type
    private inline fun <reified T> service(bizType: String): T {
        return ApiGateway.getInstance().getRetrofit(bizType).create(T::class.java)
    }
}
