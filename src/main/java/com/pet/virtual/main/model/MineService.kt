/*
 * Declares the personal-area network calls as a Retrofit interface. Each method posts one request
 * model as its body and returns a Call that wraps a typed payload in a HiResponse. No method gives
 * a path in @POST, so the operation a call reaches is tied to its request object; the shown
 * PetUserClawMarkReq, for example, declares its operation with @ActionValue. Nothing is sent until
 * the caller executes or enqueues the returned Call, and a Retrofit Call runs only once, so a
 * retry needs clone(). Most methods are marked @MustLogin, and the unmarked ones sit mostly toward
 * the end of the interface.
 */
package com.pet.virtual.main.model

import com.hello.pet.support.repo.model.PetUserClawMarkResp
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.api.AutoRenewalRequest
import com.pet.virtual.main.model.api.CanApplyCatCatXiaRequest
import com.pet.virtual.main.model.api.CareRecordsRequest
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.pet.virtual.main.model.api.ClearAuditingOrderRequest
import com.pet.virtual.main.model.api.ClientUserInfoRequest
import com.pet.virtual.main.model.api.CloseAutoRenewalRequest
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.api.IsHaveAuditingOrderRequest
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.model.api.OperateIconConfigRequest
import com.pet.virtual.main.model.api.PetCatGeneralReport
import com.pet.virtual.main.model.api.PetCatIntimacyDetailRequest
import com.pet.virtual.main.model.api.PetGardenCatRelationShipRequest
import com.pet.virtual.main.model.api.PetGardenCloseNessReq
import com.pet.virtual.main.model.api.PetGardenPlayCatRequest
import com.pet.virtual.main.model.api.PetLightMedal
import com.pet.virtual.main.model.api.PetMedalRequest
import com.pet.virtual.main.model.api.PetMyPanelSubscribeCatsRequest
import com.pet.virtual.main.model.api.PetMySubscribeCatsRequest
import com.pet.virtual.main.model.api.PetUserCenterReq
import com.pet.virtual.main.model.api.PetUserClawMarkReq
import com.pet.virtual.main.model.api.QueryGroupListByUserIdRequest
import com.pet.virtual.main.model.api.RemindAdoptRequest
import com.pet.virtual.main.model.api.UserBlockRequest
import com.pet.virtual.main.model.api.UserCatSubscribeListRequest
import com.pet.virtual.main.model.api.UserConfigInfoRequest
import com.pet.virtual.main.model.api.UserFansListRequest
import com.pet.virtual.main.model.api.UserFollowListRequest
import com.pet.virtual.main.model.api.UserFollowRequest
import com.pet.virtual.main.model.api.UserGeneralReport
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.model.api.UserPreferNumberRequest
import com.pet.virtual.main.model.api.UserRecommendListRequest
import com.pet.virtual.main.model.api.UserRegisterRequest
import com.pet.virtual.main.model.api.UserRelationshipStatisticsRequest
import com.pet.virtual.main.model.api.UserRelationshipStatusRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.AutoRenewalEntity
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.CloseAutoRenewalEntity
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetGardenCloseNessEntity
import com.pet.virtual.main.model.entity.PetMedalListEntity
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult
import com.pet.virtual.main.model.entity.RelationshipStatisticDetail
import com.pet.virtual.main.model.entity.TNRInfoResp
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.model.entity.UserPreferDetail
import com.pet.virtual.main.model.entity.UserRegisterResult
import com.pet.virtual.main.model.entity.UserRelationStatusDetail
import com.pet.virtual.main.model.entity.UserSubscribesDetail
import com.pet.virtual.main.service.model.PetAudioOrderInfo
import com.pet.virtual.main.service.model.PetUserConfigInfoData
import com.pet.virtual.main.service.model.PetUserInfo
import com.pet.virtual.main.service.model.ProviderApplyAuthResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit builds the implementation at runtime through Retrofit.create. The interface holds no
 * state, so every call's data travels in its request object.
 */
interface MineService {


