package com.cytavel.hotfix.server

import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The hotfix server's operations: the latest patch for this app, and reports of patch updates.
 */
interface HelloApiService {

    @POST
    fun check(@Body request: CheckHotFixReq): Call<HiResponse<PatchInfo>>

    @POST
    fun update(@Body request: UpdateHotFixReq): Call<HiResponse<PatchInfo>>
}
