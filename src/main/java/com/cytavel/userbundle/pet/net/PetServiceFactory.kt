/*
 * Gets the pet service by asking the shared gateway for its Retrofit instance named "pet" and
 * creating the reified interface type from it.
 */
package com.cytavel.userbundle.pet.net

import com.cytavel.gateway.ApiGateway

internal object PetServiceFactory {

    fun getPetService(): CynoRexService {
        return createService<CynoRexService>("pet")
    }

    private inline fun <reified T> createService(gateway: String): T {
        val retrofit = ApiGateway.getInstance().getRetrofit(gateway)
        return retrofit.create(T::class.java)
    }
}
