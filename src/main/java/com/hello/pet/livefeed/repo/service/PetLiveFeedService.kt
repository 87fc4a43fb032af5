/*
 * Declares the Retrofit endpoints for the pet live feed. Each method takes one request object,
 * serialized as the POST body, and returns a Call whose decoded body is a HiResponse wrapping the
 * payload. Calling a method sends nothing: the caller must execute or enqueue the returned Call,
 * and a Call runs only once, so a retry needs clone(). The interface holds no state and needs no
 * call order of its own. Some methods carry MustLogin, and payloads range from typed models to
 * Any? and raw HashMap<String, Any> maps that callers must cast.
 */
package com.hello.pet.livefeed.repo.service

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.BlockRoomDataTest
import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfoRequest
import com.hello.pet.livefeed.dataservice.model.PetECExplainProductRequest
import com.hello.pet.livefeed.dataservice.model.PetECProductListRequest
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.dataservice.model.PetUserLiveData
import com.hello.pet.livefeed.feed.model.FeedResult
import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.livefeed.feed.model.UserGlobalInfo
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.livefeed.repo.model.FeedResultResponse
import com.hello.pet.livefeed.repo.request.BlockAnchorGiftDataRequest
import com.hello.pet.livefeed.repo.request.BlockAnchorLiveDetailDataRequest
import com.hello.pet.livefeed.repo.request.BlockConfigDataRequest
import com.hello.pet.livefeed.repo.request.BlockFeedContentRequest
import com.hello.pet.livefeed.repo.request.BlockHouseLandingCardsRequest
import com.hello.pet.livefeed.repo.request.BlockMessageDetailRequest
import com.hello.pet.livefeed.repo.request.BlockModalTriggerRequest
import com.hello.pet.livefeed.repo.request.BlockOnlineConfirmRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadListRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadVideoListRequest
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.hello.pet.livefeed.repo.request.BlockShareFoodDataRequest
import com.hello.pet.livefeed.repo.request.BlockTVEnterRoomRequest
import com.hello.pet.livefeed.repo.request.BlockTVLevelRoomRequest
import com.hello.pet.livefeed.repo.request.BlockUserReportRequest
import com.hello.pet.livefeed.repo.request.CatHouseAudioMuteRequest
import com.hello.pet.livefeed.repo.request.CatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.CatHouseLiteInfoRequest
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequestV2
import com.hello.pet.livefeed.repo.request.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.CatHouseTVStreamLinkRequest
import com.hello.pet.livefeed.repo.request.CloseUnExposureCatHouseRequest
import com.hello.pet.livefeed.repo.request.EnterLiveRoomStreamLinkRequest
import com.hello.pet.livefeed.repo.request.FeedResultRequest
import com.hello.pet.livefeed.repo.request.GlobalUserDetailRequest
import com.hello.pet.livefeed.repo.request.HomeSignEntryPointDataRequest
import com.hello.pet.livefeed.repo.request.IMGroupHomePageRequest
import com.hello.pet.livefeed.repo.request.NewBackendConfigRequest
import com.hello.pet.livefeed.repo.request.NewBackendConfigV2Request
import com.hello.pet.livefeed.repo.request.PeMomentNodeDetailsRequest
import com.hello.pet.livefeed.repo.request.PetBatchFollowRequest
import com.hello.pet.livefeed.repo.request.PetBlockApplyCatHeroDetailRequest
import com.hello.pet.livefeed.repo.request.PetBlockRecommendCatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.PetBlockSearchContentRequest
import com.hello.pet.livefeed.repo.request.PetCatHeroLeaveMsgRequest
import com.hello.pet.livefeed.repo.request.PetCloseStockFoodRequest
import com.hello.pet.livefeed.repo.request.PetDynamicBlockRequest
import com.hello.pet.livefeed.repo.request.PetFlowPictureVideoEnterRequest
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request
import com.hello.pet.livefeed.repo.request.PetGetUserInfoRequest
import com.hello.pet.livefeed.repo.request.PetGoHomeLivePullRequest
import com.hello.pet.livefeed.repo.request.PetGoHomeLiveRequest
import com.hello.pet.livefeed.repo.request.PetGoHomeSendSocketRequest
import com.hello.pet.livefeed.repo.request.PetHomeEarnCoinTabRequest
import com.hello.pet.livefeed.repo.request.PetHomeQueryTabDataRequest
import com.hello.pet.livefeed.repo.request.PetHouseConditionRequest
import com.hello.pet.livefeed.repo.request.PetLaunchDataRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiftSendMsgRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiveGiftRequest
import com.hello.pet.livefeed.repo.request.PetLiveMsgVideoShareReportRequest
import com.hello.pet.livefeed.repo.request.PetLiveUnReadMsgNumberRequest
import com.hello.pet.livefeed.repo.request.PetMomentLabelListRequest
import com.hello.pet.livefeed.repo.request.PetMomentMaterialInfoRequest
import com.hello.pet.livefeed.repo.request.PetMomentMaterialsRequest
import com.hello.pet.livefeed.repo.request.PetMomentNodeListRequest
import com.hello.pet.livefeed.repo.request.PetOnlineUserRequest
import com.hello.pet.livefeed.repo.request.PetOpenLiveCreateRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedCancelRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedRequest
import com.hello.pet.livefeed.repo.request.PetQueryClawMarkLiveRoomRequest
import com.hello.pet.livefeed.repo.request.PetSponsorActivityInfoRequest
import com.hello.pet.livefeed.repo.request.PetSpringActivityRequest
import com.hello.pet.livefeed.repo.request.PetSpringActivityRewardRequest
import com.hello.pet.livefeed.repo.request.PetSwitchCatHouseRequest
import com.hello.pet.livefeed.repo.request.PetTVLiveDetailRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveCloseRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveEnterRequest
import com.hello.pet.livefeed.repo.request.PetWishListRequest
import com.hello.pet.livefeed.repo.request.RecCreatorInfoRequest
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.livefeed.repo.request.SubscribePreloadListRequest
import com.hello.pet.livefeed.repo.request.TVCatHouseAudioMuteRequest
import com.hello.pet.livefeed.repo.request.TVCatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.TabsConfigRequest
import com.hello.pet.livefeed.repo.request.UserCatHouseInfoRequest
import com.hello.pet.livefeed.repo.request.UserCoinInfoRequest
import com.hello.pet.livefeed.repo.request.UserConfigRequest
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.livefeed.repo.request.UserGlobalDataRequest
import com.hello.pet.livefeed.repo.request.UserSignDataRequest
import com.hello.pet.livefeed.repo.request.UserSignDataResult
import com.hello.pet.livefeed.repo.request.UserTabConfigRequest
import com.hello.pet.livefeed.repo.request.WaitSupportCatHouseRequest
import com.hello.pet.livefeed.repo.response.BlockAnchorLiveDetailResponse
import com.hello.pet.livefeed.repo.response.BlockRoomMessageListResponse
import com.hello.pet.livefeed.repo.response.BlockTVLiveDetailResponse
import com.hello.pet.livefeed.repo.response.GetUserConfigResponse
import com.hello.pet.livefeed.repo.response.NewConfigResponse
import com.hello.pet.livefeed.repo.response.PetBatchFollowResp
import com.hello.pet.livefeed.repo.response.PetBlockConfigDataResponse
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.livefeed.repo.response.PetGetUserInfoResponse
import com.hello.pet.livefeed.repo.response.PetGoHomeLivePullResponse
import com.hello.pet.livefeed.repo.response.PetGoHomeLiveResponse
import com.hello.pet.livefeed.repo.response.PetGoHomeSendMessageResponse
import com.hello.pet.livefeed.repo.response.PetHouseConditonResponse
import com.hello.pet.livefeed.repo.response.PetLaunchUbtResponse
import com.hello.pet.livefeed.repo.response.PetLiveUnReadMsgNumberResponse
import com.hello.pet.livefeed.repo.response.PetMomentMaterialInfoResponse
import com.hello.pet.livefeed.repo.response.PetMomentMaterialsResponse
import com.hello.pet.livefeed.repo.response.PetMomentNodeDetailResponse
import com.hello.pet.livefeed.repo.response.PetMomentNodeListResponse
import com.hello.pet.livefeed.repo.response.PetOnLineUserResponse
import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.hello.pet.livefeed.repo.response.PetQueryTabDataResponse
import com.hello.pet.livefeed.repo.response.PetRecCreatorInfoResp
import com.hello.pet.livefeed.repo.response.PetSearchContentResponse
import com.hello.pet.livefeed.repo.response.PetShareFoodHintResponse
import com.hello.pet.livefeed.repo.response.PetSignEarnCoinEntryResponse
import com.hello.pet.livefeed.repo.response.PetSponsorActivityInfoResponse
import com.hello.pet.livefeed.repo.response.PetSpringActivityResp
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.repo.response.PetWishListResponse
import com.hello.pet.livefeed.repo.response.RechargeSurchargesResp
import com.hello.pet.livefeed.repo.response.Records
import com.hello.pet.livefeed.repo.response.SubProcessInfo
import com.hello.pet.livefeed.repo.response.TabsConfigResponse
import com.hello.pet.livefeed.repo.response.UserCatHouseInfoResponse
import com.hello.pet.support.repo.model.PetUserClawMarkResp
import com.cytavel.networking.http.core.HiResponse

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit implements this at runtime through Retrofit.create. Adding an endpoint means declaring
 * a method whose request and payload types the configured converter can encode and decode.
 */
