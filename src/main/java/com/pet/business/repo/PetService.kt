package com.pet.business.repo

import com.cytavel.networking.http.core.HiResponse
import com.pet.business.house.model.api.CatHouseListRequest
import com.pet.business.house.model.entity.CatHouseListResult
import com.pet.business.repo.request.PetUserNotifyStateUploadRequest
import com.pet.business.repo.request.UpdateProfileRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The pet module's gateway operations.
 */
interface PetService {

    @POST
    fun fetchCatHouseList(@Body request: CatHouseListRequest): Call<HiResponse<CatHouseListResult>>

    @POST
    fun uploadUserAppNotifyState(@Body request: PetUserNotifyStateUploadRequest): Call<HiResponse<Any>>

    @POST
    fun updateProfile(@Body request: UpdateProfileRequest): Call<HiResponse<Any>>
}
