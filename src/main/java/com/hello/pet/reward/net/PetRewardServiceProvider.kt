/*
 * Builds the pet reward Retrofit service from the gateway's Retrofit for the PET business type;
 * each call to create returns a new proxy.
 */
package com.hello.pet.reward.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetRewardServiceProvider {
    private inline fun <reified T> createService(baseUrl: String): T {
        return ApiGateway.getInstance().getRetrofit(baseUrl).create(T::class.java)
    }

    fun getPetRewardService(): PetRewardService =
        createService(BizTypeEnum.PET.bizType)
}