interface PetLiveFeedService {

    /**
     * The payload is nullable, so a HiResponse can arrive with no PetBlockConfigDataResponse in
     * it. Callers have to treat null data separately from a failed call.
     */
    @POST
    fun fetchBlockConfigData(@Body jsonParameter: BlockConfigDataRequest): Call<HiResponse<PetBlockConfigDataResponse?>>

    /**
     * This, fetchBlockPreloadVideoList and fetchSubscribePreloadList all yield List<BlockRoomData>?. A
     * null list and an empty list can both reach the caller and both need handling.
     */
    @POST
    fun fetchBlockPreloadList(@Body jsonParameter: BlockPreloadListRequest): Call<HiResponse<List<BlockRoomData>?>>

    /**
     * Uses the same BlockRoomData element type as fetchBlockPreloadList, so lists from either
     * endpoint can go through the same room-list handling.
     */
    @POST
    fun fetchBlockPreloadVideoList(@Body jsonParameter: BlockPreloadVideoListRequest): Call<HiResponse<List<BlockRoomData>?>>

    /**
     * Shares FeedResultRequest with queryFeedResult. This one decodes the payload into the typed
     * FeedResultResponse model.
     */
    @POST
    fun fetchFeedResult(@Body jsonParameter: FeedResultRequest): Call<HiResponse<FeedResultResponse?>>

