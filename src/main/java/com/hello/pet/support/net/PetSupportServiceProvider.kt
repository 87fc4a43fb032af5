/*
 * Builds the IPetSupportService proxy from the gateway's Retrofit for the PET business type. The
 * getter calls create again on every access.
 */
package com.hello.pet.support.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetSupportServiceProvider {
    val service: IPetSupportService
        get() = getService<IPetSupportService>(BizTypeEnum.PET.bizType)

    private inline fun <reified T> getService(bizType: String): T =
        ApiGateway.getInstance().getRetrofit(bizType).create(T::class.java)
}
