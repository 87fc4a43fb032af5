/*
 * Runs group-chat requests for a group's detail screen and publishes each result through LiveData
 * fields that the UI observes. Each public method launches a coroutine in one shared, lazily
 * created AppScope, builds a request object, awaits the response and then writes either the
 * payload to its own LiveData or a DetailErrorResp to the shared error LiveData. The error is
 * tagged with one of the companion type codes. Results are posted only if the scope is still
 * active, except in groupDissolve. onCleared cancels the scope, but only if a request ever created
 * it.
 */
package io.rong.pet.vm

import android.app.Activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

import io.rong.pet.net.entity.DetailErrorResp
import io.rong.pet.net.entity.request.Config
import io.rong.pet.net.entity.request.GroupDissolveRequest
import io.rong.pet.net.entity.request.IMGroupHomePageRequest
import io.rong.pet.net.entity.request.IMGroupModifyRequest
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest
import io.rong.pet.net.entity.request.IMGroupUserRemoveRequest
import io.rong.pet.net.entity.response.IMGroupHomeResponse
import io.rong.pet.net.entity.response.IMGroupRemoveResponse
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.PetImUtil

import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GroupInfoDetailModel : ViewModel() {

    /**
     * The Lazy is kept as its own field so onCleared can ask isInitialized() without creating a
     * scope just to cancel it.
     */
    private val coroutineDelegate = lazy { AppScope() }
    private val coroutine by coroutineDelegate
    //群聊主页信息
    val homePageLiveData = MutableLiveData<IMGroupHomeResponse>()

    //群聊主页信息(分享专用)
    val homePageShareLiveData = MutableLiveData<HashMap<String, Any?>>()

    //群聊用户列表信息
    val groupUserLiveData = MutableLiveData<IMGroupUserListResponse>()

    //移除群用户
    val removeUserLiveData = MutableLiveData<IMGroupRemoveResponse>()

    /**
     * Shared by the home page, member list and removal calls; the DetailErrorResp type (1, 2 or 3
     * from the companion) tells observers which call failed.
     */
    val errorCodeLiveData = MutableLiveData<DetailErrorResp>()

    //解散群返回
    val dissolveGroupLiveData = MutableLiveData<Boolean>()

    // 群编辑的群头像
    val editAvatar = MutableLiveData<String>()

    // 群编辑的群头像Url
    val editAvatarRemoteUrl = MutableLiveData<String>()

    //当前位置
    var curLatLngLiveData = MutableLiveData<Boolean>()

    //---------------------------------------方法------------------------------------------

    fun getHomePageInfo(activity: Activity, groupId: String?, userId: String?, isShare: Boolean, needLocation: Boolean = true) {
        // The early return happens only when both conditions hold; with needLocation = false the
        // request goes ahead even if GPS is off.
        if (!PetImUtil.checkGPSIsOpen(activity) && needLocation) {
            curLatLngLiveData.value = true
            return
        }
        coroutine.launch {
            val param = IMGroupHomePageRequest()
            param.groupId = groupId
            param.userId = userId
            if (needLocation) {
                //当前位置的经纬度
                val curLatLng = LocationManager.getInstance().getCurrentLatLng()
                // A null location, or a coordinate that is zero or negative (for example latitude
                // -33.8), is left out of the request, so only strictly positive values are sent.
                curLatLng?.let { latLng ->
                    if (latLng.latitude > 0) {
                        param.latitude = latLng.latitude.toString()
                    }
                    if (latLng.longitude > 0) {
                        param.longitude = latLng.longitude.toString()
                    }
                }
            }
            // isShare picks both the endpoint and the target LiveData: a raw map for sharing, or a
            // typed response for the detail page. Both branches report failures as
            // ERROR_GROUP_HOME_TYPE.
            if (isShare) {
                val deferred = PetChatApiService.instance().getGroupHomePage(param)
                val result = deferred.awaitHiResponse()
                //过程取消不进行UI刷新
                if (!isActive) return@launch
                if (result.isSuccess) {
                    // A successful response with null data posts nothing, so observers see neither
                    // data nor an error.
                    result.data?.let {
                        homePageShareLiveData.value = it
                    }
                } else {
                    errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_HOME_TYPE, result.msg, result.code)
                }
            } else {
                val deferred = PetChatApiService.instance().getGroupHomeDetailPage(param)
                val result = deferred.awaitHiResponse()
                //过程取消不进行UI刷新
                if (!isActive) return@launch
                if (result.isSuccess) {
                    result.data?.let {
                        homePageLiveData.value = it
                    }
                } else {
                    errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_HOME_TYPE, result.msg, result.code)
                }
            }
        }
    }

    // 群编辑
    fun modifyIMGroupInfo(
            groupId: String,
            userId:String,
            configKey: String, configValue: String,
            fieldType: Int = 5,
            callback: ((success: Boolean) -> Unit)
    ) {
        // The request carries exactly one key/value Config, and its type defaults to 5 unless the
        // caller passes another fieldType.
        coroutine.launch {
            val param = IMGroupModifyRequest(
                    ownerId = userId,
                    groupId = groupId,
                    infoList = listOf(Config(configKey, configValue)),
                    type = fieldType)
            val deferred = PetChatApiService.instance().modifyIMGroupInfo(param)
            val result = deferred.awaitHiResponse()
            //返回失败或者过程取消不进行UI刷新
            if (!isActive) return@launch
            // The callback fires only when both the data and its success flag are non-null;
            // otherwise, or after cancellation, the caller is never called back.
            result.data?.let { response ->
                response.success?.let(callback)
            }

        }
    }

    // 获取群成员信息
    fun getGroupUserInfo(groupId: String?) {
        coroutine.launch {
            val param = IMGroupUserDetailRequest()
            param.groupId = groupId
            // Only groupId is set on the member-list request, and a null groupId is passed through
            // unchanged.
            val deferred = PetChatApiService.instance().getIMGroupDetailUserList(param)
            val result = deferred.awaitHiResponse()
            //过程取消不进行UI刷新
            if (!isActive) return@launch
            if (result.isSuccess) {
                result.data?.let {
                    groupUserLiveData.value = it
                }
            } else {
                errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_USER_TYPE, result.msg, result.code)
            }
        }
    }

    // 群成员删除
    fun removeGroupUser(groupId: String?, userId: String?, memberIds: List<String>?) {
        coroutine.launch {
            val param = IMGroupUserRemoveRequest()
            param.groupId = groupId
            param.userId = userId
            param.memberIds = memberIds
            // memberIds is sent as given, so a null or empty list is not filtered out here.
            val deferred = PetChatApiService.instance().removeIMGroupUser(param)
            val result = deferred.awaitHiResponse()
            //过程取消不进行UI刷新
            if (!isActive) return@launch
            if (result.isSuccess) {
                result.data?.let {
                    removeUserLiveData.value = it
                }
            } else {
                errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_REMOVE_TYPE, result.msg, result.code)
            }
        }
    }

    // 退群 删群
    fun groupDissolve(groupId: String = "", operatorId: String = "", operatorName: String = "", operatorType: String = "") {
        coroutine.launch {
            val param = GroupDissolveRequest(groupId = groupId, operatorId = operatorId, operatorName = operatorName, operatorType = operatorType)
            val deferred = PetChatApiService.instance().groupDissolve(param)
            val result = deferred.awaitHiResponse()
            // The dissolve outcome is the response body's success flag; if data is null,
            // dissolveGroupLiveData keeps its previous value and no error is published for this
            // call.
            result.data?.let {
                EasyBikeLog.warn("--------------> $result")
                dissolveGroupLiveData.value = it.success
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Checking the delegate first avoids building an AppScope during teardown when no request
        // was ever made.
        if (coroutineDelegate.isInitialized()) {
            coroutine.cancel()
        }
    }

    /**
     * These codes go into DetailErrorResp so that one error observer can tell which request
     * produced the failure.
     */
    companion object {
        // 群聊主页
        const val ERROR_GROUP_HOME_TYPE = 1

        //群用户列表
        const val ERROR_GROUP_USER_TYPE = 2

        // 移除群成员
        const val ERROR_GROUP_REMOVE_TYPE = 3
    }
}