    /**
     * Takes the same request type as fetchFeedResult, but the payload decodes as an untyped
     * HashMap<String, Any>. Fields are read by key and cast, and a key that is absent reads as
     * null from the map.
     */
    @POST
    fun queryFeedResult(@Body jsonParameter: FeedResultRequest): Call<HiResponse<HashMap<String,Any>?>>

    /**
     * The tab configuration comes back as TabsConfigResponse?. A null payload has to be handled
     * before any tab is built from it.
     */
    @POST
    fun fetchTabsConfig(@Body jsonParameter: TabsConfigRequest): Call<HiResponse<TabsConfigResponse?>>

    /**
     * The payload type argument is declared non-null, unlike most endpoints here, so the Kotlin
     * compiler forces no null check on PetSignEarnCoinEntryResponse.
     */
    @POST
    fun fetchHomeSignEntryPointData(@Body jsonParameter: HomeSignEntryPointDataRequest): Call<HiResponse<PetSignEarnCoinEntryResponse>>


    /**
     * Marked MustLogin. The payload is the share-food hint model, or null.
     */
    @POST
    @MustLogin
    fun fetchPetBlockShareFoodData(@Body jsonParameter: BlockShareFoodDataRequest): Call<HiResponse<PetShareFoodHintResponse?>>

    /**
     * Marked MustLogin and untyped: feed content arrives as a HashMap<String, Any>? whose values
     * the caller casts by key.
     */
    @POST
    @MustLogin
    fun fetchBlockFeedContent(@Body jsonParameter: BlockFeedContentRequest): Call<HiResponse<HashMap<String, Any>?>>

    /**
     * Payload maps each config group ("3", "4", ...) to its list of NewConfigResponse; the map
     * itself may be null.
     */
    @POST
    fun fetchNewBackendConfig(@Body jsonParameter: NewBackendConfigRequest): Call<HiResponse<HashMap<String, List<NewConfigResponse>>?>>

    /**
     * This version does not return the grouped List<NewConfigResponse> shape that
     * fetchNewBackendConfig returns. It yields a plain map of Any, so moving a caller between the
     * two versions means rewriting its parsing.
     */
    @POST
    fun getNewBackendConfigV2(@Body jsonParameter: NewBackendConfigV2Request): Call<HiResponse<HashMap<String, Any>?>>

    /**
     * Returns the same GetUserConfigResponse? payload as fetchUserTabConfig, but without
     * MustLogin.
     */
    @POST
    fun fetchUserConfig(@Body jsonParameter: UserConfigRequest): Call<HiResponse<GetUserConfigResponse?>>

