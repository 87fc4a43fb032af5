package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Posts the client's module versions to the config center, which answers with the modules that
 * changed, keyed by module code.
 */
internal interface ConfigFetchService {
    @POST
    fun requestConfig(@Url url: String, @Body model: ConfigUpdater.RequestModel): Call<HiResponse<Map<String, ModuleItem>>>
}
