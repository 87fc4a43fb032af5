/*
 * One shared instance hands out Retrofit service proxies built on the gateway's Retrofit for the
 * pet business type.
 */
package com.pet.circle.main.api

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The pet gateway's services of the post page.
 */
class MTRetrofit private constructor() {

    /**
     * create runs on every call, so each call builds a new proxy.
     */
    fun <T> getService(clazz: Class<T>): T =
        ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(clazz)

    companion object {
        private val instance = MTRetrofit()

        fun instance(): MTRetrofit = instance
    }
}