    /**
     * Shares its payload model with fetchUserConfig, but takes UserTabConfigRequest and is marked
     * MustLogin.
     */
    @POST
    @MustLogin
    fun fetchUserTabConfig(@Body jsonParameter: UserTabConfigRequest): Call<HiResponse<GetUserConfigResponse?>>

    @POST
    fun fetchUserCatHouseInfo(@Body jsonParameter: UserCatHouseInfoRequest): Call<HiResponse<UserCatHouseInfoResponse?>>

    /**
     * The payload is List<SubProcessInfo>?, so both a null list and an empty list can reach the
     * caller.
     */
    @POST
    fun fetchPetCatHeroLeaveMsg(@Body jsonParameter: PetCatHeroLeaveMsgRequest): Call<HiResponse<List<SubProcessInfo>?>>

    @POST
    fun fetchPetBlockRecommendCatHouseDetail(@Body jsonParameter: PetBlockRecommendCatHouseDetailRequest): Call<HiResponse<PetRecommendCatHouseData?>>

    /**
     * Marked MustLogin. It decodes into UserGlobalInfo from the feed model package.
     */
    @POST
    @MustLogin
    fun fetchUserGlobalData(@Body jsonParameter: UserGlobalDataRequest): Call<HiResponse<UserGlobalInfo?>>

    @POST
    fun fetchPetBlockApplyCatHeroDetail(@Body jsonParameter: PetBlockApplyCatHeroDetailRequest): Call<HiResponse<PetBlockApplyCatHeroDetail?>>

    /**
     * The payload is typed Any?, so this signature gives the caller no model to read. Whatever the
     * converter decodes arrives uncast.
     */
    @POST
    fun switchCatHouse(@Body jsonParameter: PetSwitchCatHouseRequest): Call<HiResponse<Any?>>

    /**
     * The payload is FeedResult from the feed model package, not the FeedResultResponse that
     * fetchFeedResult returns.
     */
    @POST
    fun goFeedCatFood(@Body jsonParameter: UserFeedCatFoodRequest): Call<HiResponse<FeedResult?>>

    /**
     * This method and fetchEarnCoinTabData both carry MustLogin and both decode into
     * PetQueryTabDataResponse?. Only their request types differ.
     */
    @POST
    @MustLogin
    fun queryHomeTabData(@Body jsonParameter: PetHomeQueryTabDataRequest): Call<HiResponse<PetQueryTabDataResponse?>>


    /**
     * Uses the same response model as queryHomeTabData, so one parser can handle both tabs.
     */
    @POST
    @MustLogin
    fun fetchEarnCoinTabData(@Body jsonParameter: PetHomeEarnCoinTabRequest): Call<HiResponse<PetQueryTabDataResponse?>>

    //模块调用
    @POST
    @MustLogin
    fun requestGoHomeLive(@Body jsonParameter: PetGoHomeLiveRequest): Call<HiResponse<PetGoHomeLiveResponse?>>

    /**
     * Marked MustLogin. It takes PetGoHomeLivePullRequest and decodes into its own
     * PetGoHomeLivePullResponse?, separate from the requestGoHomeLive response.
     */
    @POST
    @MustLogin
    fun fetchGoHomeLivePull(@Body jsonParameter: PetGoHomeLivePullRequest): Call<HiResponse<PetGoHomeLivePullResponse?>>

    //发送socket消息
    @POST
    @MustLogin
    fun sendGoHomeSocketMessage(@Body jsonParameter: PetGoHomeSendSocketRequest): Call<HiResponse<PetGoHomeSendMessageResponse?>>

    /**
     * The launch payload decodes into PetLaunchUbtResponse?, or null.
     */
    @POST
    fun fetchPetLaunchData(@Body jsonParameter: PetLaunchDataRequest): Call<HiResponse<PetLaunchUbtResponse?>>

    //直播间礼物
    @POST
    fun fetchBlockAnchorGiftData(@Body jsonParameter: BlockAnchorGiftDataRequest): Call<HiResponse<LiveGiftTcpData?>>

    /**
     * The anchor live detail uses BlockAnchorLiveDetailResponse?, which is distinct from the TV
     * model returned by fetchPetTVLiveDetail.
     */
    @POST
    fun fetchBlockAnchorLiveDetailData(@Body jsonParameter: BlockAnchorLiveDetailDataRequest): Call<HiResponse<BlockAnchorLiveDetailResponse?>>

    /**
     * The entry payload is PetUserLiveData?. Leaving goes through closePetUserLive, which has its
     * own request and response types.
     */
    @POST
    fun enterPetUserLive(@Body jsonParameter: PetUserLiveEnterRequest): Call<HiResponse<PetUserLiveData?>>

