package com.cytavel.library.lego.service.api

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The platform's lego pages: a page's modules, and the same from the mock environment.
 */
interface LegoDataService {
    @POST
    fun loadModules(@Body request: ComposeRequest): Call<HiResponse<List<ModuleEntity>>>

    @POST
    fun mockModules(@Body request: ComposeRequest): Call<HiResponse<List<ModuleEntity>>>
}
