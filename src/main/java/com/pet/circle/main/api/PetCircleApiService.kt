/*
 * Declares the Retrofit calls for the pet circle: feed and topic lists, comments and replies,
 * likes and dislikes, follows, unread counts and relation info. Every method takes one request
 * object as the POST body. Each returns a Call that has not run yet, wrapping HiResponse around a
 * typed payload, so the caller must execute or enqueue it. The companion builds the implementation
 * once through PetCircleNetClient and hands out that same instance afterwards.
 */
package com.pet.circle.main.api

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.entity.CommentLikeDetail
import com.pet.circle.main.entity.CommentPreferRequest
import com.pet.circle.main.entity.PetChannelFindCircleRequest
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleDeleteFeedRequest
import com.pet.circle.main.entity.PetCircleFeedListRequest
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFeedStarEntity
import com.pet.circle.main.entity.PetCircleFollowFeedListRequest
import com.pet.circle.main.entity.PetCircleFollowRequest
import com.pet.circle.main.entity.PetCircleGetModeRequest
import com.pet.circle.main.entity.PetCircleGetModeResp
import com.pet.circle.main.entity.PetCircleLikePageResponse
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageResp
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageResp
import com.pet.circle.main.entity.PetCircleRecommendListRequest
import com.pet.circle.main.entity.PetCircleRecommendListResp
import com.pet.circle.main.entity.PetCircleUnReadNumRequest
import com.pet.circle.main.entity.PetCircleUnReadNumResp
import com.pet.circle.main.entity.PetFindCircleEntity
import com.pet.circle.main.entity.PetTopicDetailRequest
import com.pet.circle.main.entity.PetTopicDetailResp
import com.pet.circle.main.entity.PetTopicFeedListRequest
import com.pet.circle.main.entity.PreferInfo
import com.pet.circle.main.entity.QueryRelationInfoRequest
import com.pet.circle.main.entity.QueryRelationInfoResp
import com.pet.circle.main.entity.TopicInfoRequest
import com.pet.circle.main.entity.TopicInfoResp
import com.pet.circle.main.request.LikeFansListRequest
import com.pet.circle.main.request.LikeFollowListRequest
import com.pet.circle.main.request.LikeFollowRequest
import com.pet.circle.main.request.LikeRecommendListRequest
import com.pet.circle.main.request.PetCircleLikePageRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit generates the implementation at runtime from these declarations, so a change to a
 * signature changes the request or the parsing for every caller.
 */
interface PetCircleApiService {

    /**
     * The payload is parsed as PetCircleGetModeResp inside the HiResponse wrapper.
     */
    @POST
    fun getModeList(@Body request: PetCircleGetModeRequest): Call<HiResponse<PetCircleGetModeResp>>

    // 关注玩咖点赞未读数
    @POST
    fun getUnReadNumV2(@Body request: PetCircleUnReadNumRequest = PetCircleUnReadNumRequest()): Call<HiResponse<PetCircleUnReadNumResp>>
    /**
     * 发现频道-获取推荐列表
     */
    @MustLogin
    @POST
    fun getCircleList(@Body request: PetChannelFindCircleRequest): Call<HiResponse<PetFindCircleEntity>>

    /**
     * Any as the payload type means callers get no typed data back, only what the HiResponse
     * wrapper itself carries.
     */
    @POST
    fun cancelFeedComment(@Body request: PetCircleCancelFeedCommentRequest): Call<HiResponse<Any>>

    /**
     * This shares its result type, a list of PetCircleFeedStarEntity, with createFeedPrefer, so
     * one handler can process both results.
     */
    @POST
    fun cancelFeedPrefer(@Body request: PetCircleCancelFeedPreferRequest): Call<HiResponse<List<PetCircleFeedStarEntity>>>

    // 点赞、踩
    @POST
    fun commentPrefer(@Body request: CommentPreferRequest): Call<HiResponse<Any>>

    /**
     * Returns an untyped payload, as cancelFeedComment does.
     */
    @POST
    fun createFeedComment(@Body request: PetCircleCreateFeedCommentRequest): Call<HiResponse<Any>>

    /**
     * This pairs with cancelFeedPrefer above and has the same list result.
     */
    @POST
    fun createFeedPrefer(@Body request: PetCircleFeedPreferRequest): Call<HiResponse<List<PetCircleFeedStarEntity>>>

    /**
     * The payload is untyped, so callers learn the outcome only from the wrapper.
     */
    @POST
    fun deleteFeed(@Body request: PetCircleDeleteFeedRequest): Call<HiResponse<Any>>

    /**
     * This carries no MustLogin annotation, unlike followUser below, and takes a different request
     * type.
     */
    @POST
    fun follow(@Body request: PetCircleFollowRequest): Call<HiResponse<Any>>