    /**
     * The coin balance decodes into UserCoinInfo from the feed model package, or null.
     */
    @POST
    fun fetchUserCoinInfo(@Body jsonParameter: UserCoinInfoRequest): Call<HiResponse<UserCoinInfo?>>

    /**
     * The TV live detail decodes into BlockTVLiveDetailResponse?, not the anchor model, so the two
     * detail screens cannot share a parser.
     */
    @POST
    fun fetchPetTVLiveDetail(@Body jsonParameter: PetTVLiveDetailRequest): Call<HiResponse<BlockTVLiveDetailResponse?>>

    //直播间送礼物
    @POST
    fun givePetLiveGift(@Body jsonParameter: PetLiveGiveGiftRequest): Call<HiResponse<Any?>>

    /**
     * Search results decode into PetSearchContentResponse?, and a null payload has to be handled.
     */
    @POST
    fun fetchSearchContent(@Body jsonParameter: PetBlockSearchContentRequest): Call<HiResponse<PetSearchContentResponse?>>

    @POST
    fun fetchPetOnlineUser(@Body jsonParameter: PetOnlineUserRequest): Call<HiResponse<PetOnLineUserResponse?>>

    @POST
    fun fetchPetWishList(@Body jsonParameter: PetWishListRequest): Call<HiResponse<PetWishListResponse?>>

    /**
     * The payload is Any?. This is separate from givePetLiveGift: the gift message uses
     * PetLiveGiftSendMsgRequest, while the gift itself uses PetLiveGiveGiftRequest.
     */
    @POST
    fun sendPetLiveGiftMsg(@Body jsonParameter: PetLiveGiftSendMsgRequest): Call<HiResponse<Any?>>

    /**
     * This endpoint, fetchCatHouseDetail and fetchCatHouseSubscribe all decode as Any?. Callers
     * cast whatever the converter yields.
     */
    @POST
    fun fetchCatHouseLiteInfo(@Body jsonParameter: CatHouseLiteInfoRequest): Call<HiResponse<Any?>>

    @POST
    fun fetchCatHouseDetail(@Body jsonParameter: CatHouseDetailRequest): Call<HiResponse<Any?>>

    @POST
    fun fetchCatHouseSubscribe(@Body jsonParameter: CatHouseSubscribeRequest): Call<HiResponse<Any?>>

    /**
     * Marked MustLogin. It returns PetCatHouseSendMessageResponse?, the same model that
     * sendTVCatHouseMessage, fetchBlockTVEnterRoom and fetchBlockTVLevelRoom return.
     */
    @POST
    @MustLogin
    fun sendCatHouseMessage(@Body jsonParameter: CatHouseSendMessageRequest): Call<HiResponse<PetCatHouseSendMessageResponse?>>

    /**
     * The modal data arrives as an untyped map. Each value has to be cast by key, and a key that
     * is absent gives null.
     */
    @POST
    fun blockModalTrigger(@Body jsonParameter: BlockModalTriggerRequest): Call<HiResponse<HashMap<String, Any>?>>

    /**
     * The payload is Any?, so only the outcome of the call and the HiResponse wrapper carry
     * meaning here.
     */
    @POST
    fun confirmOnline(@Body jsonParameter: BlockOnlineConfirmRequest): Call<HiResponse<Any?>>

    /**
     * The payload is a bare String?. fetchCatHouseStreamLinkV2 returns the structured
     * PetStreamLinkV2Data? instead, so switching a caller between the two changes how it reads the
     * link.
     */
    @POST
    fun fetchCatHouseStreamLink(@Body jsonParameter: CatHouseStreamLinkRequest): Call<HiResponse<String?>>


    /**
     * PetStreamLinkV2Data? is also the payload of fetchCatHouseTVStreamLink and
     * fetchLiveTcpEnterLiveRoomStreamLink, so a single parsing path can serve all three endpoints.
     */
    @POST
    fun fetchCatHouseStreamLinkV2(@Body jsonParameter: CatHouseStreamLinkRequestV2): Call<HiResponse<PetStreamLinkV2Data?>>

    /**
     * The feed detail decodes into PetUserFeedDetail?, or null.
     */
    @POST
    fun fetchUserFeedDetail(@Body jsonParameter: UserFeedDetailRequest): Call<HiResponse<PetUserFeedDetail?>>

