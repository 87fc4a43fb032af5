/*
 * Holds the LiveData that a group home screen observes, and fills it from PetChatApiService calls
 * launched in one lazily created AppScope. Each request method builds a request entity and awaits
 * it with awaitHiResponse. It touches LiveData or the callback only while the scope is still
 * active, so results that arrive after onCleared cancels the scope are dropped. Home page data and
 * errors go to separate LiveData, and a closed GPS is reported through curLatLngLiveData. Before
 * the avatar lookup goes out, RequestCache is asked whether the same url and request key may
 * proceed.
 */
package io.rong.pet.vm

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import io.rong.pet.net.entity.ErrorResp
import io.rong.pet.net.entity.request.IMEnjoyGroupRequest
import io.rong.pet.net.entity.request.IMGroupHomePageRequest
import io.rong.pet.net.entity.request.IMSystemRequest
import io.rong.pet.net.entity.response.IMGroupSystemResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.PetImUtil
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GroupHomePageViewModel : ViewModel() {
    /**
     * Shared by every request below; cancelling it in onCleared stops any call still being
     * awaited.
     */
    private val coroutine by lazy { AppScope() }

    override fun onCleared() {
        coroutine.cancel()
        super.onCleared()
    }

    val homePageLiveData = MutableLiveData<HashMap<String, Any>>()

    val errorCodeLiveData = MutableLiveData<ErrorResp>()

    /**
     * The code here only ever sets this to true, when location is needed but GPS is off.
     */
    var curLatLngLiveData = MutableLiveData<Boolean>()

    var privateAvatarLiveData = MutableLiveData<IMGroupSystemResponse>()

    /** 请求群主页信息 */
    fun getHomePageInfo(
        activity: Activity,
        groupId: String?,
        userId: String?,
        needLocation: Boolean = true
    ) {
        // Blocks only when location is required; with needLocation false the request goes out even
        // if GPS is off, and no location is added.
        if (!PetImUtil.checkGPSIsOpen(activity) && needLocation) {
            curLatLngLiveData.value = true
            return
        }
        coroutine.launch {
            val request = IMGroupHomePageRequest()
            request.groupId = groupId
            request.userId = userId
            if (needLocation) {
                val curLatLng = LocationManager.getInstance().getCurrentLatLng()
                curLatLng?.apply {
                    // Each axis is checked on its own and only a positive value is copied, so a
                    // coordinate of 0.0 or below leaves that request field unset.
                    if (latitude > 0) {
                        request.latitude = latitude.toString()
                    }
                    if (longitude > 0) {
                        request.longitude = longitude.toString()
                    }
                }
            }
            val call = PetChatApiService.instance().getGroupHomePage(request)
            val resp = call.awaitHiResponse()
            // Skips the LiveData updates if the scope was cancelled while the call was being
            // awaited.
            if (isActive) {
                if (resp.isSuccess) {
                    // A success with null data posts nothing, so observers keep their last value.
                    resp.data?.let {
                        homePageLiveData.value = it
                    }
                } else {
                    errorCodeLiveData.value = ErrorResp(resp.msg, resp.code)
                }
            }
        }
    }

    /** 请求是否是启用微喵屋 */
    fun enjoyGroupRequest(groupId: String?, userId: String?, callback: (Boolean, String) -> Unit) {
        coroutine.launch {
            val request = IMEnjoyGroupRequest()
            request.groupId = groupId
            request.userId = userId
            val call = PetChatApiService.instance().enjoyGroupRequest(request)
            val resp = call.awaitHiResponse()
            if (isActive) {
                val data = resp.data
                // Passes true only when data is present and its success is true; a null msg
                // becomes the text "null" through the string template.
                callback.invoke(data?.success == true, "${resp.msg}")
            }
        }
    }

    fun getPrivateAvatarRequest(groupId: String?) {
        coroutine.launch {
            val request = IMSystemRequest()
            request.userId = groupId
            // The request's toString, together with the url from getUrlByAnnotation, identifies
            // this request to RequestCache.
            val requestKey = request.toString()
            // When RequestCache says not to proceed, the launch ends without a call and
            // privateAvatarLiveData stays unchanged.
            if (!RequestCache.shouldProceed(getUrlByAnnotation(request, ""), requestKey)) {
                return@launch
            }
            val call = PetChatApiService.instance().getIMSystemUser(request)
            val resp = call.awaitHiResponse()
            if (isActive) {
                EasyBikeLog.debug("IM--> getPrivateAvatarRequest resp=$resp")
                val data = resp.data
                data?.let {
                    privateAvatarLiveData.value = it
                }
            }
        }
    }

    /** Returns the request's @ActionValue url, or [url] when the request class has none. */
    private fun getUrlByAnnotation(request: Any, url: String): String {
        // Starts from the fallback and is replaced only when the request's runtime class carries
        // @ActionValue, whose value is returned as it stands.
        var result = url
        val requestClass = request.javaClass
        if (requestClass.isAnnotationPresent(ActionValue::class.java)) {
            val annotation = requestClass.getAnnotation(ActionValue::class.java)
            EasyBikeLog.debug("annotationValue", annotation.value)
            result = annotation.value
        }
        return result
    }
}