    // 获取玩咖list
    @POST
    fun getFeedList(@Body request: PetCircleFeedListRequest): Call<HiResponse<PetCircleFeedListResp>>

    // 获取玩咖关注列表
    @POST
    fun getFollowFeedList(@Body request: PetCircleFollowFeedListRequest): Call<HiResponse<PetCircleFeedListResp>>

    /**
     * This uses the same request and response types as getUnReadNumV2, but the caller must always
     * pass the request, because there is no default here.
     */
    @POST
    fun getFollowRedNum(@Body request: PetCircleUnReadNumRequest): Call<HiResponse<PetCircleUnReadNumResp>>

    /**
     * Its request and response types are separate from the queryRecommendList call further down.
     */
    @POST
    fun getRecommendList(@Body request: PetCircleRecommendListRequest): Call<HiResponse<PetCircleRecommendListResp>>

    /**
     * Top-level comment pages and reply pages each have their own request and response types.
     */
    @POST
    fun queryFeedCommentPage(@Body request: PetCircleQueryFeedCommentPageRequest): Call<HiResponse<PetCircleQueryFeedCommentPageResp>>

    /**
     * Replies are fetched through this separate call, with their own paged response type.
     */
    @POST
    fun queryFeedCommentReplyPage(@Body request: PetCircleQueryFeedCommentReplyPageRequest): Call<HiResponse<PetCircleQueryFeedCommentReplyPageResp>>

    //查询点赞页面
    @MustLogin
    @POST
    fun queryPetCircleLikePage(@Body request: PetCircleLikePageRequest):
            Call<HiResponse<PetCircleLikePageResponse>>

    /**
     * The annotation order differs from the other MustLogin methods, but a method's annotation
     * order has no effect.
     */
    @POST
    @MustLogin
    fun followUser(@Body request: LikeFollowRequest): Call<HiResponse<Any>>

    /**
     * The follow, recommend and fans queries all return CommentLikeDetail and differ only in their
     * request type.
     */
    @MustLogin
    @POST
    fun queryFollowList(@Body request: LikeFollowListRequest): Call<HiResponse<CommentLikeDetail>>

    /**
     * This is parsed into the same CommentLikeDetail type as queryFollowList.
     */
    @MustLogin
    @POST
    fun queryRecommendList(@Body request: LikeRecommendListRequest): Call<HiResponse<CommentLikeDetail>>

    /**
     * This is the third call that yields CommentLikeDetail.
     */
    @MustLogin
    @POST
    fun queryFansList(@Body request: LikeFansListRequest): Call<HiResponse<CommentLikeDetail>>


    /**
     * The payload is parsed as QueryRelationInfoResp.
     */
    @POST
    fun queryRelationInfo(@Body request: QueryRelationInfoRequest): Call<HiResponse<QueryRelationInfoResp>>

    //查询话题信息
    @POST
    fun queryTopicListInfo(@Body request: TopicInfoRequest):Call<HiResponse<TopicInfoResp>>
    /**
     * The payload is parsed as PetTopicDetailResp, which is separate from the TopicInfoResp list
     * result above.
     */
    @POST
    fun queryTopicDetailInfo(@Body request: PetTopicDetailRequest): Call<HiResponse<PetTopicDetailResp>>

    /**
     * Topic feeds reuse PetCircleFeedListResp, the same type as getFeedList and getFollowFeedList.
     */
    @POST
    fun getTopicFeedList(@Body request: PetTopicFeedListRequest): Call<HiResponse<PetCircleFeedListResp>>

    /**
     * The fully qualified types are the same classes already imported. Unlike createFeedPrefer,
     * this call returns a single PreferInfo rather than a list.
     */
    @POST
    fun ugcCreateFeedPrefer(@Body request: com.pet.circle.main.entity.PetCircleFeedPreferRequest): Call<HiResponse<com.pet.circle.main.entity.PreferInfo>>
    /**
     * This is the counterpart of ugcCreateFeedPrefer and has the same PreferInfo result.
     */
    @POST
    fun ugcCancelFeedPrefer(@Body request: com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest): Call<HiResponse<com.pet.circle.main.entity.PreferInfo>>

    companion object {
        // This stays null until instance() is first called, and then holds the generated
        // implementation.
        private var serviceInstance: PetCircleApiService? = null

        fun instance(): PetCircleApiService {
            // If the cache is set, it is returned. Otherwise a service is created, stored through
            // also and returned, so later calls skip creation.
            return serviceInstance ?: PetCircleNetClient.service(PetCircleApiService::class.java)
                .also { serviceInstance = it }
        }
    }

}
