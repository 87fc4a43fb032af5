/*
 * Declares the Retrofit calls that support publishing a post: upload config and signatures, topic
 * lookup, matching and creation, cat house subscriptions, a posting-forbid check, publish
 * configuration and the publish request itself. Every method posts one request body and returns a
 * Call, not yet run, that wraps HiResponse around a typed payload. The companion caches one
 * implementation taken from MTRetrofit, not from the PetCircleNetClient gateway that
 * PetCircleApiService uses.
 */
package com.pet.circle.main.api

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.model.CatHouseSubscribesRequest
import com.pet.circle.main.model.CatHouseSubscribesResp
import com.pet.circle.main.model.CreateTopicRequest
import com.pet.circle.main.model.OssConfigModel
import com.pet.circle.main.model.OssConfigRequest
import com.pet.circle.main.model.OssGetSignatureRequest
import com.pet.circle.main.model.OssGetSignatureResp
import com.pet.circle.main.model.PetCheckUserForbid
import com.pet.circle.main.model.PetCheckUserForbidResponse
import com.pet.circle.main.model.PetOSSSignatureResponse
import com.pet.circle.main.model.PetOssGetSignatureRequest
import com.pet.circle.main.model.PetPublishConfigRequest
import com.pet.circle.main.model.PetPublishConfigResponse
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.model.PublishResponse
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.model.TopicInfoRequest
import com.pet.circle.main.model.TopicInfoResp
import com.pet.circle.main.model.TopicSmartMatchResp
import com.pet.circle.main.model.UploadTopicSmartMatchRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostCardService {

    /**
     * The payload is parsed as OssConfigModel.
     */
    @POST
    fun getOssConfig(@Body request: OssConfigRequest): Call<HiResponse<OssConfigModel>>

    /**
     * This is separate from petOssConentSignRequest below, which uses its own Pet-prefixed request
     * and response types.
     */
    @POST
    fun getOssSignature(@Body request: OssGetSignatureRequest): Call<HiResponse<OssGetSignatureResp>>

    @POST
    fun publishFeed(@Body request: PostCardPublishRequest): Call<HiResponse<PublishResponse>>

    /**
     * TopicInfoRequest and TopicInfoResp here come from the model package, not the entity classes
     * of the same names used by PetCircleApiService.
     */
    @POST
    fun getTopicList(@Body request: TopicInfoRequest): Call<HiResponse<TopicInfoResp>>

    @POST
    fun loadCatHouseList(@Body request: CatHouseSubscribesRequest): Call<HiResponse<CatHouseSubscribesResp>>

    /**
     * The result is parsed as TopicSmartMatchResp.
     */
    @POST
    fun uploadTopicSmartMatch(@Body request: UploadTopicSmartMatchRequest): Call<HiResponse<TopicSmartMatchResp>>

    /**
     * Unlike the other methods, this one returns a plain list of TopicInfo as its payload.
     */
    @POST
    fun createTopicList(@Body request: CreateTopicRequest): Call<HiResponse<List<TopicInfo>>>

    /**
     * 获取OSS上传签名
     */
    @POST
    fun petOssConentSignRequest(@Body request: PetOssGetSignatureRequest): Call<HiResponse<PetOSSSignatureResponse>>

    /**
     * The answer arrives as PetCheckUserForbidResponse inside the wrapper.
     */
    @POST
    fun checkUserForbidPost(@Body request: PetCheckUserForbid): Call<HiResponse<PetCheckUserForbidResponse>>

    /**
     * 发布配置
     */
    @POST
    fun publishConfigRequest(@Body request: PetPublishConfigRequest): Call<HiResponse<PetPublishConfigResponse>>
    companion object {
        // This is null until instance() first runs, then holds the service.
        private var serviceInstance: PostCardService? = null

        // The first call creates the service through MTRetrofit and stores it. Later calls return
        // the stored one.
        fun instance(): PostCardService = serviceInstance
            ?: MTRetrofit.instance().getService(PostCardService::class.java)
                .also { serviceInstance = it }
    }
}
