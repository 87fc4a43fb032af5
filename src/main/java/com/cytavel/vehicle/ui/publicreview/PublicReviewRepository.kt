/*
 * Sends public review reads and submissions to a per-business service, choosing between an
 * "ecotaxi" request shape and a general one by the bizType string. getService builds a Retrofit
 * service on the first use of a bizType and caches it. Both public methods build a request, call
 * the service, and suspend in awaitHiResponseWithOptions with the optional callback, returning its
 * HiResponse.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.gateway.ApiGateway
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity

object PublicReviewRepository {

    /**
     * Keyed by the exact bizType string. No entry is ever removed.
     */
    private val serviceCache: HashMap<String, PublicReviewService> = HashMap()

    private fun getService(bizType: String): PublicReviewService {
        var cache = serviceCache[bizType]
        if (cache == null) {
            cache = ApiGateway.getInstance().getRetrofit(bizType)
                .create(PublicReviewService::class.java)
            serviceCache[bizType] = cache
        }
        return cache!!
    }

    suspend fun fetchReviewInfo(
        entity: ReviewParamEntity,
        callback: ApiCallback? = null
    ): HiResponse<ReviewInfoEntity> {
        // Only the exact string "ecotaxi" takes this route. Its request carries only positionCode
        // and the order GUID as journeyGuid, and the other entity fields are not sent.
        if (entity.bizType == "ecotaxi") {
            return getService(entity.bizType).getEcoReviewInfo(
                EcoGetReviewInfoRequest().apply {
                    positionCode = entity.positionCode
                    journeyGuid = entity.orderGuid
                }
            )
                .awaitHiResponseWithOptions(callback = callback)
        } else {
            // Every other bizType copies the listed entity fields onto GetReviewInfoRequest under
            // the same names.
            return getService(entity.bizType).getReviewInfo(
                GetReviewInfoRequest().apply {
                    orderGuid = entity.orderGuid
                    positionCode = entity.positionCode
                    userType = entity.userType
                    journeyLineId = entity.journeyLineId
                    paxOrderIdList = entity.paxOrderIdList
                    usedHelloNavigator = entity.usedHelloNavigator
                    source = entity.source
                    hitchRate = entity.hitchRate

                    packageId = entity.packageId
                }
            )
                .awaitHiResponseWithOptions(callback = callback)
        }
    }

    /**
     * Example: submitReviewInfo("ecotaxi", "g1", 0, problemStyle = "s") sends journeyGuid "g1",
     * positionCode 1, problemGuid "", problemStyle "s" and problemChoiceIndex -1, and userType is
     * not sent.
     */
    suspend fun submitReviewInfo(
        bizType: String,
        orderGuid: String,
        userType: Int,
        qid: String = "",
        selectIndex: Int = -1,
        problemStyle: String,
        positionCode: Int = 1,
        journeyLineId: String = "",
        paxOrderIdList: List<String>? = null,
        callback: ApiCallback? = null,
        source: Int? = null,
        hitchRate: Int? = null,
        packageId: String? = null
    ): HiResponse<Any> {
        if (bizType == "ecotaxi") {
            return getService(bizType).optEcoReviewInfo(
                EcoOptReviewInfoRequest().apply {
                    journeyGuid = orderGuid
                    this.positionCode = positionCode
                    problemGuid = qid
                    this.problemStyle = problemStyle
                    problemChoiceIndex = selectIndex
                }
            )
                .awaitHiResponseWithOptions(callback = callback)

        } else {
            // Inside apply the parameters share names with the request properties, so this. is
            // needed to assign the request's field instead of naming the parameter.
            return getService(bizType).optReviewInfo(
                OptReviewInfoRequest().apply {
                    this.orderGuid = orderGuid
                    this.qid = qid
                    this.selectIndex = selectIndex
                    this.problemStyle = problemStyle
                    this.positionCode = positionCode
                    this.userType = userType
                    this.journeyLineId = journeyLineId
                    this.paxOrderIdList = paxOrderIdList
                    this.source = source
                    this.hitchRate = hitchRate

                    this.packageId = packageId
                }
            )
                .awaitHiResponseWithOptions(callback = callback)
        }
    }
}
