package com.hello.game.container.net

import com.cytavel.networking.http.core.HiResponse
import com.hello.game.container.net.model.GameLightRequest
import com.hello.game.container.net.model.GameRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The game's gateway operations; each request names its own action.
 */
interface GameNetService {
    @POST
    fun call(@Body request: GameRequest): Call<HiResponse<Any>>

    @POST
    fun callLight(@Body request: GameLightRequest): Call<HiResponse<Any>>
}
