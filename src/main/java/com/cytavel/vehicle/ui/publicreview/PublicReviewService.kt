package com.cytavel.vehicle.ui.publicreview

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The trip review operations of a business's gateway; "ecotaxi" has its own pair.
 */
interface PublicReviewService {

    @POST
    fun getReviewInfo(@Body request: GetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity>>

    @POST
    fun optReviewInfo(@Body request: OptReviewInfoRequest): Call<HiResponse<Any>>

    @POST
    fun getEcoReviewInfo(@Body request: EcoGetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity>>

    @POST
    fun optEcoReviewInfo(@Body request: EcoOptReviewInfoRequest): Call<HiResponse<Any>>
}