    /**
     * The funding order detail decodes into PetUserFundingDetail?, or null.
     */
    @POST
    fun fetchUserFundingOrderDetail(@Body jsonParameter: UserFundingOrderDetailRequest): Call<HiResponse<PetUserFundingDetail?>>

    /**
     * Marked MustLogin. It takes a GlobalUserDetailRequest body and returns an uncast Any?
     * payload.
     */
    @POST
    @MustLogin
    fun rewardSubscription(@Body jsonParameter: GlobalUserDetailRequest): Call<HiResponse<Any?>>

    /**
     * Marked MustLogin. The payload type UserSignDataResult is imported from the request package,
     * not the response package.
     */
    @POST
    @MustLogin
    fun pressSignIn(@Body jsonParameter: UserSignDataRequest): Call<HiResponse<UserSignDataResult?>>


    //直播间接口
    @POST
    fun fetchBlockRoomMessageList(@Body jsonParameter: BlockRoomMessageListRequest): Call<HiResponse<BlockRoomMessageListResponse?>>


    /**
     * Untyped map payload, like blockModalTrigger. Values must be cast before use.
     */
    @POST
    fun fetchIMGroupHomePage(@Body jsonParameter: IMGroupHomePageRequest): Call<HiResponse<HashMap<String, Any>?>>


    /**
     * A single message decodes into BlockChatMessageItemData?, or null.
     */
    @POST
    fun fetchBlockMessageDetail(@Body jsonParameter: BlockMessageDetailRequest): Call<HiResponse<BlockChatMessageItemData?>>

    /**
     * The payload is Any?, so the caller casts any feed data it reads.
     */
    @POST
    fun fetchUserFeedData(@Body jsonParameter: UserFeedDataRequest): Call<HiResponse<Any?>>


    /**
     * The created live room decodes into PetOpenLiveCreateResponse?, or null.
     */
    @POST
    fun createPetOpenLive(@Body jsonParameter: PetOpenLiveCreateRequest): Call<HiResponse<PetOpenLiveCreateResponse?>>

    /**
     * Marked MustLogin. The report returns an uncast Any? payload.
     */
    @POST
    @MustLogin
    fun reportPetLiveMsgLiveVideoShare(@Body jsonParameter: PetLiveMsgVideoShareReportRequest): Call<HiResponse<Any?>>

    /**
     * This endpoint, fetchPetMomentMaterialInfo, fetchPeMomentNodeDetails and fetchRecCreatorInfo
     * declare their payload type non-null, so Kotlin callers get the model type without a forced
     * null check.
     */
    @POST
    fun fetchPetMomentMaterials(@Body jsonParameter: PetMomentMaterialsRequest): Call<HiResponse<PetMomentMaterialsResponse>>

    @POST
    fun fetchPetMomentMaterialInfo(@Body jsonParameter: PetMomentMaterialInfoRequest): Call<HiResponse<PetMomentMaterialInfoResponse>>

    /**
     * The payload PetMomentNodeDetailResponse is declared non-null. The list of nodes comes from
     * fetchPetMomentNodeList, which is nullable.
     */
    @POST
    fun fetchPeMomentNodeDetails(@Body jsonParameter: PeMomentNodeDetailsRequest): Call<HiResponse<PetMomentNodeDetailResponse>>

    @POST
    fun fetchRecCreatorInfo(@Body jsonParameter: RecCreatorInfoRequest): Call<HiResponse<PetRecCreatorInfoResp>>

    /**
     * Pairs by request type with submitPetPreFeed. Both return Any?, so neither gives a typed
     * result to read.
     */
    @POST
    fun cancelPetPreFeed(@Body jsonParameter: PetPreFeedCancelRequest): Call<HiResponse<Any?>>

    /**
     * The general report has three variants: this one, reportGeneralFlow and reportGeneralV2. Each
     * takes its own request type and returns Any?.
     */
    @POST
    fun reportGeneral(@Body jsonParameter: PetGeneralReportRequest): Call<HiResponse<Any?>>

    /**
     * Closing returns PetUserLiveCloseResponse?, unlike the entry call, which returns
     * PetUserLiveData?.
     */
    @POST
    fun closePetUserLive(@Body jsonParameter: PetUserLiveCloseRequest): Call<HiResponse<PetUserLiveCloseResponse?>>

    @POST
    fun submitPetPreFeed(@Body jsonParameter: PetPreFeedRequest): Call<HiResponse<Any?>>

    /**
     * The payload is Any?. The request type is CloseUnExposureCatHouseRequest.
     */
    @POST
    fun closeUnExposureRoom(@Body jsonParameter: CloseUnExposureCatHouseRequest): Call<HiResponse<Any?>>

