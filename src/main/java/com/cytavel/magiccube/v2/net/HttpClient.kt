package com.cytavel.magiccube.v2.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Cards' requests to the gateway: the operation (action) of a module (the gateway's biz type).
 */
object HttpClient {

    interface CardService {
        @POST
        fun post(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<HiResponse<Any>>
    }

    /** Posts the params with the action and gives the gateway's answer; throws when none came. */
    @JvmStatic
    fun post(module: String, action: String, params: Map<String, Any?>): HiResponse<Any> {
        val body = HashMap(params).apply { put("action", action) }
        val response = ApiGateway.getInstance().getRetrofit(module)
            .create(CardService::class.java)
            .post(body)
            .execute()
        return response.body() ?: throw IllegalStateException("HTTP ${response.code()} for $action")
    }
}