    /**
     * Overloaded with the next method. Retrofit handles each overload as its own Method, so the
     * body type (UserGeneralReport or PetCatGeneralReport) decides which one runs. Both leave the
     * payload as Any, so callers get no typed data back.
     */
    @MustLogin
    @POST
    fun generalReport(@Body request: UserGeneralReport): Call<HiResponse<Any>>

    /**
     * Same response shape as the UserGeneralReport overload; only the body model differs, so a
     * call site must pass a PetCatGeneralReport to reach this one.
     */
    @MustLogin
    @POST
    fun generalReport(@Body request: PetCatGeneralReport): Call<HiResponse<Any>>

    /***
     *用户信息查询
     */
    @MustLogin
    @POST
    fun userInfo(@Body request: UserInfoRequest): Call<HiResponse<PetUserInfo>>

    /**
     *
     *查询用户配置信息
     */
    @MustLogin
    @POST
    fun userConfigInfo(@Body request: UserConfigInfoRequest): Call<HiResponse<PetUserConfigInfoData>>

    @POST
    fun getOperateIconConfig(@Body request: OperateIconConfigRequest): Call<HiResponse<TNRInfoResp>>

    /***
     *queryRecommendList
     */
    @MustLogin
    @POST
    fun queryRecommendList(@Body request: UserRecommendListRequest): Call<HiResponse<UserFollowFansDetail>>

    /***
     *queryFollowList
     */
    @MustLogin
    @POST
    fun queryFollowList(@Body request: UserFollowListRequest): Call<HiResponse<UserFollowFansDetail>>

    /***
     *queryFansList
     */
    @MustLogin
    @POST
    fun queryFansList(@Body request: UserFansListRequest): Call<HiResponse<UserFollowFansDetail>>

    /***
     *getSubscribeList
     */
    @MustLogin
    @POST
    fun getSubscribeList(@Body request: UserCatSubscribeListRequest): Call<HiResponse<UserSubscribesDetail>>

    /***
     *我的猫猫面板猫猫列表
     */
    @MustLogin
    @POST
    fun queryMySubscribeCats(@Body requst: PetMySubscribeCatsRequest): Call<HiResponse<PetMySubscribeCatInfo>>

    /***
     *猫屋猫猫列表
     */
    @MustLogin
    @POST
    fun queryMyPanelSubscribeCats(@Body requst: PetMyPanelSubscribeCatsRequest): Call<HiResponse<PetMyPanelSubscribeCatInfo>>

    /***
     *查询用户与当前用户的关系
     */
    @MustLogin
    @POST
    fun queryUserRelationStatus(@Body request: UserRelationshipStatusRequest): Call<HiResponse<UserRelationStatusDetail>>

    /***
     *查询用户与猫猫关系数
     */
    @MustLogin
    @POST
    fun queryRelationshipStatistics(@Body request: UserRelationshipStatisticsRequest): Call<HiResponse<RelationshipStatisticDetail>>

    /***
     *关注某个用户或取消关注
     */
    @MustLogin
    @POST
    fun followUser(@Body request: UserFollowRequest): Call<HiResponse<Any>>

    /***
     *查询用户的靓号列表
     */
    @MustLogin
    @POST
    fun queryUserPreferNumber(@Body request: UserPreferNumberRequest): Call<HiResponse<UserPreferDetail>>

    /***
     *登录/注册接口
     */
    @MustLogin
    @POST
    fun userRegister(@Body request: UserRegisterRequest): Call<HiResponse<UserRegisterResult>>

    /**
     * 拉黑接口
     */
    @MustLogin
    @POST
    fun blockUser(@Body request: UserBlockRequest): Call<HiResponse<Any>>

    /**
     * 通知配置设置
     */
    @MustLogin
    @POST
    fun setNoticeConfig(@Body request: NoticeConfigRequest): Call<HiResponse<Any>>

    /***
     * [获取用户三端信息]
     */
    @POST
    fun queryClientUserInfo(@Body request: ClientUserInfoRequest): Call<HiResponse<PetUserInfo>>