    /**
     * Marked MustLogin. The payload model PetUserClawMarkResp comes from the support repo package,
     * not this feature's response package.
     */
    @POST
    @MustLogin
    fun queryClawMarkLiveRoomPull(@Body jsonParameter: PetQueryClawMarkLiveRoomRequest): Call<HiResponse<PetUserClawMarkResp?>>

    /**
     * MustLogin() with empty parentheses is the same annotation as bare MustLogin. The payload
     * List<Records>? can be null or empty.
     */
    @POST
    @MustLogin()
    fun fetchPetMomentLabelList(@Body jsonParameter: PetMomentLabelListRequest): Call<HiResponse<List<Records>?>>

    /**
     * Returns a String? payload, not a model, so the caller gets at most a single text value.
     */
    @POST
    fun closePetStockFood(@Body jsonParameter: PetCloseStockFoodRequest): Call<HiResponse<String?>>

    /**
     * The node list decodes into PetMomentNodeListResponse?, or null.
     */
    @POST
    fun fetchPetMomentNodeList(@Body jsonParameter: PetMomentNodeListRequest): Call<HiResponse<PetMomentNodeListResponse?>>

    /**
     * The surcharge payload is RechargeSurchargesResp?. The body is a WaitSupportCatHouseRequest.
     */
    @POST
    fun getRechargeSurcharges(@Body jsonParameter: WaitSupportCatHouseRequest): Call<HiResponse<RechargeSurchargesResp?>>

    @POST
    fun enterPetFlowPictureVideo(@Body jsonParameter: PetFlowPictureVideoEnterRequest): Call<HiResponse<Any?>>

    @POST
    fun reportGeneralFlow(@Body jsonParameter: PetGeneralFlowReportRequest): Call<HiResponse<Any?>>

    /**
     * The batch follow outcome decodes into PetBatchFollowResp?, or null.
     */
    @POST
    fun fetchPetBatchFollow(@Body jsonParameter: PetBatchFollowRequest): Call<HiResponse<PetBatchFollowResp?>>

    /**
     * The user info decodes into PetGetUserInfoResponse?, or null.
     */
    @POST
    fun getUserInfo(@Body jsonParameter: PetGetUserInfoRequest): Call<HiResponse<PetGetUserInfoResponse?>>

    /**
     * The payload model name PetHouseConditonResponse is spelled exactly as imported. Any
     * reference to it has to match that spelling.
     */
    @POST
    fun fetchPetHouseCondition(@Body jsonParameter: PetHouseConditionRequest): Call<HiResponse<PetHouseConditonResponse?>>

    /**
     * The V2 report takes PetGeneralReportV2Request. Callers pick a version by the request they
     * build.
     */
    @POST
    fun reportGeneralV2(@Body jsonParameter: PetGeneralReportV2Request): Call<HiResponse<Any?>>

    /**
     * Marked MustLogin. The activity data decodes into PetSpringActivityResp?, or null.
     */
    @POST
    @MustLogin()
    fun springActivity(@Body jsonParameter: PetSpringActivityRequest): Call<HiResponse<PetSpringActivityResp?>>

    /**
     * Marked MustLogin. Unlike springActivity, the reward payload is an untyped HashMap<String,
     * Any>?, so its values are cast by key.
     */
    @POST
    @MustLogin()
    fun reward(@Body jsonParameter: PetSpringActivityRewardRequest):  Call<HiResponse<HashMap<String,Any>?>>

    /**
     * The sponsor activity decodes into PetSponsorActivityInfoResponse?, or null.
     */
    @POST
    fun fetchPetSponsorActivityInfo(@Body jsonParameter: PetSponsorActivityInfoRequest): Call<HiResponse<PetSponsorActivityInfoResponse?>>

    /**
     * Marked MustLogin. The unread count arrives inside PetLiveUnReadMsgNumberResponse?, so a null
     * payload gives no count.
     */
    @POST
    @MustLogin
    fun liveRoomGetUnReadMsg(@Body jsonParameter: PetLiveUnReadMsgNumberRequest): Call<HiResponse<PetLiveUnReadMsgNumberResponse?>>


    /**
     * The mute result is Any?, so nothing typed comes back.
     */
    @POST
    fun fetchCatHouseAudioMute(@Body jsonParameter: CatHouseAudioMuteRequest): Call<HiResponse<Any?>>

