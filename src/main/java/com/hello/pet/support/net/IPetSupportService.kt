/*
 * Declares the Retrofit calls this module makes, each a POST whose request object is serialized as
 * the body and whose reply is wrapped in HiResponse. Instances come from
 * PetSupportServiceProvider. Every method returns an unexecuted Call, so the caller decides
 * whether to execute or enqueue it and must unwrap HiResponse itself.
 */
package com.hello.pet.support.net

import com.hello.pet.support.repo.model.ClawMarkOnClickCollectResp
import com.hello.pet.support.repo.model.PetCardPurchaseResponse
import com.hello.pet.support.repo.model.PetCardSkuModel
import com.hello.pet.support.repo.model.PetQueryOnboardingInfoResponse
import com.hello.pet.support.repo.model.PetUserFacadeResponse
import com.hello.pet.support.repo.model.PetUserRelationStatusResponse
import com.hello.pet.support.repo.request.ClawMarkCollectSingleRequest
import com.hello.pet.support.repo.request.ClawMarkOneClickCollectRequest
import com.hello.pet.support.repo.request.PetCardPurchaseRequest
import com.hello.pet.support.repo.request.PetCardSkuRequest
import com.hello.pet.support.repo.request.PetRelationshipStatusRequest
import com.hello.pet.support.repo.request.PetUserFacadeBeanRequest
import com.hello.pet.support.repo.request.QueryonboardingInfoRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin
import java.util.HashMap

interface IPetSupportService {
    @POST
    fun queryUserFacade(@Body petUserFacadeBeanRequest: PetUserFacadeBeanRequest): Call<HiResponse<PetUserFacadeResponse>>

    @POST
    @MustLogin
    fun collectClawMarkOneClick(@Body request: ClawMarkOneClickCollectRequest): Call<HiResponse<ClawMarkOnClickCollectResp>>

    /**
     * Unlike the other calls, the single-collect reply is decoded into a loose string-keyed map
     * instead of a model class, so callers read fields by key and cast them.
     */
    @POST
    @MustLogin
    fun collectClawMarkSingle(@Body request: ClawMarkCollectSingleRequest): Call<HiResponse<HashMap<String, Any?>>>

    @POST
    fun queryRelationshipStatus(@Body request: PetRelationshipStatusRequest): Call<HiResponse<PetUserRelationStatusResponse>>

    @POST
    fun purchasePetCard(@Body request: PetCardPurchaseRequest): Call<HiResponse<PetCardPurchaseResponse>>

    @POST
    fun queryPetCardSku(@Body request: PetCardSkuRequest): Call<HiResponse<PetCardSkuModel>>

    /**
     * The reply's onBoardingFlag uses 0 to show the guide and 1 to hide it.
     */
    @POST
    fun queryOnboardingInfo(@Body request: QueryonboardingInfoRequest): Call<HiResponse<PetQueryOnboardingInfoResponse>>
}