    /**
     * The payload is PetMedalListEntity. Its medalList is typed, but its achievementList stays a
     * list of untyped maps that callers read by key.
     */
    @MustLogin
    @POST
    fun getMedals(@Body request: PetMedalRequest): Call<HiResponse<PetMedalListEntity>>

    /**
     * 轻撸猫亲密度详情
     */
    @MustLogin
    @POST
    fun getCatIntimacyDetail(@Body requst: PetCatIntimacyDetailRequest): Call<HiResponse<PetCatIntimacyDetail>>

    /***
     *轻撸猫
     */
    @MustLogin
    @POST
    fun petGardenPlayCat(@Body requst: PetGardenPlayCatRequest): Call<HiResponse<PetCatPlayResultInfo>>

    /***
     *关注猫猫或取消关注
     */
    @MustLogin
    @POST
    fun catRelationshipChange(@Body request: PetGardenCatRelationShipRequest): Call<HiResponse<Any>>

    /***
     *个人中心
     */
    @MustLogin
    @POST
    fun getUserCenterDetail(@Body request: PetUserCenterReq): Call<HiResponse<PetUserCenterEntity>>

    /***
     *   查询靓号点亮信息
     */
    @MustLogin
    @POST
    fun getUserClawMark(@Body request: PetUserClawMarkReq): Call<HiResponse<PetUserClawMarkResp>>

    /***
     *   点亮靓号勋章
     */
    @MustLogin
    @POST
    fun lightMedal(@Body request: PetLightMedal): Call<HiResponse<Any>>

    /**
     * Reads the renewal state; closeAutoRenewal below changes it and answers with its own
     * CloseAutoRenewalEntity rather than AutoRenewalEntity.
     */
    @MustLogin
    @POST
    fun getAutoRenewal(@Body request: AutoRenewalRequest): Call<HiResponse<AutoRenewalEntity>>
    @MustLogin
    @POST
    fun closeAutoRenewal(@Body request: CloseAutoRenewalRequest): Call<HiResponse<CloseAutoRenewalEntity>>

    @POST
    @MustLogin
    fun fetchAdoptProgress(@Body request: AdoptProgressRequest): Call<HiResponse<AdoptProgressResult>>
    /**
     * remind adopt pet
     */
    @MustLogin
    @POST
    fun remindAdoptPet(@Body request: RemindAdoptRequest): Call<HiResponse<Any>>
    @POST
    fun getCatIntimacy(@Body request: PetGardenCloseNessReq): Call<HiResponse<PetGardenCloseNessEntity>>

    /**
     * Takes the same request type as queryGroupListByUserId below, but keeps the payload as a raw
     * HashMap<String, Any>, so callers read fields by key and cast the values themselves.
     */
    @POST
    fun queryGroupListByUserIdToMap(@Body requst: QueryGroupListByUserIdRequest): Call<HiResponse<HashMap<String,Any>>>


    /**
     * The typed twin of the map variant above; the payload is parsed into
     * QueryGroupListByUserIdResult.
     */
    @POST
    fun queryGroupListByUserId(@Body requst: QueryGroupListByUserIdRequest): Call<HiResponse<QueryGroupListByUserIdResult>>

    @POST
    fun getIsHaveAuditingOrder(@Body request: IsHaveAuditingOrderRequest): Call<HiResponse<PetAudioOrderInfo>>

    @POST
    fun cleanAuditingOrder(@Body request: ClearAuditingOrderRequest): Call<HiResponse<Any>>

    @POST
    fun catApplyMaoMaoXia(@Body request: CanApplyCatCatXiaRequest): Call<HiResponse<ProviderApplyAuthResponse>>

    @MustLogin
    @POST
    fun getCareRecords(@Body request: CareRecordsRequest): Call<HiResponse<CareRecordsResp>>

    @POST
    fun getGuestRecommendList(@Body request: GuestRecommendRequest?): Call<HiResponse<GuestRecommendResp>>

    /**
     * Answers with Any, so callers get no typed payload back from a subscribe request.
     */
    @POST
    fun subscribeCatHouse(@Body request: CatHouseSubscribeRequest?): Call<HiResponse<Any>>
}
