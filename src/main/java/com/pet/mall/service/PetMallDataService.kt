/*
 * Answers the mall's account queries from the gateway. Each call launches a coroutine in a new
 * ComponentScope, awaits the response and passes its success flag, code, message and payload
 * fields to the callback. routerInService handles no action.
 */
package com.pet.mall.service

import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.CheckMallStatusRequest
import com.pet.mall.request.MallAccountRequest

import kotlinx.coroutines.launch

/**
 * The mall's data service, registered as "MALL_DATESERVICE"; asks the gateway.
 */
class PetMallDataService : IPetMallDataService, IPetDataService {

    override fun checkMallStatus(origin: Int, callback: (Boolean, Int, String?, Boolean?) -> Unit) {
        ComponentScope().launch {
            val response = MallNetClient.fetchMineService()
                .checkMallStatus(CheckMallStatusRequest().apply { this.origin = origin }).awaitHiResponse()
            // authorized is null when the response has no data. The caller decides how to treat
            // that null.
            callback(response.isSuccess, response.code, response.msg, response.data?.authorized)
        }
    }

    override fun bindMallUserAccount(accessToken: String?, origin: Int, callback: (Boolean, Int, String?) -> Unit) {
        ComponentScope().launch {
            val response = MallNetClient.fetchMineService().bindMallUserAccount(MallAccountRequest().apply {
                this.accessToken = accessToken
                this.origin = origin
            }).awaitHiResponse()
            // Bound only when the request succeeded and the data is exactly true. A null or false
            // payload reports false, but its code and message are still passed on.
            callback(response.isSuccess && response.data == true, response.code, response.msg)
        }
    }

    /**
     * No action is handled here, so the callback is never called.
     */
    override fun routerInService(action: String?, params: Map<String, Any?>?, callback: IPetRequestCallback?) {
    }
}
