/*
 * Declares the Retrofit calls of the chat and group features on the pet gateway. instance() builds
 * a proxy from the gateway's Retrofit for the PET business type. Each method posts one request
 * object as the body and returns an unexecuted Call, so the caller chooses between execute and
 * enqueue, and each Call runs once. Most answers arrive wrapped in HiResponse; groupNoticeStates
 * is the exception, returning its own type. The two do-not-disturb calls carry a bare Boolean.
 */
package io.rong.pet.net.service;

import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.HiResponse;

import java.util.HashMap;

import io.rong.imkit.conversation.bean.AnnouncementReadReq;
import io.rong.imkit.conversation.bean.AnnouncementReadRes;
import io.rong.pet.net.entity.request.GroupDissolveRequest;
import io.rong.pet.net.entity.request.IMCanBindHouseListRequest;
import io.rong.pet.net.entity.request.IMCheckCreateGroupRequest;
import io.rong.pet.net.entity.request.IMDoBindHouseRequest;
import io.rong.pet.net.entity.request.IMEnjoyGroupRequest;
import io.rong.pet.net.entity.request.IMGroupDistrubRequest;
import io.rong.pet.net.entity.request.IMGroupHomePageRequest;
import io.rong.pet.net.entity.request.IMGroupListRequest;
import io.rong.pet.net.entity.request.IMGroupLiveRoomDetailRequest;
import io.rong.pet.net.entity.request.IMGroupLockDownRequest;
import io.rong.pet.net.entity.request.IMGroupModifyRequest;
import io.rong.pet.net.entity.request.IMGroupRecommendRequest;
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest;
import io.rong.pet.net.entity.request.IMGroupUserListRequest;
import io.rong.pet.net.entity.request.IMGroupUserRemoveRequest;
import io.rong.pet.net.entity.request.IMPetSitterExitRequest;
import io.rong.pet.net.entity.request.IMPrivateDisturbRequest;
import io.rong.pet.net.entity.request.IMQuitGroupRequest;
import io.rong.pet.net.entity.request.IMSystemRequest;
import io.rong.pet.net.entity.request.IMTokenRequest;
import io.rong.pet.net.entity.response.IMCanBindListResponse;
import io.rong.pet.net.entity.response.IMCreateGroupResponse;
import io.rong.pet.net.entity.response.IMDoBindHouseResponse;
import io.rong.pet.net.entity.response.IMGroupHomeResponse;
import io.rong.pet.net.entity.response.IMGroupListResponse;
import io.rong.pet.net.entity.response.IMGroupRecommendedResponse;
import io.rong.pet.net.entity.response.IMGroupRemoveResponse;
import io.rong.pet.net.entity.response.IMGroupSystemResponse;
import io.rong.pet.net.entity.response.IMGroupUserListResponse;
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse;
import io.rong.pet.net.entity.response.IMLockDownResponse;
import io.rong.pet.net.entity.response.IMOperateResponse;
import io.rong.pet.net.entity.response.IMPetSitterExitResponse;
import io.rong.pet.net.entity.response.IMTokenResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The chat's gateway services (pet business); each request class names its operation.
 */
public interface PetChatApiService {

    /** The service on the pet gateway. */
    static PetChatApiService instance() {
        // A new proxy is created on every call; callers that hold on to the result avoid repeating
        // this.
        return ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.getBizType()).create(PetChatApiService.class);
    }

    @POST
    Call<HiResponse<IMTokenResponse>> getIMToken(@Body IMTokenRequest request);

    @POST
    Call<HiResponse<IMCreateGroupResponse>> checkCreateGroup(@Body IMCheckCreateGroupRequest request);

    @POST
    Call<HiResponse<IMCanBindListResponse>> getCanBindHouseList(@Body IMCanBindHouseListRequest request);

    @POST
    Call<HiResponse<IMDoBindHouseResponse>> doGroupBindHouse(@Body IMDoBindHouseRequest request);

    @POST
    Call<HiResponse<IMGroupListResponse<Object>>> getIMGroupList(@Body IMGroupListRequest request);

    @POST
    Call<HiResponse<IMGroupUserListResponse>> getIMGroupUserList(@Body IMGroupUserListRequest request);

    @POST
    Call<HiResponse<IMGroupUserListResponse>> getIMGroupDetailUserList(@Body IMGroupUserDetailRequest request);

    /** The group's home page as a map (what a share of the group carries). */
    @POST
    Call<HiResponse<HashMap<String, Object>>> getGroupHomePage(@Body IMGroupHomePageRequest request);

    /** The group's home page, read into its fields. */
    @POST
    Call<HiResponse<IMGroupHomeResponse>> getGroupHomeDetailPage(@Body IMGroupHomePageRequest request);

    @POST
    Call<HiResponse<IMLiveRoomDetailResponse>> getLiveRoomDetail(@Body IMGroupLiveRoomDetailRequest request);

    @POST
    Call<HiResponse<IMOperateResponse>> quitGroupRequest(@Body IMQuitGroupRequest request);

    @POST
    Call<HiResponse<Boolean>> setGroupDisturb(@Body IMGroupDistrubRequest request);

    @POST
    Call<HiResponse<Boolean>> setPrivateDisturb(@Body IMPrivateDisturbRequest request);

    @POST
    Call<HiResponse<IMGroupSystemResponse>> getIMSystemUser(@Body IMSystemRequest request);

    @POST
    Call<HiResponse<IMLockDownResponse>> checkGroupLockDown(@Body IMGroupLockDownRequest request);

    @POST
    Call<HiResponse<IMPetSitterExitResponse>> getPetSitterExit(@Body IMPetSitterExitRequest request);

    @POST
    Call<HiResponse<IMOperateResponse>> enjoyGroupRequest(@Body IMEnjoyGroupRequest request);

    @POST
    Call<HiResponse<IMGroupRecommendedResponse>> getGroupRecommended(@Body IMGroupRecommendRequest request);

    @POST
    Call<HiResponse<IMOperateResponse>> modifyIMGroupInfo(@Body IMGroupModifyRequest request);

    @POST
    Call<HiResponse<IMGroupRemoveResponse>> removeIMGroupUser(@Body IMGroupUserRemoveRequest request);

    @POST
    Call<HiResponse<IMOperateResponse>> groupDissolve(@Body GroupDissolveRequest request);

    @POST
    Call<AnnouncementReadRes> groupNoticeStates(@Body AnnouncementReadReq request);
}