    /**
     * The TV stream link decodes into the same PetStreamLinkV2Data? model as the V2 cat house
     * link.
     */
    @POST
    fun fetchCatHouseTVStreamLink(@Body jsonParameter: CatHouseTVStreamLinkRequest): Call<HiResponse<PetStreamLinkV2Data?>>

    /**
     * The live-room entry link also decodes into PetStreamLinkV2Data?, or null.
     */
    @POST
    fun fetchLiveTcpEnterLiveRoomStreamLink(@Body jsonParameter: EnterLiveRoomStreamLinkRequest): Call<HiResponse<PetStreamLinkV2Data?>>

    /**
     * TV counterpart of fetchCatHouseAudioMute. The two differ only in request type
     * (TVCatHouseAudioMuteRequest versus CatHouseAudioMuteRequest), so the request the caller
     * builds decides which one applies.
     */
    @POST
    fun muteCatHouseLiveAudio(@Body jsonParameter: TVCatHouseAudioMuteRequest): Call<HiResponse<Any?>>

    /**
     * Marked MustLogin. It has the same response model as sendCatHouseMessage but takes
     * TVCatHouseSendMessageRequest.
     */
    @POST
    @MustLogin
    fun sendTVCatHouseMessage(@Body jsonParameter: TVCatHouseSendMessageRequest): Call<HiResponse<PetCatHouseSendMessageResponse?>>


    /**
     * Entering a TV room and fetchBlockTVLevelRoom both decode into
     * PetCatHouseSendMessageResponse?, the message-send model.
     */
    @POST
    fun fetchBlockTVEnterRoom(@Body jsonParameter: BlockTVEnterRoomRequest): Call<HiResponse<PetCatHouseSendMessageResponse?>>

    /**
     * Uses the same response model as fetchBlockTVEnterRoom. Only the request type differs.
     */
    @POST
    fun fetchBlockTVLevelRoom(@Body jsonParameter: BlockTVLevelRoomRequest): Call<HiResponse<PetCatHouseSendMessageResponse?>>


    /**
     * The payload List<BlockLandingCardItem>? can be null or empty, and both cases need handling
     * before cards are shown.
     */
    @POST
    fun fetchBlockHouseLandingCards(@Body jsonParameter: BlockHouseLandingCardsRequest): Call<HiResponse<List<BlockLandingCardItem>?>>

    /**
     * The report result arrives as an untyped map whose values are cast by key.
     */
    @POST
    fun fetchBlockUserReport(@Body jsonParameter: BlockUserReportRequest): Call<HiResponse<HashMap<String, Any>?>>


    //上报看房时长
    @POST
    fun reportWatched(@Body jsonParameter: ReportWatchedRequest): Call<HiResponse<Any?>>


    /**
     * Shares SubscribePreloadListRequest with fetchSubscribePreloadListTest. This one decodes
     * BlockRoomData elements.
     */
    @POST
    fun fetchSubscribePreloadList(@Body jsonParameter: SubscribePreloadListRequest): Call<HiResponse<List<BlockRoomData>?>>

    /**
     * The dynamic block arrives as an untyped HashMap<String, Any>? whose values the caller casts
     * by key.
     */
    @POST
    fun fetchPetDynamicBlock(@Body jsonParameter: PetDynamicBlockRequest): Call<HiResponse<HashMap<String, Any>?>>



    /**
     * Takes the same request as fetchSubscribePreloadList, but its elements decode as
     * BlockRoomDataTest, so the two lists cannot be used in place of each other.
     */
    @POST
    fun fetchSubscribePreloadListTest(@Body jsonParameter: SubscribePreloadListRequest): Call<HiResponse<List<BlockRoomDataTest>?>>

    /**
     * This endpoint, fetchPetECBlockInfo and fetchPetECProductListRequest all carry MustLogin and
     * all decode into PetECBlockInfo?, so a single handler can read each result.
     */
    @POST
    @MustLogin()
    fun fetchPetECExplainProductInfo(@Body jsonParameter: PetECExplainProductRequest): Call<HiResponse<PetECBlockInfo?>>

    /**
     * Differs from fetchPetECExplainProductInfo only in its request type, PetECBlockInfoRequest.
     */
    @POST
    @MustLogin()
    fun fetchPetECBlockInfo(@Body jsonParameter: PetECBlockInfoRequest): Call<HiResponse<PetECBlockInfo?>>

    /**
     * Returns PetECBlockInfo? even though it takes a product-list request.
     */
    @POST
    @MustLogin()
    fun fetchPetECProductListRequest(@Body jsonParameter: PetECProductListRequest): Call<HiResponse<PetECBlockInfo?>>

}
