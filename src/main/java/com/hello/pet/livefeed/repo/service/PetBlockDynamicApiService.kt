/*
 * Declares the HTTP calls for feed comment pages and replies, likes, comments, follow, share,
 * orders, payment and video rebate reports. Each method takes one request object as the POST body
 * and returns a Retrofit Call of HiResponse, so nothing is sent until the caller executes or
 * enqueues that Call. The companion fetches one implementation from PetServiceLocator on first use
 * and keeps it in a shared field, and callers reach it through instance or getService.
 */
package com.hello.pet.livefeed.repo.service

import com.hello.pet.livefeed.repo.request.PetBlockFollowRequest
import com.hello.pet.livefeed.repo.request.PetBlockVideoRebateReportRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageResp
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageResp
import com.hello.pet.livefeed.repo.response.PetBlockShareRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockVideoRebateReportResp
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PetBlockDynamicApiService {

    companion object {
        /**
         * Stays null until the first getService call and is never cleared here, so one located
         * implementation serves every later caller.
         */
        private var service: PetBlockDynamicApiService? = null

        // Creates the service on first use and caches it
        fun getService(): PetBlockDynamicApiService {
            // Reading the mutable property into a local lets Kotlin smart-cast it to non-null
            // after the check.
            var current = service
            if (current == null) {
                // The locator is consulted only while nothing is cached, so later calls skip the
                // lookup.
                current = PetServiceLocator.getService(PetBlockDynamicApiService::class.java)
                service = current
            }
            return current
        }

        /**
         * Each read delegates to getService, so the first read of instance triggers the lookup.
         */
        val instance: PetBlockDynamicApiService
            get() = getService()
    }

    @POST
    fun queryFeedCommentReplyPage(@Body req: PetBlockQueryFeedCommentReplyPageRequest): Call<HiResponse<PetBlockQueryFeedCommentReplyPageResp>>

    /**
     * Liking and unliking share one response shape, a list of star entities where both the list
     * and its elements may be null.
     */
    @POST
    fun feedPrefer(@Body req: PetBlockFeedPreferRequest): Call<HiResponse<List<PetBlockFeedStarEntity?>?>>

    @POST
    fun cancelFeedPrefer(@Body req: PetBlockCancelFeedPreferRequest): Call<HiResponse<List<PetBlockFeedStarEntity?>?>>

    /**
     * The payload itself is nullable, so a successful wrapper may still carry no page.
     */
    @POST
    fun queryFeedCommentPage(@Body req: PetBlockQueryFeedCommentPageRequest): Call<HiResponse<PetBlockQueryFeedCommentPageResp?>>

    @POST
    fun createFeedComment(@Body req: PetBlockCreateFeedCommentRequest): Call<HiResponse<List<PetBlockFeedCommentEntity?>?>>

    /**
     * Removing a comment yields an untyped Any payload, so only the HiResponse wrapper is typed.
     */
    @POST
    fun cancelFeedComment(@Body req: PetBlockCancelFeedCommentRequest): Call<HiResponse<Any>>

    //关注
    @POST
    fun follow(@Body req: PetBlockFollowRequest): Call<HiResponse<Any>>

    /**
     * Like follow and cancelFeedComment, share types its payload only as Any.
     */
    @POST
    fun share(@Body req: PetBlockShareRequest): Call<HiResponse<Any>>


    /**
     * 创建订单
     */
    @POST
    fun createOrder(@Body req: PetBlockCreateOrderRequest): Call<HiResponse<PetBlockCreateOrderResp>>


    //下单支付申请
    @POST
    fun applyPay(@Body req: PetBlockApplyPayRequest): Call<HiResponse<PetBlockApplyPayResp>>

    //直接下单接口
    @POST
    fun toPayOrder(@Body req: PetBlockToPayOrderRequest): Call<HiResponse<PetBlockToPayOrderResp>>

    //上报流量金回调
    @POST
    fun reportVideoRebate(@Body req: PetBlockVideoRebateReportRequest): Call<HiResponse<PetBlockVideoRebateReportResp>>
}
