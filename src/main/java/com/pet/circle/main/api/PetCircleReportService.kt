/*
 * Declares the content report call; its implementation comes from PetCircleNetClient.
 */
package com.pet.circle.main.api

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.entity.PetCircleReportRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports of circle content.
 */
interface PetCircleReportService {
    @POST
    fun report(@Body request: PetCircleReportRequest): Call<HiResponse<Any>>

    companion object {
        // The service is not cached here; each call asks PetCircleNetClient again.
        fun instance(): PetCircleReportService = PetCircleNetClient.service(PetCircleReportService::class.java)
    }
}
