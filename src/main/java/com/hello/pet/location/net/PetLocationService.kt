package com.hello.pet.location.net

import com.cytavel.networking.http.core.HiResponse
import com.hello.pet.location.net.request.PetIPDataRequest
import com.hello.pet.location.net.response.PetIPDataResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 定位组件的网关接口
 */
interface PetLocationService {

    /**
     * 通过ip获取城市信息
     */
    @POST
    fun fetchCityCodeWithIp(@Body request: PetIPDataRequest): Call<HiResponse<PetIPDataResponse>>
}
