package io.rong.imkit.share

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The back end's share into chat groups.
 */
interface PetShareApi {
    @POST
    fun share(@Body request: PetShareRequest): Call<HiResponse<Any>>
}
